/*
 * Converts a jeus-ejb-dd XML descriptor, read as an XMLTree, into a JAXB JeusEjbDdType object
 * tree, creating every object through the inherited objFactory. constructJAXBObject walks
 * module-info, beanlist and the ejb-relation-map elements. Each bean element goes through
 * fillBean, which hands nested blocks to the subFill helpers, and method signature strings are
 * split by fillMethodParamType. A relation map with one role goes to fillRelationList; one with
 * two roles goes to fillRelationshipRoleForManyToMany, which uses doFillJoinColumnMap. Absent
 * optional elements leave fields unset, while a missing ejb-name, db-vendor, data-source-name or
 * relationship-role-name aborts the conversion with an exception.
 */
package jeus.tool.converter.upgrade.jeus4.processor.application.xmlprocessor;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.bind.JAXBException;

import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.upgrade.jeus4.processor.AbstractXmlProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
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
 * Supplies the jeus-ejb-dd overrides for AbstractXmlProcessor. It declares no fields of its own,
 * so each call builds fresh objects through the inherited objFactory and keeps nothing between
 * conversions.
 */
public class JeusEjbDDUpgradeProcessor extends AbstractXmlProcessor {

	/**
	 * Matches by substring and is case-sensitive, so a path passes whenever jeus-ejb-dd appears
	 * anywhere in it, including in a directory name.
	 */
	protected boolean isValidSourceName(String srcPath) {
		return srcPath.contains("jeus-ejb-dd");
	}
	
	/**
	 * Applies the same substring rule as the source check, here to the output path.
	 */
	protected boolean isValidTargetName(String targetPath) {
		return targetPath.contains("jeus-ejb-dd");
	}

	/**
	 * Adds a DEBUG report line that names the source file. The boolean result and any handling of
	 * overwrite come from the base class process.
	 */
	public boolean process(String srcPath, String targetPath, String overwrite) {
		ReportManager.log(ReportLevel.DEBUG,"processing the [ "+srcPath+" ] xml file ...");
		return super.process(srcPath, targetPath, overwrite);
	}
	
	/**
	 * Returns a one-element array that holds the root wrapped by createJeusEjbDd, or null when the
	 * root tag is not jeus-ejb-dd. Exceptions from the helpers, such as a missing ejb-name or an
	 * unusable db-vendor, propagate and end the whole conversion.
	 */
	@Override
	public Object[] constructJAXBObject(XMLTree xmlTree) throws JAXBException, XMLConverterException {

        // The root object is created before the name check, so on a wrong root it is simply
        // discarded.
        JeusEjbDdType ejbDD = objFactory.createJeusEjbDdType();
        
        // The match on the root tag is exact and case-sensitive. A null result means the tree was
        // some other document, not that it was empty.
        if(!xmlTree.getName().equals("jeus-ejb-dd")){
            return null;
        }
        //<module-info>
        XMLTree moduleInfoTree = xmlTree.getFirstElement("module-info");
        // module-info is fetched with getFirstElement and dereferenced with no null check, so the
        // source tree must contain it. Any later module-info elements are ignored.
        EjbModuleInfoType moduleInfo = objFactory.createEjbModuleInfoType();
        //---<role-assign>
        Enumeration enumuer = moduleInfoTree.elements("role-assign");
        // Each role-assign becomes one RolePermissionType, in source order, even when it has
        // neither a role-name nor a user.
        while(enumuer.hasMoreElements()){
            XMLTree roleAssignTree = (XMLTree)enumuer.nextElement();
            RolePermissionType rpObject = objFactory.createRolePermissionType();
            //<role-name>
            String roleName = XMLUtil.getSubtreeValue(roleAssignTree, "role-name");
            if(roleName != null) {
            	rpObject.setRole(roleName);
            }
            //<user>
            String[] users = XMLUtil.getSubtreeValues(roleAssignTree, "user");
            // Every user child becomes a principal of the role. For example, two user elements
            // give a principal list of two, in source order.
            if(users != null){
            	rpObject.getPrincipal().addAll(Arrays.asList(users));
            }
            moduleInfo.getRolePermission().add(rpObject); 
        }
        // module-info is attached only when at least one role-assign was found, so a descriptor
        // whose module-info has no role-assign converts without one.
        if (moduleInfo.getRolePermission().size() > 0) {
        	ejbDD.setModuleInfo(moduleInfo);
        }

        //<beanlist>
        XMLTree beanListTree = xmlTree.getFirstElement("beanlist");
        // Like module-info, beanlist is dereferenced directly and must be present in the source.
        BeanlistType jaxbBeanList = objFactory.createBeanlistType();
        // --- <stateless>
        Enumeration stateless = beanListTree.elements("stateless");
        // Beans are appended kind by kind in a fixed order: stateless, stateful, bean-managed,
        // container-managed, then message-driven. The output list therefore groups beans by kind
        // rather than keeping their interleaved source order. All five kinds share fillBean, which
        // reads whatever children the element has.
        while (stateless.hasMoreElements()) {
            XMLTree beanTree = (XMLTree) stateless.nextElement();
            jaxbBeanList.getJeusBean().add(fillBean(beanTree));
        }
        // --- stateful
        Enumeration stateful = beanListTree.elements("stateful");
        while (stateful.hasMoreElements()) {
            XMLTree beanTree = (XMLTree) stateful.nextElement();
            jaxbBeanList.getJeusBean().add(fillBean(beanTree));
        }
        // --- bean-managed
        Enumeration beanManaged = beanListTree.elements("bean-managed");
        while (beanManaged.hasMoreElements()) {
            XMLTree beanTree = (XMLTree) beanManaged.nextElement();
            jaxbBeanList.getJeusBean().add(fillBean(beanTree));
        }
        // --- container-managed
        Enumeration containerManaged = beanListTree.elements("container-managed");
        while (containerManaged.hasMoreElements()) {
            XMLTree beanTree = (XMLTree) containerManaged.nextElement();
            jaxbBeanList.getJeusBean().add(fillBean(beanTree));
        }
        // --- message-driven
        Enumeration messageDriven = beanListTree.elements("message-driven");
        while (messageDriven.hasMoreElements()) {
            XMLTree beanTree = (XMLTree) messageDriven.nextElement();
            jaxbBeanList.getJeusBean().add(fillBean(beanTree));
        }
        // The bean list is always set, even when it holds no beans.
        ejbDD.setBeanlist(jaxbBeanList);
        
        //<ejb-relation-map>
        Enumeration enum1 = xmlTree.elements("ejb-relation-map");
        while (enum1.hasMoreElements()) {
            XMLTree eachEjbRelationMapTree = (XMLTree) enum1.nextElement();
            EjbRelationMapType ejbRelationMap = objFactory.createEjbRelationMapType();
            //<relation-name>
            String relationName = XMLUtil.getSubtreeValue(eachEjbRelationMapTree, "relation-name");
            if(relationName != null){
            	ejbRelationMap.setRelationName(relationName);
            }
            //<table-name>
            String tableNameRelation = XMLUtil.getSubtreeValue(eachEjbRelationMapTree, "table-name");
            if(tableNameRelation != null) {
            	ejbRelationMap.setTableName(tableNameRelation);
            }
            //<jeus-relationship-role>
            Vector roles = eachEjbRelationMapTree.getElement("jeus-relationship-role");
            // The number of jeus-relationship-role children decides the mapping. One role is
            // copied with its own name and column maps. Two roles are a many-to-many pair whose
            // names are swapped. Any other count, zero included, throws a JAXBException and ends
            // the conversion.
            if (roles.size() == 1) {
            	XMLTree eachRelationshipRoleTree = (XMLTree) roles.elementAt(0);
            	JeusRelationshipRoleType jeusRelationshipRole = fillRelationList(eachRelationshipRoleTree);
            	ejbRelationMap.getJeusRelationshipRole().add(jeusRelationshipRole);
			} else if (roles.size() == 2) {
				// resolve many to many
                JeusRelationshipRoleType[] roleTypes = fillRelationshipRoleForManyToMany(roles.elementAt(0), roles.elementAt(1));
                // roleTypes[0] is built from the column maps of the first role element, so the
                // source order of the two roles fixes their output order.
                ejbRelationMap.getJeusRelationshipRole().add(roleTypes[0]);
                ejbRelationMap.getJeusRelationshipRole().add(roleTypes[1]);
			}
			else{
            	throw new JAXBException("can not have more than two <jeus-relationship-role> elements");
            }
            ejbDD.getEjbRelationMap().add(ejbRelationMap);
        }
        // The single element is the JAXB element wrapper from createJeusEjbDd, not the bare
        // JeusEjbDdType.
        return new Object[]{objFactory.createJeusEjbDd(ejbDD)};
    }

	/**
	 * Returns 1000, the same key handed to WIOParameters for the system and public IDs below.
	 * These three values must change together.
	 */
	@Override
	public int getType() {
		return 1000;
	}

	/**
	 * The concatenation yields jeus_ejb_dd.xml.
	 */
	public String getIdentifyedName() {
		return "jeus_"+"ejb_dd"+".xml";
	}

	@Override
	public String getSystemID() {
		// Both the system ID and the public ID are looked up with the same 1000 key that getType
		// returns.
		return WIOParameters.getSystemID(1000);
	}

	@Override
	public String getPublicID() {
		return WIOParameters.getPublicID(1000);
	}
	
	/**
	 * Maps one bean element of any kind to a JeusBeanType. Each child is read with
	 * getSubtreeValue, and a field is set only when that value is non-null, so absent children
	 * leave the JAXB fields unset. Only ejb-name is mandatory.
	 */
	public JeusBeanType fillBean(XMLTree xmlTree) throws JAXBException, XMLConverterException {
		JeusBeanType bean = objFactory.createJeusBeanType();
        //<ejb-name>
        String beanName = XMLUtil.getSubtreeValue(xmlTree, "ejb-name");
        // A missing ejb-name throws XMLConverterException with message _6001. This abandons the
        // whole descriptor, not just this bean.
        if(beanName != null){
        	bean.setEjbName(beanName);
        }else{
        	throw new XMLConverterException(JeusMessage_Converter._6001 , "ejb-name");
        }
		// <export-name>
        String exName = XMLUtil.getSubtreeValue(xmlTree, "export-name");
        // Empty export-name text is treated like an absent element, so no empty name is written.
        // local-export-name follows the same rule.
        if(exName != null && !exName.equals("")){
        	bean.setExportName(exName);
        }
        // <local-export-name>
        String localExName = XMLUtil.getSubtreeValue(xmlTree, "local-export-name");
        if(localExName != null && !localExName.equals("")){
        	bean.setLocalExportName(localExName);
        }
        // <export-port>
        String exportPort = XMLUtil.getSubtreeValue(xmlTree, "export-port");
        // Integer.valueOf throws NumberFormatException on non-numeric text such as "80a". Nothing
        // catches it here, so it leaves constructJAXBObject.
        if (exportPort != null) {
        	bean.setExportPort(Integer.valueOf(exportPort));
        }
        // <export-iiop>
        String exportIIOP = XMLUtil.getSubtreeValue(xmlTree, "export-iiop");
        if (exportIIOP != null) {
        	// Only text equal to "true", ignoring case, creates an ExportIiopType with onlyIiop
        	// set. "false" or any other text leaves exportIiop unset rather than writing a false
        	// flag.
        	if (Boolean.valueOf(exportIIOP)) {
                ExportIiopType exportIIOType = objFactory.createExportIiopType();
                exportIIOType.setOnlyIiop(true);
                bean.setExportIiop(exportIIOType);
            }
        }
        //<single-vm-only>
        String singleVMOnly = XMLUtil.getSubtreeValue(xmlTree, "single-vm-only");
        // Boolean.valueOf maps "true" in any case to true and every other string, for example
        // "yes", to false. The same rule holds for every boolean child read below.
        if(singleVMOnly != null){
        	bean.setSingleVmOnly(Boolean.valueOf(singleVMOnly));
        }
        // <local-invoke-optimize>
        String localInvoOptimize = XMLUtil.getSubtreeValue(xmlTree, "local-invoke-optimize");
        if(localInvoOptimize != null){
        	bean.setLocalInvokeOptimize(Boolean.valueOf(localInvoOptimize));
        }
        // <run-as-identity>
        XMLTree runAsTree = xmlTree.getFirstElement("run-as-identity");
        // principal-name is copied without a null check, so a run-as-identity element that lacks
        // it still yields a RunAsIdentityType with a null principal.
        if(runAsTree != null ){
        	String principal_name = XMLUtil.getSubtreeValue(runAsTree, "principal-name");
        	RunAsIdentityType runAsIdentity = objFactory.createRunAsIdentityType();
            runAsIdentity.setPrincipalName(principal_name);
            bean.setRunAsIdentity(runAsIdentity);
        }
        // subFillCSI looks up the security-interop child itself and returns null when the bean has
        // none. This call therefore always runs and may set the field to null.
        bean.setSecurityInterop(subFillCSI(xmlTree));
        // <env>
        Enumeration enum1 = xmlTree.elements("env");
        // Each env element becomes one EnvType, appended in source order, even when its name, type
        // and value are all missing.
        while (enum1.hasMoreElements()) {
            XMLTree envTree = (XMLTree) enum1.nextElement();
           
            EnvType env = objFactory.createEnvType();
            String name = XMLUtil.getSubtreeValue(envTree, "name");
            if(name != null){
            	env.setName(name);
            }
            String type = XMLUtil.getSubtreeValue(envTree, "type");
            if(type != null){
            	env.setType(type);
            }
            String value = XMLUtil.getSubtreeValue(envTree, "value");
            if(value != null){
            	env.setValue(value);
            }
            bean.getEnv().add(env);
        }
        // <ejb-ref>
        XMLTree ejbRefTree = xmlTree.getFirstElement("ejb-ref");
        // Only the first ejb-ref is read, and any further ones are ignored. The same holds for
        // res-ref and res-env-ref below.
        if(ejbRefTree != null){
        	JndiRefType jndiRef = subFillRef(ejbRefTree);
        	if(jndiRef != null){
        		bean.setEjbRef(jndiRef);
        	}
        }
        // <res-ref>
        XMLTree resRefTree = xmlTree.getFirstElement("res-ref");
        if(resRefTree != null){
        	JndiRefType jndiRef = subFillRef(resRefTree);
        	if(jndiRef != null){
        		bean.setResRef(jndiRef);
        	}
        }
        // <res-env-ref>
        XMLTree resEnvRefTree = xmlTree.getFirstElement("res-env-ref");
        if(resEnvRefTree != null){
        	JndiRefType jndiRef = subFillRef(resEnvRefTree);
        	if(jndiRef != null){
        		bean.setResEnvRef(jndiRef);
        	}
        }
        // <thread-pool>
        XMLTree threadPoolTree = xmlTree.getFirstElement("thread-pool");
        // Only pool-max is carried over, into threadMax, and other thread-pool children are not
        // read. parseInt throws on non-numeric text.
        if(threadPoolTree != null){
        		String poolMax = XMLUtil.getSubtreeValue(threadPoolTree, "pool-max");
        		if(poolMax != null){
        			bean.setThreadMax(Integer.parseInt(poolMax));
        	}
        }
        // <Clustering>
        XMLTree clusterTree = xmlTree.getFirstElement("clustering");
        // clustering, invoke-http, object-management, persistence-optimize, schema-info,
        // cm-persistence-optimize and jndi-spi are each handed to their helper only when the
        // element is present.
        if(clusterTree != null) {
            bean.setClustering(subFillClustring(clusterTree));
        }
        // --- <invoke-http>
        XMLTree invokeHttpTree = xmlTree.getFirstElement("invoke-http");
        if(invokeHttpTree != null) {
            bean.setInvokeHttp(subFillInvokeHttp(invokeHttpTree));
        }
        // <pooling-bean>
        String poolingBean = XMLUtil.getSubtreeValue(xmlTree,"pooling-bean");
        if(poolingBean != null){
        	bean.setPoolingBean(Boolean.valueOf(poolingBean));
        }
        // <object-management>
        XMLTree objectManageTree = xmlTree.getFirstElement("object-management");
        if(objectManageTree != null){
        	bean.setObjectManagement(subFillObjectManagement(objectManageTree));	
        }
        // <file-db-info>
        XMLTree fileDBTree = xmlTree.getFirstElement("file-db-info");
        if(fileDBTree != null){
        	// file-db-info is not converted at all. Its presence only adds a NOTICE line to the
        	// report, naming the bean.
        	ReportManager.log(ReportLevel.NOTICE, "YOU SHOULD CONVERT THE <file-db-info> ELEMENT FOR THE EJB [ "+beanName+" ] MANUALLY");
		}
        // <persistence-optimize>
        XMLTree persistenceTree = xmlTree.getFirstElement("persistence-optimize");
        if(persistenceTree != null){
        	bean.setPersistenceOptimize(subFillPersistenceOptimize(persistenceTree));	
        }
        // <schema-info>
        XMLTree schemaTree = xmlTree.getFirstElement("schema-info");
        if( schemaTree != null ){
        	bean.setSchemaInfo(subFillSchemaInfo(schemaTree));	
        }
        // <database-insert-delay>.
        String insertDelay = XMLUtil.getSubtreeValue(xmlTree, "database-insert-delay");
        if(insertDelay != null){
        	// The match ignores case, so "EJBCREATE" maps to EJB_CREATE. Any value other than
        	// these two leaves the field unset, with no report line.
        	if(insertDelay.equalsIgnoreCase("ejbPostCreate")){
        		bean.setDatabaseInsertDelay(DatabaseInsertDelayType.EJB_POST_CREATE);
        	}else if(insertDelay.equalsIgnoreCase("ejbCreate")){
        		bean.setDatabaseInsertDelay(DatabaseInsertDelayType.EJB_CREATE);
        	}
        }
        // <cm-persistence-optimize>
        XMLTree cpmOptimizeTree = xmlTree.getFirstElement("cm-persistence-optimize");
        if(cpmOptimizeTree != null){
        	bean.setCmPersistenceOptimize(subFillCmPersistenceOptimize(cpmOptimizeTree));	
        }
        
        // enable-instant-ql has no comment marker above it but follows the same Boolean.valueOf
        // rule and is set only when present.
        String instantQL = XMLUtil.getSubtreeValue(xmlTree, "enable-instant-ql");
        if(instantQL != null){
        	bean.setEnableInstantQl(Boolean.valueOf(instantQL));		
        }
        // <connection-factory-name>
        String factoryName = XMLUtil.getSubtreeValue(xmlTree, "connection-factory-name");
        if(factoryName != null){
        	bean.setConnectionFactoryName(factoryName);		
        }
        // <destination>
        String destination = XMLUtil.getSubtreeValue(xmlTree, "destination");
        if(destination != null){
        	bean.setDestination(destination);		
        }
        // <jndi-spi>
        XMLTree jndiSPITree = xmlTree.getFirstElement("jndi-spi");
        if(jndiSPITree != null){
        	bean.setJndiSpi(subFillJndiSpi(jndiSPITree));		
        }
        // <max-message>
        String maxMessage = XMLUtil.getSubtreeValue(xmlTree, "max-message");
        // max-message goes through Integer.valueOf and fails the same way as export-port on
        // non-numeric text.
        if(maxMessage != null){
        	bean.setMaxMessage(Integer.valueOf(maxMessage));		
        }
        // <ack-mode>
        String ackMode = XMLUtil.getSubtreeValue(xmlTree, "ack-mode");
        if(ackMode != null){
        	// Only the two acknowledge modes are recognized, ignoring case. Any other text leaves
        	// ackMode unset without a report line.
        	if(ackMode.equalsIgnoreCase("dups-ok-acknowledge")){
        		bean.setAckMode(AckModeType.DUPS_OK_ACKNOWLEDGE);
        	}else if(ackMode.equalsIgnoreCase("auto-acknowledge")){
        		bean.setAckMode(AckModeType.AUTO_ACKNOWLEDGE);
        	}		
        }
        // <durable>
        String durable = XMLUtil.getSubtreeValue(xmlTree, "durable");
        if(durable != null){
        	// Unlike export-iiop, durable is always written when present. "true" gives Durable,
        	// and any other text, including "false" or "no", gives NonDurable.
        	if(Boolean.valueOf(durable)){
        		bean.setDurable(DurableType.fromValue("Durable"));
        	}else{
        		bean.setDurable(DurableType.fromValue("NonDurable"));
        	}
        }
        // <msg-selector>
        String msgSelector = XMLUtil.getSubtreeValue(xmlTree, "msg-selector");
        if(msgSelector != null){
        	bean.setMsgSelector(msgSelector);
        }
        return bean;
	}
	
    /**
     * Takes the bean tree, not the security-interop tree, and returns null when the bean has no
     * security-interop. Each of the four settings is passed to fromValue exactly as written, with
     * no case change, unlike generator-type and mq-vendor elsewhere in this class.
     */
    public SecurityInteropType subFillCSI(XMLTree xmlTree) throws JAXBException{
        XMLTree csiTree = xmlTree.getFirstElement("security-interop");
        if(csiTree == null) {
            return null;
        }
		SecurityInteropType securityInterop = objFactory.createSecurityInteropType();
        String icValue = XMLUtil.getSubtreeValue(csiTree, "integrity-confidentiality");
        if (icValue != null) {
        	securityInterop.setIntegrityConfidentiality(SecurityInteropElementType.fromValue(icValue));
        }
        String trust = XMLUtil.getSubtreeValue(csiTree, "trust-in-client");
        if (trust != null) {
        	securityInterop.setTrustInClient(SecurityInteropElementType.fromValue(trust));
        }
        String clientAuth = XMLUtil.getSubtreeValue(csiTree, "client-auth");
        if (clientAuth != null) {
        	securityInterop.setClientAuth(SecurityInteropElementType.fromValue(clientAuth));
        }
        String identityAssert = XMLUtil.getSubtreeValue(csiTree, "identity-assertion");
        if (identityAssert != null) {
        	// identity-assertion uses the restricted element type, while the other three settings
        	// share SecurityInteropElementType.
        	securityInterop.setIdentityAssertion(SecurityInteropElementRestrictedType.fromValue(identityAssert));
        }

        return securityInterop;
    }
    
    /**
     * Collects every jndi-info child of the given ref element into one JndiRefType, with one
     * JndiInfoType per entry in source order. A ref element with no jndi-info still returns an
     * empty JndiRefType rather than null.
     */
    public JndiRefType subFillRef(XMLTree xmlTree) throws JAXBException{
    	Enumeration enum1 = xmlTree.elements("jndi-info");
        JndiRefType JndiRef = objFactory.createJndiRefType();
        while (enum1.hasMoreElements()) {
            XMLTree RefTree = (XMLTree) enum1.nextElement();
            JndiInfoType jndiInfo = objFactory.createJndiInfoType();
            //<ref-name>  type : String
            String refName = XMLUtil.getSubtreeValue(RefTree, "ref-name");
            if (refName != null) {
            	jndiInfo.setRefName(refName);
            }
            //<export-name> type : String 
            String exportName = XMLUtil.getSubtreeValue(RefTree, "export-name");
            if (exportName != null) {
            	jndiInfo.setExportName(exportName);
            }
            JndiRef.getJndiInfo().add(jndiInfo);
         }
        return JndiRef;
    }
    
    /**
     * home-clustered maps onto enableClustering. Each idempotent-method string is split by
     * fillMethodParamType, so "create(int)" becomes method name create with the single parameter
     * int. Home and remote methods are kept in separate lists.
     */
    public ClusteringType subFillClustring(XMLTree clusterTree) throws JAXBException{
    	ClusteringType clustering = objFactory.createClusteringType();
        //<home-clustered>
        String homeClustered = XMLUtil.getSubtreeValue(clusterTree, "home-clustered");
        if(homeClustered != null ){
        	clustering.setEnableClustering(Boolean.valueOf(homeClustered));
        }
        //<ejb-home-idempotent-method>
        String[] homeMethods = XMLUtil.getSubtreeValues(clusterTree, "ejb-home-idempotent-method");
        // The null check covers the case where no values are returned, and the length check also
        // skips an empty array.
        if(homeMethods != null && homeMethods.length > 0){
            for(int i = 0; i < homeMethods.length ; i ++){
                String homeMethod = homeMethods[i];
                clustering.getEjbHomeIdempotentMethod().add(fillMethodParamType(homeMethod));
            }
        }
        //<ejb-remote-idempotent-method>
        String[] remoteMethods = XMLUtil.getSubtreeValues(clusterTree, "ejb-remote-idempotent-method");
        if(remoteMethods != null && remoteMethods.length > 0){
            for(int i = 0; i < remoteMethods.length ; i ++){
                String methodFullName = remoteMethods[i];
                clustering.getEjbRemoteIdempotentMethod().add(fillMethodParamType(methodFullName));
            }
        }
        return clustering;
    }
    
    /**
     * Splits a signature written as name(type1,type2). For example,
     * "findByKey(java.lang.String,int)" gives the method name findByKey and the parameters
     * java.lang.String and int, in that order.
     */
    public MethodParamType fillMethodParamType(String methodFullName) throws JAXBException {
       MethodParamType mp = objFactory.createMethodParamType();
       int paramStart = methodFullName.indexOf("(");
       int paramEnd = methodFullName.indexOf(")");
       String methodName = "";
       // When there is no "(", methodName stays the empty string instead of taking the whole text.
       if(paramStart != -1){
           methodName = methodFullName.substring(0,paramStart);
       }

       mp.setMethodName(methodName);
       // Parameters are read only when a ")" follows the first "(". For "m()" the inner text is
       // empty, so no parameter is added and no MethodParamsType is attached.
       if(paramEnd != -1 && paramStart < paramEnd){
          MethodParamsType mps = objFactory.createMethodParamsType();
          //cut method name from whole textinfo
          String methodParamString = methodFullName.substring(paramStart+1, paramEnd);

          // Text without a comma is a single parameter, so "(int)" gives one parameter, int. Parts
          // are not trimmed, so "(int, long)" gives "int" and " long" with a leading space.
          int sepIndex = methodParamString.indexOf(",");
          if( sepIndex<0 && methodParamString.length()>0){
              mps.getMethodParam().add(methodParamString);
          }
          //cut parameter-list to each parameter
          while(sepIndex >= 0 ){
              String oneMethod = methodParamString.substring(0, sepIndex);
              mps.getMethodParam().add(oneMethod);
              methodParamString = methodParamString.substring(sepIndex+1);

              sepIndex = methodParamString.indexOf(",");
              if( sepIndex<0 ){
                 //last Element
                  mps.getMethodParam().add(methodParamString);
                  break;
              }
          }//end while() loop
          // method-params is attached only when isSetMethodParam reports collected entries.
          if(mps.isSetMethodParam()) {
        	  mp.setMethodParams(mps);
          }

       }
       return mp;
    }
    
    /**
     * A url or http-port that is empty or only whitespace is skipped. A non-blank url is stored as
     * written, without trimming, and the port is parsed by parseInt from the untrimmed text.
     */
    public InvokeHttpType subFillInvokeHttp(XMLTree invokeHttpTree) throws JAXBException{
    	
    	InvokeHttpType invokeHttp = objFactory.createInvokeHttpType();
        String urlPath = XMLUtil.getSubtreeValue(invokeHttpTree, "url");
        if ( urlPath != null  && !urlPath.trim().equals("")) {
        	invokeHttp.setUrl(urlPath);
        }

        String port = XMLUtil.getSubtreeValue(invokeHttpTree, "http-port");
        if(port != null && !port.trim().equals("")) {
        	invokeHttp.setHttpPort(Integer.parseInt(port));
        }
    	return invokeHttp;
    }
    
    /**
     * Always sets both beanPool and connectPool, using empty BeanPoolType objects when bean-pool
     * or connect-pool is missing, so the output carries both blocks. Both pools use BeanPoolType
     * and read the same three children.
     */
    public ObjectManagementType subFillObjectManagement(XMLTree objectManageTree) throws JAXBException{
    	ObjectManagementType objectManagement = objFactory.createObjectManagementType();
        //<bean-pool>
        BeanPoolType beanPool = objFactory.createBeanPoolType();
        XMLTree beanPoolTree = objectManageTree.getFirstElement("bean-pool");
        if(beanPoolTree != null){
             //<pool-min>
             String min = XMLUtil.getSubtreeValue(beanPoolTree, "pool-min");
             if( min != null){
            	 beanPool.setPoolMin(Integer.valueOf(min));
             }
             //<pool-max>
             String max = XMLUtil.getSubtreeValue(beanPoolTree, "pool-max");
             if( max != null){
            	 beanPool.setPoolMax(Integer.valueOf(max));
             }
             String resizing = XMLUtil.getSubtreeValue(beanPoolTree, "resizing-period");
             if( resizing != null){
            	 // The text is parsed as an int and then widened to long. For example, 60000
            	 // becomes 60000L, and text beyond the int range throws NumberFormatException. The
            	 // two timeouts below follow the same rule.
            	 beanPool.setResizingPeriod((long) Integer.valueOf(resizing));
             }
        }
        objectManagement.setBeanPool(beanPool);
        //<connect-pool>
        BeanPoolType connectionPool = objFactory.createBeanPoolType();
        XMLTree connectPoolTree =objectManageTree.getFirstElement("connect-pool");

        if(connectPoolTree != null){
             String min = XMLUtil.getSubtreeValue(connectPoolTree, "pool-min");
             if( min != null){
            	 connectionPool.setPoolMin(Integer.valueOf(min));
             }
             String max = XMLUtil.getSubtreeValue(connectPoolTree, "pool-max");
             if( max != null){
            	 connectionPool.setPoolMax(Integer.valueOf(max));
             }
             String resizing = XMLUtil.getSubtreeValue(connectPoolTree, "resizing-period");
             if( resizing != null){
            	 connectionPool.setResizingPeriod((long) Integer.valueOf(resizing));
             }

       }
       objectManagement.setConnectPool(connectionPool);
       //<capacity>
       String capacity = XMLUtil.getSubtreeValue(objectManageTree, "capacity");
       if( capacity != null){
    	   // capacity is set only when present and throws on non-numeric text.
    	   objectManagement.setCapacity(Integer.valueOf(capacity));
       }
       //<passivation-timeout>
       String passivationTO = XMLUtil.getSubtreeValue(objectManageTree, "passivation-timeout");
       if( passivationTO != null){
    	   objectManagement.setPassivationTimeout((long) Integer.valueOf(passivationTO));
       }
       //<disconnect-timeout>
       String disconnectTO = XMLUtil.getSubtreeValue(objectManageTree, "disconnect-timeout");
       if( disconnectTO != null){
    	  objectManagement.setDisconnectTimeout((long) Integer.valueOf(disconnectTO));
       }
    	return objectManagement;
    }
    
    /**
     * engine-type is passed unchanged to EngineType.valueOf rather than to the fromValue used for
     * the other enum-like fields, so the text must be something valueOf accepts. Each
     * non-modify-method string is split by fillMethodParamType into one nonModifyingMethod entry.
     */
    public PersistenceOptimizeType subFillPersistenceOptimize(XMLTree persistenceTree) throws JAXBException{
    	PersistenceOptimizeType persistenceOptimize = objFactory.createPersistenceOptimizeType();
        String engineType = XMLUtil.getSubtreeValue(persistenceTree, "engine-type");
        if( engineType != null){
        	persistenceOptimize.setEngineType(EngineType.valueOf(engineType));
        }
        String entityCacheSizeVal = XMLUtil.getSubtreeValue(persistenceTree, "entity-cache-size");
        if( entityCacheSizeVal != null){
        	 persistenceOptimize.setEntityCacheSize(Integer.valueOf(entityCacheSizeVal));
        }
        String isDelayTx = XMLUtil.getSubtreeValue(persistenceTree, "update-delay-till-tx");
        if( isDelayTx != null){
        	persistenceOptimize.setUpdateDelayTillTx(Boolean.valueOf(isDelayTx));
        }
        //--- <non-modify-method>
        String[] nmMethods = XMLUtil.getSubtreeValues(persistenceTree, "non-modify-method");
        if(nmMethods != null && nmMethods.length > 0){
            for(int i = 0; i < nmMethods.length ; i ++){
                String methodFullName = nmMethods[i];
                persistenceOptimize.getNonModifyingMethod().add(fillMethodParamType(methodFullName));
            }
        }
        return persistenceOptimize;
    }
    
    /**
     * Builds the CMP mapping for one bean. db-vendor and data-source-name are mandatory: when
     * either is unusable, an XMLConverterException with _6001 ends the conversion.
     */
    public SchemaInfoType subFillSchemaInfo(XMLTree schemaTree) throws JAXBException, XMLConverterException{
    	SchemaInfoType schemaInfo = objFactory.createSchemaInfoType();
        //<table-name>
        String tableName = XMLUtil.getSubtreeValue(schemaTree, "table-name");
        // An empty table-name is skipped like an absent one.
        if( tableName != null && !tableName.equals("")){
        	schemaInfo.setTableName(tableName);
        }
        //<cm-field>
        Enumeration e = schemaTree.elements("cm-field");
        // Each cm-field becomes one CmFieldType, in source order, with any missing child left
        // unset.
        while ( e.hasMoreElements() ){
            XMLTree cmFieldTree = (XMLTree)e.nextElement();
            CmFieldType cmField = objFactory.createCmFieldType();
            //<field> type : String
            String cmFieldName = XMLUtil.getSubtreeValue(cmFieldTree, "field");
            if ( cmFieldName != null ) {
            	cmField.setField(cmFieldName);
            }
            //<exclude-field>
            String isExclude = XMLUtil.getSubtreeValue(cmFieldTree, "exclude-field");
            if ( isExclude != null ){
            	cmField.setExcludeField(Boolean.valueOf(isExclude));
            }
            //<column-name> type : String
            String colName = XMLUtil.getSubtreeValue(cmFieldTree, "column-name");
            if ( colName != null ) {
            	cmField.setColumnName(colName);
            }
            //<type> type : String
            String type = XMLUtil.getSubtreeValue(cmFieldTree, "type");
            if ( type != null ){
            	cmField.setType(type);
        }
            schemaInfo.getCmField().add(cmField);
         }
         //<creating-table>
        String isCreatingTable =  XMLUtil.getSubtreeValue(schemaTree,"creating-table");
        // Only a true creating-table adds an empty CreatingTableType marker, and false leaves it
        // absent. deleting-table, in contrast, stores its boolean either way.
        if(isCreatingTable != null && Boolean.valueOf(isCreatingTable)){
        	CreatingTableType creatingTable = objFactory.createCreatingTableType();
        	schemaInfo.setCreatingTable(creatingTable);
        }
        
         //<deleting-table> type : String
         String isDeletingTable = XMLUtil.getSubtreeValue(schemaTree, "deleting-table");
         if ( isDeletingTable != null ) {
        	 schemaInfo.setDeletingTable(Boolean.valueOf(isDeletingTable));
         }
         //<prim-key-field>
         Enumeration enum0 = schemaTree.elements("prim-key-field");
         while( enum0.hasMoreElements() ){
            XMLTree primKeyFieldTree = (XMLTree)enum0.nextElement();
            CmFieldType primKeyFiled = objFactory.createCmFieldType();
             // prim-key-field takes the element's own text, not a child value, and stores it as
             // the field of a CmFieldType. An element whose value is null still adds an entry
             // without a field.
             if ( primKeyFieldTree.getValue() != null ) {
            	 primKeyFiled.setField(primKeyFieldTree.getValue());
             }
             schemaInfo.getPrimKeyField().add(primKeyFiled);
         }
         //<find-method>
         Enumeration enum1 = schemaTree.elements("find-method");
         // In find-method the method is one signature string, which fillMethodParamType splits.
         // sql and include-updates are copied when present.
         while( enum1.hasMoreElements() ){
            XMLTree findMethodTree = (XMLTree)enum1.nextElement();
            FindMethodType findMethod = objFactory.createFindMethodType();
            //<method> type: MethodParamType
            String method = XMLUtil.getSubtreeValue(findMethodTree, "method");
            if ( method != null ){
                findMethod.setQueryMethod(fillMethodParamType(method));
            }
            //<sql> type : String
            String sql = XMLUtil.getSubtreeValue(findMethodTree, "sql");
            if ( sql != null ){
            	findMethod.setSql(sql);
            }
            //<include-updates> type : String
            String isUpdate = XMLUtil.getSubtreeValue(findMethodTree, "include-updates");
            if (isUpdate != null){
            	findMethod.setIncludeUpdates(Boolean.valueOf(isUpdate));
            }
            schemaInfo.getFindMethod().add(findMethod);
         }
         //<jeus-query>
         Enumeration enum2 = schemaTree.elements("jeus-query");
         // In jeus-query the query method arrives already structured as method-name and
         // method-params, so it is built directly without any string splitting. The jeus-ql text
         // goes into the sql field of the same FindMethodType, and a missing query-method leaves
         // the entry without a method.
         while( enum2.hasMoreElements() ){
            XMLTree queryMethodTree = (XMLTree)enum2.nextElement();
            //<query-method>
            XMLTree oneQueryTree = queryMethodTree.getFirstElement("query-method");
            FindMethodType queryMethod = objFactory.createFindMethodType();
            
            if (oneQueryTree != null){
               MethodParamType methodParam = objFactory.createMethodParamType();
               //<method-name> type : String
               String methodName = XMLUtil.getSubtreeValue(oneQueryTree, "method-name");
               if ( methodName != null ){
            	   methodParam.setMethodName(methodName);
               }
               //<method-params>
               XMLTree methodParamsTree = oneQueryTree.getFirstElement("method-params");
               if (methodParamsTree != null){
                  //<method-param>
                  String[] params = XMLUtil.getSubtreeValues(methodParamsTree, "method-param");
                  if ( params != null ){
                     MethodParamsType mparams = objFactory.createMethodParamsType();
                     // The parameters keep their source order. The isSetMethodParam check attaches
                     // the list only when it holds entries.
                     mparams.getMethodParam().addAll(Arrays.asList(params));
                     if(mparams.isSetMethodParam()) {
                    	 methodParam.setMethodParams(mparams);
                     }
                  }
               }
               queryMethod.setQueryMethod(methodParam);
            }
            //<jeus-ql> type : String
            String ql = XMLUtil.getSubtreeValue(queryMethodTree, "jeus-ql");
            if ( ql != null ){
            	queryMethod.setSql(ql);
            }
            //<include-updates> type : String
            String isUpdate = XMLUtil.getSubtreeValue(queryMethodTree, "include-updates");
            if ( isUpdate != null ){
            	queryMethod.setIncludeUpdates(Boolean.valueOf(isUpdate));
            }
            schemaInfo.getJeusQuery().add(queryMethod);
         }
         //<db-vendor>      
         String dbVendor = XMLUtil.getSubtreeValue(schemaTree, "db-vendor");
         // db-vendor is checked by restrictChoice against seven vendor names. A null result aborts
         // the conversion, and a non-null result is passed to DbVendorType.fromValue.
         String dbVendorResult = ValidString.restrictChoice("db-vendor" , dbVendor , "oracle", "informix", "db2", "mssql", "sybase", "cloudscape", "hsql");
         if(dbVendorResult != null){
        	 schemaInfo.setDbVendor(DbVendorType.fromValue(dbVendorResult));
         }else{
        	 throw new XMLConverterException(JeusMessage_Converter._6001, "db-vendor");
         }
         //<data-source-name> type : String
         String dataSource = XMLUtil.getSubtreeValue(schemaTree, "data-source-name");
         // data-source-name has no default; its absence aborts the conversion with the same _6001
         // message.
         if( dataSource != null ){
        	 schemaInfo.setDataSourceName(dataSource);
         } else {
        	 throw new XMLConverterException(JeusMessage_Converter._6001, "data-source-name");
         }
         //<auto-key-generator>
         AutoKeyGeneratorType aukg = objFactory.createAutoKeyGeneratorType();
         XMLTree autoTree = schemaTree.getFirstElement("auto-key-generator");
         if( autoTree != null ) {
            //<generator-type> type : String oracle,mssql,user_key_table
            String genType = XMLUtil.getSubtreeValue(autoTree, "generator-type");
            // The three accepted values are matched ignoring case and then upper-cased before
            // fromValue, so "user_key_table" becomes "USER_KEY_TABLE". Any other text leaves
            // generatorType unset, while the other children are still copied.
            if( genType != null &&
            	(genType.equalsIgnoreCase("oracle") ||
                genType.equalsIgnoreCase("mssql") ||
                genType.equalsIgnoreCase("user_key_table") )
              ){
            	aukg.setGeneratorType(GeneratorTypeType.fromValue(genType.toUpperCase()));
             	}
            //<generator-name> type : String
            String genName = XMLUtil.getSubtreeValue(autoTree, "generator-name");
            if( genName != null ){
            	aukg.setGeneratorName(genName);
            }
            //<sequence-column> type : String
            String sequenceColumn = XMLUtil.getSubtreeValue(autoTree, "sequence-column");
            if( sequenceColumn != null ){
            	aukg.setSequenceColumn(sequenceColumn);
            }
            //<key-cache-size> type : Int
            String cacheSize = XMLUtil.getSubtreeValue(autoTree, "key-cache-size");
            if( cacheSize != null ){
            	// key-cache-size throws NumberFormatException on non-numeric text.
            	aukg.setKeyCacheSize(Integer.valueOf(cacheSize));
            }
            schemaInfo.setAutoKeyGenerator(aukg);
         }

    	return schemaInfo;
    }
    
    /**
     * subengine-type is limited by restrictChoice to four names. Unlike db-vendor, a null result
     * here just leaves the field unset instead of throwing.
     */
    public CmPersistenceOptimizeType subFillCmPersistenceOptimize(XMLTree cmPersistenceTree) throws JAXBException, XMLConverterException{
    	CmPersistenceOptimizeType cmPersistenceOptimize = objFactory.createCmPersistenceOptimizeType();
        //<subengine-type>
        String subEngine = XMLUtil.getSubtreeValue(cmPersistenceTree, "subengine-type");
        if(subEngine != null){
             String resultSubEngine = ValidString.restrictChoice("subengine-type", subEngine, "ReadLocking", "WriteLocking", "OptimisticUpdate", "WriteLockingFind");
             if(resultSubEngine != null){
            	 cmPersistenceOptimize.setSubengineType(SubengineTypeType.fromValue(resultSubEngine));
             }
        }
         //init-caching
        Boolean initCachingVal = (Boolean)ValidString.getProperTypeFromString(cmPersistenceTree, "init-caching", 2,
                false, null);
        // init-caching and fetch-size go through getProperTypeFromString, whose results are cast
        // to Boolean and Integer. A null result leaves the field unset.
        if (initCachingVal != null){
        	cmPersistenceOptimize.setInitCaching(initCachingVal);
        }
        Integer fetchSizeVal = (Integer)ValidString.getProperTypeFromString(cmPersistenceTree, "fetch-size", 0,
                false, null);
        if (fetchSizeVal != null){
        	cmPersistenceOptimize.setFetchSize(fetchSizeVal);
        }
        return cmPersistenceOptimize;
    }
    
    /**
     * mq-vendor is upper-cased before fromValue, so any casing of a vendor name maps to the same
     * constant. initial-context-factory and provider-url are copied as written.
     */
    public JndiSpiType subFillJndiSpi(XMLTree jndiSPITree) throws JAXBException{
    	JndiSpiType jndiSpi = objFactory.createJndiSpiType();
    	//mq-vendor
        String vendor = XMLUtil.getSubtreeValue(jndiSPITree, "mq-vendor");
        if(vendor != null){
        	jndiSpi.setMqVendor(MqVendorType.fromValue(vendor.toUpperCase()));
        }
        //initial-context-factory
        String contextFactory = XMLUtil.getSubtreeValue(jndiSPITree, "initial-context-factory");
        if(contextFactory != null){
        	jndiSpi.setInitialContextFactory(contextFactory);
        }
        //provider-url
        String url = XMLUtil.getSubtreeValue(jndiSPITree, "provider-url");
        if(url != null){
        	jndiSpi.setProviderUrl(url);
        }
    	return jndiSpi;
    }

    
    /**
     * Handles a relation map with a single role: the role keeps its own name and its own column
     * maps, and key-column is stored as targetPrimaryKeyColumn. Without a relationship-role-name
     * it throws a JAXBException and reads no column maps.
     */
    public JeusRelationshipRoleType fillRelationList(XMLTree relationshipRoleTree) throws JAXBException{
    	JeusRelationshipRoleType jeusRelationshipRole = objFactory.createJeusRelationshipRoleType();
        String roleName = XMLUtil.getSubtreeValue(relationshipRoleTree, "relationship-role-name");
        if(roleName != null){
        	jeusRelationshipRole.setRelationshipRoleName(roleName);
        	//column-map
            Enumeration cmEnum = relationshipRoleTree.elements("column-map");
            while(cmEnum.hasMoreElements()){
                XMLTree cmTree = (XMLTree) cmEnum.nextElement();
                ColumnMapType columnMap = objFactory.createColumnMapType();
                
                String frKey = XMLUtil.getSubtreeValue(cmTree, "foreign-key-column");
                if(frKey != null){
                	columnMap.setForeignKeyColumn(frKey);
                }
                String key = XMLUtil.getSubtreeValue(cmTree, "key-column");
                if(key != null){
                	columnMap.setTargetPrimaryKeyColumn(key);
                }
                jeusRelationshipRole.getColumnMap().add(columnMap); 
            }
            return jeusRelationshipRole;
        }else{
            throw new JAXBException("must set relationship-role-name");
        }
    }
    
    /**
     * Many-To-Many relationship.
     * Each resulting role takes its name from the other role tree
     * and its column maps from its own role tree.
     */
    public JeusRelationshipRoleType[] fillRelationshipRoleForManyToMany(Object role1 , Object role2) throws JAXBException{
        // The parameters arrive as Object because Vector.elementAt returns Object, and the casts
        // assume XMLTree. For roles A named "a" and B named "b", slot 0 is named "b" and holds A's
        // column maps, and slot 1 is named "a" and holds B's.
        XMLTree roleTree1 = (XMLTree)role1;
        XMLTree roleTree2 = (XMLTree)role2;
        JeusRelationshipRoleType[] roleTypes = new JeusRelationshipRoleType[2];
        
        JeusRelationshipRoleType jeusRelationshipRole1 = objFactory.createJeusRelationshipRoleType();
        JeusRelationshipRoleType jeusRelationshipRole2 = objFactory.createJeusRelationshipRoleType();
        
        //set role-name
        String roleName1 = XMLUtil.getSubtreeValue(roleTree2, "relationship-role-name");
        if(roleName1!= null){
        	jeusRelationshipRole1.setRelationshipRoleName(roleName1);
            //set join column
            roleTypes[0] = doFillJoinColumnMap(jeusRelationshipRole1 , roleTree1);
        }else{
            throw new JAXBException("must set relationship-role-name");
        }
        // Each name is checked only after the previous role has been built, but a missing name on
        // either tree throws and nothing is returned. A missing name on the second tree fails
        // first.
        String roleName2 = XMLUtil.getSubtreeValue(roleTree1, "relationship-role-name");
        if(roleName2 != null){
        	jeusRelationshipRole2.setRelationshipRoleName(roleName2);
            //set join column
            roleTypes[1] = doFillJoinColumnMap(jeusRelationshipRole2 , roleTree2);
        }else{
            throw new JAXBException("must set relationship-role-name");
        }
        return roleTypes;
    }
    /* adds the <column-map> entries of the role tree to the given role */
    public JeusRelationshipRoleType doFillJoinColumnMap(JeusRelationshipRoleType jeusRelationshipRole ,XMLTree relationshipRoleTree) throws JAXBException{
         //<column-map>
        Enumeration cmEnum = relationshipRoleTree.elements("column-map");
        // Mutates and returns the same role object it is given, so the caller's array slot and
        // argument are one instance. Column maps are appended in source order after any already
        // present, and missing children are left unset.
        while(cmEnum.hasMoreElements()){
            XMLTree cmTree = (XMLTree) cmEnum.nextElement();
            ColumnMapType columnMap = objFactory.createColumnMapType();
            //<foreign-key-column>
            String frKey = XMLUtil.getSubtreeValue(cmTree, "foreign-key-column");
            if(frKey != null){
            	columnMap.setForeignKeyColumn(frKey);
            }
            //<key-column>
            String key = XMLUtil.getSubtreeValue(cmTree, "key-column");
            if(key != null){
            	columnMap.setTargetPrimaryKeyColumn(key);
            }
            jeusRelationshipRole.getColumnMap().add(columnMap);
            
        }
        return jeusRelationshipRole;
    }
	
}
