// Stand-in for JEUS's property values: the JEUS 6 config home (from the JEUS home) and the file
// separator.
package jeus.util.properties;

import java.io.File;

import jeus.util.JeusProperties;

public class JeusPropertyValues {
    public static final String fs = File.separator;
    public static final String JEUS_CONFIG_HOME = JeusProperties.JEUS_CONFIG_HOME;
}
