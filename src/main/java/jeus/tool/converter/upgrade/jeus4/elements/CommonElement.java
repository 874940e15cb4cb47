/*
 * Holds configuration element names as public string constants, along with a few fixed values such
 * as log level words and default sizes. The class has no methods and no state. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it, and changing one
 * means recompiling those classes too.
 */
package jeus.tool.converter.upgrade.jeus4.elements;

public class CommonElement {
	final static public String SYSTEM_LOG = "system-log";
	final static public String CONTEXT_GROUP = "context-group";
	final static public String ERROR_LOG = "error-log";
	final static public String LOGGING = "logging";
	final static public String USER_LOG = "user-log";
	final static public String ACCESS_LOG = "access-log";
	final static public String TARGET = "target";
	final static public String LOG_FORMAT = "log-format";
	final static public String BUFFER_SIZE = "buffer-size";
	final static public String FILE_NAME = "file-name";
	final static public String VALID_DAY = "valid-day";
	final static public String FILE_PER_DAY = "file-per-day";
	/**
	 * This default is kept as text, not a number, so "1" must be parsed before any arithmetic.
	 */
	final static public String DEFAULT_FILE_PER_DAY = "1";
	final static public String LEVEL = "level";
	/**
	 * These level words are upper case, unlike the lower-case hyphenated element names around
	 * them, so comparisons must match that case.
	 */
	final static public String FATAL = "FATAL";
	final static public String NOTICE = "NOTICE";
	final static public String INFORMATION = "INFORMATION";
	final static public String DEBUG = "DEBUG";
	final static public String TEST = "test";
	final static public String DEFAULT_BUFFER_SIZE = "4096";
	final static public String EMAIL_NOTIFY = "email-notify";
	final static public String EMAIL_SMTP_ADDRESS = "smtp-address";
	final static public String EMAIL_TO_ADDRESS = "to-address";
	final static public String EMAIL_FROM_ADDRESS = "from-address"; 
	final static public String EMAIL_CC_ADDRESS = "cc-address";
	final static public String EMAIL_BCC_ADDRESS = "bcc-address";
	final static public String PROPERTIES = "properties";
	final static public String PROPERTY = "property";
	final static public String KEY = "key";
	final static public String VALUE = "value";
}
