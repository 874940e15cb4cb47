/*
 * Holds the shared configuration and helpers for JEUS 5 to JEUS 6 upgrade processors, while
 * subclasses supply the actual upgrade and the path map. Values arrive as key/value pairs through
 * setProperty: recognized keys go into dedicated fields, and everything else lands in a Properties
 * table read back by getProperty. The node name and the app, auto-deploy and config directories
 * are lazy: the first getter call builds a default from the JEUS home and caches it. The homes
 * must therefore be set before that first call. Version strings are fixed constants, and
 * askOverwrite asks the user on the console.
 */
package jeus.tool.converter.upgrade.jeus5.processor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Map;
import java.util.Properties;

import jeus.tool.converter.upgrade.common.PropertyKey;
import jeus.tool.converter.upgrade.common.UpgradeType;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.UpgradeUtil;

public abstract class AbstractUpgradeProcessor implements UpgradeProcessor {
	public static final String FS = System.getProperty("file.separator");
	public static final String LS = System.getProperty("line.separator");
	//모든 UpgradeProcessor들은 각기 properties와 node 이름을 가지고 있다.
	private Properties properties = new Properties();
	private String nodeName = null;
	
	//configuration에서 변경되는 속성이다.
	private String oldJeusHome = null;
	private String newJeusHome = null;
	private String oldAutoDeployHome = null;
	private String newAutoDeployHome = null;
	private String oldAppHome = null;
	private String newAppHome = null;
	private String newConfigHome = null;
	private String oldConfigHome = null;
	private UpgradeType type = null;
	private String overwrite = "ask";
	private PrintStream logger;
	
	private String sourcePath= null;
	private String targetPath= null;
	
//	upgrade가 실행되기 전에 무엇을 할것인가?
//	pre-setting을 override하면 된다.
	public void preProcess() {
	}

//	upgrade가 실행된 이후에는 무엇을 할것인가?
//	post-setting을 override하면 된다.
	public void postProcess() {

	}
	
//	이 processor가 들고 있는 property를 설정/추가
	public void setProperty(String key, String value) {
		
		// Keys match case-insensitively. A recognized key goes only to its field, so getProperty
		// never returns it. The previous-app-home key is matched by its literal name.
		if (key.equalsIgnoreCase(PropertyKey.JEUS_HOME)) {
			setNewJeusHome(value);
		} else if (key.equalsIgnoreCase(PropertyKey.JEUS_APP_HOME)) {
			setNewAppHome(value);
		} else if (key.equalsIgnoreCase(PropertyKey.JEUS_AUTODEPLOY_HOME)) {
			setNewAutoDeployHome(value);
		} else if (key.equalsIgnoreCase(PropertyKey.JEUS_NODE_NAME)) {
			setNodeName(value);
		} else if (key.equalsIgnoreCase(PropertyKey.JEUS_OLD_HOME)) {
			setOldJeusHome(value);
		} else if (key.equalsIgnoreCase("jeus.previous.app.home")) {
			setOldAppHome(value);
		} else if (key.equalsIgnoreCase(PropertyKey.JEUS_OLD_DEPLOY_HOME)) {
			setOldAutoDeployHome(value);
		} else if (key.equalsIgnoreCase(PropertyKey.SOURCE_PATH)) {
			setSourcePath(value);
		} else if (key.equalsIgnoreCase(PropertyKey.TARGET_PATH)) {
			setTargetPath(value);
		} else if (key.equalsIgnoreCase(PropertyKey.CONVERSION_TYPE)) {
			setType(UpgradeType.fromValue(value));
		} else if (key.equalsIgnoreCase(PropertyKey.OVERWRITE)) {
			setOverwrite(value);
		} else {
			// Only unrecognized keys are stored here. Setting the same key again replaces the
			// earlier value.
			properties.setProperty(key, value);
		}
	}

	public void setTargetPath(String value) {
		this.targetPath = value;
	}

	public void setSourcePath(String value) {
		this.sourcePath = value;
	}

//	이 processor가 들고 있는 property를 얻어오는 메소드
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

//	이 processor가 요청한 콘솔로그를 찍기 위한 메소드
	public void setLogger(PrintStream logger) {
		this.logger = logger;
	}

	public void setNodeName (String nodeName) {
		this.nodeName = nodeName;
	}

//	해당 이름을 가진 node를 가져온다.
	public String getNodeName() {
		// The fallback from UpgradeUtil.getNodeName is cached in the field, so it is looked up at
		// most once unless setNodeName(null) clears it.
		if (nodeName == null)
			nodeName = UpgradeUtil.getNodeName();
		return nodeName;
	}

//	소스가 된 oldJeusHome 즉 jeus5 의 jeushome을 가져온다.
	public String getOldJeusHome() {
		return oldJeusHome;
	}

	public void setOldJeusHome(String oldJeusHome) {
		this.oldJeusHome = oldJeusHome;
	}

//	target이 될 newJeusHome,jeus6의 jeushome을 가져온다.
	public String getNewJeusHome() {
		return newJeusHome;
	}

	public void setNewJeusHome(String newJeusHome) {
		this.newJeusHome = newJeusHome;
	}

	public String getOldAutoDeployHome() {
		// The default is built once from oldJeusHome and kept. For example, "/jeus5" with FS "/"
		// gives "/jeus5/webhome/deploy_home". A later setOldJeusHome does not change this cached
		// value, and if the home is still null the path starts with the text "null".
		if (oldAutoDeployHome == null)
			oldAutoDeployHome = oldJeusHome + FS + "webhome" + FS + 
			"deploy_home";
		return oldAutoDeployHome;
	}

	public void setOldAutoDeployHome(String oldAutoDeployHome) {
		this.oldAutoDeployHome = oldAutoDeployHome;
	}

	public String getNewAutoDeployHome() {
		if (newAutoDeployHome == null)
			newAutoDeployHome = newJeusHome + FS + "webhome" + FS + "autodeploy";
		return newAutoDeployHome;
	}

	public void setNewAutoDeployHome(String newAutoDeployHome) {
		this.newAutoDeployHome = newAutoDeployHome;
	}

	public String getOldAppHome() {
		if (oldAppHome == null)
			oldAppHome = oldJeusHome + FS + "webhome" + FS +
			"app_home";
		return oldAppHome;
	}

	public void setOldAppHome(String oldAppHome) {
		this.oldAppHome = oldAppHome;
	}

	public String getNewAppHome() {
		if (newAppHome == null)
			newAppHome = newJeusHome + FS + "webhome" + FS + "app_home";
		return newAppHome;
	}

	public void setNewAppHome(String newAppHome) {
		this.newAppHome = newAppHome;
	}

	public String getOverwrite() {
		return overwrite;
	}

	public void setOverwrite(String overwrite) {
		this.overwrite = overwrite;
	}

	public String getNewConfigHome() {
		if(newConfigHome == null) {
			// Built from the getter and cached like the other paths, e.g. "/jeus6" gives
			// "/jeus6/config". There is no setter, so this first value is final.
			newConfigHome = getNewJeusHome() + FS + "config";
		}
		return newConfigHome;
	}
	public String getOldConfigHome() {
		if(oldConfigHome == null) {
			oldConfigHome = getOldJeusHome() + FS + "config";
		}
		return oldConfigHome;
	}
	
//	경로 map을 가져오기 위한 추상메소드
	protected abstract Map<String, String> getPathMap();
	
//	소스가 될 production의 버전을 완전체로 가져온다.
	public String getSrcFullVer() {
		// With the defaults below this gives "5 fix #28". A subclass that overrides either part
		// changes the result.
		return getSrcMajorVer() + " " + getSrcMinorVer();
	}

//	타겟이 될 production의 주 버전을 가져온다.
	public String getTargetMajorVer() {
		return "6";
	}

	public String getTargetMinorVer() {
		return "fix #6";
	}
	
	public String getTargetFullVer() {
		// With the defaults this gives "6 fix #6".
		return getTargetMajorVer() + " " + getTargetMinorVer();
	}
	
	public String getSrcMajorVer() {
		return "5";
	}

	public String getSrcMinorVer() {
		return "fix #28";
	}

	public PrintStream getLogger() {
		return logger;
	}
	
	public String getSourcePath() {
		return this.sourcePath;
	}
	
	public String getTargetPath() {
		return this.targetPath;
	}

	public UpgradeType getType() {
		return type;
	}

	public void setType(UpgradeType type) {
		this.type = type;
	}

	public boolean isSetAppCompile() {
		// Boolean.valueOf returns true only for "true" in any case, so a missing key or any other
		// text counts as false.
		return Boolean.valueOf(properties.getProperty("jeus.app.appcompile"));
	}

	public String isBackupServerConf() {
		// Returns the raw stored text, or null when the backup key was never set, not a boolean.
		return properties.getProperty(PropertyKey.BACKUP); 
	}
	
	public void reportMessage(String level, String message) {
		// The level string is turned into a ReportLevel before logging.
		ReportManager.log(ReportLevel.fromValue(level), message);
	}

	protected boolean askOverwrite() {
		// The reader is not closed, so System.in stays open for later prompts.
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// The prompt repeats until the answer is "y" or "n" in any case. End of input (null)
		// returns false, so a non-interactive run falls back to backup instead of overwriting.
		while (true) {
			System.out.print("overwrite(y) or backup(n)? ");
			try {
				line = reader.readLine();
			} catch (IOException e) {
				// A read failure is logged as a warning and then treated like end of input, which
				// leads to the false answer below.
				ReportManager.log(ReportLevel.WARNING, "failed to read the input message and do not overwrite any file", e);
				line = null;
			}
			if (line == null || line.equalsIgnoreCase("n")) {
				return false;
			}
			if (line.equalsIgnoreCase("y")) {
				return true;
			}
		}
	}
}
