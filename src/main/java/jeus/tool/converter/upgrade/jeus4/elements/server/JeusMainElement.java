/*
 * Collects the names for a whole jeus-system configuration as static final String constants: node
 * and engine settings, logging, databases and connection pools, external IBM MQ, Tmax and Sonic
 * sources, mail and URL sources, naming, applications, transactions, session routing and
 * management, JMX, e-mail notice, auto deploy and web contexts. It has no methods or state and
 * only extends CommonElement. Several constants share one value, such as the three "resolution"
 * keys, so a reverse lookup from a string cannot recover which constant was meant. Each field is a
 * compile-time constant inlined into the code that uses it, so a changed value needs those users
 * recompiled.
 */
package jeus.tool.converter.upgrade.jeus4.elements.server;

import jeus.tool.converter.upgrade.jeus4.elements.CommonElement;

public class JeusMainElement extends CommonElement {
    public static final String JEUS_SYSTEM_CONFIG = "jeus-system";
    public static final String NODE_CONFIG = "node";
    public static final String NODE_NAME = "node-name";
    public static final String BACKUP_NODE = "backup-node";
    public static final String ENGINE_CONTAINER = "engine-container";
    public static final String COMMAND_OPTION = "command-option";
    public static final String SEQUENTIAL_START = "sequential-start";
    /**
     * Same value as EJBMainElement.USER_CLASSPATH, whose Java name has no underscore before PATH.
     */
    public static final String USER_CLASS_PATH = "user-class-path";
    public static final String INVOCATION_MANAGER_ACTION = "invocation-manager-action";
    public static final String ENGINE_COMMAND = "engine-command";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String SCHEDULING = "scheduler";
    public static final String ENABLE_JNLP = "enable-jnlp";
    public static final String ENABLE_WB = "enable-webadmin";
    public static final String SECURITY_SWITCH = "security-switch";
    public static final String CLASS_FTP = "class-ftp";
    public static final String USER_NOTIFY = "user-notify";
    public static final String USER_LOG = "user-log";
    /**
     * SYSTEM_LOG holds "system-log" and LOGGING holds "logging"; EJBMainElement.LOGGING instead
     * holds "system-log", so code moving between the two classes must pick the constant by value,
     * not by name.
     */
    public static final String SYSTEM_LOG = "system-log";
    public static final String LOGGING = "logging";
    public static final String ERROR_LOG = "error-log";
    public static final String FILE_NAME = "file-name";
    public static final String VALID_DAY = "valid-day";
    public static final String TARGET = "target";
    public static final String BUFFER_SIZE = "buffer-size";
    public static final String LEVEL = "level";
    public static final String FILE_PER_DAY = "files-per-day";

    public static final String RESOURCE_WRAP = "resource";
    public static final String DATABASE = "database";
    public static final String DATA_SOURCE = "data-source";
    public static final String EXPORT_NAME = "export-name";
    public static final String DESCRIPTION = "description";
    public static final String BACKUP_DATA_SOURCE = "backup-data-source";
    public static final String PASSWORD = "password";
    public static final String CONNECTION_POOL = "connection-pool";
    public static final String WAIT_FREE_CONNECTION = "wait-free-connection";
    public static final String ENABLE_WAIT = "enable-wait";
    public static final String WAIT_TIME = "wait-time";
    public static final String MAX_USE_COUNT = "max-use-count";
    /**
     * DB_CONNECTION_POOL, CONNECTION_POOL and TMAX_CONNECTION_POOL further down hold three
     * different strings, so String.equals against one of them never matches the others despite the
     * shared suffix.
     */
    public static final String DB_CONNECTION_POOL = "db-connection-pool";
    public static final String POOL_NAME = "pool-name";
    public static final String CONNECTION_URL = "connection-url";
    public static final String DRIVER_CLASS_NAME = "driver-class-name";
    public static final String CONNECTION_ARGUMENT = "connection-argument";
    public static final String DYNAMIC_INCREMENT = "dynamic-increment";
    public static final String GET_CONNECTION_TIMEOUT = "get-connection-timeout";
    public static final String FETCH_SIZE = "fetch-size";
    public static final String DB_POOL_CONTROL = "db-pool-control";
    public static final String DBA_CONNECTION = "dba-connection";
    public static final String MAX_IDLE_TIME = "max-idle-time";
    public static final String MAX_ACTIVE_TIME = "max-active-time";
    public static final String CHECK_QUERY = "check-query";

    /**
     * IBMMQ, TMAX and SONIC_MQ are kind values rather than names, and their case differs: "IBMMQ"
     * and "SONICMQ" are upper case while "tmax" is lower, so a case-sensitive equals must match
     * each one exactly.
     */
    public static final String EXT_SOURCE = "external-source";
    public static final String IBMMQ = "IBMMQ";
    public static final String TMAX = "tmax";
    public static final String SONIC_MQ = "SONICMQ";
    public static final String BACKUP_HOST_NAME = "backup-host-name";
    public static final String BACKUP_PORT = "backup-port";
    public static final String TMAX_CONNECTION_POOL = "tmax-connection-pool";
    public static final String BACKUP_DELEGATE = "backup-delegate";
    public static final String TMAX_SECURITY = "tmax-security";
    public static final String SERVICE_TIMEOUT = "service-timeout";
    public static final String TX_TO = "transaction-timeout";
    public static final String TX_BLOCK_TO = "transaction-block-timeout";
    public static final String CONNECTION_TO = "connection-timeout";
    public static final String USER_NAMAE = "user-name";
    public static final String USER_PASSWORD = "user-password";
    public static final String DOMAIN_NAME = "domain-name";
    public static final String DOMAIN_PASSWORD = "domain-password";
    public static final String TMAX_ADDRESS = "tmax-address";
    /**
     * Factory and destination type values come in two families of eight with the same suffixes,
     * one prefixed "IBM-" and one "SONIC-"; splitting "IBM-LOCALXAQCF" at the first hyphen gives
     * "IBM" and "LOCALXAQCF". The prefixes are "IBM" and "SONIC", not the IBMMQ and SONICMQ values
     * above, so those cannot be used to build a type string.
     */
    public static final String TYPE_QCF = "IBM-QCF";
    public static final String TYPE_TCF = "IBM-TCF";
    public static final String TYPE_Q = "IBM-Q";
    public static final String TYPE_T = "IBM-T";
    public static final String TYPE_XAQCF = "IBM-XAQCF";
    public static final String TYPE_XATCF = "IBM-XATCF";
    public static final String TYPE_LOCALXAQCF = "IBM-LOCALXAQCF";
    public static final String TYPE_LOCALXATCF = "IBM-LOCALXATCF";
    public static final String TYPE_QCF_SONIC = "SONIC-QCF";
    public static final String TYPE_TCF_SONIC = "SONIC-TCF";
    public static final String TYPE_Q_SONIC = "SONIC-Q";
    public static final String TYPE_T_SONIC = "SONIC-T";
    public static final String TYPE_XAQCF_SONIC = "SONIC-XAQCF";
    public static final String TYPE_XATCF_SONIC = "SONIC-XATCF";
    public static final String TYPE_LOCALXAQCF_SONIC = "SONIC-LOCALXAQCF";
    public static final String TYPE_LOCALXATCF_SONIC = "SONIC-LOCALXATCF";
    public static final String TRANSPORT = "transport";
    public static final String CLIENT_ID = "client-id";
    public static final String QMANAGER = "qmanager";
    public static final String HOST_NAME = "host-name";
    public static final String PORT = "port";
    public static final String CHANNEL = "channel";
    public static final String CCSID = "ccs-id";
    public static final String REC_EXIT = "rec-exit";
    public static final String REC_EXIT_INIT = "rec-exit-init";
    public static final String SEC_EXIT = "sec-exit";
    public static final String SEC_EXIT_INIT = "sec-exit-init";
    public static final String SEND_EXIT = "send-exit";
    public static final String SEND_EXIT_INIT = "send-exit-init";
    public static final String TEMP_MODEL = "temp-model";
    public static final String MSG_RETENTION = "msg-retention";
    public static final String BROKER_PUB_Q = "broker-pubq";
    public static final String BROKER_SUB_Q = "broker-subq";
    public static final String BROKER_DUR_SUB_Q = "broker-dursubq";
    public static final String BROKER_CC_SUB_Q = "broker-ccsubq";
    public static final String BROKER_CCD_SUB_Q = "broker-ccdsubq";
    public static final String BROKER_Q_MGR = "broker-qmgr";
    public static final String BROKER_CON_Q = "broker-conq";
    public static final String EXPIRY = "expiry";
    public static final String PRIORITY = "priority";
    public static final String PERSISTENCE = "persistence";
    public static final String TARG_CLIENT = "targ-client";
    public static final String ENCODING = "encoding";
    public static final String QUEUE = "queue";
    public static final String TOPIC = "topic";
    /**
     * From BIND to NATIVE these are option values, not names, written in upper or mixed case; YES
     * and NO are "Yes" and "No", so comparing them with "yes" through equals fails unless
     * equalsIgnoreCase is used.
     */
    public static final String BIND = "BIND";
    public static final String CLIENT = "CLIENT";
    public static final String YES = "Yes";
    public static final String NO = "No";
    public static final String APP = "APP";
    public static final String UNLIM = "UNLIM";
    public static final String QDEF = "QDEF";
    public static final String PERS = "PERS";
    public static final String NON = "NON";
    public static final String JMS = "JMS";
    public static final String MQ = "MQ";
    public static final String NATIVE = "NATIVE";
    public static final String SELECTOR_AT_BROKER = "selector-broker";
    public static final String PREFETCH_COUNT = "prefetch-count";
    public static final String PREFETCH_THRESHOLD = "prefetch-threshold";
    public static final String BROKER_HOST_NAME = "broker-host-name";
    public static final String BROKER_PORT = "broker-port";
    public static final String BROKER_PROTOCOL = "broker-protocol";
    public static final String BROKER_URL = "broker-url";
    /**
     * CONNECT_ID holds "client-id", the same string as CLIENT_ID, so matching a string cannot tell
     * the two apart.
     */
    public static final String CONNECT_ID = "client-id";
    public static final String CONNECT_URL = "connect-url";
    public static final String DEFAULT_PASSWORD = "default-password";
    public static final String DEFAULT_USER = "default-user";
    public static final String LOAD_BALANCING = "load-balance";
    public static final String MONITORING_INTERVAL = "monitor-interval";
    public static final String PERSISTENT_DELIVERY = "persistent-delivery";
    public static final String SEQUENTIAL = "sequential";

    public static final String MAIL_SOURCE = "mail-source";
    public static final String MAIL_ENTRY = "mail-entry";
    public static final String MAIL_PROPERTY = "mail-property";
    public static final String PROPERTY = "property";
    public static final String VALUE = "value";
    public static final String URL_SOURCE = "url-source";
    public static final String URL_ENTRY = "url-entry";
    
    /**
     * NAMING_SERVER holds the bare "server", while "naming-server" belongs to
     * NAMING_SERVER_CONFIG; mixing the two up looks for the wrong name.
     */
    public static final String NAMING_SERVER_CONFIG = "naming-server";
    public static final String NAMING_SERVER = "server";
    public static final String NAMING_LOCAL = "local";
    public static final String RESOLUTION = "resolution";

    /**
     * SERVER_BUFFER_SIZE, LOCAL_BUFFER_SIZE and BUFFER_SIZE all hold "buffer-size", and
     * SERVER_BACK_LOG_SIZE holds the same "backlog-size" as BACK_LOG_SIZE further down; the
     * SERVER_ and LOCAL_ prefixes exist only in the Java names, not in the values.
     */
    public static final String SERVER_BUFFER_SIZE = "buffer-size";
    public static final String SERVER_BACK_LOG_SIZE = "backlog-size";
    public static final String LOCAL_BUFFER_SIZE = "buffer-size";
    public final static String EXPORT_COS_NAMING = "export-cos-naming";

    /**
     * FAST_DEPLOY here holds the same "fast-deploy" as EJBMainElement.FAST_DEPLOY.
     */
    public static final String APPLICATION_CONFIG = "application";
    public static final String PATH = "path";
    public static final String EJB_MODULE = "ejb-module";
    public static final String WAR_MODULE = "war-module";
    public static final String DEPLOY_TARGET = "deploy-target";
    public static final String FAST_DEPLOY = "fast-deploy";
    public static final String CONTEXT_GROUP_NAME = "context-group-name";
    public static final String URI = "uri";

    public static final String TM_CONFIG = "tm-config";
    public static final String TM_ACTIVE_TIMEOUT = "active-timeout";
    public static final String TM_PREPARE_TIMEOUT = "prepare-timeout";
    public static final String TM_PREPARED_TIMEOUT = "prepared-timeout";
    public static final String TM_COMMIT_TIMEOUT = "commit-timeout";
    public static final String TM_RECOVERY_TIMEOUT = "recovery-timeout";
    public static final String TM_UNCOMPLETED_TIMEOUT = "uncompeleted-timeout";
    public static final String TM_CAPACITY = "capacity";
    public static final String TM_HEURISTIC = "heuristic-rollback";
    public static final String TM_RESOLUTION = "resolution";

    public static final String SESSION_ROUTER_CONFIG = "session-router-config";
    public static final String SESSION_ROUTER = "session-router";
    public static final String SESSION_SERVER = "session-server";
    public static final String SESSION_RESOLUTION = "resolution";
    public static final String BACK_LOG_SIZE = "backlog-size";

    public static final String SESSION_MANAGER = "session-manager";
    /**
     * SESSION_NAME repeats NAME's value "name", and SESSION_RESOLUTION above repeats "resolution".
     */
    public static final String SESSION_NAME = "name";
    public static final String SESSION_PASSIVATIONTO = "passivation-to";
    public static final String SESSION_REMOVALTO = "removal-to";
    public static final String SESSION_FILEDBPATH = "file-db-path";
    public static final String SESSION_FILEDBNAME = "file-db-name";
    public static final String SESSION_MINHOLE = "min-hole";
    public static final String SESSION_PACKINGRATE = "packing-rate";
    public static final String SESSION_CHECKTO = "check-to";
    public static final String SESSION_BACKUPNAME = "backup-name";
    public static final String SESSION_BACKUPTRIGGER = "backup-trigger";
    public static final String SESSION_OPERATIONTO = "operation-to";

    /**
     * POOLING's companions hold bare values "min", "max", "step" and "period", with no "pooling-"
     * part.
     */
    public static final String POOLING = "pooling";
    public static final String MIN = "min";
    public static final String MAX = "max";
    public static final String STEP = "step";
    public static final String PERIOD = "period";

    public static final String JMX_MANAGER = "jmx-manager";
    public static final String MLET_URL = "mlet-url";
    public static final String HTML_ADAPTOR_PORT = "html-adaptor-port";
    public static final String RMI_CONNECTOR_PORT = "rmi-connector-port";
    public static final String SNMP_ADAPTOR = "snmp-adaptor";
    public static final String SNMP_ADAPTOR_PORT = "snmp-adaptor-port";
    public static final String SNMP_VERSION = "snmp-version";
    public static final String SNMP_MAX_PACKET_SIZE = "snmp-max-packet-size";
    public static final String SNMP_SECURITY = "snmp-security";
    
    /**
     * Same values as EJBMainElement's e-mail constants, where the first one is named
     * EMAIL_NOTIFICATION instead of EMAIL_NOTIFY.
     */
    public static final String EMAIL_NOTIFY = "email-notify";
    public static final String EMAIL_SMTP_ADDRESS = "smtp-address";
    public static final String EMAIL_TO_ADDRESS = "to-address";
    public static final String EMAIL_FROM_ADDRESS = "from-address";
    public static final String EMAIL_CC_ADDRESS = "cc-address";
    public static final String EMAIL_BCC_ADDRESS = "bcc-address";
    public static final String URL = "url";
    
	public static final String IS_PRE_CONN = "is-pre-conn";
	public static final String CLUSTER_DS = "cluster-ds";
	
    public static final String AUTO_DEPLOY = "auto-deploy";
    public static final String AUTO_DEPLOY_PATH = "auto-deploy-path";
    public static final String AUTO_DEPLOY_CHECK_INTERVAL = "auto-deploy-check-interval";
    public static final String LIFECYCLE_INVOCATION = "lifecycle-invocation";
    
	/**
	 * DATA_SOURCE_NAME holds "data-source-name", the same value as JMSMainElement.DATA_SOURCE,
	 * while this class's own DATA_SOURCE holds "data-source"; the two names share a prefix but
	 * never compare equal.
	 */
	public static final String DATA_SOURCE_TYPE = "data-source-type";
	public static final String VENDOR = "vendor";
	public static final String DATABASE_NAME = "database-name";
	public static final String DATA_SOURCE_CLASS_NAME = "data-source-class-name";
	public static final String DATA_SOURCE_NAME = "data-source-name";
	public static final String SERVICE_NAME = "service-name";
    public static final String NETWORK_PROTOCOL = "network-protocol";
    public static final String ENCRYPTION = "encryption";
    public static final String CIPHER_ALGORITHM = "cipher-algorithm";
    /**
     * CIPHER_PLAIN, CIPHER_BASE64 and CIPHER_3DES are lower-case value strings; CIPHER_DES holds
     * "DESede", the standard Java Cryptography Architecture name for triple DES that
     * Cipher.getInstance accepts.
     */
    public static final String CIPHER_PLAIN = "plain";
    public static final String CIPHER_BASE64 = "base64";
    public static final String CIPHER_3DES = "3des";
    public static final String CIPHER_DES = "DESede";
    public static final String PORT_NUMBER = "port-number";
    public static final String SERVER_NAME = "server-name";
    public static final String USER = "user";
    public static final String DRIVER_TYPE = "driver-type";

    /**
     * Same values as EJBMainElement.EJB_MAIN_CONFIG and EJBMainElement.MODULE_LIST.
     */
    public static final String EJB_MAIN_CONFIG = "ejb-engine";
    public static final String MODULE_LIST = "module-list";
    
    /**
     * The three DEFAULT_CONTEXT_ constants are values, not names: a context name, the root path
     * "/" and a docbase.
     */
    public static final String WEB_MAIN_CONFIG = "web-container";
    public static final String CONTEXT_GROUP = "context-group";
    public static final String GROUP_NAME = "group-name";
    public static final String GROUP_DOCBASE = "group-docbase";
    public static final String VIRTUAL_HOST = "virtual-host";
    public static final String CONTEXT = "context";
    public static final String DOCBASE = "docbase";
    public static final String CONTEXT_NAME = "context-name";
    public static final String CONTEXT_PATH = "context-path";
    public static final String DEFAULT_CONTEXT_NAME = "__DEFAULT_CONTEXT__";
    public static final String DEFAULT_CONTEXT_PATH = "/";
    public static final String DEFAULT_CONTEXT_DOCBASE = "";
    public static final String STARTUP_PREINVOKE = "startup-preinvoke";
    public static final String STARTUP_CLASS = "startup-class";
    public static final String SHUTDOWN_CLASS = "shutdown-class";
    public static final String PARAMETER = "parameter";
    public static final String METHOD = "method";
    
	//	Values
	public static final String STD_OUT = "stdout";
	/**
	 * BOTH is STD_OUT and FILE joined by a colon; these value strings, the four level names and
	 * DEFAULT_BUFFER_SIZE below all equal their counterparts in JMSMainElement.
	 */
	public static final String BOTH = "stdout:file";
	public static final String FILE = "file";

	public static final String FATAL = "FATAL";
	public static final String NOTICE = "NOTICE";
	public static final String INFORMATION = "INFORMATION";
	public static final String DEBUG = "DEBUG";

	/**
	 * Kept as the String "4096", so it must be parsed before being used as a number, unlike
	 * EJBMainElement's int 1024.
	 */
	public static final String DEFAULT_BUFFER_SIZE = "4096";
	
    /**
     * Many names here repeat the SESSION_ constants above without the prefix: PASSIVATION_TO and
     * SESSION_PASSIVATIONTO both hold "passivation-to", and likewise REMOVAL_TO, FILE_DB_PATH,
     * FILE_DB_NAME, MIN_HOLE, PACKING_RATE, CHECK_TO, BACKUP_NAME and BACKUP_TRIGGER, so either
     * constant finds the same string.
     */
    public static final String MULTI_SESSION = "multi-session";
    public static final String PASSIVATION_TO = "passivation-to";
    public static final String REMOVAL_TO = "removal-to";
    public static final String FILE_DB_PATH = "file-db-path";
    public static final String FILE_DB_NAME = "file-db-name";
    public static final String MIN_HOLE = "min-hole";
    public static final String PACKING_RATE = "packing-rate";
    public static final String CHECK_TO = "check-to";
    /**
     * RECOVERY_MODE and the names after BACKUP_TRIGGER have no SESSION_ counterpart above.
     */
    public static final String RECOVERY_MODE = "recovery-mode";
    public static final String BACKUP_NAME = "backup-name";
    public static final String BACKUP_TRIGGER = "backup-trigger";
    public static final String SERVLET_ENGINE_NAME = "servlet-engine-name";
    public static final String FILE_DB = "file-db";
    public static final String BACKUP_SESSION_ROUTER = "backup-session-router";
    /**
     * Holds "connect-timeout", a different string from CONNECTION_TO's "connection-timeout", so
     * the two are not interchangeable.
     */
    public static final String CONNECT_TIMEOUT = "connect-timeout";
    public static final String READ_TIMEOUT = "read-timeout";
    public static final String CHECK_LEVEL = "check-level";
}
