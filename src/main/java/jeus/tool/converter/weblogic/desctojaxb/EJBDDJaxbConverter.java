/*
 * Converts a WebLogic EJB jar descriptor, plus any WebLogic RDBMS descriptors in the same
 * directory, into a JEUS EJB deployment descriptor and writes it as XML. constructJaxbObject reads
 * the jar descriptor and merges the RDBMS files into wlResourceDes. It then builds one JEUS bean
 * per WebLogic bean with its references, schema info and message destination, adds relation maps
 * and marshals the result. Data-source vendors come from the JEUS main descriptor and are loaded
 * into DB_VENDOR_INFO once per instance, on the first bean that needs schema info. The instance
 * keeps wlEjbDdInfo, wlResourceDes and the vendor table between calls.
 */
package jeus.tool.converter.weblogic.desctojaxb;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.bind.JAXBException;

import jeus.descriptor.bind.JeusMainDescriptorJB;
import jeus.descriptor.ejb.JNDIInfo;
import jeus.tool.converter.common.ModuleConversion;
import jeus.tool.converter.weblogic.descriptor.ColumnMap;
import jeus.tool.converter.weblogic.descriptor.FieldMap;
import jeus.tool.converter.weblogic.descriptor.WLBeanDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLJarDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLMethod;
import jeus.tool.converter.weblogic.descriptor.WLQuery;
import jeus.tool.converter.weblogic.descriptor.WLRelationDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLRelationRoleDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLResourceBeanDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLResourceDescriptor;
import jeus.tool.converter.weblogic.xmltowldesc.WLJarConverter;
import jeus.tool.converter.weblogic.xmltowldesc.WLResourceConverter;
import jeus.util.JeusException;
import jeus.util.file.FileUtils;
import jeus.util.logging.JeusLogger;
import jeus.xml.binding.jeusDD.BeanlistType;
import jeus.xml.binding.jeusDD.CmFieldType;
import jeus.xml.binding.jeusDD.ColumnMapType;
import jeus.xml.binding.jeusDD.DatabaseType;
import jeus.xml.binding.jeusDD.DbVendorType;
import jeus.xml.binding.jeusDD.EjbModuleInfoType;
import jeus.xml.binding.jeusDD.EjbRelationMapType;
import jeus.xml.binding.jeusDD.FindMethodType;
import jeus.xml.binding.jeusDD.JeusBeanType;
import jeus.xml.binding.jeusDD.JeusEjbDdType;
import jeus.xml.binding.jeusDD.JeusRelationshipRoleType;
import jeus.xml.binding.jeusDD.JeusSystemType;
import jeus.xml.binding.jeusDD.JndiInfoType;
import jeus.xml.binding.jeusDD.JndiRefType;
import jeus.xml.binding.jeusDD.MethodParamType;
import jeus.xml.binding.jeusDD.MethodParamsType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.SchemaInfoType;
import jeus.xml.binding.jeusDD.TypePropertyType;

/**
 * Purpose: Construct WLJarConverter Object to JEUSEjbDD Java Object
 */

public class EJBDDJaxbConverter {
	/**
	 * Joins targetDir and the output file name in saveDD.
	 */
	private String FS = System.getProperty("file.separator");
	/**
	 * A file counts as an RDBMS descriptor only if it also starts with "weblogic", as checked in
	 * getWLRscXMLList.
	 */
	private String WEBLOGIC_RDBMS_POSTFIX = "-rdbms-jar.xml";
	/**
	 * Maps a data source export name to a vendor string; getJeusMainInfo fills it and
	 * fillSchemaInfo reads it.
	 */
	private Hashtable DB_VENDOR_INFO = new Hashtable();
	// jeus main info를 조사했는지 여부 (여러번 조사하지 않기 위해)
	private boolean is_jeus_main_info = false;

	/**
	 * Set on each constructJaxbObject call and read by fillBeanList.
	 */
	private WLJarDescriptor wlEjbDdInfo = null;
	/**
	 * Stays null when no RDBMS descriptor is read, and then no schema info and no relation maps
	 * are produced.
	 */
	private WLResourceDescriptor wlResourceDes = null;
	private ObjectFactory ejbDDfactory = new ObjectFactory();

	public EJBDDJaxbConverter() {
	}

	/**
	 * Returns the absolute path of the written descriptor, or null when the WebLogic descriptor at
	 * sourcePath can't be read; the directory of sourcePath is searched for RDBMS descriptors.
	 */
	public String constructJaxbObject(String sourcePath, String targetDir, String moduleName, boolean ejbDDOnly)
			throws JAXBException, IOException {
        wlEjbDdInfo = (WLJarDescriptor) WLJarConverter.readConfigureValue(sourcePath);

		// 이 컨버터에서는 웹로직버전 상관없이 컨버팅한다.
		if (wlEjbDdInfo == null)
			return null;

		// Element 0 is used as the directory that getWLRscXMLList lists.
		String[] dirAndFilName = FileUtils.separateDirAndFile(sourcePath);
		String metaInfPath = dirAndFilName[0];

        // Must run before fillBeanList and the relation check, since both read wlResourceDes; it
        // also resets that field so descriptors from an earlier call are not reused.
        getWLResourceDescriptor(metaInfPath);

		JeusEjbDdType ejbDD = ejbDDfactory.createJeusEjbDdType();
		EjbModuleInfoType ejbModuleInfo = ejbDDfactory.createEjbModuleInfoType();
		ejbDD.setModuleInfo(ejbModuleInfo);

		ejbDD.setBeanlist(fillBeanList());

        if (wlResourceDes != null)
            fillEjbRelationMap(ejbDD);

        return saveDD(ejbDD, moduleName, targetDir, ejbDDOnly);
	}

	private String saveDD(JeusEjbDdType ejbDD, String moduleName, String targetDir, boolean ejbDDOnly)
			throws JAXBException, IOException {
		File targetFile = null;
		// For example, moduleName "orders" with ejbDDOnly set gives targetDir plus
		// "jeus-ejb-dd_orders.xml"; otherwise the name is always "jeus-ejb-dd.xml".
		if (ejbDDOnly)
			targetFile = new File(targetDir + FS + "jeus-ejb-dd_" + moduleName+".xml");
		else
			targetFile = new File(targetDir + FS + "jeus-ejb-dd.xml");

		ObjectFactory fac = new ObjectFactory();
		// Marshals the wrapped root element with the binding package as the JAXB context path.
		ModuleConversion.marshalDescriptor(fac.createJeusEjbDd(ejbDD), "jeus.xml.binding.jeusDD", targetFile);

		return targetFile.getAbsolutePath();
	}

	@SuppressWarnings("unchecked")
	private BeanlistType fillBeanList() throws JAXBException {
		BeanlistType beanList = ejbDDfactory.createBeanlistType();

		// Beans are taken in Vector order, so the bean list keeps the WebLogic order.
		Enumeration beanEnum = wlEjbDdInfo.getBeans().elements();
		while (beanEnum.hasMoreElements()) {
			WLBeanDescriptor wlBean = (WLBeanDescriptor) beanEnum.nextElement();

			JeusBeanType jeusBean = ejbDDfactory.createJeusBeanType();
			jeusBean.setEjbName(wlBean.getEJBName());
			jeusBean.setExportName(wlBean.getJNDIName());
			jeusBean.setLocalExportName(wlBean.getLocalJNDIName());

			// fillRef builds a new JndiRefType on each call, so the first result is only tested
			// and the second one is stored; an empty Vector gives a reference with no jndi-info
			// entries.
			if (fillRef(wlBean.getEJBRefs()) != null) {
				jeusBean.setEjbRef(fillRef(wlBean.getEJBRefs()));
			}

			if (fillRef(wlBean.getResourceRefs()) != null) {
				jeusBean.setResRef(fillRef(wlBean.getResourceRefs()));
			}

			if (fillRef(wlBean.getResourceEnvRefs()) != null) {
				jeusBean.setResEnvRef(fillRef(wlBean.getResourceEnvRefs()));
			}

			// wlResouce 에서 이 bean(EJB) 에 dbSource 정보 조사 및 mapping
			if (wlResourceDes != null) {
				SchemaInfoType schemaInfo = null;

				// A JeusException from the vendor lookup is logged and the bean is kept without
				// schema info, while a JAXBException still propagates.
				try {
					schemaInfo = fillSchemaInfo(wlBean.getEJBName());
					
					if (schemaInfo != null)
						jeusBean.setSchemaInfo(schemaInfo);
				} catch (JeusException e) {
					JeusLogger.getLogger("jeus.converter").log(Level.SEVERE, "Fail to convert <schema-info> element", e);
				}
			}

			// Both values are copied only when a destination JNDI name exists; the connection
			// factory name is copied as is, even when it is null.
			if (wlBean.getDestinationJndiName() != null) {
				jeusBean.setDestination(wlBean.getDestinationJndiName());
				jeusBean.setConnectionFactoryName(wlBean.getConnectionFacJndiName());
			}

			beanList.getJeusBean().add(jeusBean);
		}

		return beanList;
	}

	@SuppressWarnings("unchecked")
	private void fillEjbRelationMap(JeusEjbDdType ejbDD) throws JAXBException {
		// One relation map is made per WebLogic relation, across every merged RDBMS file.
		Enumeration relations = wlResourceDes.getRelations().elements();
		while (relations.hasMoreElements()) {
			WLRelationDescriptor relationDesc = (WLRelationDescriptor) relations.nextElement();

			EjbRelationMapType ejbRelationMap = ejbDDfactory.createEjbRelationMapType();
			ejbRelationMap.setRelationName(relationDesc.getRelationName());
			ejbRelationMap.setTableName(relationDesc.getTableName());

			Vector roles = relationDesc.getRelationRoles();
			// With one role, the JEUS role takes that role's own name and column maps.
			if (roles.size() == 1) {
				WLRelationRoleDescriptor role = (WLRelationRoleDescriptor) roles.get(0);

				JeusRelationshipRoleType jeusRelationshipRole = ejbDDfactory.createJeusRelationshipRoleType();
				jeusRelationshipRole.setRelationshipRoleName(role.getRoleName());

				Enumeration colMaps = role.getColMaps().elements();
				while (colMaps.hasMoreElements()) {
					ColumnMap colMap = (ColumnMap) colMaps.nextElement();
					ColumnMapType columnMap = ejbDDfactory.createColumnMapType();
					columnMap.setForeignKeyColumn(colMap.getForeignKey());
					columnMap.setTargetPrimaryKeyColumn(colMap.getKey());
					jeusRelationshipRole.getColumnMap().add(columnMap);
				}
				ejbRelationMap.getJeusRelationshipRole().add(jeusRelationshipRole);
			} else if (roles.size() == 2) {
				WLRelationRoleDescriptor role1 = (WLRelationRoleDescriptor) roles.get(0);
				WLRelationRoleDescriptor role2 = (WLRelationRoleDescriptor) roles.get(1);

				JeusRelationshipRoleType jeusRelationshipRole1 = ejbDDfactory.createJeusRelationshipRoleType();
				JeusRelationshipRoleType jeusRelationshipRole2 = ejbDDfactory.createJeusRelationshipRoleType();
				// For roles A and B, the first JEUS role is named B and holds A's column maps, and
				// the second is named A and holds B's.
				fillJoinColumnMap(jeusRelationshipRole1, role2, role1, ejbRelationMap);
				fillJoinColumnMap(jeusRelationshipRole2, role1, role2, ejbRelationMap);

			}

			ejbDD.getEjbRelationMap().add(ejbRelationMap);
		}

	}

	/**
	 * Takes the role name from the second argument and the column maps from the third, then
	 * appends the role to the relation map, so call order sets role order.
	 */
	@SuppressWarnings("unchecked")
	private void fillJoinColumnMap(JeusRelationshipRoleType jeusRelationshipRole1, WLRelationRoleDescriptor role2,
			WLRelationRoleDescriptor role1, EjbRelationMapType ejbRelationMap) throws JAXBException {
		jeusRelationshipRole1.setRelationshipRoleName(role2.getRoleName());

		Enumeration colMaps = role1.getColMaps().elements();
		while (colMaps.hasMoreElements()) {
			ColumnMap colMap = (ColumnMap) colMaps.nextElement();

			ColumnMapType columnMap = ejbDDfactory.createColumnMapType();
			columnMap.setForeignKeyColumn(colMap.getForeignKey());
			columnMap.setTargetPrimaryKeyColumn(colMap.getKey());
			jeusRelationshipRole1.getColumnMap().add(columnMap);
		}

		ejbRelationMap.getJeusRelationshipRole().add(jeusRelationshipRole1);
	}

	/**
	 * Loads the vendor table first, which may throw JeusException, then returns schema info for
	 * the first resource bean whose EJB name equals myName, or null if none matches.
	 */
	@SuppressWarnings("unchecked")
	private SchemaInfoType fillSchemaInfo(String myName) throws JAXBException, JeusException {
		getJeusMainInfo();

		SchemaInfoType schemaInfo = ejbDDfactory.createSchemaInfoType();

		Enumeration rscBeanEnum = wlResourceDes.getRscBeans().elements();
		while (rscBeanEnum.hasMoreElements()) {
			WLResourceBeanDescriptor rscBeanDesc = (WLResourceBeanDescriptor) rscBeanEnum.nextElement();

			// myName must be non-null, since equals is called on it.
			if (myName.equals(rscBeanDesc.getEJBName())) {
				String dbSourceName = rscBeanDesc.getDataSourceName();
				schemaInfo.setDataSourceName(dbSourceName);

				// get vendor info from db info table
				String vendorName = (String) DB_VENDOR_INFO.get(dbSourceName);

				// An unknown data source falls back to "oracle", and so does one marked
				// "undefined". Any other value must be a valid DbVendorType value, or fromValue
				// throws.
				if (vendorName == null) {
					System.out.println("[NOTE] can't find vendor info for '" + dbSourceName
							+ "' : setting 'oracle' by default.");
					schemaInfo.setDbVendor(DbVendorType.fromValue("oracle"));
				} else if (vendorName.equals("undefined")) {
					System.out.println("[NOTE] there is a vendor for " + dbSourceName
							+ " which EJB does not support in Jeus : setting 'oracle' by default.");
					schemaInfo.setDbVendor(DbVendorType.fromValue("oracle"));
				} else {
					System.out
							.println("[NOTE] " + "setting vendor as '" + vendorName + "' for '" + dbSourceName + "'");
					schemaInfo.setDbVendor(DbVendorType.fromValue(vendorName));
				}

				schemaInfo.setTableName(rscBeanDesc.getTableName());

				// Each field map becomes one cm-field holding the CMP field, the column name and
				// the column type.
				if (rscBeanDesc.getFieldMaps() != null) {
					Enumeration fmenum = rscBeanDesc.getFieldMaps().elements();

					while (fmenum.hasMoreElements()) {
						FieldMap fm = (FieldMap) fmenum.nextElement();

						CmFieldType cmField = ejbDDfactory.createCmFieldType();
						cmField.setField(fm.getCMPField());
						cmField.setColumnName(fm.getDBMSColumn());
						cmField.setType(fm.getDBMSColumnType());
						schemaInfo.getCmField().add(cmField);
					}
				}

				// Each WebLogic query becomes a jeus-query holding the method name, its parameter
				// types in order, and the SQL text.
				if (rscBeanDesc.getQuerys() != null) {
					Enumeration quenum = rscBeanDesc.getQuerys().elements();

					while (quenum.hasMoreElements()) {
						WLQuery wlQuery = (WLQuery) quenum.nextElement();
						FindMethodType jeusQuery = ejbDDfactory.createFindMethodType();
						WLMethod wlQueryMethod = wlQuery.getMethod();
						MethodParamType jeusQueyMethod = ejbDDfactory.createMethodParamType();
						jeusQueyMethod.setMethodName(wlQueryMethod.getMethodName());

						MethodParamsType jeusQueyMethodParams = ejbDDfactory.createMethodParamsType();
						for (int i = 0; i < wlQueryMethod.getMethodParams().size(); i++) {
							String wlMethodParam = (String) wlQueryMethod.getMethodParams().elementAt(i);
							jeusQueyMethodParams.getMethodParam().add(wlMethodParam);
						}

						jeusQueyMethod.setMethodParams(jeusQueyMethodParams);
						jeusQuery.setQueryMethod(jeusQueyMethod);

						jeusQuery.setSql(wlQuery.getQuery());
						schemaInfo.getJeusQuery().add(jeusQuery);
					}
				}

				// The search stops at the first match, so a later resource bean with the same EJB
				// name, for example from another merged file, is ignored.
				return schemaInfo;
			}
		}

		return null;
	}

	/**
	 * Copies each JNDIInfo target to export-name and its ref name to ref-name; the result is never
	 * null.
	 */
	@SuppressWarnings("unchecked")
	private JndiRefType fillRef(Vector wlRefs) throws JAXBException {
		Enumeration wlRefEnum = wlRefs.elements();
		JndiRefType jeusRef = ejbDDfactory.createJndiRefType();

		while (wlRefEnum.hasMoreElements()) {
			JNDIInfo wlJndi = (JNDIInfo) wlRefEnum.nextElement();
			JndiInfoType jeusJndi = ejbDDfactory.createJndiInfoType();
			jeusJndi.setExportName(wlJndi.getTarget());
			jeusJndi.setRefName(wlJndi.getRefName());
			jeusRef.getJndiInfo().add(jeusJndi);
		}

		return jeusRef;
	}

	/**
	 * Returns null when absPath can't be listed or holds no entries; otherwise it returns the
	 * matching files, possibly none, in listFiles order, which File does not guarantee.
	 */
	@SuppressWarnings("unchecked")
	private Vector getWLRscXMLList(String absPath) {
		File absFile = new File(absPath);
        File[] listFiles = absFile.listFiles();
        
		if (listFiles == null)
			return null;
        
		if (listFiles.length == 0)
			return null;
        
		Vector rscXMLList = new Vector();
        
		for (int i = 0; i < listFiles.length; i++) {
			File oneFile = listFiles[i];
			String fileName = oneFile.getName();

			// For example, "weblogic-cmp-rdbms-jar.xml" matches, but "weblogic-ejb-jar.xml" does
			// not.
			if (oneFile.isFile() && fileName != null && fileName.startsWith("weblogic") && fileName.endsWith(WEBLOGIC_RDBMS_POSTFIX)) {
				rscXMLList.add(oneFile);
			}
		}
		return rscXMLList;
	}

	@SuppressWarnings("unchecked")
	private void getWLResourceDescriptor(String metaInfPath) throws JeusException  {
		wlResourceDes = null;
        
		Vector wlRscXMLList = getWLRscXMLList(metaInfPath);
        
		if (wlRscXMLList != null && wlRscXMLList.size() > 0) {
			for (int i = 0; i < wlRscXMLList.size(); i++) {
				File wlRscFile = (File) wlRscXMLList.get(i);

				if (wlRscFile.exists()) {
					WLResourceDescriptor tmpDesc = (WLResourceDescriptor) WLResourceConverter.readToolOption(wlRscFile.getPath());
					// merge the contents of every rdbms descriptor into one
					if (wlResourceDes == null)
						wlResourceDes = new WLResourceDescriptor();
					wlResourceDes.getRscBeans().addAll(tmpDesc.getRscBeans());
					wlResourceDes.getRelations().addAll(tmpDesc.getRelations());
					wlResourceDes.setVersionString(tmpDesc.getVersionString());
				}
			}
		}
	}

	/**
	 * Runs at most once per instance after a successful load, and the flag is never reset, so
	 * later constructJaxbObject calls reuse the same table.
	 */
	@SuppressWarnings("unchecked")
	private void getJeusMainInfo() throws JeusException  {
		if(is_jeus_main_info) return;

		try {
			// If the main descriptor has no resource or data-source section, the method returns
			// before the flag is set, so the lookup is repeated on the next bean.
			DB_VENDOR_INFO.clear();
			JeusSystemType jeusMainJaxb = JeusMainDescriptorJB.getJeusMainDescriptorJAXB();
			// databaseList is null when the resource or data-source section is missing.
			List databaseList = jeusMainJaxb.getResource() == null || jeusMainJaxb.getResource().getDataSource() == null ? null : jeusMainJaxb.getResource().getDataSource().getDatabase();
			if (databaseList == null) return;
			
			DatabaseType database;
			String vendor;
			for (int i = 0; i < databaseList.size(); i++) {
				database = (DatabaseType) databaseList.get(i);
				// A vendor of "others" is resolved through findActualVendor; any other vendor
				// stores its enum value directly.
				if (database.getVendor().value().equals("others")) {
					vendor = findActualVendor(database);
					DB_VENDOR_INFO.put(database.getExportName(), vendor);
				} else {
					DB_VENDOR_INFO.put(database.getExportName(), database.getVendor().value());
				}
			}

			is_jeus_main_info = true;
		} catch (Exception e) {
			// Any failure in the lookup, including exceptions inside the loop, is replaced by a
			// JeusException built from a message only.
			throw new JeusException("Fail to get db infomation from JEUSMain.xml");
		}
	}

	/**
	 * Does case-sensitive substring tests on the data source class name in a fixed order, and the
	 * first hit wins; for example, a name containing both "oracle" and "db2" gives "oracle".
	 */
	@SuppressWarnings("unchecked")
    private String findActualVendor(DatabaseType database) {
		if (database.getDataSourceClassName().indexOf("oracle") != -1)
			return "oracle";
		else if (database.getDataSourceClassName().indexOf("sybase") != -1)
			return "sybase";
		else if (database.getDataSourceClassName().indexOf("microsoft") != -1)
			return "mssql";
		else if (database.getDataSourceClassName().indexOf("db2") != -1)
			return "db2";
		else if (database.getDataSourceClassName().indexOf("blackbox") != -1) {
			// For a blackbox class, the DriverClassName property is used, and the last such
			// property wins; it goes through the same tests, and no match gives "undefined", which
			// fillSchemaInfo turns into oracle.
			List properties = database.getProperty();
			String driverName = null;
			TypePropertyType property;
			for (int i = 0; i < properties.size(); i++) {
				property = (TypePropertyType) properties.get(i);
				if (property.getName().equals("DriverClassName")) {
					driverName = property.getValue();
				}
			}

			if (driverName == null)
				return "undefined";
			else if (driverName.indexOf("oracle") != -1)
				return "oracle";
			else if (driverName.indexOf("sybase") != -1)
				return "sybase";
			else if (driverName.indexOf("microsoft") != -1)
				return "mssql";
			else if (driverName.indexOf("db2") != -1)
				return "db2";
		}

		return "undefined";
	}
}
