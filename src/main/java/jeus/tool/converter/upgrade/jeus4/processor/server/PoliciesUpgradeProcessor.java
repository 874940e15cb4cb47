/*
 * Converts a file-realm XML tree into a JAXB policies document at version 6.0. A first pass over
 * users and a second over groups fill roleToPrincipals, which maps each role name to the user and
 * group names that hold it. A third pass over role elements reads that map, so the passes must run
 * in this order. A role permission appears only for roles that a role element declares and that
 * some user or group holds. Resource permissions start with a fixed system grant and add one entry
 * per acl element.
 */
package jeus.tool.converter.upgrade.jeus4.processor.server;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBException;

import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.upgrade.jeus4.processor.AbstractXmlProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.xml.binding.jeusDD.GroupType;
import jeus.xml.binding.jeusDD.GroupsType;
import jeus.xml.binding.jeusDD.PoliciesType;
import jeus.xml.binding.jeusDD.PolicyType;
import jeus.xml.binding.jeusDD.ResourcePermissionType;
import jeus.xml.binding.jeusDD.ResourcePermissionsType;
import jeus.xml.binding.jeusDD.RolePermissionType;
import jeus.xml.binding.jeusDD.RolePermissionsType;

public class PoliciesUpgradeProcessor extends AbstractXmlProcessor {
	File xmlFile = null;
	/**
	 * This field is never read or written.
	 */
	Hashtable groupToRoles = new Hashtable();
	/**
	 * Maps a role name to its principal names; the user and group passes write it and the role
	 * pass reads it, and contains checks keep duplicates out of each list.
	 */
	Hashtable<String, Vector<String>> roleToPrincipals = new Hashtable();

	public boolean process(String srcPath, String targetPath, String overwrite) {
		ReportManager.log(ReportLevel.INFO, "processing the [ " + srcPath + " ] xml file for policies.xml ...");
		return super.process(srcPath, targetPath, overwrite);
	}

	public Object[] constructJAXBObject(XMLTree xmlTree) throws JAXBException {
		// Any root other than file-realm logs a warning and returns null.
		if (!xmlTree.getName().equals("file-realm")) {
			ReportManager.log(ReportLevel.WARNING, "failed to find the file-realm element");
			return null;
		}

		PoliciesType pols = objFactory.createPoliciesType();
		pols.setVersion("6.0");
		PolicyType polObject = objFactory.createPolicyType();
		pols.setPolicy(polObject);

		RolePermissionsType rolePermsType = objFactory.createRolePermissionsType();
		polObject.setRolePermissions(rolePermsType);
		List<RolePermissionType> rolePermList = rolePermsType.getRolePermission();
		
		// Each user name is added once under every role-name it lists, and a user with no
		// role-name adds nothing. For example, users a and b both listing admin give admin mapped
		// to [a, b].
		Vector userTrees = xmlTree.getElements("user");
		if(userTrees.size() > 0) {
			for (int userIndex = 0; userIndex < userTrees.size(); userIndex++) {
				XMLTree userTree = (XMLTree) userTrees.get(userIndex);
				String username = XMLUtil.getSubtreeValue(userTree, "user-name");
				String[] rolenames = XMLUtil.getSubtreeValues(userTree, "role-name");
				if(rolenames != null) {
					for (int i = 0; i < rolenames.length; i++) {
						String rolename = rolenames[i];
						Vector<String> principals = roleToPrincipals.get(rolename);
						if (principals == null)
							principals = new Vector();
						if (!principals.contains(username))
							principals.add(username);
						roleToPrincipals.put(rolename, principals);
					}
				}
			}
		}
		
		// Group names go into the same map as user names, so a role's list mixes both, with users
		// first because their pass runs earlier.
		Vector groupTrees = xmlTree.getElements("group");
		if(groupTrees.size() > 0) {
			GroupsType groupsType = objFactory.createGroupsType();
			List<GroupType> groups = groupsType.getGroup();
			for (Object groupElement : groupTrees) {
				XMLTree groupTree = (XMLTree) groupElement;
				String groupname = XMLUtil.getSubtreeValue(groupTree, "group-name");
				GroupType group = objFactory.createGroupType();
				group.setName(groupname);
				groups.add(group);

				String[] rolenames = XMLUtil.getSubtreeValues(groupTree, "role-name");
				if(rolenames != null) {
					for (String rolename : rolenames) {
						Vector<String> principals = roleToPrincipals.get(rolename);
						if (principals == null)
							principals = new Vector();
						if (!principals.contains(groupname))
							principals.add(groupname);
						roleToPrincipals.put(rolename, principals);
					}
				}
			}
		}

		// A permission is emitted only when the earlier passes gave the role principals, so a
		// declared role with no holders produces nothing, and neither does a role held but never
		// declared.
		Vector roleTrees = xmlTree.getElements("role");
		if(roleTrees.size() > 0) {
			for (int i = 0; i < roleTrees.size(); i++) {
				XMLTree roleTree = (XMLTree) roleTrees.get(i);
				String rolename = XMLUtil.getSubtreeValue(roleTree, "role-name");
				XMLUtil.getSubtreeValue(roleTree, "description");
				Vector principals = roleToPrincipals.get(rolename);
				if (principals != null) {
					RolePermissionType roleperm = objFactory.createRolePermissionType();
					roleperm.setRole(rolename);
					roleperm.getPrincipal().addAll(principals);
					rolePermList.add(roleperm);
					roleToPrincipals.put(rolename, principals);
				}
			}
		}

		// The default context always starts with a grant of all actions on jeus.* to role system
		// through the ResourcePermission class.
		ResourcePermissionsType resPermsType = objFactory.createResourcePermissionsType();
		resPermsType.setContextId("default");
		ResourcePermissionType resourcePermission = objFactory.createResourcePermissionType();
		resourcePermission.getRole().add("system");
		resourcePermission.setResource("jeus.*");
		resourcePermission.setActions("*");
		resourcePermission.setClassname("jeus.security.resource.ResourcePermission");
		List<ResourcePermissionType> resPermList = resPermsType.getResourcePermission();
		resPermList.add(resourcePermission);

		// Each acl adds a permission to the same default context, with its resource, its action
		// and every role-name listed; no class name is set on these entries.
		Vector aclTrees = xmlTree.getElements("acl");
		if(aclTrees.size() > 0) {
			for (Object aclElement : aclTrees) {
				XMLTree aclTree = (XMLTree) aclElement;
				String resourcname = XMLUtil.getSubtreeValue(aclTree, "resource-name");
				String resourceaction = XMLUtil.getSubtreeValue(aclTree, "resource-action");
				ResourcePermissionType resPerm = objFactory.createResourcePermissionType();
				resPerm.setResource(resourcname);
				resPerm.setActions(resourceaction);

				List<String> roleList = resPerm.getRole();
				String[] rolenames = XMLUtil.getSubtreeValues(aclTree, "role-name");
				if(rolenames != null) {
					for (String rolename : rolenames) {
						roleList.add(rolename);
					}
				}
				resPermList.add(resPerm);
			}
		}
		polObject.getResourcePermissions().add(resPermsType);
		return new Object[] { objFactory.createPolicies(pols) };
	}

	protected boolean isValidSourceName(String srcPath) {
		// A source path may name either file-realm or policies, while the target path must name
		// policies.
		return srcPath.contains("file-realm") || srcPath.contains("policies");
	}

	protected boolean isValidTargetName(String targetPath) {
		return targetPath.contains("policies");
	}

	public String getIdentifyedName() {
		return "policies.xml";
	}
	
	@Override
	public String getSystemID() {
		return WIOParameters.getSystemID(7);
	}

	@Override
	public String getPublicID() {
		return WIOParameters.getPublicID(7);
	}

	@Override
	public int getType() {
		// The same code 7 is passed to WIOParameters for the system and public IDs above.
		return 7;
	}
}
