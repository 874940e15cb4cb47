/*
 * Aggregate holding everything gathered from a WebLogic domain for conversion: the domain name,
 * one server descriptor, the application list, connection pools by name, data sources, JMS JDBC
 * stores, the JMS server and connection factories, and startup and shutdown methods with their
 * parameters. Setters replace whole collections, and getters return the live objects, so changes
 * made by a caller are seen by everyone. getPortNumber derives the HTTP port from the server
 * descriptor and falls back to a default.
 */
package jeus.tool.converter.weblogic.descriptor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a object running as storage place of
 * collection of information like ejb.xml, data source xml file.
 */
public class WLDomainConfigDescriptor {
	
	String domainName = "";
	WLServerConfigDescriptor oneServer=null;
	Vector applicationList = new Vector();
	/**
	 * Keyed by pool name; getPoolInfoWithName reads the values as WLDBConnPoolDescriptor.
	 */
	Hashtable dbConnPools = new Hashtable();
	Vector txDataSources = new Vector();
	Vector jmsJDBCStore = new Vector();
	WLJMSServerDescriptor jmsServer = null;
	Vector jmsconnectionFactories = new Vector();
	Vector startupMethods = new Vector();
	Vector startupParameters = new Vector();
	Vector shutdownMethods = new Vector();
	Vector shutdownParameters = new Vector();
	/**
	 * Static, so it counts constructions across all instances in the JVM and is never reset here.
	 */
	public static int count = 0;
	
	/**
 	* 	constructor
	*	use this constructor only
	*/
	public WLDomainConfigDescriptor(){
		count++;
	}
	
	public void setJMSServerDesc(WLJMSServerDescriptor desc){
		jmsServer = desc;
	}
	
	public WLJMSServerDescriptor getJMSServerDesc(){
		return jmsServer;
	}
	
	public void setJMSConnectionFactories(Vector v){
		jmsconnectionFactories = v;
	}
	
	public Vector getJMSConnectionFactories(){
		return jmsconnectionFactories;
	}
	
	public Vector getStartupMethods(){
		return startupMethods;
	}
	
	public void setStartupMethods(Vector v){
		startupMethods = v;
	}
	
	public Vector getStartupParameters(){
		return startupParameters;
	}
	
	public void setStartupParameters(Vector v){
		startupParameters = v;
	}
	
	public Vector getShutdownMethods(){
		return shutdownMethods;
	}
	
	public void setShutdownMethods(Vector v){
		shutdownMethods = v;
	}
	
	public Vector getShutdownParameters(){
		return shutdownParameters;
	}
	
	public void setShutdownParameters(Vector v){
		shutdownParameters = v;
	}
	
	public void setAppList(Vector val)	{
		applicationList = val;
	}
	
	public Vector getAppList()	{
		return applicationList;
	}

	public  void setConnPoolTable(Hashtable val) {
		dbConnPools = val;
	}
	
	public Hashtable getConnPoolTable() {
		return dbConnPools;
	}
	
	/**
	 * Returns null when the table has been set to null or when no pool has that name.
	 */
	public  WLDBConnPoolDescriptor getPoolInfoWithName(String name) {
		if(dbConnPools == null)
			return null;
		return (WLDBConnPoolDescriptor)dbConnPools.get(name);
	}
	
	public  void setTxDataSourceList(Vector val) {
		txDataSources = val;
	}
	
	public Vector getTxDataSourceList() {
		return txDataSources;
	}

	public void setJmsJDBCStoreList(Vector val){
		jmsJDBCStore = val;
	}
	
	public Vector getJmsJDBCStoreList(){
		return jmsJDBCStore;
	}
	
	public void setDomainName(String val)
	{
		domainName=val;
	}
	
	public String getDomainName()
	{
		return domainName;
	}

	
	public void setServerDesc(WLServerConfigDescriptor desc)
	{
		oneServer = desc;
	}
	
	public WLServerConfigDescriptor getServerDesc()
	{
		
		return oneServer;
	}
	
	
	/**
	 * Falls back to 8088 when there is no server or its HTTP port cannot be parsed as an int, for
	 * example "7001" gives 7001 while null, "" or "80a" give 8088, because Integer.parseInt throws
	 * NumberFormatException for each of them.
	 */
	public int getPortNumber()
	{
		if(oneServer == null)
			return 8088;
		String value = oneServer.getHTTPPort();
		int portValue = 8088;
		try{
			portValue = Integer.parseInt( value);
		}catch(NumberFormatException ne)
		{}
		return portValue;
	}
}
