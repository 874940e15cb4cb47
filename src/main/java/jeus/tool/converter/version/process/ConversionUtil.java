package jeus.tool.converter.version.process;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.common.JeusFileNameFilter;
import jeus.tool.converter.version.XMLVersionConverter;

public class ConversionUtil {
	
	private static String FS = System.getProperty("file.separator");
	
	private static String CONFIG_DIR = WIOParameters.CONFIG_DIR;
	
	static String PACKAGE_PREFIX = "jeus.xml.binding.jeusDD";

	/*
	 * 특정엔진 타입 XML이 있는 엔진의 경로 얻기 engineType - constant값으로 입력한다.
	 */
	public static File[] getOldEngineDirs(int engineType) {

		File[] engineDirs = null;
		
		File nodeConfigDir = new File(
				XMLVersionConverter.JEUS4_HOME 
				+ FS + "config" + FS
				+ ProcessConversion.NODE_NAME + FS);
		
		int index = 0;
		File[] engineDirList = nodeConfigDir.listFiles(new JeusFileNameFilter(
				engineType, ProcessConversion.NODE_NAME));
		// Sized for every listed entry; only directories are kept, so the filled prefix is copied
		// into an exact-size array below. Three entries with one plain file give a result of
		// length 2.
		File[] temp = new File[engineDirList == null ? 0 : engineDirList.length];
		if (engineDirList != null) {
			for (int k = 0; k < engineDirList.length; k++) {
				File engineDir = engineDirList[k];
				if (engineDir.isDirectory())
					temp[index++] = engineDir;
			}
			engineDirs = new File[index];
			for (int i = 0; i < index; i++)
				engineDirs[i] = temp[i];
		}
		// Null when the node config directory cannot be listed (missing or not a directory); an
		// empty array when it exists but holds no matching engine directory.
		return engineDirs;
	}

	public static String[] getOldEngineXMLPaths(int engineType, File[] engineDirs) {
		
		// A null engineDirs yields an empty array, never null, so callers can take its length
		// without checking.
		String[] engineDirPath = new String[engineDirs == null ? 0 : engineDirs.length];

		if (engineDirs != null) {
			for (int k = 0; k < engineDirs.length; k++)
				engineDirPath[k] = getOldPath(engineType, engineDirs[k].getName(), null);
		}
		return engineDirPath;
	}
	
	/** 
	 * 이전 버전의 XML file의 경로를 unix나 윈도우의 구분자로 바꿔서 return한다.
	 * @param docType - jeus Deploy descriptor 종류
	 */
	public static String getOldPath(int docType, String engineName,
			String fileName) {
		if (docType == XMLVersionConverter.JEUS_CONFIG)
			return XMLVersionConverter.JEUS4_HOME	+ FS + "config" + FS + 
			ProcessConversion.NODE_NAME + FS + "JEUSMain.xml";
		else if (docType == XMLVersionConverter.EJB_MAIN)
			return XMLVersionConverter.JEUS4_HOME + FS	+ "config" + FS + 
			ProcessConversion.NODE_NAME + FS + engineName + FS + "EJBMain.xml";
		else if (docType == XMLVersionConverter.WEB_MAIN)
			return XMLVersionConverter.JEUS4_HOME + FS	+ "config" + FS + 
			ProcessConversion.NODE_NAME + FS + engineName + FS + "WEBMain.xml";
		else if (docType == XMLVersionConverter.JMS_MAIN)
			return XMLVersionConverter.JEUS4_HOME + FS	+ "config" + FS + 
			ProcessConversion.NODE_NAME + FS + engineName + FS + "JMSMain.xml";
		else if (docType == XMLVersionConverter.REALM_MAIN)
			return XMLVersionConverter.JEUS4_HOME + FS + "config" + FS
					+ ProcessConversion.NODE_NAME + FS + "file-realm.xml";
		else if (docType == XMLVersionConverter.JEUS_EJB_DD)
			return XMLVersionConverter.JEUS4_HOME + FS	+ "config" + FS + 
			ProcessConversion.NODE_NAME + FS + engineName + FS + fileName;
		else if (docType == XMLVersionConverter.JEUS_WEB_DD)
			return XMLVersionConverter.JEUS4_HOME + FS + "config" + FS + 
			ProcessConversion.NODE_NAME + FS + engineName + FS + fileName;
		else if (docType == XMLVersionConverter.JEUS_CLIENT_DD)
			/*TODO target 상의 필요*/;
		// Reached for JEUS_CLIENT_DD and for any unknown docType; callers get this literal instead
		// of null and would go on to open a file by that name.
		return "not_defined";
	}
	
	
	/** 
	 * 새 버전의 XML file의 경로를 unix나 윈도우의 구분자로 바꿔서 return한다.
	 * @param docType - jeus Deploy descriptor 종류
	 */
	public static String getNewPath(int docType, String engineName,
			String fileName) {
		if (docType == XMLVersionConverter.JEUS_CONFIG)
			return CONFIG_DIR + FS + ProcessConversion.NODE_NAME + FS + "JEUSMain.xml";
		else if (docType == XMLVersionConverter.EJB_MAIN)
			return CONFIG_DIR + FS
					+ ProcessConversion.NODE_NAME + FS
					+ engineName + FS
					+ "EJBMain.xml";
		else if (docType == XMLVersionConverter.WEB_MAIN)
			return CONFIG_DIR + FS
					+ ProcessConversion.NODE_NAME + FS + engineName
					+ FS + "WEBMain.xml";
		else if (docType == XMLVersionConverter.JMS_MAIN)
			return CONFIG_DIR + FS
					+ ProcessConversion.NODE_NAME + FS
					+ engineName + FS
					+ "JMSMain.xml";
		else if (docType == XMLVersionConverter.REALM_MAIN)
			return CONFIG_DIR + FS	+ ProcessConversion.NODE_NAME + FS 
			+ "security" + FS + "SYSTEM_DOMAIN" + FS + "accounts.xml";
		else if (docType == XMLVersionConverter.JEUS_EJB_DD)
			return CONFIG_DIR + FS + ProcessConversion.NODE_NAME + FS
					+ engineName + FS + fileName;
		else if (docType == XMLVersionConverter.JEUS_WEB_DD)
			return CONFIG_DIR + FS + ProcessConversion.NODE_NAME + FS
					+ engineName + FS + fileName;
		else if (docType == XMLVersionConverter.JEUS_CLIENT_DD)
			/*TODO targetPath 상의 필요*/;
		// Same fallback as getOldPath: unknown types and JEUS_CLIENT_DD return this literal rather
		// than null.
		return "not_defined";
	}
	
	

	/**
	 * jeusMain에 있는 모든 xml을 읽어서 XMLTree로 만들어 준다.
	 * 
	 * @param engineSourcePaths -엔진들의 경로
	 * @param engineMainConverter -Converter object
	 * @param xmlTrees -XMLTree obj
	 * @return count -XMLTree object의 총 count
	 * @throws Exception -Exception
	 */
	public static int getEngineXMLTrees(String[] engineSourcePaths,
			XMLConverter engineMainConverter, File[] engineDirs,
			XMLTree[] xmlTrees, int count) throws Exception {

		boolean validate = WIOParameters.XML_VALIDATION;

		XMLUtil xmlUtil = new XMLUtil();

		// engineSourcePaths and engineDirs are read in step by index, so both must come from the
		// same engine directory array, in the same order and of the same length.
		for (int k = 0; k < engineSourcePaths.length; k++) {

			File engineXmlFile = new File(engineSourcePaths[k]);

			// The stream is closed once the file is parsed, also when parsing fails.
			InputStream is = new FileInputStream(engineXmlFile);

			try {
				xmlTrees[count] = xmlUtil.process(is, validate, engineMainConverter
						.getPublicID(), engineMainConverter.getSystemID(),
						engineMainConverter.getType());
			} finally {
				is.close();
			}
			xmlTrees[count]
					.setNodeName(ProcessConversion.NODE_NAME);
			// count is advanced after each tree is stored, so the returned value is the next free
			// slot; xmlTrees must have room for count plus engineSourcePaths.length.
			xmlTrees[count++].setEngineName(engineDirs[k].getName());
		}
		return count;
	}
}
