/*
 * Builds a JAXB client deployment descriptor from a parsed jeus-client-dd XMLTree.
 * constructJAXBObject checks the root name and reads the scheduler flag itself. It hands
 * module-info, security-info, each env element and the children of the three JNDI reference groups
 * to private fill helpers. Every helper creates its objects through the shared static factory. The
 * reverse conversion and getUserObject return null.
 */
package jeus.tool.converter.version.desctojaxb;

import java.util.Enumeration;

import javax.xml.bind.JAXBException;

import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.util.message.JeusMessage_Converter;
import jeus.xml.binding.jeusDD.ClientModuleInfoType;
import jeus.xml.binding.jeusDD.EnvType;
import jeus.xml.binding.jeusDD.JeusClientDdType;
import jeus.xml.binding.jeusDD.JndiInfoType;
import jeus.xml.binding.jeusDD.JndiRefType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.SecurityInfoType;

public class ClientDDJaxbConverter extends XMLConverter
{		
	public static final String JEUS_CLIENT_DD = "jeus-client-dd";
	public static final String MODULE_INFO = "module-info";
	public static final String LOGGING = "system-log";
	public static final String LOG_FILE_NAME = "file-name";
	public static final String TARGET = "target";
	public static final String BUFFER_SIZE = "buffer-size";
	public static final String LEVEL = "level";
	public static final String SECURITY_INFO = "security-info";
	public static final String PROVIDER_NODE_NAME = "provider-node-name";
	public static final String USER = "user";
	public static final String PASSWORD = "password";
	public static final String ENV = "env";
	public static final String EJB_REF = "ejb-ref";
	public static final String RES_REF = "res-ref";
	public static final String RES_ENV_REF = "res-env-ref";
	public static final String REF_NAME = "ref-name";
	public static final String EXPORT_NAME = "export-name";
	
	public static final String NAME = "name";
	public static final String VALUE = "value";
	public static final String MODULE_NAME = "module-name";
	public static final String APP_MAIN_CLASS = "app-main-class";
	public static final String APP_ARGUMENT = "app-argument";
	public static final String SCHEDULER = "scheduler";
	public static final String TYPE = "type";
	
	/**
	 * Static, so every instance and every fill helper shares one factory; only the final wrapping
	 * step in constructJAXBObject uses a fresh one.
	 */
	public static ObjectFactory factory = new ObjectFactory();
	 						
	@Override
	public int getType() 
	{ 
		// The type code 1001 is also the key passed to WIOParameters for the system and public
		// IDs, so the three methods must stay in step.
		return 1001;
	}
			
	@Override
	public String getSystemID() 
	{
		return WIOParameters.getSystemID(1001);
	}
	
	@Override
	public String getPublicID() 
	{
		return WIOParameters.getPublicID(1001);
	}
	
	@Override
	public Object constructJAXBObject(XMLTree xmlTree) throws JAXBException, XMLConverterException
	{
		JeusClientDdType clientDD= factory.createJeusClientDdType();
		
		// A wrong root name returns null rather than throwing, and the descriptor built above is
		// discarded; xmlTree itself must be non-null because getName is called on it directly.
		if(xmlTree.getName().equals(JEUS_CLIENT_DD)==false)
		{
			return null;
		}
		
		XMLTree moduleInfoTree = xmlTree.getFirstElement(MODULE_INFO); 
		if(moduleInfoTree != null){
			clientDD.setModuleInfo(fillModuleInfo(moduleInfoTree)); 
		}		
		
		XMLTree securityTree = xmlTree.getFirstElement(SECURITY_INFO); 
		if(securityTree != null){
			clientDD.setSecurityInfo(fillSecurityInfo(securityTree)); 
		}
		
		// type 2: boolean
		Boolean scheduling = ((Boolean)
			ValidString.getProperTypeFromString(xmlTree,SCHEDULER, 2, false, null));
		// Only an explicit true creates a scheduler element; an absent flag (null default) or
		// false leaves it unset.
		if ((scheduling != null) && (scheduling == true)) {
			clientDD.setScheduler(factory.createSchedulerType()); 
		}
						
		// Every env element is converted in document order and appended to the live list returned
		// by getEnv.
		Enumeration env = xmlTree.getElements(ENV).elements();
		while(env.hasMoreElements())
		{
			XMLTree envTree = (XMLTree)env.nextElement();
			clientDD.getEnv().add(fillEnv(envTree));
		}
		
		// Like module-info and security-info, ejb-ref is optional and left unset when absent. When
		// it is present, an empty JndiRefType is still set even if it has no children.
		XMLTree ejbRefTree = xmlTree.getFirstElement(EJB_REF);
		if(ejbRefTree != null){
			JndiRefType ejbRef = factory.createJndiRefType();
			// elements() is called without a name here, so everything it yields is treated as one
			// jndi-info entry and passed to fillRef.
			Enumeration ejbRefs = ejbRefTree.elements();
			while(ejbRefs.hasMoreElements())
			{
				XMLTree jndiTree = (XMLTree)ejbRefs.nextElement();
				ejbRef.getJndiInfo().add(fillRef(jndiTree));
			}
			clientDD.setEjbRef(ejbRef);
		}
		
		// res-ref is optional like ejb-ref, and an empty ref object is still attached when present.
		XMLTree resRefTree = xmlTree.getFirstElement(RES_REF);
		if(resRefTree != null){
			JndiRefType resRef = factory.createJndiRefType();
			Enumeration resRefs = resRefTree.elements();
			while(resRefs.hasMoreElements())
			{
				XMLTree jndiTree = (XMLTree)resRefs.nextElement();
				resRef.getJndiInfo().add(fillRef(jndiTree));
			}
			clientDD.setResRef(resRef);
		}
		
		// res-env-ref is optional like ejb-ref, and an empty ref object is still attached when
		// present.
		XMLTree resEnvRefTree = xmlTree.getFirstElement(RES_ENV_REF);
		if(resEnvRefTree != null){
			JndiRefType resEnvRef = factory.createJndiRefType();
			Enumeration resEnvRefs = resEnvRefTree.elements();
			while(resEnvRefs.hasMoreElements())
			{
				XMLTree jndiTree = (XMLTree)resEnvRefs.nextElement();
				resEnvRef.getJndiInfo().add(fillRef(jndiTree));
			}
			clientDD.setResEnvRef(resEnvRef);
		}
				
		// The filled type is wrapped in its root element through a new factory instead of the
		// shared static one.
		ObjectFactory fac = new ObjectFactory();
		return fac.createJeusClientDd(clientDD);  
	}
	
	public Object getUserObject(XMLTree xmlTree) throws XMLConverterException
	{
		return null;
	}
	   
	public XMLTree constructXMLTree(Object object)
	{   
		return null;
	}
	
	/**
	 * Copies ref-name and export-name from one reference entry; a missing value leaves that
	 * property unset instead of setting it to null.
	 */
	private JndiInfoType fillRef(XMLTree jndiTree) throws JAXBException
	{
		JndiInfoType jndiInfo = factory.createJndiInfoType();
		String refName = XMLUtil.getSubtreeValue(jndiTree, REF_NAME);
		if(refName != null) jndiInfo.setRefName(refName); 

		String exportName = XMLUtil.getSubtreeValue(jndiTree, EXPORT_NAME);
		if(exportName != null) jndiInfo.setExportName(exportName); 
		
		return jndiInfo;
	}
	
/**
 * Normalises the value by parsing it with the wrapper class that matches type and turning it back
 * into a string. For example, "int" with "007" gives "7", "float" with "1" gives "1.0", "boolean"
 * with "yes" gives "false", and "char" with "abc" keeps only "a". Short names match
 * case-insensitively, while fully qualified names must match exactly. Any unmatched type keeps the
 * raw value.
 */
private EnvType fillEnv(XMLTree envTree) throws JAXBException
	{
		EnvType env = factory.createEnvType();
		String name = XMLUtil.getSubtreeValue(envTree, NAME);
		if(name != null) env.setName(name);
		
		String type = XMLUtil.getSubtreeValue(envTree, TYPE);
		if(type != null) env.setType(type);
		
		String value = XMLUtil.getSubtreeValue(envTree, VALUE);
		// type must be present, because it is dereferenced here whatever the null check above
		// found; an unparsable number throws NumberFormatException out of this method.
		if(	(type.compareToIgnoreCase("int") == 0 ) 
			|| (type.compareToIgnoreCase("Integer") == 0)
			||(type.equals("java.lang.Integer") == true) ) {
			env.setValue(Integer.valueOf(value).toString());
		} else if(	(type.compareToIgnoreCase("long") == 0 ) 
				|| (type.equals("java.lang.Long") == true) ) {
				env.setValue(Long.valueOf(value).toString());
		} else if(	(type.compareToIgnoreCase("float") == 0 ) 
				|| (type.equals("java.lang.Float") == true) ) {
				env.setValue(Float.valueOf(value).toString());
		} else if(	(type.compareToIgnoreCase("boolean") == 0 ) 
				|| (type.equals("java.lang.Boolean") == true) ) {
				env.setValue(Boolean.valueOf(value).toString());
		} else if(	(type.compareToIgnoreCase("double") == 0 ) 
				|| (type.equals("java.lang.Double") == true) ) {
				env.setValue(Double.valueOf(value).toString());
		} else if(	(type.compareToIgnoreCase("byte") == 0 ) 
				|| (type.equals("java.lang.Byte") == true) ) {
				env.setValue(Byte.valueOf(value).toString());
		} else if(	(type.compareToIgnoreCase("short") == 0 ) 
				|| (type.equals("java.lang.Short") == true) ) {
				env.setValue(Short.valueOf(value).toString());
		} else if(	(type.compareToIgnoreCase("char") == 0 ) 
				|| (type.equals("java.lang.Character") == true) ) {
				char c[] = value.toCharArray();
				env.setValue(Character.toString(c[0]));
		} else {
			env.setValue(value);
		}
		return env;
	}
	
	/**
	 * Copies provider-node-name, user and password only when they are non-empty strings; otherwise
	 * those properties stay unset.
	 */
	private SecurityInfoType fillSecurityInfo(XMLTree securityTree) throws JAXBException
	{
		SecurityInfoType securityInfo = factory.createSecurityInfoType();
		
		String nodeName = XMLUtil.getSubtreeValue(securityTree, PROVIDER_NODE_NAME);
		if(ValidString.notEmptyString(nodeName)) securityInfo.setProviderNodeName(nodeName); 
		
		String user = XMLUtil.getSubtreeValue(securityTree, USER);
		if(ValidString.notEmptyString(user)) securityInfo.setUser(user); 
		
		String password = XMLUtil.getSubtreeValue(securityTree, PASSWORD);
		if(ValidString.notEmptyString(password)) securityInfo.setPasswd(password); 
		
		return securityInfo;
	}
	
	private ClientModuleInfoType fillModuleInfo(XMLTree moduleInfoTree) throws JAXBException, XMLConverterException
	{
		
		ClientModuleInfoType moduleInfo = factory.createClientModuleInfoType();

		String moduleName = XMLUtil.getSubtreeValue(moduleInfoTree, MODULE_NAME);
		// module-name is the one mandatory field: a missing or empty value aborts the whole
		// conversion with message _6001 naming the element.
		if (ValidString.notEmptyString(moduleName) == false) {
			throw new XMLConverterException(JeusMessage_Converter._6001, MODULE_NAME);
		}
		moduleInfo.setModuleName(moduleName);
		
		String mainClassName = XMLUtil.getSubtreeValue(moduleInfoTree, APP_MAIN_CLASS);
		if(ValidString.notEmptyString(mainClassName)) moduleInfo.setAppMainClass(mainClassName); 
		
		Enumeration argElements = moduleInfoTree.elements(APP_ARGUMENT);
		// All app-argument values are joined with single spaces, so "a" and "b c" become "a b c".
		// With no arguments the empty string is still set, never null.
		StringBuffer arg = new StringBuffer();
		while(argElements.hasMoreElements())
		{
			XMLTree argTree = (XMLTree)argElements.nextElement();
			arg.append(argTree.getValue());
			
			// The separator is added only when another argument follows, so the result has no
			// trailing space.
			if(argElements.hasMoreElements()){
				arg.append(" ");
			}
		}
		moduleInfo.setAppArgument(arg.toString());		
		
		return moduleInfo;
	}
	
}
