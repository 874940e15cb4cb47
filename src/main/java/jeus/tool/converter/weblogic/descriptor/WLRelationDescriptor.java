/*
 * Holds one relation, with its name, its table and a list of WLRelationRoleDescriptor roles, and
 * turns it into EJBRelationshipDescriptor objects.
 */
package jeus.tool.converter.weblogic.descriptor;

import java.util.Enumeration;
import java.util.Vector;

import jeus.descriptor.ejb.EJBRelationshipDescriptor;

public class WLRelationDescriptor {

	String relationName;
	String tableName;
	Vector relationRoles;
  
	public WLRelationDescriptor() {
		relationRoles = new Vector();
	}
	public void setRelationName(String val) {
	  relationName = val;
	}
	public String getRelationName() {
	  return relationName;
	}
  public void setTableName(String val) {
    tableName = val;
  }
  public String getTableName() {
    return tableName;
  }	
	public void setRelationRoles(Vector val) {
	  relationRoles = val;
	}
	public Vector getRelationRoles() {
	  return relationRoles;
	}
	
	/**
	 * Converts each role in list order and stamps every result with this relation's name and
	 * table, so two roles give two descriptors sharing both values. An empty role list gives an
	 * empty Vector, and any element that is not a WLRelationRoleDescriptor fails the cast.
	 */
	public Vector getJeusRelation() {
		Vector _relationList = new Vector();
		Enumeration _enum = relationRoles.elements();
		while(_enum.hasMoreElements()) {
			WLRelationRoleDescriptor _desc = (WLRelationRoleDescriptor)_enum.nextElement();
			EJBRelationshipDescriptor _jeusRelation = _desc.getJeusRelationRole();
			_jeusRelation.setRelationName(relationName);
			_jeusRelation.setRelationTableName(tableName);			
			_relationList.add(_jeusRelation);
		}
		return _relationList;
	}
}
