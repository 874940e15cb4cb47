/*
 * Holds the top-level CMP RDBMS descriptor: its bean and relation lists and a version string that
 * defaults to 7.
 */
package jeus.tool.converter.weblogic.descriptor;

import java.util.Vector;

/**
 * This class represents weblogic CMP RDBMS Descriptor
 */
public class WLResourceDescriptor {

	String versionString;
	int version;
	Vector resourceBeans;
	Vector relations;	

	public WLResourceDescriptor() {
		versionString = "7";
		version = 7;
		resourceBeans = new Vector();
		relations = new Vector();
	}

  public void setRscBeans(Vector val) {
    resourceBeans = val;
  }
  public void setRelations(Vector val) {
	relations = val;
  }
  public Vector getRscBeans() {
    return resourceBeans;
  }
  public Vector getRelations() {
	return relations;
  }
  public void setVersionString(String val) {
    versionString = val;
  }
  public String getVersionString() {
  	return versionString;
  }  
  /**
   * Derives the version from versionString alone: any string containing the character 6, such as
   * 6.1, gives 6, and anything else, such as 7.0, gives 7. A null string throws
   * NullPointerException.
   */
  public int getVersion() {
  	if (versionString.indexOf("6")>=0) return 6;
    return 7;
  }
}
