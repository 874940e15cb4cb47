/*
 * Holds the property names used as keys in the conversion Properties: locations in the previous
 * installation, locations in the new one, and settings that steer the run itself.
 */
package jeus.tool.converter.upgrade.common;

public class PropertyKey {
    /**
     * Keys for locations in the previous installation; PropKeyToEnvMap lets environment variables
     * supply several of them, while others such as the client and resource adapter homes have no
     * variable.
     */
    public static String JEUS_OLD_HOME = "jeus.previous.home";
    public static String JEUS_OLD_SERVLET_HOME = "jeus.previous.servlet.home";
    public static String JEUS_OLD_EJB_HOME = "jeus.previous.ejb.home";
    public static String JEUS_OLD_EAR_HOME = "jeus.previous.ear.home";
    public static String JEUS_OLD_EJB_DD_HOME = "jeus.previous.ejbdd.home";
    public static String JEUS_OLD_WEB_DD_HOME = "jeus.previous.webdd.home";
    public static String JEUS_OLD_CLIENT_HOME = "jeus.previous.client.home";
    public static String JEUS_OLD_RA_HOME = "jeus.previous.ra.home";
    public static String JEUS_OLD_DEPLOY_HOME = "jeus.previous.deploy.home";
    public static String JEUS_OLD_EJB_CLASSLOADING = "jeus.previous.ejb.classloading";


    /**
     * Keys for locations in the new installation; initProps fills them from the file, then
     * environment variables, then console options, with each later source winning.
     */
    public static String JEUS_HOME = "jeus.home";
    public static String JEUS_APP_HOME = "jeus.app.home";
    public static String JEUS_AUTODEPLOY_HOME = "jeus.autodeploy.home";
    public static String JEUS_EJB_HOME = "jeus.ejb.home";
    public static String JEUS_SERVLET_HOME = "jeus.servlet.home";
    public static String JEUS_EAR_HOME = "jeus.ear.home";


    /**
     * Keys that control the run rather than name a home. SOURCE_PATH and TARGET_PATH are set only
     * together, on the source-path branch of initProps.
     */
    public static String CONVERSION_TYPE = "jeus.conversion.type";
    public static String JEUS_NODE_NAME = "jeus.node.name";
    public static String SOURCE_PATH = "source.path";
    public static String TARGET_PATH = "target.path";
    public static String JEUS_DD_PATH = "jeus.dd.path";

    public static String PACKAGE_PREFIX = "jeus.xml.binding.jeusDD";
    /**
     * initProps always sets OVERWRITE and BACKUP, using "ask" when the console gives no value.
     */
    public static String OVERWRITE = "jeus.file.overwrite";
    public static String BACKUP = "jeus.node.backup";
    public static String LOG_PATH = "jeus.file.logpath";

    public static String GENERATE_DEFAULT_CONTEXT_DIRECTORY = "generate.default.context.directory";

    /**
     * The old application's jeus home
     */
    public final static String JEUS_OLD_APP_HOME = "jeus.previous.app.home";

    public final static String IS_APP_COMPILE = "jeus.app.appcompile";
}
