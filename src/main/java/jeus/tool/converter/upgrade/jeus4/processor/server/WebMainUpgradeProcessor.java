/*
 * Converts a web-container configuration tree into JAXB objects, and rewrites the sibling
 * webcommon.xml and web.xml files so that their root element carries version and namespace
 * attributes. process first delegates to the inherited process and stops if that fails. It then
 * handles the two sibling files found in the source file's directory. constructJAXBObject walks an
 * XMLTree from the web-container element down through context groups, listeners, logging and
 * thread pools, with one fill method per element kind, each creating its object through the
 * inherited objFactory. A missing required child such as listener-id or thread-pool raises an
 * XMLConverterException that propagates out of constructJAXBObject. The class keeps no fields of
 * its own, so the methods share only the inherited objFactory, FS and LS.
 */
package jeus.tool.converter.upgrade.jeus4.processor.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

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
import jeus.util.properties.JeusNetPropertyValues;
import jeus.xml.binding.jeusDD.AccessLogType;
import jeus.xml.binding.jeusDD.Ajp13ListenerType;
import jeus.xml.binding.jeusDD.ContextGroupType;
import jeus.xml.binding.jeusDD.CustomHeaderType;
import jeus.xml.binding.jeusDD.EncodingSubType;
import jeus.xml.binding.jeusDD.EncodingType;
import jeus.xml.binding.jeusDD.HandlerType;
import jeus.xml.binding.jeusDD.HeaderFieldType;
import jeus.xml.binding.jeusDD.HttpListenerType;
import jeus.xml.binding.jeusDD.JspEngineType;
import jeus.xml.binding.jeusDD.LoggingLevelType;
import jeus.xml.binding.jeusDD.LoggingType;
import jeus.xml.binding.jeusDD.MonitoringType;
import jeus.xml.binding.jeusDD.ResponseHeaderType;
import jeus.xml.binding.jeusDD.SchemeType;
import jeus.xml.binding.jeusDD.SslConfigType;
import jeus.xml.binding.jeusDD.TcpListenerType;
import jeus.xml.binding.jeusDD.ThreadPoolType;
import jeus.xml.binding.jeusDD.ThreadStateNotifyType;
import jeus.xml.binding.jeusDD.TmaxListenerType;
import jeus.xml.binding.jeusDD.UserLogType;
import jeus.xml.binding.jeusDD.VirtualHostType;
import jeus.xml.binding.jeusDD.WebContainerType;
import jeus.xml.binding.jeusDD.WebserverConnectionType;
import jeus.xml.binding.jeusDD.WebtobBackupType;
import jeus.xml.binding.jeusDD.WebtobListenerType;

/**
 * This class converts a jeus4 WebMain.xml file into jeus6 one.
 */

public class WebMainUpgradeProcessor extends AbstractXmlProcessor {
	/**
	 * Accepts any path that contains the case-sensitive substring "WEBMain" anywhere, directory
	 * names included. For example, "config/WEBMain.xml" passes and "config/webmain.xml" does not.
	 */
	@Override
	protected boolean isValidSourceName(String srcPath) {
		if (srcPath.contains("WEBMain")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Target paths follow the same substring rule as source paths, so a target without "WEBMain"
	 * is rejected even when the source matched.
	 */
	@Override
	protected boolean isValidTargetName(String targetPath) {
		if (targetPath.contains("WEBMain")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Processes the conversion
	 */
	@Override
	public boolean process(String srcPath, String targetPath, String overwrite) {
		// The log line comes before the inherited checks, so the report shows which file was
		// attempted even when super.process rejects it.
		ReportManager.log(ReportLevel.INFO, "processing the [ " + srcPath + " ] xml file ...");
		// The inherited process handles the main file, and the sibling webcommon.xml and web.xml
		// are considered only when it succeeds.
		if (!super.process(srcPath, targetPath, overwrite))
			return false;

		// Both directories come from cutting each path at its last separator FS, so
		// "a/b/WEBMain.xml" gives "a/b". The sibling files are read from the source directory and
		// written to the target directory.
		String oldEnginePath = srcPath.substring(0, srcPath.lastIndexOf(FS));
		String newEnginePath = targetPath.substring(0, targetPath.lastIndexOf(FS));

		// convert webcommon.xml
		ReportManager.log(ReportLevel.INFO, "processing the [ webcommon.xml ] xml file ...");
		// A failure here is only reported: the web.xml step still runs and the method still
		// returns true.
		if (!convertWebCommonXml(oldEnginePath + FS + "webcommon.xml", newEnginePath + FS + "webcommon.xml")) {
			ReportManager.log(ReportLevel.ERROR, "processing the [ webcommon.xml ] xml file failed...");

		}

		// convert web.xml
		ReportManager.log(ReportLevel.INFO, "processing the [ web.xml ] xml file ...");
		// As with webcommon.xml, a failed web.xml conversion is logged but leaves the overall
		// result unchanged.
		if (!convertWebXml(oldEnginePath + FS + "web.xml", newEnginePath + FS + "web.xml")) {
			ReportManager.log(ReportLevel.ERROR, "processing the [ web.xml ] xml file failed...");

		}

		// The result reflects only the inherited conversion of the main file, not the two sibling
		// files.
		return true;
	}

	/**
	 * <b>private</b> method<br>
	 * Do the command for converting webcommon.xml
	 *
	 * @return true if succesful
	 */
	private boolean convertWebCommonXml(String srcPath, String targetPath) {
		// The existence check runs before any reader is opened, so a missing file gets the
		// manual-copy message and no target file is created.
		File srcFile = new File(srcPath);

		if (!srcFile.exists()) {
			ReportManager.log(ReportLevel.ERROR, srcPath + " file not found. You have to copy it manually");
			return false;
		}

		// The same header rewrite serves both sibling files. The two calling methods differ only
		// in the paths their caller passes.
		return convertWebAppHeader(srcPath, targetPath);
	}

	/**
	 * <b>private</b> method<br>
	 * Do the command for converting web.xml
	 *
	 * @return true if succesful
	 */
	private boolean convertWebXml(String srcPath, String targetPath) {
		// Mirrors convertWebCommonXml: a missing web.xml is reported up front and yields false
		// without touching the target.
		File srcFile = new File(srcPath);

		if (!srcFile.exists()) {
			ReportManager.log(ReportLevel.ERROR, srcPath + " file not found. You have to copy it manually");
			return false;
		}

		return convertWebAppHeader(srcPath, targetPath);
	}

	/**
	 * <b>private</b> method<b> Converts the header tag!!! This method may be
	 * used for both web.xml and webcommon.xml It drops the DOCTYPE declaration,
	 * adds the version and namespace attributes to the root element and appends
	 * the result to the new file
	 *
	 * @return true is successful
	 */
	private boolean convertWebAppHeader(String srcPath, String targetPath) {
		// The whole source is read into one string before the output stream is opened, so a
		// failure while reading leaves the target untouched.
		try {
			BufferedReader reader = new BufferedReader(new FileReader(srcPath));
			String line = "";
			String content = "";
			// Lines are rejoined with LS, so the output uses that separator whatever line endings
			// the source had. A source of n lines becomes n lines, each followed by LS.
			while ((line = reader.readLine()) != null) {
				if (line.endsWith("\r")) // Windows & Linux compatibility
					line = line.substring(0, line.length() - 1);
				content = content + line;
				content = content + LS;

			}

			// The stream is opened in append mode, so text already present in targetPath stays
			// ahead of the new output instead of being replaced.
			PrintStream ps = new PrintStream(new FileOutputStream(targetPath, true)); // true for appending

			// For input such as "<?xml version='1.0'?>" + LS + "<!DOCTYPE web-app X>" + LS +
			// "<web-app>", this finds the DOCTYPE right after the declaration line. It yields -1
			// when there is no DOCTYPE, which the branch below handles.
			int docTypeStartIndex = content.indexOf("<!DOCTYPE");
			// The first '>' after the DOCTYPE start is taken as the DOCTYPE end. With no DOCTYPE
			// the search starts from -1, which String.indexOf treats as 0, and the branch below
			// overwrites the result anyway.
			int docTypeEndIndex = content.indexOf('>', docTypeStartIndex);
			// Without a DOCTYPE nothing is dropped: the root element follows the XML
			// declaration, if there is one.
			if (docTypeStartIndex < 0)
				docTypeStartIndex = docTypeEndIndex = content.startsWith("<?") ? content.indexOf("?>") + 2 : 0;
			// The root element is taken to be the first '<' after the DOCTYPE end, and its start
			// tag is taken to end at the next '>'.
			int webAppStartIndex = content.indexOf('<', docTypeEndIndex);
			int webAppEndIndex = content.indexOf('>', webAppStartIndex);

			String finalText;
			// Keeps everything before the DOCTYPE, such as the XML declaration. The DOCTYPE itself
			// and any text after it up to the root element are left out.
			finalText = content.substring(0, docTypeStartIndex);
			// Copies the root start tag without its closing '>', so the new attributes can be
			// inserted ahead of that bracket.
			finalText += content.substring(webAppStartIndex, webAppEndIndex);
			// Worked example: for content "<?x?><a>" with no DOCTYPE, both DOCTYPE indexes become
			// 3 + 2 = 5 and the root spans 5 to 7. The pieces are "<?x?>", "<a", these attributes
			// and ">", giving "<?x?><a version=… xmlns=…>".
			finalText += " version=\"2.3\" xmlns=\"http://java.sun.com/xml/ns/javaee\"";
			// The remainder, starting with the root tag's '>', is copied unchanged, including all
			// child elements.
			finalText += content.substring(webAppEndIndex);

			// Append the String to the file
			ps.println(finalText);
			// Flushing and closing release the output file. PrintStream reports write errors
			// through checkError rather than by throwing, so write failures never reach the
			// IOException handler below.
			ps.flush();
			ps.close();

			// True means the rewritten text was handed to the print stream. Nothing is validated
			// about the resulting XML.
			return true;

		} catch (FileNotFoundException ex) {
			ReportManager.log(ReportLevel.ERROR, srcPath + " file not found. You have to copy it manually.");
		} catch (IOException ex) {
			ReportManager.log(ReportLevel.ERROR, "IOException occured during generate " + targetPath, ex);
		}

		// Reached only after one of the two handlers has logged the failure.
		return false;
	}

	/**
	 * Constructs JAXB object.
	 */
	@Override
	public Object[] constructJAXBObject(XMLTree xmlTree) throws JAXBException, IOException {
		// Any root other than web-container, including a null tree, yields null after a warning
		// instead of an array.
		if (xmlTree != null && xmlTree.getName().equals("web-container")) {
			WebContainerType webContainer = objFactory.createWebContainerType();
			// The version is fixed at "6.0" whatever the source declares.
			webContainer.setVersion("6.0");

			// Only the first monitoring element is converted. Without one, the container gets no
			// monitoring object.
			XMLTree monitoringTree = xmlTree.getFirstElement("monitoring");
			if (monitoringTree != null) {
				webContainer.setMonitoring(superFillMonitoring(monitoringTree));
			}

			// redirect-stdout and redirect-stderr are read as Booleans with "false" passed as the
			// last argument. A null result leaves that property unset.
			Boolean redirectStdout = (Boolean) ValidString.getProperTypeFromString(xmlTree, "redirect-stdout",
					2, false, "false");
			if (redirectStdout != null) {
				webContainer.setRedirectStdout(redirectStdout);
			}

			Boolean redirectStderr = (Boolean) ValidString.getProperTypeFromString(xmlTree, "redirect-stderr",
					2, false, "false");
			if (redirectStderr != null) {
				webContainer.setRedirectStderr(redirectStderr);
			}

			// shutdown-timeout is read as a Long with "-1" passed as the last argument, and is
			// copied only when the lookup returns non-null.
			Long shutdownTimeout = (Long) ValidString.getProperTypeFromString(xmlTree, "shutdown-timeout",
					3, false, "-1");
			if (shutdownTimeout != null) {
				webContainer.setShutdownTimeout(shutdownTimeout);
			}

			// Every context-group child is converted in document order. An exception from any one
			// of them propagates, and no array is returned.
			for (Enumeration ctxGrps = xmlTree.elements("context-group"); ctxGrps.hasMoreElements();) {
				XMLTree ctxGrp = (XMLTree) ctxGrps.nextElement();
				webContainer.getContextGroup().add(superFillContextGroup(ctxGrp));
			}

			// The filled type is wrapped into its root element by objFactory.createWebContainer
			// and returned as the single entry of the array.
			return new Object[] { objFactory.createWebContainer(webContainer) };
		} else {
			ReportManager.log(ReportLevel.WARNING, "failed to find the web-container element");
			return null;
		}
	}

	/**
	 * <b>private</b> method<br>
	 * Fills the MonitoringType object for first <monitoring> tag<br>
	 * There can no more than one <monitoring> tag <br>
	 * This implementation is for the first tag
	 *
	 * @param monitoringTree
	 * @return the monitoringType objet
	 */
	private MonitoringType superFillMonitoring(XMLTree monitoringTree) throws JAXBException, XMLConverterException {
		// Creates the monitoring object that the three interval lookups below fill in.
		MonitoringType monitoring = objFactory.createMonitoringType();

		// Each interval is read as an Integer with "300000" passed as the last argument and
		// unboxed into the monitoring object. A null result leaves that interval unset.
		Integer checkThreadPool = (Integer) ValidString.getProperTypeFromString(monitoringTree, "check-thread-pool",
				0, false, "300000");
		if (checkThreadPool != null) {
			monitoring.setCheckThreadPool(checkThreadPool.intValue());
		}

		Integer ceckClassReload = (Integer) ValidString.getProperTypeFromString(monitoringTree, "check-class-reload",
				0, false, "300000");
		if (ceckClassReload != null) {
			monitoring.setCheckClassReload(ceckClassReload.intValue());
		}

		Integer checkSession = (Integer) ValidString.getProperTypeFromString(monitoringTree, "check-session",
				0, false, "300000");
		if (checkSession != null) {
			monitoring.setCheckSession(checkSession.intValue());
		}

		return monitoring;
	}

	/**
	 * <b>private</b> method<br>
	 * Fill the sub-elements of <context-group>
	 *
	 * @param ctxGrp
	 * @return ContextGrupType object for the context-group
	 */
	private ContextGroupType superFillContextGroup(XMLTree ctxGrp) throws XMLConverterException, JAXBException {
		// Every child of context-group is optional here. The method throws only when a nested fill
		// method does, for example for a virtual-host without a name.
		ContextGroupType contextGroup = objFactory.createContextGroupType();

		// An empty or missing group-name is skipped rather than copied as an empty string.
		String groupName = XMLUtil.getSubtreeValue(ctxGrp, "group-name");
		if (ValidString.notEmptyString(groupName)) {
			contextGroup.setGroupName(groupName);
		}

		// Only the first encoding, jsp-engine and logging children are converted. Later duplicates
		// are ignored.
		XMLTree encodingTree = ctxGrp.getFirstElement("encoding");
		if (encodingTree != null)
			contextGroup.setEncoding(fillEncoding(encodingTree));

		Boolean attachStacktraceOnError = (Boolean) ValidString.getProperTypeFromString(ctxGrp,
				"attach-stacktrace-on-error", 2, false, "false");
		if (attachStacktraceOnError != null) {
			contextGroup.setAttachStacktraceOnError(attachStacktraceOnError);
		}

		XMLTree jspEngineTree = ctxGrp.getFirstElement("jsp-engine");
		if (jspEngineTree != null)
			contextGroup.setJspEngine(fillJspEngine(jspEngineTree));

		XMLTree loggingTree = ctxGrp.getFirstElement("logging");
		if (loggingTree != null) {
			contextGroup.setLogging(fillLogging(loggingTree));
		}

		// Every virtual-host is converted in order and appended, and duplicate names are kept as
		// separate entries.
		for (Enumeration virtualList = ctxGrp.elements("virtual-host"); virtualList.hasMoreElements();) {
			XMLTree virtualTree = (XMLTree) virtualList.nextElement();
			contextGroup.getVirtualHost().add(fillVirtualHost(virtualTree));

		}

		// Only the first webserver-connection and the first response-header are converted.
		XMLTree webserverConnectionTree = ctxGrp.getFirstElement("webserver-connection");
		if (webserverConnectionTree != null)
			contextGroup.setWebserverConnection(fillWebServerConnection(webserverConnectionTree));

		XMLTree responceHeaderTree = ctxGrp.getFirstElement("response-header");
		if (responceHeaderTree != null)
			contextGroup.setResponseHeader(fillResponseHeader(responceHeaderTree));

		return contextGroup;
	}

	/**
	 * <b>private</b> method<br>
	 * This is a sub fill method for the contextGroup<br>
	 *
	 * @param webserverConnectionTree
	 * @return WebServerConnectionType for on <webserver connection> tag
	 */
	private WebserverConnectionType fillWebServerConnection(XMLTree webserverConnectionTree) throws JAXBException,
			XMLConverterException {
		// All listener kinds go into one shared list, grouped by kind in a fixed order: every
		// webtob-listener, then the http, tcp, secure, ajp13 and tmax listeners. A source that
		// interleaves kinds comes out regrouped, while the order within each kind is kept.
		WebserverConnectionType webserverConnection = objFactory.createWebserverConnectionType();
		for (Enumeration webtobEnum = webserverConnectionTree.elements("webtob-listener"); webtobEnum
				.hasMoreElements();) {
			XMLTree webtobTree = (XMLTree) webtobEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillWebToBListener(webtobTree));
		}

		for (Enumeration httpEnum = webserverConnectionTree.elements("http-listener"); httpEnum.hasMoreElements();) {
			XMLTree httpTree = (XMLTree) httpEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillHttpListener(httpTree));
		}

		for (Enumeration tcpEnum = webserverConnectionTree.elements("tcp-listener"); tcpEnum.hasMoreElements();) {
			XMLTree tcpTree = (XMLTree) tcpEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillTCPListener(tcpTree));
		}

		// secure-listener entries are built as HttpListenerType objects too, so they join the
		// shared list as HTTP listeners placed after the TCP ones.
		for (Enumeration secEnum = webserverConnectionTree.elements("secure-listener"); secEnum.hasMoreElements();) {
			XMLTree secTree = (XMLTree) secEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillSecureListener(secTree));
		}

		for (Enumeration ajpEnum = webserverConnectionTree.elements("ajp13-listener"); ajpEnum.hasMoreElements();) {
			XMLTree ajpTree = (XMLTree) ajpEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillAjp13Listener(ajpTree));
		}

		for (Enumeration tmaxEnum = webserverConnectionTree.elements("tmax-listener"); tmaxEnum.hasMoreElements();) {
			XMLTree tmaxTree = (XMLTree) tmaxEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillTmaxListener(tmaxTree));
		}

		// An element with no listener children still returns an empty WebserverConnectionType
		// rather than null.
		return webserverConnection;

	}

	/**
	 * <b>private</b> method<br>
	 * this is a sub-fill method for the <virtual-host> <br>
	 * There can be more than one <virtual-host> tag so that the calls of this
	 * method will be inside a loop
	 *
	 * @param virtualTree
	 * @return virtualHostType object for one <virtual-host> tag
	 */
	private VirtualHostType fillVirtualHost(XMLTree virtualTree) throws JAXBException, XMLConverterException {
		VirtualHostType virtualHost = objFactory.createVirtualHostType();

		// virtual-host-name is required. A missing or empty name throws message 6001 with the path
		// "virtual-host/virtual-host-name", and host-list entries are read only once a name is
		// set.
		String vhName = XMLUtil.getSubtreeValue(virtualTree, "virtual-host-name");
		if (ValidString.notEmptyString(vhName)) {
			virtualHost.setVirtualHostName(vhName);

			for (Enumeration hostListEnum = virtualTree.elements("host-list"); hostListEnum.hasMoreElements();) {
				XMLTree hostTree = (XMLTree) hostListEnum.nextElement();
				String hostName = hostTree.getValue();
				// Empty host-list values are dropped, so an element with no text adds nothing to
				// the host list.
				if (ValidString.notEmptyString(hostName)) {
					virtualHost.getHostList().add(hostName);
				}
			}

		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "virtual-host/virtual-host-name");
		}

		return virtualHost;
	}

	/**
	 * <b>private</b> method<br>
	 * This method fills <jsp-engine>
	 *
	 * @param jspEngineTree
	 * @return jspEngine object for the <jsp-engine> tag
	 */
	private JspEngineType fillJspEngine(XMLTree jspEngineTree) throws JAXBException, XMLConverterException {
		JspEngineType jspEngine = objFactory.createJspEngineType();

		// keep-generated is passed "true" as the last argument, while check-included-jspfile below
		// is passed null. Both are copied only when the lookup is non-null.
		Boolean keepJenerated = (Boolean) ValidString.getProperTypeFromString(jspEngineTree, "keep-generated",
				2, false, "true");
		if (keepJenerated != null) {
			jspEngine.setKeepGenerated(keepJenerated);
		}

		// This and the four string settings that follow are copied only when non-empty. A missing
		// element leaves the matching field unset.
		String compileEncoding = XMLUtil.getSubtreeValue(jspEngineTree, "compile-encoding");
		if (ValidString.notEmptyString(compileEncoding)) {
			jspEngine.setCompileEncoding(compileEncoding);
		}

		String javaCompiler = XMLUtil.getSubtreeValue(jspEngineTree, "java-compiler");
		if (ValidString.notEmptyString(javaCompiler)) {
			jspEngine.setJavaCompiler(javaCompiler);
		}

		String jspWorkDir = XMLUtil.getSubtreeValue(jspEngineTree, "jsp-work-dir");
		if (ValidString.notEmptyString(jspWorkDir)) {
			jspEngine.setJspWorkDir(jspWorkDir);
		}

		String compileOutputDir = XMLUtil.getSubtreeValue(jspEngineTree, "compile-output-dir");
		if (ValidString.notEmptyString(compileOutputDir)) {
			jspEngine.setCompileOutputDir(compileOutputDir);
		}

		String compileOption = XMLUtil.getSubtreeValue(jspEngineTree, "compile-option");
		if (ValidString.notEmptyString(compileOption)) {
			jspEngine.setCompileOption(compileOption);
		}

		Boolean checkIncludedJspfile = (Boolean) ValidString.getProperTypeFromString(jspEngineTree, "check-included-jspfile",
				2, false, null);
		if (checkIncludedJspfile != null) {
			jspEngine.setCheckIncludedJspfile(checkIncludedJspfile);
		}

		return jspEngine;
	}

	/**
	 * <b>private</b> method<br>
	 * This method fills the <logging> tag
	 *
	 * @param loggingTree
	 * @return loggin object for one <logging> tag
	 */
	private LoggingType fillLogging(XMLTree loggingTree) throws JAXBException, XMLConverterException {
		LoggingType logging = objFactory.createLoggingType();

		// Either child may be absent, which leaves the matching log type unset. Only the first
		// user-log and the first access-log are read.
		XMLTree userLogTree = loggingTree.getFirstElement("user-log");
		if (userLogTree != null)
			logging.setUserLog(subFillUserLog(userLogTree));

		XMLTree accessLogTree = loggingTree.getFirstElement("access-log");
		if (accessLogTree != null) {
			logging.setAccessLog(subFillAccessLog(accessLogTree));
		}
		return logging;
	}

	/**
	 * <b>private</b> method<br>
	 * This method returns the EncodingType object for the encoding element <br>
	 * Only EncodingType(Part) has been filled inside the method
	 *
	 * @param encodingTree
	 * @return the encodingType object for <encoding>
	 */
	private EncodingType fillEncoding(XMLTree encodingTree) throws JAXBException {
		EncodingType encoding = objFactory.createEncodingType();

		// request-encoding, response-encoding and request-url-encoding each go through
		// setEncoding, which builds a separate EncodingSubType. A missing child leaves that slot
		// unset.
		XMLTree requestEncodingTree = encodingTree.getFirstElement("request-encoding");
		if (requestEncodingTree != null)
			encoding.setRequestEncoding(setEncoding(requestEncodingTree));

		XMLTree responseEncodingTree = encodingTree.getFirstElement("response-encoding");
		if (responseEncodingTree != null) {
			encoding.setResponseEncoding(setEncoding(responseEncodingTree));
		}

		XMLTree requestUrlEncodingTree = encodingTree.getFirstElement("request-url-encoding");
		if (requestUrlEncodingTree != null)
			encoding.setRequestUrlEncoding(setEncoding(requestUrlEncodingTree));

		return encoding;

	}

	/**
	 * <b>private</b> method<br>
	 * Fills the request-encoding, response-encoding, request-url-encoding part
	 *
	 * @param requestEncodingTree
	 * @return requestEncodingType object for requestEncodingTree
	 */
	private EncodingSubType setEncoding(XMLTree requestEncodingTree) throws JAXBException {
		// Used for all three encoding children. forced and default are each copied only when
		// non-empty, so an element with neither yields an empty EncodingSubType.
		EncodingSubType requestEncoding = objFactory.createEncodingSubType();

		String forced = XMLUtil.getSubtreeValue(requestEncodingTree, "forced");
		if (ValidString.notEmptyString(forced)) {
			requestEncoding.setForced(forced);
		}

		String defaultEnc = XMLUtil.getSubtreeValue(requestEncodingTree, "default");
		if (ValidString.notEmptyString(defaultEnc))
			requestEncoding.setDefault(defaultEnc);

		return requestEncoding;
	}

	/**
	 * <b>private</b> method<br>
	 * Fills the <webtob-listener> tag <br>
	 * There can be more than one <webtob-listener> tag so no enumeration is done
	 * here the calls will be done in a loop
	 *
	 * @param webtobTree
	 * @return WebToBListerType object for one <webtob-listener>
	 */
	private WebtobListenerType fillWebToBListener(XMLTree webtobTree) throws JAXBException, XMLConverterException {
		WebtobListenerType webtobListener = objFactory.createWebtobListenerType();

		// listener-id is checked first. Without it nothing else is read, and message 6001 is
		// thrown with "webtob-listener/listener-id".
		String listenerID = XMLUtil.getSubtreeValue(webtobTree, "listener-id");
		if (ValidString.notEmptyString(listenerID)) {

			webtobListener.setListenerId(listenerID);

			// port is read as a Long. The numeric fields after it pass their fallback text last,
			// for example "8192" for output-buffer-size and "30000" for postdata-read-timeout.
			Long port = (Long) ValidString.getProperTypeFromString(webtobTree, "port", 3, true,
					null);
			if (port != null) {
				webtobListener.setPort(port);
			}

			Long outputBufferSize = (Long) ValidString.getProperTypeFromString(webtobTree, "output-buffer-size",
					3, false, "8192");
			if (outputBufferSize != null) {
				webtobListener.setOutputBufferSize(outputBufferSize);
			}

			Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(webtobTree, "postdata-read-timeout",
					3, false, "30000");
			if (postdataReadTimeout != null) {
				webtobListener.setPostdataReadTimeout(postdataReadTimeout);
			}

			// scheme falls back to "http" when the element is absent, and SchemeType.fromValue
			// turns the text into the enum constant.
			String scheme = XMLUtil.getSubtreeValueDefault(webtobTree, "scheme", "http");
			if (ValidString.notEmptyString(scheme)) {
				webtobListener.setScheme(SchemeType.fromValue(scheme));
			}

			Long hthCount = (Long) ValidString.getProperTypeFromString(webtobTree, "hth-count", 3,
					false, "1");
			if (hthCount != null) {
				webtobListener.setHthCount(hthCount);
			}

			Boolean disablePipe = (Boolean) ValidString.getProperTypeFromString(webtobTree, "disable-pipe",
					2, false, "false");
			if (disablePipe != null) {
				webtobListener.setDisablePipe(disablePipe);
			}

			Long readTimeout = (Long) ValidString.getProperTypeFromString(webtobTree, "read-timeout",
					3, false, "0");
			if (readTimeout != null) {
				webtobListener.setReadTimeout(readTimeout);
			}

			// private method used for creating thread-pool type for this method
			XMLTree pool = webtobTree.getFirstElement("thread-pool");
			// thread-pool is mandatory. Without it, message 6001 is thrown with
			// "webtob-listener/thread-pool", and none of the fields read inside this branch are
			// copied.
			if (pool != null) {
				webtobListener.setThreadPool(commonFillThreadPool(pool));

				// webtob-address, registration-id and webtob-home are copied only when non-empty.
				String webtobAddress = XMLUtil.getSubtreeValue(webtobTree, "webtob-address");
				if (ValidString.notEmptyString(webtobAddress)) {
					webtobListener.setWebtobAddress(webtobAddress);
				}
				String registrationId = XMLUtil.getSubtreeValue(webtobTree, "registration-id");
				if (ValidString.notEmptyString(registrationId)) {
					webtobListener.setRegistrationId(registrationId);
				}
				String webtobHome = XMLUtil.getSubtreeValue(webtobTree, "webtob-home");
				if (ValidString.notEmptyString(webtobHome)) {
					webtobListener.setWebtobHome(webtobHome);
				}

				Integer reconnectTimeout = (Integer) ValidString.getProperTypeFromString(webtobTree,
						"reconnect-timeout", 0, false, "-1");
				if (reconnectTimeout != null) {
					webtobListener.setReconnectTimeout(reconnectTimeout);
				}

				// The request-queueing value, with "true" passed last, is stored through
				// setRequestPrefetch.
				Boolean requestQueueing = (Boolean) ValidString.getProperTypeFromString(webtobTree, "request-queueing",
						2, false, "true");
				if (requestQueueing != null) {
					webtobListener.setRequestPrefetch(requestQueueing);
				}

				// Each webtob-backup child becomes one WebtobBackupType, appended in document
				// order. A backup without its own thread-pool makes the whole listener throw.
				for (Enumeration descs = webtobTree.elements("webtob-backup"); descs.hasMoreElements();) {
					XMLTree backup = (XMLTree) descs.nextElement();
					webtobListener.getWebtobBackup().add(fillWebTobBackup(backup));
				}

			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001, "webtob-listener/thread-pool");
			}
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "webtob-listener/listener-id");
		}

		return webtobListener;
	}

	/**
	 * <b>private</b> method<br>
	 * This method fills the <tmax-listener> tag <br>
	 * There can be zero or more <tmax-listener> tag so no enumaration is done in
	 * this method but in the caller loop method
	 *
	 * @param tmaxTree
	 * @return TmaxListenerType object for one a <tmax-listener>
	 */
	private TmaxListenerType fillTmaxListener(XMLTree tmaxTree) throws JAXBException, XMLConverterException {
		TmaxListenerType tmaxListener = objFactory.createTmaxListenerType();

		// Follows the same listener-id rule as the other listeners, reported with the path
		// "tmax-listener/listener-id".
		String listenerID = XMLUtil.getSubtreeValue(tmaxTree, "listener-id");
		if (ValidString.notEmptyString(listenerID)) {

			tmaxListener.setListenerId(listenerID);

			Long port = (Long) ValidString.getProperTypeFromString(tmaxTree, "port", 3, true, null);
			if (port != null) {
				tmaxListener.setPort(port);
			}

			Long outputBufferSize = (Long) ValidString.getProperTypeFromString(tmaxTree, "output-buffer-size",
					3, false, "8192");
			if (outputBufferSize != null) {
				tmaxListener.setOutputBufferSize(outputBufferSize);
			}

			Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(tmaxTree, "postdata-read-timeout",
					3, false, "30000");
			if (postdataReadTimeout != null) {
				tmaxListener.setPostdataReadTimeout(postdataReadTimeout);
			}

			Integer reconnectTimeout = (Integer) ValidString.getProperTypeFromString(tmaxTree, "reconnect-timeout",
					0, false, "-1");
			if (reconnectTimeout != null) {
				tmaxListener.setReconnectTimeout(reconnectTimeout);
			}

			// tmax-address, and tmax-backup-address further down, fall back to
			// JeusNetPropertyValues.LOCAL_LOOPBACK_ADDRESS when absent.
			String webserverAddress = XMLUtil.getSubtreeValueDefault(tmaxTree, "tmax-address",
					JeusNetPropertyValues.LOCAL_LOOPBACK_ADDRESS);
			if (webserverAddress != null) {
				tmaxListener.setTmaxAddress(webserverAddress);
			}

			// These string fields are tested only against null, unlike the notEmptyString checks
			// in the other listeners, so an empty element's text is copied as it is.
			String serverGroupName = XMLUtil.getSubtreeValue(tmaxTree, "server-group-name");
			if (serverGroupName != null) {
				tmaxListener.setServerGroupName(serverGroupName);
			}

			String serverType = XMLUtil.getSubtreeValue(tmaxTree, "server-type");
			if (serverType != null) {
				tmaxListener.setServerType(serverType);
			}

			String tmaxVersion = XMLUtil.getSubtreeValue(tmaxTree, "tmax-version");
			if (tmaxVersion != null) {
				tmaxListener.setTmaxVersion(tmaxVersion);
			}

			String XAResourceClass = XMLUtil.getSubtreeValue(tmaxTree, "xaresource-class");
			if (XAResourceClass != null) {
				tmaxListener.setXaresourceClass(XAResourceClass);
			}

			String serverName = XMLUtil.getSubtreeValue(tmaxTree, "server-name");
			if (serverName != null) {
				tmaxListener.setServerName(serverName);
			}

			String backupAddress = XMLUtil.getSubtreeValueDefault(tmaxTree, "tmax-backup-address",
					JeusNetPropertyValues.LOCAL_LOOPBACK_ADDRESS);
			if (backupAddress != null) {
				tmaxListener.setTmaxBackupAddress(backupAddress);
			}

			// tmax-backup-port is passed null as the last argument, and a null result leaves the
			// backup port unset.
			Long backupPort = (Long) ValidString.getProperTypeFromString(tmaxTree, "tmax-backup-port",
					3, false, null);
			if (backupPort != null) {
				tmaxListener.setTmaxBackupPort(backupPort);
			}

			// private method used for creating thread-pool type for this method
			XMLTree pool = tmaxTree.getFirstElement("thread-pool");
			// The thread pool is checked last here, after every other field has been set. A
			// missing pool still discards the whole listener by throwing.
			if (pool != null) {
				tmaxListener.setThreadPool(commonFillThreadPool(pool));
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001, "tmax-listener/thread-pool");
			}
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "tmax-listener/listener-id");
		}

		return tmaxListener;
	}

	/**
	 * <b>private</b> method<br>
	 * This method fills the <http-listener> tag <br>
	 * There can be zero or more <http-listener> tag so no enumaration is done in
	 * this method but in the caller loop method
	 *
	 * @param httpTree
	 * @return HttpListenterType for one a <http-listener> tag
	 */
	private HttpListenerType fillHttpListener(XMLTree httpTree) throws JAXBException, XMLConverterException {
		// Reads its fields in this order: listener-id, port, buffer size and timeout, scheme, the
		// mandatory thread-pool, then back-log, server-access-control and allowed-server.
		HttpListenerType httpListener = objFactory.createHttpListenerType();

		String listenerID = XMLUtil.getSubtreeValue(httpTree, "listener-id");
		if (ValidString.notEmptyString(listenerID)) {
			httpListener.setListenerId(listenerID);

			Long port = (Long) ValidString.getProperTypeFromString(httpTree, "port", 3, true, null);
			if (port != null) {
				httpListener.setPort(port);
			}

			Long outputBufferSize = (Long) ValidString.getProperTypeFromString(httpTree, "output-buffer-size",
					3, false, "8192");
			if (outputBufferSize != null) {
				httpListener.setOutputBufferSize(outputBufferSize);
			}

			Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(httpTree, "postdata-read-timeout",
					3, false, "30000");
			if (postdataReadTimeout != null) {
				httpListener.setPostdataReadTimeout(postdataReadTimeout);
			}

			String scheme = XMLUtil.getSubtreeValueDefault(httpTree, "scheme", "http");
			if (ValidString.notEmptyString(scheme)) {
				httpListener.setScheme(SchemeType.fromValue(scheme));
			}

			XMLTree pool = httpTree.getFirstElement("thread-pool");
			if (pool != null) {
				httpListener.setThreadPool(commonFillThreadPool(pool));
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001, "http-listener/thread-pool");
			}

			// back-log is passed null as the last argument, so it is set only when the lookup
			// finds a value.
			Long backLog = (Long) ValidString.getProperTypeFromString(httpTree, "back-log", 3,
					false, null);
			if (backLog != null) {
				httpListener.setBackLog(backLog);
			}

			Boolean serverAccessControl = (Boolean) ValidString.getProperTypeFromString(httpTree,
					"server-access-control", 2, false, "false");
			if (serverAccessControl != null) {
				httpListener.setServerAccessControl(serverAccessControl);
			}

			// Every allowed-server element's value is added as read, without the emptiness check
			// used for host-list.
			for (Enumeration servers = httpTree.getElements("allowed-server").elements(); servers.hasMoreElements();) {
				XMLTree server = (XMLTree) servers.nextElement();
				httpListener.getAllowedServer().add(server.getValue());
			}
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "http-listener/listener-id");
		}

		return httpListener;
	}

	/**
	 * <b>private</b> method<br>
	 * This method fills the <tcp-listener> tag <br>
	 * There can be zero or more <tcp-listener> tag so no enumaration is done in
	 * this method but in the caller loop method
	 *
	 * @param tcpTree
	 * @return TcpListenerType for one a <tcp-listener> tag
	 */
	private TcpListenerType fillTCPListener(XMLTree tcpTree) throws JAXBException, XMLConverterException {
		// Reads the same fields as fillHttpListener, with errors reported under "tcp-listener".
		TcpListenerType tcpListener = objFactory.createTcpListenerType();

		String listenerID = XMLUtil.getSubtreeValue(tcpTree, "listener-id");
		if (ValidString.notEmptyString(listenerID)) {
			tcpListener.setListenerId(listenerID);

			Long port = (Long) ValidString.getProperTypeFromString(tcpTree, "port", 3, true, null);
			if (port != null) {
				tcpListener.setPort(port);
			}

			Long outputBufferSize = (Long) ValidString.getProperTypeFromString(tcpTree, "output-buffer-size",
					3, false, "8192");
			if (outputBufferSize != null) {
				tcpListener.setOutputBufferSize(outputBufferSize);
			}

			Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(tcpTree, "postdata-read-timeout",
					3, false, "30000");
			if (postdataReadTimeout != null) {
				tcpListener.setPostdataReadTimeout(postdataReadTimeout);
			}

			String scheme = XMLUtil.getSubtreeValueDefault(tcpTree, "scheme", "http");
			if (ValidString.notEmptyString(scheme)) {
				tcpListener.setScheme(SchemeType.fromValue(scheme));
			}

			XMLTree pool = tcpTree.getFirstElement("thread-pool");
			if (pool != null) {
				tcpListener.setThreadPool(commonFillThreadPool(pool));
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001, "tcp-listener/thread-pool");
			}

			Long backLog = (Long) ValidString.getProperTypeFromString(tcpTree, "back-log", 3, false,
					null);
			if (backLog != null) {
				tcpListener.setBackLog(backLog);
			}

			Boolean serverAccessControl = (Boolean) ValidString.getProperTypeFromString(tcpTree,
					"server-access-control", 2, false, "false");
			if (serverAccessControl != null) {
				tcpListener.setServerAccessControl(serverAccessControl);
			}

			for (Enumeration servers = tcpTree.getElements("allowed-server").elements(); servers.hasMoreElements();) {
				XMLTree server = (XMLTree) servers.nextElement();
				tcpListener.getAllowedServer().add(server.getValue());
			}

			// dispatcher-config-class is the one field the TCP listener reads beyond the HTTP
			// listener's set, and it is copied only when non-empty.
			String dispatcher = XMLUtil.getSubtreeValue(tcpTree, "dispatcher-config-class");
			if (ValidString.notEmptyString(dispatcher)) {
				tcpListener.setDispatcherConfigClass(dispatcher);
			}

		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "tcp-listener/listener-id");
		}

		return tcpListener;
	}

	/**
	 * <b>private</b> method<br>
	 * This method fills the <secure-lisetener> tag <br>
	 * There can be zero or more <secure-listener> tag so no enumaration is done
	 * in this method but in the caller loop method
	 *
	 * @param secureTree
	 * @return HttpListenerType object for one a <secure-listener> tag
	 */
	private HttpListenerType fillSecureListener(XMLTree secureTree) throws JAXBException, XMLConverterException {
		// A secure-listener has no type of its own here. It is built as an HttpListenerType whose
		// SslConfigType has secure mode enabled.
		HttpListenerType secureListener = objFactory.createHttpListenerType();

		String listenerID = XMLUtil.getSubtreeValue(secureTree, "listener-id");
		if (ValidString.notEmptyString(listenerID)) {
			secureListener.setListenerId(listenerID);

			Long port = (Long) ValidString.getProperTypeFromString(secureTree, "port", 3, true,
					null);
			if (port != null) {
				secureListener.setPort(port);
			}

			Long outputBufferSize = (Long) ValidString.getProperTypeFromString(secureTree, "output-buffer-size",
					3, false, "8192");
			if (outputBufferSize != null) {
				secureListener.setOutputBufferSize(outputBufferSize);
			}

			Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(secureTree, "postdata-read-timeout",
					3, false, "30000");
			if (postdataReadTimeout != null) {
				secureListener.setPostdataReadTimeout(postdataReadTimeout);
			}

			String scheme = XMLUtil.getSubtreeValueDefault(secureTree, "scheme", "http");
			if (ValidString.notEmptyString(scheme)) {
				secureListener.setScheme(SchemeType.fromValue(scheme));
			}

			XMLTree pool = secureTree.getFirstElement("thread-pool");
			if (pool != null) {
				secureListener.setThreadPool(commonFillThreadPool(pool));
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001, "secure-listener/thread-pool");
			}

			Long backLog = (Long) ValidString.getProperTypeFromString(secureTree, "back-log", 3,
					false, null);
			if (backLog != null) {
				secureListener.setBackLog(backLog);
			}

			Boolean serverAccessControl = (Boolean) ValidString.getProperTypeFromString(secureTree,
					"server-access-control", 2, false, "false");
			if (serverAccessControl != null) {
				secureListener.setServerAccessControl(serverAccessControl);
			}

			// Only the enable flag is set on the SSL config. This happens after the thread-pool
			// check, so a listener without a pool throws before any SSL config is attached.
			SslConfigType sslConfig = objFactory.createSslConfigType();
			sslConfig.setEnableSecure(true);
			secureListener.setSslConfig(sslConfig);

			// allowed-server values are appended as read, just as for the plain HTTP listener.
			for (Enumeration servers = secureTree.getElements("allowed-server").elements(); servers.hasMoreElements();) {
				XMLTree server = (XMLTree) servers.nextElement();
				secureListener.getAllowedServer().add(server.getValue());
			}
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "secure-listener/listener-id");
		}

		return secureListener;
	}

	/**
	 * <b>private</b> method<br>
	 * This method fills the <ajp13-listener> tag <br>
	 * There can be zero or more <ajp13-listener> tag so no enumaration is done
	 * in this method but in the caller loop method
	 *
	 * @param ajpTree
	 * @return Ajp13ListenerType object for one a <ajp13-listener> tag
	 */
	private Ajp13ListenerType fillAjp13Listener(XMLTree ajpTree) throws JAXBException, XMLConverterException {
		// Reads the same fields as the HTTP listener, allowed-server included, and reports a
		// missing id or pool with the "ajp13-listener" prefix.
		Ajp13ListenerType ajp13Listener = objFactory.createAjp13ListenerType();

		String listenerID = XMLUtil.getSubtreeValue(ajpTree, "listener-id");
		if (ValidString.notEmptyString(listenerID)) {
			ajp13Listener.setListenerId(listenerID);

			Long port = (Long) ValidString.getProperTypeFromString(ajpTree, "port", 3, true, null);
			if (port != null) {
				ajp13Listener.setPort(port);
			}

			Long outputBufferSize = (Long) ValidString.getProperTypeFromString(ajpTree, "output-buffer-size",
					3, false, "8192");
			if (outputBufferSize != null) {
				ajp13Listener.setOutputBufferSize(outputBufferSize);
			}

			Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(ajpTree, "postdata-read-timeout",
					3, false, "30000");
			if (postdataReadTimeout != null) {
				ajp13Listener.setPostdataReadTimeout(postdataReadTimeout);
			}

			String scheme = XMLUtil.getSubtreeValueDefault(ajpTree, "scheme", "http");
			if (ValidString.notEmptyString(scheme)) {
				ajp13Listener.setScheme(SchemeType.fromValue(scheme));
			}

			XMLTree pool = ajpTree.getFirstElement("thread-pool");
			if (pool != null) {
				ajp13Listener.setThreadPool(commonFillThreadPool(pool));
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001, "ajp13-listener/thread-pool");
			}

			Long backLog = (Long) ValidString.getProperTypeFromString(ajpTree, "back-log", 3,
					false, null);
			if (backLog != null) {
				ajp13Listener.setBackLog(backLog);
			}

			Boolean serverAccessControl = (Boolean) ValidString.getProperTypeFromString(ajpTree,
					"server-access-control", 2, false, "false");
			if (serverAccessControl != null) {
				ajp13Listener.setServerAccessControl(serverAccessControl);
			}

			for (Enumeration servers = ajpTree.getElements("allowed-server").elements(); servers.hasMoreElements();) {
				XMLTree server = (XMLTree) servers.nextElement();
				ajp13Listener.getAllowedServer().add(server.getValue());
			}

		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "ajp13-listener/listener-id");
		}

		return ajp13Listener;
	}

	/**
	 * <b>private</b> method<br>
	 * This method fills the <responce-header> tag<br>
	 *
	 * @param responceHeaderTree
	 * @return ResponseHeaderType object for <response-header> tag
	 */
	private ResponseHeaderType fillResponseHeader(XMLTree responceHeaderTree) throws JAXBException,
			XMLConverterException {
		ResponseHeaderType responseHeader = objFactory.createResponseHeaderType();

		// Only the first custom-header is read. Without one, an empty ResponseHeaderType is
		// returned.
		XMLTree customHeaderInfo = responceHeaderTree.getFirstElement("custom-header");
		if (customHeaderInfo != null) {
			Enumeration headerFields = customHeaderInfo.elements("header-field");
			// The CustomHeaderType is created before the loop, so a custom-header with no
			// header-field children still yields an empty, attached object.
			CustomHeaderType customHeader = objFactory.createCustomHeaderType();
			while (headerFields.hasMoreElements()) {
				XMLTree hfTree = (XMLTree) headerFields.nextElement();
				HeaderFieldType headerField = objFactory.createHeaderFieldType();

				// field-name and field-value are copied when non-null, even if empty. A
				// header-field missing both is still added with neither field set.
				String hfName = XMLUtil.getSubtreeValue(hfTree, "field-name");
				if (hfName != null) {
					headerField.setFieldName(hfName);
				}

				String hfValue = XMLUtil.getSubtreeValue(hfTree, "field-value");
				if (hfValue != null) {
					headerField.setFieldValue(hfValue);
				}

				// Header fields are appended in document order, and duplicates with the same name
				// are kept.
				customHeader.getHeaderField().add(headerField);

			}

			responseHeader.setCustomHeader(customHeader);
		}

		return responseHeader;
	}

	/**
	 * <b>private</b> method<br>
	 * This method fills the <webtob-backup> <br>
	 * There can be more than one <webtob-backup> tag so that the calls will be
	 * inside a loop. This method must be called by the <webtob-listener> tag
	 *
	 * @param backup
	 * @return WebtobBackupType object for one <webtob-backup> tag
	 */
	private WebtobBackupType fillWebTobBackup(XMLTree backup) throws JAXBException, XMLConverterException {
		WebtobBackupType webtobBackup = objFactory.createWebtobBackupType();

		// A backup has no listener-id. It starts directly with port and otherwise repeats the
		// listener fields, with the same fallback texts.
		Long port = (Long) ValidString.getProperTypeFromString(backup, "port", 3, true, null);
		if (port != null) {
			webtobBackup.setPort(port);
		}

		Long outputBufferSize = (Long) ValidString.getProperTypeFromString(backup, "output-buffer-size",
				3, false, "8192");
		if (outputBufferSize != null) {
			webtobBackup.setOutputBufferSize(outputBufferSize);
		}

		Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(backup, "postdata-read-timeout",
				3, false, "30000");
		if (postdataReadTimeout != null) {
			webtobBackup.setPostdataReadTimeout(postdataReadTimeout);
		}

		String scheme = XMLUtil.getSubtreeValueDefault(backup, "scheme", "http");
		if (ValidString.notEmptyString(scheme)) {
			webtobBackup.setScheme(SchemeType.fromValue(scheme));
		}

		Long hthCount = (Long) ValidString.getProperTypeFromString(backup, "hth-count", 3, false,
				"1");
		if (hthCount != null) {
			webtobBackup.setHthCount(hthCount);
		}

		Boolean disablePipe = (Boolean) ValidString.getProperTypeFromString(backup, "disable-pipe",
				2, false, "false");
		if (disablePipe != null) {
			webtobBackup.setDisablePipe(disablePipe);
		}

		Long readTimeout = (Long) ValidString.getProperTypeFromString(backup, "read-timeout", 3,
				false, "0");
		if (readTimeout != null) {
			webtobBackup.setReadTimeout(readTimeout);
		}

		// private method used for creating thread-pool type for this method
		XMLTree pool = backup.getFirstElement("thread-pool");
		// The address, registration and home fields below are read after this check rather than
		// inside it, as fillWebToBListener does. The effect is the same, because a missing pool
		// throws first.
		if (pool != null) {
			webtobBackup.setThreadPool(commonFillThreadPool(pool));
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "webtob-backup/thread-pool");
		}

		String webtobAddress = XMLUtil.getSubtreeValue(backup, "webtob-address");
		if (ValidString.notEmptyString(webtobAddress))
			webtobBackup.setWebtobAddress(webtobAddress);

		String registrationId = XMLUtil.getSubtreeValue(backup, "registration-id");
		if (ValidString.notEmptyString(registrationId))
			webtobBackup.setRegistrationId(registrationId);

		String webtobHome = XMLUtil.getSubtreeValue(backup, "webtob-home");
		if (ValidString.notEmptyString(webtobHome))
			webtobBackup.setWebtobHome(webtobHome);

		Integer reconnectTimeout = (Integer) ValidString.getProperTypeFromString(backup, "reconnect-timeout",
				0, false, "-1");
		// reconnect-timeout is read as an Integer with "-1" passed last, matching the listener's
		// own reconnect-timeout.
		if (reconnectTimeout != null)
			webtobBackup.setReconnectTimeout(reconnectTimeout);

		return webtobBackup;
	}

	/**
	 * <b>private</b> method<br>
	 * This method fills the LoggingType.AccessLog object <br>
	 * This method must be called by a <logging> tag
	 *
	 * @param accessLogTree
	 * @return AcessLogType object for one <access-log> tag inside a <logging>
	 */
	private AccessLogType subFillAccessLog(XMLTree accessLogTree) throws JAXBException, XMLConverterException {
		AccessLogType accessLog = objFactory.createAccessLogType();

		// target falls back to "stdout". Every comparison ignores case, so "NONE" and "none"
		// behave alike.
		String target = XMLUtil.getSubtreeValueDefault(accessLogTree, "target", "stdout");
		// "none" disables the access log here, and the chain below then attaches no handler for
		// it.
		if (target.equalsIgnoreCase("none")) {
			accessLog.setEnable(false);
		}

		// The level is always INFO, whatever the source says.
		accessLog.setLevel(LoggingLevelType.INFO);

		// The HandlerType is attached only in the branches that add something to it, so "none"
		// leaves the access log with no handler.
		HandlerType handler = objFactory.createHandlerType();
		// "stdout" gives a console handler and "file" gives a file handler built from
		// accessLogTree. The combined forms give both, console first.
		if (target.equalsIgnoreCase("stdout")) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
			accessLog.setHandler(handler);

		} else if (target.equalsIgnoreCase("file")) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(accessLogTree));
			accessLog.setHandler(handler);

		} else if (target.equalsIgnoreCase("stdout:file") || target.equalsIgnoreCase("default:stdout")
				|| target.equalsIgnoreCase("stdout:file") || target.equalsIgnoreCase("file:stdout")) {

			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(accessLogTree));
			accessLog.setHandler(handler);

		} else if (target.equalsIgnoreCase("none")) {
			// no handler for "none"
		} else {
			// Any other target, for example "syslog", throws message 6002 with the arguments
			// "target" and "stdout|file".
			throw new XMLConverterException(JeusMessage_Converter._6002, new String[] { "target",
					"stdout|file" });
		}

		accessLog.setLevel(LoggingLevelType.INFO);
		String format = XMLUtil.getSubtreeValueDefault(accessLogTree, "log-format", "stdout");
		if (format != null)
			accessLog.setFormat(format);

		return accessLog;
	}

	/**
	 * <b>private</b> method<br>
	 * This method fills the LoggingType.UserLog object <br>
	 * This method must be called by a <logging> tag
	 *
	 * @param userLogTree
	 * @return UserLogType object for one <user-log> tag inside a <logging>
	 */
	private UserLogType subFillUserLog(XMLTree userLogTree) throws JAXBException, XMLConverterException {
		UserLogType userLog = objFactory.createUserLogType();

		// The user log always gets level INFO, whatever the source says.
		userLog.setLevel(LoggingLevelType.INFO);

		HandlerType handler = objFactory.createHandlerType();

		// Uses the same target mapping as subFillAccessLog, except that "none" never calls
		// setEnable. It only leaves the handler unset.
		String target = XMLUtil.getSubtreeValueDefault(userLogTree, "target", "stdout");
		if (target.equalsIgnoreCase("stdout")) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
			userLog.setHandler(handler);

		} else if (target.equalsIgnoreCase("file")) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(userLogTree));
			userLog.setHandler(handler);

		} else if (target.equalsIgnoreCase("stdout:file") || target.equalsIgnoreCase("default:stdout")
				|| target.equalsIgnoreCase("stdout:file") || target.equalsIgnoreCase("file:stdout")) {

			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(userLogTree));
			userLog.setHandler(handler);

		} else if (target.equalsIgnoreCase("none")) {
			// no handler for "none"
		} else {
			// An unrecognised target aborts the user log the same way, with message 6002 and the
			// arguments "target" and "stdout|file".
			throw new XMLConverterException(JeusMessage_Converter._6002, new String[] { "target",
					"stdout|file" });
		}
		return userLog;
	}

	/**
	 * <b>private</b> method<br>
	 * This method is used to get the ThreadPoolType. It is common with thread-pool
	 * in each listener type. Therefore only one method is designed for them.
	 *
	 * @param pool
	 * @return ThreadPoolType object for the <threadPool>
	 */
	private ThreadPoolType commonFillThreadPool(XMLTree pool) throws XMLConverterException, JAXBException {
		// Shared by every listener kind and by webtob-backup, so a change here affects all of them
		// at once.
		ThreadPoolType threadPool = objFactory.createThreadPoolType();

		// min and max are read as Longs with null passed last, and step with "1". The three values
		// after them are read as Integers with "30000", "4" and "-1".
		Long min = (Long) ValidString
				.getProperTypeFromString(pool, "min", 3, true, null);
		if (min != null) {
			threadPool.setMin(min);
		}

		Long max = (Long) ValidString
				.getProperTypeFromString(pool, "max", 3, false, null);
		if (max != null) {
			threadPool.setMax(max);
		}

		Long step = (Long) ValidString.getProperTypeFromString(pool, "step",
				3, false, "1");
		if (step != null) {
			threadPool.setStep(step);
		}

		Integer maxIdle = (Integer) ValidString.getProperTypeFromString(pool, "max-idle-time",
				0, false, "30000");
		if (maxIdle != null) {
			threadPool.setMaxIdleTime(maxIdle);
		}

		Integer maxWait = (Integer) ValidString.getProperTypeFromString(pool, "max-wait-queue",
				0, false, "4");
		if (maxWait != null) {
			threadPool.setMaxWaitQueue(maxWait);
		}

		Integer maxQueue = (Integer) ValidString.getProperTypeFromString(pool, "max-queue",
				0, false, "-1");
		if (maxQueue != null) {
			threadPool.setMaxQueue(maxQueue);
		}

		// thread-state-notify is optional. When present, its two subjects are copied only if
		// non-empty, and the object is attached even when both are empty.
		XMLTree tnTree = pool.getFirstElement("thread-state-notify");
		if (tnTree != null) {
			ThreadStateNotifyType threadStateNotify = objFactory.createThreadStateNotifyType();

			String notifySubject = XMLUtil.getSubtreeValue(tnTree, "notify-subject");
			if (ValidString.notEmptyString(notifySubject)) {
				threadStateNotify.setNotifySubject(notifySubject);
			}
			String restartSubject = XMLUtil.getSubtreeValue(tnTree, "restart-subject");
			if (ValidString.notEmptyString(restartSubject)) {
				threadStateNotify.setRestartSubject(restartSubject);
			}
			threadPool.setThreadStateNotify(threadStateNotify);
		}

		return threadPool;
	}

	/**
	 * Returns the type of processor.
	 */
	@Override
	public int getType() {
		// getSystemID and getPublicID pass the same number 4 to WIOParameters.
		return 4;
	}

	/**
	 * Returns the identified name.
	 */
	public String getIdentifyedName() {
		// The returned name contains the substring that isValidSourceName and isValidTargetName
		// look for.
		return "WEBMain.xml";
	}

	/**
	 * Returns the system ID.
	 */
	@Override
	public String getSystemID() {
		// The key 4 matches getType, so the system and public IDs come from the same WIOParameters
		// entry.
		return WIOParameters.getSystemID(4);
	}

	/**
	 * Returns the public ID.
	 */
	@Override
	public String getPublicID() {
		return WIOParameters.getPublicID(4);
	}

}
