/*
 * Maps the node's JEUSMain.xml to the new node configuration directory and runs the JEUSMain
 * stylesheet on it. Beyond that, it offers helpers with shared state. parseCommandOption removes
 * session-manager system properties from a command option and records each session name with its
 * host. getReplicationServer later looks up that record, so parsing must happen before lookups for
 * the same session. A static field exposes the most recently constructed instance.
 */
package jeus.tool.converter.upgrade.jeus5.processor.server;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.transform.Transformer;

import jeus.tool.converter.upgrade.jeus5.processor.AbstractJeus5to6XmlProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;

import sun.net.util.IPAddressUtil;

/**
 * JEUSMain.xml 파일을 변경한다.
 */
public class JeusMainUpgradeProcessor extends AbstractJeus5to6XmlProcessor {

    private final String xslPath = "server/xslt/JEUSMain5to6.xsl";
    
    /**
     * Set by each constructor call; getInstance returns null until an instance exists.
     */
    private static JeusMainUpgradeProcessor instance = null;
    
    /**
     * Session name to host, filled only by parseCommandOption; a repeated session name keeps the
     * last host parsed.
     */
    private Map<String, String> replicationServerMap = new HashMap<String, String>();
    
    public JeusMainUpgradeProcessor() {
    	instance = this;
    }
    
    public static JeusMainUpgradeProcessor getInstance() {
    	return instance;
    }

	public void preProcess() {
		ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
		ReportManager.log(ReportLevel.NO_LEVEL,"                 JEUSMain Upgrade processing");
		ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
	}

	public void postProcess() {
	}

	protected void setProperitesToTransformer(Transformer trans) {
	}

	public String getXslName() {
		return xslPath;
	}
	
	protected Map<String, String> getPathMap() {
        File configDir = new File(getOldConfigHome() + FS + getNodeName());
        if (!configDir.exists()) {
			return null;
		}
        
        // The source path is built without checking that JEUSMain.xml exists; only the node
        // directory is checked.
        String srcPath = getOldConfigHome() + FS + getNodeName() + FS + "JEUSMain.xml";
        
        File targetDir = new File(getNewConfigHome() + FS + getNodeName());
        if (!targetDir.exists()) {
			// The new node directory is created while the map is built, before any transform.
			targetDir.mkdirs();
		}
        String targetPath = targetDir.getAbsolutePath() + FS + "JEUSMain.xml";
        
        Map<String, String> pathMap = new HashMap<String, String>();
        pathMap.put(srcPath, targetPath);
        
		return pathMap;
	}
	
	public void reportTypeNoticeMessage(String level, String message, String nodeName) {
		// The level string is converted with ReportLevel.fromValue, and every {NODE} placeholder
		// in the message becomes the node name.
		ReportManager.log(ReportLevel.fromValue(level), message.replace("{NODE}", nodeName));
	}
	
	/**
	 * Tokens are split on whitespace. For example, "-Xmx512m -Djeus.sessionmgr.backup.sess1=hostA"
	 * records sess1 to hostA and returns "-Xmx512m " with the property text removed.
	 */
	public String parseCommandOption(String commandOption) {
		StringTokenizer stk = new StringTokenizer(commandOption);
		while(stk.hasMoreTokens()) {
			String token = stk.nextToken().trim();
			if(token.startsWith("-Djeus.sessionmgr.")) {
				// A session-manager token without '=' is logged as an error and stays in the
				// returned option string.
				if(token.lastIndexOf('=')==-1) {
					ReportManager.log(ReportLevel.ERROR, "Command option "+token+" has illegal syntax. Can't convert.");
					continue;
				}
				// remove option from command-option
				commandOption = commandOption.replace(token, "");
				
				// make map like (session-cluster1 => host1) 
				String host = token.substring(token.lastIndexOf('=')+1);
				// The host is the text after the last '='; the session name is the text after the
				// last '.' of what precedes it.
				token = token.substring(0, token.lastIndexOf('='));
				String sessionName = token.substring(token.lastIndexOf('.')+1);
				replicationServerMap.put(sessionName, host);
			}			
		}
		return commandOption;
	}

	public String getReplicationServer(String backupSessionName) {
		String hostName = replicationServerMap.get(backupSessionName);
    
		if(hostName==null) {
			// An unknown session name is reported, and a single space is returned in place of a
			// host.
			ReportManager.log(ReportLevel.NOTICE,  "Backup session name is not exist. Please fill <replication-server> element manually.");
			return " ";
		}
    
		// An IP literal is still returned; the notice only asks for a manual change.
		if(IPAddressUtil.isIPv4LiteralAddress(hostName) || IPAddressUtil.isIPv6LiteralAddress(hostName)) {
			ReportManager.log(ReportLevel.NOTICE,  "IP Address is not supported at <replication-server> element. Please change it manually.");
		}
    
		return hostName;
	}

	public String getServletEngineName(String engineName) {
		// For example, node "node1" with engine "engine1" gives "node1_servlet_engine1"; the
		// two-argument form uses the given node name in place of this processor's.
		return getNodeName()+"_"+"servlet_"+engineName;
	}
	
	public String getServletEngineName(String nodeName, String engineName) {
		return nodeName+"_"+"servlet_"+engineName;
	}
	
	public String getIdentifyedName() {
		return "JeusMainUpgradeProcessor";
	}
	
}
