// Stand-in for JEUS's EJB relationship descriptor: one relationship role with its table and the
// foreign-key columns paired by index with the fields they map.
package jeus.descriptor.ejb;

import java.util.Vector;

public class EJBRelationshipDescriptor {
    public Vector fkeyMapColNames = new Vector();
    public Vector fkeyMapFieldNames = new Vector();

    private String relationName;
    private String relationTableName;
    private String relationshipRoleName;

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setRelationTableName(String relationTableName) {
        this.relationTableName = relationTableName;
    }

    public void setRelationshipRoleName(String relationshipRoleName) {
        this.relationshipRoleName = relationshipRoleName;
    }
}
