/*
 * Holds the element names of a web module descriptor and a few fixed values as public string
 * constants. They are grouped by topic: context settings, logging, reloading, directory and
 * download rules, aliasing, caching, role mapping, references and page compilation. The class has
 * no methods or state and only supplies text. Each field is a compile-time constant, so its value
 * is copied into the classes that read it when they are built.
 */
package jeus.tool.converter.upgrade.jeus4.elements.application;

public class WebDDElement {
	
	final static public String	JEUS_WEB_DD				= "jeus-web-dd";
	final static public String CONTEXT = "context";
	final static public String CONTEXT_NAME = "context-name";
	final static public String CONTEXT_PATH = "context-path";
	/**
	 * USER_LOG through VALID_DAY and DEFAULT_BUFFER_SIZE repeat entries of CommonElement with the
	 * same text, so a change to one copy leaves the other as it was.
	 */
	final static public String USER_LOG = "user-log";
	final static public String TARGET = "target";
	final static public String BUFFER_SIZE = "buffer-size";
	final static public String FILE_NAME = "file-name";
	final static public String VALID_DAY = "valid-day";
	final static public String ENABLE_JSP = "enable-jsp";
	final static public String WEBINF_FIRST = "webinf-first";
	final static public String AUTO_RELOAD = "auto-reload";
	final static public String ENABLE_RELOAD = "enable-reload";
	final static public String CHECK_ON_DEMAND = "check-on-demand";
	final static public String MAX_INSTANCE_POOL_SIZE = "max-instance-pool-size";
	/**
	 * Field names and texts differ here: ADDED_CLASS_PATH holds "added-classpath" while CLASS_PATH
	 * holds "class-path".
	 */
	final static public String ADDED_CLASS_PATH = "added-classpath";
	final static public String CLASS_PATH = "class-path";
	final static public String ALLOW_INDEXING = "allow-indexing";
	final static public String DIRECTORY = "directory";
	final static public String DENY_DOWNLOAD = "deny-download";
	final static public String FILE = "file";
	final static public String EXTENSION = "extension";
	final static public String ALIASING = "aliasing";
	final static public String ALIAS = "alias";
	final static public String ALIAS_NAME = "alias-name";
	final static public String REAL_PATH = "real-path";
	final static public String FILE_CACHING = "file-caching";
	final static public String MAX_CACHE_MEMORY = "max-cache-memory";
	/**
	 * MAX_IDLE carries the longer "max-idle-time".
	 */
	final static public String MAX_IDLE = "max-idle-time";
	

	final static public String ROLE_MAPPING = "role-mapping";
	final static public String ROLE = "role";
	final static public String ROLE_NAME = "role-name";
	final static public String USER_NAME = "user-name";
	
	final static public String EJB_REF = "ejb-ref";
	final static public String RES_REF = "res-ref";
	final static public String RES_ENV_REF = "res-env-ref";
	final static public String JNDI_INFO = "jndi-info";
	final static public String REF_NAME = "ref-name";
	final static public String EXPORT_NAME = "export-name";
	
	final static public String JSP_ENGINE = "jsp-engine";
	final static public String KEEP_GENERATED = "keep-generated";
	final static public String JAVA_COMPILER = "java-compiler";
	final static public String JSP_WORK_DIR = "jsp-work-dir";
	final static public String COMPILE_OUTPUT_DIR = "compile-output-dir";
	/**
	 * COMPILER_OPTION and COMPILER_ENCODING hold "compile-option" and "compile-encoding", without
	 * the "r" of their field names.
	 */
	final static public String COMPILER_OPTION = "compile-option";
	final static public String COMPILER_ENCODING = "compile-encoding";
	final static public String CHECK_INCLUDED_JSPFILE = "check-included-jspfile";

	final static public String STD_OUT = "stdout";
	/**
	 * BOTH joins the STD_OUT text and the FILE text with a colon, giving "stdout:file". The
	 * literal is written out rather than built from those fields, so the three must be kept in
	 * step by hand.
	 */
	final static public String BOTH = "stdout:file";
	/**
	 * The default buffer size is text, so "4096" must be parsed, for example with
	 * Integer.parseInt, before it is used as a number.
	 */
	final static public String DEFAULT_BUFFER_SIZE = "4096";

	final static public String URL_REWRITING = "url-rewriting";
}
