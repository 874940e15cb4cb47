/*
 * Turns JMSConnectionFactory elements into JEUS ConnectionFactoryDescriptor objects, one for each
 * addConnectionFactory call, stored in call order.
 */
package jeus.tool.converter.weblogic.descriptor;

import java.util.Vector;

import jeus.descriptor.jms.ConnectionFactoryDescriptor;
import jeus.tool.common.xml.XMLTree;

/**
 * This is a parser of connection factory information in weblogic jms descriptor file.
 */
 
public class WLJMSConnectionFactoryDescriptor {
	public String JMS_CONNECTION_FACTORY = "JMSConnectionFactory";
	public String JNDI_NAME = "JNDIName";
	public String NAME = "Name";
	
	Vector connectionFactories = new Vector();
	
	/**
	 * A null tree is ignored; the element name is not checked, and repeated calls with the same
	 * element add duplicates.
	 */
	public void addConnectionFactory(XMLTree jmsConnectionFactoryTree){
		if(jmsConnectionFactoryTree == null)
			return;
		ConnectionFactoryDescriptor dc = new ConnectionFactoryDescriptor();
		dc.setName(jmsConnectionFactoryTree.getAttribute(NAME));
		dc.setJNDIName(jmsConnectionFactoryTree.getAttribute(JNDI_NAME));
		connectionFactories.add(dc);
	}
	
	public Vector getConnectionFactory(){
		return connectionFactories;
	}
}
