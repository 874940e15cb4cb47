/*
 * Reads one data source element from a WebLogic configuration tree and records which of three
 * kinds it is. JDBCDataSource and JDBCTxDataSource elements provide a name, a JNDI name and a pool
 * name, while a JMSJDBCStore element provides a name and a connection pool. Setters allow any
 * field, including the type, to be changed later.
 */
package jeus.tool.converter.weblogic.descriptor;

import jeus.tool.common.xml.XMLTree;

/**
 * This is a parser of data source information in weblogic jdbc descriptor file.
 * as value wrapper class
 */

public class WLDataSourceDescriptor {
	public static String DATA_SOURCE = "JDBCDataSource";
	public static String TX_DATA_SOURCE = "JDBCTxDataSource";
	public static String JNDI_NAME = "JNDIName";
	public static String NAME = "Name";
	public static String POOL_NAME = "PoolName";
	public static String JMS_DB_STORE = "JMSJDBCStore";
	public static String TARGETS = "Targets";
	public static String CONNECTION_POOL = "ConnectionPool";
	/**
	 * Codes stored in type, one for each element name checked by the constructor.
	 */
	public static int DATA_TYPE = 0;
	public static int TX_DATA_TYPE = 1;
	public static int JMS_DB_TYPE = 2;
	/**
	 * The default stays when the tree is null or unnamed, or when its name matches none of the
	 * three elements, so such input reads as a transactional data source with null fields.
	 */
	int type = TX_DATA_TYPE;
	String jndiName;
	String name;
	String poolName;
	String connectionPool;
	
	public WLDataSourceDescriptor(XMLTree dsTree){
		if(dsTree == null)
			return;
		if(dsTree.getName() == null)
			return;
			
		// The three checks compare the name against different strings, so at most one of them
		// runs.
		if(dsTree.getName().equals(DATA_SOURCE))
		{
			type = DATA_TYPE;
			name = dsTree.getAttribute(NAME);
			jndiName = dsTree.getAttribute(JNDI_NAME);
			poolName = dsTree.getAttribute(POOL_NAME);
		}
		if(dsTree.getName().equals(TX_DATA_SOURCE))
		{
			type = TX_DATA_TYPE;
			name = dsTree.getAttribute(NAME);
			jndiName = dsTree.getAttribute(JNDI_NAME);
			poolName = dsTree.getAttribute(POOL_NAME);
		}
		// For a JMS store, jndiName and poolName stay null, and only connectionPool holds the pool
		// reference.
		if(dsTree.getName().equals(JMS_DB_STORE))
		{
			type = JMS_DB_TYPE;
			name = dsTree.getAttribute(NAME);
			connectionPool = dsTree.getAttribute(CONNECTION_POOL);
		}
	}
	
	/**
	 * Any int is accepted; nothing here checks it against the three codes.
	 */
	public void setType(int value){
		type = value;
	}
	
	public int getType(){
		return type;
	}
	
	public void setJNDIName(String value){
		jndiName = value;
	}
	
	public String getJNDIName(){
		return jndiName;
	}
	
	public void setName(String value){
		name = value;
	}
	
	public String getName(){
		return name;
	}
	
	public void setPoolName(String value){
		poolName = value;
	}
	
	public String getPoolName(){
		return poolName;
	}
	
	public void setConnectionPool(String value){
		connectionPool = value;
	}
	
	public String getConnectionPool(){
		return connectionPool;
	}
}
