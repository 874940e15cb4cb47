/*
 * Holds one relation role, with its name and a list of ColumnMap entries, and builds the matching
 * EJBRelationshipDescriptor from them.
 */
package jeus.tool.converter.weblogic.descriptor;

import java.util.Enumeration;
import java.util.Vector;

import jeus.descriptor.ejb.EJBRelationshipDescriptor;

public class WLRelationRoleDescriptor {

	String roleName;
	Vector colMaps;
  
	public WLRelationRoleDescriptor() {
		colMaps = new Vector();
	}
	public void setRoleName(String val) {
	  roleName = val;
	}
	public String getRoleName() {
	  return roleName;
	}
	public void setColMaps(Vector val) {
	  colMaps = val;
	}
	public Vector getColMaps() {
	  return colMaps;
	}
	
	public EJBRelationshipDescriptor getJeusRelationRole() {
		EJBRelationshipDescriptor _desc = new EJBRelationshipDescriptor();
		_desc.setRelationshipRoleName(roleName);
		
			// Adds each ColumnMap's foreign key and key at the same position in fkeyMapColNames
			// and fkeyMapFieldNames, so the two lists stay paired by index.
			Enumeration _enum = colMaps.elements();
			while (_enum.hasMoreElements()) {
			  ColumnMap _colmap = (ColumnMap)_enum.nextElement();
			  _desc.fkeyMapColNames.add(_colmap.getForeignKey());
			  _desc.fkeyMapFieldNames.add(_colmap.getKey());			
			}		

		return _desc;
	}
}
