// Stand-in for JEUS's default port numbers: the JMS server's default port, used when a JMSMain gives none.
package jeus.util;

public class JeusPort {
    public static final int JMS = 9741;
}
