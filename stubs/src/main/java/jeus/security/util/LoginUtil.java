// Stand-in for JEUS's sign-in to a running server's security service: no server runs here, so
// the subject is accepted.
package jeus.security.util;

import jeus.security.base.Subject;

public class LoginUtil {
    public static void loginWithRuntimeException(Subject subject) {
    }
}
