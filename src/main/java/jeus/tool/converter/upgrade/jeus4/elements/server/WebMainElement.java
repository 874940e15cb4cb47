/*
 * Holds the element names and fixed values of the old web container configuration as string
 * constants, so converters can look up subtrees of a parsed XMLTree by name instead of repeating
 * literals. It has no state and no behaviour beyond what CommonElement brings; each member is a
 * compile-time string. AbstractXmlProcessor reads BUFFER_SIZE, FILE_NAME, VALID_DAY, FILE_PER_DAY,
 * MIN_THREAD, MAX_THREAD, CHANGE_RATE and the email address names through these constants. It also
 * compares a log target against STD_OUT, FILE and BOTH, and passes the two DEFAULT_ values as
 * string defaults.
 */
package jeus.tool.converter.upgrade.jeus4.elements.server;

import jeus.tool.converter.upgrade.jeus4.elements.CommonElement;

/**
 * Used only for its static constants; it adds no fields or methods of its own.
 */
public class WebMainElement extends CommonElement {
	/**
	 * Each value is the literal tag text, so changing a constant changes which element a converter
	 * finds in the source XML, not just a label.
	 */
	public static final String WEB_MAIN_CONFIG = "web-container";
	public static final String SECURITY_SWITCH = "security-switch";
	public static final String MONITORING = "monitoring";
	public static final String REDIRECT_STDOUT = "redirect-stdout";
	public static final String REDIRECT_STDERR = "redirect-stderr";
	public static final String SHUTDOWN_TIMEOUT = "shutdown-timeout";

	public static final String THREAD_POOL_CHECK = "check-thread-pool";
	/**
	 * The value reads check-class-reload rather than echoing the constant name; lookups go by the
	 * value, so it must keep matching the source files.
	 */
	public static final String SERVLET_RELOAD_CHECK = "check-class-reload";
	public static final String SESSION_CHECK = "check-session";
	public static final String DB_POOL_CHECK = "check-db-connection-pool";

	public static final String CONTEXT_GROUP = "context-group";
	public static final String GROUP_NAME = "group-name";

	/**
	 * This is the bare tag "timeout", so what it finds depends on which subtree it is applied to.
	 */
	public static final String SESSION_TIMEOUT = "timeout";
	public static final String SERVLET_HOME = "servlet-home";
	public static final String SHARED_SESSION = "shared";
	public static final String ATTACH_STACKTRACE_ON_ERROR = "attach-stacktrace-on-error";
	public static final String PERSISTENT_SESSION = "persistent";
	public static final String NOT_SERIALIZABLE_SESSION = "allow-not-serializable";

	// ENCODING RELATED
	public static final String ENCODING = "encoding";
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

	// LOGGING RELATED
	public static final String LOGGING = "logging";
	public static final String USER_LOG = "user-log";
	public static final String ACCESS_LOG = "access-log";
	public static final String TARGET = "target";
	public static final String LOG_FORMAT = "log-format";
	public static final String BUFFER_SIZE = "buffer-size";
	public static final String FILE_NAME = "file-name";
	/**
	 * commonFillFileHandler reads this tag first, with the string default "-1".
	 */
	public static final String VALID_DAY = "valid-day";
	/**
	 * commonFillFileHandler reads this only when the valid-day read returns null, and stores the
	 * result as the handler's valid hour, not a day count.
	 */
	public static final String FILE_PER_DAY = "file-per-day";

	public static final String VIRTUAL_HOST = "virtual-host";
	public static final String VIRTUAL_HOST_NAME = "virtual-host-name";
	public static final String HOST_LIST = "host-list";

	public static final String CONTEXT = "context";
	public static final String CONTEXT_NAME = "context-name";
	public static final String CONTEXT_PATH = "context-path";

	// CONNECTIONS
	public static final String WEBSERVER_CONNECTION = "webserver-connection";
	public static final String WEBTOB_LISTENER = "webtob-listener";
	public static final String HTTP_LISTENER = "http-listener";
	public static final String TCP_LISTENER = "tcp-listener";
	public static final String SECURE_LISTENER = "secure-listener";
	public static final String AJP13_LISTENER = "ajp13-listener";
	public static final String TMAX_LISTENER = "tmax-listener";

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
	public static final String WEBTOB_BACKUP_SERVER = "webtob-backup";
	public static final String WEBTOB_ADDRESS = "webtob-address";

	public static final String BACK_LOG = "back-log";
	public static final String BUSY_NOTIFY_PAGE = "busy-notify-page";

	public static final String ACCESS_CONTROL = "server-access-control";
	public static final String ALLOWED_SERVER = "allowed-server";
	public static final String DISPATCHER_CONFIG_CLASS = "dispatcher-config-class";

	public static final String TMAX_ADDRESS = "tmax-address";
	public static final String TMAX_SERVER_GROUP_NAME = "server-group-name";
	public static final String TMAX_SERVER_NAME = "server-name";
	public static final String TMAX_BACKUP_ADDRESS = "tmax-backup-address";
	public static final String TMAX_BACKUP_PORT = "tmax-backup-port";
	public static final String TMAX_SERVER_TYPE = "server-type";
	public static final String TMAX_VERSION = "tmax-version";
	public static final String XARESOURCE_CLASS = "xaresource-class";
	
	//Session ID
	/////////////////////////////////
	public static final String RESPONSE_HEADER = "response-header";
	public static final String SESSION_ID_COOKIE = "session-id-cookie";
	public static final String VERSION = "version";
	public static final String DOMAIN = "domain";
	public static final String MAX_AGE = "max-age";
	public static final String PATH = "path";
	public static final String SECURE = "secure";
	
	//Custom HeaderRelatedElements
	///////////////////////////////
	public static final String CUSTOM_HEADER = "custom-header";
	
	public static final String HEADER_FIELD = "header-field";
	public static final String FIELD_NAME = "field-name";
	public static final String FIELD_VALUE = "field-value";
	
	//EmailNotifyRelatedELements
	///////////////////////////////
	public static final String EMAIL_NOTIFY = "email-notify";
	/**
	 * Same text as the "level" tag that commonFillSystemLogging reads as a literal from the system
	 * log subtree.
	 */
	public static final String NOTIFY_LOG_LEVEL = "level";
	public static final String SMTP_ADDRESS = "smtp-address";
	public static final String FROM_ADDRESS = "from-address";
	public static final String TO_ADDRESS = "to-address";
	public static final String CC_ADDRESS = "cc-address";
	public static final String BCC_ADDRESS = "bcc-address";

	// THREAD POOL RELATED
	public static final String THREAD_POOL = "thread-pool";
	/**
	 * Despite the thread names, commonFillPooling and commonFillOldPooling read these plain "min"
	 * and "max" tags from whatever pool subtree they are given.
	 */
	public static final String MIN_THREAD = "min";
	public static final String MAX_THREAD = "max";
	/**
	 * Read as the "step" element by commonFillOldPooling when filling the step of an OldPoolingType.
	 */
	public static final String CHANGE_RATE = "step";
	public static final String MAX_IDLE = "max-idle-time";
	public static final String MAX_WAIT_QUEUE = "max-wait-queue";
	public static final String MAX_QUEUE = "max-queue";

	// THREAD STATE RELATED
	public static final String THREAD_STATE_NOTIFY = "thread-state-notify";
	public static final String AUTO_RESTART = "auto-restart";
	public static final String THREAD_STATE = "thread-state";
	public static final String MAX_THREAD_ACTIVE_TIME = "max-thread-active-time";
	/**
	 * The tag is singular, max-blocked-thread, although the constant name is plural.
	 */
	public static final String MAX_BLOCKED_THREADS = "max-blocked-thread";
	public static final String MAX_BLOCKED_THREAD_RATE = "max-blocked-thread-rate";
	public static final String NOTIFY_THRESHOLD = "notify-threshold";
	public static final String RESTART_THRESHOLD = "restart-threshold";
	public static final String NOTIFY_SUBJECT = "notify-subject";
	public static final String RESTART_SUBJECT = "restart-subject";

	/**
	 * These are accepted values of a log target; commonFillSystemLogging compares them ignoring
	 * case, so "STDOUT" matches STD_OUT.
	 */
	public static final String STD_OUT = "stdout";
	public static final String FILE = "file";
	/**
	 * BOTH joins the two single targets with a colon; the reversed form file:stdout is also
	 * accepted, but only through a literal in commonFillSystemLogging.
	 */
	public static final String BOTH = "stdout:file";
	/**
	 * Both defaults are strings because getProperTypeFromString takes its default as text and
	 * converts it to an Integer like a read value; these are passed for buffer-size and
	 * file-per-day.
	 */
	public static final String DEFAULT_BUFFER_SIZE = "4096";
	public static final String DEFAULT_FILE_PER_DAY = "1";

}
