/*
 * Collects the element names of a bean deployment descriptor, plus literal values that some of
 * those elements hold, as public string constants. They are grouped by topic: bean kinds,
 * references, file storage, table mapping, key generation, queries, database vendors, pooling,
 * persistence, clustering, relations and remote invocation. The class has no methods or state, and
 * only the grouping here ties a value to the element it belongs with. Several entries, such as the
 * reference names and VALUE, repeat with the same text in sibling classes, so a changed string may
 * need matching changes there.
 */
package jeus.tool.converter.upgrade.jeus4.elements.application;

public class EJBDDElement
{
	final static public String	JEUS_EJB_DD				= "jeus-ejb-dd";
	final static public String	BEANLIST				= "beanlist";
	/**
	 * STATEFUL through MESSAGE_DRIVEN give five distinct bean kind names, and none is a prefix of
	 * another, so exact or prefix comparisons cannot confuse them.
	 */
	final static public String	STATEFUL				= "stateful";
	final static public String	STATELESS				= "stateless";
	final static public String	BEAN_MANAGED			= "bean-managed";
	final static public String	CONTAINER_MANAGED		= "container-managed";
	final static public String	MESSAGE_DRIVEN			= "message-driven";
	final static public String	EJB_NAME				= "ejb-name";
	final static public String	EXPORT_PORT				= "export-port";
	final static public String	EXPORT_NAME				= "export-name";
	final static public String	EXPORT_IIOP				= "export-iiop";
	final static public String	LOCAL_EXPORT_NAME		= "local-export-name";
	final static public String MODULE_INFO = "module-info";
	final static public String MODULE_NAME = "module-name";
	final static public String	ROLE_ASSIGN				= "role-assign";
	final static public String ROLE_NAME = "role-name";
	final static public String USER = "user";
	final static public String RUN_AS_IDENTITY = "run-as-identity";
	final static public String PRINCIPAL_NAME = "principal-name";
	/**
	 * The field name is shortened, but the text is the full "local-invoke-optimize", so search by
	 * the text when tracing where this element is used.
	 */
	final static public String	LOCAL_INVO_OPTIMIZE		= "local-invoke-optimize";
	final static public String SINGLE_VM_ONLY = "single-vm-only";
	final static public String	EJB_REF					= "ejb-ref";
	final static public String	RES_REF					= "res-ref";
	final static public String	RES_ENV_REF				= "res-env-ref";
	final static public String	JNDI_INFO				= "jndi-info";
	final static public String	REF_NAME				= "ref-name";
	final static public String	NAME					= "name";
	final static public String	VALUE					= "value";
	final static public String	ENV						= "env";
	/**
	 * Here the field name and the text differ: CSI carries "security-interop" and CSI_IC carries
	 * "integrity-confidentiality".
	 */
	final static public String CSI = "security-interop";
	final static public String CSI_IC = "integrity-confidentiality";
	final static public String TRUST_IN_CLIENT = "trust-in-client";
	final static public String CLIENT_AUTH = "client-auth";
	final static public String IDENTITY_ASSERTION = "identity-assertion";
	/**
	 * This is a value rather than an element name, in mixed case with no hyphen, so comparisons
	 * against it are case sensitive unless done with equalsIgnoreCase.
	 */
	final static public String NOT_SUPPORTED =  "NotSupported";
	final static public String POOLING_BEAN	= "pooling-bean";
	/**
	 * File database settings begin here; the local, remote, primary and backup variants are
	 * distinct names, listed before the path, name and tuning names.
	 */
	final static public String FILE_DB_INFO				= "file-db-info";
	final static public String LOCAL_FILE_DB	  = "local-file-db";
	final static public String REMOTE_FILE_DB	  = "remote-file-db";
	final static public String FILE_DB_PATH		= "file-db-path";
	final static public String FILE_DB_NAME		= "file-db-name";
	final static public String MIN_HOLE			= "min-hole";
	final static public String PACKING_RATE		= "packing-rate";
	final static public String REMOTE_PRIMARY_FILE_DB    = "remote-primary-file-db";
	final static public String REMOTE_BACKUP_FILE_DB	= "remote-backup-file-db";
	final static public String CONN_POOL_SIZE			= "conn-pool-size";
	final static public String DESTINATION				= "destination";
	final static public String MAX_MESSAGE				= "max-message";
	final static public String CONNECTION_FACTORY_NAME	= "connection-factory-name";
	final static public String ACK_MODE					= "ack-mode";
	final static public String DURABLE					= "durable";
	final static public String MSG_SELECTOR				= "msg-selector";
	final static public String SCHEMA_INFO = "schema-info";
	final static public String TABLE_NAME				= "table-name";
	final static public String DB_VENDOR				= "db-vendor";
	final static public String FIND_METHOD				= "find-method";
	final static public String CM_FIELD					= "cm-field";
	/**
	 * The words are swapped between field and text: FIELD_EXCLUDE holds "exclude-field".
	 */
	final static public String FIELD_EXCLUDE			= "exclude-field";
	final static public String PRIM_KEY_FIELD			= "prim-key-field";
	final static public String DATA_SOURCE_NAME			= "data-source-name";
	final static public String CREATING_TABLE			= "creating-table";
	final static public String DELETING_TABLE			= "deleting-table";
	/**
	 * INSERT_DELAY carries the longer "database-insert-delay", and the text of UPDATE_DELAY_TIL_TX
	 * spells "till" with two l's.
	 */
	final static public String INSERT_DELAY				= "database-insert-delay";
	final static public String UPDATE_DELAY_TIL_TX		= "update-delay-till-tx";
	final static public String AUTO_KEY_GENERATOR		= "auto-key-generator";
	final static public String GENERATOR_TYPE			= "generator-type";
	final static public String GENERATOR_NAME = "generator-name";
	final static public String SEQUENCE_COLUMN			= "sequence-column";
	final static public String KEY_CACHE_SIZE			= "key-cache-size";
	/**
	 * Query-related names follow. The field, column, type, method and sql entries at the end are
	 * short single words, which makes them easy to confuse with same-named texts in other groups.
	 */
	final static public String JEUS_QUERY				= "jeus-query";
	final static public String QUERY_METHOD				= "query-method";
	final static public String METHOD_NAME				= "method-name";
	final static public String METHOD_PARAMS			= "method-params";
	final static public String METHOD_PARAM				= "method-param";
	final static public String JEUS_QL					= "jeus-ql";
	final static public String INCLUDE_UPDATES			= "include-updates";
	final static public String FIELD					= "field";
	final static public String COLUMN_NAME				= "column-name";
	final static public String TYPE						= "type";
	final static public String METHOD					= "method";
	final static public String SQL						= "sql";
	
	/**
	 * These database vendor identifiers, all lower case, are values rather than element names, so
	 * an equality test against them must match the case exactly.
	 */
	final static public String	ORACLE					= "oracle";
	
	final static public String	INFORMIX				= "informix";
	final static public String	DB2						= "db2";	
	final static public String	MSSQL					= "mssql";
	final static public String	SYBASE					= "sybase";
	final static public String CLOUDSCAPE = "cloudscape";
	final static public String HSQL = "hsql";
	
	/**
	 * Pooling and persistence tuning names follow; the pool texts name the settings only and carry
	 * no units.
	 */
	final static public String		OBJECT_MANAGEMENT		= "object-management";
	final static public String BEAN_POOL                  	= "bean-pool";
	final static public String CONNECT_POOL				  	= "connect-pool";
	final static public String CAPACITY                    	= "capacity";
	final static public String PASSIVATION_TIMEOUT        	= "passivation-timeout";
	final static public String DISCONNECT_TIMEOUT         	= "disconnect-timeout";
	final static public String THREAD_POOL                	= "thread-pool";
	final static public String POOL_MIN                   	= "pool-min";
	final static public String POOL_MAX                   	= "pool-max";
	final static public String POOL_STEP                  	= "pool-step";
	final static public String RESIZING_PERIOD            	= "resizing-period";
	final static public String PERSISTENCE_OPTIMIZE			= "persistence-optimize";
	final static public String ENGINE_TYPE                	= "engine-type";
	final static public String NON_MODIFY_METHOD          	= "non-modify-method";
	final static public String ENTITY_CACHE_SIZE          	= "entity-cache-size";
	/**
	 * Unlike its neighbours, EXCLUSIVE_ACCESS holds an upper-case, underscore-separated value, not
	 * a hyphenated element name.
	 */
	final static public String EXCLUSIVE_ACCESS            	= "EXCLUSIVE_ACCESS";
	final static public String CM_PERSISTENCE_OPTIMIZE		= "cm-persistence-optimize";
	final static public String SUBENGINE_TYPE				= "subengine-type";
	final static public String INIT_CACHING                	= "init-caching";
	final static public String FETCH_SIZE                  	= "fetch-size";
	/**
	 * These are four locking mode values in camel case. "WriteLocking" is a prefix of
	 * "WriteLockingFind", so a startsWith test would not tell them apart, and only exact equality
	 * separates them.
	 */
	final static public String READ_LOCKING				   	= "ReadLocking";
	final static public String WRITE_LOCKING               	= "WriteLocking";
	final static public String OPTIMISTIC_UPDATE           	= "OptimisticUpdate";
	final static public String WRITE_LOCKING_FIND          	= "WriteLockingFind";
	
	/**
	 * Clustering names follow; the home and the remote entries each come as an idempotent-method
	 * and a failover pair.
	 */
	final static public String	CLUSTERING				= "clustering";						
	final static public String	HOME_CLUSTERED			= "home-clustered";				
	final static public String	EJB_HOME_IDEMPOTENT_METHOD	= "ejb-home-idempotent-method";
	final static public String	EJB_HOME_FAILOVER		= "ejb-home-failover";			
	final static public String	EJB_REMOTE_IDEMPOTENT_METHOD	= "ejb-remote-idempotent-method";	
	final static public String	EJB_REMOTE_FAILOVER		= "ejb-remote-failover";			
	
	
	public static final String	ENABLE_INSTANT_QL		= "enable-instant-ql";

	/**
	 * Relationship mapping names follow: a relation map, its role, and a column map with foreign
	 * key and key column names.
	 */
	public static final String	RELATION_MAP			= "ejb-relation-map";
	public static final String	RELATION_NAME			= "relation-name";
	public static final String	JEUS_RELATIONSHIP_ROLE	= "jeus-relationship-role";
	public static final String	RELATIONSHIP_ROLE_NAME	= "relationship-role-name";
	public static final String	COLUMN_MAP				= "column-map";
	public static final String	FOREIGN_KEY_COLUMN		= "foreign-key-column";
	public static final String	KEY_COLUMN				= "key-column";
	
	/**
	 * HTTP invocation and remote naming names close the class; URL holds the lower-case text
	 * "url".
	 */
	public static final String INVOKE_HTTP = "invoke-http";
	public static final String URL = "url";
	public static final String HTTP_PORT = "http-port";
	public static final String JNDI_SPI = "jndi-spi";
	public static final String MQ_VENDOR = "mq-vendor";
	public static final String INITIAL_CONTEXT_FACTORY = "initial-context-factory";
	public static final String PROVIDER_URL = "provider-url";
}
