/*
 * Converts an old ejb-engine descriptor into a version 6.0 EJB engine document through the
 * inherited process flow. constructJAXBObject reads the engine's resolution and user-notify
 * settings, an optional active-management block with its e-mail sender, and an optional
 * invoke-http block. It sets each value only when its lookup returns non-null. Required
 * sub-elements, namely the sender's smtp, from and to addresses and the http url, raise
 * XMLConverterException when missing, while enable-interop only produces a notice.
 */
package jeus.tool.converter.upgrade.jeus4.processor.server;

import javax.xml.bind.JAXBException;

import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.upgrade.jeus4.processor.AbstractXmlProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.util.message.JeusMessage_Converter;
import jeus.xml.binding.jeusDD.ActiveManagementType;
import jeus.xml.binding.jeusDD.EjbEngineType;
import jeus.xml.binding.jeusDD.InvokeHttpType;
import jeus.xml.binding.jeusDD.SmtpSenderType;

/**
 * 
 * This is a XML Processor for the EJBMain.xml(.default.xml).
 *         
 */
public class EJBMainUpgradeProcessor extends AbstractXmlProcessor {

	/**
	 * Substring match on the whole source path, as in the target check below.
	 */
	protected boolean isValidSourceName(String srcPath) {
		return srcPath.contains("EJBMain");
	}

	@Override
	protected boolean isValidTargetName(String targetPath) {
		return targetPath.contains("EJBMain");
	}
	
	/**
	 * Adds only a log line; success and failure come from the inherited process.
	 */
	public boolean process(String srcPath, String targetPath, String overwrite) {
		ReportManager.log(ReportLevel.INFO, "processing the [ " + srcPath + " ] xml file ...");

		/* super processing */
		return super.process(srcPath, targetPath, overwrite);
	}

	public Object[] constructJAXBObject(XMLTree xmlTree) throws JAXBException,
			XMLConverterException {
		Boolean enableUser, enableInterop;
		Integer resolution;
		XMLTree activeManageTree, emailTree, httpInvokeTree;
		ActiveManagementType activeManagement;
		InvokeHttpType invokeHttp;
		Long maxIdleTime;
		Integer maxBolckedThread;
		Integer httpPort;
		
		// Created before the root check and discarded if the check fails.
		EjbEngineType ejbEngine = objFactory.createEjbEngineType();
		ejbEngine.setVersion("6.0");
		
		// A null tree or a root other than ejb-engine gives null rather than an exception.
		if (xmlTree == null || !xmlTree.getName().equals("ejb-engine")) {
			ReportManager.log(ReportLevel.WARNING,
					"failed to find the ejb-engine element");
			return null;
		} else {
			// The lookup result is cast to Integer, with 300000 passed as fallback text, and
			// widened to long for setResolution. A null result skips the setter.
			resolution = (Integer) ValidString.getProperTypeFromString(xmlTree, "resolution",
					0, false, "300000");
			if (resolution != null) {
				ejbEngine.setResolution((long) resolution.intValue());
			}

			// Read as Boolean, with false as fallback text; a null result skips the setter.
			enableUser = (Boolean) ValidString.getProperTypeFromString(xmlTree,
					"enable-user-notify", 2, false,
					"false");
			if (enableUser != null)
				ejbEngine.setEnableUserNotify(enableUser.booleanValue());

			activeManageTree = xmlTree.getFirstElement("active-management");
			if (activeManageTree != null) {
				activeManagement = objFactory.createActiveManagementType();
				
				// Each active-management value is set only when its lookup gives non-null. -1 and
				// 300000 are the fallback texts passed for these two.
				maxBolckedThread = (Integer) ValidString.getProperTypeFromString(
						activeManageTree, "max-blocked-thread",
						0, false, "-1");
				if (maxBolckedThread != null){
					activeManagement.setMaxBlockedThread(maxBolckedThread.intValue());
				}
					
				// Read as Long, unlike the Integer values, and passed to setMaxIdleTime unchanged.
				maxIdleTime = (Long) ValidString.getProperTypeFromString(
						activeManageTree, "max-idle-time",
						3, false, "300000");
				if (maxIdleTime != null){
					activeManagement.setMaxIdleTime(maxIdleTime.longValue());
				}
					
				// A missing email-notify leaves the sender unset. A present one must carry all
				// three required addresses, or fillEmailNotify throws and the whole conversion
				// aborts.
				emailTree = activeManageTree.getFirstElement("email-notify");
				if (emailTree != null){
					activeManagement.setEmailNotify(fillEmailNotify(emailTree));
				}
					
				ejbEngine.setActiveManagement(activeManagement);
			}
			
			enableInterop = (Boolean) ValidString.getProperTypeFromString(xmlTree, "enable-interop",
					2, false, null);
            // A present enable-interop value is never converted; it only adds a notice.
            if (enableInterop != null) {
				ReportManager.log(ReportLevel.NOTICE,
						"YOU SHOULD CONVERT <enable-interop> ELEMENT MANUALLY");
            }
			
			httpInvokeTree = xmlTree.getFirstElement("invoke-http");
			if (httpInvokeTree != null) {
				invokeHttp = objFactory.createInvokeHttpType();
				// url is required: a missing or empty value aborts the conversion with an
				// XMLConverterException naming url.
				String url = XMLUtil.getSubtreeValue(httpInvokeTree, "url");
				if (!ValidString.notEmptyString(url)){
					throw new XMLConverterException(JeusMessage_Converter._6001, "url");
				}
				
				invokeHttp.setUrl(url);
				// http-port is optional; when the lookup gives null, the port is left unset.
				httpPort = (Integer) ValidString.getProperTypeFromString(
						httpInvokeTree, "http-port", 0,
						true, null);
				if (httpPort != null) {
					invokeHttp.setHttpPort(httpPort.intValue());
				}

				ejbEngine.setInvokeHttp(invokeHttp);
			}
		}
		
		// Returns a one-element array holding the wrapped engine root.
		return new Object[] { objFactory.createEjbEngine(ejbEngine) };
	}
	
	/**
	 * Code 2 matches the one passed to getSystemID and getPublicID below.
	 */
	public int getType() {
		return 2;
	}

	public String getIdentifyedName() {
		return "EJBMain.xml";
	}

	@Override
	public String getSystemID() {
		return WIOParameters.getSystemID(2);
	}

	@Override
	public String getPublicID() {
		return WIOParameters.getPublicID(2);
	}
	/**
	 * Checks smtp-address, from-address and to-address in that order, and the first one missing
	 * throws with its name, so a partial sender is never returned. cc-address and bcc-address are
	 * set only when present.
	 */
	private SmtpSenderType fillEmailNotify(XMLTree emailTree) throws XMLConverterException, JAXBException {
		SmtpSenderType smtpHandler = objFactory.createSmtpSenderType();
		
		String smtp = XMLUtil.getSubtreeValue(emailTree, "smtp-address");
		if (smtp == null){
			throw new XMLConverterException(JeusMessage_Converter._6001, "smtp-address");
		} else smtpHandler.setSmtpHostAddress(smtp);
		
		String from = XMLUtil.getSubtreeValue(emailTree, "from-address");
		if (from == null){
			throw new XMLConverterException(JeusMessage_Converter._6001, "from-address");
		} else smtpHandler.setFromAddress(from);

		String to = XMLUtil.getSubtreeValue(emailTree, "to-address");
		if (to == null){
			throw new XMLConverterException(JeusMessage_Converter._6001, "to-address");
		} else smtpHandler.setToAddress(to);
		
		String cc = XMLUtil.getSubtreeValue(emailTree, "cc-address");
		if (cc != null) smtpHandler.setCcAddress(cc);
		
		String bcc = XMLUtil.getSubtreeValue(emailTree, "bcc-address");
		if (bcc != null) smtpHandler.setBccAddress(bcc);
		
		return smtpHandler;
	}
}
