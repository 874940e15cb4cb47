/*
 * Converts the JMSQueue and JMSTopic children of a JMSServer element into JEUS
 * DestinationDescriptor objects and keeps the Store attribute as the data source name.
 * destDescriptor is static, so every instance adds to one list shared across instances, and
 * getTypeFromDestination searches that list by name without needing an instance.
 */
package jeus.tool.converter.weblogic.descriptor;

import java.util.ArrayList;
import java.util.Enumeration;

import jeus.descriptor.jms.DestinationDescriptor;
import jeus.tool.common.xml.XMLTree;

/**
 * This is a parser of jms server information in weblogic jms descriptor file.
 */
public class WLJMSServerDescriptor {
	public String JMS_SERVER = "JMSServer";
	public String JMS_QUEUE = "JMSQueue";
	public String JMS_TOPIC = "JMSTopic";
	public String JNDI_NAME = "JNDIName";
	public String NAME = "Name";
	public String STORE = "Store";
	
	/**
	 * Type codes set on each destination; QUEUE_INDEX is also the fallback of
	 * getTypeFromDestination.
	 */
	public final static int QUEUE_INDEX = 1;
	public final static int TOPIC_INDEX = 2;
	
	public static ArrayList destDescriptor = new ArrayList();
	
	String dataSourceName;
	
	/**
	 * A null tree leaves dataSourceName null and the shared list unchanged; otherwise queues are
	 * added before topics, each in element order.
	 */
	public WLJMSServerDescriptor(XMLTree jmsServerTree){
		if(jmsServerTree != null){
			dataSourceName = jmsServerTree.getAttribute(STORE);
			Enumeration destEnum = jmsServerTree.elements(JMS_QUEUE);
			while(destEnum.hasMoreElements()){
				XMLTree destTree = (XMLTree)destEnum.nextElement();
				DestinationDescriptor dc = new DestinationDescriptor();
				dc.setType(QUEUE_INDEX);
				dc.setName(destTree.getAttribute(NAME));
				dc.setJNDIName(destTree.getAttribute(JNDI_NAME));
				this.addDestination(dc);
			}
			
			destEnum = jmsServerTree.elements(JMS_TOPIC);
			while(destEnum.hasMoreElements()){
				XMLTree destTree = (XMLTree)destEnum.nextElement();
				DestinationDescriptor dc = new DestinationDescriptor();
				dc.setType(TOPIC_INDEX);
				dc.setName(destTree.getAttribute(NAME));
				dc.setJNDIName(destTree.getAttribute(JNDI_NAME));
				this.addDestination(dc);
			}
		}
	}
	
	/**
	 * Returns the type of the first destination whose name matches, so topic "T1" gives 2; a null
	 * name or an unknown name gives QUEUE_INDEX (1).
	 */
	public static int getTypeFromDestination(String name){
		if(name == null)
			return QUEUE_INDEX;
			
		for(int i=0;i<destDescriptor.size();i++){
			DestinationDescriptor dc = (DestinationDescriptor)destDescriptor.get(i);
			if(name.equals(dc.getName())){
				return dc.getType();
			}
		}
		return QUEUE_INDEX;
	}
	
	public void addDestination(DestinationDescriptor dc){
		destDescriptor.add(dc);
	}
	
	/**
	 * Returns the shared static list itself, holding the destinations of every instance built so
	 * far.
	 */
	public ArrayList getDestinations(){
		return destDescriptor;
	}
	
	public String getDataSourceName(){
		return dataSourceName;
	}
	
	public void setDataSourceName(String value){
		this.dataSourceName = value;
	}
}
