/*
 * Pairs a WLMethod with the query text bound to it; both fields stay null until set.
 */
package jeus.tool.converter.weblogic.descriptor;

public class WLQuery {

  WLMethod method;
  String wlQuery;

  public WLQuery() {}
  public WLMethod getMethod() {
    return method;
  }
  public String getQuery() {
    return wlQuery;
  }
  public void setMethod(WLMethod val) {
    method = val;
  }
  public void setQuery(String val) {
    wlQuery = val;
  }
}
