/*
 * Copies the attributes of one JDBCConnectionPool element into plain strings: name, URL, driver,
 * properties, and initial and maximum capacity. The capacities are kept as raw strings and are not
 * parsed. Any other element name, or a null or unnamed tree, leaves every field null. Setters let
 * the caller override each value after construction.
 */
package jeus.tool.converter.weblogic.descriptor;

import jeus.tool.common.xml.XMLTree;

/**
 * This is a object running as storage place of
 * jdbc connection pool information in weblogic domain descriptor file.
 */
 
public class WLDBConnPoolDescriptor {
	/**
	 * Element name and attribute keys looked up in the pool element.
	 */
	public static String JDBC_CONNECTION_POOL = "JDBCConnectionPool";
	public static String TARGETS = "Targets";
	public static String DRIVER_NAME = "DriverName";
	public static String URL_STRING = "URL";
	public static String NAME = "Name";
	public static String INITIAL_CAPACITY = "InitialCapacity";
	public static String MAX_CAPACITY = "MaxCapacity";
	public static String PROPERTY_STRING = "Properties";
	
	String driverName;
	String urlString;
	String name;
	/**
	 * min holds InitialCapacity and max holds MaxCapacity exactly as written, for example "5" and
	 * "20", or null when the attribute is missing.
	 */
	String min;
	String max;
	String propertyString;
	
	/**
	 * Only an element named exactly "JDBCConnectionPool" is read; the comparison is
	 * case-sensitive.
	 */
	public WLDBConnPoolDescriptor(XMLTree poolTree){
		if(poolTree == null)
			return;
		if(poolTree.getName() == null)
			return;
			
		if(poolTree.getName().equals(JDBC_CONNECTION_POOL)){
			name = poolTree.getAttribute(NAME);
			urlString = poolTree.getAttribute(URL_STRING);
			driverName = poolTree.getAttribute(DRIVER_NAME);
			propertyString = poolTree.getAttribute(PROPERTY_STRING);
			min = poolTree.getAttribute(INITIAL_CAPACITY);
			max = poolTree.getAttribute(MAX_CAPACITY);
		}
	}
	
	public String getDriverName(){
		return driverName;
	}
	
	public void setDriverName(String value){
		driverName = value;
	}
	
	public String getURLString(){
		return urlString;
	}
	
	public void setURLString(String value){
		urlString = value;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String value){
		this.name = value;
	}
	
	public String getMin(){
		return min;
	}
	
	public void setMin(String value){
		min = value;
	}
	
	public String getMax(){
		return max;
	}
	
	public void setMax(String value){
		max = value;
	}
	
	public String getPropertyString(){
		return propertyString;
	}
	
	public void setPropertyString(String value){
		propertyString = value;
	}
	
}
