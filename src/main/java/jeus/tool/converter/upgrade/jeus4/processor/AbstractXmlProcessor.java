/*
 * Turns a source XML descriptor into a JAXB-bound descriptor file. process checks the paths and
 * parses the source into xmlTree, then gets JAXB objects from the subclass through
 * constructJAXBObject and marshals each one to the target path. A failure at any step is logged
 * through ReportManager and makes process return false instead of throwing. The protected
 * commonFill helpers build shared parts of the target model from subtrees of the parsed tree:
 * system logging with console, file and SMTP handlers, and two pooling shapes. They throw
 * XMLConverterException on values they cannot accept.
 */
package jeus.tool.converter.upgrade.jeus4.processor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import jeus.tool.common.ValidString;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.upgrade.common.PropertyKey;
import jeus.tool.converter.upgrade.jeus4.elements.server.WebMainElement;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.UpgradeUtil;
import jeus.util.message.JeusMessage_Converter;
import jeus.xml.binding.jeusDD.ConsoleHandlerType;
import jeus.xml.binding.jeusDD.FileHandlerType;
import jeus.xml.binding.jeusDD.HandlerType;
import jeus.xml.binding.jeusDD.LoggingLevelType;
import jeus.xml.binding.jeusDD.OldPoolingType;
import jeus.xml.binding.jeusDD.PoolingType;
import jeus.xml.binding.jeusDD.SmtpHandlerType;
import jeus.xml.binding.jeusDD.SystemLoggingType;
import jeus.xml.binding.util.JAXBContextFactory;

public abstract class AbstractXmlProcessor extends AbstractUpgradeProcessor {

	/**
	 * process calls this after xmlTree is set; a null or empty array counts as failure, the same
	 * as a thrown exception.
	 */
	protected abstract Object[] constructJAXBObject(XMLTree xmlTree)
			throws JAXBException, IOException;

	// ////////////////////////////////////////////////////////////////////////
	// Process Method
	// ////////////////////////////////////////////////////////////////////////
	public boolean process(String srcPath, String targetPath, String overwrite) {
		ReportManager.log(ReportLevel.DEBUG, "processing the [ " + srcPath
				+ " ] xml file to [ " + targetPath + " ] ...");
		// Checks run in a fixed order: null paths, the subclass name rules, then existence of the
		// source file, so the first failing check decides the logged reason.
		if (srcPath == null || targetPath == null) {
			ReportManager.log(ReportLevel.ERROR,
					"source or target path cannot be null.");
			return false;
		}
		if (isValidSourceName(srcPath) == false) {
			ReportManager.log(ReportLevel.ERROR,
					"not valid source file name : " + srcPath);
			return false;
		}
		if (isValidTargetName(targetPath) == false) {
			ReportManager.log(ReportLevel.ERROR,
					"not valid target file name : " + targetPath);
			return false;
		}

		File srcXmlFile = new File(srcPath);
		if (srcXmlFile.exists() == false) {
			ReportManager.log(ReportLevel.ERROR, "failed to find the [ "
					+ srcXmlFile.getAbsolutePath() + " ].");
			return false;
		}

		// The parsed tree is stored in the inherited field; constructJAXBObject receives it, and
		// subclasses can also read the field.
		try {
			xmlTree = UpgradeUtil.getXMLTree(srcXmlFile.getAbsolutePath(),
					getType());
		} catch (Exception e) {
			ReportManager.log(ReportLevel.ERROR,
					"failed to parse the xml file [ "
							+ srcXmlFile.getAbsolutePath() + " ] for xml tree",
					e);
			return false;
		}

		File targetFile = new File(targetPath);

		Object[] jaxbObj = null;
		try {
			jaxbObj = constructJAXBObject(xmlTree);
		} catch (Exception e) {
			ReportManager.log(ReportLevel.ERROR,
					"failed to construt the JAXB Object for the [ "
							+ srcXmlFile.getAbsolutePath() + " ] xml file", e);
			return false;
		}
		if (jaxbObj == null || jaxbObj.length == 0) {
			ReportManager.log(ReportLevel.ERROR,
					"failed to construt the JAXB Object for the [ "
							+ srcXmlFile.getAbsolutePath() + " ] xml file");
			return false;
		}
		// Objects are marshalled in array order, and the first failure ends the loop and returns
		// false; anything already written stays on disk.
		for (int j = 0; j < jaxbObj.length; j++) {
			ReportManager.log(ReportLevel.DEBUG, "writing the JAXB object to [ "
					+ targetFile.getAbsolutePath() + " ] xml file ...");
			try {
				marshalDescriptor(jaxbObj[j], PropertyKey.PACKAGE_PREFIX,
						new File(targetPath));
			} catch (Exception e) {
				ReportManager.log(ReportLevel.ERROR,
						"failed to write the JAXB object to the xml file [ "
								+ targetFile.getAbsolutePath() + " ] ", e);
				return false;
			}
		}
		return true;
	}

	// //////////////////////////////////////////////////////////////////
	// Utility Method
	// //////////////////////////////////////////////////////////////////
	public static void marshalDescriptor(Object descObject,
			String contextPackageName, File fpath) throws JAXBException,
			IOException {
		// Builds a marshaller for the given package context, creates any missing parent
		// directories, then writes formatted XML and replaces any existing file at fpath.
		JAXBContext jc = JAXBContextFactory.getContext(contextPackageName);
		Marshaller m = jc.createMarshaller();
		// A failure to create the directories is only logged; if the directory is still missing,
		// the FileOutputStream constructor below throws and the error reaches the caller.
		try {
			if (fpath.getParent() != null)
				new File(fpath.getParent()).mkdirs();
		} catch (Exception e) {
			ReportManager.log(ReportLevel.ERROR,
					"failed to create the [ " + fpath.getPath()
							+ " ] directory for writing the converted xml file ", e);
		}

		FileOutputStream os = new FileOutputStream(fpath);
		// The stream is closed in finally so a marshalling error does not leave the file open; the
		// exception still propagates.
		try {
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(descObject, os);
		} finally {
			os.close();
		}
	}

	/**
	 * This variant also accepts "test" as a level and appends an SMTP handler when an email-notify
	 * subtree is given; otherwise it follows the one-argument form.
	 */
	protected SystemLoggingType commonFillSystemLogging(XMLTree systemLog,
			XMLTree emailNotify) throws JAXBException, XMLConverterException {
		SystemLoggingType systemLogging = objFactory
				.createSystemLoggingType();
		// A missing level defaults to FATAL, and restrictChoice limits it to the listed names;
		// when restrictChoice yields null, no level is set at all.
		String level = XMLUtil.getSubtreeValueDefault(systemLog, "level",
				"FATAL");
		String resultLevel = ValidString.restrictChoice("system-log/level",
				level, "FATAL", "NOTICE", "INFORMATION", "DEBUG", "test");

		if (resultLevel != null) {
			LoggingLevelType levelType = null;
			// "test" has no LoggingLevelType name of its own and maps to FINEST; every other
			// accepted name goes through fromValue.
			if (resultLevel.equalsIgnoreCase("test"))
				levelType = LoggingLevelType.FINEST;
			else
				levelType = LoggingLevelType.fromValue(resultLevel);
			
			systemLogging.setLevel(levelType);
		}

		HandlerType handler = objFactory.createHandlerType();
		// A missing target defaults to stdout, and matching ignores case. For example, "File" adds
		// only a file handler, while "file:stdout" adds a console handler and then a file handler.
		String target = XMLUtil.getSubtreeValueDefault(systemLog, "target",
				WebMainElement.STD_OUT);

		if (target.equalsIgnoreCase(WebMainElement.STD_OUT)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(
					commonFillConsoleHandler());
			systemLogging.setHandler(handler);
		} else if (target.equalsIgnoreCase(WebMainElement.FILE)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(
					commonFillFileHandler(systemLog));
			systemLogging.setHandler(handler);
		} else if (target.equalsIgnoreCase(WebMainElement.BOTH)
				|| target.equalsIgnoreCase("default:stdout")
				|| target.equalsIgnoreCase("stdout:file")
				|| target.equalsIgnoreCase("file:stdout")) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(
					commonFillConsoleHandler());
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(
					commonFillFileHandler(systemLog));
			systemLogging.setHandler(handler);
		} else {
			// Any other target stops the conversion with message 6002, naming the target tag and
			// the accepted forms.
			throw new XMLConverterException(JeusMessage_Converter._6002,
					new String[] { "target", "stdout|file" });
		}
		
		// The SMTP handler goes after the console and file handlers; with a combined target plus
		// email notify, the list is console, file, email-notify.
		if(emailNotify!=null)
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillEmailNotify(emailNotify));
		
		systemLogging.setHandler(handler);
		return systemLogging;
	}

	/**
	 * Same steps as the two-argument form but without email notify; the accepted levels here are
	 * FATAL, NOTICE, INFORMATION and DEBUG.
	 */
	protected SystemLoggingType commonFillSystemLogging(XMLTree systemLog)
			throws JAXBException, XMLConverterException {
		SystemLoggingType systemLogging = objFactory
				.createSystemLoggingType();
		String level = XMLUtil.getSubtreeValueDefault(systemLog, "level",
				"FATAL");
		String resultLevel = ValidString.restrictChoice("system-log/level",
				level, "FATAL", "NOTICE", "INFORMATION", "DEBUG");

		if (resultLevel != null) {
			if (resultLevel.equalsIgnoreCase("test"))
				resultLevel = "FINEST";
			
			systemLogging.setLevel(LoggingLevelType.fromValue(resultLevel));
		}

		HandlerType handler = objFactory.createHandlerType();
		String target = XMLUtil.getSubtreeValueDefault(systemLog, "target",
				WebMainElement.STD_OUT);

		if (target.equalsIgnoreCase(WebMainElement.STD_OUT)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(
					commonFillConsoleHandler());
			systemLogging.setHandler(handler);
		} else if (target.equalsIgnoreCase(WebMainElement.FILE)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(
					commonFillFileHandler(systemLog));
			systemLogging.setHandler(handler);
		} else if (target.equalsIgnoreCase(WebMainElement.BOTH)
				|| target.equalsIgnoreCase("default:stdout")
				|| target.equalsIgnoreCase("stdout:file")
				|| target.equalsIgnoreCase("file:stdout")) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(
					commonFillConsoleHandler());
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(
					commonFillFileHandler(systemLog));
			systemLogging.setHandler(handler);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6002,
					new String[] { "target", "stdout|file" });
		}
		return systemLogging;
	}

	protected ConsoleHandlerType commonFillConsoleHandler() throws JAXBException {
		ConsoleHandlerType consoleHandler = objFactory
				.createConsoleHandlerType();
		consoleHandler.setName("console");
		return consoleHandler;
	}

	/**
	 * Builds a handler named "file" whose buffer size, file name and rotation come from the log
	 * subtree; each read value is applied only when it is not null.
	 */
	protected FileHandlerType commonFillFileHandler(XMLTree logTree)
			throws JAXBException, XMLConverterException {
		FileHandlerType fileHandler = objFactory.createFileHandlerType();
		fileHandler.setName("file");
		
		// buffer-size falls back to the string default 4096 from WebMainElement.
		Integer buffersize = (Integer) ValidString
				.getProperTypeFromString(logTree, WebMainElement.BUFFER_SIZE,
						0,
						false, WebMainElement.DEFAULT_BUFFER_SIZE);
		
		if (buffersize != null)
			fileHandler.setBufferSize(buffersize);
		
		String fileName = XMLUtil.getSubtreeValue(logTree,
				WebMainElement.FILE_NAME);
		
		// If file-name is missing, the handler's file name stays unset.
		if (fileName != null)
			fileHandler.setFileName(fileName);

		// valid-day is tried first with default "-1". file-per-day, with default 1, is read only
		// when that returns null, and its value becomes the valid hour, so the handler never gets
		// both.
		Integer validDay = (Integer) ValidString.getProperTypeFromString(
				logTree, WebMainElement.VALID_DAY, 0, false, "-1");

		if (validDay != null)
			fileHandler.setValidDay(validDay);
		else {
			Integer validHour = (Integer) ValidString.getProperTypeFromString(
					logTree, WebMainElement.FILE_PER_DAY, 0, false,
					WebMainElement.DEFAULT_FILE_PER_DAY);
			if (validHour != null)
				fileHandler.setValidHour(validHour);
		}

		return fileHandler;
	}

	/**
	 * Fills a PoolingType (min, max, period) from the given pool subtree.
	 */
	protected PoolingType commonFillPooling(XMLTree poolingTree,
			String defaultMin, String defaultMax, String defaultPeriod)
			throws JAXBException, XMLConverterException {
		PoolingType pooling = objFactory.createPoolingType();

		Integer min = (Integer) ValidString
				.getProperTypeFromString(poolingTree, WebMainElement.MIN_THREAD,
						0,
						false, defaultMin);
		if (min != null)
			pooling.setMin(min);

		Integer max = (Integer) ValidString
				.getProperTypeFromString(poolingTree, WebMainElement.MAX_THREAD,
						0,
						false, defaultMax);
		if (max != null)
			pooling.setMax(max);
		
		// The period tag is a literal here, not a WebMainElement constant; the value is read as an
		// Integer and widened to long for setPeriod. Callers supply all three defaults, so each
		// pool can have its own.
		Integer period = (Integer) ValidString
				.getProperTypeFromString(poolingTree, "period",
						0,
						false, defaultPeriod);
		if (period != null)
			pooling.setPeriod(period.longValue());

		return pooling;
	}

	
	/**
	 * Fills an OldPoolingType (min, max, step, period) from the given pool subtree.
	 */
	protected OldPoolingType commonFillOldPooling(XMLTree poolingTree,
			String defaultMin, String defaultMax, String defaultStep, String defaultPeriod)
			throws JAXBException, XMLConverterException {
		OldPoolingType pooling = objFactory.createOldPoolingType();

		Integer min = (Integer) ValidString
				.getProperTypeFromString(poolingTree, WebMainElement.MIN_THREAD,
						0,
						false, defaultMin);
		if (min != null)
			pooling.setMin(min);

		Integer max = (Integer) ValidString
				.getProperTypeFromString(poolingTree, WebMainElement.MAX_THREAD,
						0,
						false, defaultMax);
		if (max != null)
			pooling.setMax(max);
		
		// step is read through the CHANGE_RATE constant; min, max and period follow
		// commonFillPooling.
		Integer step = (Integer) ValidString
				.getProperTypeFromString(poolingTree, WebMainElement.CHANGE_RATE,
						0,
						false, defaultStep);
		if (step != null)
			pooling.setStep(step);
		
		Integer period = (Integer) ValidString
				.getProperTypeFromString(poolingTree, "period",
						0,
						false, defaultPeriod);
		if (period != null)
			pooling.setPeriod(period.longValue());

		return pooling;
	}
	
	
	/**
	 * Builds the SMTP handler from the email-notify subtree.
	 * @throws XMLConverterException if a required address is missing
	 */
	protected SmtpHandlerType commonFillEmailNotify(XMLTree userLogEmailTree) throws JAXBException, XMLConverterException{
		// The required addresses are checked in the order smtp-address, from-address, to-address,
		// so when several are missing only the first is reported, through message 6001 with its
		// tag name.
		SmtpHandlerType smtpHandler = objFactory.createSmtpHandlerType();
		smtpHandler.setName("email-notify");

		String smtp = XMLUtil.getSubtreeValue(userLogEmailTree, WebMainElement.SMTP_ADDRESS);
		if (!ValidString.notEmptyString(smtp))
			throw new XMLConverterException(JeusMessage_Converter._6001,
					WebMainElement.SMTP_ADDRESS);
		smtpHandler.setSmtpHostAddress(smtp);

		String from = XMLUtil.getSubtreeValue(userLogEmailTree, WebMainElement.FROM_ADDRESS);
		if (!ValidString.notEmptyString(from))
			throw new XMLConverterException(JeusMessage_Converter._6001,
					WebMainElement.FROM_ADDRESS);
		smtpHandler.setFromAddress(from);

		String to = XMLUtil.getSubtreeValue(userLogEmailTree, WebMainElement.TO_ADDRESS);
		if (!ValidString.notEmptyString(to))
			throw new XMLConverterException(JeusMessage_Converter._6001,
					WebMainElement.TO_ADDRESS);
		smtpHandler.setToAddress(to);

		// cc-address and bcc-address are optional; missing or empty values are skipped instead of
		// stopping the conversion.
		String cc = XMLUtil.getSubtreeValue(userLogEmailTree, WebMainElement.CC_ADDRESS);
		if (ValidString.notEmptyString(cc))
			smtpHandler.setCcAddress(cc);
		
		String bcc = XMLUtil.getSubtreeValue(userLogEmailTree, WebMainElement.BCC_ADDRESS);
		if (ValidString.notEmptyString(bcc))
			smtpHandler.setBccAddress(bcc);

		return smtpHandler;
	}
}
