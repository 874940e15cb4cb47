// Stand-in for JEUS's bootstrap properties: the JEUS home (-Djeus.home, else JEUS_HOME), the same
// value the other property classes use.
package jeus.util;

import jeus.tool.common.WIOParameters;

public class JeusBootstrapProperties {
    public static String JEUS_HOME = WIOParameters.JEUS_HOME;
}
