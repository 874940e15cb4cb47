// Stand-in for JEUS's password encryption failure.
package jeus.security.base;

public class EncryptionException extends Exception {
    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
