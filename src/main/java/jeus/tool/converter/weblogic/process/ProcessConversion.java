package jeus.tool.converter.weblogic.process;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXBException;

import jeus.tool.common.WIOParameters;
import jeus.tool.converter.common.ModuleConversion;
import jeus.tool.converter.version.XMLVersionConverter;
import jeus.tool.converter.weblogic.descriptor.WLDomainConfigDescriptor;
import jeus.tool.converter.weblogic.desctojaxb.EJBDDJaxbConverter;
import jeus.tool.converter.weblogic.desctojaxb.JMSMainJaxbConverter;
import jeus.tool.converter.weblogic.desctojaxb.JeusMainJaxbConverter;
import jeus.tool.converter.weblogic.desctojaxb.WEBDDJaxbConverter;
import jeus.tool.converter.weblogic.desctojaxb.WEBMainJaxbConverter;
import jeus.util.JeusBootstrapProperties;
import jeus.util.JeusException;
import jeus.util.file.FileUtils;
import jeus.xml.binding.jeusDD.EjbEngineType;
import jeus.xml.binding.jeusDD.JmsServerType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.WebContainerType;

/**
 * Converts a WebLogic domain directory into JEUS engine directories and
 * converts the WebLogic deployment descriptors of EJB and web modules.
 */
public class ProcessConversion extends ModuleConversion {
	public static String JEUS_HOME = JeusBootstrapProperties.JEUS_HOME;
	public static WLDomainConfigDescriptor wlDomainInfo = null;
	public static boolean is_domain_info = false;
	
	
	private static String FS = System.getProperty("file.separator");
	public static String NODE_NAME = WIOParameters.HOST_NAME;
	public static String DOMAIN_DIR = "";
	
	/**
	 * DOMAIN_DIR must be set before getWLConfigInfo, which builds the config.xml path from it.
	 */
	public void convertDomainToJeus(String domainDIR) throws Exception{	
		if (domainDIR == null) {
            throw new JeusException("Domain Directory must be set");
        }
		
        if (JEUS_HOME == null) {
            throw new JeusException("JEUS HOME must be set");
        }
        
        DOMAIN_DIR = domainDIR;		
        
		//Check if JEUS-Manager is started on this node
		ConversionUtil.checkAliveNode(NODE_NAME);		
				
		//loaded configurations from config.xml
		ConversionUtil.getWLConfigInfo();
		
		//constructs servers XML as JAXBobject
		JeusMainJaxbConverter jeusMainCon = new JeusMainJaxbConverter();
		// wlDomainInfo is only filled by getWLConfigInfo above, so the domain name lookup below
		// needs that call first.
		jeusMainCon.constructJaxbObject();
		
		//Creation of directory for Engine
		String domainName = wlDomainInfo.getDomainName();
		createEngineDirectory(domainName);
		System.out.println("(step8)Engine Directory creation succesful");

		System.out.println("FINISH!!");
	}
	
	private void createEngineDirectory(String domainName) throws Exception{
		
		// All three engine directories are created even when the JMS or web descriptor ends up not
		// being written.
		String EJB_ENGINE_DIR = ConversionUtil.createEnginDir(domainName,"_ejb_");
		String WEB_ENGINE_DIR = ConversionUtil.createEnginDir(domainName,"_servlet_");		
		String JMS_ENGINE_DIR = ConversionUtil.createEnginDir(domainName, "_jms_");
		ObjectFactory fac = new ObjectFactory();
		
		//creates EJB main
		String EJB_MAIN_PATH = EJB_ENGINE_DIR + FS + "EJBMain.xml";
		ObjectFactory ejbMainFactory = new ObjectFactory();
		EjbEngineType ejbEngine = ejbMainFactory.createEjbEngineType();
		File ejbMainFile = new File(EJB_MAIN_PATH);		
		this.marshalDescriptor( 
				fac.createEjbEngine(ejbEngine), "jeus.xml.binding.jeusDD", ejbMainFile);
		
		//creates JMS main
		String JMS_MAIN_PATH = JMS_ENGINE_DIR + FS + "JMSMain.xml";
		JmsServerType jmsServer = JMSMainJaxbConverter.constructJaxbObject(wlDomainInfo);
		// A null result from a converter means no JMSMain.xml is written for this domain.
		if (jmsServer != null) {
			File jsmMainFile = new File(JMS_MAIN_PATH);
			ObjectFactory jmsFactory = new ObjectFactory();
			this.marshalDescriptor(jmsFactory.createJmsServer(jmsServer), "jeus.xml.binding.jeusDD", jsmMainFile);
		}
		
		//creates Servlet main
		String WEB_MAIN_PATH = WEB_ENGINE_DIR + FS + "WEBMain.xml";
		WebContainerType webContainer = WEBMainJaxbConverter.constructJaxbObject(domainName, wlDomainInfo);
		if (webContainer != null){
			File webMainFile = new File(WEB_MAIN_PATH);
			this.marshalDescriptor(fac.createWebContainer(webContainer), "jeus.xml.binding.jeusDD", webMainFile);
		}
	}
	
	/**
	 * An EAR's EJB and web modules are converted by this converter, each in place in the
	 * working space.
	 */
	@Override
	protected void convertEAR(File workingSpace) throws Exception {
		File[] modules = workingSpace.listFiles();
		for (int i = 0; i < modules.length; i++) {
			int type = XMLVersionConverter.resolveConversionTypeForApp(modules[i].getAbsolutePath());
			if (type == EJB || type == SERVLET)
				convertModule(type, modules[i].getAbsolutePath(), workingSpace.getAbsolutePath(), true);
		}
	}

	/**
	 * Converts every WebLogic descriptor found in the module's
	 * META-INF (EJB) or WEB-INF (web) directory.
	 */
	@Override
	public void convertJeusDD( 
			int moduleType, 	    // 2: EJB module, 3: web module
			File	workingSpace, // temp directory for converting 
			String  jarFileName	  // module archive or directory name
			                       ) 
	   throws JAXBException, IOException
	{
		File ddDir = null;
   		String WEBLOGIC_DD = null;
   		String ModuleExtension = null;
   		
		// Only EJB and SERVLET modules are handled; any other type leaves ddDir null, and
		// listFiles below then throws a NullPointerException.
		if(moduleType == EJB){
			ddDir =new  File( workingSpace.getAbsolutePath()
						             +FS+"META-INF" );  			
			WEBLOGIC_DD = "weblogic-ejb-jar.xml";
			ModuleExtension = ".jar";
			
		}else if(moduleType == SERVLET){
			ddDir = new File( workingSpace.getAbsolutePath()
								 +FS+"WEB-INF" );			
			WEBLOGIC_DD = "weblogic.xml";
			ModuleExtension = ".war";
		}
   		
   		
		// listFiles returns null when the directory is missing or cannot be read, so such a module
		// is skipped with a message.
		File[] fileList = ddDir.listFiles();
   		if (fileList == null) {
   			System.out.println(ddDir + " does not have any files");
   			return;
   		}
		
   		
		for (int i = 0; i < fileList.length; i++) {
   			File file = fileList[i];		
			String ddFileName = file.getName();	
			
   			// Matches by prefix, so a name such as "weblogic.xml.bak" is converted too, and each
   			// matching file is converted on its own.
   			if ( ddFileName.startsWith(WEBLOGIC_DD) ) {
				String moduleName  = null;
				
				// Only the last occurrence of the extension is cut, e.g. "shop.war" gives "shop";
				// a name without it is taken whole as a directory name.
				int index = jarFileName.lastIndexOf(ModuleExtension);
				if (index != -1) {
					moduleName = jarFileName.substring(0, index);
				} else { // *** jarFile IS A DIRECTORY NAME
					moduleName = jarFileName;
				}
				// The converted descriptor is written next to the source file, in the same
				// META-INF or WEB-INF directory.
				String ddTargetDir = FileUtils.separateDirAndFile(file.getAbsolutePath())[0]; 
								
				doConvertJeusDD(moduleType, 
						        file.getAbsolutePath(),
						        ddTargetDir,
						        moduleName,
						        false // *** ddOnly
						        );				
	   			
   			}    			
	   		
   		}	
		
	}
	
	public String doConvertJeusDD(  
			int moduleType, 		
			String  inputFullPath,	// path of the WebLogic descriptor
			String  targetDir, 		// save to this directory temporal
			String  moduleName,     // module name
			boolean ddOnly
			) 
			throws JAXBException, IOException
	{		
		
		
		
		// With no target the current working directory is used.
		if (targetDir == null) {
			targetDir = (new File(".")).getAbsolutePath();
		}
		
		if(moduleType == EJB){
			EJBDDJaxbConverter con = new EJBDDJaxbConverter();
			return con.constructJaxbObject(inputFullPath, targetDir, moduleName, ddOnly);
		}else if(moduleType == SERVLET){
			WEBDDJaxbConverter con = new  WEBDDJaxbConverter();
			return con.constructJaxbObject(inputFullPath, targetDir, moduleName, ddOnly);
		}else{
			// Unknown module types are not converted and give null.
			return null;
		}

	}
	public void convertModuleDir(int type, String sourcePath,String moduleName, String targetPath ) throws java.io.IOException, javax.xml.bind.JAXBException{
		// Descriptors are converted in the source directory before the copy, so the target gets
		// the converted files.
		this.convertJeusDD(type, new File(sourcePath), moduleName);
		this.copyDirectory(sourcePath, targetPath);
	}
}
