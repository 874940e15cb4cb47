// Stand-in for JEUS's client security set-up, which a running server provides: nothing is
// installed here, the sign-in stand-in (LoginUtil) accepts the subject.
package jeus.util;

public class SecurityUtil {
    public static void installClientSecurity(String hostName) {
    }
}
