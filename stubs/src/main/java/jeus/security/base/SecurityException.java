// Stand-in for JEUS's security failure: the checked exception its security tools throw.
package jeus.security.base;

public class SecurityException extends Exception {
    public SecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
