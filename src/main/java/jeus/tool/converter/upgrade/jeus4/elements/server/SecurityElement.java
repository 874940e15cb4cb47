/*
 * Holds the names for a file-realm security setup, covering roles, ACLs, users, groups and
 * resource entries, as static final String constants with no methods or state; it only extends
 * CommonElement. Being compile-time constants, the values are inlined into the classes that use
 * them, which need recompiling after a change.
 */
package jeus.tool.converter.upgrade.jeus4.elements.server;

import jeus.tool.converter.upgrade.jeus4.elements.CommonElement;

public class SecurityElement extends CommonElement {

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
}
