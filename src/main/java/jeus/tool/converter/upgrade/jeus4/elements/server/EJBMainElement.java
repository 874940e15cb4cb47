/*
 * Names the keys of an ejb-engine section as static final String constants, plus int defaults for
 * buffer size, port and four log levels; it declares no methods or state and only extends
 * CommonElement. Each field is a compile-time constant, so other classes get the value copied in
 * when they compile and must be recompiled after a value here changes.
 */
package jeus.tool.converter.upgrade.jeus4.elements.server;

import jeus.tool.converter.upgrade.jeus4.elements.CommonElement;

public class EJBMainElement extends CommonElement {

    public static final String EJB_MAIN_CONFIG = "ejb-engine";
    public static final String RESOLUTION = "resolution";
    public static final String GC_LEVEL = "gc-level";
    public static final String MODULE_LIST = "module-list";
    public static final String FAST_DEPLOY = "fast-deploy";
    public static final String ENABLE_USER_NOTIFY = "enable-user-notify";
    public static final String WS_PORT = "ws-port";
    
    /**
     * Unlike JeusMainElement.LOGGING, which holds "logging", this LOGGING holds "system-log", so
     * the two classes' LOGGING constants are not interchangeable.
     */
    public static final String LOGGING = "system-log";
    public static final String USER_CLASSPATH = "user-class-path";
    public static final String ACTIVE_MANAGEMENT = "active-management";
    public static final String MAX_BLOCKED_THREAD = "max-blocked-thread";
    public static final String MAX_IDLE_TIME = "max-idle-time";
    public static final String ENABLE_INTEROP = "enable-interop";
    public static final String TARGET = "target";
    public static final String BUFFER_SIZE = "buffer-size";
    public static final String LEVEL = "level";
    /**
     * An int here, while JMSMainElement and JeusMainElement hold DEFAULT_BUFFER_SIZE as the String
     * "4096".
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024;
    public static final int FATAL_LEVEL = 0;
    public static final int NOTICE_LEVEL = 1;
    public static final int INFORMATION_LEVEL = 2;
    public static final int DEBUG_LEVEL = 3;
    public static final int DEFAULT_PORT = 9739;
	
	/**
	 * These e-mail keys have the same values as JeusMainElement's EMAIL_ constants and its URL,
	 * though the first one is named EMAIL_NOTIFY there.
	 */
	public static final String EMAIL_NOTIFICATION = "email-notify";
	public static final String EMAIL_SMTP_ADDRESS = "smtp-address";
	public static final String EMAIL_TO_ADDRESS = "to-address";
	public static final String EMAIL_FROM_ADDRESS = "from-address";
	public static final String EMAIL_CC_ADDRESS = "cc-address";
	public static final String EMAIL_BCC_ADDRESS = "bcc-address";
	public static final String INVOKE_HTTP = "invoke-http";
	public static final String URL = "url";
	public static final String HTTP_PORT = "http-port";
}
