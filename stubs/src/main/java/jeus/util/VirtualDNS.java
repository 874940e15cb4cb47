// Stand-in for JEUS's node naming: the local node name, this machine's host name up to the first
// dot (as jeus.tool.common.WIOParameters gives it).
package jeus.util;

import jeus.tool.common.WIOParameters;

public class VirtualDNS {
    public static final String LOCAL_VIRTUALNAME = WIOParameters.HOST_NAME;
}
