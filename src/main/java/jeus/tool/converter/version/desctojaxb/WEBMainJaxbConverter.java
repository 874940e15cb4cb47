/*
 * Converts a parsed web-container configuration tree into JAXB binding objects for the web
 * container descriptor. constructJAXBObject checks the root name, then reads the monitoring block
 * and the top-level flags, then hands each context-group to a chain of builders. Those builders
 * cover encodings, the JSP engine, logging handlers, virtual hosts, listeners with their thread
 * pools and response headers. Every builder takes its objects from the single ObjectFactory field
 * and returns a finished subtree to its caller, so no other state is shared between calls. A
 * missing required child, such as listener-id, thread-pool or virtual-host-name, raises
 * XMLConverterException and aborts the whole conversion.
 */
package jeus.tool.converter.version.desctojaxb;

import java.io.IOException;
import java.util.Enumeration;

import javax.xml.bind.JAXBException;

import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.util.message.JeusMessage_Converter;
import jeus.util.properties.JeusNetPropertyValues;
import jeus.xml.binding.jeusDD.AccessLogType;
import jeus.xml.binding.jeusDD.Ajp13ListenerType;
import jeus.xml.binding.jeusDD.ConsoleHandlerType;
import jeus.xml.binding.jeusDD.ContextGroupType;
import jeus.xml.binding.jeusDD.CustomHeaderType;
import jeus.xml.binding.jeusDD.EncodingSubType;
import jeus.xml.binding.jeusDD.EncodingType;
import jeus.xml.binding.jeusDD.FileHandlerType;
import jeus.xml.binding.jeusDD.HandlerType;
import jeus.xml.binding.jeusDD.HeaderFieldType;
import jeus.xml.binding.jeusDD.HttpListenerType;
import jeus.xml.binding.jeusDD.JspEngineType;
import jeus.xml.binding.jeusDD.LoggingLevelType;
import jeus.xml.binding.jeusDD.LoggingType;
import jeus.xml.binding.jeusDD.MonitoringType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.ResponseHeaderType;
import jeus.xml.binding.jeusDD.SchemeType;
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
 * Does real work only from tree to objects: each constructJAXBObject call builds a new object
 * graph, while the two reverse hooks below return null.
 */
public class WEBMainJaxbConverter extends XMLConverter {

	/*
	 * String type definition
	 */
	public static final String WEB_MAIN_CONFIG = "web-container";
	public static final String SECURITY_SWITCH = "security-switch";
	public static final String MONITORING = "monitoring";
	public static final String REDIRECT_STDOUT = "redirect-stdout";
	public static final String REDIRECT_STDERR = "redirect-stderr";
	public static final String SHUTDOWN_TIMEOUT = "shutdown-timeout";
	
	/**
	 * Child element names read by superFillMonitoring; each is parsed as an Integer interval with
	 * "300000" passed as the fallback argument.
	 */
	public static final String THREAD_POOL_CHECK = "check-thread-pool";
	public static final String SERVLET_RELOAD_CHECK ="check-class-reload";
	public static final String SESSION_CHECK = "check-session";
	public static final String DB_POOL_CHECK = "check-db-connection-pool";

	/**
	 * Names used inside a context-group. Its group-name is optional when converting, and the group
	 * holds the encoding, jsp-engine, logging, virtual-host, webserver-connection and
	 * response-header children.
	 */
	public static final String CONTEXT_GROUP = "context-group";
	public static final String GROUP_NAME = "group-name";
	public static final String SESSION_TIMEOUT = "timeout";

	public static final String SERVLET_HOME = "servlet-home";
	public static final String SHARED_SESSION = "shared";
	public static final String ATTACH_STACKTRACE_ON_ERROR = "attach-stacktrace-on-error";
	public static final String PERSISTENT_SESSION = "persistent";
	public static final String NOT_SERIALIZABLE_SESSION = "allow-not-serializable";
	public static final String ENCODING = "encoding";

	/**
	 * Each of these three encoding elements is built by setEncoding from its own forced and
	 * default children, named by the two constants that follow.
	 */
	public static final String REQUEST_ENCODING = "request-encoding";
	public static final String RESPONSE_ENCODING = "response-encoding";
	public static final String REQUEST_URL_ENCODING = "request-url-encoding";
	public static final String DEFAULT = "default";
	public static final String FORCED = "forced";

	public static final String JSP_ENGINE = "jsp-engine";
	public static final String KEEP_GENERATED = "keep-generated";
	public static final String JAVA_COMPILER = "java-compiler";
	public static final String JSPWORK_DIR = "jsp-work-dir";
	public static final String COMPILE_OUTPUT_DIR = "compile-output-dir";
	public static final String COMPILE_OPTION = "compile-option";
	public static final String COMPILE_ENCODING = "compile-encoding";
	
	/**
	 * user-log and access-log sit under logging; target chooses their handlers, and log-format is
	 * read only for access-log.
	 */
	public static final String LOGGING = "logging";
	public static final String USER_LOG = "user-log";
	public static final String ACCESS_LOG = "access-log";
	public static final String TARGET = "target";
	public static final String LOG_FORMAT = "log-format";
	
	/**
	 * Read by commonFillFileHandler directly under whichever log element it is given, user-log or
	 * access-log.
	 */
	public static final String BUFFER_SIZE = "buffer-size";
	public static final String FILE_NAME = "file-name";
	public static final String VALID_DAY = "valid-day";
	public static final String FILE_PER_DAY = "file-per-day";
	
	public static final String VIRTUAL_HOST = "virtual-host";
	public static final String VIRTUAL_HOST_NAME = "virtual-host-name";
	public static final String HOST_LIST = "host-list";
	
	public static final String CONTEXT = "context";
	public static final String CONTEXT_NAME = "context-name";
	public static final String CONTEXT_PATH = "context-path";
	
	/**
	 * webserver-connection holds any mix of the six listener kinds below; fillWebServerConnection
	 * reads them in this same order, one kind at a time.
	 */
	public static final String WEBSERVER_CONNECTION = "webserver-connection";
	public static final String WEBTOB_LISTENER = "webtob-listener";
	public static final String HTTP_LISTENER = "http-listener";
	public static final String TCP_LISTENER = "tcp-listener";
	public static final String SECURE_LISTENER = "secure-listener";
	public static final String AJP13_LISTENER = "ajp13-listener";
	public static final String TMAX_LISTENER = "tmax-listener";

	/**
	 * Child names shared by the listener builders; listener-id and port are read for every kind,
	 * while hth-count, disable-pipe and the webtob-only names appear only in the webtob listener
	 * and its backups.
	 */
	public static final String LISTENER_ID = "listener-id";
	public static final String PORT = "port";
	public static final String INPUT_BUFFER_SIZE = "input-buffer-size";
	public static final String OUTPUT_BUFFER_SIZE = "output-buffer-size";
	public static final String POSTDATA_READ_TIMEOUT = "postdata-read-timeout";
	public static final String SCHEME = "scheme";
	public static final String HTH_COUNT = "hth-count";
	public static final String ADMIN_CHANNEL = "admin-channel";
	public static final String DISABLE_PIPE = "disable-pipe";
	public static final String READ_TIMEOUT = "read-timeout";
	public static final String RECONNECT_TIMEOUT = "reconnect-timeout";
	public static final String REQUEST_QUEUEING = "request-queueing";
	public static final String REGISTRATION_ID = "registration-id";
	public static final String WEBTOB_HOME = "webtob-home";

	/**
	 * Each webtob-backup under a webtob-listener becomes one WebtobBackupType, built by
	 * fillWebTobBackup with the same fields as the listener apart from listener-id.
	 */
	public static final String WEBTOB_BACKUP_SERVER = "webtob-backup";
	public static final String WEBTOB_ADDRESS = "webtob-address";

	public static final String BACK_LOG = "back-log";
	public static final String BUSY_NOTIFY_PAGE = "busy-notify-page";
	public static final String ACCESS_CONTROL = "server-access-control";
	public static final String ALLOWED_SERVER = "allowed-server";
	public static final String DISPATCHER_CONFIG_CLASS = "dispatcher-config-class";

	/**
	 * Read only by fillTmaxListener; both address elements fall back to the loopback address
	 * constant when absent.
	 */
	public static final String TMAX_ADDRESS = "tmax-address";
	public static final String TMAX_SERVER_GROUP_NAME = "server-group-name";
	public static final String TMAX_SERVER_NAME = "server-name";
	public static final String TMAX_BACKUP_ADDRESS = "tmax-backup-address";
	public static final String TMAX_BACKUP_PORT = "tmax-backup-port";
	public static final String TMAX_SERVER_TYPE = "server-type";
	public static final String TMAX_VERSION =  "tmax-version";
	public static final String XARESOURCE_CLASS = "xaresource-class";
	
	/**
	 * Under response-header only custom-header is converted, into a list of field-name and
	 * field-value pairs.
	 */
	public static final String RESPONSE_HEADER = "response-header";
	public static final String SESSION_ID_COOKIE = "session-id-cookie";
	public static final String VERSION = "version";
	public static final String DOMAIN = "domain";
	public static final String MAX_AGE = "max-age";
	public static final String PATH = "path";
	public static final String SECURE = "secure";
	
	public static final String CUSTOM_HEADER = "custom-header";
	public static final String HEADER_FIELD = "header-field";
	public static final String FIELD_NAME = "field-name";
	public static final String FIELD_VALUE = "field-value";

	public static final String EMAIL_NOTIFY = "email-notify";
	public static final String NOTIFY_LOG_LEVEL = "level";

	public static final String SMTP_ADDRESS = "smtp-address";
	public static final String FROM_ADDRESS = "from-address";
	public static final String TO_ADDRESS = "to-address";
	public static final String CC_ADDRESS = "cc-address";
	public static final String BCC_ADDRESS = "bcc-address";

	/**
	 * thread-pool child names; min, max and step are parsed as Long values, while max-idle-time,
	 * max-wait-queue and max-queue are parsed as Integer values.
	 */
	public static final String THREAD_POOL = "thread-pool";
	public static final String MIN_THREAD = "min";
	public static final String MAX_THREAD = "max";
	public static final String CHANGE_RATE = "step";
	public static final String MAX_IDLE = "max-idle-time";
	public static final String MAX_WAIT_QUEUE = "max-wait-queue";
	public static final String MAX_QUEUE = "max-queue";
	public static final String THREAD_STATE_NOTIFY = "thread-state-notify";
	public static final String AUTO_RESTART = "auto-restart";
	public static final String THREAD_STATE = "thread-state";
	public static final String MAX_THREAD_ACTIVE_TIME = "max-thread-active-time";
	public static final String MAX_BLOCKED_THREADS = "max-blocked-thread";
	public static final String MAX_BLOCKED_THREAD_RATE = "max-blocked-thread-rate";
	public static final String NOTIFY_THRESHOLD = "notify-threshold";
	public static final String RESTART_THRESHOLD = "restart-threshold";
	public static final String NOTIFY_SUBJECT = "notify-subject";
	public static final String RESTART_SUBJECT = "restart-subject";
	
	/**
	 * Log target spellings, compared ignoring case. BOTH equals STD_OUT + ":" + FILE, so
	 * "stdout:file" is matched twice in the combined-target test; "file:stdout" and
	 * "default:stdout" also select both handlers.
	 */
	public static final String STD_OUT = "stdout";
	public static final String FILE= "file";
	public static final String BOTH= "stdout:file";

	/**
	 * Fallback strings that commonFillFileHandler passes for buffer-size and file-per-day.
	 */
	public static final String DEFAULT_BUFFER_SIZE = "4096";
	public static final String DEFAULT_FILE_PER_DAY = "1";

	/*
	 * Property type codes passed to ValidString.getProperTypeFromString:
	 * 0 yields an Integer, 2 a Boolean and 3 a Long.
	 */

	/**
	 * Main factory for web config
	 */
	private ObjectFactory webMainFactory = new ObjectFactory();

	/**
	 * Top-level web conf tree --> Object 
	 * 
	 * @param xmlTree a XMLTree containing a web conf
	 * @return	the web-container element, or null if the tree is not a web-container
	 * @exception JAXBException	could occur during conversion
	 * 
	 */
	public Object constructJAXBObject(XMLTree xmlTree) throws JAXBException, IOException {
		// A null tree and a wrong root name both take the else branch and return null, so callers
		// must treat null as "not a web-container", not as an empty configuration.
		if(xmlTree != null && xmlTree.getName().equals(WEB_MAIN_CONFIG)) {
			//	Top-level WebContainerType object.
			WebContainerType webContainer = webMainFactory.createWebContainerType();

			//	Monitoring
			XMLTree monitoringTree = xmlTree.getFirstElement(MONITORING);
			// Only the first monitoring element is read; later duplicates are ignored, and when it
			// is absent the monitoring property stays unset.
			if (monitoringTree != null)
				webContainer.setMonitoring(superFillMonitoring(monitoringTree));

			// redirect-stdout
			Boolean redirectStdout =
				(Boolean)ValidString.getProperTypeFromString(xmlTree, REDIRECT_STDOUT, 2, false, "false");
			// A null result leaves the primitive field at its generated default instead of
			// unboxing null; "false" is the fallback string handed to the parser.
			if (redirectStdout != null)
				webContainer.setRedirectStdout(redirectStdout.booleanValue());

			// redirect-stderr
			Boolean redirectStderr =
				(Boolean)ValidString.getProperTypeFromString(xmlTree, REDIRECT_STDERR, 2, false, "false");
			if (redirectStderr != null)
				webContainer.setRedirectStderr(redirectStderr.booleanValue());

			// shutdown-timeout
			Long shutdownTimeout =
				(Long)ValidString.getProperTypeFromString(xmlTree, SHUTDOWN_TIMEOUT, 3, false, "-1");
			// Parsed as a Long with type code 3 and "-1" as the fallback argument; the null check
			// guards the unboxing in longValue.
			if (shutdownTimeout != null)
				webContainer.setShutdownTimeout(shutdownTimeout.longValue());

			//	Context-Group
			Enumeration ctxGrps = xmlTree.elements(CONTEXT_GROUP);
			// Every context-group child is converted, in document order; a single failing group
			// throws and discards the whole container.
			while (ctxGrps.hasMoreElements()) {
				XMLTree ctxGrp = (XMLTree) ctxGrps.nextElement();
				webContainer.getContextGroup().add(superFillContextGroup(ctxGrp));
			}

			// The finished WebContainerType goes through createWebContainer on a second, local
			// factory, so the caller receives that factory's result rather than the bare type
			// built above.
			ObjectFactory fac = new ObjectFactory();
			return fac.createWebContainer(webContainer);

		} else
			return null;
	}

	/**
	 * Type code 4 must stay equal to the value passed to WIOParameters in getSystemID and
	 * getPublicID, so that the type and the document IDs describe the same kind of descriptor.
	 */
	public int getType() {
		return 4;
	}

	public String getSystemID() {
		return WIOParameters.getSystemID(4);
	}

	public String getPublicID() {
		return WIOParameters.getPublicID(4);
	}

	/**
	 * Tree-to-user-object conversion is not performed; every input yields null.
	 */
	public Object getUserObject(XMLTree xmlTree) throws XMLConverterException {
		// do nothing
		return null;
	}

	/**
	 * Object-to-tree conversion is not performed either; every object yields null.
	 */
	public XMLTree constructXMLTree(Object object) {
		// do nothing		
		return null;
	}

	/**
	 * Build subtree for monitoring property.
	 * 
	 * @param monitoringTree XMLTree having values related to monitoring.
	 * @return MonitoringType for the given monitoringTree.
	 */
	private MonitoringType superFillMonitoring(XMLTree monitoringTree)
		throws JAXBException, XMLConverterException {
		
		MonitoringType monitoring = webMainFactory.createMonitoringType();

		// check-thread-pool
		Integer checkThreadPool =
			(Integer)ValidString.getProperTypeFromString(monitoringTree, THREAD_POOL_CHECK, 0, false, "300000");
		// All three intervals use type code 0 with "300000" as the fallback argument; each null
		// result leaves the matching primitive field untouched.
		if (checkThreadPool != null)
			monitoring.setCheckThreadPool(checkThreadPool.intValue());

		// check-class-reload
		Integer ceckClassReload =
			(Integer)ValidString.getProperTypeFromString(monitoringTree, SERVLET_RELOAD_CHECK, 0, false, "300000");
		if (ceckClassReload != null)
			monitoring.setCheckClassReload(ceckClassReload.intValue());

		// check-session
		Integer checkSession =
			(Integer)ValidString.getProperTypeFromString(monitoringTree, SESSION_CHECK, 0, false, "300000");
		if (checkSession != null)
			monitoring.setCheckSession(checkSession.intValue());

		return monitoring;
	}

	/**
	 * Build subtree for Context-Group.
	 * 
	 * @param ctxGrp XMLTree having values related to the context-group.
	 * @return ContextGroupType for the given context-group tree.
	 */
	private ContextGroupType superFillContextGroup(XMLTree ctxGrp) throws XMLConverterException, JAXBException {
		// The returned group is filled only from the children present; every child is optional
		// here, and each failure in a nested builder propagates unchanged.
		ContextGroupType contextGroup = webMainFactory.createContextGroupType();

		// context-group - group-name
		String groupName = XMLUtil.getSubtreeValue(ctxGrp, GROUP_NAME);
		// An empty or absent group-name is simply not set, unlike virtual-host-name, which
		// fillVirtualHost requires.
		if (ValidString.notEmptyString(groupName))
			contextGroup.setGroupName(groupName);

		// Only the first encoding element counts; the same first-only rule holds for jsp-engine,
		// logging, webserver-connection and response-header below.
		XMLTree encodingTree = ctxGrp.getFirstElement(ENCODING);
		if (encodingTree != null)
			contextGroup.setEncoding(fillEncoding(encodingTree));

		// attach-stacktrace-on-error
		Boolean attachStacktraceOnError =
			(Boolean)ValidString.getProperTypeFromString(ctxGrp, ATTACH_STACKTRACE_ON_ERROR, 2, false, "false");
		if (attachStacktraceOnError != null)
			contextGroup.setAttachStacktraceOnError(attachStacktraceOnError.booleanValue());
		
		XMLTree jspEngineTree = ctxGrp.getFirstElement(JSP_ENGINE);
		if (jspEngineTree != null)
			contextGroup.setJspEngine(fillJspEngine(jspEngineTree));

		XMLTree loggingTree = ctxGrp.getFirstElement(LOGGING);
		if (loggingTree != null)
			contextGroup.setLogging(fillLogging(loggingTree));

		// virtual-host is the only repeatable context-group child read here; each one adds one
		// entry to the list, in document order.
		Enumeration virtualList = ctxGrp.elements(VIRTUAL_HOST);
		while (virtualList.hasMoreElements()) {
			XMLTree virtualTree = (XMLTree) virtualList.nextElement();

			contextGroup.getVirtualHost().add(fillVirtualHost(virtualTree));
		}

		//	webserver-connection
		XMLTree webserverConnectionTree = ctxGrp.getFirstElement(WEBSERVER_CONNECTION);
		// All listeners of the group come from this single webserver-connection element; without
		// it the group has no listeners at all.
		if (webserverConnectionTree != null)
			contextGroup.setWebserverConnection(fillWebServerConnection(webserverConnectionTree));
		
		// A response-header element is converted even when it has no custom-header child, which
		// yields an empty ResponseHeaderType.
		XMLTree responceHeaderTree = ctxGrp.getFirstElement(RESPONSE_HEADER);
		if(responceHeaderTree != null)
			contextGroup.setResponseHeader(fillResponseHeader(responceHeaderTree));
		
		return contextGroup;
	}

	private WebserverConnectionType fillWebServerConnection(XMLTree webserverConnectionTree) throws JAXBException,
			XMLConverterException {
		// All six listener kinds go into one mixed list. Because the loops run kind by kind,
		// entries are grouped by kind rather than kept in document order: input webtob, http,
		// webtob comes out as webtob, webtob, http.
		WebserverConnectionType webserverConnection = webMainFactory.createWebserverConnectionType();
		
		Enumeration webtobEnum = webserverConnectionTree.elements(WEBTOB_LISTENER);
		while (webtobEnum.hasMoreElements()) {
			XMLTree webtobTree = (XMLTree) webtobEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillWebToBListener(webtobTree));
		}

		Enumeration httpEnum = webserverConnectionTree.elements(HTTP_LISTENER);
		while (httpEnum.hasMoreElements()) {
			XMLTree httpTree = (XMLTree) httpEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillHttpListener(httpTree));
		}		

		Enumeration tcpEnum = webserverConnectionTree.elements(TCP_LISTENER);
		while (tcpEnum.hasMoreElements()) {
			XMLTree tcpTree = (XMLTree) tcpEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillTCPListener(tcpTree));
		}	
		
		// Secure listeners are built as HttpListenerType by fillSecureListener, so in the shared
		// list they have the same class as the http-listener entries and come after the tcp
		// entries.
		Enumeration secEnum = webserverConnectionTree.elements(SECURE_LISTENER);
		while (secEnum.hasMoreElements()) {
			XMLTree secTree = (XMLTree) secEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillSecureListener(secTree));
		}	
		
		Enumeration ajpEnum = webserverConnectionTree.elements(AJP13_LISTENER);
		while (ajpEnum.hasMoreElements()) {
			XMLTree ajpTree = (XMLTree) ajpEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillAjp13Listener(ajpTree));
		}
		
		// tmax listeners are appended last; any listener that throws stops the loop, and the
		// partly filled connection is dropped.
		Enumeration tmaxEnum = webserverConnectionTree.elements(TMAX_LISTENER);
		while (tmaxEnum.hasMoreElements()) {
			XMLTree tmaxTree = (XMLTree) tmaxEnum.nextElement();
			webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(fillTmaxListener(tmaxTree));
		}

		return webserverConnection;
	}

	private VirtualHostType fillVirtualHost(XMLTree virtualTree) throws JAXBException, XMLConverterException {
		VirtualHostType virtualHost = webMainFactory.createVirtualHostType();
		
		String vhName = XMLUtil.getSubtreeValue(virtualTree, VIRTUAL_HOST_NAME);
		// A virtual host needs a non-empty name; otherwise _6001 is thrown with the path
		// virtual-host/virtual-host-name and no host-list entry is read.
		if (ValidString.notEmptyString(vhName))
			virtualHost.setVirtualHostName(vhName);
		else
			throw new XMLConverterException(JeusMessage_Converter._6001, VIRTUAL_HOST + "/" +	VIRTUAL_HOST_NAME);
		
		// Each host-list element contributes its own text; blank entries are skipped instead of
		// rejected, so a host with only blank entries ends up with an empty list.
		Enumeration hostListEnum = virtualTree.elements(HOST_LIST);
		while(hostListEnum.hasMoreElements()){
			XMLTree hostTree = (XMLTree)hostListEnum.nextElement();
			String hostName = hostTree.getValue();
			if(ValidString.notEmptyString(hostName))
				virtualHost.getHostList().add(hostName);
		}
		
		return virtualHost;
	}

	/**
	 * Build subtree for jsp-engine.
	 * 
	 * @param jspEngineTree XMLTree having values related to the jsp-engine.
	 * @return JspEngineType for the given jsp-engine tree.
	 */
	private JspEngineType fillJspEngine(XMLTree jspEngineTree) throws JAXBException,	XMLConverterException {
		JspEngineType jspEngine = webMainFactory.createJspEngineType();

		// keep-generated
		Boolean keepJenerated =	(Boolean) ValidString.getProperTypeFromString(jspEngineTree, KEEP_GENERATED, 2, false, "true");
		// keep-generated passes "true" as its fallback, where most boolean fields in this class
		// pass "false".
		if (keepJenerated != null)
			jspEngine.setKeepGenerated(keepJenerated.booleanValue());

		// The five string settings below are copied only when non-empty, so a blank element
		// behaves like a missing one.
		String compileEncoding = XMLUtil.getSubtreeValue(jspEngineTree, COMPILE_ENCODING);
		if (ValidString.notEmptyString(compileEncoding))
			jspEngine.setCompileEncoding(compileEncoding);

		String javaCompiler = XMLUtil.getSubtreeValue(jspEngineTree, JAVA_COMPILER);
		if (ValidString.notEmptyString(javaCompiler))
			jspEngine.setJavaCompiler(javaCompiler);

		String jspWorkDir = XMLUtil.getSubtreeValue(jspEngineTree, JSPWORK_DIR);
		if (ValidString.notEmptyString(jspWorkDir))
			jspEngine.setJspWorkDir(jspWorkDir);

		String compileOutputDir = XMLUtil.getSubtreeValue(jspEngineTree, COMPILE_OUTPUT_DIR);
		if (ValidString.notEmptyString(compileOutputDir))
			jspEngine.setCompileOutputDir(compileOutputDir);

		String compileOption = XMLUtil.getSubtreeValue(jspEngineTree, COMPILE_OPTION);
		if (ValidString.notEmptyString(compileOption))
			jspEngine.setCompileOption(compileOption);

		// check-included-jspfile is read by its literal name with a null fallback; when the parser
		// returns null the flag stays unset.
		Boolean checkIncludedJspfile =	(Boolean) ValidString.getProperTypeFromString(jspEngineTree, "check-included-jspfile", 2, false, null);
		if (checkIncludedJspfile != null)
			jspEngine.setCheckIncludedJspfile(checkIncludedJspfile.booleanValue());

		return jspEngine;
	}

	private LoggingType fillLogging(XMLTree loggingTree) throws JAXBException, XMLConverterException {
		LoggingType logging = webMainFactory.createLoggingType();

		// Both log kinds are optional and read first-only; a logging element with neither yields
		// an empty LoggingType.
		XMLTree userLogTree = loggingTree.getFirstElement(USER_LOG);
		if (userLogTree != null) {
			logging.setUserLog(subFillUserLog(userLogTree));
		}

		XMLTree accessLogTree =	loggingTree.getFirstElement(ACCESS_LOG);
		if (accessLogTree != null) {
			logging.setAccessLog(subFillAccessLog(accessLogTree));
		}
		return logging;
	}

	/**
	 * Declares only JAXBException: none of its reads goes through getProperTypeFromString, so no
	 * XMLConverterException can arise here.
	 */
	private EncodingType fillEncoding(XMLTree encodingTree) throws JAXBException {
		EncodingType encoding = webMainFactory.createEncodingType();

		XMLTree requestEncodingTree = encodingTree.getFirstElement(REQUEST_ENCODING);
		if (requestEncodingTree != null)
			encoding.setRequestEncoding(setEncoding(requestEncodingTree));

		XMLTree responseEncodingTree = encodingTree.getFirstElement(RESPONSE_ENCODING);
		if (responseEncodingTree != null)
			encoding.setResponseEncoding(setEncoding(responseEncodingTree));

		XMLTree requestUrlEncodingTree = encodingTree.getFirstElement(REQUEST_URL_ENCODING);
		if (requestUrlEncodingTree != null)
			encoding.setRequestUrlEncoding(setEncoding(requestUrlEncodingTree));

		return encoding;
	}

	/**
	 * This builds the request, response and URL encodings alike. forced and default are each set
	 * only when non-empty.
	 */
	private EncodingSubType setEncoding(XMLTree encodingTree) throws JAXBException {
		
		EncodingSubType encoding = webMainFactory.createEncodingSubType();

		// An encoding element with neither child still yields an empty EncodingSubType, which
		// fillEncoding attaches anyway.
		String forced = XMLUtil.getSubtreeValue(encodingTree, FORCED);
		if (ValidString.notEmptyString(forced))
			encoding.setForced(forced);

		String defaultEnc = XMLUtil.getSubtreeValue(encodingTree, DEFAULT);
		if (ValidString.notEmptyString(defaultEnc))
			encoding.setDefault(defaultEnc);

		return encoding;
	}

	/**
	 * Return a WebtobListenerType representing the given webtob-listener
	 * subtree.
	 * 
	 * @param webtobTree a XMLTree having webtob-listener info.
	 * @return WebtobListenerType for the given webtob-listener tree.
	 */
	private WebtobListenerType fillWebToBListener(XMLTree webtobTree) throws JAXBException, XMLConverterException {
		WebtobListenerType webtobListener = webMainFactory.createWebtobListenerType();

		// listener-id gates every other read: if it is empty or absent, _6001 is thrown with the
		// path webtob-listener/listener-id before any other field is touched.
		String listenerID = XMLUtil.getSubtreeValue(webtobTree, LISTENER_ID);
		if (ValidString.notEmptyString(listenerID)) {
			webtobListener.setListenerId(listenerID);

			// Ports are read with true as the fourth argument and no fallback; the only other read
			// that passes true is thread-pool min. The Long goes to setPort still boxed.
			Long port = (Long) ValidString.getProperTypeFromString(webtobTree, PORT, 3, true, null);
			if (port != null)
				webtobListener.setPort(port);

			// output-buffer-size
			Long outputBufferSize =	(Long) ValidString.getProperTypeFromString(webtobTree, OUTPUT_BUFFER_SIZE, 3, false, "8192");
			if (outputBufferSize != null)
				webtobListener.setOutputBufferSize(outputBufferSize.longValue());

			//	postdata-read-timeout
			Long postdataReadTimeout =
				(Long) ValidString.getProperTypeFromString(webtobTree, POSTDATA_READ_TIMEOUT, 3, false, "30000");
			if (postdataReadTimeout != null)
				webtobListener.setPostdataReadTimeout(postdataReadTimeout.longValue());

			// getSubtreeValueDefault supplies "http" as the fallback; the text then goes through
			// SchemeType.fromValue, so it must be a value that enum accepts.
			String scheme = XMLUtil.getSubtreeValueDefault(webtobTree, SCHEME, "http");
			if (ValidString.notEmptyString(scheme))
				webtobListener.setScheme(SchemeType.fromValue(scheme));

			// hth-count falls back to "1" and read-timeout to "0", both parsed as Long values.
			Long hthCount =	(Long) ValidString.getProperTypeFromString(webtobTree, HTH_COUNT, 3, false, "1");
			if (hthCount != null)
				webtobListener.setHthCount(hthCount.longValue());

			Boolean disablePipe = (Boolean) ValidString.getProperTypeFromString(webtobTree, DISABLE_PIPE, 2, false, "false");
			if (disablePipe != null)
				webtobListener.setDisablePipe(disablePipe.booleanValue());

			//  read-timeout
			Long readTimeout =
				(Long)ValidString.getProperTypeFromString(webtobTree, READ_TIMEOUT, 3, false, "0");
			if (readTimeout != null)
				webtobListener.setReadTimeout(readTimeout.longValue());

			// The remaining webtob settings, backups included, are read only after thread-pool is
			// found. Without it the method throws _6001 with webtob-listener/thread-pool, and the
			// fields set above are discarded with the object.
			XMLTree pool = webtobTree.getFirstElement(THREAD_POOL);
			if (pool != null) {
				webtobListener.setThreadPool(commonFillThreadPool(pool));

				String webtobAddress = XMLUtil.getSubtreeValue(webtobTree, WEBTOB_ADDRESS);
				if (ValidString.notEmptyString(webtobAddress))
					webtobListener.setWebtobAddress(webtobAddress);

				String registrationId = XMLUtil.getSubtreeValue(webtobTree, REGISTRATION_ID);
				if (ValidString.notEmptyString(registrationId))
					webtobListener.setRegistrationId(registrationId);

				String webtobHome = XMLUtil.getSubtreeValue(webtobTree, WEBTOB_HOME);
				if (ValidString.notEmptyString(webtobHome))
					webtobListener.setWebtobHome(webtobHome);

				// reconnect-timeout is parsed as an Integer here, with "-1" as the fallback
				// argument, unlike the Long timeouts above.
				Integer reconnectTimeout =
					(Integer)ValidString.getProperTypeFromString(webtobTree, RECONNECT_TIMEOUT, 0, false, "-1");
				if (reconnectTimeout != null)
					webtobListener.setReconnectTimeout(reconnectTimeout.intValue());

				Boolean requestQueueing =
					(Boolean)ValidString.getProperTypeFromString(webtobTree, REQUEST_QUEUEING, 2, false, "true");
				// The request-queueing value is stored through setRequestPrefetch, with "true" as
				// the fallback argument.
				if (requestQueueing != null)
					webtobListener.setRequestPrefetch(requestQueueing.booleanValue());

				// Each webtob-backup becomes one entry, in document order; fillWebTobBackup itself
				// requires a thread-pool, so one backup without it fails the whole listener.
				Enumeration descs = webtobTree.elements(WEBTOB_BACKUP_SERVER);
				while (descs.hasMoreElements()) {
					XMLTree backup = (XMLTree) descs.nextElement();

					webtobListener.getWebtobBackup().add(fillWebTobBackup(backup));
				}
			} else
				throw new XMLConverterException(JeusMessage_Converter._6001, WEBTOB_LISTENER	+	"/" + THREAD_POOL);

		} else
			throw new XMLConverterException(JeusMessage_Converter._6001,
										WEBTOB_LISTENER + "/" +
										LISTENER_ID);

		return webtobListener;
	}

	/**
	 * Return a TmaxListenerType representing the given tmax-listener subtree.
	 * 
	 * @param tmaxTree a XMLTree having tmax-listener info.
	 * @return TmaxListenerType for the given tmax-listener tree.
	 */
	private TmaxListenerType fillTmaxListener(XMLTree tmaxTree) throws JAXBException, XMLConverterException {
		TmaxListenerType tmaxListener = webMainFactory.createTmaxListenerType();

		String listenerID = XMLUtil.getSubtreeValue(tmaxTree, LISTENER_ID);
		// Same listener-id and thread-pool rules as fillWebToBListener, except that thread-pool is
		// checked last, after every other field has been read.
		if (ValidString.notEmptyString(listenerID)) {
			tmaxListener.setListenerId(listenerID);

			Long port = (Long) ValidString.getProperTypeFromString(tmaxTree, PORT, 3, true, null);
			if (port != null)
				tmaxListener.setPort(port);

			// output-buffer-size
			Long outputBufferSize =	(Long) ValidString.getProperTypeFromString(tmaxTree, OUTPUT_BUFFER_SIZE, 3, false, "8192");
			if (outputBufferSize != null)
				tmaxListener.setOutputBufferSize(outputBufferSize.longValue());

			//	postdata-read-timeout
			Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(tmaxTree, POSTDATA_READ_TIMEOUT, 3, false, "30000");
			if (postdataReadTimeout != null)
				tmaxListener.setPostdataReadTimeout(postdataReadTimeout.longValue());

			Integer reconnectTimeout = (Integer) ValidString.getProperTypeFromString(tmaxTree, RECONNECT_TIMEOUT, 0, false, "-1");
			if (reconnectTimeout != null)
				tmaxListener.setReconnectTimeout(reconnectTimeout.intValue());

			// tmax-address falls back to JeusNetPropertyValues.LOCAL_LOOPBACK_ADDRESS. This string
			// and the five that follow are checked only for null, not for emptiness as the webtob
			// fields are.
			String webserverAddress = XMLUtil.getSubtreeValueDefault(tmaxTree, TMAX_ADDRESS, JeusNetPropertyValues.LOCAL_LOOPBACK_ADDRESS);
			if (webserverAddress != null)
				tmaxListener.setTmaxAddress(webserverAddress);

			String serverGroupName = XMLUtil.getSubtreeValue(tmaxTree, TMAX_SERVER_GROUP_NAME);
			if (serverGroupName != null)
				tmaxListener.setServerGroupName(serverGroupName);
			
			String serverType = XMLUtil.getSubtreeValue(tmaxTree, TMAX_SERVER_TYPE);
			if (serverType != null)
				tmaxListener.setServerType(serverType);			
						
			String tmaxVersion = XMLUtil.getSubtreeValue(tmaxTree, TMAX_VERSION);
			if (tmaxVersion != null)
				tmaxListener.setTmaxVersion(tmaxVersion);	
			
			String XAResourceClass = XMLUtil.getSubtreeValue(tmaxTree, XARESOURCE_CLASS);
			if (XAResourceClass != null)
				tmaxListener.setXaresourceClass(XAResourceClass);	
						
			String serverName = XMLUtil.getSubtreeValue(tmaxTree, TMAX_SERVER_NAME);
			if (serverName != null)
				tmaxListener.setServerName(serverName);			
			
			// The backup address uses the same loopback fallback as tmax-address, while the backup
			// port below has no fallback and can stay unset.
			String backupAddress = XMLUtil.getSubtreeValueDefault(tmaxTree, TMAX_BACKUP_ADDRESS, JeusNetPropertyValues.LOCAL_LOOPBACK_ADDRESS);
			if (backupAddress != null)
				tmaxListener.setTmaxBackupAddress(backupAddress);			
						
			Long backupPort = (Long) ValidString.getProperTypeFromString(tmaxTree, TMAX_BACKUP_PORT, 3, false, null);
			if (backupPort != null)
				tmaxListener.setTmaxBackupPort(backupPort.longValue());

			XMLTree pool = tmaxTree.getFirstElement(THREAD_POOL);
			if (pool != null) {
				tmaxListener.setThreadPool(commonFillThreadPool(pool));
			} else
				throw new XMLConverterException(JeusMessage_Converter._6001, TMAX_LISTENER + "/" + THREAD_POOL);
		} else
			throw new XMLConverterException(JeusMessage_Converter._6001,
										TMAX_LISTENER + "/" +
										LISTENER_ID);

		return tmaxListener;
	}

	/**
	 * Return a HttpListenerType representing the given http-listener subtree.
	 * 
	 * @param httpTree a XMLTree having http-listener info.
	 * @return HttpListenerType for the given http-listener tree.
	 */
	private HttpListenerType fillHttpListener(XMLTree httpTree) throws JAXBException, XMLConverterException {
		HttpListenerType httpListener = webMainFactory.createHttpListenerType();

		String listenerID = XMLUtil.getSubtreeValue(httpTree, LISTENER_ID);
		// Same listener-id gate as the other listeners; the error path names http-listener.
		if (ValidString.notEmptyString(listenerID)) {
			httpListener.setListenerId(listenerID);

			Long port = (Long) ValidString.getProperTypeFromString(httpTree, PORT, 3, true, null);
			if (port != null)
				httpListener.setPort(port);

			// output-buffer-size
			Long outputBufferSize =	(Long) ValidString.getProperTypeFromString(httpTree, OUTPUT_BUFFER_SIZE, 3, false, "8192");
			if (outputBufferSize != null)
				httpListener.setOutputBufferSize(outputBufferSize.longValue());

			//	postdata-read-timeout
			Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(httpTree, POSTDATA_READ_TIMEOUT, 3, false, "30000");
			if (postdataReadTimeout != null)
				httpListener.setPostdataReadTimeout(postdataReadTimeout.longValue());

			String scheme = XMLUtil.getSubtreeValueDefault(httpTree, SCHEME, "http");
			if (ValidString.notEmptyString(scheme))
				httpListener.setScheme(SchemeType.fromValue(scheme));

			// back-log, server-access-control and allowed-server are read only once thread-pool is
			// present, as in fillWebToBListener.
			XMLTree pool = httpTree.getFirstElement(THREAD_POOL);
			if (pool != null) {
				httpListener.setThreadPool(commonFillThreadPool(pool));

				// back-log has no fallback, so when the parser returns null it stays unset.
				Long backLog = (Long) ValidString.getProperTypeFromString(httpTree, BACK_LOG, 3, false, null);
				if (backLog != null)
					httpListener.setBackLog(backLog.longValue());

				Boolean serverAccessControl = (Boolean) ValidString.getProperTypeFromString(httpTree, ACCESS_CONTROL, 2, false, "false");
				if (serverAccessControl != null)
					httpListener.setServerAccessControl(serverAccessControl.booleanValue());

				// Each allowed-server element adds its text with no emptiness check, so blank
				// elements still add entries, in document order.
				Enumeration servers = httpTree.getElements(ALLOWED_SERVER).elements();
				while (servers.hasMoreElements()) {
					XMLTree server = (XMLTree) servers.nextElement();
					httpListener.getAllowedServer().add(server.getValue());
				}
				
			} else
				throw new XMLConverterException(JeusMessage_Converter._6001, HTTP_LISTENER + "/" + THREAD_POOL);

		} else
			throw new XMLConverterException(JeusMessage_Converter._6001,
										HTTP_LISTENER + "/" +
										LISTENER_ID);

		return httpListener;
	}

	/**
	 * Return a TcpListenerType representing the given tcp-listener subtree.
	 * 
	 * @param tcpTree a XMLTree having tcp-listener info.
	 * @return TcpListenerType for the given tcp-listener tree.
	 */
	private TcpListenerType fillTCPListener(XMLTree tcpTree) throws JAXBException, XMLConverterException {
		TcpListenerType tcpListener = webMainFactory.createTcpListenerType();

		String listenerID = XMLUtil.getSubtreeValue(tcpTree, LISTENER_ID);
		// Same reads as fillHttpListener, plus dispatcher-config-class; every error path names
		// tcp-listener instead.
		if (ValidString.notEmptyString(listenerID)) {
			tcpListener.setListenerId(listenerID);

			Long port = (Long) ValidString.getProperTypeFromString(tcpTree, PORT, 3, true, null);
			if (port != null)
				tcpListener.setPort(port);

			// output-buffer-size
			Long outputBufferSize =	(Long) ValidString.getProperTypeFromString(tcpTree, OUTPUT_BUFFER_SIZE, 3, false, "8192");
			if (outputBufferSize != null)
				tcpListener.setOutputBufferSize(outputBufferSize.longValue());

			//	postdata-read-timeout
			Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(tcpTree, POSTDATA_READ_TIMEOUT, 3, false, "30000");
			if (postdataReadTimeout != null)
				tcpListener.setPostdataReadTimeout(postdataReadTimeout.longValue());

			String scheme = XMLUtil.getSubtreeValueDefault(tcpTree, SCHEME, "http");
			if (ValidString.notEmptyString(scheme))
				tcpListener.setScheme(SchemeType.fromValue(scheme));

			XMLTree pool = tcpTree.getFirstElement(THREAD_POOL);
			if (pool != null) {
				tcpListener.setThreadPool(commonFillThreadPool(pool));

				Long backLog = (Long) ValidString.getProperTypeFromString(tcpTree, BACK_LOG, 3, false, null);
				if (backLog != null)
					tcpListener.setBackLog(backLog.longValue());

				Boolean serverAccessControl = (Boolean) ValidString.getProperTypeFromString(tcpTree, ACCESS_CONTROL, 2, false, "false");
				if (serverAccessControl != null)
					tcpListener.setServerAccessControl(serverAccessControl.booleanValue());

				Enumeration servers = tcpTree.getElements(ALLOWED_SERVER).elements();
				while (servers.hasMoreElements()) {
					XMLTree server = (XMLTree) servers.nextElement();
					tcpListener.getAllowedServer().add(server.getValue());
				}

				// Copied only when non-empty, and only on the branch where thread-pool exists.
				String dispatcher = XMLUtil.getSubtreeValue(tcpTree, DISPATCHER_CONFIG_CLASS);
				if (ValidString.notEmptyString(dispatcher))
					tcpListener.setDispatcherConfigClass(dispatcher);
			} else
				throw new XMLConverterException(JeusMessage_Converter._6001, TCP_LISTENER + "/" +
												THREAD_POOL);
		} else
			throw new XMLConverterException(JeusMessage_Converter._6001,TCP_LISTENER + "/" + LISTENER_ID);

		return tcpListener;
	}

	/**
	 * Return a HttpListenerType representing the given secure-listener subtree.
	 * 
	 * @param secureTree a XMLTree having secure-listener info.
	 * @return HttpListenerType for the given secure-listener tree.
	 */
	private HttpListenerType fillSecureListener(XMLTree secureTree) throws JAXBException, XMLConverterException {
		HttpListenerType secureListener = webMainFactory.createHttpListenerType();

		String listenerID = XMLUtil.getSubtreeValue(secureTree, LISTENER_ID);
		// Builds an HttpListenerType with the same reads as fillHttpListener; only the error paths
		// differ, naming secure-listener.
		if (ValidString.notEmptyString(listenerID)) {
			secureListener.setListenerId(listenerID);

			Long port = (Long) ValidString.getProperTypeFromString(secureTree, PORT, 3, true, null);
			if (port != null)
				secureListener.setPort(port);

			// output-buffer-size
			Long outputBufferSize =	(Long) ValidString.getProperTypeFromString(secureTree, OUTPUT_BUFFER_SIZE, 3, false, "8192");
			if (outputBufferSize != null)
				secureListener.setOutputBufferSize(outputBufferSize.longValue());

			//	postdata-read-timeout
			Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(secureTree, POSTDATA_READ_TIMEOUT, 3, false, "30000");
			if (postdataReadTimeout != null)
				secureListener.setPostdataReadTimeout(postdataReadTimeout.longValue());
			String scheme = XMLUtil.getSubtreeValueDefault(secureTree, SCHEME, "http");
			if (ValidString.notEmptyString(scheme))
				secureListener.setScheme(SchemeType.fromValue(scheme));
			XMLTree pool = secureTree.getFirstElement(THREAD_POOL);
			if (pool != null) {
				secureListener.setThreadPool(commonFillThreadPool(pool));
				Long backLog = (Long) ValidString.getProperTypeFromString(secureTree, BACK_LOG, 3, false, null);
				if (backLog != null)
					secureListener.setBackLog(backLog.longValue());
				Boolean serverAccessControl = (Boolean) ValidString.getProperTypeFromString(secureTree, ACCESS_CONTROL, 2, false, "false");
				if (serverAccessControl != null)
					secureListener.setServerAccessControl(serverAccessControl.booleanValue());
				Enumeration servers = secureTree.getElements(ALLOWED_SERVER).elements();
				while (servers.hasMoreElements()) {
					XMLTree server = (XMLTree) servers.nextElement();
					secureListener.getAllowedServer().add(server.getValue());
				}
			} else
				throw new XMLConverterException(JeusMessage_Converter._6001, SECURE_LISTENER + "/" + THREAD_POOL);
		} else
			throw new XMLConverterException(JeusMessage_Converter._6001, SECURE_LISTENER + "/" + LISTENER_ID);
		return secureListener;
	}

	/**
	 * Return a Ajp13ListenerType representing the given ajp13-listener subtree.
	 * 
	 * @param ajpTree a XMLTree having ajp13-listener info.
	 * @return Ajp13ListenerType for the given ajp13-listener tree.
	 */
	private Ajp13ListenerType fillAjp13Listener(XMLTree ajpTree) throws JAXBException, XMLConverterException {
		Ajp13ListenerType ajp13Listener = webMainFactory.createAjp13ListenerType();

		String listenerID = XMLUtil.getSubtreeValue(ajpTree, LISTENER_ID);
		// Same structure as fillHttpListener but produces an Ajp13ListenerType; its error paths
		// name ajp13-listener.
		if (ValidString.notEmptyString(listenerID)) {
			ajp13Listener.setListenerId(listenerID);

			Long port = (Long) ValidString.getProperTypeFromString(ajpTree, PORT, 3, true, null);
			if (port != null)
				ajp13Listener.setPort(port);

			// output-buffer-size
			Long outputBufferSize =	(Long) ValidString.getProperTypeFromString(ajpTree, OUTPUT_BUFFER_SIZE, 3, false, "8192");
			if (outputBufferSize != null)
				ajp13Listener.setOutputBufferSize(outputBufferSize.longValue());

			//	postdata-read-timeout
			Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(ajpTree, POSTDATA_READ_TIMEOUT, 3, false, "30000");
			if (postdataReadTimeout != null)
				ajp13Listener.setPostdataReadTimeout(postdataReadTimeout.longValue());
			String scheme = XMLUtil.getSubtreeValueDefault(ajpTree, SCHEME, "http");
			if (ValidString.notEmptyString(scheme))
				ajp13Listener.setScheme(SchemeType.fromValue(scheme));
			XMLTree pool = ajpTree.getFirstElement(THREAD_POOL);
			if (pool != null) {
				ajp13Listener.setThreadPool(commonFillThreadPool(pool));
				Long backLog = (Long) ValidString.getProperTypeFromString(ajpTree, BACK_LOG, 3, false, null);
				if (backLog != null)
					ajp13Listener.setBackLog(backLog.longValue());
				Boolean serverAccessControl = (Boolean) ValidString.getProperTypeFromString(ajpTree, ACCESS_CONTROL, 2, false, "false");
				if (serverAccessControl != null)
					ajp13Listener.setServerAccessControl(serverAccessControl.booleanValue());
				Enumeration servers = ajpTree.getElements(ALLOWED_SERVER).elements();
				while (servers.hasMoreElements()) {
					XMLTree server = (XMLTree) servers.nextElement();
					ajp13Listener.getAllowedServer().add(server.getValue());
				}
			} else
				throw new XMLConverterException(JeusMessage_Converter._6001, AJP13_LISTENER + "/" +	THREAD_POOL);
		} else
			throw new XMLConverterException(JeusMessage_Converter._6001, AJP13_LISTENER	+ "/" + LISTENER_ID);
		return ajp13Listener;
	}

	private ResponseHeaderType fillResponseHeader(XMLTree responceHeaderTree) throws JAXBException, XMLConverterException {
		
		ResponseHeaderType responseHeader = webMainFactory.createResponseHeaderType();
		XMLTree customHeaderInfo = responceHeaderTree.getFirstElement(CUSTOM_HEADER);
		if(customHeaderInfo != null){
			Enumeration headerFieldEnum = customHeaderInfo.elements(HEADER_FIELD);
			// A CustomHeaderType is set even when there are no header-field children, leaving its
			// header-field list empty.
			CustomHeaderType customHeader = webMainFactory.createCustomHeaderType();
			while(headerFieldEnum.hasMoreElements()){
				XMLTree hfTree = (XMLTree)headerFieldEnum.nextElement();
				HeaderFieldType headerField = webMainFactory.createHeaderFieldType();
				// Every header-field becomes an entry even when field-name or field-value is
				// missing; only null values are skipped, so empty strings pass through.
				String hfName = XMLUtil.getSubtreeValue(hfTree, FIELD_NAME);
				if(hfName != null)
					headerField.setFieldName(hfName);
				String hfValue = XMLUtil.getSubtreeValue(hfTree, FIELD_VALUE);
				if(hfValue != null)
					headerField.setFieldValue(hfValue);
				
				customHeader.getHeaderField().add(headerField);
			}			
			responseHeader.setCustomHeader(customHeader);
		}
		
		return responseHeader;
	}

	/**
	 * Return a WebtobBackupType representing the given webtob-backup subtree.
	 * 
	 * @param backup a XMLTree having webtob-backup info.
	 * @return WebtobBackupType for the given webtob-backup tree.
	 */
	private WebtobBackupType fillWebTobBackup(XMLTree backup) throws JAXBException, XMLConverterException {
		// Follows fillWebToBListener without the listener-id check, request-queueing or nested
		// backups; its port is also read with true as the fourth argument.
		WebtobBackupType webtobBackup = webMainFactory.createWebtobBackupType();
		Long port = (Long) ValidString.getProperTypeFromString(backup, PORT, 3, true, null);
		if (port != null)
			webtobBackup.setPort(port);
		Long outputBufferSize =	(Long) ValidString.getProperTypeFromString(backup, OUTPUT_BUFFER_SIZE, 3, false, "8192");
		if (outputBufferSize != null)
			webtobBackup.setOutputBufferSize(outputBufferSize.longValue());
		Long postdataReadTimeout = (Long) ValidString.getProperTypeFromString(backup, POSTDATA_READ_TIMEOUT, 3, false, "30000");
		if (postdataReadTimeout != null)
			webtobBackup.setPostdataReadTimeout(postdataReadTimeout.longValue());
		String scheme = XMLUtil.getSubtreeValueDefault(backup, SCHEME, "http");
		if (ValidString.notEmptyString(scheme))
			webtobBackup.setScheme(SchemeType.fromValue(scheme));
		Long hthCount = (Long) ValidString.getProperTypeFromString(backup, HTH_COUNT, 3, false, "1");
		if (hthCount != null)
			webtobBackup.setHthCount(hthCount.longValue());
		Boolean disablePipe = (Boolean) ValidString.getProperTypeFromString(backup, DISABLE_PIPE, 2, false, "false");
		if (disablePipe != null)
			webtobBackup.setDisablePipe(disablePipe.booleanValue());
		Long readTimeout = (Long) ValidString.getProperTypeFromString(backup, READ_TIMEOUT, 3, false, "0");
		if (readTimeout != null)
			webtobBackup.setReadTimeout(readTimeout.longValue());
		// thread-pool is required; without it _6001 is thrown with the path
		// webtob-backup/thread-pool, and the four webtob fields below are never read.
		XMLTree pool = backup.getFirstElement(THREAD_POOL);
		if (pool != null) {
			webtobBackup.setThreadPool(commonFillThreadPool(pool));
			String webtobAddress = XMLUtil.getSubtreeValue(backup, WEBTOB_ADDRESS);
			if (ValidString.notEmptyString(webtobAddress))
				webtobBackup.setWebtobAddress(webtobAddress);
			String registrationId = XMLUtil.getSubtreeValue(backup,REGISTRATION_ID);
			if (ValidString.notEmptyString(registrationId))
				webtobBackup.setRegistrationId(registrationId);
			String webtobHome = XMLUtil.getSubtreeValue(backup, WEBTOB_HOME);
			if (ValidString.notEmptyString(webtobHome))
				webtobBackup.setWebtobHome(webtobHome);
			Integer reconnectTimeout =
				(Integer)ValidString.getProperTypeFromString(backup, RECONNECT_TIMEOUT, 0,	false, "-1");
			if (reconnectTimeout != null)
				webtobBackup.setReconnectTimeout(reconnectTimeout.intValue());
		} else
			throw new XMLConverterException(JeusMessage_Converter._6001, WEBTOB_BACKUP_SERVER + "/" + THREAD_POOL);
		return webtobBackup;
	}

	/**
	 * This method is responsible to build AccessLogType object with given accessLogTree structure.
	 *   
	 * @param accessLogTree XMLTree for access-log
	 * @return AccessLogType object for access-log
	 * @throws XMLConverterException if the target is not supported
	 */
	private AccessLogType subFillAccessLog(XMLTree accessLogTree) throws JAXBException, XMLConverterException {

		AccessLogType accessLog = webMainFactory.createAccessLogType();
		
		// The fallback target is "stdout", compared ignoring case. "none" turns the log off and,
		// since it then matches no handler branch, leaves the handler unset without throwing.
		String target = XMLUtil.getSubtreeValueDefault(accessLogTree, TARGET, "stdout");
		if (target.equalsIgnoreCase("none")) {
			accessLog.setEnable(false);
		}
		// Level is always INFO; no element of the access-log tree feeds it.
		accessLog.setLevel(LoggingLevelType.INFO);
			
		HandlerType handler = webMainFactory.createHandlerType();
		// Example: target "StdOut" gives one console handler, and target "FILE" gives one file
		// handler built from this same access-log tree.
		if (target.equalsIgnoreCase(STD_OUT)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
			accessLog.setHandler(handler);
		}		
		else if (target.equalsIgnoreCase(FILE)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(accessLogTree));
			accessLog.setHandler(handler);
		} else if (target.equalsIgnoreCase(BOTH) || target.equalsIgnoreCase(DEFAULT + ":" + STD_OUT) || 
								target.equalsIgnoreCase(STD_OUT + ":" + FILE) || 
								target.equalsIgnoreCase(FILE + ":" + STD_OUT)) {
			// Combined targets add the console handler first, then the file handler; for example
			// "File:StdOut" matches the last of the four tests.
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(accessLogTree));
			accessLog.setHandler(handler);
		} else {
			// Any other target, such as "syslog", throws _6002 with the arguments target and
			// "stdout|file"; "none" is the only unmatched value that is let through.
			if(!target.equalsIgnoreCase("none"))
				throw new XMLConverterException(JeusMessage_Converter._6002,new String[] { TARGET, STD_OUT + "|" + FILE });
		} 
			
		accessLog.setLevel(LoggingLevelType.INFO);
		// log-format passes "stdout" as its fallback string and is copied whenever the result is
		// non-null.
		String format = XMLUtil.getSubtreeValueDefault(accessLogTree, LOG_FORMAT, "stdout");	
		if (format != null)
			accessLog.setFormat(format);
			
		return accessLog;
	}

	/**
	 * This method is responsible to build UserLogType object with given userLogTree structure.
	 *   
	 * @param userLogTree XMLTree for user-log
	 * @return UserLogType object for user-log
	 * @throws XMLConverterException if the target is not supported
	 */
	private UserLogType subFillUserLog(XMLTree userLogTree) throws JAXBException, XMLConverterException {
		// Uses the same target dispatch as subFillAccessLog, except that "none" only leaves the
		// handler unset: a user log has no enable flag here.
		UserLogType userLog = webMainFactory.createUserLogType();
		userLog.setLevel(LoggingLevelType.INFO);
		HandlerType handler = webMainFactory.createHandlerType();

		// When target is absent, STD_OUT is the fallback, so a bare user-log element gets a single
		// console handler.
		String target = XMLUtil.getSubtreeValueDefault(userLogTree, TARGET, STD_OUT);

		if (target.equalsIgnoreCase(STD_OUT)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
			userLog.setHandler(handler);
		} else if (target.equalsIgnoreCase(FILE)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(userLogTree));
			userLog.setHandler(handler);
		} else if (target.equalsIgnoreCase(BOTH) || target.equalsIgnoreCase(DEFAULT + ":" + STD_OUT) || 
						target.equalsIgnoreCase(STD_OUT + ":" + FILE) || target.equalsIgnoreCase(FILE + ":" + STD_OUT)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(userLogTree));
			userLog.setHandler(handler);
		} else {
			if(!target.equalsIgnoreCase("none"))
				throw new XMLConverterException(JeusMessage_Converter._6002,new String[] { TARGET, STD_OUT + "|" + FILE });
		} 
		return userLog;
	}

	/**
	 * This method is responsible to build FileHandlerType object with given structure.
	 *   
	 * @param userLogTree XMLTree for user-log
	 * @return FileHandlerType object for user-log
	 * @throws XMLConverterException if a value is invalid
	 */
	private FileHandlerType commonFillFileHandler(XMLTree userLogTree) throws JAXBException, XMLConverterException {
		// The handler name is fixed to "file". All values come from the element given, so user-log
		// and access-log each supply their own file settings.
		FileHandlerType fileHandler = webMainFactory.createFileHandlerType();
		fileHandler.setName(FILE);
		
		String fileName = XMLUtil.getSubtreeValue(userLogTree, FILE_NAME);
		if (fileName != null)
			fileHandler.setFileName(fileName);
			
		// buffer-size passes DEFAULT_BUFFER_SIZE "4096" and valid-day "-1" as fallbacks, both
		// parsed as Integer values.
		Integer buffersize = (Integer) ValidString.getProperTypeFromString(userLogTree, BUFFER_SIZE, 0, false, DEFAULT_BUFFER_SIZE);
		if (buffersize != null)
			fileHandler.setBufferSize(buffersize.intValue());
			
		Integer validDay = (Integer) ValidString.getProperTypeFromString(userLogTree, VALID_DAY, 0, false, "-1");
		if (validDay != null)
			fileHandler.setValidDay(validDay.intValue());

		// The file-per-day value is stored through setValidHour, with DEFAULT_FILE_PER_DAY "1" as
		// the fallback argument.
		Integer validHour =	(Integer) ValidString.getProperTypeFromString(userLogTree, FILE_PER_DAY, 0,	false, DEFAULT_FILE_PER_DAY);
		if (validHour != null)
			fileHandler.setValidHour(validHour.intValue());
		return fileHandler;
	}

	/**
	 * This method is responsible to build ConsoleHandlerType object.
	 *   
	 * @return ConsoleHandlerType object named "console"
	 * @throws JAXBException
	 */
	private ConsoleHandlerType commonFillConsoleHandler() throws JAXBException {
		ConsoleHandlerType consoleHandler = webMainFactory.createConsoleHandlerType();
		// Each call creates a new handler named "console", so access-log and user-log never share
		// one instance.
		consoleHandler.setName("console");

		return consoleHandler;
	}

	/**
	 * This method is responsible to build ThreadPoolType object with given pool structure.
	 *   
	 * @param pool XMLTree for thread-pool
	 * @return ThreadPoolType object for thread-pool
	 * @throws XMLConverterException
	 */
	private ThreadPoolType commonFillThreadPool(XMLTree pool) throws XMLConverterException, JAXBException {
		ThreadPoolType threadPool = webMainFactory.createThreadPoolType();

		// min is read with true as the fourth argument, and max has no fallback, so max can stay
		// unset while min is expected to be present.
		Long min = (Long) ValidString.getProperTypeFromString(pool, MIN_THREAD, 3, true, null);
		if (min != null)
			threadPool.setMin(min.longValue());

		Long max = (Long) ValidString.getProperTypeFromString(pool, MAX_THREAD, 3, false, null);
		if (max != null)
			threadPool.setMax(max.longValue());

		// Fallbacks: step "1" (Long), max-idle-time "30000", max-wait-queue "4" and max-queue "-1"
		// (Integer).
		Long step = (Long) ValidString.getProperTypeFromString(pool, CHANGE_RATE, 3, false, "1");
		if (step != null)
			threadPool.setStep(step.longValue());

		Integer maxIdle = (Integer) ValidString.getProperTypeFromString(pool, MAX_IDLE, 0, false, "30000");
		if (maxIdle != null)
			threadPool.setMaxIdleTime(maxIdle.intValue());

		Integer maxWait = (Integer) ValidString.getProperTypeFromString(pool, MAX_WAIT_QUEUE, 0, false, "4");
		if (maxWait != null)
			threadPool.setMaxWaitQueue(maxWait.intValue());

		Integer maxQueue =
			(Integer)ValidString.getProperTypeFromString(pool, MAX_QUEUE, 0, false, "-1");
		if (maxQueue != null)
			threadPool.setMaxQueue(maxQueue.intValue());

		XMLTree tnTree = pool.getFirstElement(THREAD_STATE_NOTIFY);
		// Only the notify and restart subjects are copied, each only when non-empty; the notify
		// object is attached even when both are blank.
		if (tnTree != null) {
			ThreadStateNotifyType threadStateNotify = webMainFactory.createThreadStateNotifyType();
			String notifySubject = XMLUtil.getSubtreeValue(tnTree,	NOTIFY_SUBJECT);
			if (ValidString.notEmptyString(notifySubject))
				threadStateNotify.setNotifySubject(notifySubject);

			String restartSubject = XMLUtil.getSubtreeValue(tnTree,	RESTART_SUBJECT);
			if (ValidString.notEmptyString(restartSubject))
				threadStateNotify.setRestartSubject(restartSubject);

			threadPool.setThreadStateNotify(threadStateNotify);
		}

		return threadPool;
	}

}
