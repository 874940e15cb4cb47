package jeus.tool.converter.weblogic.descriptor;

/**
 * This is a object running as storage place of
 * db column map information in weblogic cmp descriptor file
 */
public class ColumnMap {
	private String frKey;
	private String key;

	/**
	 * Fields stay null until set.
	 */
	public ColumnMap(){
	}
	public String getForeignKey(){ return frKey; }
	public String getKey(){ return key; }
	
	public void setForeignKey(String val){ frKey=val; }
	public void setKey(String val){ key=val; }
}
