/*
 * Holds the CMP RDBMS mapping of one bean: its name, data source, table, field maps and queries,
 * with both lists starting as empty Vectors.
 */
package jeus.tool.converter.weblogic.descriptor;

import java.util.Vector;

/**
 * This class represents weblogic CMP RDBMS Descriptor
 */
public class WLResourceBeanDescriptor {

	String ejbName;
  String dataSourceName;
  String tableName;
  /**
   * Field maps and queries are raw Vectors, so callers cast elements on read; the setters replace
   * the list itself rather than copying into it.
   */
  Vector fieldMaps;
  Vector querys;
  
  public WLResourceBeanDescriptor() {
	fieldMaps = new Vector();
	querys = new Vector();
  }
  public void setEJBName(String val) {
    ejbName = val;
  }
  public String getEJBName() {
    return ejbName;
  }
  public void setDataSourceName(String val) {
    dataSourceName = val;
  }
  public String getDataSourceName() {
    return dataSourceName;
  }
  public void setTableName(String val) {
    tableName = val;
  }
  public String getTableName() {
    return tableName;
  }
  public void setFieldMaps(Vector val) {
    fieldMaps = val;
  }
  public Vector getFieldMaps() {
  	return fieldMaps;
  }
  public void setQuerys(Vector val) {
	querys = val;
  }
  public Vector getQuerys() {
	return querys;
  }
}
