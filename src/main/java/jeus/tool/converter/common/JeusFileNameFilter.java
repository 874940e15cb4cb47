/*
 * Accepts only file names of the one descriptor kind chosen by type. These are node-prefixed ejb,
 * servlet or jms main files, or XML files starting jeus-ejb-dd_, jeus-web-dd_ or jeus-client.
 */
package jeus.tool.converter.common;

import java.io.File;
import java.io.FilenameFilter;

import jeus.tool.converter.version.XMLVersionConverter;

public class JeusFileNameFilter implements FilenameFilter {

	String NODE_NAME;
	int type;

	public JeusFileNameFilter(int type, String nodeName) {

		NODE_NAME = nodeName;
		this.type = type;
	}

	public boolean accept(File dir, String name) {

		// A name of another kind is rejected, and so is every name when type matches no branch.
		// For example, with node n1 and EJB_MAIN, n1_ejb_a is accepted but n1_jms_a is not. The
		// three main kinds skip the .xml check.
		if(type == XMLVersionConverter.EJB_MAIN && name.startsWith(NODE_NAME + "_ejb_"))
			return true;
		else if(type == XMLVersionConverter.WEB_MAIN && name.startsWith(NODE_NAME + "_servlet_"))
			return true;
		else if(type == XMLVersionConverter.JMS_MAIN && name.startsWith(NODE_NAME + "_jms_"))
			return true;
		else if(type == XMLVersionConverter.JEUS_EJB_DD && name.startsWith("jeus-ejb-dd_") && name.endsWith(".xml"))
			return true;
		else if(type == XMLVersionConverter.JEUS_WEB_DD && name.startsWith("jeus-web-dd_") && name.endsWith(".xml"))
			return true;
		else if(type == XMLVersionConverter.JEUS_CLIENT_DD && name.startsWith("jeus-client") && name.endsWith(".xml"))
			return true;
		else
			return false;

	}

}
