/*
 * Holds the string values that name conversion types, from whole-run choices such as "all" down to
 * single configuration files and module kinds. The fields carry no behaviour, so code matching
 * them compares text exactly, case included.
 */
package jeus.tool.converter.upgrade.jeus4.type;

public class ConversionType {
    public static String ALL = "all";

    public static String SERVER_CONFIG = "serverconf";

    public static String APPALL = "regapp-all";
    public static String APPEJB = "regapp-ejb";
    public static String APPWEB = "regapp-web";
    public static String APPEAR = "regapp-ear";
    public static String APPMISC = "regapp-misc";
    public static String APP = "app";

    public static String JEUS_MAIN = "jeus-main";
    public static String EJB_MAIN = "ejb-main";
    public static String JMS_MAIN = "jms-main";
    public static String WEB_MAIN = "web-main";
    public static String SECURITY = "security";

    /**
     * These two values equal the names of the accounts and policies constants in
     * ConversionTargetType, so ConversionTargetType.valueOf accepts either string.
     */
    public static String SECURITY_ACCOUNT = "accounts";
    public static String SECURITY_POLICY = "policies";
    public static String JEUS_EJB_DD = "jeus-ejb-dd";
    public static String JEUS_WEB_DD = "jeus-web-dd";
    public static String JEUS_CLIENT_DD = "jeus-client-dd";

    /**
     * These module kinds are upper case, unlike the lower-case hyphenated values above, so a
     * case-sensitive equals on "ear" would not match EAR.
     */
    public static String EAR = "EAR";
    public static String EJB = "EJB";
    public static String SERVLET = "SERVLET";
    public static String CLIENT = "CLIENT";
    public static String CONNECTOR = "CONNECTOR";

    public static String EJB_JAR = "ejb-jar";
    public static String WEB = "web";
}
