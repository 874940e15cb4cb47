/*
 * Holds one method signature read from a descriptor: a name plus an ordered list of parameter type
 * names, which getFullMethodName joins into one string.
 */
package jeus.tool.converter.weblogic.descriptor;

import java.util.Vector;

public class WLMethod {

	/**
	 * <method> part
	 */
	String methodName;
	//<method>
	Vector methodParams = new Vector();
	//<method>
	//    <method-param>int</method-param>
	//    <method-param>java.lang.String</method-param>
	//	  <method-param>java.lang.String</method-param>
	//</method>
	
	public WLMethod() {}
  public String getMethodName() {
    return methodName;
  }
  public Vector getMethodParams() {
    return methodParams;
  }
  public void setMethodName(String val) {
    methodName = val;
  }
  public void setMethodParams(Vector val) {
    methodParams = val;
  }
  /**
   * Builds name(type,type) with commas only between parameters; name findByName with params int
   * and java.lang.String gives findByName(int,java.lang.String), and an empty list gives
   * findByName(). Every param must be a String for the cast.
   */
  public String getFullMethodName() {
	StringBuffer method = new StringBuffer(methodName);
	method.append("(");
	for (int j=0; j<methodParams.size() ; j++) {
	  if (j != 0) {
	  	method.append(",");
	  }
	  method.append((String)methodParams.get(j));
	}
	method.append(")");
	return method.toString();
  }
}
