/*
 * Static helpers for the WebLogic-to-JEUS conversion run. They check that a node answers a
 * controller connection, parse the domain's config.xml once into ProcessConversion's shared static
 * fields, and create engine directories under JEUS_HOME/config/<node>. DOMAIN_DIR must be set
 * before getWLConfigInfo is called.
 */
package jeus.tool.converter.weblogic.process;

import java.io.File;

import jeus.server.NodeControllerStub;
import jeus.tool.converter.weblogic.descriptor.WLDomainConfigDescriptor;
import jeus.tool.converter.weblogic.xmltowldesc.WLDomainConfigConverter;
import jeus.util.JeusException;

public class ConversionUtil {
	private static String FS = System.getProperty("file.separator");
	
	
	public static void checkAliveNode(String nodeName) throws Exception{
		try {			
			NodeControllerStub test = new NodeControllerStub();
			test.connectTo(nodeName);		
			test.disconnect();
		} catch (Exception e) {
			throw new JeusException("NODE : " + nodeName + " is not alive, jeusmanager should be on", e);
		}
	}
	
	public static void getWLConfigInfo() throws Exception {
		// The flag makes every later call a no-op, so config.xml is parsed at most once per run.
		if(ProcessConversion.is_domain_info)
			return;
		
		String domainPath = ProcessConversion.DOMAIN_DIR + FS + "config.xml";
		File domainFile = new File(domainPath);
		
		if (!domainFile.exists()){
			throw new JeusException("config.xml not exists");
		}else{
		
			ProcessConversion.wlDomainInfo = (WLDomainConfigDescriptor)WLDomainConfigConverter.readConfigValue(domainPath);
			
			ProcessConversion.is_domain_info = true;		
		}
	}	
	
	public static String createEnginDir(String domainName, String enginType) throws Exception{
		// For example, node "host1", type "_ejb_" and domain "mydomain" give "host1_ejb_mydomain".
		String engineName = ProcessConversion.NODE_NAME+enginType+domainName;
		String ENGINE_DIR = ProcessConversion.JEUS_HOME+FS+"config"+FS+ProcessConversion.NODE_NAME+FS+engineName;		
		File engineDirFile = new File(ENGINE_DIR);
	
	
		try{			
			// The boolean result is ignored, so an existing directory or a missing parent does not
			// fail here; only a SecurityException becomes a JeusException.
			engineDirFile.mkdir();
		}
		catch(SecurityException e){
			throw new JeusException("creation of directory for Engine failed : "+ENGINE_DIR, e);
		}
		return ENGINE_DIR;
	}
}
