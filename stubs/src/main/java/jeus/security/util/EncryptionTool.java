// Stand-in for JEUS's cipher-text converter: re-encrypts a JEUS 4 DESede password, read with the
// old security.key, into the form EncryptionUtil reads (that key file goes along to JEUS 6).
package jeus.security.util;

import java.io.File;

import jeus.security.base.DecryptionException;
import jeus.security.base.EncryptionException;
import jeus.security.base.SecurityException;

public class EncryptionTool {
    /** The new cipher text without its {alg} prefix, or null when the key cannot decrypt the old one. */
    public static String convertOldCipherTextToNewCipherText(String securityKeyFilePath, String algorithm,
            String oldCipherText) throws SecurityException {
        File keyFile = new File(securityKeyFilePath).getAbsoluteFile();
        if (!keyFile.isFile() || !keyFile.getName().equals(EncryptionUtil.KEY_FILE))
            throw new SecurityException("not a security key file: " + keyFile, null);
        String keyDir = keyFile.getParent();
        try {
            EncryptionUtil.setSecretKeyDir(keyDir);
            String plainText = EncryptionUtil.decryptPassword(algorithm, oldCipherText);
            return plainText == null ? null : EncryptionUtil.encryptPasswordForConverter(algorithm, plainText, keyDir);
        } catch (DecryptionException e) {
            throw new SecurityException("failed to decrypt with " + keyFile, e);
        } catch (EncryptionException e) {
            throw new SecurityException("failed to encrypt with " + keyFile, e);
        }
    }
}
