/*
 * Converts one node's server configuration and its applications from an old installation layout to
 * a new one. A call to process first has checkProperties fill the path fields from the given
 * Properties, falling back to JVM system properties and to fixed folders under each home. trimEnvs
 * then canonicalises those paths and printEnvs logs them. Depending on the conversion type,
 * process may back up or remove an existing target node directory, then runs a set sequence of
 * upgrade processors. Each processor gets the source and target pairs that getPathMap builds from
 * the shared fields, together with the node name and the overwrite setting.
 */
package jeus.tool.converter.upgrade.jeus4;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jeus.tool.converter.upgrade.common.PropertyKey;
import jeus.tool.converter.upgrade.jeus4.processor.AbstractUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.processor.UpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.processor.application.EARModuleUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.processor.application.EJBModuleUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.processor.application.ServletModuleUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.processor.server.AccountUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.processor.server.EJBMainUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.processor.server.JMSMainUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.processor.server.JeusMainUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.processor.server.PoliciesUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.processor.server.WebMainUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.type.ConversionTargetType;
import jeus.tool.converter.upgrade.jeus4.type.ConversionType;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.UpgradeUtil;

/**
 * All working state lives in instance fields of one shared instance, so each process call reloads
 * them through checkProperties before any processor runs.
 */
public class ProcessManager {

	/**
	 * Created on first use by getManagerInstance; field values from an earlier process call remain
	 * until checkProperties overwrites them.
	 */
	private static ProcessManager manager;
	/**
	 * Platform separator used to build every path here; trimPath also strips one trailing
	 * occurrence of it.
	 */
	private static String FS = File.separator;
	
	// directories
	private String  jeusOldHome;
	private String	jeusNewHome;
	private String	jeusOldEjbHome;
	/**
	 * Filled from a ";"-separated property, or, when that is absent, from the EJB engine
	 * directories of the old node.
	 */
	private String	[] jeusOldEjbDDHomes;
	private String	[] jeusOldClientHomes;
	private String	jeusOldEARHome;
	private String	jeusOldServletHome;
	private String	[] jeusOldWebDDHomes;
	private String	jeusOldDeployHome;
	/**
	 * Defaults to "JAR"; any other value sends the default new EJB home to webhome/ejb_home
	 * instead of webhome/app_home.
	 */
	private String  ejbClassLoadingMode;

	// jeus6 path
	private String  sourcePath;
	/**
	 * Used only for the APP conversion type, together with sourcePath.
	 */
	private String  targetPath;
	private String  jeusDDPath;
	private String 	jeusNewEjbHome;		
	private String  jeusNewEARHome;		
	private String  jeusNewServletHome;	
	private String  jeusNewAutoDeployHome;
	
	// node name
	private String nodeName = null;
	
	// optional
	private String jeusAppHome;
	
	// UI
	private String overwrite;
    /**
     * Only "yes" or "no", ignoring case, skips the console prompt when an existing target node
     * directory is found.
     */
    private String backup;
    
    /**
     * Returns the same instance on every call after the first, so state set by one process call is
     * visible to the next.
     */
    public static ProcessManager getManagerInstance() {
    	if (manager == null) {
    		manager = new ProcessManager();
    	}
    	return manager;
    }
	
    
	/**
	 * The type is matched case-insensitively against ConversionType constants. ALL runs every
	 * server step and then every application step, SERVER_CONFIG runs only the server steps, and a
	 * single engine or application type runs just that block. APP is handled only by its own
	 * block. Nothing runs if checkProperties rejects the properties.
	 */
	public void process(String type, Properties props)throws Exception {

		if (!checkProperties(props, type)) {
			return;
		}
		
		// Paths are canonicalised before they are logged and before any are handed to a processor,
		// so the log shows the exact paths used.
		trimEnvs();
		printEnvs();
		
		// get web main xml path for servlet property path.
		String [] webMainPath  = UpgradeUtil.getOldEngineXMLPaths(jeusOldHome, getNodeName(), ConversionType.WEB_MAIN);
		
		String logLS = "================================================================================";
		// The section banner appears only for full server runs; a single-engine type goes straight
		// to its own step.
		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.SERVER_CONFIG)) {
			ReportManager.log(ReportLevel.NO_LEVEL, "");
			ReportManager.log(ReportLevel.NO_LEVEL, logLS);
			ReportManager.log(ReportLevel.NO_LEVEL, "    PROCESSING THE SERVER CONFIGURATIONS ...");
			ReportManager.log(ReportLevel.NO_LEVEL, logLS);
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}
		
		// The target node directory is backed up or deleted only for ALL or SERVER_CONFIG, so a
		// single-engine run writes into whatever already exists. If the rename or delete fails,
		// the method returns at once, skipping every later step and the log file write.
		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.SERVER_CONFIG)) {
			ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing node backup   ... ] =============================");
			File destFile = new File(jeusNewHome+FS+"config"+FS+getNodeName());
	        if (destFile.exists()) {
	        	// Only the exact values yes and no, in any case, skip the prompt. Any other value,
	        	// or none, asks on the console.
	        	boolean isBackup = ("yes".equalsIgnoreCase(backup)) ? true : ("no".equalsIgnoreCase(backup)) ? false : askBackup();
	    		String backupPath = UpgradeUtil.getAvailableTargetName(destFile);
	    		if (isBackup) {
	    			ReportManager.log(ReportLevel.WARNING, "The old node dir "+getNodeName()+" will be changed to "+backupPath);
	    			// File.renameTo reports failure by returning false rather than throwing, so
	    			// the result must be checked here.
	    			if (!destFile.renameTo(new File(backupPath))) {
	    				ReportManager.log(ReportLevel.ERROR, "The old node dir "+getNodeName()+" backup fail. You have to backup this dir manually.");
	    				ReportManager.log(ReportLevel.INFO, "Processing stoped.");
	    				return;
	    			}
	    			ReportManager.log(ReportLevel.INFO, "The old node dir "+getNodeName()+" is changed to "+backupPath);
	    		} 
	    		// not backup
	    		else {
	    			ReportManager.log(ReportLevel.WARNING, "The old node dir "+getNodeName()+" will be deleted.");
	    			if (!UpgradeUtil.deleteFileOrDir(destFile)) {
	    				ReportManager.log(ReportLevel.ERROR, "The old node dir "+getNodeName()+" deleting fail. Maybe other process use this directory.");
	    				ReportManager.log(ReportLevel.INFO, "Processing stoped.");
	    				return;
	    			}
	    			ReportManager.log(ReportLevel.INFO, "The old node dir "+getNodeName()+" is deleted.");
	    		}	        	
	        }
		}
		
		// The node-level step gets the EJB and web engine XML paths plus the old and new homes,
		// because JEUSMain conversion draws on settings from those engines.
		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.SERVER_CONFIG) || type.equalsIgnoreCase(ConversionType.JEUS_MAIN)) {
			ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing node config ... (1/5) ] =============================");
			String [] ejbMainPath  = UpgradeUtil.getOldEngineXMLPaths(jeusOldHome, getNodeName(), ConversionType.EJB_MAIN);
			UpgradeProcessor jeusMainProcessor = new JeusMainUpgradeProcessor(ejbMainPath, webMainPath, ejbClassLoadingMode, jeusNewEjbHome, jeusOldServletHome, jeusAppHome, jeusOldHome, jeusNewHome, jeusNewAutoDeployHome);
			runProcessor(ConversionTargetType.jeus_main, jeusMainProcessor);
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}

		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.SERVER_CONFIG) || type.equalsIgnoreCase(ConversionType.EJB_MAIN)) {
			ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing ejb engine ... (2/5) ] ==============================");
			UpgradeProcessor ejbMainProcessor = new EJBMainUpgradeProcessor();
			runProcessor(ConversionTargetType.ejb_main, ejbMainProcessor);
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}

		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.SERVER_CONFIG) || type.equalsIgnoreCase(ConversionType.WEB_MAIN)) {
			ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing servlet engine ... (3/5) ] ==============================");
			UpgradeProcessor webMainProcessor = new WebMainUpgradeProcessor();
			runProcessor(ConversionTargetType.web_main, webMainProcessor);
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}
		
		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.SERVER_CONFIG) || type.equalsIgnoreCase(ConversionType.JMS_MAIN)) {
			ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing jms engine ... (4/5) ] ==============================");
			UpgradeProcessor jmsMainProcessor = new JMSMainUpgradeProcessor();
			runProcessor(ConversionTargetType.jms_main, jmsMainProcessor);
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}

		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.SERVER_CONFIG) || type.equalsIgnoreCase(ConversionType.SECURITY)) {
			ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing security ... (5/5) ] ======================");
			// Both security processors read the same old file-realm.xml; getPathMap sends one
			// output to accounts.xml and the other to policies.xml.
			UpgradeProcessor accountProcessor = new AccountUpgradeProcessor(jeusOldHome, jeusNewHome);
			UpgradeProcessor policiesProcessor = new PoliciesUpgradeProcessor();
			runProcessor(ConversionTargetType.accounts, accountProcessor);
			runProcessor(ConversionTargetType.policies, policiesProcessor);
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}

		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.APPALL)) {
			ReportManager.log(ReportLevel.NO_LEVEL, "");
			ReportManager.log(ReportLevel.NO_LEVEL, logLS);
			ReportManager.log(ReportLevel.NO_LEVEL, "    PROCESSING THE APPLICATIONS ...");
			ReportManager.log(ReportLevel.NO_LEVEL, logLS);
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}
		
		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.APPALL) || type.equalsIgnoreCase(ConversionType.APPEJB)) {
			if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.APPALL))
				ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing EJB applications ... (1/4) ] ============================");
			else if (type.equalsIgnoreCase(ConversionType.APPEJB))
				ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing EJB applications ... ] ================================");
			UpgradeProcessor ejbProcessor = new EJBModuleUpgradeProcessor(jeusOldEjbDDHomes, jeusAppHome, ejbClassLoadingMode, jeusDDPath);
			runProcessor(ConversionTargetType.ejb, ejbProcessor);
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}

		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.APPALL) || type.equalsIgnoreCase(ConversionType.APPWEB)) {
			// runProcessor reads the overwrite field, so it is forced to "yes" for ALL or APPALL
			// while servlet modules are converted and then put back to the user's value.
			String over_temp  = overwrite;
			if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.APPALL)) {
				ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing WEB applications ... (2/4) ] ============================");
				overwrite = "yes"; 
			}
			else if (type.equalsIgnoreCase(ConversionType.APPWEB))
				ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing WEB applications ... ] ================================");
			
			UpgradeProcessor servletProcessor = new ServletModuleUpgradeProcessor(jeusOldWebDDHomes, null, jeusDDPath,"JAR",webMainPath);
			runProcessor(ConversionTargetType.servlet, servletProcessor);
			overwrite = over_temp; // set overwrite again
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}

		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.APPALL) || type.equalsIgnoreCase(ConversionType.APPEAR)) {
			if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.APPALL))
				ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing EAR applications ... (3/4) ] ===============================================");
			else if (type.equalsIgnoreCase(ConversionType.APPEAR))
				ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing EAR applications ... ] ===================================================");
			
			UpgradeProcessor earProcessor = new EARModuleUpgradeProcessor(webMainPath);
			runProcessor(ConversionTargetType.ear, earProcessor);
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}

		// extra application 
		if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.APPALL) || type.equalsIgnoreCase(ConversionType.APPMISC)) {			
			if (type.equalsIgnoreCase(ConversionType.ALL) || type.equalsIgnoreCase(ConversionType.APPALL))
				ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing extra applications (auto-deploy applications) ... (4/4) ] ==========================");
			else if (type.equalsIgnoreCase(ConversionType.APPMISC))
				ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing extra applications (auto-deploy applications) ... ] ==============================");
			
			// Auto-deploy conversion runs the EJB, servlet and EAR processors in turn over the
			// same deploy-home pair, with class loading fixed to "JAR".
			UpgradeProcessor ejbProcessor = new EJBModuleUpgradeProcessor(jeusOldEjbDDHomes ,null,"JAR",jeusDDPath);
			runProcessor(ConversionTargetType.autodeploy, ejbProcessor);
			
			UpgradeProcessor servletProcessor = new ServletModuleUpgradeProcessor(jeusOldWebDDHomes,null,jeusDDPath,"JAR",null);
			runProcessor(ConversionTargetType.autodeploy, servletProcessor);
			
			UpgradeProcessor earProcessor = new EARModuleUpgradeProcessor(webMainPath);
			runProcessor(ConversionTargetType.autodeploy, earProcessor);
			
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}

		// APP is not part of ALL. If no source path was given, getPathMap returns null for app, so
		// each of the three processors only logs a warning.
		if (type.equalsIgnoreCase(ConversionType.APP)) {
			ReportManager.log(ReportLevel.NO_LEVEL, "========== [ processing an application ... ] ========================================================");

			UpgradeProcessor ejbProcessor = new EJBModuleUpgradeProcessor(jeusOldEjbDDHomes , jeusAppHome, "JAR", jeusDDPath);
			runProcessor(ConversionTargetType.app, ejbProcessor);
			
			UpgradeProcessor servletProcessor = new ServletModuleUpgradeProcessor(null, null, jeusDDPath, "JAR",webMainPath);
			runProcessor(ConversionTargetType.app, servletProcessor);
			
			UpgradeProcessor earProcessor = new EARModuleUpgradeProcessor(webMainPath);
			runProcessor(ConversionTargetType.app, earProcessor);
			ReportManager.log(ReportLevel.NO_LEVEL, "");
		}

		// For APP with a source path, checkProperties returns before reading the new home, so on a
		// first call this stays null and no log file is written.
		if (jeusNewHome != null) {
			ReportManager.log(ReportLevel.NO_LEVEL, "================== processing finished ==================");
			ReportManager.writelogFile();
		}
	}
	
	/**
	 * Keeps asking until the answer is "y" or "n" in any case. A null line, from end of input or a
	 * read failure, is treated as backup so that no directory is deleted.
	 */
	private boolean askBackup() {
    	BufferedReader reader = AbstractUpgradeProcessor.getStdin();
    	String line;
    	
    	while(true) {
    		System.out.println("The node "+getNodeName()+" directory already exist.");
    		System.out.print("backup(y) or remove(n)? ");
    		
    		try {
				line = reader.readLine();
			} catch (IOException e) {
				// cannot read a message, so it does not remove any file
				ReportManager.log(ReportLevel.WARNING, "failed to read the input message and do not overwrite any file", e);
				line = null;
			}
			
			if (line == null || line.equalsIgnoreCase("y"))
				return true;
			else if (line.equalsIgnoreCase("n"))
				return false;
    	}
    }


	/**
	 * The same processor instance is called once for each source and target pair, with the node
	 * name set before each call. HashMap gives no iteration order, so the order of multiple
	 * engines is not fixed.
	 */
	private void runProcessor(ConversionTargetType type, UpgradeProcessor processor) {
		// key = full path of source, value = full path of target
		Map<String, String> pathMap = getPathMap(type);
		// Null comes only from the app case without a source path or from the default branch; an
		// empty map simply runs nothing.
		if (pathMap != null) {
			for (String srcPath : pathMap.keySet()) {
				String targetPath = pathMap.get(srcPath);
				
				// set the variables for a processor
				processor.setNodeName(getNodeName());
				
				// invoke a processor
				processor.process(srcPath, targetPath, overwrite);
			}
		} else {
			ReportManager.log(ReportLevel.WARNING, "failed to find the valid path and skip the process ");
		}
		
	}
	
	/**
	 * This method inquires paths! source =key, target=Value
	 */
	private Map<String, String> getPathMap(ConversionTargetType type) {
		
		// Keys are full source paths and values full target paths. For example, with old home /o,
		// new home /n and node n1, jeus_main maps /o/config/n1/JEUSMain.xml to
		// /n/config/n1/JEUSMain.xml.
		Map<String, String> pathMap = new HashMap<String, String>();
		String src,tar;
		switch(type) {
			case jeus_main :
				src	=	jeusOldHome + FS + "config" + FS + getNodeName() + FS + "JEUSMain.xml";
				tar = 	jeusNewHome + FS + "config" + FS +getNodeName() + FS + "JEUSMain.xml";
				pathMap.put(src, tar);
				return pathMap;

			case ejb_main:

				// Adds one entry per engine XML found under the old node. The target sits in a
				// folder named after the engine name that UpgradeUtil derives from the source
				// path, e.g. engine e1 gives /n/config/n1/e1/EJBMain.xml.
				String [] src_ejb  = UpgradeUtil.getOldEngineXMLPaths(jeusOldHome, getNodeName(), ConversionType.EJB_MAIN);
				for (int i=0; i<src_ejb.length; i++) {
					String engineName = UpgradeUtil.getEngineNameFromPath(src_ejb[i]);
					String tar_ejb 	=	jeusNewHome + FS + "config" + FS +getNodeName() + FS+ engineName + FS + "EJBMain.xml";
					pathMap.put(src_ejb[i], tar_ejb);
				}
				return pathMap;
				
			case web_main:
				String [] src_web  = UpgradeUtil.getOldEngineXMLPaths(jeusOldHome, getNodeName(), ConversionType.WEB_MAIN);
				for (int i=0; i<src_web.length; i++) {
					String engineName = UpgradeUtil.getEngineNameFromPath(src_web[i]);
					String tar_web 	=	jeusNewHome + FS + "config" + FS +getNodeName() + FS+ engineName + FS + "WEBMain.xml";
					pathMap.put(src_web[i], tar_web);
				}
				return pathMap;
				
			case jms_main:
				
				String [] src_jms  = UpgradeUtil.getOldEngineXMLPaths(jeusOldHome, getNodeName(), ConversionType.JMS_MAIN);
				for (int i=0; i<src_jms.length; i++) {
					String engineName = UpgradeUtil.getEngineNameFromPath(src_jms[i]);
					String tar_jms 	=	jeusNewHome + FS + "config" + FS +getNodeName() + FS+ engineName + FS + "JMSMain.xml";
					pathMap.put(src_jms[i], tar_jms);
				}
				return pathMap;
				
			case accounts :
				 
				src	=	jeusOldHome + FS + "config" + FS + getNodeName() + FS + "file-realm.xml";
				tar = 	jeusNewHome + FS + "config" + FS +getNodeName() + FS + "security" + FS + "SYSTEM_DOMAIN" + FS + "accounts.xml";
				pathMap.put(src, tar);
				return pathMap;
			case policies :
				 
				src		=	jeusOldHome + FS + "config" + FS + getNodeName() + FS + "file-realm.xml";
				tar 	= 	jeusNewHome + FS + "config" + FS +getNodeName() + FS + "security" + FS + "SYSTEM_DOMAIN" + FS + "policies.xml";
				pathMap.put(src, tar);
				return pathMap;
				
			case ejb:
				 
				// The application cases map a whole old directory to a whole new directory; the
				// processor walks that directory itself.
				pathMap.put(jeusOldEjbHome, jeusNewEjbHome);
				return pathMap;

			case servlet:
				 
				pathMap.put(jeusOldServletHome, jeusNewServletHome);
				return pathMap;

			case ear:
				 
				pathMap.put(jeusOldEARHome, jeusNewEARHome);
				return pathMap;

			case autodeploy:
				 
				pathMap.put(jeusOldDeployHome, jeusNewAutoDeployHome);
				return pathMap;

			// When sourcePath is null, this case falls through into default and returns null.
			case app:
				if (sourcePath != null) {
					pathMap.put(sourcePath, targetPath);
					return pathMap;
				}
			default:
				return null;
		}
		
	}
	
	/***
	 * Set the properties. 
	 */
	private boolean checkProperties(Properties props, String type) {
		// A null Properties object fails without logging anything.
		if (props == null)
			return false;
		
		// Read for every type, including APP, so the prompt and overwrite settings always come
		// from the current call.
		overwrite = props.getProperty(PropertyKey.OVERWRITE);
		backup = props.getProperty(PropertyKey.BACKUP);	
		
		// APP with a source path checks that the source exists and that a target is given, reads
		// the optional descriptor path, and returns early without reading any home. APP without a
		// source path carries on like the other types.
		if (type.equalsIgnoreCase(ConversionType.APP)) {
			/**
			 * source
			 */
			sourcePath = props.getProperty(PropertyKey.SOURCE_PATH);
			if(sourcePath != null){
				File sourceFile = new File(sourcePath);
				if(!sourceFile.exists()){
					ReportManager.log(ReportLevel.ERROR, "Invalid source path");
					return false;
				}
				
				/**
				 * target path
				 */
				targetPath = props.getProperty(PropertyKey.TARGET_PATH);
				if (targetPath == null) {
					ReportManager.log(ReportLevel.ERROR, "If sourcepath is set, target path must be set.");
					return false;
				}

				/**
				 * jeus dd file generating dir
				 */
				jeusDDPath = props.getProperty(PropertyKey.JEUS_DD_PATH);
				
				return true;
			}
		} else {
			// For the other types, the source and target options are ignored, with a warning.
			if (props.getProperty(PropertyKey.SOURCE_PATH) != null) {
				ReportManager.log(ReportLevel.WARNING, "src and target option can't use at "+type+" command. This option values are ignored.");
			}
		}
		
		/**
		 * node name
		 */
		nodeName = props.getProperty(PropertyKey.JEUS_NODE_NAME);
		
		/**
		 * jeus old home
		 */
		jeusOldHome = props.getProperty(PropertyKey.JEUS_OLD_HOME);
		// Falls back to a JVM system property that uses the same key.
		if(jeusOldHome == null){
			jeusOldHome = System.getProperty(PropertyKey.JEUS_OLD_HOME);
			if(jeusOldHome == null){
				ReportManager.log(ReportLevel.ERROR, "Old version jeus home must be set.");
				return false;
			}
		}
		
		// Check out if old jeus home contains node.
		File jeusOldConfig = new File (jeusOldHome+FS+"config"+FS+getNodeName());
		// getNodeName may infer the node name here if none was configured; the old node directory
		// must exist, or conversion stops.
		if (!jeusOldConfig.exists()) {
			ReportManager.log(ReportLevel.ERROR, "Old version jeus node don't exist. Please check node name.");
			return false;
		}
		
		/**
		 * jeus (new) home
		 */
		jeusNewHome = props.getProperty(PropertyKey.JEUS_HOME);
		// The new home uses the same property, then system property, fallback as the old home.
		if(jeusNewHome == null){
			jeusNewHome = System.getProperty(PropertyKey.JEUS_HOME);
			if(jeusNewHome == null){
				ReportManager.log(ReportLevel.ERROR, "jeus home must be set.");
				return false;
			}
		}

		/**
		 * jeus old ejb  home
		 */

		ejbClassLoadingMode = props.getProperty(PropertyKey.JEUS_OLD_EJB_CLASSLOADING);
		// A missing class-loading mode becomes "JAR", which later selects the app_home folder for
		// EJB output.
		if(ejbClassLoadingMode ==  null)
			ejbClassLoadingMode = "JAR";
		
		jeusOldEjbHome = props.getProperty(PropertyKey.JEUS_OLD_EJB_HOME);
		// Defaults to webhome/ejb_home under the old home, e.g. /o/webhome/ejb_home.
		if(jeusOldEjbHome == null && jeusOldHome != null)
			jeusOldEjbHome=	jeusOldHome + FS + "webhome"+ FS + "ejb_home";

		/**
		 * jeus new ejb  home
		 */
		jeusNewEjbHome = props.getProperty(PropertyKey.JEUS_EJB_HOME);
		// When no new EJB home is given, a non-JAR mode uses webhome/ejb_home and JAR uses
		// webhome/app_home, while jeusAppHome is always webhome/app_home. When one is given,
		// jeusAppHome equals it.
		if (jeusNewEjbHome == null) {
			if (jeusNewHome != null) {
				if (!ejbClassLoadingMode.equalsIgnoreCase("JAR"))
					jeusNewEjbHome = jeusNewHome+ FS + "webhome"+ FS + "ejb_home";
				else
					jeusNewEjbHome = jeusNewHome+ FS + "webhome"+FS + "app_home";
				jeusAppHome = jeusNewHome+ FS + "webhome"+FS + "app_home";
			}
		} else {
			jeusAppHome = jeusNewEjbHome;
		}
		
		/** 
		 * jeus old ejb DD path
		 */
		jeusOldEjbDDHomes = UpgradeUtil.readPath(props.getProperty(PropertyKey.JEUS_OLD_EJB_DD_HOME), ";");
		// readPath splits the property on ";". If the property is absent, the directories of the
		// node's EJB engines are used instead.
		if (jeusOldEjbDDHomes == null && jeusOldHome != null)
			jeusOldEjbDDHomes = UpgradeUtil.getOldEngineDirPathes(jeusOldHome, getNodeName(), ConversionType.EJB_MAIN);

		/**
		 * jeus old servlet(web) home 
		 */
		jeusOldServletHome = props.getProperty(PropertyKey.JEUS_OLD_SERVLET_HOME);
		// Defaults to webhome/servlet_home under the old home.
		if(jeusOldServletHome == null && jeusOldHome != null)
			jeusOldServletHome = jeusOldHome + FS + "webhome"+ FS + "servlet_home";
		/**
		 * jeus new servlet(web) home
		 */
		jeusNewServletHome = props.getProperty(PropertyKey.JEUS_SERVLET_HOME);
		// The new servlet home shares the app_home default with the new EAR home and the JAR-mode
		// EJB home, so their outputs land in one folder.
		if (jeusNewServletHome == null && jeusNewHome != null)
			jeusNewServletHome = jeusNewHome + FS + "webhome"+ FS + "app_home";

		/**
		 * jeus old web DD path 
		 */
		jeusOldWebDDHomes = UpgradeUtil.readPath(props.getProperty(PropertyKey.JEUS_OLD_WEB_DD_HOME), ";");
		// Same rule as the EJB descriptor homes, using the node's web engine directories.
		if (jeusOldWebDDHomes == null && jeusOldHome != null)
			jeusOldWebDDHomes = UpgradeUtil.getOldEngineDirPathes(jeusOldHome, getNodeName(), ConversionType.WEB_MAIN);
		
		/**
		 * jeus old ear  path
		 */
		jeusOldEARHome = props.getProperty(PropertyKey.JEUS_OLD_EAR_HOME);
		// Defaults to webhome/ear_home under the old home.
		if (jeusOldEARHome == null && jeusOldHome != null)
			jeusOldEARHome = jeusOldHome + FS + "webhome"+ FS + "ear_home";
		
		/**
		 * jeus new ear  path
		 */
		jeusNewEARHome = props.getProperty(PropertyKey.JEUS_EAR_HOME);
		if (jeusNewEARHome == null && jeusNewHome != null)
			jeusNewEARHome = jeusNewHome+ FS + "webhome"+FS + "app_home";
		
		/**
		 * jeus old autodeploy path
		 */
		jeusOldDeployHome = props.getProperty(PropertyKey.JEUS_OLD_DEPLOY_HOME);
		// Defaults to webhome/deploy_home under the old home; this is the source for the
		// auto-deploy step.
		if (jeusOldDeployHome == null && jeusOldHome != null)
			jeusOldDeployHome = jeusOldHome + FS + "webhome"+ FS + "deploy_home";

		/**
		 * jeus new autodeploy path
		 */
		jeusNewAutoDeployHome = props.getProperty(PropertyKey.JEUS_AUTODEPLOY_HOME);
		// Defaults to webhome/autodeploy under the new home, e.g. /n/webhome/autodeploy.
		if (jeusNewAutoDeployHome == null && jeusNewHome != null)
			jeusNewAutoDeployHome = jeusNewHome + FS + "webhome"+ FS + "autodeploy";
		
		// Reaching here means both homes are set and the old node directory exists.
		return true;
	}
	
	/**
	 * Resolves the name in this order: the configured value, UpgradeUtil.getNodeName, the first
	 * entry listed under the old config directory, then "jeus" if that directory is empty or
	 * unreadable. File.listFiles gives no order, so with several entries the choice is not fixed.
	 * The result is cached in the field.
	 */
	public String getNodeName() {
		if (nodeName == null) 
			nodeName = UpgradeUtil.getNodeName();
		
		if (nodeName == null) {
			File jeusConfig = new File(jeusOldHome+FS+"config");
			File configFiles[] = jeusConfig.listFiles();
			if (configFiles == null || configFiles.length == 0)
				nodeName = "jeus";
			else
				nodeName =configFiles[0].getName();
		}
		
		return nodeName;
	}
	
	/**
	 * Rewrites each path field in place with its canonical absolute form; string arrays are
	 * changed entry by entry.
	 */
	public void trimEnvs() {
		jeusOldHome = trimPath(jeusOldHome);
		jeusNewHome = trimPath(jeusNewHome);

		jeusOldEjbHome = trimPath(jeusOldEjbHome);
		jeusOldEjbDDHomes = trimPath(jeusOldEjbDDHomes);

		jeusOldClientHomes = trimPath(jeusOldClientHomes);
		jeusOldEARHome = trimPath(jeusOldEARHome);
		jeusOldServletHome = trimPath(jeusOldServletHome);
		jeusOldWebDDHomes = trimPath(jeusOldWebDDHomes);
		jeusOldDeployHome = trimPath(jeusOldDeployHome);

		jeusAppHome = trimPath(jeusAppHome);
		jeusNewEjbHome = trimPath(jeusNewEjbHome);
		jeusNewEARHome = trimPath(jeusNewEARHome);
		jeusNewServletHome =trimPath(jeusNewServletHome);
		jeusNewAutoDeployHome = trimPath(jeusNewAutoDeployHome);

		sourcePath = trimPath(sourcePath);
		targetPath = trimPath(targetPath);
		jeusDDPath = trimPath(jeusDDPath);
		
	}
	
	/**
	 * Strips one trailing separator, then resolves to the canonical file, and on IOException falls
	 * back to the plain absolute path. For example, "/opt/old/" becomes "/opt/old", and a relative
	 * "old" is resolved against the working directory. A null path is returned unchanged.
	 */
	public String trimPath(String path) {
		if (path != null) {
			path = (path.endsWith(FS)) ? path.substring(0, path.length()-1) : path;
			File pathFile = new File(path);
			
			try {
				pathFile = pathFile.getCanonicalFile();
			} catch (IOException e) {}
			
			return pathFile.getAbsolutePath();
		}
		
		return path;
	}
	
	/**
	 * Changes the given array in place and returns that same array; a null entry stays null.
	 */
	public String[] trimPath(String[] paths) {
		if (paths != null && paths.length > 0) {
			for (int i=0 ; i<paths.length ; i++) {
				paths[i] = trimPath(paths[i]);
			}
		}
		
		return paths;
	}
	
	/**
	 * Trims nothing: it only logs the values joined by commas at INFO level, and logs nothing for
	 * a null or empty array.
	 */
	public void trimEnv (String envName, String [] envValue) {
		
		if (envValue != null && envValue.length > 0) {
			
			StringBuffer buf = new StringBuffer(envValue[0]);
			if (envValue.length > 1) {
				for (int i=1; i<envValue.length; i++ ) {
					buf.append("," + envValue[i]);
				}
			}
			if (envValue != null)
				ReportManager.log(ReportLevel.INFO, envName +"="+buf.toString());
		}
	}
	
	/**
	 * Each printEnv call skips null or empty values, so unset options do not appear. Calling
	 * getNodeName here may resolve and cache the node name.
	 */
	public void printEnvs() {
		printEnv("JEUS4 HOME", jeusOldHome);
		printEnv("JEUS6 HOME", jeusNewHome);
		printEnv("JEUS NODE NAME", getNodeName());
		printEnv("JEUS4 EJB HOME", jeusOldEjbHome);
		printEnv("JEUS4 EJB HOMES", jeusOldEjbDDHomes);

		printEnv("JEUS4 CLIENT HOMES", jeusOldClientHomes);

		printEnv("JEUS4 EAR HOME", jeusOldEARHome);
		printEnv("JEUS4 SERVLET(WEB) HOME", jeusOldServletHome);
		printEnv("JEUS4 WEB DD HOMES", jeusOldWebDDHomes);
		printEnv("JEUS4 DEPLOY HOME", jeusOldDeployHome);

		printEnv("JEUS6 APP HOME", jeusAppHome);
		printEnv("JEUS6 EJB HOME", jeusNewEjbHome);
		printEnv("JEUS6 EAR HOME", jeusNewEARHome);
		printEnv("JEUS6 SERVLET HOME", jeusNewServletHome);
		printEnv("JEUS6 AUTODEPLOY HOME", jeusNewAutoDeployHome);
		printEnv("EJB classloading mode", ejbClassLoadingMode);
		
		printEnv("source path", sourcePath);
		printEnv("target path", targetPath);
		printEnv("jeus dd path",jeusDDPath);

		printEnv("overwrite file?", overwrite);
		printEnv("backup node?", backup);
		
	}
	
	/**
	 * A null value is skipped rather than logged as "null".
	 */
	public void printEnv (String envName, String envValue) {
		if (envValue != null) {
			ReportManager.log(ReportLevel.INFO, envName +"="+envValue);
		}
	}
	
	/**
	 * Joins the entries with commas, e.g. ["a","b"] logs "NAME=a,b"; a null or empty array logs
	 * nothing.
	 */
	public void printEnv (String envName, String [] envValue) {
		if (envValue != null && envValue.length > 0) {
			StringBuffer buf = new StringBuffer(envValue[0]);
			if (envValue.length > 1) {
				for (int i=1; i<envValue.length; i++ ) {
					buf.append("," + envValue[i]);
				}
			}
			if (envValue != null)
				ReportManager.log(ReportLevel.INFO, envName +"="+buf.toString());
		}
	}
}
