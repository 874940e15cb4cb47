package jeus.tool.converter.weblogic.descriptor;

/**
 * This is a object running as storage place of
 * db table field map information in weblogic cmp descriptor file.
 */
 
 public class FieldMap {
	/**
	 * Holds one CMP field to column mapping; every field starts null.
	 */
	public String cmpField;
	public String dbmsColumn;
	public String dbmsColumnType;
	
	public FieldMap(){ super();}
	
	public void setCMPField(String val){ cmpField = val; }
	public void setDBMSColumn(String val){ dbmsColumn = val; }
	public void setDBMSColumnType(String val){ dbmsColumnType = val; }
	
	public String getCMPField(){ return cmpField; }
	public String getDBMSColumn(){ return dbmsColumn; }
	public String getDBMSColumnType(){ return dbmsColumnType; }
}
