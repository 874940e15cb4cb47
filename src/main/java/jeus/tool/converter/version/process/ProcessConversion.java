/*
 * Converts the old-version configuration files of the local node into new-version files.
 * convertAll first sets NODE_NAME from the short local host name and collects the EJB, WEB and JMS
 * engine directories, because every path built by ConversionUtil depends on them. It then converts
 * JEUSMain.xml together with all engine main files into one document, then the file realm, then
 * each engine's main file on its own. Converter classes are loaded by reflection from
 * converter_name, indexed by the XMLVersionConverter document-type constants. convertJeusDD
 * separately converts module deployment descriptors found in META-INF or WEB-INF.
 */
package jeus.tool.converter.version.process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.common.ModuleConversion;
import jeus.tool.converter.version.XMLVersionConverter;
import jeus.tool.converter.version.desctojaxb.FileRealmJaxbConverter;
import jeus.util.JeusException;
import jeus.util.file.FileUtils;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_Converter;
import jeus.util.properties.JeusNetPropertyValues;

public class ProcessConversion extends ModuleConversion {

	private static String FS = System.getProperty("file.separator");

	/**
	 * Joined with an entry of converter_name to form the fully qualified class name passed to
	 * Class.forName.
	 */
	private static String CONVERTER_PACKAGE_PREFIX = "jeus.tool.converter.version.desctojaxb.";
	
	/**
	 * 이전 버전 DD에 대응하는 XMLConverter의 이름들
	 */
	private static String[] converter_name = { 
		"JeusMainJaxbConverter",
			"EJBMainJaxbConverter", "WEBMainJaxbConverter",
			"JMSMainJaxbConverter",	"FileRealmConverter", "EJBDDJaxbConverter",
			"WEBDDJaxbConverter", "ClientDDJaxbConverter" };

	/**
	 * xml node name
	 */
	public static String NODE_NAME = null;

	/**
	 * jeus main jaxb object
	 */
	private static Object jeusMainJaxb = null;
	
	/**
	 * Engine directories found by convertAll; each is null when the node config directory cannot
	 * be listed, and they must be set before processJeusMain, convertJeusMain or convertEngineDir
	 * run.
	 */
	private File[] ejbEngineDirs;
	private File[] webEngineDirs;
	private File[] jmsEngineDirs;
	
    private static final Logger logger = JeusLogger.getLogger("jeus.converter");
	
	public void convertAll() throws JeusException {
		try {
			String localhost = JeusNetPropertyValues.LOCAL_FULL_HOSTNAME;
			// Only the part before the first dot is kept, so "node1.corp.local" gives index 5 and
			// NODE_NAME "node1"; a name with no dot, or starting with one, is used whole.
			int index = localhost.indexOf('.');
			if (index > 0)
				localhost = localhost.substring(0, index);
			NODE_NAME = localhost;
		} catch (Exception e) {
			throw new JeusException("Getting local host name is failed", e);
		}
		
		ejbEngineDirs = ConversionUtil.getOldEngineDirs(XMLVersionConverter.EJB_MAIN);
		webEngineDirs = ConversionUtil.getOldEngineDirs(XMLVersionConverter.WEB_MAIN);
		jmsEngineDirs = ConversionUtil.getOldEngineDirs(XMLVersionConverter.JMS_MAIN);
		
		processJeusMain();
		
		// The realm paths use neither engine name nor file name, so both are passed as null.
		convertFTF(0, XMLVersionConverter.REALM_MAIN, null, null);   

        convertEngineDir(XMLVersionConverter.EJB_MAIN);	
		
		convertEngineDir(XMLVersionConverter.WEB_MAIN);
        
        convertEngineDir(XMLVersionConverter.JMS_MAIN);

	}
	
	/**
     * JeusMain.xml의 convert flow
     */
	public void processJeusMain()
	{
		// Each array is built from the matching engine directory array in the same order and
		// length, which ConversionUtil.getEngineXMLTrees relies on when it pairs a path with a
		// directory name by index.
		String[] ejbMainOldPaths = ConversionUtil.getOldEngineXMLPaths(XMLVersionConverter.EJB_MAIN, ejbEngineDirs);
		String[] webMainOldPaths = ConversionUtil.getOldEngineXMLPaths(XMLVersionConverter.WEB_MAIN, webEngineDirs);
		String[] jmsMainOldPaths = ConversionUtil.getOldEngineXMLPaths(XMLVersionConverter.JMS_MAIN, jmsEngineDirs);

		String jeusMain_OldPath = ConversionUtil.getOldPath(XMLVersionConverter.JEUS_CONFIG, null, null);
		String jeusMain_NewPath = ConversionUtil.getNewPath(XMLVersionConverter.JEUS_CONFIG, null, null);
		System.out.println("[NOTE] conversion started for : "+jeusMain_OldPath+" to "+jeusMain_NewPath);
		// A failure is printed and logged instead of thrown, so the realm and engine conversions
		// in convertAll still run.
		try{
			convertJeusMain(jeusMain_OldPath, jeusMain_NewPath, ejbMainOldPaths, webMainOldPaths, jmsMainOldPaths);
			System.out.println("Conversion Success\n");
		} catch (Exception e) {
			System.out.println("Conversion Fail");
			logger.log(Level.SEVERE, "detail : ", e);
		}
	}
	
	/**
	 * Parses JEUSMain.xml into the first tree slot, appends one tree per EJB, WEB and JMS engine
	 * main file, then lets the JEUSMain converter build a single JAXB object from all trees and
	 * marshals it to the target path.
	 */
	public void convertJeusMain(String jeusMainSourcePath,
			String jeusMainTargetPath, String[] ejbSourcePaths,
			String[] webSourcePaths, String[] jmsSourcePaths)
			throws JeusException {

		Class converterClass = null;

		XMLConverter jeusMainConverter = null;
		XMLConverter ejbMainConverter = null;
		XMLConverter webMainConverter = null;
		XMLConverter jmsMainConverter = null;

		try {
			// The document-type constants double as indexes into converter_name, so the array
			// order must match those constants.
			converterClass = Class.forName(CONVERTER_PACKAGE_PREFIX
					+ converter_name[XMLVersionConverter.JEUS_CONFIG]);
			jeusMainConverter = (XMLConverter) converterClass.newInstance();

			converterClass = Class.forName(CONVERTER_PACKAGE_PREFIX
					+ converter_name[XMLVersionConverter.EJB_MAIN]);
			ejbMainConverter = (XMLConverter) converterClass.newInstance();

			converterClass = Class.forName(CONVERTER_PACKAGE_PREFIX
					+ converter_name[XMLVersionConverter.WEB_MAIN]);
			webMainConverter = (XMLConverter) converterClass.newInstance();

			converterClass = Class.forName(CONVERTER_PACKAGE_PREFIX
					+ converter_name[XMLVersionConverter.JMS_MAIN]);
			jmsMainConverter = (XMLConverter) converterClass.newInstance();
		} catch (Exception e) {
			throw new JeusException("Getting converter class is failed", e);
		}

		// One slot for JEUSMain plus one per engine file; with two EJB engines, one WEB engine and
		// no JMS engine the array has 4 slots.
		XMLTree[] xmlTrees = new XMLTree[1 + ejbSourcePaths.length
				+ webSourcePaths.length + jmsSourcePaths.length];

		int count = 0;
		try {
			boolean validate = WIOParameters.XML_VALIDATION;
			XMLUtil xmlUtil = new XMLUtil();

			File jeusMainxmlFile = new File(jeusMainSourcePath);

			InputStream in = new FileInputStream(jeusMainxmlFile);
			try {
				xmlTrees[count++] = xmlUtil.process(in, validate, jeusMainConverter
						.getPublicID(), jeusMainConverter.getSystemID(),
						jeusMainConverter.getType());
			} finally {
				in.close();
			}
			
			// Each call returns the next free slot: after JEUSMain count is 1, two EJB files raise
			// it to 3, one WEB file to 4.
			count = ConversionUtil.getEngineXMLTrees(ejbSourcePaths, ejbMainConverter, ejbEngineDirs, xmlTrees, count);
			count = ConversionUtil.getEngineXMLTrees(webSourcePaths, webMainConverter, webEngineDirs, xmlTrees, count);
			count = ConversionUtil.getEngineXMLTrees(jmsSourcePaths, jmsMainConverter, jmsEngineDirs, xmlTrees, count);
			
		} catch (Exception e) {
			throw new JeusException("Getting xmlTree is failed", e);
		}

		// Slot 0 always holds the JEUSMain tree, so the merged document is only built when that
		// tree was produced.
		if (xmlTrees[0] == null)
			throw new JeusException(
					"Source Path doesn't contain old version xml");

		try {
			File targetFile = new File(jeusMainTargetPath);
			
			// The merged object is kept in the static jeusMainJaxb field as well as written out.
			jeusMainJaxb = jeusMainConverter.constructJAXBObject(xmlTrees);
			marshalDescriptor(jeusMainJaxb, ConversionUtil.PACKAGE_PREFIX, targetFile);
		} catch (Exception e) {
			throw new JeusException("Mashaling Jaxb Object is failed", e);
		}
	}
	
    /**
     * Builds the old and new paths for one document and converts it; errors are printed and
     * logged, so one failing engine does not stop the loop in convertEngineDir.
     */
    public void convertFTF(int versionType,
            int docType, String engineName, String fileName) {

    	String old_path = ConversionUtil.getOldPath(docType, engineName, fileName); 
		String new_path = ConversionUtil.getNewPath(docType, engineName, fileName);  
		System.out.println("[NOTE] conversion started for : "+old_path+" to "+new_path);
		try{
			doConvertDD(docType, old_path, new_path);
			System.out.println("Conversion Success \n");
		} catch (Exception e) {
			System.out.println("Conversion Fail");
			logger.log(Level.SEVERE, "detail : ", e);
		}
	}
	
	/**
	 * EJB, WEB, JMS엔진들의 경로를 얻은 후에 처리하는 부분..
	 * @param engineType -엔진의 종류
	 */
	private void convertEngineDir(int engineType)
	{
		File[] engineDirs = null;
		// Picks the directory array cached by convertAll for the given engine type; nothing is
		// done when it is null.
		if(engineType == XMLVersionConverter.EJB_MAIN)	engineDirs = ejbEngineDirs;
		else if(engineType == XMLVersionConverter.WEB_MAIN)		engineDirs = webEngineDirs;
		
		if(engineType == XMLVersionConverter.JMS_MAIN)		engineDirs = jmsEngineDirs;
		
		if(engineDirs == null)	return;
		
		for (int k = 0; k < engineDirs.length; k++)
			convertFTF(0,engineType, engineDirs[k].getName(), null);
	}

	/** 
	 * old version file XML을 new version XML file로 변환 
	 */
	public void doConvertDD(int docType, String sourcePath, String targetPath)
			throws Exception {

		// When no target is given, it is derived from the file-name part of sourcePath through
		// FileUtils.getAbsolutePath.
		if (targetPath == null) {
			String temp[] = FileUtils.separateDirAndFile(sourcePath);
			targetPath = FileUtils.getAbsolutePath(temp[1]);
		}

		// The realm file is handled apart because it produces two output files, accounts and
		// policies.
		if (docType == XMLVersionConverter.REALM_MAIN) {
			convertSecurity(sourcePath, targetPath);
			return;
		} 

		Class converterClass = null;
		XMLConverter sourceConverter = null;
		XMLTree xmlTree;
		try {
			// Loading or creating the converter fails with message _6105 carrying the document
			// type; parsing failures use _6106 with the source path and marshalling failures _6107
			// with the target path.
			converterClass = Class.forName(CONVERTER_PACKAGE_PREFIX + converter_name[docType]);
			sourceConverter = (XMLConverter) converterClass.newInstance();
			xmlTree = null;
		} catch (Exception e) {
			throw new JeusException(JeusMessage_Converter._6105, String.valueOf(docType), e);
		}
		
		try {
			File xmlFile = new File(sourcePath);
			InputStream in = new FileInputStream(xmlFile);
			XMLUtil xmlUtil = new XMLUtil();
			boolean validate = WIOParameters.XML_VALIDATION;
			xmlTree = xmlUtil.process(in, validate, sourceConverter
					.getPublicID(), sourceConverter.getSystemID(),
					sourceConverter.getType());
		} catch (Exception e) {
			throw new JeusException(JeusMessage_Converter._6106, sourcePath, e);
		}
		if (xmlTree == null)
			new Exception("Source Path doesn't contain old version xml");

		try {
			File targetFile = new File(targetPath);
			
			Object jaxbObject = sourceConverter.constructJAXBObject(xmlTree);
			marshalDescriptor(jaxbObject, ConversionUtil.PACKAGE_PREFIX, targetFile);
		} catch (Exception e) {
			throw new JeusException(JeusMessage_Converter._6107, targetPath, e);
		}
	}
	
	/**
	 * Parses the file realm, converts it into a Vector whose element 0 is the account object and
	 * element 1 the policy object, and writes accounts to targetPath and policies to policies.xml
	 * in the same directory.
	 */
	public static void convertSecurity(String sourcePath, String targetPath) throws JeusException {
		FileRealmJaxbConverter converter = new FileRealmJaxbConverter();
		InputStream in = null;
		try {
			in = new FileInputStream(sourcePath);
		} catch (FileNotFoundException e) {
			throw new JeusException("Fail to find " + sourcePath, e);
		}
		XMLTree xmlTree = null;
		XMLUtil xmlUtil = new XMLUtil();
		boolean validate = WIOParameters.XML_VALIDATION;
		
		Object valueConfig = null;
		try {
			xmlTree = xmlUtil.process(in, validate, 100);
		} catch (Exception e) {
			throw new JeusException(JeusMessage_Converter._6106, sourcePath);
		}
		try {
			valueConfig = converter.constructJAXBObject(xmlTree);
		} catch (Exception e) {
			throw new JeusException("Fail to convert " + sourcePath, e);
		}
		if (valueConfig == null)
			new Exception("XML File read error for " + sourcePath);
		
		Vector valueObject = null;
		try {
			valueObject = (Vector) valueConfig;
			Object accountObject, policyObject;
			accountObject = valueObject.get(0);
			policyObject = valueObject.get(1);
			
			File accountFile = new File(targetPath);
			String absolutePath = accountFile.getAbsolutePath();
			// Replaces the last path component, so ".../security/SYSTEM_DOMAIN/accounts.xml"
			// becomes ".../security/SYSTEM_DOMAIN/policies.xml".
			String policyPath = absolutePath.substring(0, 
					absolutePath.lastIndexOf(FS)) + FS + "policies.xml";
			File policyFile = new File(policyPath);
			marshalDescriptor(accountObject, ConversionUtil.PACKAGE_PREFIX, accountFile);
			marshalDescriptor(policyObject, ConversionUtil.PACKAGE_PREFIX, policyFile);
		} catch (Exception e) {
			throw new JeusException(JeusMessage_Converter._6107, targetPath, e);
		}
	}

	/**
	 * convert jeus specific deployment descriptors 
	 */
	@Override
	public void convertJeusDD(int moduleType, File workingSpace, String jarFileName) throws Exception {
		String JEUS_DD = null;
		
		File ddDir = null;
		int ddType = -1;

		// EJB modules use META-INF with jeus-ejb-dd and servlet modules use WEB-INF with
		// jeus-web-dd; any other module type is left unconverted.
		if (moduleType == EJB) {
			ddDir = new File(workingSpace.getAbsolutePath() + FS + "META-INF");
			JEUS_DD = "jeus-ejb-dd";
			ddType = XMLVersionConverter.JEUS_EJB_DD;
		} else if (moduleType == SERVLET) {
			ddDir = new File(workingSpace.getAbsolutePath() + FS + "WEB-INF");
			JEUS_DD = "jeus-web-dd";
			ddType = XMLVersionConverter.JEUS_WEB_DD;
		}  else
			return;
		
		// With an explicit descriptor path, only that file is converted into ddDir as JEUS_DD plus
		// ".xml"; a missing file is reported and the method returns.
		if (jeusDdPath != null) { // specified path of the jeus DD
			File jeusDdFile = new File(jeusDdPath);
			if (!jeusDdFile.exists()) {
				System.out.println("[ERROR] " + jeusDdPath + " does not exist.");
				return;
			}
			
			String targetPath = ddDir.getAbsolutePath() + FS + JEUS_DD + ".xml";
			
			doConvertDD(ddType, jeusDdPath, targetPath);
		
		} else { // convert jeus-ejb-dd{+_applicationName(If exists)}.xml or jeus-web-dd{+_moduleName(If exists)}.xml

			// Without an explicit path, every XML file in ddDir whose name starts with JEUS_DD is
			// converted.
			File[] fileList = ddDir.listFiles();
			
			if (fileList == null) {
				System.out.println("[ERROR] " + ddDir + " does not have any files.");
				return;
			}
			
			boolean isConvertedJeusDd = false;
			for (int i = 0; i < fileList.length; i++) {
				File file = fileList[i];
				
				// Check whether it is started with JEUS_DD.
				if (file.getName().endsWith(".xml") && file.getName().startsWith(JEUS_DD)) {
					
					String targetPath = file.getAbsolutePath();
					int fileNameLength = file.getName().length();
					String targetFileName = JEUS_DD + ".xml";

					// A longer name is cut off by its own length and replaced, so
					// ".../META-INF/jeus-ejb-dd_app.xml" (19 characters) becomes
					// ".../META-INF/jeus-ejb-dd.xml"; an exact "jeus-ejb-dd.xml" is converted in
					// place. Several matches all write the same target, so the last one listed
					// wins.
					if (fileNameLength > targetFileName.length())
						targetPath = targetPath.substring(0, targetPath.length() - fileNameLength) + targetFileName;
					
					doConvertDD(ddType, file.getAbsolutePath(), targetPath);
					isConvertedJeusDd = true;
				}	
			}
			
			// When nothing matched, the notice names the expected file built from the archive name
			// without extension, so "app.jar" gives "jeus-ejb-dd_app.xml".
			if (isConvertedJeusDd == false) {
				String moduleName = FileUtils.getFileNameWithoutExtension(jarFileName);
				
				String jeusDdName = JEUS_DD + "_" + moduleName + ".xml";
				System.out.println("[Notice] The [ " + jarFileName + " ] does not have the [ "
						+ jeusDdName + " ] file in the META-INF directory.");
			}
		}
	}
}
