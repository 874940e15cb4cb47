// Stand-in for JEUS's default port numbers: the JMS server's port (base port 9736 + 5).
package jeus.util;

public class JeusPort {
    public static final int JMS = 9741;
}
