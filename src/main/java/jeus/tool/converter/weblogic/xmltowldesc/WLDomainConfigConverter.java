/*
 * Reads a WebLogic config.xml into a WLDomainConfigDescriptor. readConfigValue opens the file, has
 * XMLUtil build an XMLTree, and hands it to getUserObject. getUserObject collects the elements of
 * each kind under the Domain root into the descriptor: applications, connection pools, data
 * sources, JMS stores and servers, connection factories, a listen port, and startup and shutdown
 * classes. Only this reading direction works, because constructXMLTree returns null.
 */
package jeus.tool.converter.weblogic.xmltowldesc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.weblogic.descriptor.WLApplication;
import jeus.tool.converter.weblogic.descriptor.WLDBConnPoolDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLDataSourceDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLDomainConfigDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLJMSConnectionFactoryDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLJMSServerDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLServerConfigDescriptor;
import jeus.util.JeusException;
import jeus.util.message.JeusMessage_Converter;

public class WLDomainConfigConverter extends XMLConverter {

	public static final String DOMAIN = "Domain";
	public static final String NAME = "Name";
	public static final String JNDI_NAME = "JNDIName";	
	
	public static final String APPLICATION = "Application";
	public static final String JMS_SERVER = "JMSServer";
	public static final String JMS_CONNECTION_FACTORY = "JMSConnectionFactory";
	public static final String SERVER = "Server";
	public static final String LISTEN_PORT = "ListenPort";
	public static final String STARTUP_CLASS = "StartupClass";
	/**
	 * The startup and shutdown constants share attribute names: both method constants read
	 * ClassName, and both parameter constants read Arguments.
	 */
	public static final String STARTUP_METHOD = "ClassName";
	public static final String STARTUP_PARAMETER = "Arguments";
	public static final String SHUTDOWN_CLASS = "ShutdownClass";
	public static final String SHUTDOWN_METHOD = "ClassName";
	public static final String SHUTDOWN_PARAMETER = "Arguments";
	
	
	public Object getUserObject(XMLTree xmlTree) throws XMLConverterException{
		XMLTree domainTree = xmlTree;
		// A root with any other name yields null rather than an exception, and readConfigValue
		// returns that null unchanged.
		if(domainTree.getName().equals(WLDomainConfigConverter.DOMAIN)  == false ){
			return null;
		}

		WLDomainConfigDescriptor desc = new WLDomainConfigDescriptor();
		
		String domainName = domainTree.getAttribute(NAME);
		desc.setDomainName(domainName); // creates domainName property
		
		Vector appList = new Vector();
		Enumeration e = domainTree.elements(APPLICATION);
		while( e.hasMoreElements() ){
			XMLTree appTree = (XMLTree) e.nextElement();
			appList.addElement( new WLApplication(appTree) );
		}
		desc.setAppList(appList); // creates appList property
		
		//Connection pools are keyed by name
		Hashtable poolTable = new Hashtable();		
		// Pools are keyed by name, so a later pool with the same name replaces an earlier one.
		e = domainTree.elements(WLDBConnPoolDescriptor.JDBC_CONNECTION_POOL);
		while( e.hasMoreElements() ){
			XMLTree poolTree = (XMLTree) e.nextElement();
			//If there is not target, pass the converting of that datasource
			String targets = poolTree.getAttribute(WLDBConnPoolDescriptor.TARGETS);
			// A Targets attribute that is missing, empty or only whitespace excludes the element.
			if( targets != null && !targets.trim().equals("") ){
				WLDBConnPoolDescriptor poolDesc = new WLDBConnPoolDescriptor(poolTree);
				//Pools without a name are skipped
				if( poolDesc.getName() != null ){
					poolTable.put(poolDesc.getName(), poolDesc);
				}
			}
		}
		desc.setConnPoolTable(poolTable); // creates connection pool table property
		
		
		//Only data sources with targets are collected
		Vector DSList = new Vector();
		// Data sources use the Targets attribute name from WLDBConnPoolDescriptor, with the same
		// filter as pools.
		e = domainTree.elements(WLDataSourceDescriptor.DATA_SOURCE);
		while( e.hasMoreElements() ){
			XMLTree dsTree = (XMLTree) e.nextElement();
			String targets = dsTree.getAttribute(WLDBConnPoolDescriptor.TARGETS);
			if( targets != null && !targets.trim().equals("") ){
				DSList.addElement( new WLDataSourceDescriptor(dsTree) );
			}
		}
		// The list set here is still appended to below, because txDSList refers to this same
		// Vector.
		desc.setTxDataSourceList(DSList); // creates DSList property
		
		// collects XA data sources into the same list
		Vector txDSList = DSList;
		// The tx data source list ends up holding plain data sources first and then TX data
		// sources, each in document order.
		e = domainTree.elements(WLDataSourceDescriptor.TX_DATA_SOURCE);
		while( e.hasMoreElements() ){
			XMLTree dsTree = (XMLTree) e.nextElement();
			String targets = dsTree.getAttribute(WLDBConnPoolDescriptor.TARGETS);
			if( targets != null && !targets.trim().equals("") ){
				txDSList.addElement( new WLDataSourceDescriptor(dsTree) );
			}
		}
		desc.setTxDataSourceList(txDSList); // creates DSList property
		
		// JMS JDBC stores are collected with no Targets filter.
		Vector jmsDSList = new Vector();
		e = domainTree.elements(WLDataSourceDescriptor.JMS_DB_STORE);
		while( e.hasMoreElements() ){
			XMLTree jmsStoreTree = (XMLTree) e.nextElement();
			jmsDSList.addElement( new WLDataSourceDescriptor(jmsStoreTree) );
		}
		desc.setJmsJDBCStoreList(jmsDSList);

		
		
		Enumeration e1 = domainTree.elements(JMS_SERVER);
		while( e1.hasMoreElements() ){
			XMLTree jmsServerTree = (XMLTree) e1.nextElement();
			// setJMSServerDesc is called once for each JMSServer element, in document order.
			desc.setJMSServerDesc( new WLJMSServerDescriptor(jmsServerTree) );
		}
		
		Enumeration enum1 = domainTree.elements(JMS_CONNECTION_FACTORY);

		// A single descriptor accumulates every connection factory element. Its result is set once
		// after the loop, even when there are no such elements.
		WLJMSConnectionFactoryDescriptor cf = new WLJMSConnectionFactoryDescriptor();						
		while( enum1.hasMoreElements() ){
			XMLTree cfTree = (XMLTree) enum1.nextElement();
			cf.addConnectionFactory(cfTree);				
		}
		desc.setJMSConnectionFactories(cf.getConnectionFactory());
		
		//Takes the listen port of the first server that defines one
		Enumeration e2 = domainTree.elements(SERVER);
		// If no Server has a ListenPort, setServerDesc is never called and the descriptor keeps
		// whatever server value it started with.
		while( e2.hasMoreElements() ){
			XMLTree serverTree = (XMLTree) e2.nextElement();
			String portValue = serverTree.getAttribute(LISTEN_PORT);
			if(portValue != null){
				WLServerConfigDescriptor serverDesc = new WLServerConfigDescriptor();
				serverDesc.setHTTPPort(portValue);
				desc.setServerDesc(serverDesc);
				
				break;
			}
		}
		
		// xmlTree is the same tree as domainTree. Both attributes are added without a null check,
		// so index i in the methods list and the parameters list always comes from the same
		// StartupClass element.
		Enumeration enumSt = xmlTree.elements(STARTUP_CLASS);
		Vector startupMethods = new Vector();
		Vector startupParameters = new Vector();
		while( enumSt.hasMoreElements() ){
			XMLTree startupTree = (XMLTree) enumSt.nextElement();
			String startupMethod = startupTree.getAttribute(STARTUP_METHOD);
			String startupParameter = startupTree.getAttribute(STARTUP_PARAMETER);
			
			startupMethods.add(startupMethod);
			startupParameters.add(startupParameter);
		}
		desc.setStartupMethods(startupMethods);
		desc.setStartupParameters(startupParameters);
		
		// This loop uses the same pairing rule as the startup loop, with the same attribute names.
		Enumeration enumSh = xmlTree.elements(SHUTDOWN_CLASS);
		Vector shutdownMethods = new Vector();
		Vector shutdownParameters = new Vector();
		while( enumSh.hasMoreElements() ){
			XMLTree shutdownTree = (XMLTree) enumSh.nextElement();
			String shutdownMethod = shutdownTree.getAttribute(SHUTDOWN_METHOD);
			String shutdownParameter = shutdownTree.getAttribute(SHUTDOWN_PARAMETER);
			
			shutdownMethods.add(shutdownMethod);
			shutdownParameters.add(shutdownParameter);
		}
		desc.setShutdownMethods(shutdownMethods);
		desc.setShutdownParameters(shutdownParameters);
		
		return desc;
	}
	public XMLTree constructXMLTree(Object object){
		return null;
	}
	
	@Override
	public String getSystemID(){
		return "system id"; 
	}
	@Override
	public String getPublicID(){
		 return "public id";
	}
	@Override
	public int getType(){
		return WLDomainConfigConverter.getStaticType();
	}
	public static int getStaticType(){
		// This -1 is both the converter's type and the type argument passed to XMLUtil.process in
		// readConfigValue.
		return -1;
	}
	
	
	/**
	 * A null result, for a non-Domain root, is returned unchanged; the caller in ConversionUtil
	 * casts it straight to WLDomainConfigDescriptor.
	 */
	public static Object readConfigValue(String somePath) throws JeusException {

		WLDomainConfigConverter converter = new WLDomainConfigConverter();

		try {
			InputStream in;

			in = new FileInputStream(new File(somePath));

			XMLUtil xmlUtil = new XMLUtil();
			XMLTree xmlTree = xmlUtil.process(in, false, getStaticType());

			// *** creates descriptor
			return converter.getUserObject(xmlTree);

		} catch (Exception e) {
			// Any failure, such as a missing file or a parse error, is wrapped with message key
			// _6106 and the path, with the cause kept.
			throw new JeusException(
					JeusMessage_Converter._6106, somePath, e);
		}

	}
}
