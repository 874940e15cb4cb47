/*
 * Static helpers for an upgrade converter that reads an old server home and writes a new one,
 * where every path is built as home/config/node/engine under the platform file separator. Callers
 * get engine directories from getOldEngineDirs or getNewEngineDirs, and the XML path builders map
 * each directory to a document path through getOldPath or getNewPath. getXMLTree parses a document
 * and tags it with engine and node names that getEngineNameFromPath and getNodeNameFromPath derive
 * from the path alone. The rest copies, deletes and backup-names files, loads properties, and
 * infers an application's conversion type from its archive, with failures logged through
 * ReportManager.
 */
package jeus.tool.converter.upgrade.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.enterprise.deploy.shared.ModuleType;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.archivist.ArchiveHelper;
import jeus.deploy.archivist.FileArchive;
import jeus.deploy.archivist.JarArchiveFactory;
import jeus.deploy.util.ModuleTypeResolver;
import jeus.ejb.util.MethodConvertor;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.upgrade.jeus4.type.ConversionType;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.util.properties.JeusNetPropertyValues;

public class UpgradeUtil {
	/**
	 * Read from the file.separator system property; every path built or split here uses it, so old
	 * and new paths must use the running platform's separator.
	 */
	public static String FS = System.getProperty("file.separator");

	static String PACKAGE_PREFIX = "jeus.xml.binding.jeusDD";

	/**
	 * The node-level JEUS_MAIN and SECURITY documents sit directly in the node config directory,
	 * so that directory alone is returned; other types list the node directory through
	 * JeusFileNameFilter and keep only directories. Type checks ignore case, and a null engineType
	 * throws NullPointerException.
	 */
	public static File[] getOldEngineDirs(String oldHome, String nodeName,
			String engineType) {
		File nodeConfigDir = new File(oldHome + FS + "config" + FS + nodeName
				+ FS);

		// A missing node directory gives an empty array, so callers loop zero times instead of
		// failing.
		if (!nodeConfigDir.exists())
			return new File[] {};

		if (engineType.equalsIgnoreCase(ConversionType.JEUS_MAIN)
				|| engineType.equalsIgnoreCase(ConversionType.SECURITY)) {
			return new File[] { nodeConfigDir };
		} else {
			int index = 0;
			File[] engineDirList = nodeConfigDir.listFiles(new JeusFileNameFilter(
					engineType, nodeName));

			// listFiles returns null when the path can't be read as a directory.
			if (engineDirList == null)
				return new File[] {};

			// Sized to the full listing; a non-directory match is skipped and the array is cut to
			// the directories found, so it holds no null slot.
			File[] engineDirs = new File[engineDirList.length];

			for (File engineDir : engineDirList) {
				if (engineDir.isDirectory()) {
					engineDirs[index++] = engineDir;
				}
			}

			return Arrays.copyOf(engineDirs, index);
		}
	}

	/**
	 * Same order as getOldEngineDirs, one absolute path per directory.
	 */
	public static String[] getOldEngineDirPathes(String oldHome,
			String nodeName, String engineType) {
		File[] engineDirs = getOldEngineDirs(oldHome, nodeName, engineType);
		if (engineDirs == null)
			return new String[] {};

		String[] engineDirPathes = new String[engineDirs.length];
		for (int i = 0; i < engineDirs.length; i++) {
			engineDirPathes[i] = engineDirs[i].getAbsolutePath();
		}
		return engineDirPathes;
	}

	/**
	 * getOldPath gets a null file name here, so entries can be null for types it has no fixed file
	 * for, such as the client descriptor type.
	 */
	public static String[] getOldEngineXMLPaths(String oldHome, String nodeName,
			String engineType) {
		File[] engineDirs = getOldEngineDirs(oldHome, nodeName, engineType);
		if (engineDirs == null)
			return new String[] {};
		String[] engineXMLPaths = new String[engineDirs.length];

		for (int k = 0; k < engineDirs.length; k++) {
			// Each path is built from the engine directory's absolute path.
			engineXMLPaths[k] = getOldPath(engineDirs[k].getAbsolutePath(), null,
					engineType);
		}

		return engineXMLPaths;
	}

	/**
	 * Maps the document type, ignoring case, to a fixed file name inside enginePath; the EJB and
	 * web descriptor types append the caller's fileName instead, and the client descriptor type or
	 * any unknown type gives null. Example: ("/e", null, EJB_MAIN) gives "/e" + FS +
	 * "EJBMain.xml".
	 */
	public static String getOldPath(String enginePath, String fileName,
			String docType) {
		if (docType.equalsIgnoreCase(ConversionType.JEUS_MAIN)) {
			return enginePath + FS + "JEUSMain.xml";
		} else if (docType.equalsIgnoreCase(ConversionType.EJB_MAIN)) {
			return enginePath + FS + "EJBMain.xml";
		} else if (docType.equalsIgnoreCase(ConversionType.WEB_MAIN)) {
			return enginePath + FS + "WEBMain.xml";
		} else if (docType.equalsIgnoreCase(ConversionType.JMS_MAIN)) {
			return enginePath + FS + "JMSMain.xml";
		} else if (docType.equalsIgnoreCase(ConversionType.SECURITY)) {
			return enginePath + FS + "file-realm.xml";
		} else if (docType.equalsIgnoreCase(ConversionType.JEUS_EJB_DD)) {
			return enginePath + FS + fileName;
		} else if (docType.equalsIgnoreCase(ConversionType.JEUS_WEB_DD)) {
			return enginePath + FS + fileName;
		}  else if (docType.equalsIgnoreCase(ConversionType.JEUS_CLIENT_DD)) {
			return null;
		}
		return null;
	}

	/**
	 * Unlike the old-home lookup, node-level types return the node directory without checking it
	 * exists, and for other types the directory is created first so the listing can run; a freshly
	 * created directory yields an empty array.
	 */
	public static File[] getNewEngineDirs(String newHome, String nodeName,
			String engineType) {
		File nodeConfigDir = new File(newHome + FS + "config" + FS + nodeName
				+ FS);
		if (engineType.equalsIgnoreCase(ConversionType.JEUS_MAIN)
				|| engineType.equalsIgnoreCase(ConversionType.SECURITY_ACCOUNT)
				|| engineType.equalsIgnoreCase(ConversionType.SECURITY_POLICY)) {
			return new File[] { nodeConfigDir };
		} else {
			if (!nodeConfigDir.exists())
				nodeConfigDir.mkdirs();

			int index = 0;
			File[] engineDirList = nodeConfigDir.listFiles(new JeusFileNameFilter(
					engineType, nodeName));

			if (engineDirList == null)
				return new File[] {};

			// Sized to every filtered entry and cut to the directories found, so plain files that
			// match leave no null slot.
			File[] engineDirs = new File[engineDirList.length];

			for (File engineDir : engineDirList) {
				if (engineDir.isDirectory()) {
					engineDirs[index++] = engineDir;
				}
			}

			return Arrays.copyOf(engineDirs, index);
		}
	}

	public static String[] getNewEngineXMLPaths(String newHome, String nodeName,
			String engineType) {
		File[] engineDirs = getNewEngineDirs(newHome, nodeName, engineType);
		if (engineDirs == null)
			return new String[] {};
		String[] engineXMLPaths = new String[engineDirs.length];

		for (int k = 0; k < engineDirs.length; k++) {
			engineXMLPaths[k] = getNewPath(engineDirs[k].getAbsolutePath(),
					null, engineType);
		}

		return engineXMLPaths;
	}

	/**
	 * Account and policy documents live two levels further down: engine path "/n" with
	 * SECURITY_POLICY gives "/n/security/SYSTEM_DOMAIN/policies.xml" (with FS as separator).
	 */
	public static String getNewPath(String enginePath, String fileName,
			String docType) {
		if (docType.equalsIgnoreCase(ConversionType.JEUS_MAIN)) {
			return enginePath + FS + "JEUSMain.xml";
		} else if (docType.equalsIgnoreCase(ConversionType.EJB_MAIN)) {
			return enginePath + FS + "EJBMain.xml";
		} else if (docType.equalsIgnoreCase(ConversionType.WEB_MAIN)) {
			return enginePath + FS + "WEBMain.xml";
		} else if (docType.equalsIgnoreCase(ConversionType.JMS_MAIN)) {
			return enginePath + FS + "JMSMain.xml";
		} else if (docType.equalsIgnoreCase(ConversionType.SECURITY_ACCOUNT)) {
			return enginePath + FS + "security" + FS + "SYSTEM_DOMAIN" + FS
					+ "accounts.xml";
		} else if (docType.equalsIgnoreCase(ConversionType.SECURITY_POLICY)) {
			return enginePath + FS + "security" + FS + "SYSTEM_DOMAIN" + FS
					+ "policies.xml";
		} else if (docType.equalsIgnoreCase(ConversionType.JEUS_EJB_DD)) {
			return enginePath + FS + fileName;
		} else if (docType.equalsIgnoreCase(ConversionType.JEUS_WEB_DD)) {
			return enginePath + FS + fileName;
		} else if (docType.equalsIgnoreCase(ConversionType.JEUS_CLIENT_DD)) {
			return null;
		}
		return null;
	}

	/**
	 * JEUSMain.xml is the node-level document, so it has no engine name and null is returned. A
	 * ".xml" path must contain FS, or lastIndexOf gives -1 and substring throws.
	 */
	public static String getEngineNameFromPath(String path) {
		if (path.trim().endsWith("JEUSMain.xml")) return null;

		String tmpPath;
		if (path.endsWith(".xml")) {
			tmpPath = path.substring(0, path.lastIndexOf(FS));
		}
		else if (path.endsWith(FS)) {
			// The whole path is kept; File normalization drops the trailing separator, so getName
			// still yields the last directory.
			tmpPath = path.substring(0, path.length());
		}
		else {
			tmpPath = path;
		}

		File tmpFile = new File(tmpPath);
		return tmpFile.getName();
	}

	/**
	 * For JEUSMain.xml the node name is its parent directory's name; otherwise the engine name
	 * loses its last two underscore-separated parts, so "my_node_x_y" gives "my_node", while a
	 * name with fewer than two underscores gives null.
	 */
	public static String getNodeNameFromPath(String path) {
		if (path.trim().endsWith("JEUSMain.xml")) {
			String tmpPath = path.substring(0, path.lastIndexOf(FS));
			File tmpFile = new File(tmpPath);

			return tmpFile.getName();
		}

		String engineName = getEngineNameFromPath(path);
		String nodeName= null;
		int index = engineName.lastIndexOf('_');

		if (index != -1) {
			String temp = engineName.substring(0, index);
			index = temp.lastIndexOf('_');
			if (index != -1) {
				nodeName = temp.substring(0, index);
			}
		}

		return nodeName;
	}

	/**
	 * Validation follows the global WIOParameters.XML_VALIDATION flag and type is passed through
	 * to XMLUtil.process; a missing file throws FileNotFoundException before parsing. For
	 * JEUSMain.xml the engine name set on the tree is null.
	 */
	public static XMLTree getXMLTree(String xmlPath, int type) throws Exception {
		boolean validate = WIOParameters.XML_VALIDATION;
		XMLUtil xmlUtil = new XMLUtil();

		File xmlFile = new File(xmlPath);
		InputStream is = new FileInputStream(xmlFile);
		XMLTree xmlTree = xmlUtil.process(is, validate, type);
		xmlTree.setEngineName(getEngineNameFromPath(xmlPath));
		xmlTree.setNodeName(getNodeNameFromPath(xmlPath));

		return xmlTree;
	}

	/**
	 * Old homes keep one key directory for all nodes, directly under config.
	 */
	public static String getOldSecurityKeyDir(String jeusOldHome) {
		return jeusOldHome + UpgradeUtil.FS + "config" + UpgradeUtil.FS
				+ "security";
	}

	/**
	 * Uses the local host's short name as the node, as getNodeName derives it.
	 */
	public static String getNewSecurityKeyDir(String jeusNewHome) {
		return getNewSecurityKeyDir(jeusNewHome, getNodeName());
	}

	public static String getNewSecurityKeyDir(String jeusNewHome, String nodeName) {
		return jeusNewHome + UpgradeUtil.FS + "config" + UpgradeUtil.FS
				+ nodeName + UpgradeUtil.FS + "security";
	}

	/**
	 * Returns null, not an empty Properties, when the file is missing, so callers must check; read
	 * errors propagate as IOException.
	 */
	public static Properties loadProps(String propPath) throws IOException {
		Properties props = null;

		File propFile = new File(propPath);
		if(propFile.exists()) {
			props = new Properties();
			props.load(new FileInputStream(propFile));
		}

		return props;
	}

	public static String getEnginePath(String jeusHome, String nodeName, String engineName) {
		return jeusHome + FS + "config" + FS + nodeName + FS
				+ engineName;
	}

	/**
	 * Copies the source file to the target path, creating the target's
	 * parent directories.
	 */
	public static boolean fileCopy(String sourcePath, String targetPath)
			throws IOException {
		boolean flag = true;

		File sourceFile = new File(sourcePath);
		if (!sourceFile.exists()) {
			ReportManager.log(ReportLevel.ERROR, sourcePath + " does not exist");
			return false;
		}

		// The target must contain File.separator, or lastIndexOf gives -1 and substring throws.
		File targetDir = new File(targetPath.substring(0, targetPath
				.lastIndexOf(File.separator)));
		// The mkdirs result is ignored; if the directory can't be made, opening the target throws
		// FileNotFoundException, which is logged and turns into a false return.
		targetDir.mkdirs();

		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(sourcePath);
			os = new FileOutputStream(targetPath);

			// Only FileNotFoundException is caught; other IOExceptions from the copy propagate
			// after the finally block closes the streams.
			ArchiveHelper.copy(is, os);
		} catch (FileNotFoundException e) {
			ReportManager.log(ReportLevel.ERROR, "Fail to find [" + sourcePath + "]", e);
			flag = false;
		} finally {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		}

		return flag;
	}

	/**
	 * conversion type pre inference
	 *
	 * @param appPath
	 *            application path
	 * @return the conversion type, "" if unknown, or null if the
	 *         application can't be read
	 */
	public static String resolveConversionTypeForApp(String appPath) {
		File appFile = new File(appPath);
		String conversionType = "";

		AbstractArchive archive;
		try {
			// A directory is read as an exploded archive and any other path as a packed one.
			if (appFile.isDirectory()) {
				archive = new FileArchive(appFile.getAbsolutePath());
			} else {
				archive = JarArchiveFactory.openArchiveStatic(appFile);
			}
		} catch (IOException ioe) {
			ReportManager.log(ReportLevel.ERROR, "Can't open the [ "
							+ appFile.getAbsolutePath() + " ] file. ", ioe);
			return null;
		}

		ModuleType moduleType;
		try {
			moduleType = ModuleTypeResolver.getModuleType(archive, 99);
		} catch (IOException ioe) {
			ReportManager.log(ReportLevel.ERROR,
					"Can't resolve the module type of [ "
							+ archive.getArchiveUrl() + " ] file. ", ioe);
			return null;
		}
		// An unresolved module, or a type not listed below, leaves the empty string; EAR maps to
		// EAR, WAR to SERVLET, EJB to EJB, CAR to CLIENT and RAR to CONNECTOR.
		if (moduleType == null) {
			conversionType = "";
		} else if (moduleType == ModuleType.EAR) {
			conversionType = ConversionType.EAR;
		} else if (moduleType == ModuleType.WAR) {
			conversionType = ConversionType.SERVLET;
		} else if (moduleType == ModuleType.EJB) {
			conversionType = ConversionType.EJB;
		} else if (moduleType == ModuleType.CAR) {
			conversionType = ConversionType.CLIENT;
		} else if (moduleType == ModuleType.RAR) {
			conversionType = ConversionType.CONNECTOR;
		}

		return conversionType;
	}

	/**
	 * StringTokenizer treats each character of seperator as a delimiter and skips empty tokens, so
	 * "a;;b" with ";" gives ["a", "b"]. Null input or input made only of delimiters gives null,
	 * not an empty array.
	 */
	public static String[] readPath(String paths, String seperator) {
		if (paths == null)
			return null;

		String token;
		List<String> pathList = new ArrayList<String>();

		StringTokenizer stk = new StringTokenizer(paths, seperator);
		while (stk.hasMoreTokens()) {
			token = stk.nextToken();
			pathList.add(token);
		}
		if (pathList.size() == 0) {
			return null;
		}

		String[] pathArray = new String[pathList.size()];
		for (int i = 0; i < pathList.size(); i++) {
			pathArray[i] = pathList.get(i);
		}

		return pathArray;
	}

	/**
	 * Keeps the host name up to its first dot, so "alpha.beta.gamma" gives "alpha"; a name
	 * starting with a dot is kept whole because index must be above zero, and null stays null.
	 */
	public static String getNodeName() {
		String nodeName = JeusNetPropertyValues.LOCAL_FULL_HOSTNAME;
		if (nodeName != null) {
			int index = nodeName.indexOf('.');
			if (index > 0) {
				nodeName = nodeName.substring(0, index);
			}
		}

		return nodeName;
	}

	/**
	 * Joins the slash-stripped bean name and module name with "_", turns '.' and '-' into '_' and
	 * adds "HomeImpl", so bean "Foo" in module "m-1.jar" gives "Foo_m_1_jarHomeImpl". With
	 * caseSensitive, the qualified name's hash masked to non-negative is appended, so no minus
	 * sign enters the class name.
	 */
	public String getImplName(String packageName, String beanName, String moduleName,
			String type, boolean caseSensitive) {
		String name = (MethodConvertor.removeSlash(beanName) + "_" + moduleName).
			replace('.', '_').replace('-', '_') + "HomeImpl";
		if (caseSensitive) {
			name += ((packageName + "." + name).hashCode() & 0x7fffffff);
		}
		return packageName + "." + name;
	}

	public static String getAvailableTargetName(String targetPath) {
		return getAvailableTargetName(new File(targetPath));
	}

	/**
	 * An absent target is returned as is; otherwise "_backup", then "_backup1", "_backup2" and so
	 * on are tried, so with "/t/app" and "/t/app_backup" present the result is "/t/app_backup1".
	 */
	public static String getAvailableTargetName(File targetFile) {
		if (!targetFile.exists())
			return targetFile.getAbsolutePath();

		String parent = targetFile.getParent();
		String fileName = targetFile.getName();

		File target = new File(parent + FS + fileName + "_backup");
		int i = 0;
		while (true) {
			if (target.exists()) {
				target = new File(parent + FS + fileName + "_backup" + (++i));
			} else {
				return target.getAbsolutePath();
			}
		}
	}

	/**
	 * delete file or directory
	 *
	 * @param destFile
	 *            target File
	 * @return whether success is fail (If directory deletion fails, partially
	 *         deleted.)
	 */
	public static boolean deleteFileOrDir(File destFile) {
		// A missing target counts as already deleted.
		if (!destFile.exists()) {
			return true;
		}

		if (destFile.isFile()) {
			return destFile.delete();
		}

		File[] childsFiles = destFile.listFiles();
		// When the listing fails or is empty, the directory itself is deleted directly.
		if (childsFiles == null || childsFiles.length == 0) {
			return destFile.delete();
		}

		// Children are deleted depth-first; the first failure is logged and stops the walk,
		// leaving later children and this directory in place.
		for (int i = 0; i < childsFiles.length; i++) {
			if (!deleteFileOrDir(childsFiles[i])) {
				ReportManager
						.log(ReportLevel.ERROR,
								"File "
										+ childsFiles[i].getPath()
										+ " deleting failed. Maybe other process use this file or directory.");
				return false;
			}
		}

		return destFile.delete();
	}
	
	public static void deleteOldGeneratedFiles(String workingSpacePath) throws IOException {
		FileArchive archive = new FileArchive(workingSpacePath);
		
		// The match below splits on '/', so entry names are taken in that form:
		// "pkg/FooHomeImpl123.class" is deleted, "pkg/Impl/Bar.class" is kept.
		Enumeration e = archive.entries();
		
		while(e.hasMoreElements()) {
			String entryName = e.nextElement().toString();
			
			// Only class files whose own name ends in these fragments (an Impl may carry a hash
			// suffix) are deleted; folder names and other files are kept.
			boolean toBeDeleted = entryName.matches("(.*/)?[^/]*(Stub|Skel|Impl\\d*)\\.class");
			
			if(toBeDeleted)
				archive.deleteEntry(entryName);
		}
	}
}
