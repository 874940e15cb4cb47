/*
 * Holds the reference mappings of a web module: resource, resource-environment and EJB references
 * in three Hashtables, plus an optional role mapping.
 */
package jeus.tool.converter.weblogic.descriptor;

import java.util.Hashtable;

import jeus.servlet.deployment.descriptor.RoleMappingDescriptor;

public class WLWEBDescriptor {

    Hashtable resRefs;
    Hashtable resEnvRefs;
	Hashtable ejbRefs;
	RoleMappingDescriptor roleMapping;

	public WLWEBDescriptor() {
		resRefs = new Hashtable();
		resEnvRefs = new Hashtable();
		ejbRefs = new Hashtable();
		// The role mapping stays null until setRoleMapping is called, so getRoleMapping can return
		// null while the three tables start empty.
		roleMapping = null;
	}
    public void setEJBRefs(Hashtable refs) {
      ejbRefs = refs;
    }
    public void setResourceRefs(Hashtable refs) {
      resRefs = refs;
    }
    public void setResourceEnvRefs(Hashtable refs) {
      resEnvRefs = refs;
    }
	public Hashtable getEJBRefs() {
	  return ejbRefs;
	}
    public Hashtable getResourceRefs() {
      return resRefs;
    }
    public Hashtable getResourceEnvRefs() {
      return resEnvRefs;
    }
	public void setRoleMapping(RoleMappingDescriptor rm) {
	  roleMapping = rm;
	}
	public RoleMappingDescriptor getRoleMapping() {
	  return roleMapping;
	}
}
