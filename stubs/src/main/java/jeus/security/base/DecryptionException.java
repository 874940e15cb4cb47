// Stand-in for JEUS's password decryption failure.
package jeus.security.base;

public class DecryptionException extends Exception {
    public DecryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
