/*
 * Converts a parsed JEUS EJB deployment-descriptor tree into the JAXB object graph, creating each
 * object through the shared ObjectFactory. constructJAXBObject checks the root name, fills role
 * assignments, passes every bean element under beanlist to fillBean, and turns each
 * ejb-relation-map into relationship roles. fillBean reads the simple values itself and hands each
 * nested block (security interop, references, clustering, object management, persistence, schema
 * info, JNDI SPI) to a subFill method that returns one JAXB object. Method signatures written as
 * name(type,type) strings are split by fillMethodParamType, which the clustering, persistence and
 * find-method paths share. Optional elements that are absent are mostly left unset, while missing
 * required values raise XMLConverterException or JAXBException.
 */
package jeus.tool.converter.version.desctojaxb;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.bind.JAXBException;

import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.util.message.JeusMessage_Converter;
import jeus.xml.binding.jeusDD.AckModeType;
import jeus.xml.binding.jeusDD.AutoKeyGeneratorType;
import jeus.xml.binding.jeusDD.BeanPoolType;
import jeus.xml.binding.jeusDD.BeanlistType;
import jeus.xml.binding.jeusDD.ClusteringType;
import jeus.xml.binding.jeusDD.CmFieldType;
import jeus.xml.binding.jeusDD.CmPersistenceOptimizeType;
import jeus.xml.binding.jeusDD.ColumnMapType;
import jeus.xml.binding.jeusDD.CreatingTableType;
import jeus.xml.binding.jeusDD.DatabaseInsertDelayType;
import jeus.xml.binding.jeusDD.DbVendorType;
import jeus.xml.binding.jeusDD.DurableType;
import jeus.xml.binding.jeusDD.EjbModuleInfoType;
import jeus.xml.binding.jeusDD.EjbRelationMapType;
import jeus.xml.binding.jeusDD.EngineType;
import jeus.xml.binding.jeusDD.EnvType;
import jeus.xml.binding.jeusDD.ExportIiopType;
import jeus.xml.binding.jeusDD.FindMethodType;
import jeus.xml.binding.jeusDD.GeneratorTypeType;
import jeus.xml.binding.jeusDD.InvokeHttpType;
import jeus.xml.binding.jeusDD.JeusBeanType;
import jeus.xml.binding.jeusDD.JeusEjbDdType;
import jeus.xml.binding.jeusDD.JeusRelationshipRoleType;
import jeus.xml.binding.jeusDD.JndiInfoType;
import jeus.xml.binding.jeusDD.JndiRefType;
import jeus.xml.binding.jeusDD.JndiSpiType;
import jeus.xml.binding.jeusDD.MethodParamType;
import jeus.xml.binding.jeusDD.MethodParamsType;
import jeus.xml.binding.jeusDD.MqVendorType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.ObjectManagementType;
import jeus.xml.binding.jeusDD.PersistenceOptimizeType;
import jeus.xml.binding.jeusDD.RolePermissionType;
import jeus.xml.binding.jeusDD.RunAsIdentityType;
import jeus.xml.binding.jeusDD.SchemaInfoType;
import jeus.xml.binding.jeusDD.SecurityInteropElementRestrictedType;
import jeus.xml.binding.jeusDD.SecurityInteropElementType;
import jeus.xml.binding.jeusDD.SecurityInteropType;
import jeus.xml.binding.jeusDD.SubengineTypeType;

/**
 * Converts an EJB JEUS deployment descriptor tree into JAXB objects.
 */

public class EJBDDJaxbConverter extends XMLConverter {
	/*ELEMENT NAME*/
	public static final String JEUS_EJB_DD = "jeus-ejb-dd";

	/**
	 * Tag names looked up in the source tree; each constant is passed to getFirstElement, elements
	 * or XMLUtil as an element name, not used as a JAXB property name.
	 */
	public static final String BEANLIST = "beanlist";
	public static final String STATEFUL = "stateful";
	public static final String STATELESS = "stateless";
	public static final String BEAN_MANAGED = "bean-managed";
	public static final String CONTAINER_MANAGED = "container-managed";
	public static final String MESSAGE_DRIVEN = "message-driven";
	public static final String EJB_NAME = "ejb-name";
	public static final String EXPORT_PORT = "export-port";
	public static final String EXPORT_NAME = "export-name";
	public static final String EXPORT_IIOP = "export-iiop";
	public static final String LOCAL_EXPORT_NAME = "local-export-name";
	public static final String MODULE_INFO = "module-info";
	public static final String MODULE_NAME = "module-name";
	public static final String ROLE_ASSIGN = "role-assign";
	public static final String ROLE_NAME = "role-name";
	public static final String USER = "user";
	public static final String RUN_AS_IDENTITY = "run-as-identity";
	public static final String PRINCIPAL_NAME = "principal-name";
	public static final String LOCAL_INVO_OPTIMIZE = "local-invoke-optimize";
	public static final String SINGLE_VM_ONLY = "single-vm-only";
	public static final String EJB_REF = "ejb-ref";
	public static final String RES_REF = "res-ref";
	public static final String RES_ENV_REF = "res-env-ref";
	public static final String JNDI_INFO = "jndi-info";
	public static final String REF_NAME = "ref-name";
	public static final String NAME = "name";
	public static final String VALUE = "value";
	public static final String ENV = "env";
	public static final String CSI = "security-interop";
	public static final String CSI_IC = "integrity-confidentiality";
	public static final String TRUST_IN_CLIENT = "trust-in-client";
	public static final String CLIENT_AUTH = "client-auth";
	public static final String IDENTITY_ASSERTION = "identity-assertion";
	public static final String NOT_SUPPORTED = "NotSupported";
	public static final String POOLING_BEAN = "pooling-bean";
	public static final String FILE_DB_INFO = "file-db-info";
	public static final String LOCAL_FILE_DB = "local-file-db";
	public static final String REMOTE_FILE_DB = "remote-file-db";
	public static final String FILE_DB_PATH = "file-db-path";
	public static final String FILE_DB_NAME = "file-db-name";
	public static final String MIN_HOLE = "min-hole";
	public static final String PACKING_RATE = "packing-rate";
	public static final String REMOTE_PRIMARY_FILE_DB = "remote-primary-file-db";
	public static final String REMOTE_BACKUP_FILE_DB = "remote-backup-file-db";
	public static final String CONN_POOL_SIZE = "conn-pool-size";
	public static final String DESTINATION = "destination";
	public static final String MAX_MESSAGE = "max-message";
	public static final String CONNECTION_FACTORY_NAME = "connection-factory-name";
	public static final String ACK_MODE = "ack-mode";
	public static final String DURABLE = "durable";
	public static final String MSG_SELECTOR = "msg-selector";

	/*schema ELEMENT*/
	public static final String SCHEMA_INFO = "schema-info";
	/**
	 * Element names inside schema-info, auto-key-generator, find-method and jeus-query; TYPE is
	 * also read under env and cm-field.
	 */
	public static final String TABLE_NAME = "table-name";
	public static final String DB_VENDOR = "db-vendor";
	public static final String FIND_METHOD = "find-method";
	public static final String CM_FIELD = "cm-field";
	public static final String FIELD_EXCLUDE = "exclude-field";
	public static final String PRIM_KEY_FIELD = "prim-key-field";
	public static final String DATA_SOURCE_NAME = "data-source-name";
	public static final String CREATING_TABLE = "creating-table";
	public static final String DELETING_TABLE = "deleting-table";
	public static final String INSERT_DELAY = "database-insert-delay";
	public static final String UPDATE_DELAY_TIL_TX = "update-delay-till-tx";
	public static final String AUTO_KEY_GENERATOR = "auto-key-generator";
	public static final String GENERATOR_TYPE = "generator-type";
	public static final String GENERATOR_NAME = "generator-name";
	public static final String SEQUENCE_COLUMN = "sequence-column";
	public static final String KEY_CACHE_SIZE = "key-cache-size";
	public static final String JEUS_QUERY = "jeus-query";
	public static final String QUERY_METHOD = "query-method";
	public static final String METHOD_NAME = "method-name";
	public static final String METHOD_PARAMS = "method-params";
	public static final String METHOD_PARAM = "method-param";
	public static final String JEUS_QL = "jeus-ql";
	public static final String INCLUDE_UPDATES = "include-updates";
	public static final String FIELD = "field";
	public static final String COLUMN_NAME = "column-name";
	public static final String TYPE = "type";
	public static final String METHOD = "method";
	public static final String SQL = "sql";

	/**
	 * Accepted db-vendor choices, passed to restrictChoice in subFillSchemaInfo; ORACLE and MSSQL
	 * also serve as two of the three accepted generator-type values.
	 */
	public static final String ORACLE = "oracle";
	public static final String INFORMIX = "informix";
	public static final String DB2 = "db2";
	public static final String MSSQL = "mssql";
	public static final String SYBASE = "sybase";
	public static final String CLOUDSCAPE = "cloudscape";
	public static final String HSQL = "hsql";

	/**
	 * Children of object-management; bean-pool and connect-pool both use POOL_MIN, POOL_MAX and
	 * RESIZING_PERIOD, and thread-pool reuses POOL_MAX.
	 */
	public static final String OBJECT_MANAGEMENT = "object-management";
	public static final String BEAN_POOL = "bean-pool";
	public static final String CONNECT_POOL = "connect-pool";
	public static final String CAPACITY = "capacity";
	public static final String PASSIVATION_TIMEOUT = "passivation-timeout";
	public static final String DISCONNECT_TIMEOUT = "disconnect-timeout";

	public static final String THREAD_POOL = "thread-pool";
	public static final String POOL_MIN = "pool-min";
	public static final String POOL_MAX = "pool-max";
	public static final String POOL_STEP = "pool-step";
	public static final String RESIZING_PERIOD = "resizing-period";

	public static final String PERSISTENCE_OPTIMIZE = "persistence-optimize";

	public static final String ENGINE_TYPE = "engine-type";

	public static final String NON_MODIFY_METHOD = "non-modify-method";
	public static final String ENTITY_CACHE_SIZE = "entity-cache-size";
	public static final String EXCLUSIVE_ACCESS = "EXCLUSIVE_ACCESS";

	public static final String CM_PERSISTENCE_OPTIMIZE = "cm-persistence-optimize";
	public static final String SUBENGINE_TYPE = "subengine-type";
	public static final String INIT_CACHING = "init-caching";
	public static final String FETCH_SIZE = "fetch-size";

	/**
	 * The four sub-engine names accepted by subFillCmPersistenceOptimize; the string
	 * restrictChoice returns is passed to SubengineTypeType.fromValue.
	 */
	public static final String READ_LOCKING = "ReadLocking";
	public static final String WRITE_LOCKING = "WriteLocking";
	public static final String OPTIMISTIC_UPDATE = "OptimisticUpdate";
	public static final String WRITE_LOCKING_FIND = "WriteLockingFind";
	public static final String CLUSTERING = "clustering";
	public static final String HOME_CLUSTERED = "home-clustered";
	public static final String EJB_HOME_IDEMPOTENT_METHOD = "ejb-home-idempotent-method";
	public static final String EJB_HOME_FAILOVER = "ejb-home-failover";
	public static final String EJB_REMOTE_IDEMPOTENT_METHOD = "ejb-remote-idempotent-method";
	public static final String EJB_REMOTE_FAILOVER = "ejb-remote-failover";
	public static final String ENABLE_INSTANT_QL = "enable-instant-ql";
	public static final String RELATION_MAP = "ejb-relation-map";
	public static final String RELATION_NAME = "relation-name";
	public static final String JEUS_RELATIONSHIP_ROLE = "jeus-relationship-role";
	public static final String RELATIONSHIP_ROLE_NAME = "relationship-role-name";
	public static final String COLUMN_MAP = "column-map";
	public static final String FOREIGN_KEY_COLUMN = "foreign-key-column";
	public static final String KEY_COLUMN = "key-column";
	public static final String INVOKE_HTTP = "invoke-http";
	public static final String URL = "url";
	public static final String HTTP_PORT = "http-port";
	public static final String JNDI_SPI = "jndi-spi";
	public static final String MQ_VENDOR = "mq-vendor";
	public static final String INITIAL_CONTEXT_FACTORY = "initial-context-factory";
	public static final String PROVIDER_URL = "provider-url";
	
	/**
	 * Shared by every instance and every fill method to create the JAXB types; it is public,
	 * static and not final, so replacing it affects all converters at once.
	 */
	public static ObjectFactory ejbDDfactory = new ObjectFactory();

	@Override
	public Object constructJAXBObject(XMLTree xmlTree)
			throws JAXBException, XMLConverterException {
		JeusEjbDdType ejbDD = ejbDDfactory.createJeusEjbDdType();
		// should refer to the root element name
		if (!xmlTree.getName().equals(JEUS_EJB_DD))
			return null;

		//fill the <module-info> element

		XMLTree moduleInfoTree =
				xmlTree.getFirstElement(MODULE_INFO);
		// Always built, but attached to the result only when at least one role-assign was found,
		// as checked after the loop.
		EjbModuleInfoType moduleInfo = ejbDDfactory.createEjbModuleInfoType();

		// fill the <role-assign>
		Enumeration enumuer =
				moduleInfoTree.elements(ROLE_ASSIGN);
		// Each role-assign becomes one RolePermissionType; a missing role-name leaves the role
		// unset instead of failing, and every user value is added as a principal in source order.
		while (enumuer.hasMoreElements()) {
			XMLTree roleAssignTree = (XMLTree) enumuer.nextElement();
			RolePermissionType rpObject =
					ejbDDfactory.createRolePermissionType();
			String roleName =
					XMLUtil.getSubtreeValue(roleAssignTree, ROLE_NAME);
			if (roleName != null) {
				rpObject.setRole(roleName);
			}
			String[] users =
					XMLUtil.getSubtreeValues(roleAssignTree, USER);
			if (users != null) {
				for (int k = 0; k < users.length; k++)
					rpObject.getPrincipal().add(users[k]);
			}
			moduleInfo.getRolePermission().add(rpObject);
		}
		if (moduleInfo.getRolePermission().size() > 0)
			ejbDD.setModuleInfo(moduleInfo);

		//fill the <beanlist> element
		XMLTree beanListTree = xmlTree.getFirstElement(BEANLIST);
		// Beans are appended grouped by kind (stateless, stateful, bean-managed,
		// container-managed, then message-driven), so the list order follows this sequence rather
		// than the order in which beans appear in the source.
		BeanlistType jaxbBeanList = ejbDDfactory.createBeanlistType();

		// fill all the <stateless> level jeusbean

		Enumeration stateless = beanListTree.elements(STATELESS);
		// fillBean throws when a bean has no ejb-name, so one bad bean stops the conversion of the
		// whole descriptor.
		while (stateless.hasMoreElements()) {
			XMLTree beanTree = (XMLTree) stateless.nextElement();
			jaxbBeanList.getJeusBean().add(fillBean(beanTree));
		}

		// fill all the <stateful> level jeusbean

		Enumeration stateful = beanListTree.elements(STATEFUL);
		while (stateful.hasMoreElements()) {
			XMLTree beanTree = (XMLTree) stateful.nextElement();
			jaxbBeanList.getJeusBean().add(fillBean(beanTree));
		}

		// fill all the <bean-managed> level jeusbean

		Enumeration beanManaged = beanListTree.elements(BEAN_MANAGED);
		while (beanManaged.hasMoreElements()) {
			XMLTree beanTree = (XMLTree) beanManaged.nextElement();
			jaxbBeanList.getJeusBean().add(fillBean(beanTree));
		}

		// fill all the <container-managed> level jeusbean

		Enumeration containerManaged =
				beanListTree.elements(CONTAINER_MANAGED);
		while (containerManaged.hasMoreElements()) {
			XMLTree beanTree = (XMLTree) containerManaged.nextElement();
			jaxbBeanList.getJeusBean().add(fillBean(beanTree));
		}

		// fill all the <message-driven> level jeusbean

		Enumeration messageDriven = beanListTree.elements(MESSAGE_DRIVEN);
		while (messageDriven.hasMoreElements()) {
			XMLTree beanTree = (XMLTree) messageDriven.nextElement();
			jaxbBeanList.getJeusBean().add(fillBean(beanTree));
		}
		// The bean list is set even when no beans were found, unlike module-info.
		ejbDD.setBeanlist(jaxbBeanList);

		// Relation maps are read directly under the root, not under beanlist; each one becomes one
		// EjbRelationMapType, appended in source order.
		Enumeration relationMapTrees =
				xmlTree.elements(RELATION_MAP);
		//if xml file has RELATION_MAP
		while (relationMapTrees.hasMoreElements()) {
			XMLTree eachEjbRelationMapTree =
					(XMLTree) relationMapTrees.nextElement();
			EjbRelationMapType ejbRelationMap =
					ejbDDfactory.createEjbRelationMapType();
			// relation-name and table-name are optional and are left unset when missing.
			String relationName =
					XMLUtil.getSubtreeValue(eachEjbRelationMapTree,
							RELATION_NAME);
			if (relationName != null) {
				ejbRelationMap.setRelationName(relationName);
			}
			String tableNameRelation =
					XMLUtil.getSubtreeValue(eachEjbRelationMapTree,
							TABLE_NAME);
			if (tableNameRelation != null) {
				ejbRelationMap.setTableName(tableNameRelation);
			}
			//here, the roles of <jeus-relationship-role> will become
			//elements in the schema (1 of 2, or 2 of 2 dep. on the relationship),
			//1 in case of 1:N and M:1, which will have a map of <column-map>.
			//2 in case of M:N which will have a Reference to the other element.
			Vector roles =
					eachEjbRelationMapTree.getElement(JEUS_RELATIONSHIP_ROLE);
			// The number of jeus-relationship-role children decides the shape. One role goes
			// through fillRelationList with its own column maps, and two go through the
			// many-to-many path. Any other count, including zero, fails with JAXBException.
			if (roles.size() == 1) {
				//one to many or many to one
				XMLTree eachRelationshipRoleTree =
						(XMLTree) roles.elementAt(0);
				JeusRelationshipRoleType jeusRelationshipRole =
						ejbDDfactory.createJeusRelationshipRoleType();
				jeusRelationshipRole =
						fillRelationList(eachRelationshipRoleTree);
				ejbRelationMap.getJeusRelationshipRole().add(jeusRelationshipRole);
			} else if (roles.size() == 2) {
				//many to many
				JeusRelationshipRoleType[] roleTypes = new JeusRelationshipRoleType[2];
				roleTypes = fillRelationshipRoleForManyToMany(roles.elementAt(0),
						roles.elementAt(1));
				ejbRelationMap.getJeusRelationshipRole().add(roleTypes[0]);
				ejbRelationMap.getJeusRelationshipRole().add(roleTypes[1]);
			} else {
				//user error
				throw new JAXBException("can not have more than two" +
						" <jeus-relationship-role> elements");
			}
			ejbDD.getEjbRelationMap().add(ejbRelationMap);
		}
		// wrap the root type into its element
		ObjectFactory fac = new ObjectFactory();
		// A fresh ObjectFactory wraps the type object in its root element, so callers receive the
		// element wrapper from createJeusEjbDd rather than the bare JeusEjbDdType.
		return fac.createJeusEjbDd(ejbDD);
	}

	@Override
	public int getType() {
		// The same code 1000 is passed to WIOParameters for the system and public identifiers
		// below, so all three must change together.
		return 1000;
	}

	@Override
	public String getSystemID() {
		return WIOParameters.getSystemID(1000);
	}

	@Override
	public String getPublicID() {
		return WIOParameters.getPublicID(1000);
	}

	/**
	 * Returns null for any tree; this converter offers only the JAXB direction, through
	 * constructJAXBObject.
	 */
	public Object getUserObject(XMLTree xmlTree)
			throws XMLConverterException {
		return null;
	}

	/**
	 * Returns null for any object; no tree is built from JAXB objects here.
	 */
	public XMLTree constructXMLTree(Object object) {
		return null;
	}

	/**
	 * Builds one JeusBeanType from a bean element of any of the five kinds. Kind-specific elements
	 * such as destination or schema-info are read for every bean and simply stay unset when a bean
	 * lacks them.
	 */
	public JeusBeanType fillBean(XMLTree xmlTree)
			throws JAXBException, XMLConverterException {
		JeusBeanType bean = ejbDDfactory.createJeusBeanType();
		String beanName =
				XMLUtil.getSubtreeValue(xmlTree, EJB_NAME);
		if (beanName != null) {
			bean.setEjbName(beanName);
		} else {
			// ejb-name is the only value fillBean requires; without it the whole conversion ends
			// with message _6001 naming ejb-name.
			throw new XMLConverterException(
					JeusMessage_Converter._6001,
					new String[] { EJB_NAME });
		}
		String exName =
				XMLUtil.getSubtreeValue(xmlTree, EXPORT_NAME);
		// An empty export-name counts as absent, so <export-name></export-name> sets no export
		// name.
		if (exName != null && !exName.equals(""))
			bean.setExportName(exName);
		String localExName =
				XMLUtil.getSubtreeValue(xmlTree,
						LOCAL_EXPORT_NAME);
		if (localExName != null && !localExName.equals(""))
			bean.setLocalExportName(localExName);
		String exportPort =
				XMLUtil.getSubtreeValue(xmlTree, EXPORT_PORT);
		// The port is parsed with Integer.valueOf, so any non-numeric text, including an empty
		// string, throws NumberFormatException out of the conversion.
		if (exportPort != null)
			bean.setExportPort(Integer.valueOf(exportPort).intValue());
		String exportIIOP =
				XMLUtil.getSubtreeValue(xmlTree, EXPORT_IIOP);
		// Only a value that Boolean.valueOf reads as true ("true" in any case) creates the
		// export-iiop object, with only-iiop forced on; false or any other text leaves it unset.
		if (exportIIOP != null && Boolean.valueOf(exportIIOP)) {
			ExportIiopType exportIIOType =
					ejbDDfactory.createExportIiopType();
			exportIIOType.setOnlyIiop(true);
			bean.setExportIiop(exportIIOType);
		}
		String singleVMOnly =
				XMLUtil.getSubtreeValue(xmlTree, SINGLE_VM_ONLY);
		// Boolean flags here follow Boolean.valueOf: "TRUE" gives true, while "yes" or "1" give
		// false rather than an error.
		if (singleVMOnly != null)
			bean.setSingleVmOnly((Boolean.valueOf(singleVMOnly))
					.booleanValue());

		String localInvoOptimize =
				XMLUtil.getSubtreeValue(xmlTree, LOCAL_INVO_OPTIMIZE);
		if (localInvoOptimize != null)
			bean.setLocalInvokeOptimize(Boolean.valueOf(localInvoOptimize)
					.booleanValue());

		XMLTree runAsTree = xmlTree.getFirstElement(RUN_AS_IDENTITY);
		String principal_name;
		// The run-as identity is created whenever its element exists. If principal-name is
		// missing, the principal is set to null.
		if (runAsTree != null) {
			principal_name =
					XMLUtil.getSubtreeValue(runAsTree,
							PRINCIPAL_NAME);
			RunAsIdentityType runAsIdentity =
					ejbDDfactory.createRunAsIdentityType();
			runAsIdentity.setPrincipalName(principal_name);
			bean.setRunAsIdentity(runAsIdentity);
		}
		// subFillCSI returns null when there is no security-interop element, so the setter can be
		// called without a check.
		bean.setSecurityInterop(subFillCSI(xmlTree));

		//fill existing <env> level

		Enumeration envTrees = xmlTree.elements(ENV);
		// Each env child becomes one EnvType; missing name, type or value parts are left unset
		// rather than rejected.
		while (envTrees.hasMoreElements()) {
			XMLTree envTree = (XMLTree) envTrees.nextElement();
			EnvType env = ejbDDfactory.createEnvType();
			String name = XMLUtil.getSubtreeValue(envTree, NAME);
			if (name != null)
				env.setName(name);
			String type =
					XMLUtil.getSubtreeValue(envTree, TYPE);
			if (type != null)
				env.setType(type);
			String value = XMLUtil.getSubtreeValue(envTree, VALUE);
			if (value != null)
				env.setValue(value);
			bean.getEnv().add(env);
		}

		JndiRefType jndiRef = ejbDDfactory.createJndiRefType();

		// Only the first ejb-ref, res-ref and res-env-ref element is read, and later ones of the
		// same name are ignored. subFillRef turns each into a list of jndi-info pairs.
		XMLTree ejbRefTree = xmlTree.getFirstElement(EJB_REF);
		if (ejbRefTree != null) {
			jndiRef = subFillRef(ejbRefTree);
			if (jndiRef != null) bean.setEjbRef(jndiRef);
		}
		XMLTree resRefTree = xmlTree.getFirstElement(RES_REF);
		if (resRefTree != null) {
			jndiRef = subFillRef(resRefTree);
			if (jndiRef != null) bean.setResRef(jndiRef);
		}
		XMLTree resEnvRefTree =
				xmlTree.getFirstElement(RES_ENV_REF);
		if (resEnvRefTree != null) {
			jndiRef = subFillRef(resEnvRefTree);
			if (jndiRef != null) bean.setResEnvRef(jndiRef);
		}

		XMLTree threadPoolTree = xmlTree.getFirstElement(THREAD_POOL);
		// Only pool-max is carried over from thread-pool, as the bean's thread maximum; parseInt
		// throws on non-numeric text.
		if (threadPoolTree != null) {
			String poolMax =
					XMLUtil.getSubtreeValue(threadPoolTree, POOL_MAX);
			if (poolMax != null)
				bean.setThreadMax(Integer.parseInt(poolMax));
		}

		XMLTree clusterTree = xmlTree.getFirstElement(CLUSTERING);
		if (clusterTree != null)
			bean.setClustering(subFillClustring(clusterTree));

		XMLTree invokeHttpTree = xmlTree.getFirstElement(INVOKE_HTTP);
		if (invokeHttpTree != null)
			bean.setInvokeHttp(subFillInvokeHttp(invokeHttpTree));

		//fill the <pooling-bean>

		String poolingBean =
				XMLUtil.getSubtreeValue(xmlTree, POOLING_BEAN);
		if (poolingBean != null)
			bean.setPoolingBean(Boolean.valueOf(poolingBean)
					.booleanValue());

		XMLTree objectManageTree = xmlTree.getFirstElement(OBJECT_MANAGEMENT);
		if (objectManageTree != null)
			bean.setObjectManagement(subFillObjectManagement(objectManageTree));
		// file-db-info has no JAXB counterpart here; when present it only prints a warning to
		// standard output, and its contents are dropped.
		XMLTree fileDBTree = xmlTree.getFirstElement(FILE_DB_INFO);
		if (fileDBTree != null)
			System.out.println("[WARNING] You SHOULD convert" +
					" the <file-db-info> tag manually.");
		XMLTree persistenceTree =
				xmlTree.getFirstElement(PERSISTENCE_OPTIMIZE);
		if (persistenceTree != null) {
			bean.setPersistenceOptimize(subFillPersistenceOptimize(persistenceTree));
		}
		XMLTree schemaTree =
				xmlTree.getFirstElement(SCHEMA_INFO);
		if (schemaTree != null)
			bean.setSchemaInfo(subFillSchemaInfo(schemaTree));

		//fill <database-insert-delay>
		String insertDelay =
				XMLUtil.getSubtreeValue(xmlTree, INSERT_DELAY);
		// Matching against the two creation callbacks ignores case; any other text leaves the
		// delay unset without a warning.
		if (insertDelay != null) {
			if (insertDelay.equalsIgnoreCase("ejbPostCreate")) {
				bean.setDatabaseInsertDelay(DatabaseInsertDelayType.EJB_POST_CREATE);
			} else if (insertDelay.equalsIgnoreCase("ejbCreate")) {
				bean.setDatabaseInsertDelay(DatabaseInsertDelayType.EJB_CREATE);
			}
		}
		XMLTree cpmOptimizeTree =
				xmlTree.getFirstElement(CM_PERSISTENCE_OPTIMIZE);
		if (cpmOptimizeTree != null)
			bean.setCmPersistenceOptimize(subFillCmPersistenceOptimize(cpmOptimizeTree));
		String instantQL =
				XMLUtil.getSubtreeValue(xmlTree, ENABLE_INSTANT_QL);
		if (instantQL != null)
			bean.setEnableInstantQl((Boolean.valueOf(instantQL)).booleanValue());

		//<connection-factory-name>
		String factoryName =
				XMLUtil.getSubtreeValue(xmlTree, CONNECTION_FACTORY_NAME);
		if (factoryName != null) {
			bean.setConnectionFactoryName(factoryName);
		}

		//<destination>
		String destination =
				XMLUtil.getSubtreeValue(xmlTree, DESTINATION);
		if (destination != null) {
			bean.setDestination(destination);
		}

		//<jndi-spi>
		XMLTree jndiSPITree = xmlTree.getFirstElement(JNDI_SPI);
		if (jndiSPITree != null) {
			bean.setJndiSpi(subFillJndiSpi(jndiSPITree));
		}

		//<max-message>
		String maxMessage =
				XMLUtil.getSubtreeValue(xmlTree, MAX_MESSAGE);
		// max-message is parsed with Integer.valueOf and throws NumberFormatException on
		// non-numeric text.
		if (maxMessage != null) {
			bean.setMaxMessage((Integer.valueOf(maxMessage)).intValue());
		}

		//<ack-mode>
		String ackMode =
				XMLUtil.getSubtreeValue(xmlTree, ACK_MODE);
		// Only the two listed modes are recognized, ignoring case; other modes are skipped without
		// notice.
		if (ackMode != null) {
			if (ackMode.equalsIgnoreCase("dups-ok-acknowledge")) {
				bean.setAckMode(AckModeType.DUPS_OK_ACKNOWLEDGE);
			} else if (ackMode.equalsIgnoreCase("auto-acknowledge")) {
				bean.setAckMode(AckModeType.AUTO_ACKNOWLEDGE);
			}
		}

		//<durable>
		String durable =
				XMLUtil.getSubtreeValue(xmlTree, DURABLE);
		if (durable != null) {

			// Any value other than true in some case, for example "yes", maps to NonDurable.
			if ((Boolean.valueOf(durable)).booleanValue() == true) {
				bean.setDurable(DurableType.fromValue("Durable"));
			} else {
				bean.setDurable(DurableType.fromValue("NonDurable"));
			}
		}

		//<msg-selector>
		String msgSelector =
				XMLUtil.getSubtreeValue(xmlTree, MSG_SELECTOR);
		if (msgSelector != null) {
			bean.setMsgSelector(msgSelector);
		}

		return bean;
	}

	/**
	 * Reads security-interop under the bean and returns null when it is absent. Otherwise it
	 * returns one object whose four settings are each set only when their child exists.
	 */
	public SecurityInteropType subFillCSI(XMLTree xmlTree)
			throws JAXBException {
		SecurityInteropType securityInterop;

		XMLTree csiTree = xmlTree.getFirstElement(CSI);
		if (csiTree == null)
			return null;
		else {
			securityInterop = ejbDDfactory.createSecurityInteropType();
		}

		String icValue =
				XMLUtil.getSubtreeValue(csiTree, CSI_IC);
		if (icValue != null) {
			// The raw text goes to fromValue with no trimming or case folding; identity-assertion
			// uses the restricted element type instead of SecurityInteropElementType.
			securityInterop.setIntegrityConfidentiality(SecurityInteropElementType.fromValue(icValue));
		}

		String trust = XMLUtil.getSubtreeValue(csiTree, TRUST_IN_CLIENT);
		if (trust != null) {
			securityInterop.setTrustInClient(SecurityInteropElementType.fromValue(trust));
		}
		String clientAuth = XMLUtil.getSubtreeValue(csiTree, CLIENT_AUTH);
		if (clientAuth != null) {
			securityInterop.setClientAuth(SecurityInteropElementType.fromValue(clientAuth));
		}
		String identityAssert =
				XMLUtil.getSubtreeValue(csiTree, IDENTITY_ASSERTION);
		if (identityAssert != null) {
			securityInterop.setIdentityAssertion(SecurityInteropElementRestrictedType.fromValue(identityAssert));
		}
		return securityInterop;
	}

	/**
	 * Collects every jndi-info child of a reference element into one JndiRefType, pairing ref-name
	 * with export-name. An element with no jndi-info still yields an empty, non-null JndiRefType.
	 */
	public JndiRefType subFillRef(XMLTree xmlTree) throws JAXBException {
		XMLTree RefTree;
		Enumeration jndiInfoTrees = xmlTree.elements(JNDI_INFO);
		JndiRefType JndiRef = ejbDDfactory.createJndiRefType();

		while (jndiInfoTrees.hasMoreElements()) {
			RefTree = (XMLTree) jndiInfoTrees.nextElement();
			JndiInfoType jndiInfo = ejbDDfactory.createJndiInfoType();

			String refName =
					XMLUtil.getSubtreeValue(RefTree, REF_NAME);
			if (refName != null) jndiInfo.setRefName(refName);
			String exportName =
					XMLUtil.getSubtreeValue(RefTree, EXPORT_NAME);
			if (exportName != null) jndiInfo.setExportName(exportName);
			JndiRef.getJndiInfo().add(jndiInfo);
		}

		return JndiRef;
	}

	public ClusteringType subFillClustring(XMLTree clusterTree)
			throws JAXBException {
		// home-clustered maps to enableClustering. The home and remote idempotent-method lists are
		// each parsed through fillMethodParamType and keep source order.
		ClusteringType clustering = ejbDDfactory.createClusteringType();
		String homeClustered =
				XMLUtil.getSubtreeValue(clusterTree,
						HOME_CLUSTERED);
		if (homeClustered != null)
			clustering.setEnableClustering(
					(Boolean.valueOf(homeClustered)).booleanValue());

		// fill the <ejb-home-idempotent-method> level

		String[] homeMethods =
				XMLUtil.getSubtreeValues(clusterTree,
						EJB_HOME_IDEMPOTENT_METHOD);
		if (homeMethods != null && homeMethods.length > 0) {
			for (int i = 0; i < homeMethods.length; i++) {
				String methodFullName = homeMethods[i];
				clustering.getEjbHomeIdempotentMethod().add(
						fillMethodParamType(methodFullName));
			}
		}

		// fill the <ejb-remote-idempotent-method> level

		String[] remoteMethods =
				XMLUtil.getSubtreeValues(clusterTree,
						EJB_REMOTE_IDEMPOTENT_METHOD);
		if (remoteMethods != null && remoteMethods.length > 0) {
			for (int i = 0; i < remoteMethods.length; i++) {
				String methodFullName = remoteMethods[i];
				clustering.getEjbRemoteIdempotentMethod().add(
						fillMethodParamType(methodFullName));
			}
		}
		return clustering;
	}

	/**
	 * Splits a signature string into a method name and parameter list, e.g.
	 * "find(int,java.lang.String)" gives name find and params int and java.lang.String.
	 */
	public MethodParamType fillMethodParamType(String methodFullName)
			throws JAXBException {
		MethodParamType mp = ejbDDfactory.createMethodParamType();
		// Only the first '(' and the first ')' are used; for "find(int,java.lang.String)"
		// paramStart is 4 and paramEnd is 25.
		int paramStart = methodFullName.indexOf("(");
		int paramEnd = methodFullName.indexOf(")");
		String methodName = "";
		// Without '(' the name stays the empty string, so "find" yields the name "" and no
		// parameters.
		if (paramStart != -1)
			methodName = methodFullName.substring(0, paramStart);
		mp.setMethodName(methodName);

		// A missing ')' or a ')' before '(' returns just the name; "find(int" keeps the name find
		// and has no params.
		if (paramEnd == -1 || paramStart >= paramEnd)
			// user make some mistakes
			return mp;

		MethodParamsType mps = ejbDDfactory.createMethodParamsType();

		// get the parameter list
		String methodParamString =
				methodFullName.substring(paramStart + 1, paramEnd);
		// A single parameter contains no comma, so "find(int)" adds "int"; empty parentheses, as
		// in "find()", add nothing here.
		int sepIndex = methodParamString.indexOf(",");
		if (sepIndex < 0 && methodParamString.length() > 0)
			mps.getMethodParam().add(methodParamString);

		// Splits on each comma. For "int,java.lang.String" it adds "int", leaves
		// "java.lang.String", finds no further comma and adds that as the last entry. Pieces are
		// not trimmed, so "int, long" keeps the space in " long", and a trailing comma adds an
		// empty last entry.
		while (sepIndex >= 0) {
			String oneMethod = methodParamString.substring(0, sepIndex);
			mps.getMethodParam().add(oneMethod);
			methodParamString =
					methodParamString.substring(sepIndex + 1); // +1 for ","
			sepIndex = methodParamString.indexOf(",");
			if (sepIndex < 0) {
				mps.getMethodParam().add(methodParamString);
				break;
			}
		}
		// The params wrapper is attached only when isSetMethodParam is true, so "find()" yields a
		// method with no method-params.
		if (mps.isSetMethodParam())
			mp.setMethodParams(mps);
		return mp;

	}

	public InvokeHttpType subFillInvokeHttp(XMLTree invokeHttpTree)
			throws JAXBException {
		// url and http-port values that are empty or only whitespace are treated as absent; a url
		// that is kept is stored as written, untrimmed.
		InvokeHttpType invokeHttp = ejbDDfactory.createInvokeHttpType();
		String urlPath =
				XMLUtil.getSubtreeValue(invokeHttpTree, URL);
		if (urlPath != null && !urlPath.trim().equals(""))
			invokeHttp.setUrl(urlPath);
		String port =
				XMLUtil.getSubtreeValue(invokeHttpTree, HTTP_PORT);
		if (port != null && !port.trim().equals(""))
			invokeHttp.setHttpPort(Integer.parseInt(port));
		return invokeHttp;
	}


	// object management
	public ObjectManagementType subFillObjectManagement(XMLTree objectManageTree)
			throws JAXBException {
		String min, max, resizing;
		ObjectManagementType objectManagement = ejbDDfactory.createObjectManagementType();

		// fill bean pool
		BeanPoolType beanPool = ejbDDfactory.createBeanPoolType();
		XMLTree beanPoolTree = objectManageTree.getFirstElement(BEAN_POOL);
		if (beanPoolTree != null) {
			min = XMLUtil.getSubtreeValue(beanPoolTree, POOL_MIN);
			if (min != null) beanPool.setPoolMin(Integer.valueOf(min).intValue());
			max = XMLUtil.getSubtreeValue(beanPoolTree, POOL_MAX);
			if (max != null) beanPool.setPoolMax(Integer.valueOf(max).intValue());
			resizing = XMLUtil.getSubtreeValue(beanPoolTree, RESIZING_PERIOD);
			if (resizing != null)
				beanPool.setResizingPeriod(Integer.valueOf(resizing).intValue());
		}
		objectManagement.setBeanPool(beanPool);

		// fill connection pool
		BeanPoolType connectionPool = ejbDDfactory.createBeanPoolType();
		XMLTree connectPoolTree =
				objectManageTree.getFirstElement(CONNECT_POOL);
		if (connectPoolTree != null) {
			min = XMLUtil.getSubtreeValue(connectPoolTree, POOL_MIN);
			if (min != null) connectionPool.setPoolMin(Integer.valueOf(min).intValue());
			max = XMLUtil.getSubtreeValue(connectPoolTree, POOL_MAX);
			if (max != null) connectionPool.setPoolMax(Integer.valueOf(max).intValue());
			resizing = XMLUtil.getSubtreeValue(connectPoolTree, RESIZING_PERIOD);
			if (resizing != null)
				connectionPool.setResizingPeriod(Integer.valueOf(resizing).intValue());
		}
		objectManagement.setConnectPool(connectionPool);

		// capacity, passivation-timeout and disconnect-timeout are read directly under
		// object-management; each goes through Integer.valueOf and throws on non-numeric text.
		String capacity =
				XMLUtil.getSubtreeValue(objectManageTree, CAPACITY);
		if (capacity != null)
			objectManagement.setCapacity(Integer.valueOf(capacity).intValue());

		String passivationTO =
				XMLUtil.getSubtreeValue(objectManageTree, PASSIVATION_TIMEOUT);
		if (passivationTO != null)
			objectManagement.setPassivationTimeout(Integer.valueOf(passivationTO).intValue());

		String disconnectTO =
				XMLUtil.getSubtreeValue(objectManageTree, DISCONNECT_TIMEOUT);
		if (disconnectTO != null)
			objectManagement.setDisconnectTimeout(Integer.valueOf(disconnectTO).intValue());
		return objectManagement;

	}

	// persistence-optimize
	public PersistenceOptimizeType subFillPersistenceOptimize(XMLTree persistenceTree)
			throws JAXBException {
		PersistenceOptimizeType persistenceOptimize = ejbDDfactory.createPersistenceOptimizeType();
		String engineType =
				XMLUtil.getSubtreeValue(persistenceTree, ENGINE_TYPE);
		if (engineType != null) {
			// The raw text is passed to EngineType.valueOf, whereas the other enum values in this
			// class go through fromValue.
			persistenceOptimize.setEngineType(EngineType.valueOf(engineType));
		}

		String entityCacheSizeVal =
				XMLUtil.getSubtreeValue(persistenceTree, ENTITY_CACHE_SIZE);
		if (entityCacheSizeVal != null) {
			persistenceOptimize.setEntityCacheSize(Integer.valueOf(entityCacheSizeVal).intValue());
		}

		String isDelayTx =
				XMLUtil.getSubtreeValue(persistenceTree, UPDATE_DELAY_TIL_TX);
		if (isDelayTx != null) {
			persistenceOptimize.setUpdateDelayTillTx((Boolean.valueOf(isDelayTx))
					.booleanValue());
		}

		String[] nmMethods =
				XMLUtil.getSubtreeValues(persistenceTree, NON_MODIFY_METHOD);

		// Each non-modify-method signature is parsed by fillMethodParamType and appended to
		// nonModifyingMethod in source order.
		if (nmMethods != null && nmMethods.length > 0) {
			for (int i = 0; i < nmMethods.length; i++) {
				String methodFullName = nmMethods[i];
				persistenceOptimize.getNonModifyingMethod().add(
						fillMethodParamType(methodFullName));
			}
		}
		return persistenceOptimize;
	}

	/**
	 * Builds the schema mapping of an entity bean. Unlike the other subFill methods, it enforces
	 * two required children, db-vendor and data-source-name, and can end the whole conversion with
	 * XMLConverterException.
	 */
	public SchemaInfoType subFillSchemaInfo(XMLTree schemaTree)
			throws JAXBException, XMLConverterException {

		SchemaInfoType schemaInfo = ejbDDfactory.createSchemaInfoType();
		String tableName = XMLUtil.getSubtreeValue(schemaTree, TABLE_NAME);
		// An empty table-name is treated as absent.
		if (tableName != null && !tableName.equals("")) {
			schemaInfo.setTableName(tableName);
		}
		String isExclude;
		// <cm-field> elements

		Enumeration cmFieldTrees = schemaTree.elements(CM_FIELD);
		// Each cm-field becomes one CmFieldType in source order; field, exclude-field, column-name
		// and type are all optional.
		while (cmFieldTrees.hasMoreElements()) {
			XMLTree cmFieldTree = (XMLTree) cmFieldTrees.nextElement();
			CmFieldType cmField = ejbDDfactory.createCmFieldType();
			String cmFieldName =
					XMLUtil.getSubtreeValue(cmFieldTree, FIELD);
			if (cmFieldName != null) {
				cmField.setField(cmFieldName);
			}

			isExclude =
					XMLUtil.getSubtreeValue(cmFieldTree, FIELD_EXCLUDE);
			if (isExclude != null) {
				cmField.setExcludeField((Boolean.valueOf(isExclude))
						.booleanValue());
			}

			String colName =
					XMLUtil.getSubtreeValue(cmFieldTree, COLUMN_NAME);
			if (colName != null) {
				cmField.setColumnName(colName);
			}

			String type =
					XMLUtil.getSubtreeValue(cmFieldTree, TYPE);
			if (type != null) {
				cmField.setType(type);
			}
			schemaInfo.getCmField().add(cmField);
		}
		// only create the table when <creating-table> is true
		String isCreatingTable = XMLUtil.getSubtreeValue(schemaTree, CREATING_TABLE);
		// creating-table is a flag in the source but an element in JAXB. A true value attaches an
		// empty CreatingTableType, while any other value, or no value, attaches nothing.
		if (isCreatingTable != null && (Boolean.valueOf(isCreatingTable))
				.booleanValue() == true) {
			CreatingTableType creatingTable = ejbDDfactory.createCreatingTableType();
			schemaInfo.setCreatingTable(creatingTable);
		}

		String isDeletingTable =
				XMLUtil.getSubtreeValue(schemaTree, DELETING_TABLE);
		if (isDeletingTable != null) {
			schemaInfo.setDeletingTable(Boolean.valueOf(isDeletingTable)
					.booleanValue());
		}

		// each <prim-key-field> becomes a CmFieldType
		Enumeration primKeyTrees = schemaTree.elements(PRIM_KEY_FIELD);
		while (primKeyTrees.hasMoreElements()) {
			XMLTree primKeyFieldTree = (XMLTree) primKeyTrees.nextElement();
			CmFieldType primKeyFiled = ejbDDfactory.createCmFieldType();
			// The primary-key field name is the prim-key-field element's own text, not a child
			// value; an element with null text still adds an empty CmFieldType.
			if (primKeyFieldTree.getValue() != null)
				primKeyFiled.setField(primKeyFieldTree.getValue());
			schemaInfo.getPrimKeyField().add(primKeyFiled);
		}

		//<find-method> level 
		Enumeration findMethodTrees = schemaTree.elements(FIND_METHOD);
		// find-method gives its signature as one string, which fillMethodParamType parses; the raw
		// SQL is stored through setSql.
		while (findMethodTrees.hasMoreElements()) {
			XMLTree findMethodTree = (XMLTree) findMethodTrees.nextElement();
			FindMethodType findMethod = ejbDDfactory.createFindMethodType();
			String method =
					XMLUtil.getSubtreeValue(findMethodTree, METHOD);
			if (method != null) {
				findMethod.setQueryMethod(fillMethodParamType(method));
			}
			String sql =
					XMLUtil.getSubtreeValue(findMethodTree, SQL);
			if (sql != null)
				findMethod.setSql(sql);
			String isUpdate =
					XMLUtil.getSubtreeValue(findMethodTree, INCLUDE_UPDATES);
			if (isUpdate != null)
				findMethod.setIncludeUpdates(Boolean.valueOf(isUpdate)
						.booleanValue());
			schemaInfo.getFindMethod().add(findMethod);
		}
		// jeus-query holds a structured query-method with separate method-name and method-param
		// children, so this loop builds MethodParamType directly instead of parsing a string. The
		// jeus-ql text goes into setSql of the same FindMethodType used for find-method.
		Enumeration queryTrees = schemaTree.elements(JEUS_QUERY);
		while (queryTrees.hasMoreElements()) {
			XMLTree queryMethodTree = (XMLTree) queryTrees.nextElement();
			XMLTree oneQueryTree =
					queryMethodTree.getFirstElement(QUERY_METHOD);
			FindMethodType queryMethod = ejbDDfactory.createFindMethodType();
			// Without query-method the entry keeps only its QL and include-updates values.
			if (oneQueryTree != null) {
				MethodParamType methodParam = ejbDDfactory.createMethodParamType();
				String methodName =
						XMLUtil.getSubtreeValue(oneQueryTree,
								METHOD_NAME);
				if (methodName != null)
					methodParam.setMethodName(methodName);
				XMLTree methodParamsTree =
						oneQueryTree.getFirstElement(METHOD_PARAMS);
				if (methodParamsTree != null) {
					String[] params =
							XMLUtil.getSubtreeValues(methodParamsTree,
									METHOD_PARAM);

					// Each method-param is copied in order, and the wrapper is attached only when
					// isSetMethodParam is true.
					if (params != null) {
						MethodParamsType mparams = ejbDDfactory.createMethodParamsType();
						for (int k = 0; k < params.length; k++)
							mparams.getMethodParam().add(params[k]);
						if (mparams.isSetMethodParam())
							methodParam.setMethodParams(mparams);
					}
				}
				queryMethod.setQueryMethod(methodParam);
			}
			String ql =
					XMLUtil.getSubtreeValue(queryMethodTree, JEUS_QL);
			if (ql != null)
				queryMethod.setSql(ql);
			String isUpdate =
					XMLUtil.getSubtreeValue(queryMethodTree, INCLUDE_UPDATES);
			if (isUpdate != null)
				queryMethod.setIncludeUpdates(Boolean.valueOf(isUpdate)
						.booleanValue());

			schemaInfo.getJeusQuery().add(queryMethod);
		}

		// <db-vendor> and <data-source-name> are required
		String dbVendor = XMLUtil.getSubtreeValue(schemaTree, DB_VENDOR);
		String dbVendorResult =
				ValidString.restrictChoice(DB_VENDOR, dbVendor, ORACLE, INFORMIX, DB2, MSSQL,
						SYBASE, CLOUDSCAPE, HSQL);
		// When restrictChoice returns null, the conversion fails with _6001 naming db-vendor;
		// otherwise the string it returns is passed to DbVendorType.fromValue.
		if (dbVendorResult != null) {
			schemaInfo.setDbVendor(DbVendorType.fromValue(dbVendorResult));
		} else
			throw new XMLConverterException(
					JeusMessage_Converter._6001,
					new String[] { DB_VENDOR });
		String dataSource =
				XMLUtil.getSubtreeValue(schemaTree, DATA_SOURCE_NAME);
		// data-source-name has no default; without it the conversion fails with _6001.
		if (dataSource != null) {
			schemaInfo.setDataSourceName(dataSource);
		} else {
			throw new XMLConverterException(
					JeusMessage_Converter._6001,
					new String[] { DATA_SOURCE_NAME });
		}
		AutoKeyGeneratorType autoKeyGenerator = ejbDDfactory.createAutoKeyGeneratorType();
		XMLTree autoTree = schemaTree.getFirstElement(AUTO_KEY_GENERATOR);
		// The key generator is attached only when auto-key-generator exists, and its children are
		// then each optional.
		if (autoTree != null) {
			String genType =
					XMLUtil.getSubtreeValue(autoTree, GENERATOR_TYPE);
			if (genType != null) {
				// generator-type is matched against oracle, mssql and user_key_table ignoring
				// case, then upper-cased before fromValue, so "Oracle" becomes "ORACLE". Any other
				// value leaves the type unset without error.
				if (genType.equalsIgnoreCase(ORACLE) ||
						genType.equalsIgnoreCase(MSSQL) ||
						genType.equalsIgnoreCase("user_key_table")) {
					autoKeyGenerator.setGeneratorType(GeneratorTypeType.fromValue(genType.toUpperCase()));
				}
			}
			String genName =
					XMLUtil.getSubtreeValue(autoTree, GENERATOR_NAME);
			if (genName != null)
				autoKeyGenerator.setGeneratorName(genName);

			String sequenceColumn =
					XMLUtil.getSubtreeValue(autoTree,
							SEQUENCE_COLUMN);
			if (sequenceColumn != null)
				autoKeyGenerator.setSequenceColumn(sequenceColumn);

			String cacheSize =
					XMLUtil.getSubtreeValue(autoTree, KEY_CACHE_SIZE);
			// key-cache-size is parsed with Integer.valueOf and throws on non-numeric text.
			if (cacheSize != null)
				autoKeyGenerator.setKeyCacheSize(Integer.valueOf(cacheSize).intValue());
			schemaInfo.setAutoKeyGenerator(autoKeyGenerator);
		}
		return schemaInfo;
	}

	// cm-persistence-optimize
	public CmPersistenceOptimizeType subFillCmPersistenceOptimize(XMLTree cmPersistenceTree)
			throws JAXBException, XMLConverterException {
		CmPersistenceOptimizeType cmPersistenceOptimize = ejbDDfactory.createCmPersistenceOptimizeType();
		String subEngine =
				XMLUtil.getSubtreeValue(cmPersistenceTree, SUBENGINE_TYPE);
		if (subEngine != null) {
			String resultSubEngine =
					ValidString.restrictChoice(SUBENGINE_TYPE, subEngine, READ_LOCKING, WRITE_LOCKING,
							OPTIMISTIC_UPDATE, WRITE_LOCKING_FIND);
			// An unlisted sub-engine is dropped without notice when restrictChoice returns null,
			// whereas an unlisted db-vendor fails the conversion.
			if (resultSubEngine != null)
				cmPersistenceOptimize.setSubengineType(SubengineTypeType.fromValue(resultSubEngine));
		}

		// type code 2 yields a Boolean
		Boolean initCachingVal = (Boolean) ValidString.getProperTypeFromString(cmPersistenceTree,
				INIT_CACHING, 2, false, null);
		// A null result leaves init-caching unset; the cast depends on the type code producing a
		// Boolean.
		if (initCachingVal != null)
			cmPersistenceOptimize.setInitCaching((initCachingVal).booleanValue());

		// type code 0 yields an Integer
		Integer fetchSizeVal = (Integer) ValidString.getProperTypeFromString(cmPersistenceTree,
				FETCH_SIZE, 0, false, null);
		// Likewise, fetch-size is applied only when a non-null Integer comes back.
		if (fetchSizeVal != null)
			cmPersistenceOptimize.setFetchSize((fetchSizeVal).intValue());

		return cmPersistenceOptimize;
	}


	public JndiSpiType subFillJndiSpi(XMLTree jndiSPITree)
			throws JAXBException {
		JndiSpiType jndiSpi = ejbDDfactory.createJndiSpiType();
		String vendor = XMLUtil.getSubtreeValue(jndiSPITree, MQ_VENDOR);
		if (vendor != null) {
			// mq-vendor is upper-cased before fromValue, so the source may use any case; the
			// context factory and provider URL are copied as written.
			jndiSpi.setMqVendor(MqVendorType.fromValue(vendor.toUpperCase()));
		}
		String contextFactory =
				XMLUtil.getSubtreeValue(jndiSPITree, INITIAL_CONTEXT_FACTORY);
		if (contextFactory != null) {
			jndiSpi.setInitialContextFactory(contextFactory);
		}
		String url =
				XMLUtil.getSubtreeValue(jndiSPITree, PROVIDER_URL);
		if (url != null) {
			jndiSpi.setProviderUrl(url);
		}
		return jndiSpi;
	}


	// fill the single role of a one-to-many or many-to-one relation
	public JeusRelationshipRoleType fillRelationList(XMLTree relationshipRoleTree)
			throws JAXBException {
		JeusRelationshipRoleType jeusRelationshipRole = ejbDDfactory.createJeusRelationshipRoleType();
		String roleName =
				XMLUtil.getSubtreeValue(relationshipRoleTree, RELATIONSHIP_ROLE_NAME);
		// relationship-role-name is required, and without it JAXBException is thrown before any
		// column-map is read. Each column-map maps foreign-key-column to the foreign key and
		// key-column to targetPrimaryKeyColumn.
		if (roleName != null) {
			jeusRelationshipRole.setRelationshipRoleName(roleName);
			// loop for the map of <column-map>, for each map, add one element
			Enumeration cmEnum = relationshipRoleTree.elements(COLUMN_MAP);
			// This loop does the same work as doFillJoinColumnMap.
			while (cmEnum.hasMoreElements()) {
				XMLTree cmTree = (XMLTree) cmEnum.nextElement();
				ColumnMapType columnMap = ejbDDfactory.createColumnMapType();
				String frKey =
						XMLUtil.getSubtreeValue(cmTree, FOREIGN_KEY_COLUMN);
				if (frKey != null) {
					columnMap.setForeignKeyColumn(frKey);
				}
				String key =
						XMLUtil.getSubtreeValue(cmTree, KEY_COLUMN);
				if (key != null) {
					columnMap.setTargetPrimaryKeyColumn(key);
				}
				jeusRelationshipRole.getColumnMap().add(columnMap);
			}
		} else
			throw new JAXBException("must set relationship-role-name");

		return jeusRelationshipRole;
	}

	public JeusRelationshipRoleType[] fillRelationshipRoleForManyToMany(Object role1, Object role2)
			throws JAXBException {
		// The two roles arrive as plain Objects from the Vector and are cast to XMLTree, so any
		// other element type fails with ClassCastException.
		XMLTree roleTree1 = (XMLTree) role1;
		XMLTree roleTree2 = (XMLTree) role2;
		JeusRelationshipRoleType[] roleTypes = new JeusRelationshipRoleType[2];
		JeusRelationshipRoleType jeusRelationshipRole1 = ejbDDfactory.createJeusRelationshipRoleType();
		JeusRelationshipRoleType jeusRelationshipRole2 = ejbDDfactory.createJeusRelationshipRoleType();

		// Names and column maps cross over: the first result takes its name from the second tree
		// but its column maps from the first, and the second result the reverse. With role trees A
		// and B the output is [name of B with maps of A, name of A with maps of B].
		String roleName1 =
				XMLUtil.getSubtreeValue(roleTree2, RELATIONSHIP_ROLE_NAME);
		if (roleName1 != null) {
			jeusRelationshipRole1.setRelationshipRoleName(roleName1);
			// loop for the map of <column-map>, for each map, add one element
			roleTypes[0] = doFillJoinColumnMap(jeusRelationshipRole1, roleTree1);

			String roleName2 =
					XMLUtil.getSubtreeValue(roleTree1, RELATIONSHIP_ROLE_NAME);
			// Both names are required; if either is missing, JAXBException is thrown and no array
			// is returned.
			if (roleName2 != null) {
				jeusRelationshipRole2.setRelationshipRoleName(roleName2);
				// loop for the map of <column-map>, for each map, add one element
				roleTypes[1] = doFillJoinColumnMap(jeusRelationshipRole2, roleTree2);
			} else
				throw new JAXBException("must set relationship-role-name");

		} else
			throw new JAXBException("must set relationship-role-name");


		return roleTypes;
	}

	/**
	 * Appends one ColumnMapType per column-map child to the given role and returns that same
	 * object, so the caller's reference and the result are identical.
	 */
	public JeusRelationshipRoleType doFillJoinColumnMap(JeusRelationshipRoleType jeusRelationshipRole,
			XMLTree relationshipRoleTree) throws JAXBException {
		Enumeration cmEnum = relationshipRoleTree.elements(COLUMN_MAP);
		while (cmEnum.hasMoreElements()) {
			XMLTree cmTree = (XMLTree) cmEnum.nextElement();
			ColumnMapType columnMap = ejbDDfactory.createColumnMapType();
			String frKey =
					XMLUtil.getSubtreeValue(cmTree, FOREIGN_KEY_COLUMN);
			if (frKey != null) {
				columnMap.setForeignKeyColumn(frKey);
			}
			String key =
					XMLUtil.getSubtreeValue(cmTree, KEY_COLUMN);
			if (key != null) {
				columnMap.setTargetPrimaryKeyColumn(key);
			}
			jeusRelationshipRole.getColumnMap().add(columnMap);
		}
		return jeusRelationshipRole;
	}
}
