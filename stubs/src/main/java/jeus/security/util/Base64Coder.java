// Stand-in for JEUS's base64 password coder: decodes a {base64} stored password to its text.
package jeus.security.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Coder {
    public static String decode(String encoded) {
        return encoded == null ? null
                : new String(Base64.getMimeDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
    }
}
