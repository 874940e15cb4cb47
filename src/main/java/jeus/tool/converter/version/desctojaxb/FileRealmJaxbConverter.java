/*
 * Converts a parsed file-realm XML tree into two JAXB objects, an accounts object with users and
 * groups and a policies object with role and resource permissions, and returns them together in a
 * Vector. constructJAXBObject walks the user, group, role and acl elements in that order. The user
 * and group passes fill the roleToPrincipals map, and the role pass then reads it, so the account
 * passes must come first. Each user password is decoded with the realm's cipher algorithm, using
 * keys under JEUS4_HOME/config/security, and then re-encrypted with keys under the local virtual
 * name's security directory in JEUS_CONFIG_HOME. The other conversion methods return null.
 */
package jeus.tool.converter.version.desctojaxb;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBException;

import jeus.security.base.DecryptionException;
import jeus.security.base.EncryptionException;
import jeus.security.util.Base64Coder;
import jeus.security.util.EncryptionUtil;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.version.XMLVersionConverter;
import jeus.util.VirtualDNS;
import jeus.util.properties.JeusPropertyValues;
import jeus.xml.binding.jeusDD.AccountsType;
import jeus.xml.binding.jeusDD.GroupType;
import jeus.xml.binding.jeusDD.GroupsType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.PoliciesType;
import jeus.xml.binding.jeusDD.PolicyType;
import jeus.xml.binding.jeusDD.ResourcePermissionType;
import jeus.xml.binding.jeusDD.ResourcePermissionsType;
import jeus.xml.binding.jeusDD.RolePermissionType;
import jeus.xml.binding.jeusDD.RolePermissionsType;
import jeus.xml.binding.jeusDD.UserType;
import jeus.xml.binding.jeusDD.UsersType;

public class FileRealmJaxbConverter extends XMLConverter {
    /**
     * These are the element names read from the tree; FILE_REALM is compared exactly against the
     * root name.
     */
    public static final String FILE_REALM = "file-realm";
    public static final String ROLE = "role";
    public static final String ACL = "acl";
    public static final String USER = "user";
    public static final String GROUP = "group";
    public static final String ROLE_NAME = "role-name";
    public static final String DESCRIPTION = "description";
    public static final String GROUP_NAME = "group-name";
    public static final String USER_NAME = "user-name";
    public static final String PASSWORD = "password";

    public static final String RESOURCE_TYPE = "resource-type";
    public static final String RESOURCE_NAME = "resource-name";
    public static final String RESOURCE_ACTION = "resource-action";

    File xmlFile = null;

    /**
     * The same type number is passed to WIOParameters here and in getPublicID, and getType returns
     * it, so all three describe one descriptor kind.
     */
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
        return 7;
    }

    Hashtable groupToRoles = new Hashtable();
    /**
     * Maps each role name to a Vector of the user and group names that list it, with no name
     * repeated. It belongs to the instance and is never reset, so entries from one
     * constructJAXBObject call carry into the next call on the same object.
     */
    Hashtable roleToPrincipals = new Hashtable();

    @Override
    public Object constructJAXBObject(XMLTree xmlTree) throws JAXBException {
        // Receives exactly two entries at the end: the accounts at index 0 and the policies at
        // index 1.
        Vector twoObject = new Vector();
        // Any other root returns null before the role map is touched.
        if (!xmlTree.getName().equals(FILE_REALM))
            return null;

        ObjectFactory subFactory = new ObjectFactory();
        ObjectFactory polFactory = new ObjectFactory();

        // accounts
        AccountsType subs = subFactory.createAccountsType();

        // With no user elements, no users object is set on the accounts.
        Vector userTrees = xmlTree.getElements(USER);
        if (userTrees.size() > 0) {
            UsersType usersType = subFactory.createUsersType();
            subs.setUsers(usersType);

            List<UserType> users = usersType.getUser();
            // userType
            for (int i = 0; i < userTrees.size(); i++) {
                // Read from the file-realm root, so every user in the file shares its cipher algorithm
                // (base64 when the element is absent). It is read again for each user, so a fallback to
                // plain below stays with that user's password.
                String cipherAlgorithm = XMLUtil.getSubtreeValueDefault(xmlTree, "cipher-algorithm", "base64");
                // in file-realm
                try {
                    XMLTree userTree = (XMLTree) userTrees.get(i);

                    String username = XMLUtil.getSubtreeValue(userTree, USER_NAME);
                    String password = XMLUtil.getSubtreeValue(userTree, PASSWORD);

                    UserType user = subFactory.createUserType();
                    user.setName(username);

                    String finalPassword = password;
                    // cipherAlgorithm is null only if getSubtreeValueDefault yields null. In that
                    // case the stored text is kept as it is and tagged {base64} without decoding.
                    if (cipherAlgorithm != null) {
                        // The comparison ignores case but keeps the file's spelling. A value of
                        // BASE64 is decoded here and later written as {BASE64} followed by the
                        // newly encrypted value.
                        if (cipherAlgorithm.equalsIgnoreCase("base64")) {
                            finalPassword = Base64Coder.decode(password);
                        } else if (cipherAlgorithm.equalsIgnoreCase("3des") || cipherAlgorithm.equalsIgnoreCase("DESede")) {
                            // The old key directory must be in place before decryption: init is
                            // called the first time, and setSecretKeyDir is used once
                            // EncryptionUtil already exists.
                            if (EncryptionUtil.isCreated()) {
                                // XMLVersionConverter.JEUS4_HOME/config/security
                                EncryptionUtil.setSecretKeyDir(
                                        XMLVersionConverter.JEUS4_HOME + JeusMainJaxbConverter.FS
                                                + "config" + JeusMainJaxbConverter.FS
                                                + "security");
                            } else {
                                EncryptionUtil.init(
                                        XMLVersionConverter.JEUS4_HOME + JeusMainJaxbConverter.FS
                                                + "config" + JeusMainJaxbConverter.FS
                                                + "security");
                            }
                            // Both accepted spellings are normalized here, so a file saying 3des
                            // produces a {DESede} prefix.
                            cipherAlgorithm = "DESede";
                            finalPassword = EncryptionUtil.decryptPassword(cipherAlgorithm, password);
                            // A null result from decryption falls back to storing the stored value
                            // as plain text, re-encrypted with the default algorithm.
                            if (finalPassword == null) {
                                cipherAlgorithm = "plain";
                                finalPassword = password;
                            }
                        }

                        // Runs after any decryption, so DESede decryption reads the old keys and
                        // encryption writes with the new ones. Moving it above the decrypt step
                        // would make decryption read the new directory.
                        EncryptionUtil.setSecretKeyDir(JeusPropertyValues.JEUS_CONFIG_HOME + JeusPropertyValues.fs + VirtualDNS.LOCAL_VIRTUALNAME + JeusPropertyValues.fs + "security");
                        // To encryptPassword with the right algorithm 
                        if (cipherAlgorithm.equals("plain")) {
                            user.setPassword(EncryptionUtil.encryptPassword(null, finalPassword));
                        } else {
                            user.setPassword("{" + cipherAlgorithm + "}" + EncryptionUtil.encryptPasswordForConverter(cipherAlgorithm, finalPassword, JeusPropertyValues.JEUS_CONFIG_HOME + JeusPropertyValues.fs + VirtualDNS.LOCAL_VIRTUALNAME + JeusPropertyValues.fs + "security"));
                        }
                    } else {
                        user.setPassword("{base64}" + finalPassword);
                    }

                    // add User
                    users.add(user);

                    // in user
                    String[] groupnames = XMLUtil.getSubtreeValues(userTree, GROUP_NAME);
                    // Group names on a user are copied as given and are not checked against the
                    // group elements.
                    if (groupnames != null) {
                        List groupList = user.getGroup();
                        for (int j = 0; j < groupnames.length; j++) {
                            groupList.add(groupnames[j]);
                        }
                    }

                    // in user
                    String[] rolenames = XMLUtil.getSubtreeValues(userTree, ROLE_NAME);
                    if (rolenames != null) {
                        for (int j = 0; j < rolenames.length; j++) {
                            // A user listing the same role twice is added once. The put stores the
                            // same Vector again when the role was already present.
                            Vector principals = (Vector) roleToPrincipals.get(rolenames[j]);
                            if (principals == null) {
                                principals = new Vector();
                            }
                            if (!principals.contains(username))
                                principals.add(username);
                            roleToPrincipals.put(rolenames[j], principals);
                        }
                    }
                } catch (DecryptionException e) {
                    // A failure stops the whole conversion at this user, keeping only the message.
                    // The users already built are not returned.
                    throw new JAXBException(e.getMessage());
                } catch (EncryptionException e) {
                    throw new JAXBException(e.getMessage());
                }
            }
        }//if

        // Groups run after users, so in each role's list the user names come before the group
        // names. A group with a user's name is not added a second time.
        Vector groupTrees = xmlTree.getElements(GROUP);
        if (groupTrees.size() > 0) {
            //grouptype
            GroupsType groupsType = subFactory.createGroupsType();
            subs.setGroups(groupsType);

            List<GroupType> groups = groupsType.getGroup();

            // group
            for (int i = 0; i < groupTrees.size(); i++) {

                // in file-realm
                XMLTree groupTree = (XMLTree) groupTrees.get(i);

                String groupname = XMLUtil.getSubtreeValue(groupTree, GROUP_NAME);

                // groupType
                GroupType group = subFactory.createGroupType();
                group.setName(groupname);
                groups.add(group);

                // in group
                String[] rolenames = XMLUtil.getSubtreeValues(groupTree, ROLE_NAME);
                if (rolenames != null) {
                    for (int j = 0; j < rolenames.length; j++) {
                        // This uses the same merge as for users, so one role can collect both user
                        // and group principals.
                        Vector principals = (Vector) roleToPrincipals.get(rolenames[j]);
                        if (principals == null) {
                            principals = new Vector();
                        }
                        if (!principals.contains(groupname))
                            principals.add(groupname);
                        roleToPrincipals.put(rolenames[j], principals);
                    }
                }
            }
        }//if

        // policies tree
        PoliciesType pols = polFactory.createPoliciesType();
        // The policy and its role-permission list are created even when there are no role
        // elements, which leaves an empty list.
        PolicyType polObject = polFactory.createPolicyType();
        pols.setPolicy(polObject);
        RolePermissionsType rolePermsType = polFactory.createRolePermissionsType();
        polObject.setRolePermissions(rolePermsType);
        List rolePermList = rolePermsType.getRolePermission();

        Vector roleTrees = xmlTree.getElements(ROLE);
        if (roleTrees.size() > 0) {
            for (int i = 0; i < roleTrees.size(); i++) {
                XMLTree roleTree = (XMLTree) roleTrees.get(i);

                String rolename = XMLUtil.getSubtreeValue(roleTree, ROLE_NAME);
                XMLUtil.getSubtreeValue(roleTree, DESCRIPTION);

                // only roles that have principals get a role permission
                Vector principals = (Vector) roleToPrincipals.get(rolename);
                // A role named by users or groups but lacking a role element gets no permission. A
                // role element that no user or group references is dropped as well.
                if (principals != null) {
                    RolePermissionType roleperm = polFactory.createRolePermissionType();
                    roleperm.setRole(rolename);

                    roleperm.getPrincipal().addAll(principals);
                    rolePermList.add(roleperm);
                }
            }
        }

        // Every result carries this fixed permission for the system role on jeus.* with all
        // actions. It goes into the default context ahead of any acl entries.
        ResourcePermissionsType resPermsType = polFactory.createResourcePermissionsType();
        resPermsType.setContextId("default");
        ResourcePermissionType resourcePermission = polFactory.createResourcePermissionType();
        resourcePermission.getRole().add("system");
        resourcePermission.setResource("jeus.*");
        resourcePermission.setActions("*");
        resourcePermission.setClassname("jeus.security.resource.ResourcePermission");
        List resPermList = resPermsType.getResourcePermission();
        resPermList.add(resourcePermission);

        Vector aclTrees = xmlTree.getElements(ACL);
        if (aclTrees.size() > 0) {
            // Each acl becomes one resource permission with resource and actions but no class
            // name. An acl without role names gets an empty role list.
            for (int i = 0; i < aclTrees.size(); i++) {
                XMLTree aclTree = (XMLTree) aclTrees.get(i);

                String resourcname = XMLUtil.getSubtreeValue(aclTree, RESOURCE_NAME);
                String resourceaction = XMLUtil.getSubtreeValue(aclTree, RESOURCE_ACTION);

                ResourcePermissionType resPerm = polFactory.createResourcePermissionType();
                resPerm.setResource(resourcname);
                resPerm.setActions(resourceaction);

                List roleList = resPerm.getRole();
                String[] rolenames = XMLUtil.getSubtreeValues(aclTree, ROLE_NAME);
                if (rolenames != null) {
                    for (int j = 0; j < rolenames.length; j++) {
                        roleList.add(rolenames[j]);
                    }
                }

                resPermList.add(resPerm);
            }
        }

        // All resource permissions, fixed and acl-derived, go into this single default-context
        // entry.
        polObject.getResourcePermissions().add(resPermsType);

        ObjectFactory fac = new ObjectFactory();
        // Accounts are added before policies, which fixes the index order described for twoObject.
        twoObject.add(fac.createAccounts(subs));
        twoObject.add(fac.createPolicies(pols));

        return twoObject;
    }

    /**
     * Returns null for any argument, so no JAXB object is built from an old descriptor object
     * here.
     */
    public Object constructJAXBObjectFromDesc(Object oldDesc) throws JAXBException {
        return null;
    }

    /**
     * Returns null for every tree, so no user object is produced.
     */
    public Object getUserObject(XMLTree xmlTree) throws XMLConverterException {
        return null;
    }

    /**
     * Returns null for any object; the conversion only runs from XMLTree to JAXB.
     */
    public XMLTree constructXMLTree(Object object) {
        return null;
    }
}
