// Stand-in for JEUS's web role mapping descriptor: role name -> Vector of principal names; a
// role added twice gets the new principals appended.
package jeus.servlet.deployment.descriptor;

import java.util.Hashtable;
import java.util.Vector;

public class RoleMappingDescriptor {
    private Hashtable roleMappings = new Hashtable();

    public void addRoleMapping(String role, Vector principals) {
        Vector known = (Vector) roleMappings.get(role);
        if (known == null) {
            roleMappings.put(role, new Vector(principals));
            return;
        }
        for (int i = 0; i < principals.size(); i++)
            if (!known.contains(principals.get(i)))
                known.add(principals.get(i));
    }

    public Hashtable getRoleMappings() {
        return roleMappings;
    }
}
