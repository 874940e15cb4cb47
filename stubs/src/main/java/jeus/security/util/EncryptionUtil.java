// Stand-in for JEUS's password cipher: base64 and DESede ({alg}cipher-text stored forms); the
// DESede secret key is the file security.key (base64 of the key bytes) in the key directory.
package jeus.security.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import jeus.security.base.DecryptionException;
import jeus.security.base.EncryptionException;

public class EncryptionUtil {
    public static final String KEY_FILE = "security.key";
    private static final String DEFAULT_ALGORITHM = "base64";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private static String secretKeyDir;
    private static boolean created;

    public static boolean isCreated() {
        return created;
    }

    public static void init(String keyDir) {
        secretKeyDir = keyDir;
        created = true;
    }

    public static void setSecretKeyDir(String keyDir) {
        secretKeyDir = keyDir;
    }

    /** Plain text of a cipher text, or null when it cannot be decrypted (e.g. no key file). */
    public static String decryptPassword(String algorithm, String cipherText) throws DecryptionException {
        if (cipherText == null)
            return null;
        try {
            if (isBase64(algorithm))
                return new String(Base64.getMimeDecoder().decode(cipherText.trim()), StandardCharsets.UTF_8);
            if (!isDESede(algorithm))
                throw new DecryptionException("Unsupported cipher algorithm: " + algorithm, null);
            File keyFile = new File(secretKeyDir, KEY_FILE);
            if (!keyFile.isFile())
                return null;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, readKey(keyFile));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
        } catch (DecryptionException e) {
            throw e;
        } catch (Exception e) {
            return null;
        }
    }

    /** The complete stored form "{alg}cipher-text"; a null algorithm means the default (base64). */
    public static String encryptPassword(String algorithm, String plainText) throws EncryptionException {
        String alg = algorithm == null ? DEFAULT_ALGORITHM : algorithm;
        return "{" + alg + "}" + encryptPasswordForConverter(alg, plainText, secretKeyDir);
    }

    /** The cipher text alone; a DESede key is created in keyDir when it has none yet. */
    public static String encryptPasswordForConverter(String algorithm, String plainText, String keyDir)
            throws EncryptionException {
        if (plainText == null)
            return null;
        byte[] plain = plainText.getBytes(StandardCharsets.UTF_8);
        if (isBase64(algorithm))
            return Base64.getEncoder().encodeToString(plain);
        if (!isDESede(algorithm))
            throw new EncryptionException("Unsupported cipher algorithm: " + algorithm, null);
        try {
            File keyFile = new File(keyDir, KEY_FILE);
            SecretKey key;
            if (keyFile.isFile()) {
                key = readKey(keyFile);
            } else {
                key = KeyGenerator.getInstance("DESede").generateKey();
                keyFile.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(keyFile);
                try {
                    out.write(Base64.getEncoder().encode(key.getEncoded()));
                } finally {
                    out.close();
                }
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
        } catch (Exception e) {
            throw new EncryptionException("Cannot encrypt with " + algorithm + " in " + keyDir, e);
        }
    }

    private static SecretKey readKey(File keyFile) throws IOException {
        byte[] key = Base64.getMimeDecoder().decode(new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.US_ASCII).trim());
        return new SecretKeySpec(key, "DESede");
    }

    private static boolean isBase64(String algorithm) {
        return "base64".equalsIgnoreCase(algorithm);
    }

    private static boolean isDESede(String algorithm) {
        return "DESede".equalsIgnoreCase(algorithm) || "3des".equalsIgnoreCase(algorithm);
    }
}
