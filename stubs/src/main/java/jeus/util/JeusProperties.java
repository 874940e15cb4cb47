// Stand-in for JEUS's installation properties: the JEUS 6 home (-Djeus.home or JEUS_HOME, as
// jeus.tool.common.WIOParameters reads it) and the directories under it.
package jeus.util;

import java.io.File;

import jeus.tool.common.WIOParameters;

public class JeusProperties {
    public static final String JEUS_HOME = WIOParameters.JEUS_HOME;
    public static final String JEUS_CONFIG_HOME = under("config");
    public static final String JEUS_APP_HOME = under("webhome" + File.separator + "app_home");
    public static final String JEUS_CLIENT_HOME = under("webhome" + File.separator + "client_home");
    public static final String AUTO_DEPLOY_DIR = under("webhome" + File.separator + "autodeploy");

    private static String under(String path) {
        return JEUS_HOME == null ? null : JEUS_HOME + File.separator + path;
    }
}
