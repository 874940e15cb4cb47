/*
 * Maps conversion property keys to the names of the environment variables that can supply them,
 * held in a shared static map that is filled on first use. Both accessors call initMap when the
 * map is empty, so callers never initialize it themselves. initProps walks the whole map to copy
 * any variable that is set into the properties.
 */
package jeus.tool.converter.upgrade.common;

import java.util.HashMap;
import java.util.Map;

public class PropKeyToEnvMap {
    private static HashMap<String, String> map = new HashMap<String, String>();

    public static String getEnvName(String propKey) {
        if (map.size() == 0) {
            initMap();
        }
        return map.get(propKey);
    }

    public static Map<String, String> getEnvMap() {
        if (map.size() == 0) {
            initMap();
        }
        return map;
    }

    /**
     * Most variable names repeat the key's constant name, but the two deployment-descriptor
     * entries drop the inner underscore, as in JEUS_OLD_WEBDD_HOME.
     */
    private static void initMap() {
        map.put(PropertyKey.JEUS_OLD_HOME, "JEUS_OLD_HOME");
        map.put(PropertyKey.JEUS_HOME, "JEUS_HOME");
        map.put(PropertyKey.JEUS_OLD_SERVLET_HOME, "JEUS_OLD_SERVLET_HOME");
        map.put(PropertyKey.JEUS_SERVLET_HOME, "JEUS_SERVLET_HOME");
        map.put(PropertyKey.JEUS_OLD_WEB_DD_HOME, "JEUS_OLD_WEBDD_HOME");
        map.put(PropertyKey.JEUS_OLD_EJB_HOME, "JEUS_OLD_EJB_HOME");
        map.put(PropertyKey.JEUS_EJB_HOME, "JEUS_EJB_HOME");
        map.put(PropertyKey.JEUS_OLD_EJB_DD_HOME, "JEUS_OLD_EJBDD_HOME");
        map.put(PropertyKey.JEUS_OLD_EAR_HOME, "JEUS_OLD_EAR_HOME");
        map.put(PropertyKey.JEUS_EAR_HOME, "JEUS_EAR_HOME");
        map.put(PropertyKey.JEUS_OLD_DEPLOY_HOME, "JEUS_OLD_DEPLOY_HOME");
        map.put(PropertyKey.JEUS_AUTODEPLOY_HOME, "JEUS_AUTODEPLOY_HOME");
    }
}
