package jeus.tool.converter.weblogic.descriptor;

import java.util.Vector;

/**
 * This is a wrapper class for weblogic jar config descriptor information 
 * as value wrapper class
 */

public class WLJarDescriptor {
	
	/**
	 * Starts empty; setBeans stores the given Vector itself.
	 */
	Vector beans = new Vector();
	
	public void setBeans(Vector val) {
		beans=val;
	}
	
	public Vector getBeans() {
		return beans;
	}
}
