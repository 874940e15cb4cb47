/*
 * Builds a JAXB ejb-engine descriptor from a parsed ejb-engine XMLTree. After checking the root,
 * it reads resolution and enable-user-notify, then builds active-management (with optional
 * email-notify through fillEmailNotify) and invoke-http objects only when those elements exist.
 * The per-instance ejbMainFactory is shared by constructJAXBObject and fillEmailNotify. The
 * finished type is wrapped through a fresh factory. enable-interop is only reported on the console
 * and the reverse conversion returns null.
 */
package jeus.tool.converter.version.desctojaxb;

import javax.xml.bind.JAXBException;

import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.util.message.JeusMessage_Converter;
import jeus.xml.binding.jeusDD.ActiveManagementType;
import jeus.xml.binding.jeusDD.EjbEngineType;
import jeus.xml.binding.jeusDD.InvokeHttpType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.SmtpSenderType;

public class EJBMainJaxbConverter extends XMLConverter  
{
	public static final String  EJB_MAIN_CONFIG = "ejb-engine";
	
	public static final String RESOLUTION = "resolution";	
	public static final String GC_LEVEL = "gc-level";
	public static final String MODULE_LIST = "module-list";
	public static final String FAST_DEPLOY = "fast-deploy";
	public static final String ENABLE_USER_NOTIFY = "enable-user-notify";
	public static final String WS_PORT = "ws-port";
	public static final String LOGGING = "system-log";
	public static final String USER_CLASSPATH = "user-class-path";
	public static final String ACTIVE_MANAGEMENT = "active-management";
	public static final String MAX_BLOCKED_THREAD = "max-blocked-thread";
	public static final String MAX_IDLE_TIME = "max-idle-time";
	public static final String ENABLE_INTEROP = "enable-interop";
	public static final String TARGET = "target";
	public static final String BUFFER_SIZE = "buffer-size";
	public static final String LEVEL = "level";
	
	public static final int DEFAULT_BUFFER_SIZE = 1024;
	public static final int FATAL_LEVEL = 0;
	public static final int NOTICE_LEVEL = 1;
	public static final int INFORMATION_LEVEL = 2;
	public static final int DEBUG_LEVEL = 3;
	
	public static final int DEFAULT_PORT = 9739;

	public static final String EMAIL_NOTIFICATION = "email-notify";
	public static final String EMAIL_SMTP_ADDRESS = "smtp-address";
	public static final String EMAIL_TO_ADDRESS = "to-address";
	public static final String EMAIL_FROM_ADDRESS = "from-address";
	public static final String EMAIL_CC_ADDRESS = "cc-address";
	public static final String EMAIL_BCC_ADDRESS = "bcc-address";
	
	public static final String INVOKE_HTTP = "invoke-http";
	public static final String URL = "url";
	public static final String HTTP_PORT = "http-port";
			
	/**
	 * Per-instance factory used for every child object; the root wrapping in constructJAXBObject
	 * uses a separate one.
	 */
	private ObjectFactory ejbMainFactory = new ObjectFactory();
	 
	
	@Override
	public int getType() {
		// The type code 2 is also the key passed to WIOParameters for the system and public IDs
		// below.
		return 2;
	}	
		
	@Override
	public String getSystemID() {
		return WIOParameters.getSystemID(2);
	}
	
	@Override
	public String getPublicID() {
		return WIOParameters.getPublicID(2);
	}

	
	@Override
	public Object constructJAXBObject(XMLTree xmlTree) throws JAXBException, XMLConverterException {
		EjbEngineType ejbEngine = ejbMainFactory.createEjbEngineType();		
		// A null tree or one whose root is not ejb-engine yields null rather than an exception.
		if(xmlTree == null) {
			return null;
		}
		
		if(xmlTree.getName().equals(EJB_MAIN_CONFIG)==false)
			return null;

		// value types: 0 int, 2 boolean, 3 long
		Integer resolution = ((Integer)
				ValidString.getProperTypeFromString(xmlTree,RESOLUTION, 0, false, "300000"));
		// resolution is read as an int (type 0) with "300000" passed as its default string, then
		// widened with a cast because the setter takes a long.
		if (resolution != null) {
			ejbEngine.setResolution((long)resolution.intValue());
		}
		
		Boolean enableUserNotify = ((Boolean)
				ValidString.getProperTypeFromString(xmlTree,ENABLE_USER_NOTIFY, 2, false, "false"));
		if (enableUserNotify != null) {
			ejbEngine.setEnableUserNotify(enableUserNotify.booleanValue());
		}
				
		XMLTree activeManageTree = xmlTree.getFirstElement(ACTIVE_MANAGEMENT);
		if(activeManageTree != null){
			ActiveManagementType activeManagement = ejbMainFactory.createActiveManagementType();
			// max-blocked-thread is read as an int with default "-1", while max-idle-time uses
			// type 3 (long) with default "300000".
			Integer maxBolckedThread = ((Integer)
					ValidString.getProperTypeFromString(activeManageTree,MAX_BLOCKED_THREAD, 0, false, "-1"));
			if (maxBolckedThread != null) {
				activeManagement.setMaxBlockedThread(maxBolckedThread.intValue());
			}
						
			Long maxIdleTime = ((Long)
					ValidString.getProperTypeFromString(activeManageTree,MAX_IDLE_TIME, 3, false, "300000"));						
			if (maxIdleTime != null) {
				activeManagement.setMaxIdleTime(maxIdleTime.longValue());
			}

			XMLTree emailTree = activeManageTree.getFirstElement(EMAIL_NOTIFICATION);
			if(emailTree != null){
				activeManagement.setEmailNotify(fillEmailNotify(emailTree));
			}
			// The active-management object is attached whenever the element exists, even if none
			// of its children set anything.
			ejbEngine.setActiveManagement(activeManagement);
		}
		
		Boolean enableInterop = ((Boolean)
				ValidString.getProperTypeFromString(xmlTree,ENABLE_INTEROP, 2, false, "false"));
		if (enableInterop != null) {
			// enable-interop is never copied into the descriptor; any non-null parsed value only
			// prints a reminder on standard output.
			System.out.println("===> you should set enable-interop by yourself");
		}

		
		XMLTree httpInvokeTree = xmlTree.getFirstElement(INVOKE_HTTP);
		if(httpInvokeTree != null){
			InvokeHttpType invokeHttp = ejbMainFactory.createInvokeHttpType();
			
			String url = XMLUtil.getSubtreeValue(httpInvokeTree, URL);
			// Inside invoke-http, url is mandatory and a missing or empty value aborts with
			// message _6001. http-port is read with the flag set to true and no default, and it is
			// set only when non-null.
			if (ValidString.notEmptyString(url) == false) {
				throw new XMLConverterException(JeusMessage_Converter._6001, URL);
			}
			invokeHttp.setUrl(url);
			
			Integer httpPort = ((Integer)
					ValidString.getProperTypeFromString(httpInvokeTree,HTTP_PORT, 0, true, null));
			if (httpPort != null) {
				invokeHttp.setHttpPort(httpPort.intValue());
			}
			ejbEngine.setInvokeHttp(invokeHttp);
		}
		
		ObjectFactory fac = new ObjectFactory();
		return fac.createEjbEngine(ejbEngine);  
	}
	
	public Object getUserObject(XMLTree xmlTree) throws XMLConverterException
	{
		return null;
	}
	   
	public XMLTree constructXMLTree(Object object)
	{   
		return null;
	}
	
	/**
	 * smtp-address, from-address and to-address are required and checked in that order, so the
	 * first missing one is the element named in the exception. cc-address and bcc-address are
	 * copied only when present.
	 */
	private SmtpSenderType fillEmailNotify(XMLTree emailTree) throws XMLConverterException, JAXBException
	{
		SmtpSenderType smtpHandler = ejbMainFactory.createSmtpSenderType();
		String smtp = XMLUtil.getSubtreeValue(emailTree, EMAIL_SMTP_ADDRESS);
		if (smtp == null) {
			throw new XMLConverterException(JeusMessage_Converter._6001, EMAIL_SMTP_ADDRESS);
		}
		smtpHandler.setSmtpHostAddress(smtp);
		
		String from = XMLUtil.getSubtreeValue(emailTree, EMAIL_FROM_ADDRESS);
		if (from == null) {
			throw new XMLConverterException(JeusMessage_Converter._6001, EMAIL_FROM_ADDRESS);
		}
		smtpHandler.setFromAddress(from);
		
		String to = XMLUtil.getSubtreeValue(emailTree, EMAIL_TO_ADDRESS);
		if (to == null) {
			throw new XMLConverterException(JeusMessage_Converter._6001, EMAIL_TO_ADDRESS);
		}
		smtpHandler.setToAddress(to);
		
		String cc = XMLUtil.getSubtreeValue(emailTree, EMAIL_CC_ADDRESS);
		if (cc != null) {
			smtpHandler.setCcAddress(cc);
		}
		
		String bcc = XMLUtil.getSubtreeValue(emailTree, EMAIL_BCC_ADDRESS);
		if (bcc != null) {
			smtpHandler.setBccAddress(bcc);
		}

		return smtpHandler;
	}
}
