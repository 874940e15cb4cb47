// Stand-in for JEUS's descriptor I/O settings: validation switches, the JEUS home, node name and
// config directory (from -Djeus.home or JEUS_HOME), and the DOCTYPE ids of the old descriptors.
package jeus.tool.common;

import java.io.File;

import jeus.util.properties.JeusNetPropertyValues;

public class WIOParameters {
    public static boolean XML_VALIDATION = false;
    public static boolean LOCAL_DTD_VALIDATION = false;

    public static String JEUS_HOME = jeusHome();
    /** The node name: this machine's host name up to the first dot. */
    public static String HOST_NAME = JeusNetPropertyValues.LOCAL_HOSTNAME;
    public static String CONFIG_DIR = JEUS_HOME == null ? null : JEUS_HOME + File.separator + "config";

    // type code -> {public id, system id} of the old descriptor's DOCTYPE
    private static final Object[][] IDS = {
        {1, "-//JEUS//DTD JEUS Main Config 4//EN", "JEUSMain.dtd"},
        {2, "-//JEUS//DTD EJB Main Config 4//EN", "EJBMain.dtd"},
        {3, "-//JEUS//DTD JMS Main Config 4//EN", "JMSMain.dtd"},
        {4, "-//JEUS//DTD WEB Main Config 4//EN", "WEBMain.dtd"},
        {7, "-//JEUS//DTD File Realm 4//EN", "file-realm.dtd"},
        {1000, "-//JEUS//DTD JEUS EJB Deployment Descriptor 4//EN", "jeus-ejb-dd.dtd"},
        {1001, "-//JEUS//DTD JEUS Client Deployment Descriptor 4//EN", "jeus-client-dd.dtd"},
        {1002, "-//JEUS//DTD JEUS Web Deployment Descriptor 4//EN", "jeus-web-dd.dtd"},
    };

    public static String getPublicID(int type) {
        for (Object[] ids : IDS)
            if (((Integer) ids[0]).intValue() == type)
                return (String) ids[1];
        return null;
    }

    public static String getSystemID(int type) {
        for (Object[] ids : IDS)
            if (((Integer) ids[0]).intValue() == type)
                return (String) ids[2];
        return null;
    }

    private static String jeusHome() {
        String home = System.getProperty("jeus.home");
        if (home == null || home.length() == 0)
            home = System.getenv("JEUS_HOME");
        return home == null || home.length() == 0 ? null : home;
    }
}
