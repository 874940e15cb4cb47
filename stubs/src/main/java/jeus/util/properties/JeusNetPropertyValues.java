// Stand-in for JEUS's network settings: this machine's host name (full and up to the first dot)
// and the loopback address.
package jeus.util.properties;

import java.net.InetAddress;

public class JeusNetPropertyValues {
    public static final String LOCAL_FULL_HOSTNAME = hostName();
    public static final String LOCAL_HOSTNAME = LOCAL_FULL_HOSTNAME.indexOf('.') > 0
            ? LOCAL_FULL_HOSTNAME.substring(0, LOCAL_FULL_HOSTNAME.indexOf('.')) : LOCAL_FULL_HOSTNAME;
    public static final String LOCAL_LOOPBACK_ADDRESS = InetAddress.getLoopbackAddress().getHostAddress();

    private static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }
}
