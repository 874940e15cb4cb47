/*
 * Converts parsed configuration trees into a JAXB JeusSystemType. Index 0 must be the jeus-system
 * tree, and later entries are per-engine trees such as ejb-engine and web-container.
 * constructJAXBObject keeps the array in xmlTrees and fills nodes first. Each engine command
 * records in ECandEngine which engine container holds it, and lifecycle invocations and the EJB
 * and web module lists then look engines up in that map. Files are copied or converted from
 * XMLVersionConverter.JEUS4_HOME, the EJB homes and the servlet docbases into the JeusProperties
 * homes, and database passwords are re-encrypted. A failing application or module is logged and
 * skipped; a missing required element elsewhere throws XMLConverterException.
 */
package jeus.tool.converter.version.desctojaxb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import jeus.deploy.JeusDeploymentManager;
import jeus.deploy.archivist.ArchiveHelper;
import jeus.deploy.archivist.InputJarArchive;
import jeus.deploy.archivist.JarArchiveFactory;
import jeus.security.base.DecryptionException;
import jeus.security.base.EncryptionException;
import jeus.security.util.Base64Coder;
import jeus.security.util.EncryptionUtil;
import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.version.XMLVersionConverter;
import jeus.tool.converter.version.process.ProcessConversion;
import jeus.util.JeusException;
import jeus.util.JeusProperties;
import jeus.util.VirtualDNS;
import jeus.util.file.FileUtils;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_Converter;
import jeus.util.properties.JeusPropertyValues;
import jeus.xml.binding.jeusDD.ActionOnResourceLeakType;
import jeus.xml.binding.jeusDD.AllTargetsType;
import jeus.xml.binding.jeusDD.AppTargetType;
import jeus.xml.binding.jeusDD.ApplicationType;
import jeus.xml.binding.jeusDD.ClassFtpUnitType;
import jeus.xml.binding.jeusDD.ClusterDsType;
import jeus.xml.binding.jeusDD.ConsoleHandlerType;
import jeus.xml.binding.jeusDD.DataSourceType;
import jeus.xml.binding.jeusDD.DataSourceTypeType;
import jeus.xml.binding.jeusDD.DatabaseConnectionPoolType;
import jeus.xml.binding.jeusDD.DatabaseType;
import jeus.xml.binding.jeusDD.DeploymentTargetType;
import jeus.xml.binding.jeusDD.EjbComponentType;
import jeus.xml.binding.jeusDD.EngineCommandType;
import jeus.xml.binding.jeusDD.EngineContainerType;
import jeus.xml.binding.jeusDD.EngineTypeType;
import jeus.xml.binding.jeusDD.ExternalSourceType;
import jeus.xml.binding.jeusDD.FileHandlerType;
import jeus.xml.binding.jeusDD.HandlerType;
import jeus.xml.binding.jeusDD.InvocationType;
import jeus.xml.binding.jeusDD.InvocationTypeType;
import jeus.xml.binding.jeusDD.JeusNodeType;
import jeus.xml.binding.jeusDD.JeusSystemType;
import jeus.xml.binding.jeusDD.JmsSourceType;
import jeus.xml.binding.jeusDD.JmsVendorType;
import jeus.xml.binding.jeusDD.JmxManagerType;
import jeus.xml.binding.jeusDD.JnsServerType;
import jeus.xml.binding.jeusDD.LifecycleInvocationType;
import jeus.xml.binding.jeusDD.LocalType;
import jeus.xml.binding.jeusDD.LoggingLevelType;
import jeus.xml.binding.jeusDD.MailEntryType;
import jeus.xml.binding.jeusDD.MailPropertyType;
import jeus.xml.binding.jeusDD.MailSourceType;
import jeus.xml.binding.jeusDD.MethodParamType;
import jeus.xml.binding.jeusDD.MethodParamsType;
import jeus.xml.binding.jeusDD.NamingServerType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.OldPoolingType;
import jeus.xml.binding.jeusDD.PoolingType;
import jeus.xml.binding.jeusDD.ResourceType;
import jeus.xml.binding.jeusDD.SmtpHandlerType;
import jeus.xml.binding.jeusDD.SnmpAdaptorType;
import jeus.xml.binding.jeusDD.SystemLoggingType;
import jeus.xml.binding.jeusDD.TmConfigType;
import jeus.xml.binding.jeusDD.TypePropertyType;
import jeus.xml.binding.jeusDD.TypeResourceType;
import jeus.xml.binding.jeusDD.UrlEntryType;
import jeus.xml.binding.jeusDD.UrlSourceType;
import jeus.xml.binding.jeusDD.VendorType;
import jeus.xml.binding.jeusDD.WaitFreeConnectionType;
import jeus.xml.binding.jeusDD.WebComponentType;
import jeus.xml.binding.jeusDD.WebContextGroupType;

/**
 * Both instance fields are filled during constructJAXBObject and read by the helpers it calls.
 * Nothing in the class clears ECandEngine between calls. The String constants are the element
 * names and literal values read from the source trees.
 */
public class JeusMainJaxbConverter extends XMLConverter {

    /**
     * Platform file separator, used to join every config and application path built below.
     */
    public static final String FS = System.getProperty("file.separator");
    public static final String JEUS_SYSTEM_CONFIG = "jeus-system";
    public static final String NODE_CONFIG = "node";
    public static final String NODE_NAME = "node-name";
    public static final String BACKUP_NODE = "backup-node";
    public static final String ENGINE_CONTAINER = "engine-container";
    public static final String COMMAND_OPTION = "command-option";
    public static final String SEQUENTIAL_START = "sequential-start";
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
    public static final String SYSTEM_LOG = "system-log";
    public static final String CONTEXT_GROUP = "context-group";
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

    public static final String EXT_SOURCE = "external-source";

    /**
     * Element names under external-source that fillExternalSource reads, giving one JmsSourceType
     * per element.
     */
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
     * Child element names of an IBMMQ block, each selecting a TypeResourceType in subFillIBMMQ.
     * The SONIC set below plays the same role for subFillSONICMQ.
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
     * Symbolic values that getIntValue maps to integers, for example APP to -2 and PERS to 2.
     * UNLIM is used by getLongValue and NATIVE by getEncoding.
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
     * Same element name as CLIENT_ID, so both constants read the same client-id value.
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

    public static final String NAMING_SERVER_CONFIG = "naming-server";
    public static final String NAMING_SERVER = "server";
    public static final String NAMING_LOCAL = "local";

    public static final String RESOLUTION = "resolution";

    public static final String SERVER_BUFFER_SIZE = "buffer-size";
    public static final String SERVER_BACK_LOG_SIZE = "backlog-size";

    public static final String LOCAL_BUFFER_SIZE = "buffer-size";


    public static final String EXPORT_COS_NAMING = "export-cos-naming";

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

    public static final String SESSION_SERVER = "session-server";
    public static final String SESSION_RESOLUTION = "resolution";
    public static final String BACK_LOG_SIZE = "backlog-size";

    public static final String SESSION_MANAGER = "session-manager";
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

    public static final String DATA_SOURCE_TYPE = "data-source-type";
    public static final String VENDOR = "vendor";
    public static final String DATABASE_NAME = "database-name";
    public static final String DATA_SOURCE_CLASS_NAME = "data-source-class-name";
    public static final String DATA_SOURCE_NAME = "data-source-name";
    public static final String SERVICE_NAME = "service-name";
    public static final String NETWORK_PROTOCOL = "network-protocol";
    public static final String ENCRYPTION = "encryption";
    public static final String CIPHER_ALGORITHM = "cipher-algorithm";
    public static final String CIPHER_PLAIN = "plain";
    /**
     * Values accepted in cipher-algorithm. A password tagged 3des is decrypted and then
     * re-encrypted under CIPHER_DES, the algorithm name DESede.
     */
    public static final String CIPHER_BASE64 = "base64";
    public static final String CIPHER_3DES = "3des";
    public static final String CIPHER_DES = "DESede";
    public static final String PORT_NUMBER = "port-number";
    public static final String SERVER_NAME = "server-name";
    public static final String USER = "user";
    public static final String DRIVER_TYPE = "driver-type";

    public static final String EJB_MAIN_CONFIG = "ejb-engine";
    public static final String MODULE_LIST = "module-list";

    public static final String WEB_MAIN_CONFIG = "web-container";
    public static final String GROUP_DOCBASE = "group-docbase";
    public static final String VIRTUAL_HOST = "virtual-host";
    public static final String CONTEXT = "context";
    public static final String DOCBASE = "docbase";
    public static final String CONTEXT_NAME = "context-name";
    public static final String CONTEXT_PATH = "context-path";

    public static final String STARTUP_PREINVOKE = "startup-preinvoke";
    public static final String STARTUP_CLASS = "startup-class";
    public static final String SHUTDOWN_CLASS = "shutdown-class";
    public static final String PARAMETER = "parameter";
    public static final String METHOD = "method";

    /**
     * Values of a log target element. commonFillSystemLogging and subFillUserLogging also accept
     * default:stdout and file:stdout as meaning both.
     */
    public static final String STD_OUT = "stdout";
    public static final String BOTH = "stdout:file";
    public static final String FILE = "file";

    /**
     * Allowed system-log levels. FATAL is used when the level element is absent.
     */
    public static final String FATAL = "FATAL";
    public static final String NOTICE = "NOTICE";
    public static final String INFORMATION = "INFORMATION";
    public static final String DEBUG = "DEBUG";

    /**
     * Default for a file handler's buffer-size when the element is absent.
     */
    public static final String DEFAULT_BUFFER_SIZE = "4096";

    /**
     * Maps an engine key nodeName_type_name to its container key nodeName_containerName. It is
     * written in subFillEngineCommand and read when module lists and lifecycle invocations look
     * for their container. Lookups by a tree's getEngineName succeed only when that name has the
     * same nodeName_type_name form.
     */
    public Hashtable ECandEngine = new Hashtable();
    /**
     * The array given to constructJAXBObject. Entries from index 1 are the engine trees scanned by
     * findXmlTree, findXMLTrees and construcDatabaseForWebMain.
     */
    public XMLTree[] xmlTrees = null;

    /**
     * One factory reused for every JAXB object built here, apart from the local factories some
     * methods create for element wrappers.
     */
    private ObjectFactory jeusMainFactory = new ObjectFactory();
    private final static JeusLogger logger = (JeusLogger)JeusLogger.getLogger("jeus.converter");

    /**
     * Type code 1, the same index passed to WIOParameters for the system and public IDs below.
     */
    public int getType() {
        return 1;
    }

    public String getSystemID() {
        return WIOParameters.getSystemID(1);
    }

    public String getPublicID() {
        return WIOParameters.getPublicID(1);
    }

    /**
     * Returns null for any tree; conversion in this class runs from XML trees to JAXB objects
     * through constructJAXBObject.
     */
    public Object getUserObject(XMLTree xmlObject) throws XMLConverterException {
        return null;
    }

    /**
     * Returns null for any object, because no JAXB-to-tree path is provided here.
     */
    public XMLTree constructXMLTree(Object jaxbObject) {
        return null;
    }

    /**
     * Returns a JAXBElement wrapping the filled JeusSystemType, or null when the first tree is
     * absent or is not jeus-system. The steps run in a fixed order. Nodes come first and fill
     * ECandEngine, then the naming server, then the resource, whose data source also reads the
     * web-container trees. Explicit application elements follow, and last each ejb-engine and
     * web-container tree from index 1.
     */
    public Object constructJAXBObject(XMLTree[] xmlTrees) throws JAXBException, IOException {
        JeusSystemType jeusSystem = jeusMainFactory.createJeusSystemType();

        XMLTree xmlTree = xmlTrees[0];
        // Stored before anything is filled, because construcDatabaseForWebMain, findXmlTree and
        // findXMLTrees read this field rather than a parameter.
        this.xmlTrees = xmlTrees;

        // The first entry is read before this check, so the array must hold at least one element.
        if (xmlTree == null || !xmlTree.getName().equals(JEUS_SYSTEM_CONFIG)) {
            return null;
        }

        // Nodes must be converted before the module loops below. Filling their engine commands
        // populates ECandEngine, which those loops need to find a target container.
        Enumeration nodes = xmlTree.elements(NODE_CONFIG);
        while (nodes.hasMoreElements()) {
            XMLTree nodeTree = (XMLTree)nodes.nextElement();
            jeusSystem.getNode().add(superFillNode(nodeTree));
        }

        XMLTree namingServerTree = xmlTree.getFirstElement(NAMING_SERVER_CONFIG);
        if (namingServerTree != null)
            jeusSystem.setNamingServer(superFillNamingServer(namingServerTree));

        // This step relies on xmlTrees being set already, since its data source also pulls
        // connection pools from the web-container trees.
        XMLTree resourceTree = xmlTree.getFirstElement(RESOURCE_WRAP);
        if (resourceTree != null)
            jeusSystem.setResource(superFillResource(resourceTree));

        // Each application is converted on its own. An exception is logged under the application's
        // name and the loop goes on. When the name element is absent, the failure is dropped
        // without a log line.
        Enumeration applications = xmlTree.elements(APPLICATION_CONFIG);
        while (applications.hasMoreElements()) {
            XMLTree applicationTree = (XMLTree)applications.nextElement();
            String name = XMLUtil.getSubtreeValue(applicationTree, NAME);
            try {
                ApplicationType app = superFillApplication(applicationTree);
                jeusSystem.getApplication().add(app);
            } catch (Exception e) {
                if (name != null)
                    logger.log(JeusMessage_Converter._6503_LEVEL, JeusMessage_Converter._6503, name, e);
            }
        }

        //리스트에서 ejb만 고르기
        for (int i = 1; i < xmlTrees.length; i++) {
            // Index 0 is the main tree, so the engine trees start at 1. An ejb-engine tree yields
            // one application per module-list entry, and a web-container tree yields one per
            // context.
            if (xmlTrees[i].getName().equals(EJB_MAIN_CONFIG)) {
                Enumeration modules = xmlTrees[i].elements(MODULE_LIST);
                while (modules.hasMoreElements()) {
                    XMLTree moduleTree = (XMLTree)modules.nextElement();
                    String name = moduleTree.getValue();

                    try {
                        // The application is added once for each EJB component in its list.
                        // fillEJBMainModuleList adds at most one, and none when the engine has no
                        // container in ECandEngine, so such modules are left out. Any exception,
                        // including one caused by a null result from a failed jar conversion, is
                        // logged with the module name.
                        ApplicationType app = fillEJBMainModuleList(moduleTree, xmlTrees[i].getNodeName(), xmlTrees[i].getEngineName());
                        List<JAXBElement<?>> appList = app.getNameAndPathAndDeploymentType();
                        for (int k = 0;k < appList.size();k++) {
                            JAXBElement element = appList.get(k);
                            Object obj = element.getValue();
                            if (obj instanceof EjbComponentType)
                                jeusSystem.getApplication().add(app);
                        }
                    } catch (Exception e) {
                        if (name != null)
                            logger.log(JeusMessage_Converter._6503_LEVEL, JeusMessage_Converter._6503, name, e);
                    }
                }

            } else if (xmlTrees[i].getName().equals(WEB_MAIN_CONFIG)) {
                // The engine's config directory under the source home (config/node/engine) and its
                // counterpart under JEUS_CONFIG_HOME. web.xml and webcommon.xml are copied across
                // unchanged before any context is handled.
                String jeus4EngConfigDir = XMLVersionConverter.JEUS4_HOME + FS + "config" + FS
                        + xmlTrees[i].getNodeName() + FS + xmlTrees[i].getEngineName();
                String jeus5EngConfigDir = JeusProperties.JEUS_CONFIG_HOME + FS + xmlTrees[i].getNodeName() + FS + xmlTrees[i].getEngineName();

                //config에서 복사하기
                FileUtils.copy(jeus4EngConfigDir + FS + "web.xml", jeus5EngConfigDir + FS + "web.xml");
                FileUtils.copy(jeus4EngConfigDir + FS + "webcommon.xml", jeus5EngConfigDir + FS + "webcommon.xml");

                //그룹 docbase + 버츄얼 + context + docbase 에서 복사하기
                Enumeration contextGroups = xmlTrees[i].elements(CONTEXT_GROUP);
                // Contexts directly under a group are converted with no virtual host. Each
                // virtual-host's contexts are then converted with its name, which adds one more
                // path segment when the docbase is copied.
                while (contextGroups.hasMoreElements()) {
                    XMLTree contextGroupTree = (XMLTree)contextGroups.nextElement();
                    String groupName = XMLUtil.getSubtreeValue(contextGroupTree, GROUP_DOCBASE);

                    convertContextToApplication(contextGroupTree, jeusSystem, i, groupName, null);

                    Enumeration virtualHosts = contextGroupTree.elements(VIRTUAL_HOST);
                    while (virtualHosts.hasMoreElements()) {
                        XMLTree virtualHostTree = (XMLTree)virtualHosts.nextElement();
                        String vsName = XMLUtil.getSubtreeValue(virtualHostTree, WEBMainJaxbConverter.VIRTUAL_HOST_NAME);

                        convertContextToApplication(virtualHostTree, jeusSystem, i, groupName, vsName);
                    }
                }
            }
        }

        // A second factory is used only to wrap the result as the root element.
        ObjectFactory fac = new ObjectFactory();
        return fac.createJeusSystem(jeusSystem);
    }

    //docbase에서 가져올 경로를 groupName과 vname에서 구현
    private void convertContextToApplication(XMLTree rootContextTree, JeusSystemType jeusSystem, int index, String groupName, String vhost) {
        // Converts every context child of a context-group or virtual-host tree, taking node and
        // engine names from xmlTrees[index]. The application is added only if it holds a
        // WebComponentType, which fillWEBMainModuleList adds only when the engine has a container.
        // Failures are logged under the context name and the loop continues.
        Enumeration contexts = rootContextTree.elements(CONTEXT);
        while (contexts.hasMoreElements()) {
            XMLTree contextTree = (XMLTree)contexts.nextElement();
            String contextName = XMLUtil.getSubtreeValue(contextTree, CONTEXT_NAME);

            try {
                ApplicationType app = fillWEBMainModuleList(contextTree, xmlTrees[index].getNodeName(), xmlTrees[index].getEngineName(), groupName, vhost);
                List<JAXBElement<?>> appList = app.getNameAndPathAndDeploymentType();
                for (int i = 0;i < appList.size();i++) {
                    JAXBElement element = appList.get(i);
                    Object obj = element.getValue();
                    if (obj instanceof WebComponentType)
                        jeusSystem.getApplication().add(app);
                }
            } catch (Exception e) {
                if (contextName != null)
                    logger.log(JeusMessage_Converter._6503_LEVEL, JeusMessage_Converter._6503, contextName, e);
            }
        }
    }

    /**
     * Builds one JeusNodeType, and the name element is required. Engine containers are filled in
     * document order, and each registers its engines in ECandEngine before its own lifecycle
     * invocations are looked up. Boolean options default to false, and a SchedulerType is set only
     * when scheduler is true.
     */
    private JeusNodeType superFillNode(XMLTree nodeTree)
            throws JAXBException, IOException {
        JeusNodeType node = jeusMainFactory.createJeusNodeType();

        String nodeName = XMLUtil.getSubtreeValue(nodeTree, NAME);
        if (ValidString.notEmptyString(nodeName))
            node.setName(nodeName);
        else
            throw new XMLConverterException(JeusMessage_Converter._6001, "node/name");

        String backupNode = XMLUtil.getSubtreeValue(nodeTree, BACKUP_NODE);
        if (ValidString.notEmptyString(backupNode))
            node.setBackupNode(backupNode);

        //engine-cantainer
        Enumeration ecs = nodeTree.elements(ENGINE_CONTAINER);
        while (ecs.hasMoreElements()) {
            XMLTree engineContainerTree = (XMLTree)ecs.nextElement();
            node.getEngineContainer().add(this.fillEngineContainer(engineContainerTree, nodeName));
        }

        // The third argument selects the parsed type, as the casts show: 0 gives Integer, 2
        // Boolean and 3 Long. The last argument is the default used when the element is absent.
        Boolean classFTP = (Boolean)ValidString.getProperTypeFromString(nodeTree, CLASS_FTP, 2, false, "false");
        if (classFTP != null)
            node.setClassFtp(classFTP.booleanValue());

        Boolean serialStartValue = (Boolean)ValidString.getProperTypeFromString(nodeTree, SEQUENTIAL_START, 2, false, "false");
        if (serialStartValue != null)
            node.setSequentialStart(serialStartValue.booleanValue());

        Boolean scheduling = (Boolean)ValidString.getProperTypeFromString(nodeTree, SCHEDULING, 2, false, "false");
        if (scheduling != null && scheduling.booleanValue() == true)
            node.setScheduler(jeusMainFactory.createSchedulerType());

        Boolean enableWebadmin = (Boolean)ValidString.getProperTypeFromString(nodeTree, ENABLE_WB, 2, false, "false");
        if (enableWebadmin != null)
            node.setEnableWebadmin(enableWebadmin.booleanValue());

        // One logging entry is added when either element is present. Both go into the same
        // SystemLoggingType, with email-notify appended as an SMTP handler.
        XMLTree systemLog = nodeTree.getFirstElement(SYSTEM_LOG);
        XMLTree emailNotify = nodeTree.getFirstElement(EMAIL_NOTIFY);
        if (systemLog != null || emailNotify != null)
            node.getSystemLogging().add(commonFillSystemLogging(systemLog, emailNotify));

        XMLTree jmxManagerTree = nodeTree.getFirstElement(JMX_MANAGER);
        if (jmxManagerTree != null)
            node.setJmxManager(commonFillJmxManager(jmxManagerTree));

        return node;
    }

    /**
     * Fills the optional server and local parts. The server backlog defaults to 50 and
     * export-cos-naming to false. Both parts use pooling defaults of min 5, max 10 and period
     * 60000; the step argument is ignored by commonFillPooling.
     */
    private NamingServerType superFillNamingServer(XMLTree namingServerTree)
            throws JAXBException, XMLConverterException {
        NamingServerType namingServer = jeusMainFactory.createNamingServerType();

        XMLTree nsServerTree = namingServerTree.getFirstElement(NAMING_SERVER);
        if (nsServerTree != null) {
            JnsServerType server = jeusMainFactory.createJnsServerType();
            Boolean exportCosNaming = (Boolean)ValidString.getProperTypeFromString(nsServerTree, EXPORT_COS_NAMING, 2, false, "false");
            if (exportCosNaming != null)
                server.setExportCosNaming(exportCosNaming.booleanValue());

            Integer backLogSize = (Integer)ValidString.getProperTypeFromString(nsServerTree, BACK_LOG_SIZE, 0, false, "50");
            if (backLogSize != null)
                server.setBacklogSize(backLogSize.intValue());

            XMLTree poolingTree = nsServerTree.getFirstElement(POOLING);
            if (poolingTree != null)
                server.setPooling(commonFillPooling(poolingTree, "5", "10", "1", "60000"));

            namingServer.setServer(server);
        }

        XMLTree nsLocalTree = namingServerTree.getFirstElement(NAMING_LOCAL);
        if (nsLocalTree != null) {
            LocalType local = jeusMainFactory.createLocalType();

            XMLTree poolingTree = nsLocalTree.getFirstElement(POOLING);
            if (poolingTree != null)
                local.setPooling(commonFillPooling(poolingTree, "5", "10", "1", "60000"));

            namingServer.setLocal(local);
        }
        return namingServer;
    }

    /**
     * Each of data-source, mail-source, url-source and external-source is set only when its
     * element exists. fillDataSource also appends pools taken from the web-container trees, so
     * those pools appear only when this tree has a data-source element.
     */
    private ResourceType superFillResource(XMLTree resourceTree)
            throws JAXBException, XMLConverterException {
        ResourceType resource = jeusMainFactory.createResourceType();

        XMLTree dataSourceTree = resourceTree.getFirstElement(DATA_SOURCE);
        if (dataSourceTree != null)
            resource.setDataSource(fillDataSource(dataSourceTree));

        XMLTree mailSourceTree = resourceTree.getFirstElement(MAIL_SOURCE);
        if (mailSourceTree != null) {
            MailSourceType mailSource = jeusMainFactory.createMailSourceType();

            Enumeration mailEntries = mailSourceTree.elements(MAIL_ENTRY);
            while (mailEntries.hasMoreElements()) {
                XMLTree mailTree = (XMLTree)mailEntries.nextElement();
                mailSource.getMailEntry().add(this.subFillMailEntry(mailTree));
            }
            resource.setMailSource(mailSource);
        }

        XMLTree urlSourceTree = resourceTree.getFirstElement(URL_SOURCE);
        // Created up front but attached to the resource only inside the branch, so an absent
        // url-source leaves the resource without one.
        UrlSourceType urlSource = jeusMainFactory.createUrlSourceType();
        if (urlSourceTree != null) {
            Enumeration urlEntries = urlSourceTree.elements(URL_ENTRY);
            while (urlEntries.hasMoreElements()) {
                XMLTree urlEntryTree = (XMLTree)urlEntries.nextElement();
                UrlEntryType urlEntry = jeusMainFactory.createUrlEntryType();

                // Both export-name and url are required for each entry. The first entry missing
                // either one stops the whole resource conversion with XMLConverterException.
                String exportName = XMLUtil.getSubtreeValue(urlEntryTree, EXPORT_NAME);
                if (!ValidString.notEmptyString(exportName))
                    throw new XMLConverterException(JeusMessage_Converter._6001, "url-entry/export-name");
                urlEntry.setExportName(exportName);

                String urlName = XMLUtil.getSubtreeValue(urlEntryTree, URL);
                if (!ValidString.notEmptyString(urlName))
                    throw new XMLConverterException(JeusMessage_Converter._6001, "url-entry/url");
                urlEntry.setUrl(urlName);

                urlSource.getUrlEntry().add(urlEntry);
            }
            resource.setUrlSource(urlSource);
        }

        XMLTree extSourceTree = resourceTree.getFirstElement(EXT_SOURCE);
        if (extSourceTree != null)
            resource.setExternalSource(this.fillExternalSource(extSourceTree));

        return resource;
    }

    /**
     * Converts an explicit application element into an EAR application, and name and path are
     * required. The EAR at path is converted into JEUS_APP_HOME under its file name; for example,
     * /opt/apps/shop.ear becomes JEUS_APP_HOME/shop.ear. A conversion failure is printed and
     * logged, but the element is still returned with its modules and targets.
     */
    private ApplicationType superFillApplication(XMLTree applicationTree)
            throws JAXBException, IOException {
        ApplicationType application = jeusMainFactory.createApplicationType();
        ObjectFactory objFact = new ObjectFactory();

        String applicationName = XMLUtil.getSubtreeValue(applicationTree, NAME);
        if (!ValidString.notEmptyString(applicationName))
            throw new XMLConverterException(JeusMessage_Converter._6001, "application/name");

        String applicationPath4 = XMLUtil.getSubtreeValue(applicationTree, PATH);
        if (!ValidString.notEmptyString(applicationPath4))
            throw new XMLConverterException(JeusMessage_Converter._6001, "application/path");

        // Only the file name part of the absolute path is kept for the new location; the directory
        // part is used for the existence check.
        String[] directoryAndFile = separateDirAndFile(applicationPath4);
        String FileName = directoryAndFile[1];
        String applicationPath5 = new String(JeusProperties.JEUS_APP_HOME + FS + FileName);
        JeusDeploymentManager.setApplicationPath(application, applicationPath5);

        //application을 JeusConfigHome/application에 copy한다
        File temp = new File(directoryAndFile[0] + FS + directoryAndFile[1]);

        // The two parts are joined again, so the check looks at the absolute source path. A
        // missing source aborts this application, which the caller logs and skips.
        if (!temp.exists())
            throw new JeusException("    application " + temp.getAbsolutePath() + " cannot convert because it does not exist");

        ProcessConversion con = new ProcessConversion();
        try {
            // A directory source is converted into JEUS_APP_HOME itself, and a file source is
            // converted to the exact target path.
            con.convertModule(con.EAR, applicationPath4, temp.isDirectory() ? JeusProperties.JEUS_APP_HOME : applicationPath5, false);
            System.out.println("   Conversion Success - " + applicationPath4 + " To " + applicationPath5);
        } catch (Exception e) {
            System.out.println("   Conversion Fail - " + applicationPath4);
            System.out.print("     detail : ");
            logger.log(Level.SEVERE, "", e);
        }

        Boolean fastDeploy = (Boolean)ValidString.getProperTypeFromString(applicationTree, FAST_DEPLOY, 2, false, "false");
        if (fastDeploy != null)
            application.setFastDeploy(fastDeploy.booleanValue());

        // Each ejb-module and war-module needs a uri. A module's deploy-target children become its
        // target, and a module without any gets no target, because commonFillDeployTarget returns
        // null for ejb and web.
        Enumeration ejbModules = applicationTree.elements(EJB_MODULE);
        while (ejbModules.hasMoreElements()) {
            XMLTree ejbModuleTree = (XMLTree)ejbModules.nextElement();
            EjbComponentType ejbComponent = jeusMainFactory.createEjbComponentType();

            String uri = XMLUtil.getSubtreeValue(ejbModuleTree, URI);
            if (!ValidString.notEmptyString(uri))
                throw new XMLConverterException(JeusMessage_Converter._6001, "ejb-module/uri");
            ejbComponent.setUri(uri);

            DeploymentTargetType deployTarget = this.commonFillDeployTarget("ejb", ejbModuleTree);
            if (deployTarget != null)
                ejbComponent.setDeploymentTarget(deployTarget);

            application.getNameAndPathAndDeploymentType().add(objFact.createApplicationTypeEjbComponent(ejbComponent));
        }

        Enumeration webModules = applicationTree.elements(WAR_MODULE);
        while (webModules.hasMoreElements()) {
            XMLTree webModuleTree = (XMLTree)webModules.nextElement();
            WebComponentType webComponent = jeusMainFactory.createWebComponentType();

            String uri = XMLUtil.getSubtreeValue(webModuleTree, URI);
            if (!ValidString.notEmptyString(uri))
                throw new XMLConverterException(JeusMessage_Converter._6001, "war-module/uri");
            webComponent.setUri(uri);

            DeploymentTargetType deployTarget = this.commonFillDeployTarget("web", webModuleTree);
            if (deployTarget != null)
                webComponent.setDeploymentTarget(deployTarget);

            application.getNameAndPathAndDeploymentType().add(objFact.createApplicationTypeWebComponent(webComponent));
        }

        // For the EAR itself, having no deploy-target means all targets, unless some module has
        // its own (see commonFillDeployTarget).
        DeploymentTargetType deployTarget = commonFillDeployTarget("ear", applicationTree);
        if (deployTarget != null)
            application.setDeploymentTarget(deployTarget);

        JeusDeploymentManager.setApplicationDeploymentType(application, "EAR");

        return application;
    }

    /**
     * Returns the directory and file name of the absolute form of path, split at the last platform
     * separator; /opt/apps/shop.ear gives /opt/apps and shop.ear. A relative path is first
     * resolved against the working directory, so the throw is reached only when the absolute form
     * has no separator.
     */
    private String[] separateDirAndFile(String path) throws JeusException {
        String[] temp = new String[2];
        File file = new File(path);
        path = file.getAbsolutePath();

        int sepIndex = path.lastIndexOf(java.io.File.separator);

        if (sepIndex != -1) {
            temp[0] = path.substring(0, sepIndex);
            temp[1] = path.substring(sepIndex + 1);
            return temp;
        } else
            throw new JeusException(" application/path is an absolute path used to locate the .ear file");
    }

    /**
     * Turns one module-list entry of an ejb-engine tree into a COMPONENT application. The mode
     * comes from XMLVersionConverter.JEUS4_EJB_CLASS_LODING_MODE, ignoring case. JAR copies or
     * converts <name>.jar into JEUS_APP_HOME; DIR records the EJB home list as the path and brings
     * over ejb-jar_<name>.xml. The result is an empty application for a blank entry or any other
     * mode, and null when a jar conversion fails.
     */
    private ApplicationType fillEJBMainModuleList(XMLTree moduleTree, String nodeName, String engineName)
            throws JAXBException, IOException {
        ApplicationType application = jeusMainFactory.createApplicationType();
        ObjectFactory objFact = new ObjectFactory();

        // A blank entry yields an application with no component, which the caller does not add.
        String moduleName = moduleTree.getValue();
        if (!ValidString.notEmptyString(moduleName))
            return application;

        String classLoadMode = XMLVersionConverter.JEUS4_EJB_CLASS_LODING_MODE;
        String ejbHomes = XMLVersionConverter.JEUS4_EJB_HOME;
        // Looked up by the tree's engine name. It is null when no engine command registered that
        // name, and then no target or component is attached.
        String engineContainerName = (String)ECandEngine.get(engineName);
        String jeus4EngDir = XMLVersionConverter.JEUS4_HOME + FS + "config" + FS + nodeName + FS + engineName;
        if (classLoadMode.equalsIgnoreCase("JAR")) {
            // findEjbHome returns the last listed home when no earlier one holds the module, so
            // the jar path is built from that home.
            String ejbHome4 = findEjbHome(ejbHomes, moduleName);
            boolean includeDD = false;//jeus-ejb-dd.xml이 포함되었는지 아닌지
            if (ejbHome4 == null)
                throw new JeusException(JeusMessage_Converter._6201, moduleName);

            String ejbModule4 = ejbHome4 + FS + moduleName + ".jar";
            String ejbModule5 = JeusProperties.JEUS_APP_HOME + FS + moduleName + ".jar";

            // The archive is opened only to test for the descriptor entry.
            InputJarArchive sourceJar = (InputJarArchive)JarArchiveFactory.openArchiveStatic(ejbModule4);

            //jeus-ejb-dd.xml을 읽기 위해 INputStream 얻기
            // Jar entry names always use '/', whatever the file separator.
            InputStream jeusDd = sourceJar.getEntry("META-INF/jeus-ejb-dd.xml");
            // A jar that holds its own jeus-ejb-dd.xml is converted as a whole. Otherwise it is
            // copied with FileUtils.copy, and its external descriptor is handled below.
            includeDD = (jeusDd != null);

            if (includeDD) { //jeus-ejb-dd.xml이 포함되어 있으면 conversion해야 함
                ProcessConversion con = new ProcessConversion();
                try {
                    con.convertModule(con.EJB, ejbModule4, ejbModule5, false);
                } catch (Exception e) {
                    logger.log(JeusMessage_Converter._6502_LEVEL, JeusMessage_Converter._6502, ejbModule4, e);
                    // The caller treats this null like any failure: the exception it leads to is
                    // caught and logged under the module name.
                    return null;
                }
            } else //jeus-ejb-dd.xml이 포함되어 있지 않으면 그냥 copy해야 함
                FileUtils.copy(ejbModule4, ejbModule5);

            // Only the jar file name is recorded as the path, not the full JEUS_APP_HOME path the
            // jar was written to.
            JeusDeploymentManager.setApplicationPath(application, moduleName + ".jar");
            if (engineContainerName != null) {
                DeploymentTargetType deploymentTarget = jeusMainFactory.createDeploymentTargetType();
                AppTargetType target = jeusMainFactory.createAppTargetType();
                target.setEngineContainerName(engineContainerName);
                deploymentTarget.getAllTargetsOrTarget().add(target);
                application.setDeploymentTarget(deploymentTarget);

                JeusDeploymentManager.setApplicationDeploymentType(application, "COMPONENT");
                EjbComponentType ejbComponent = jeusMainFactory.createEjbComponentType();
                // The descriptor is looked for outside the jar only when the jar lacked one. It is
                // converted from the engine's source config directory into the same layout under
                // JEUS_CONFIG_HOME, or a notice asks the user to do this by hand.
                if (!includeDD) {
                    String jeusEjbDd4 = jeus4EngDir + FS + "jeus-ejb-dd_" + moduleName + ".xml";
                    String jeusEjbDd5 = JeusProperties.JEUS_CONFIG_HOME + FS + nodeName + FS + engineName + FS + "jeus-ejb-dd_" + moduleName + ".xml";
                    File temp = new File(jeusEjbDd4);
                    if (temp.exists()) {
                        XMLVersionConverter.processConversion(XMLVersionConverter.JEUS_EJB_DD, jeusEjbDd4, jeusEjbDd5);
                        ejbComponent.setJeusEjbDd(jeusEjbDd5);
                    } else {
                        System.out.println("===> " + jeusEjbDd4 + " does not exist ");
                        System.out.println("    after converting it, copy it to " + jeusEjbDd5 + " and fill <jeus-ejb-dd> element in jeusMain.xml\n");
                    }
                }
                application.getNameAndPathAndDeploymentType().add(objFact.createApplicationTypeEjbComponent(ejbComponent));
            }

        } else if (classLoadMode.equalsIgnoreCase("DIR")) {
            // DIR mode records the whole EJB home list as the path, separators included, rather
            // than a single directory.
            JeusDeploymentManager.setApplicationPath(application, ejbHomes);
            if (engineContainerName != null) {
                DeploymentTargetType deploymentTarget = jeusMainFactory.createDeploymentTargetType();
                AppTargetType target = jeusMainFactory.createAppTargetType();
                target.setEngineContainerName(engineContainerName);
                deploymentTarget.getAllTargetsOrTarget().add(target);
                application.setDeploymentTarget(deploymentTarget);

                JeusDeploymentManager.setApplicationDeploymentType(application, "COMPONENT");
                EjbComponentType ejbComponent = jeusMainFactory.createEjbComponentType();
                //ejb-jar_EJBModuleName.xml copying
                String ejbJar4 = jeus4EngDir + FS + "ejb-jar_" + moduleName + ".xml";
                String ejbJar5 = JeusProperties.JEUS_CONFIG_HOME + FS + nodeName + FS + engineName + FS + "ejb-jar_" + moduleName + ".xml";
                // FileCopy returns false and prints a notice when the source is missing, which
                // leaves ejb-jar unset.
                if (FileCopy(ejbJar4, ejbJar5))
                    ejbComponent.setEjbJar(ejbJar5);

                //jeus-ejb-dd_EJBModuleName.xml converting
                String jeusEjbDd4 = jeus4EngDir + FS + "jeus-ejb-dd_" + moduleName + ".xml";
                String jeusEjbDd5 = JeusProperties.JEUS_CONFIG_HOME + FS + nodeName + FS + engineName + FS + "jeus-ejb-dd_" + moduleName + ".xml";
                File temp = new File(jeusEjbDd4);
                if (temp.exists()) {
                    XMLVersionConverter.processConversion(XMLVersionConverter.JEUS_EJB_DD, jeusEjbDd4, jeusEjbDd5);
                    ejbComponent.setJeusEjbDd(jeusEjbDd5);
                } else {
                    System.out.println("===> " + jeusEjbDd4 + " does not exist ");
                    System.out.println("    after converting it, copy it to " + jeusEjbDd5 + " and fill <jeus-ejb-dd> element in jeusMain.xml\n");
                }
                application.getNameAndPathAndDeploymentType().add(objFact.createApplicationTypeEjbComponent(ejbComponent));
            }

            // Only DIR mode sets the class FTP unit to CLASS.
            application.setClassFtpUnit(ClassFtpUnitType.CLASS);
        }

        return application;
    }

    /**
     * Turns one context into a COMPONENT web application. The docbase is read from
     * jeus-web-dd_<context>.xml in the engine's source config directory. The docbase directory is
     * then copied from the servlet home into JEUS_APP_HOME, and the descriptor is converted into
     * its WEB-INF. The result is an empty application when context-name is blank.
     */
    private ApplicationType fillWEBMainModuleList(XMLTree contextTree, String nodeName, String engineName, String groupDocbase, String vhost)
            throws JAXBException, IOException {
        ApplicationType application = jeusMainFactory.createApplicationType();
        ObjectFactory objFact = new ObjectFactory();

        String contextName = XMLUtil.getSubtreeValue(contextTree, CONTEXT_NAME);
        if (!ValidString.notEmptyString(contextName))
            return application;

        String jeus4EngDir = XMLVersionConverter.JEUS4_HOME + FS + "config" + FS + nodeName + FS + engineName;

        //docbase수정
        if (groupDocbase == null)
            groupDocbase = "";
        else
            groupDocbase = FS + groupDocbase;

        // An absent group or host adds nothing to the source path. A present one becomes a leading
        // separator plus the name.
        if (vhost == null)
            vhost = "";
        else
            vhost = FS + vhost;

        // The descriptor must exist: a missing file throws FileNotFoundException when the stream
        // opens. A parse failure is rethrown as JeusException naming the file.
        String webDdPath = jeus4EngDir + FS + "jeus-web-dd_" + contextName + ".xml";
        //context에서 docbase 얻기
        XMLUtil xmlUtil = new XMLUtil();
        InputStream in = new FileInputStream(new File(webDdPath));
        WEBDDJaxbConverter converter = new WEBDDJaxbConverter();
        XMLTree jeusWebDdTree = null;
        try {
            jeusWebDdTree = xmlUtil.process(in, WIOParameters.XML_VALIDATION, converter.getPublicID(), converter.getSystemID(), converter.getType());
        } catch (Exception e) {
            throw new JeusException("Getting [" + webDdPath + "] xmlTree is failed", e);
        }
        XMLTree conTree = jeusWebDdTree.getFirstElement(CONTEXT);

        String originalDocbase = XMLUtil.getSubtreeValue(conTree, DOCBASE);
        // With no docbase element, both paths end at the bare servlet and application homes.
        // Example: group g, host vs1 and docbase shop copy JEUS4_SERVLET_HOME/g/vs1/shop to
        // JEUS_APP_HOME/shop.
        String docbase = (originalDocbase == null) ? "" : FS + originalDocbase;

        //docbase에서 얻은 소스를 docbase에서 가져오기
        FileUtils.copyDirectory(XMLVersionConverter.JEUS4_SERVLET_HOME + groupDocbase + vhost + docbase,
                JeusProperties.JEUS_APP_HOME + docbase);
        // The path is the docbase as written in the descriptor, and it is null when that element
        // was absent.
        JeusDeploymentManager.setApplicationPath(application, originalDocbase);

        String engineContainerName = (String)ECandEngine.get(engineName);
        // Without a registered container the docbase is still copied. However, no target,
        // component or converted descriptor is produced, so the caller drops the application.
        if (engineContainerName != null) {
            DeploymentTargetType deploymentTarget = jeusMainFactory.createDeploymentTargetType();
            AppTargetType target = jeusMainFactory.createAppTargetType();
            target.setEngineContainerName(engineContainerName);
            deploymentTarget.getAllTargetsOrTarget().add(target);
            application.setDeploymentTarget(deploymentTarget);

            JeusDeploymentManager.setApplicationDeploymentType(application, "COMPONENT");
            WebComponentType webbComponent = jeusMainFactory.createWebComponentType();

            String jeus4Dd = jeus4EngDir + FS + "jeus-web-dd_" + contextName + ".xml";
            // The converted descriptor goes into WEB-INF of the copied docbase under the fixed
            // name jeus-web-dd.xml.
            String jeus5Dd = JeusProperties.JEUS_APP_HOME + docbase + FS + "WEB-INF" + FS + "jeus-web-dd.xml";


            //jeus4.x 설정파일 jeus5.xml형태로 변경
            XMLVersionConverter.processConversion(XMLVersionConverter.JEUS_WEB_DD, jeus4Dd, jeus5Dd);
            application.getNameAndPathAndDeploymentType().add(objFact.createApplicationTypeWebComponent(webbComponent));
        }

        return application;
    }

    /**
     * Copies sourcePath to targetPath. It returns false after printing a notice when the source is
     * absent, and true after a copy. targetPath must contain a platform separator, or computing
     * its parent directory throws. Both streams are closed in the finally block.
     */
    private boolean FileCopy(String sourcePath, String targetPath) throws IOException {
        File temp = new File(sourcePath);
        if (!temp.exists()) {
            System.out.println("===> " + sourcePath + " does not exist");
            System.out.println("    copy it to " + targetPath + " and fill <ejb-jar> element in jeusMain.xml\n");
            return false;
        }

        // The parent directory is everything before the last separator, created together with any
        // missing ancestors.
        File targetFile = new File(targetPath.substring(0, targetPath.lastIndexOf(File.separator)));
        targetFile.mkdirs();

        FileInputStream is = null;
        FileOutputStream os = null;

        try {
            is = new FileInputStream(sourcePath);
            os = new FileOutputStream(targetPath);
            ArchiveHelper.copy(is, os);
        } catch (FileNotFoundException e) {
            throw new JeusException("Fail to Find " + sourcePath, e);
        } finally {
            if (is != null)
                is.close();
            if (os != null)
                os.close();
        }
        return true;
    }

    /**
     * Searches a path list, separated by ':' on '/'-separator systems and by ';' elsewhere, for a
     * directory holding the module as <name>.jar or as the folder <name>. The last entry is
     * returned when no earlier one holds it.
     */
    private String findEjbHome(String ejbHomes, String applicationName) {
        String fs = System.getProperty("file.separator");
        String clsp = fs.equals("/") ? ":" : ";";
        String ejbHome = null;
        int from = 0, to = 1;

        // Example with ':' as separator and homes /a:/b. The first pass finds ':' at 2 and scans
        // /a; if the module is not there, from becomes 3. The next search finds no ':', and /b is
        // returned without being scanned. A single entry, or a list starting with the separator
        // (indexOf gives 0), is returned from from onward at once.
        while (to < ejbHomes.length()) {
            to = ejbHomes.indexOf(clsp, from);
            if (to <= 0) {
                return ejbHomes.substring(from);
            } else {
                ejbHome = ejbHomes.substring(from, to);
                File dir = new File(ejbHome);
                File[] files = dir.listFiles();
                // A missing or unreadable entry lists nothing and is passed over.
                for (int k = 0; files != null && k < files.length; k++)
                    if (files[k].getName().equals(applicationName + ".jar") || files[k].getName().equals(applicationName))
                        return ejbHome;
                from = to + 1;
            }
        }
        return ejbHomes;
    }

    /**
     * Builds one engine container of node nodeName. Engine commands are filled first because each
     * registers nodeName_type_name to nodeName_containerName in ECandEngine.
     * subFillLifeCycleInvocation, at the end, needs those entries to find this container's ejb and
     * servlet trees.
     */
    private EngineContainerType fillEngineContainer(XMLTree engineContainerTree, String nodeName)
            throws JAXBException, IOException {

        EngineContainerType engineContainer = jeusMainFactory.createEngineContainerType();

        String containerName = XMLUtil.getSubtreeValue(engineContainerTree, NAME);
        if (ValidString.notEmptyString(containerName))
            engineContainer.setName(containerName);
        else
            throw new XMLConverterException(JeusMessage_Converter._6001, "engine-container/name");

        String commandOption = XMLUtil.getSubtreeValue(engineContainerTree, COMMAND_OPTION);
        if (ValidString.notEmptyString(commandOption))
            engineContainer.setCommandOption(commandOption);

        Enumeration ecs = engineContainerTree.elements(ENGINE_COMMAND);
        while (ecs.hasMoreElements()) {
            XMLTree engineCommandTree = (XMLTree)ecs.nextElement();
            engineContainer.getEngineCommand().add(this.subFillEngineCommand(engineCommandTree, engineContainer.getEngineCommand(), nodeName, containerName));
        }

        Boolean sequentialValue = (Boolean)ValidString.getProperTypeFromString(engineContainerTree, SEQUENTIAL_START, 2, false, "false");
        if (sequentialValue != null)
            engineContainer.setSequentialStart(sequentialValue.booleanValue());

        String userClassPath = XMLUtil.getSubtreeValue(engineContainerTree, USER_CLASS_PATH);
        if (ValidString.notEmptyString(userClassPath))
            engineContainer.setUserClassPath(userClassPath);

        XMLTree tmConfigTree = engineContainerTree.getFirstElement(TM_CONFIG);
        if (tmConfigTree != null)
            engineContainer.setTmConfig(this.subFillTmConfig(tmConfigTree));

        // Unlike on the node, a scheduler is created here when the element is absent, because the
        // default is true.
        Boolean schedulingValue = (Boolean)ValidString.getProperTypeFromString(engineContainerTree, SCHEDULING, 2, false, "true");
        if (schedulingValue != null && schedulingValue.booleanValue() == true)
            engineContainer.setScheduler(jeusMainFactory.createSchedulerType());

        XMLTree userNotifyTree = engineContainerTree.getFirstElement(USER_NOTIFY);
        if (userNotifyTree != null)
            engineContainer.setUserLogging(this.subFillUserLogging(userNotifyTree));

        XMLTree systemLog = engineContainerTree.getFirstElement(SYSTEM_LOG);
        if (systemLog != null)
            engineContainer.getSystemLogging().add(this.commonFillSystemLogging(systemLog));

        String invocationManager = XMLUtil.getSubtreeValue(engineContainerTree, INVOCATION_MANAGER_ACTION);
        if (ValidString.notEmptyString(invocationManager))
            engineContainer.setInvocationManagerAction(ActionOnResourceLeakType.fromValue(invocationManager));

        XMLTree jmxTree = engineContainerTree.getFirstElement(JMX_MANAGER);
        if (jmxTree != null)
            engineContainer.setJmxManager(this.commonFillJmxManager(jmxTree));

        // Must stay last: the key nodeName_containerName matches ECandEngine values only after the
        // engine commands above have registered them.
        subFillLifeCycleInvocation(engineContainer, nodeName + "_" + containerName);

        return engineContainer;
    }

    /**
     * The database list holds the data-source's own database elements first, then any
     * web-container connection pools, with each _DBA companion placed before its pool. Each
     * cluster-ds needs export-name, and its backup-data-source is split on commas.
     */
    private DataSourceType fillDataSource(XMLTree dataSourceTree) throws JAXBException, XMLConverterException {
        DataSourceType dataSource = jeusMainFactory.createDataSourceType();

        Enumeration databases = dataSourceTree.elements(DATABASE);
        while (databases.hasMoreElements()) {
            XMLTree databaseTree = (XMLTree)databases.nextElement();
            dataSource.getDatabase().add(this.subFillDatebase(databaseTree));
        }
        construcDatabaseForWebMain(dataSource);

        Enumeration clusterDSes = dataSourceTree.elements(CLUSTER_DS);
        while (clusterDSes.hasMoreElements()) {
            XMLTree clusterDsTree = (XMLTree)clusterDSes.nextElement();
            ClusterDsType clusterDs = jeusMainFactory.createClusterDsType();

            String exportName = XMLUtil.getSubtreeValue(clusterDsTree, EXPORT_NAME);
            if (!ValidString.notEmptyString(exportName))
                throw new XMLConverterException(JeusMessage_Converter._6001, "cluster-ds/export-name");
            clusterDs.setExportName(exportName);

            Boolean isPre = (Boolean)ValidString.getProperTypeFromString(clusterDsTree, IS_PRE_CONN, 2, false, "false");
            if (isPre != null)
                clusterDs.setIsPreConn(isPre.booleanValue());

            String backup = XMLUtil.getSubtreeValue(clusterDsTree, BACKUP_DATA_SOURCE);
            // Example: ds1,ds2, gives ds1 and ds2, and the empty tail is dropped. Spaces are kept,
            // so ds1, ds2 yields a second name with a leading space. An absent or blank value adds
            // the single name undefined.
            if (backup == null || backup.trim().equals(""))
                clusterDs.getDataSource().add("undefined");
            else {
                int startindex = 0;
                int separatorIndex = backup.indexOf(",", startindex);

                while (separatorIndex != -1) {
                    clusterDs.getDataSource().add(backup.substring(startindex, separatorIndex));
                    startindex = separatorIndex + 1;
                    separatorIndex = backup.indexOf(",", startindex); //","이후부터 다시 돌아라
                }
                String lastDataSource = backup.substring(startindex);
                if (lastDataSource.trim().length() > 0)
                    clusterDs.getDataSource().add(lastDataSource);
            }
            dataSource.getClusterDs().add(clusterDs);
        }


        return dataSource;
    }

    /**
     * Turns each db-connection-pool of every web-container tree into a connection-pool database
     * named by pool-name. Vendor, driver type, server, port and database name come from
     * connection-url. User, password and other properties come from connection-argument.
     * pool-name, connection-url, driver-class-name, connection-argument and, under
     * db-pool-control, max are required; a missing one stops the conversion with
     * XMLConverterException.
     */
    private void construcDatabaseForWebMain(DataSourceType dataSource) throws JAXBException, XMLConverterException {
        for (int i = 1; i < xmlTrees.length; i++) {
            if (xmlTrees[i].getName().equals(WEB_MAIN_CONFIG)) {
                Enumeration dbPoolConnections = xmlTrees[i].elements(DB_CONNECTION_POOL);
                while (dbPoolConnections.hasMoreElements()) {
                    DatabaseType database = jeusMainFactory.createDatabaseType();
                    XMLTree dbPoolConnectionTree = (XMLTree)dbPoolConnections.nextElement();

                    String name = XMLUtil.getSubtreeValue(dbPoolConnectionTree, POOL_NAME);
                    if (name == null)
                        throw new XMLConverterException(JeusMessage_Converter._6001, "db-connection-pool/pool-name");
                    database.setExportName(name);
                    //CONNECTION_POOL만 지원.
                    database.setDataSourceType(DataSourceTypeType.CONNECTION_POOL_DATA_SOURCE);

                    String connectonUrl = XMLUtil.getSubtreeValue(dbPoolConnectionTree, CONNECTION_URL);
                    this.parseConnectionUrl(connectonUrl, database);
                    // When connection-url yields no vendor, a message is logged and the vendor
                    // stays null.
                    if (database.getVendor() == null) {
                        logger.log(JeusMessage_Converter._6504_LEVEL, JeusMessage_Converter._6504, name);
                        database.setVendor(null);
                    }

                    // Only the oracle vendor gets a known pool data source class. Every other
                    // vendor gets the literal willDefine and a logged message.
                    if (database.getVendor() == VendorType.ORACLE) {
                        database.setDataSourceClassName("oracle.jdbc.pool.OracleConnectionPoolDataSource");
                    } else {
                        database.setDataSourceClassName("willDefine");
                        logger.log(JeusMessage_Converter._6505_LEVEL, JeusMessage_Converter._6505, database.getExportName());
                    }

                    String driverClassName = XMLUtil.getSubtreeValue(dbPoolConnectionTree, DRIVER_CLASS_NAME);
                    if (driverClassName == null)
                        throw new XMLConverterException(JeusMessage_Converter._6001, "db-connection-pool/driver-class-name");

                    String connectionArg = XMLUtil.getSubtreeValue(dbPoolConnectionTree, CONNECTION_ARGUMENT);
                    // This flag only decides whether the password from connection-argument gets a
                    // {base64} prefix. The same flag also applies to the DBA connection below.
                    Boolean encryption = (Boolean)ValidString.getProperTypeFromString(dbPoolConnectionTree, ENCRYPTION, 2, false, "false");

                    this.parseConnectionArgument(connectionArg, encryption, database);

                    DatabaseConnectionPoolType connectionPool = jeusMainFactory.createDatabaseConnectionPoolType();

                    String checkQuery = XMLUtil.getSubtreeValue(dbPoolConnectionTree, CHECK_QUERY);
                    if (checkQuery != null)
                        connectionPool.setCheckQuery(checkQuery);

                    WaitFreeConnectionType waitFreeConnection = jeusMainFactory.createWaitFreeConnectionType();

                    // dynamic-increment maps to enable-wait, which is true only for the text true
                    // in any case. get-connection-timeout maps to wait-time. The wait-free element
                    // is attached when either one is present.
                    String dynamicIncrement = XMLUtil.getSubtreeValue(dbPoolConnectionTree, DYNAMIC_INCREMENT);
                    if (dynamicIncrement != null)
                        waitFreeConnection.setEnableWait(Boolean.valueOf(dynamicIncrement).booleanValue());

                    String waitTime = XMLUtil.getSubtreeValue(dbPoolConnectionTree, GET_CONNECTION_TIMEOUT);
                    if (waitTime != null)
                        waitFreeConnection.setWaitTime(Long.parseLong(waitTime));

                    if (dynamicIncrement != null || waitTime != null)
                        connectionPool.setWaitFreeConnection(waitFreeConnection);

                    String maxUse = XMLUtil.getSubtreeValue(dbPoolConnectionTree, MAX_USE_COUNT);
                    // These numbers are parsed without checks, so non-numeric text throws
                    // NumberFormatException out of constructJAXBObject.
                    if (maxUse != null)
                        connectionPool.setMaxUseCount(Integer.parseInt(maxUse));

                    String fetchSize = XMLUtil.getSubtreeValue(dbPoolConnectionTree, FETCH_SIZE);
                    if (fetchSize != null)
                        connectionPool.setStmtFetchSize(Integer.parseInt(fetchSize));

                    // Fill <pooling>
                    XMLTree dbPoolControlTree = dbPoolConnectionTree.getFirstElement(DB_POOL_CONTROL);
                    if (dbPoolControlTree != null) {
                        OldPoolingType pooling = jeusMainFactory.createOldPoolingType();

                        String min = XMLUtil.getSubtreeValue(dbPoolControlTree, MIN);
                        if (min != null)
                            pooling.setMin(Integer.parseInt(min));

                        String max = XMLUtil.getSubtreeValue(dbPoolControlTree, MAX);
                        if (max == null)
                            throw new XMLConverterException(JeusMessage_Converter._6001, "db-pool-control/max");
                        pooling.setMax(Integer.parseInt(max));

                        String step = XMLUtil.getSubtreeValue(dbPoolControlTree, STEP);
                        if (step != null)
                            pooling.setStep(Integer.parseInt(step));

                        // max-idle-time becomes the pooling period. max is the only pooling value
                        // that must be present.
                        String period = XMLUtil.getSubtreeValue(dbPoolControlTree, MAX_IDLE_TIME);
                        if (period != null)
                            pooling.setPeriod(Long.parseLong(period));

                        connectionPool.setPooling(pooling);
                    }

                    // Fill <delegation-dba>
                    XMLTree dbaConnectionTree = dbPoolConnectionTree.getFirstElement(DBA_CONNECTION);
                    // A dba-connection becomes a second database named pool-name_DBA, added to the
                    // list before the pool that delegates to it. max-active-time is read from the
                    // pool element, not from dba-connection, and becomes the DBA timeout.
                    if (dbaConnectionTree != null) {
                        String maxActiveTime = XMLUtil.getSubtreeValue(dbPoolConnectionTree, MAX_ACTIVE_TIME);
                        if (maxActiveTime != null)
                            connectionPool.setDbaTimeout(Integer.parseInt(maxActiveTime));

                        DatabaseType dbaDatabase = this.jeusMainFactory.createDatabaseType();
                        dbaDatabase.setExportName(name + "_DBA");
                        dbaDatabase.setDataSourceType(DataSourceTypeType.CONNECTION_POOL_DATA_SOURCE);

                        String connectonUrl2 = XMLUtil.getSubtreeValue(dbaConnectionTree, CONNECTION_URL);
                        this.parseConnectionUrl(connectonUrl2, dbaDatabase);
                        if (dbaDatabase.getVendor() == null) {
                            logger.log(JeusMessage_Converter._6505_LEVEL, JeusMessage_Converter._6505, database.getExportName());
                            dbaDatabase.setVendor(null);
                        }
                        if (dbaDatabase.getVendor() == VendorType.ORACLE) {
                            dbaDatabase.setDataSourceClassName("oracle.jdbc.pool.OracleConnectionPoolDataSource");
                        } else {
                            dbaDatabase.setDataSourceClassName("willDefine");
                            logger.log(JeusMessage_Converter._6505_LEVEL, JeusMessage_Converter._6505, database.getExportName());
                        }
                        String connectionArg2 = XMLUtil.getSubtreeValue(dbaConnectionTree, CONNECTION_ARGUMENT);
                        this.parseConnectionArgument(connectionArg2, encryption, dbaDatabase);

                        dataSource.getDatabase().add(dbaDatabase);

                        connectionPool.setDelegationDba(name + "_DBA");
                    }

                    database.setConnectionPool(connectionPool);

                    dataSource.getDatabase().add(database);
                }
            }
        }
    }

    /**
     * Splits the argument on ';' into name=value pairs. For example, user=app;password=pw;ssl=on
     * sets user app and password pw ({base64}pw when encryption is true), and adds ssl as a String
     * property. user and password are matched ignoring case. The first pair without '=' logs a
     * message and returns, dropping that pair and all later ones.
     */
    private void parseConnectionArgument(String connectionArg, boolean encryption, DatabaseType database)
            throws XMLConverterException, JAXBException {
        if (connectionArg == null)
            throw new XMLConverterException(JeusMessage_Converter._6001, "db-connection-pool/connection-argument");

        StringTokenizer st = new StringTokenizer(connectionArg, ";");
        while (st.hasMoreTokens()) {
            String propertyString = st.nextToken();
            int valueStart = propertyString.indexOf('=');
            if (valueStart < 0) {
                logger.log(JeusMessage_Converter._6506_LEVEL, JeusMessage_Converter._6506,
                        new Object[]{CONNECTION_ARGUMENT, database.getExportName(), DB_CONNECTION_POOL});
                return;
            }

            // Split at the first '=', so a=b=c gives name a and value b=c.
            String name = propertyString.substring(0, valueStart);
            String value = propertyString.substring(valueStart + 1);

            if (name.equalsIgnoreCase("user"))
                database.setUser(value);
            else if (name.equalsIgnoreCase("password")) {
                if (encryption) {
                    StringBuffer sf = new StringBuffer("{base64}");
                    sf.append(value);
                    database.setPassword(sf.toString());
                } else
                    database.setPassword(value);
            } else {
                TypePropertyType property = jeusMainFactory.createTypePropertyType();
                property.setName(name);
                property.setValue(value);
                property.setType("java.lang.String");
                database.getProperty().add(property);
            }
        }
    }

    private void parseConnectionUrl(String connectonUrl, DatabaseType database)
            throws XMLConverterException {
        if (connectonUrl == null)
            throw new XMLConverterException(JeusMessage_Converter._6001, "db-connection-pool/connection-url");
        StringTokenizer st = new StringTokenizer(connectonUrl, ":");

        int count = 0;
        while (st.hasMoreTokens()) {
            switch (++count) {
                case 1:
                    st.nextToken();
                    break;
                case 2:
                    database.setVendor(VendorType.fromValue(st.nextToken()));
                    break;
                case 3:
                    database.setDriverType(st.nextToken());
                    break;
                case 4:
                    database.setServerName(st.nextToken().substring(1));
                    break;
                case 5:
                    database.setPortNumber(Long.parseLong(st.nextToken()));
                    break;
                case 6:
                    database.setDatabaseName(st.nextToken());
                    break;
                default:
                    st.nextToken();
                    break;
            }
        }
    }


    /**
     * All IBMMQ elements come before all SONICMQ elements in the JMS source list, whatever their
     * order in the file.
     */
    private ExternalSourceType fillExternalSource(XMLTree extSourceTree) throws JAXBException, XMLConverterException {
        ExternalSourceType externalSource = jeusMainFactory.createExternalSourceType();

        Enumeration ibmMqs = extSourceTree.elements(IBMMQ);
        while (ibmMqs.hasMoreElements()) {
            XMLTree ibmTree = (XMLTree)ibmMqs.nextElement();
            externalSource.getJmsSource().add(this.subFillIBMMQ(ibmTree));
        }

        Enumeration sonicMqs = extSourceTree.elements(SONIC_MQ);
        while (sonicMqs.hasMoreElements()) {
            XMLTree sonicTree = (XMLTree)sonicMqs.nextElement();
            externalSource.getJmsSource().add(this.subFillSONICMQ(sonicTree));
        }

        return externalSource;
    }

    /**
     * Builds one engine command and registers it. type and name are required, and type is limited
     * to ejb, servlet, jms or ws. System logging is then taken from the engine's own tree found
     * under the registered key: system-log for ejb, the first context-group's logging/error-log
     * for servlet, and error-log for jms. ws engines get none.
     */
    private EngineCommandType subFillEngineCommand(XMLTree engineCommandTree, List engineCommandList, String nodeName, String containerName)
            throws JAXBException, XMLConverterException {
        EngineCommandType engineCommand = jeusMainFactory.createEngineCommandType();

        String type = XMLUtil.getSubtreeValue(engineCommandTree, TYPE);
        if (!ValidString.notEmptyString(type))
            throw new XMLConverterException(JeusMessage_Converter._6001, "engine-command/type");

        String resultType = ValidString.restrictChoice("engine-command/type", type, "ejb", "servlet", "jms", "ws");
        if (resultType != null)
            engineCommand.setType(EngineTypeType.fromValue(resultType));

        String name = XMLUtil.getSubtreeValue(engineCommandTree, NAME);
        if (!ValidString.notEmptyString(name))
            throw new XMLConverterException(JeusMessage_Converter._6001, "engine-command/name");

        // Example: node n1, container c1 and ejb engine e1 give ejb_e1, stored below as n1_ejb_e1
        // mapped to n1_c1. findXmlTree then needs a tree whose engine name is exactly n1_ejb_e1.
        String engineName = new String(type + "_" + name);
        if (engineCommandList.contains(engineName))
            throw new XMLConverterException(JeusMessage_Converter._6003, engineName);

        engineCommand.setType(EngineTypeType.fromValue(type));
        engineCommand.setName(name);

        // maps the engine to the engine container that holds it
        ECandEngine.put(nodeName + "_" + engineName, nodeName + "_" + containerName);

        if (type.equalsIgnoreCase("ejb")) {
            XMLTree EJBMainTree = findXmlTree(nodeName + "_" + engineName);

            if (EJBMainTree != null) {
                XMLTree systemLogTree = EJBMainTree.getFirstElement(SYSTEM_LOG);
                if (systemLogTree != null)
                    engineCommand.setSystemLogging(commonFillSystemLogging(systemLogTree));
            }
        } else if (type.equalsIgnoreCase("servlet")) {
            XMLTree WEBMainTree = findXmlTree(nodeName + "_" + engineName);

            if (WEBMainTree != null) {
                XMLTree CGTree = WEBMainTree.getFirstElement(CONTEXT_GROUP);
                if (CGTree != null) {
                    XMLTree loggingTree = CGTree.getFirstElement(LOGGING);
                    if (loggingTree != null) {
                        XMLTree errorLogTree = loggingTree.getFirstElement(ERROR_LOG);
                        if (errorLogTree != null)
                            engineCommand.setSystemLogging(commonFillSystemLogging(errorLogTree));
                    }
                }
            }
        } else if (type.equalsIgnoreCase("jms")) {
            XMLTree JMSMainTree = findXmlTree(nodeName + "_" + engineName);

            if (JMSMainTree != null) {
                XMLTree errorLogTree = JMSMainTree.getFirstElement(ERROR_LOG);
                if (errorLogTree != null)
                    engineCommand.setSystemLogging(commonFillSystemLogging(errorLogTree));
            }
        }

        return engineCommand;
    }

    /**
     * Each timeout is read as a Long with its default when absent; for example, active-timeout
     * defaults to 600000 and commit-timeout to 240000. capacity defaults to 10000. The pooling
     * defaults 2, 30 and 2 apply to min, max and period, while the step 4 is ignored by
     * commonFillPooling.
     */
    private TmConfigType subFillTmConfig(XMLTree tmConfigTree)
            throws JAXBException, XMLConverterException {
        TmConfigType tmConfig = jeusMainFactory.createTmConfigType();

        XMLTree tmPoolTree = tmConfigTree.getFirstElement(POOLING);
        if (tmPoolTree != null)
            tmConfig.setPooling(this.commonFillPooling(tmPoolTree, "2", "30", "4", "2"));

        Long active = (Long)ValidString.getProperTypeFromString(tmConfigTree, TM_ACTIVE_TIMEOUT, 3, false, "600000");
        if (active != null)
            tmConfig.setActiveTimeout(active.longValue());
        Long prepare = (Long)ValidString.getProperTypeFromString(tmConfigTree, TM_PREPARE_TIMEOUT, 3, false, "120000");
        if (prepare != null)
            tmConfig.setPrepareTimeout(prepare.longValue());
        Long prepared = (Long)ValidString.getProperTypeFromString(tmConfigTree, TM_PREPARED_TIMEOUT, 3, false, "60000");
        if (prepared != null)
            tmConfig.setPreparedTimeout(prepared.longValue());
        Long commit = (Long)ValidString.getProperTypeFromString(tmConfigTree, TM_COMMIT_TIMEOUT, 3, false, "240000");
        if (commit != null)
            tmConfig.setCommitTimeout(commit.longValue());
        Long recovery =
                (Long)ValidString.getProperTypeFromString(tmConfigTree, TM_RECOVERY_TIMEOUT, 3, false, "120000");
        if (recovery != null)
            tmConfig.setRecoveryTimeout(recovery.longValue());
        Long uncompleted =
                (Long)ValidString.getProperTypeFromString(tmConfigTree, TM_UNCOMPLETED_TIMEOUT, 3, false, "86400000");
        if (uncompleted != null)
            tmConfig.setUncompletedTimeout(uncompleted.longValue());
        Integer capacity = (Integer)ValidString.getProperTypeFromString(tmConfigTree, TM_CAPACITY, 0, false, "10000");
        if (capacity != null)
            tmConfig.setCapacity(capacity.intValue());

        return tmConfig;
    }

    /**
     * Builds a SystemLoggingType from user-notify. user-log's target, stdout by default, chooses
     * console, file or both handlers, and email-notify adds an SMTP handler. The handler is set
     * even when neither child exists, leaving it empty. Any other target value throws.
     */
    private SystemLoggingType subFillUserLogging(XMLTree userNotifyTree)
            throws JAXBException, XMLConverterException {
        SystemLoggingType userLogging = jeusMainFactory.createSystemLoggingType();

        XMLTree userLogTree = userNotifyTree.getFirstElement(USER_LOG);
        HandlerType handler = jeusMainFactory.createHandlerType();
        if (userLogTree != null) {
            String target = XMLUtil.getSubtreeValueDefault(userLogTree, TARGET, STD_OUT);
            if (target.equalsIgnoreCase(STD_OUT))
                handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillConsolHandler());
            else if (target.equalsIgnoreCase(FILE))
                handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillFileHandler(userLogTree));
            else if (target.equalsIgnoreCase(BOTH)
                    || target.equalsIgnoreCase("default:stdout") ||
                    target.equalsIgnoreCase("stdout:file") || target.equalsIgnoreCase("file:stdout")) {
                handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillConsolHandler());
                handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillFileHandler(userLogTree));
            } else
                throw new XMLConverterException(JeusMessage_Converter._6002, new String[]{"user-log/target", "stdout|file"});
        }

        XMLTree userLogEmailTree = userNotifyTree.getFirstElement(EMAIL_NOTIFY);
        if (userLogEmailTree != null)
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillEmailNotify(userLogEmailTree));

        userLogging.setHandler(handler);

        return userLogging;
    }

    /**
     * The handler's name is set to email-notify. smtp-address, from-address and to-address are
     * required, while cc and bcc are optional.
     */
    private SmtpHandlerType commonFillEmailNotify(XMLTree userLogEmailTree)
            throws JAXBException, XMLConverterException {
        SmtpHandlerType smtpHandler = jeusMainFactory.createSmtpHandlerType();

        smtpHandler.setName(EMAIL_NOTIFY);
        String smtp = XMLUtil.getSubtreeValue(userLogEmailTree, EMAIL_SMTP_ADDRESS);
        if (!ValidString.notEmptyString(smtp))
            throw new XMLConverterException(JeusMessage_Converter._6001, EMAIL_SMTP_ADDRESS);
        smtpHandler.setSmtpHostAddress(smtp);

        String from = XMLUtil.getSubtreeValue(userLogEmailTree, EMAIL_FROM_ADDRESS);
        if (!ValidString.notEmptyString(from))
            throw new XMLConverterException(JeusMessage_Converter._6001, EMAIL_FROM_ADDRESS);
        smtpHandler.setFromAddress(from);

        String to = XMLUtil.getSubtreeValue(userLogEmailTree, EMAIL_TO_ADDRESS);
        if (!ValidString.notEmptyString(to))
            throw new XMLConverterException(JeusMessage_Converter._6001, EMAIL_TO_ADDRESS);
        smtpHandler.setToAddress(to);

        String cc = XMLUtil.getSubtreeValue(userLogEmailTree, EMAIL_CC_ADDRESS);
        if (ValidString.notEmptyString(cc))
            smtpHandler.setCcAddress(cc);

        String bcc = XMLUtil.getSubtreeValue(userLogEmailTree, EMAIL_BCC_ADDRESS);
        if (ValidString.notEmptyString(bcc))
            smtpHandler.setBccAddress(bcc);

        return smtpHandler;
    }

    /**
     * engineContainerName is nodeName_containerName, matched against ECandEngine values. The first
     * ejb engine tree and the first servlet engine tree of this container supply startup and
     * shutdown classes, with the ejb ones added first.
     */
    private void subFillLifeCycleInvocation(EngineContainerType engineContainer, String engineContainerName)
            throws XMLConverterException, JAXBException {
        XMLTree ejbXMLTree = this.findXMLTrees(engineContainerName, "ejb");
        XMLTree servletTree = this.findXMLTrees(engineContainerName, "servlet");

        //ejb
        if (ejbXMLTree != null)
            hypoSubFillLifeCycleInvocation(ejbXMLTree, engineContainer);

        //servlet
        if (servletTree != null)
            hypoSubFillLifeCycleInvocation(servletTree, engineContainer);
    }

    /**
     * The enumeration itself is passed, and each call of commonFillStartupOrShutdownClass takes
     * exactly one element with nextElement. So one invocation is added per class element, startup
     * classes before shutdown ones.
     */
    private void hypoSubFillLifeCycleInvocation(XMLTree xmlTree, EngineContainerType engineContainer)
            throws JAXBException, XMLConverterException {
        //startupClass
        Enumeration startClasses = xmlTree.elements(STARTUP_CLASS);
        while (startClasses.hasMoreElements()) {
            LifecycleInvocationType lifecycleInvocation = this.commonFillStartupOrShutdownClass(STARTUP_CLASS, startClasses, xmlTree);
            engineContainer.getLifecycleInvocation().add(lifecycleInvocation);
        }

        Enumeration shutdownClasses = xmlTree.elements(SHUTDOWN_CLASS);
        while (shutdownClasses.hasMoreElements()) {
            LifecycleInvocationType lifecycleInvocation = this.commonFillStartupOrShutdownClass(SHUTDOWN_CLASS, shutdownClasses, xmlTree);
            engineContainer.getLifecycleInvocation().add(lifecycleInvocation);
        }
    }

    /**
     * Reads one class element. Method text such as pkg.Boot::init(int) gives the class, the method
     * and the parameter types. Parameter text gives the comma-separated invocation arguments. For
     * a startup class, a true preinvoke flag gives BEFORE_INVOCATION and false gives
     * AFTER_INVOCATION; for a shutdown class, true gives AFTER_UNDEPLOY and false gives
     * BEFORE_UNDEPLOY.
     */
    private LifecycleInvocationType commonFillStartupOrShutdownClass(String type, Enumeration startClasses, XMLTree ejbXMLTree)
            throws JAXBException, XMLConverterException {
        String INVOCATION_TYPE_TRUE, INVOCATION_TYPE_FALSE;

        if (type.equals(STARTUP_CLASS)) {
            INVOCATION_TYPE_TRUE = "BEFORE_INVOCATION";
            INVOCATION_TYPE_FALSE = "AFTER_INVOCATION";
        } else {
            INVOCATION_TYPE_TRUE = "AFTER_UNDEPLOY";
            INVOCATION_TYPE_FALSE = "BEFORE_UNDEPLOY";
        }
        LifecycleInvocationType lifecycleInvocation = jeusMainFactory.createLifecycleInvocationType();

        XMLTree startupTree = (XMLTree)startClasses.nextElement();

        InvocationType invocation = jeusMainFactory.createInvocationType();

        String startupMethod = XMLUtil.getSubtreeValue(startupTree, METHOD);
        if (ValidString.notEmptyString(startupMethod)) {
            Vector classAndMethod = this.parseFullMethodtoClassAndMethodAndParms(startupMethod);
            lifecycleInvocation.setClassName((String)classAndMethod.get(0));
            MethodParamType invocationMethod = jeusMainFactory.createMethodParamType();
            invocationMethod.setMethodName((String)classAndMethod.get(1));
            // Entries after the class and method are parameter types; [pkg.Boot, init, int, long]
            // gives 2.
            int numOfParams = classAndMethod.size() - 2;
            if (numOfParams > 0) {
                MethodParamsType methodParams = jeusMainFactory.createMethodParamsType();
                for (int i = 0; i < numOfParams; i++)
                    methodParams.getMethodParam().
                            add((String)classAndMethod.get(i + 2));
                invocationMethod.setMethodParams(methodParams);
            }
            invocation.setInvocationMethod(invocationMethod);
        }
        String startupParameter = XMLUtil.getSubtreeValue(startupTree, PARAMETER);
        if (ValidString.notEmptyString(startupParameter)) {
            Vector parameters = this.parseParameters(startupParameter);
            for (int i = 0; i < parameters.size(); i++) {
                String param = (String)parameters.elementAt(i);
                invocation.getInvocationArgument().add(param);
            }
        }
        // Read from the engine tree passed in, not from the class element. So one
        // startup-preinvoke setting decides the type of every startup and shutdown class of that
        // engine.
        Boolean startupPreinvoke = (Boolean)ValidString.getProperTypeFromString(ejbXMLTree, STARTUP_PREINVOKE, 2, false, "false");
        if (startupPreinvoke.booleanValue()) {
            invocation.setInvocationType(InvocationTypeType.valueOf(INVOCATION_TYPE_TRUE));
        } else {
            invocation.setInvocationType(InvocationTypeType.valueOf(INVOCATION_TYPE_FALSE));
        }

        lifecycleInvocation.getInvocation().add(invocation);
        return lifecycleInvocation;
    }

    /**
     * Splits Class::method(p1,p2,...) into [class, method, p1, p2, ...]. Example:
     * pkg.Boot::init(int,java.lang.String) gives pkg.Boot, init, int and java.lang.String, while
     * () adds no parameter. The text must contain :: and (, or substring throws. Spaces are kept
     * as written.
     */
    private Vector parseFullMethodtoClassAndMethodAndParms(String startupMethod) {
        Vector classAndMethodAndParams = new Vector();
        int index2, index3, index4, temp;

        int index1 = startupMethod.indexOf("::");
        classAndMethodAndParams.add(startupMethod.substring(0, index1));

        index2 = startupMethod.indexOf("(", index1 + 1);
        classAndMethodAndParams.add(startupMethod.substring(index1 + 2, index2));

        index3 = startupMethod.indexOf(",", index2 + 1);
        index4 = startupMethod.indexOf(")", index2 + 1);

        //at most one parameter
        if (index3 == -1) {
            if (index2 + 1 < index4)
                classAndMethodAndParams.add(startupMethod.substring(index2 + 1, index4));
            return classAndMethodAndParams;
        }

        //more than 1 parameter
        temp = index2;
        // Each comma closes the parameter that began after the previous '(' or ','. The text from
        // the last comma up to ')' is the final parameter.
        while (index3 != -1) {
            classAndMethodAndParams.add(startupMethod.substring(temp + 1, index3));
            temp = index3;
            index3 = startupMethod.indexOf(",", temp + 1);
        }
        classAndMethodAndParams.add(startupMethod.substring(temp + 1, index4));

        return classAndMethodAndParams;
    }

    /**
     * Splits on every comma, keeping empty pieces and spaces; a,b,,c gives a, b, an empty string
     * and c. Text without a comma becomes one argument.
     */
    private Vector parseParameters(String parameters) {
        Vector paramVector = new Vector();
        int temp = 0;

        int index = parameters.indexOf(",");

        if (index == -1) { //1개
            paramVector.add(parameters);
            return paramVector;
        }

        while (index != -1) {
            paramVector.add(parameters.substring(temp, index));
            temp = index + 1;
            index = parameters.indexOf(",", temp);
        }
        paramVector.add(parameters.substring(temp));

        return paramVector;
    }

    /**
     * Converts one database element. vendor (oracle, sybase, mssql, db2 or others), export-name,
     * data-source-class-name and data-source-type are required. The password is decoded with the
     * source settings and stored encrypted for the new config.
     */
    private DatabaseType subFillDatebase(XMLTree databaseTree)
            throws JAXBException, XMLConverterException {
        DatabaseType database = jeusMainFactory.createDatabaseType();

        String vendor = XMLUtil.getSubtreeValue(databaseTree, VENDOR);
        if (!ValidString.notEmptyString(vendor))
            throw new XMLConverterException(JeusMessage_Converter._6001, "database/vendor");

        String resultVendor = ValidString.restrictChoice("database/vendor", vendor, "oracle", "sybase", "mssql", "db2", "others");
        if (resultVendor != null)
            database.setVendor(VendorType.fromValue(resultVendor));

        String exportName = XMLUtil.getSubtreeValue(databaseTree, EXPORT_NAME);
        if (!ValidString.notEmptyString(exportName))
            throw new XMLConverterException(JeusMessage_Converter._6001, "database/export-name");
        database.setExportName(exportName);

        String dataSourceClassName = XMLUtil.getSubtreeValue(databaseTree, DATA_SOURCE_CLASS_NAME);
        if (!ValidString.notEmptyString(dataSourceClassName))
            throw new XMLConverterException(JeusMessage_Converter._6001, "database/data-source-class-name");
        database.setDataSourceClassName(dataSourceClassName);

        String dataSourceType = XMLUtil.getSubtreeValue(databaseTree, DATA_SOURCE_TYPE);
        if (!ValidString.notEmptyString(dataSourceType))
            throw new XMLConverterException(JeusMessage_Converter._6001, "database/data-source-type");
        database.setDataSourceType(DataSourceTypeType.fromValue(dataSourceType));

        String databaseName = XMLUtil.getSubtreeValue(databaseTree, DATABASE_NAME);
        if (ValidString.notEmptyString(databaseName))
            database.setDatabaseName(databaseName);

        String dataSourceName = XMLUtil.getSubtreeValue(databaseTree, DATA_SOURCE_NAME);
        if (ValidString.notEmptyString(dataSourceName))
            database.setDataSourceName(dataSourceName);

        String serviceName = XMLUtil.getSubtreeValue(databaseTree, SERVICE_NAME);
        // Checked only for null, unlike its neighbours, so an empty service-name is kept.
        if (serviceName != null)
            database.setServiceName(serviceName);

        String description = XMLUtil.getSubtreeValue(databaseTree, DESCRIPTION);
        if (ValidString.notEmptyString(description))
            database.setDescription(description);

        String networkProtocol = XMLUtil.getSubtreeValue(databaseTree, NETWORK_PROTOCOL);
        if (ValidString.notEmptyString(networkProtocol))
            database.setNetworkProtocol(networkProtocol);

        String resultAlgorithm = null;
        Boolean encryption = (Boolean)ValidString.getProperTypeFromString(databaseTree, ENCRYPTION, 2, false, "false");

        // Chooses the algorithm. It is plain when the flag is false or null; otherwise
        // cipher-algorithm decides, limited to base64 or 3des and defaulting to base64.
        if (encryption == null)
            resultAlgorithm = CIPHER_PLAIN;
        else if (encryption.booleanValue()) {
            String algorithm = XMLUtil.getSubtreeValueDefault(databaseTree, CIPHER_ALGORITHM, CIPHER_BASE64);
            resultAlgorithm = ValidString.restrictChoice(CIPHER_ALGORITHM, algorithm, "base64", "3des");
        } else
            resultAlgorithm = CIPHER_PLAIN;

        try {
            String password = XMLUtil.getSubtreeValue(databaseTree, PASSWORD);
            if (ValidString.notEmptyString(password)) {
                String finalPassword = password;

                // base64 text is decoded here to the clear password.
                if (resultAlgorithm.equalsIgnoreCase(CIPHER_BASE64)) {
                    finalPassword = Base64Coder.decode(password);
                } else if (resultAlgorithm.equalsIgnoreCase(CIPHER_3DES) || resultAlgorithm.equalsIgnoreCase(CIPHER_DES)) {
                    // 3des text is decrypted with the key in the source installation's
                    // config/security directory. EncryptionUtil is initialised on first use and
                    // otherwise only pointed at that directory. The algorithm becomes DESede, and
                    // a null decryption result falls back to storing the original text as plain.
                    if (EncryptionUtil.isCreated())
                        EncryptionUtil.setSecretKeyDir(XMLVersionConverter.JEUS4_HOME + FS + "config" + FS + "security");
                    else
                        EncryptionUtil.init(XMLVersionConverter.JEUS4_HOME + FS + "config" + FS + "security");
                    resultAlgorithm = CIPHER_DES;

                    //이분은 jeus4에서 decrypt한다.
                    finalPassword = EncryptionUtil.decryptPassword(resultAlgorithm, password);

                    if (finalPassword == null) {
                        resultAlgorithm = CIPHER_PLAIN;
                        finalPassword = password;
                    }
                }

                //새 설정의 security 폴더를 secret key 경로로 설정
                EncryptionUtil.setSecretKeyDir(JeusPropertyValues.JEUS_CONFIG_HOME + JeusPropertyValues.fs + VirtualDNS.LOCAL_VIRTUALNAME + JeusPropertyValues.fs + "security");
                // The key directory has just been switched to the new config's security folder, so
                // re-encryption uses the new key. The next 3des password sets it back through the
                // branch above. Plain passwords go through encryptPassword with a null algorithm;
                // others are stored as {algorithm} followed by the encrypted text.
                if (resultAlgorithm.equals(CIPHER_PLAIN))
                    database.setPassword(EncryptionUtil.encryptPassword(null, finalPassword));
                else {//resultAlgorithm이 바뀌었을 수 있기 때문에 여기서 암호화한다.
                    database.setPassword("{" + resultAlgorithm + "}" + EncryptionUtil.encryptPasswordForConverter(resultAlgorithm,
                            finalPassword, JeusPropertyValues.JEUS_CONFIG_HOME + JeusPropertyValues.fs + VirtualDNS.LOCAL_VIRTUALNAME + JeusPropertyValues.fs + "security"));
                }
            }
        } catch (DecryptionException e) {
            // Crypto failures are rethrown as JAXBException, which ends the whole resource
            // conversion.
            throw new JAXBException(e);
        } catch (EncryptionException e) {
            throw new JAXBException(e);
        }

        // port-number has no default, so it is set only when present.
        Long portNum = (Long)ValidString.getProperTypeFromString(databaseTree, PORT_NUMBER, 3, false, null);
        if (portNum != null)
            database.setPortNumber(portNum.longValue());

        String serverName = XMLUtil.getSubtreeValue(databaseTree, SERVER_NAME);
        if (ValidString.notEmptyString(serverName))
            database.setServerName(serverName);

        String user = XMLUtil.getSubtreeValue(databaseTree, USER);
        if (ValidString.notEmptyString(user))
            database.setUser(user);

        String driverType = XMLUtil.getSubtreeValue(databaseTree, DRIVER_TYPE);
        if (ValidString.notEmptyString(driverType))
            database.setDriverType(driverType);

        XMLTree connectionPoolTree = databaseTree.getFirstElement(CONNECTION_POOL);
        if (connectionPoolTree != null) {
            DatabaseConnectionPoolType connectionPool = jeusMainFactory.createDatabaseConnectionPoolType();

            XMLTree poolingTree = connectionPoolTree.getFirstElement(POOLING);
            // The old pooling form keeps step, with defaults min 2, max 30, step 4 and period 2.
            if (poolingTree != null)
                connectionPool.setPooling(this.commonFillOldPooling(poolingTree, "2", "30", "4", "2"));

            XMLTree waitFreeConnectionTree = connectionPoolTree.getFirstElement(WAIT_FREE_CONNECTION);
            if (waitFreeConnectionTree != null)
                connectionPool.setWaitFreeConnection(this.commonFillwaitTreeConnection(waitFreeConnectionTree));

            database.setConnectionPool(connectionPool);
        }

        Enumeration properties = databaseTree.elements(PROPERTY);
        while (properties.hasMoreElements()) {
            XMLTree propertyTree = (XMLTree)properties.nextElement();
            String name = XMLUtil.getSubtreeValue(propertyTree, NAME);
            String value = XMLUtil.getSubtreeValue(propertyTree, VALUE);
            String type = XMLUtil.getSubtreeValue(propertyTree, TYPE);

            // A property with a blank name or value is dropped. type is copied as written, null
            // included.
            if (ValidString.notEmptyString(name) && ValidString.notEmptyString(value)) {
                TypePropertyType property = jeusMainFactory.createTypePropertyType();
                property.setName(name);
                property.setValue(value);
                property.setType(type);
                database.getProperty().add(property);
            }
        }

        return database;
    }

    /**
     * enable-wait defaults to false and wait-time to 10000.
     */
    private WaitFreeConnectionType commonFillwaitTreeConnection(XMLTree waitFreeConnectionTree)
            throws JAXBException, XMLConverterException {
        WaitFreeConnectionType waitFreeConnection = jeusMainFactory.createWaitFreeConnectionType();

        Boolean enableWait = (Boolean)ValidString.getProperTypeFromString(waitFreeConnectionTree, ENABLE_WAIT, 2, false, "false");
        if (enableWait != null)
            waitFreeConnection.setEnableWait(enableWait.booleanValue());

        Long waitTime =
                (Long)ValidString.getProperTypeFromString(waitFreeConnectionTree, WAIT_TIME, 3, false, "10000");
        if (waitTime != null)
            waitFreeConnection.setWaitTime(waitTime.longValue());

        return waitFreeConnection;
    }

    /**
     * export-name is required, as are the name and value of every mail-property. The first missing
     * one throws.
     */
    private MailEntryType subFillMailEntry(XMLTree mailTree)
            throws JAXBException, XMLConverterException {
        MailEntryType mailEntry = jeusMainFactory.createMailEntryType();

        String exportName = XMLUtil.getSubtreeValue(mailTree, EXPORT_NAME);
        if (ValidString.notEmptyString(exportName))
            mailEntry.setExportName(exportName);
        else
            throw new XMLConverterException(JeusMessage_Converter._6001, "mail-entry/export-name");

        Enumeration mailProperties = mailTree.elements(MAIL_PROPERTY);
        while (mailProperties.hasMoreElements()) {
            XMLTree propertyTree = (XMLTree)mailProperties.nextElement();
            MailPropertyType mailProperty = jeusMainFactory.createMailPropertyType();

            String propertyName = XMLUtil.getSubtreeValue(propertyTree, NAME);
            if (ValidString.notEmptyString(propertyName))
                mailProperty.setName(propertyName);
            else
                throw new XMLConverterException(JeusMessage_Converter._6001, "mail-property/name");

            String propertyValue = XMLUtil.getSubtreeValue(propertyTree, VALUE);
            if (ValidString.notEmptyString(propertyValue))
                mailProperty.setValue(propertyValue);
            else
                throw new XMLConverterException(JeusMessage_Converter._6001, "mail-property/value");

            mailEntry.getMailProperty().add(mailProperty);
        }

        return mailEntry;
    }

    /**
     * Builds one JMS source per IBMMQ element, with the factory class name set to the literal
     * undefined and a notice printed. Each of the eight type children present sets the resource
     * type and then fills the same source. With several present, later ones in the order QCF, TCF,
     * Q, T, XAQCF, XATCF, LOCALXAQCF, LOCALXATCF overwrite the type and names, while properties
     * accumulate.
     */
    private JmsSourceType subFillIBMMQ(XMLTree ibmmqTree)
            throws JAXBException, XMLConverterException {
        JmsSourceType jmsSource = jeusMainFactory.createJmsSourceType();
        jmsSource.setVendor(JmsVendorType.IBMMQ);
        jmsSource.setFactoryClassName("undefined"); //ibm객체를 갖고 있지 않아 직접 해줘야 함
        System.out.println(" ====> you should set ibm mq factory class name by yourself");

        XMLTree QCFTree = ibmmqTree.getFirstElement(TYPE_QCF);
        XMLTree TCFTree = ibmmqTree.getFirstElement(TYPE_TCF);
        XMLTree QTree = ibmmqTree.getFirstElement(TYPE_Q);
        XMLTree TTree = ibmmqTree.getFirstElement(TYPE_T);
        XMLTree XAQCFTree = ibmmqTree.getFirstElement(TYPE_XAQCF);
        XMLTree XATCFTree = ibmmqTree.getFirstElement(TYPE_XATCF);
        XMLTree LOCALXAQCFTree = ibmmqTree.getFirstElement(TYPE_LOCALXAQCF);
        XMLTree LOCALXATCFTree = ibmmqTree.getFirstElement(TYPE_LOCALXATCF);

        // The resource type is set before hypoSubFillIBM, which reads it to decide whether
        // qmanager, queue and topic are required.
        if (QCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.QCF);
            hypoSubFillIBM(QCFTree, jmsSource);
        }

        if (TCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.TCF);
            hypoSubFillIBM(TCFTree, jmsSource);
        }

        if (QTree != null) {
            jmsSource.setResourceType(TypeResourceType.Q);
            hypoSubFillIBM(QTree, jmsSource);
        }

        if (TTree != null) {
            jmsSource.setResourceType(TypeResourceType.T);
            hypoSubFillIBM(TTree, jmsSource);
        }

        if (XAQCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.XAQCF);
            hypoSubFillIBM(XAQCFTree, jmsSource);
        }

        if (XATCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.XATCF);
            hypoSubFillIBM(XATCFTree, jmsSource);
        }

        if (LOCALXAQCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.LOCALXAQCF);
            hypoSubFillIBM(LOCALXAQCFTree, jmsSource);
        }

        if (LOCALXATCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.LOCALXATCF);
            hypoSubFillIBM(LOCALXATCFTree, jmsSource);
        }

        return jmsSource;
    }

    /**
     * Same scheme as subFillIBMMQ, using the SONIC- element names and hypoSubFillSONIC. The last
     * present type decides the resource type, and properties accumulate.
     */
    private JmsSourceType subFillSONICMQ(XMLTree sonicTree)
            throws JAXBException, XMLConverterException {
        JmsSourceType jmsSource = jeusMainFactory.createJmsSourceType();
        jmsSource.setVendor(JmsVendorType.SONICMQ);
        jmsSource.setFactoryClassName("undefined"); //sonic객체를 갖고 있지 않아 직접 해줘야 함
        System.out.println(" ====> you should set sonic mq factory class name by yourself");

        XMLTree QCFTree = sonicTree.getFirstElement(TYPE_QCF_SONIC);
        XMLTree TCFTree = sonicTree.getFirstElement(TYPE_TCF_SONIC);
        XMLTree QTree = sonicTree.getFirstElement(TYPE_Q_SONIC);
        XMLTree TTree = sonicTree.getFirstElement(TYPE_T_SONIC);
        XMLTree XAQCFTree = sonicTree.getFirstElement(TYPE_XAQCF_SONIC);
        XMLTree XATCFTree = sonicTree.getFirstElement(TYPE_XATCF_SONIC);
        XMLTree LOCALXAQCFTree = sonicTree.getFirstElement(TYPE_LOCALXAQCF_SONIC);
        XMLTree LOCALXATCFTree = sonicTree.getFirstElement(TYPE_LOCALXATCF_SONIC);

        if (QCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.QCF);
            hypoSubFillSONIC(QCFTree, jmsSource);
        }

        if (TCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.TCF);
            hypoSubFillSONIC(TCFTree, jmsSource);
        }

        if (QTree != null) {
            jmsSource.setResourceType(TypeResourceType.Q);
            hypoSubFillSONIC(QTree, jmsSource);
        }

        if (TTree != null) {
            jmsSource.setResourceType(TypeResourceType.T);
            hypoSubFillSONIC(TTree, jmsSource);
        }

        if (XAQCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.XAQCF);
            hypoSubFillSONIC(XAQCFTree, jmsSource);
        }

        if (XATCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.XATCF);
            hypoSubFillSONIC(XATCFTree, jmsSource);
        }

        if (LOCALXAQCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.LOCALXAQCF);
            hypoSubFillSONIC(LOCALXAQCFTree, jmsSource);
        }

        if (LOCALXATCFTree != null) {
            jmsSource.setResourceType(TypeResourceType.LOCALXATCF);
            hypoSubFillSONIC(LOCALXATCFTree, jmsSource);
        }

        return jmsSource;
    }

    //TYPE_QCF,TYPE_TCF,TYPE_Q,TYPE_T에 공통적으로 있는 property만 처리
    private void hypoSubFillIBM(XMLTree xmlTree, JmsSourceType jmsSource)
            throws XMLConverterException, JAXBException {
        // export-name is required. qmanager is required except for type T, queue is required for
        // type Q, and topic for type T. Other values become typed properties named by convertName;
        // for example, ccs-id becomes CCSID with an Integer value and expiry becomes Expiry with a
        // Long value.
        String exportName = XMLUtil.getSubtreeValue(xmlTree, EXPORT_NAME);
        if (ValidString.notEmptyString(exportName))
            jmsSource.setExportName(exportName);
        else
            throw new XMLConverterException(JeusMessage_Converter._6001, "IBMMQ/export-name");

        String qManager = XMLUtil.getSubtreeValue(xmlTree, QMANAGER);
        if (ValidString.notEmptyString(qManager))
            jmsSource.setQueueManager(qManager);
        else {
            if (!(jmsSource.getResourceType().equals(TypeResourceType.T)))
                throw new XMLConverterException(JeusMessage_Converter._6001, "IBMMQ/qmanager");
        }

        setStringProperty(xmlTree, DESCRIPTION, jmsSource);
        setIntergerProperty(xmlTree, TRANSPORT, jmsSource);
        setStringProperty(xmlTree, CLIENT_ID, jmsSource);
        setIntergerProperty(xmlTree, PORT, jmsSource);
        setStringProperty(xmlTree, HOST_NAME, jmsSource);
        setStringProperty(xmlTree, CHANNEL, jmsSource);
        setIntergerProperty(xmlTree, CCSID, jmsSource);
        setStringProperty(xmlTree, REC_EXIT, jmsSource);
        setStringProperty(xmlTree, REC_EXIT_INIT, jmsSource);
        setStringProperty(xmlTree, SEC_EXIT, jmsSource);
        setStringProperty(xmlTree, SEC_EXIT_INIT, jmsSource);
        setStringProperty(xmlTree, SEND_EXIT, jmsSource);
        setStringProperty(xmlTree, SEND_EXIT_INIT, jmsSource);
        setStringProperty(xmlTree, TEMP_MODEL, jmsSource);
        setIntergerProperty(xmlTree, MSG_RETENTION, jmsSource);
        setStringProperty(xmlTree, BROKER_PUB_Q, jmsSource);
        setStringProperty(xmlTree, BROKER_SUB_Q, jmsSource);
        setStringProperty(xmlTree, BROKER_CC_SUB_Q, jmsSource);
        setStringProperty(xmlTree, BROKER_Q_MGR, jmsSource);
        setStringProperty(xmlTree, BROKER_CON_Q, jmsSource);

        // element없을 때 exception처리(Bounld일 경우) queue는 Bound필수( q타입 또는 t타입)
        String value = XMLUtil.getSubtreeValue(xmlTree, QUEUE);
        if (ValidString.notEmptyString(value))
            jmsSource.setQueue(value);
        else {
            if (jmsSource.getResourceType().equals(TypeResourceType.Q))
                throw new XMLConverterException(JeusMessage_Converter._6001, "IBMMQ/queue");
        }

        setLongProperty(xmlTree, EXPIRY, jmsSource);

        setIntergerProperty(xmlTree, PRIORITY, jmsSource);
        setIntergerProperty(xmlTree, PERSISTENCE, jmsSource);
        setIntergerProperty(xmlTree, TARG_CLIENT, jmsSource);
        setIntergerProperty(xmlTree, ENCODING, jmsSource);

        // element없을 때 exception처리(Bounld일 경우)topic은 Bound필수( t타입 또는  tcf타입)
        value = XMLUtil.getSubtreeValue(xmlTree, TOPIC);
        if (ValidString.notEmptyString(value))
            jmsSource.setTopic(value);
        else {
            if (jmsSource.getResourceType().equals(TypeResourceType.T))
                throw new XMLConverterException(JeusMessage_Converter._6001, "IBMMQ/topic");
        }

        setStringProperty(xmlTree, BROKER_DUR_SUB_Q, jmsSource);
        setStringProperty(xmlTree, BROKER_CCD_SUB_Q, jmsSource);
    }

    /**
     * Each property helper adds a property only when the element has non-empty text. Every call
     * adds a new property, even for a name already present.
     */
    private void setStringProperty(XMLTree xmlTree, String name, JmsSourceType jmsSource)
            throws JAXBException {
        String value = XMLUtil.getSubtreeValue(xmlTree, name);
        if (ValidString.notEmptyString(value)) {
            TypePropertyType property = jeusMainFactory.createTypePropertyType();
            property.setName(convertName(name));
            property.setType("java.lang.String");
            property.setValue(value);
            jmsSource.getProperty().add(property);
        }
    }

    /**
     * getLongValue maps APP to -2 and UNLIM to 0 and parses other text. A NumberFormatException is
     * not converted here, unlike in setIntergerProperty.
     */
    private void setLongProperty(XMLTree xmlTree, String name, JmsSourceType jmsSource)
            throws JAXBException {
        String value = XMLUtil.getSubtreeValue(xmlTree, name);
        if (ValidString.notEmptyString(value)) {
            TypePropertyType property = jeusMainFactory.createTypePropertyType();
            property.setName(convertName(name));
            property.setType("java.lang.Long");
            property.setValue(getLongValue(value));
            jmsSource.getProperty().add(property);
        }
    }

    /**
     * encoding is translated by getEncoding and other values by getIntValue. A
     * NumberFormatException from getIntValue becomes XMLConverterException naming the element.
     */
    private void setIntergerProperty(XMLTree xmlTree, String name, JmsSourceType jmsSource)
            throws JAXBException, XMLConverterException {
        String value = XMLUtil.getSubtreeValue(xmlTree, name);
        if (ValidString.notEmptyString(value)) {
            TypePropertyType property = jeusMainFactory.createTypePropertyType();
            property.setName(convertName(name));
            property.setType("java.lang.Integer");
            if (name.equals(ENCODING)) {
                property.setValue(getEncoding(value));
            } else {
                try {
                    property.setValue(getIntValue(value));
                } catch (NumberFormatException e) {
                    throw new XMLConverterException(JeusMessage_Converter._6002, new String[]{name, "integer"});
                }
            }
            jmsSource.getProperty().add(property);
        }
    }

    /**
     * Stores true only for the text true in any case; anything else, such as yes, becomes false.
     */
    private void setBooleanProperty(XMLTree xmlTree, String name, JmsSourceType jmsSource)
            throws JAXBException {
        String value = XMLUtil.getSubtreeValue(xmlTree, name);
        if (ValidString.notEmptyString(value)) {
            TypePropertyType property = jeusMainFactory.createTypePropertyType();
            property.setName(convertName(name));
            property.setType("java.lang.Boolean");
            property.setValue(String.valueOf(Boolean.valueOf(value)));
            jmsSource.getProperty().add(property);
        }
    }

    /**
     * Maps an element name to a property name. Names in the table get fixed spellings; others are
     * capitalised and camel-cased at each '-', so prefetch-count gives PrefetchCount and
     * broker-url gives BrokerUrl.
     */
    private String convertName(String name) {
        String converted = new String();

        if (name.equals("connect-url"))
            return "ConnectionURLs";
        else if (name.equals("selector-broker"))
            return "SelectorAtBroker";
        else if (name.equals("qmanager"))
            return "QueueManager";
        else if (name.equals("transport"))
            return "TransportType";
        else if (name.equals("ccs-id"))
            return "CCSID";
        else if (name.equals("rec-exit"))
            return "RecieveExit";
        else if (name.equals("rec-exit-init"))
            return "RecieveExitInit";
        else if (name.equals("sec-exit"))
            return "SecurityExit";
        else if (name.equals("sec-exit-init"))
            return "SecurityExitInit";
        else if (name.equals("temp-model"))
            return "TemporaryModel";
        else if (name.equals("msg-retention"))
            return "MessageRetention";
        else if (name.equals("broker-pubq"))
            return "BrokerPubQueue";
        else if (name.equals("broker-subq"))
            return "BrokerSubQueue";
        else if (name.equals("broker-ccsubq"))
            return "BrokerCCPubQueue";
        else if (name.equals("broker-qmgr"))
            return "BrokerQueueManager";
        else if (name.equals("broker-conq"))
            return "BrokerControlQueue";
        else if (name.equals("targ-client"))
            return "TargetClient";
        else if (name.equals("broker-dursubq"))
            return "BrokerDurSubQueue";
        else if (name.equals("broker-ccdsubq"))
            return "BrokerCCDSubQueue";

        // Loop example: client-id first becomes Client-id. The '-' at index 6 is then removed and
        // the following i upper-cased, giving ClientId. A trailing '-' would make the substring
        // throw.
        converted = name.substring(0, 1).toUpperCase() + name.substring(1);
        int index = converted.indexOf('-');
        while (index > -1) {
            converted =
                    converted.substring(0, index) + converted.substring(index + 1, index + 2).toUpperCase() + converted.substring(index + 2);
            index = converted.indexOf('-');
        }
        return converted;
    }

    /**
     * Maps symbolic values, ignoring case: APP to -2, QDEF to -1, BIND, JMS or No to 0, CLIENT,
     * NON, MQ or Yes to 1, and PERS to 2. Other text is parsed, so 7 gives 7 and non-numeric text
     * throws NumberFormatException. The result is returned as a String for the property value.
     */
    public static String getIntValue(String s)
            throws NumberFormatException {
        int value = 0;
        if (s.equalsIgnoreCase(APP))
            value = -2;
        else if (s.equalsIgnoreCase(QDEF))
            value = -1;
        else if (s.equalsIgnoreCase(BIND) || s.equalsIgnoreCase(JMS) || s.equalsIgnoreCase(NO)) //JMS
            value = 0;
        else if (s.equalsIgnoreCase(CLIENT) || s.equalsIgnoreCase(NON) || s.equalsIgnoreCase(MQ) || s.equalsIgnoreCase(YES)) //NON
            value = 1;
        else if (s.equalsIgnoreCase(PERS))
            value = 2;
        else
            value = Integer.parseInt(s);

        return (String.valueOf(value));
    }

    /**
     * NATIVE gives 0x111, that is 273. Otherwise the first three characters are read,
     * case-sensitively. N in the first adds 0x01, anything else 0x02. N in the second adds 0x10,
     * anything else 0x20. The third adds 0x100 for N, 0x200 for R and 0x300 otherwise. Example:
     * NNR gives 0x211, that is 529, and NNN gives 273 like NATIVE. Text shorter than three
     * characters throws StringIndexOutOfBoundsException.
     */
    public static String getEncoding(String s) {
        int i = 0;
        if (s.equalsIgnoreCase(NATIVE))
            return String.valueOf(0x111);

        if (s.charAt(0) == 'N')
            i |= 0x01;
        else
            i |= 0x02;

        if (s.charAt(1) == 'N')
            i |= 0x10;
        else
            i |= 0x20;

        if (s.charAt(2) == 'N')
            i |= 0x100;
        else if (s.charAt(2) == 'R')
            i |= 0x200;
        else
            i |= 0x300;

        return String.valueOf(i);
    }

    /**
     * APP gives -2 and UNLIM 0, ignoring case. Other text is parsed as a long and may throw
     * NumberFormatException.
     */
    public static String getLongValue(String s) {
        long value;

        if (s.equalsIgnoreCase(APP))
            value = -2;
        else if (s.equalsIgnoreCase(UNLIM))
            value = 0;
        else
            value = Long.parseLong(s);
        return String.valueOf(value);
    }

    /**
     * export-name is required, queue is required for type Q and topic for type T. The remaining
     * values become typed properties through the same helpers used for IBMMQ.
     */
    private void hypoSubFillSONIC(XMLTree xmlTree, JmsSourceType jmsSource)
            throws XMLConverterException, JAXBException {
        String exportName = XMLUtil.getSubtreeValue(xmlTree, EXPORT_NAME);
        if (ValidString.notEmptyString(exportName))
            jmsSource.setExportName(exportName);
        else
            throw new XMLConverterException(JeusMessage_Converter._6001, "SONICMQ/export-name");

        String queue = XMLUtil.getSubtreeValue(xmlTree, QUEUE);
        if (ValidString.notEmptyString(queue))
            jmsSource.setQueue(queue);
        else {
            if (jmsSource.getResourceType().equals(TypeResourceType.Q))
                throw new XMLConverterException(JeusMessage_Converter._6001, "SONICMQ/queue");
        }

        String topic = XMLUtil.getSubtreeValue(xmlTree, TOPIC);
        if (ValidString.notEmptyString(topic))
            jmsSource.setTopic(topic);
        else {
            if (jmsSource.getResourceType().equals(TypeResourceType.T))
                throw new XMLConverterException(JeusMessage_Converter._6001, "SONICMQ/topic");
        }

        // These go through getIntValue, so symbolic values such as Yes are accepted as 1.
        setIntergerProperty(xmlTree, PREFETCH_COUNT, jmsSource);
        setIntergerProperty(xmlTree, PREFETCH_THRESHOLD, jmsSource);

        String brokerHostName = XMLUtil.getSubtreeValue(xmlTree, BROKER_HOST_NAME);
        Long brokerPort = (Long)ValidString.getProperTypeFromString(xmlTree, BROKER_PORT, 3, false, null);
        String brokerProtocol = XMLUtil.getSubtreeValue(xmlTree, BROKER_PROTOCOL);
        if (ValidString.notEmptyString(brokerHostName) &&
                brokerPort != null && ValidString.notEmptyString(brokerProtocol)) {
            TypePropertyType property = jeusMainFactory.createTypePropertyType();
            property.setName(convertName(BROKER_URL));
            property.setType("java.lang.String");
            property.setValue(brokerProtocol + "://" + brokerHostName + ":" + brokerPort);
            jmsSource.getProperty().add(property);
        }

        setStringProperty(xmlTree, CLIENT_ID, jmsSource);
        setStringProperty(xmlTree, CLIENT_ID, jmsSource);
        setStringProperty(xmlTree, CONNECT_URL, jmsSource);
        setStringProperty(xmlTree, DEFAULT_PASSWORD, jmsSource);
        setStringProperty(xmlTree, DEFAULT_USER, jmsSource);
        setBooleanProperty(xmlTree, LOAD_BALANCING, jmsSource);
        setIntergerProperty(xmlTree, MONITORING_INTERVAL, jmsSource);
        setBooleanProperty(xmlTree, PERSISTENT_DELIVERY, jmsSource);
        setBooleanProperty(xmlTree, SEQUENTIAL, jmsSource);
        setBooleanProperty(xmlTree, SELECTOR_AT_BROKER, jmsSource);
    }

    /**
     * html-adaptor-port defaults to -1. An SNMP adaptor gets version 3, max packet size 4096 and
     * security false when those elements are absent.
     */
    private JmxManagerType commonFillJmxManager(XMLTree jmxTree)
            throws JAXBException, XMLConverterException {
        JmxManagerType jmxManager = jeusMainFactory.createJmxManagerType();

        Integer htmlAdaptorPort =
                (Integer)ValidString.getProperTypeFromString(jmxTree, HTML_ADAPTOR_PORT, 0, false, "-1");
        if (htmlAdaptorPort != null)
            jmxManager.setHtmlAdaptorPort(htmlAdaptorPort.intValue());

        XMLTree snmpAdatorTree = jmxTree.getFirstElement(SNMP_ADAPTOR);
        if (jmxTree != null) {
            Integer snmpAdaptorPort = (Integer)ValidString
                    .getProperTypeFromString(snmpAdatorTree,
                            "snmp-adaptor-port", 0, false,
                            "-1");
            // With the default -1, or any value below 1, no adaptor is set.
            if (snmpAdaptorPort != null && snmpAdaptorPort.intValue() >= 1) {
                SnmpAdaptorType snmpAdaptor = jeusMainFactory.createSnmpAdaptorType();
                snmpAdaptor.setSnmpAdaptorPort(snmpAdaptorPort);

                Integer snmpVersion = (Integer)ValidString
                        .getProperTypeFromString(snmpAdatorTree,
                                "snmp-version", 0, false,
                                "3");
                if (snmpVersion != null)
                    snmpAdaptor.setSnmpVersion(snmpVersion.intValue());

                Integer snmpMaxPacketSize = (Integer)ValidString
                        .getProperTypeFromString(snmpAdatorTree,
                                "snmp-max-packet-size", 0, false, "4096");
                if (snmpMaxPacketSize != null)
                    snmpAdaptor.setSnmpMaxPacketSize(snmpMaxPacketSize.intValue());

                Boolean snmpSecurity = (Boolean)ValidString
                        .getProperTypeFromString(snmpAdatorTree, "snmp-security", 2, false, "false");
                if (snmpSecurity != null)
                    snmpAdaptor.setSnmpSecurity(snmpSecurity.booleanValue());

                jmxManager.setSnmpAdaptor(snmpAdaptor);
            }
        }

        // The text of every mlet-url child is added in document order.
        Enumeration mletURLs = jmxTree.elements(MLET_URL);
        while (mletURLs.hasMoreElements()) {
            XMLTree mletTree = (XMLTree)mletURLs.nextElement();
            jmxManager.getMletUrl().add(mletTree.getValue());
        }

        return jmxManager;
    }

    /**
     * Returns one AppTargetType per deploy-target child. Each names the engine container when
     * given, otherwise the node, plus any context group. Without deploy-target children it returns
     * null for ejb and web. For ear it returns an AllTargetsType when no module has its own
     * deploy-target, and an empty DeploymentTargetType otherwise.
     */
    private DeploymentTargetType commonFillDeployTarget(String type, XMLTree xmlTree) throws JAXBException {
        Enumeration deployTargets = xmlTree.elements(DEPLOY_TARGET);
        DeploymentTargetType deploymentTarget = jeusMainFactory.createDeploymentTargetType();
        //if there is at least one deployTarget.
        if (deployTargets.hasMoreElements()) {
            while (deployTargets.hasMoreElements()) {
                XMLTree deployTargetTree = (XMLTree)deployTargets.nextElement();
                AppTargetType target = jeusMainFactory.createAppTargetType();

                String engineContainerName = XMLUtil.getSubtreeValue(deployTargetTree, ENGINE_CONTAINER);

                // engine-container takes precedence over node-name; when both are blank the target
                // names neither.
                if (ValidString.notEmptyString(engineContainerName)) {
                    target.setEngineContainerName(engineContainerName);
                } else {
                    String nodeName = XMLUtil.getSubtreeValue(deployTargetTree, NODE_NAME);
                    if (ValidString.notEmptyString(nodeName)) {
                        target.setNodeName(nodeName);
                    }
                }
                String contextGroupName = XMLUtil.getSubtreeValue(deployTargetTree, CONTEXT_GROUP_NAME);
                if (ValidString.notEmptyString(contextGroupName)) {
                    WebContextGroupType webContextGroupType = jeusMainFactory.createWebContextGroupType();
                    webContextGroupType.setName(contextGroupName);
                    target.setWebContextGroup(webContextGroupType);
                }
                deploymentTarget.getAllTargetsOrTarget().add(target);
            }
        } else {
            //if there is no deployTarget in application element.
            if (!type.equals("ear")) // in case of ejb or web.
            {
                return null;
            }

            // All targets are chosen only when neither any ejb-module nor any war-module has a
            // deploy-target of its own. Otherwise the EAR gets an empty target list.
            boolean ExistejbModuleTarget = false;
            Enumeration ejbModules = xmlTree.elements(EJB_MODULE);
            while (ejbModules.hasMoreElements()) {
                XMLTree ejbModuleTree = (XMLTree)ejbModules.nextElement();
                Enumeration ejbDeployTargets = ejbModuleTree.elements(DEPLOY_TARGET);
                if (ejbDeployTargets.hasMoreElements()) {
                    ExistejbModuleTarget = true;
                }
            }

            boolean ExistwebModuleTarget = false;
            Enumeration webModules = xmlTree.elements(WAR_MODULE);
            while (webModules.hasMoreElements()) {
                XMLTree webModuleTree = (XMLTree)webModules.nextElement();
                Enumeration webDeployTargets = webModuleTree.elements(DEPLOY_TARGET);
                if (webDeployTargets.hasMoreElements()) {
                    ExistwebModuleTarget = true;
                }
            }
            //if there is not any deploy-target in ejbModule or webModule of
            //deploy application.
            //then it is regarded that deploys the application into all EngineContainers.
            if (!ExistejbModuleTarget && !ExistwebModuleTarget) {
                AllTargetsType allTargets = jeusMainFactory.createAllTargetsType();
                deploymentTarget.getAllTargetsOrTarget().add(allTargets);
            }
        }
        return deploymentTarget;
    }

    /**
     * The level defaults to FATAL and must be FATAL, NOTICE, INFORMATION or DEBUG. The target
     * defaults to stdout and picks console, file or both handlers; any other value throws.
     */
    private SystemLoggingType commonFillSystemLogging(XMLTree systemLog, XMLTree emailNotify)
            throws JAXBException, XMLConverterException {
        SystemLoggingType systemLogging = jeusMainFactory.createSystemLoggingType();

        String level = XMLUtil.getSubtreeValueDefault(systemLog, LEVEL, FATAL);
        String resultLevel = ValidString.restrictChoice("system-log/level", level, FATAL, NOTICE, INFORMATION, DEBUG);
        if (resultLevel != null)
            systemLogging.setLevel(LoggingLevelType.fromValue(resultLevel));

        HandlerType handler = jeusMainFactory.createHandlerType();

        String target = XMLUtil.getSubtreeValueDefault(systemLog, TARGET, STD_OUT);
        if (target.equalsIgnoreCase(STD_OUT)) {
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillConsolHandler());
            systemLogging.setHandler(handler);
        } else if (target.equalsIgnoreCase(FILE)) {
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillFileHandler(systemLog));
            systemLogging.setHandler(handler);
        } else if (target.equalsIgnoreCase(BOTH)
                || target.equalsIgnoreCase("default:stdout") ||
            target.equalsIgnoreCase("stdout:file") || target.equalsIgnoreCase("file:stdout")) {
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillConsolHandler());
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillFileHandler(systemLog));
            systemLogging.setHandler(handler);
        } else
            throw new XMLConverterException(JeusMessage_Converter._6002, new String[]{"target", "stdout|file"});

        // The SMTP handler is appended after the console or file handlers in the same handler.
        if (emailNotify != null)
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillEmailNotify(emailNotify));

        systemLogging.setHandler(handler);

        return systemLogging;
    }

    /**
     * Same as the two-argument form without the email step, except that the level is resolved with
     * LoggingLevelType.valueOf, which uses the enum constant name, instead of fromValue.
     */
    private SystemLoggingType commonFillSystemLogging(XMLTree systemLog)
            throws JAXBException, XMLConverterException {
        SystemLoggingType systemLogging = jeusMainFactory.createSystemLoggingType();

        String level = XMLUtil.getSubtreeValueDefault(systemLog, LEVEL, FATAL);
        String resultLevel = ValidString.restrictChoice("system-log/level", level, FATAL, NOTICE, INFORMATION, DEBUG);
        if (resultLevel != null)
            systemLogging.setLevel(LoggingLevelType.valueOf(resultLevel));

        HandlerType handler = jeusMainFactory.createHandlerType();

        String target = XMLUtil.getSubtreeValueDefault(systemLog, TARGET, STD_OUT);
        if (target.equalsIgnoreCase(STD_OUT)) {
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillConsolHandler());
            systemLogging.setHandler(handler);
        } else if (target.equalsIgnoreCase(FILE)) {
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillFileHandler(systemLog));
            systemLogging.setHandler(handler);
        } else if (target.equalsIgnoreCase(BOTH)
                || target.equalsIgnoreCase("default:stdout") ||
            target.equalsIgnoreCase("stdout:file") || target.equalsIgnoreCase("file:stdout")) {
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillConsolHandler());
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(this.commonFillFileHandler(systemLog));
            systemLogging.setHandler(handler);
        } else
            throw new XMLConverterException(JeusMessage_Converter._6002, new String[]{"target", "stdout|file"});

        return systemLogging;
    }

    /**
     * Every console handler created here is named console.
     */
    private ConsoleHandlerType commonFillConsolHandler()
            throws JAXBException {
        ConsoleHandlerType consoleHandler = jeusMainFactory.createConsoleHandlerType();
        consoleHandler.setName("console");

        return consoleHandler;
    }

    /**
     * The handler is named file. buffer-size defaults to 4096 and valid-day to -1, and file-name
     * is set only when present.
     */
    private FileHandlerType commonFillFileHandler(XMLTree logTree)
            throws JAXBException, XMLConverterException {
        FileHandlerType fileHandler = jeusMainFactory.createFileHandlerType();
        fileHandler.setName(FILE);

        Integer buffersize = (Integer)ValidString.getProperTypeFromString(logTree, BUFFER_SIZE, 0, false, DEFAULT_BUFFER_SIZE);
        if (buffersize != null)
            fileHandler.setBufferSize(buffersize.intValue());

        String fileName = XMLUtil.getSubtreeValue(logTree, FILE_NAME);
        if (fileName != null)
            fileHandler.setFileName(fileName);

        Integer validDay = (Integer)ValidString.getProperTypeFromString(logTree, VALID_DAY, 0, false, "-1");
        if (validDay != null)
            fileHandler.setValidDay(validDay.intValue());

        return fileHandler;
    }

    /**
     * New-style pooling has no step, so defaultStep is accepted only to keep the signature the
     * same as commonFillOldPooling.
     */
    private PoolingType commonFillPooling(XMLTree poolingTree,
                                          String defaultMin, String defaultMax, String defaultStep, String defaultPeriod)
            throws JAXBException, XMLConverterException {
        PoolingType pooling = jeusMainFactory.createPoolingType();

        Integer min = (Integer)ValidString.getProperTypeFromString(poolingTree, MIN, 0, false, defaultMin);
        if (min != null)
            pooling.setMin(min.intValue());

        Integer max = (Integer)ValidString.getProperTypeFromString(poolingTree, MAX, 0, false, defaultMax);
        if (max != null)
            pooling.setMax(max.intValue());

        Integer period = (Integer)ValidString.getProperTypeFromString(poolingTree, PERIOD, 0, false, defaultPeriod);
        if (period != null)
            pooling.setPeriod(period.intValue());

        return pooling;
    }

    /**
     * Like commonFillPooling but keeps step. It is used for database connection-pool elements.
     */
    private OldPoolingType commonFillOldPooling(XMLTree poolingTree,
                                                String defaultMin, String defaultMax, String defaultStep, String defaultPeriod)
            throws JAXBException, XMLConverterException {
        OldPoolingType pooling = jeusMainFactory.createOldPoolingType();

        Integer min = (Integer)ValidString.getProperTypeFromString(poolingTree, MIN, 0, false, defaultMin);
        if (min != null)
            pooling.setMin(min.intValue());

        Integer max = (Integer)ValidString.getProperTypeFromString(poolingTree, MAX, 0, false, defaultMax);
        if (max != null)
            pooling.setMax(max.intValue());

        Integer step = (Integer)ValidString.getProperTypeFromString(poolingTree, STEP, 0, false, defaultStep);
        if (step != null)
            pooling.setStep(step.intValue());

        Integer period = (Integer)ValidString.getProperTypeFromString(poolingTree, PERIOD, 0, false, defaultPeriod);
        if (period != null)
            pooling.setPeriod(period.intValue());

        return pooling;
    }

    /**
     * Returns the first engine tree from index 1 whose engine name equals the key exactly, or
     * null. Callers pass keys of the form nodeName_type_name.
     */
    private XMLTree findXmlTree(String engineName) {
        for (int k = 1; k < xmlTrees.length; k++) {
            if (xmlTrees[k] != null && xmlTrees[k].getEngineName() != null)
                if (xmlTrees[k].getEngineName().equals(engineName))
                    return xmlTrees[k];
        }
        return null;
    }

    /**
     * Returns the first engine tree whose engine name maps in ECandEngine to engineContainerName
     * and contains type as a substring; ejb matches any engine name with ejb in it. Only engines
     * registered so far can match.
     */
    private XMLTree findXMLTrees(String engineContainerName, String type) {
        String xmlTreeEngineName = null;

        for (int k = 1; k < xmlTrees.length; k++) {
            if (xmlTrees[k] != null) {
                xmlTreeEngineName = xmlTrees[k].getEngineName();
                if (xmlTreeEngineName != null) {
                    if (engineContainerName.equals(ECandEngine.get(xmlTreeEngineName)) &&
                            xmlTreeEngineName.indexOf(type) > -1)
                        return xmlTrees[k];
                }
            }
        }
        return null;
    }
}
