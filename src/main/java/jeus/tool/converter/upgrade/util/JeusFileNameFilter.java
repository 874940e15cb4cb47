/*
 * Selects file names for one conversion type, which is compared to the ConversionType constants
 * ignoring case.
 */
package jeus.tool.converter.upgrade.util;

import java.io.File;
import java.io.FilenameFilter;

import jeus.tool.converter.upgrade.jeus4.type.ConversionType;

public class JeusFileNameFilter implements FilenameFilter {
	String nodeName,type;
	public JeusFileNameFilter(String type, String nodeName){
		this.nodeName=nodeName;
		this.type=type;
	}
	/**
	 * The three main types match only the prefix "<nodeName>_ejb_", "_servlet_" or "_jms_", with
	 * any suffix. The descriptor types also need ".xml". For example, nodeName "n1" with the EJB
	 * main type accepts "n1_ejb_a". The client descriptor prefix has no underscore, and any other
	 * type rejects every name. dir is never used.
	 */
	public boolean accept(File dir, String name) {
		if (type.equalsIgnoreCase(ConversionType.EJB_MAIN) &&
				name.startsWith(nodeName + "_ejb_"))
			return true;
		else if (type.equalsIgnoreCase(ConversionType.WEB_MAIN) &&
				name.startsWith(nodeName + "_servlet_"))
			return true;
		else if (type.equalsIgnoreCase(ConversionType.JMS_MAIN) &&
				name.startsWith(nodeName + "_jms_"))
			return true;
		else if (type.equalsIgnoreCase(ConversionType.EJB_JAR) &&
				name.startsWith("ejb-jar_") && name.endsWith(".xml"))
			return true;
		else if (type.equalsIgnoreCase(ConversionType.JEUS_EJB_DD) &&
				name.startsWith("jeus-ejb-dd_") && name.endsWith(".xml"))
			return true;
		else if (type.equalsIgnoreCase(ConversionType.JEUS_WEB_DD) &&
				name.startsWith("jeus-web-dd_") && name.endsWith(".xml"))
			return true;
		else if (type.equalsIgnoreCase(ConversionType.JEUS_CLIENT_DD) &&
				name.startsWith("jeus-client") && name.endsWith(".xml"))
			return true;
		else
			return false;
	}
}
