/*
 * Mutable holder for per-bean settings read from a WebLogic EJB descriptor: the EJB name, remote
 * and local JNDI names, the messaging destination and connection factory JNDI names, the
 * call-by-reference flag, and three reference lists. It does no parsing itself; other code fills
 * it through the setters.
 */
package jeus.tool.converter.weblogic.descriptor;

import java.util.Vector;

/**
 * This is a object running as storage place of
 * ejb bean information like JNDI name in weblogic ejb descriptor
 */
 
public class WLBeanDescriptor {
	private String ejbName;
	private String jndiName;
	private String localJndiName;
	private String destinationJndiName;
	private String connectionFacJndiName;
		
	private boolean callByReference = false;
	/**
	 * The lists start empty rather than null. Setters replace the whole Vector, and getters return
	 * the live Vector, so a caller can also add to it directly.
	 */
	private Vector ejbRefs = new Vector(0);
	private Vector resourceRefs = new Vector(0);
	private Vector resourceEnvRefs = new Vector(0);
		
	public WLBeanDescriptor(){
	}
		
	public String getEJBName(){return ejbName;}
	public String getJNDIName(){return jndiName;}
	public String getLocalJNDIName(){ return localJndiName;}
	public boolean getCallByReference(){return callByReference;}
	public String getDestinationJndiName(){return destinationJndiName;}
	public String getConnectionFacJndiName(){return connectionFacJndiName;}
	
	public void setEJBName(String val){ejbName=val;}
	public void setJNDIName(String val){jndiName=val;}
	public void setLocalJNDIName(String val){localJndiName=val;}
	/**
	 * Boolean.valueOf gives true only for "true" in any case; null, "yes" or "1" all give false.
	 */
	public void setCallByReference(String val){callByReference=Boolean.valueOf(val).booleanValue();}
	public void setDestinationJndiName(String val){destinationJndiName = val;}
	public void setConnectionFacJndiName(String val){connectionFacJndiName = val;}
	
	public Vector getEJBRefs(){return ejbRefs;}
	public void setEJBRefs(Vector v){ejbRefs = v;}
	public Vector getResourceRefs(){return resourceRefs;}
	public void setResourceRefs(Vector v){resourceRefs = v;}
	public Vector getResourceEnvRefs(){return resourceEnvRefs;}
	public void setResourceEnvRefs(Vector v){resourceEnvRefs = v;}
}
