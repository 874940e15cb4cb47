/*
 * Holds a server name and an HTTP port as strings, defaulting to an empty name and port 8088 until
 * the setters replace them.
 */
package jeus.tool.converter.weblogic.descriptor;

public class WLServerConfigDescriptor {

    String serverName;
    String httpPort;
	
	public WLServerConfigDescriptor() {
		serverName = "";
		httpPort = "8088";
	}
	public void setServerName(String val) {
	  serverName = val;
	}
	public String getServerName() {
	  return serverName;
	}
	public void setHTTPPort(String val) {
	  httpPort = val;
	}
	public String getHTTPPort() {
	  return httpPort;
	}
}
