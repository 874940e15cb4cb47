/*
 * Reads a WebLogic web application descriptor into a WLWEBDescriptor. getUserObject maps each
 * resource, resource-env and EJB reference description into a table from name to JNDI name. It
 * also gathers security-role-assignment elements into a RoleMappingDescriptor of role names and
 * principal lists. readConfigureValue parses a file and passes its tree to getUserObject, and the
 * reverse direction returns null.
 */
package jeus.tool.converter.weblogic.xmltowldesc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jeus.servlet.deployment.descriptor.RoleMappingDescriptor;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.weblogic.descriptor.WLWEBDescriptor;
import jeus.util.JeusException;
import jeus.util.message.JeusMessage_Converter;

public class WLWEBConverter extends XMLConverter {
    // webapp attribute
    public static final String WEB_APP = "weblogic-web-app";

    // security assignment attribute
    public static final String SECURITY_ASSIGNMENT = "security-role-assignment";
    public static final String ROLE_NAME = "role-name";
    public static final String PRINCIPAL_NAME = "principal-name";

    // reference descriptor
    public static final String REFERENCE_DESCRIPTOR = "reference-descriptor";
    public static final String RESOURCE_DESCRIPTION = "resource-description";
    public static final String RESOURCE_ENV_DESCRIPTION = "resource-env-description";
    public static final String EJB_REFERENCE_DESCRIPTION = "ejb-reference-description";
    public static final String RES_REF_NAME = "res-ref-name";
    public static final String RES_ENV_REF_NAME = "res-env-ref-name";
    public static final String EJB_REF_NAME = "ejb-ref-name";
    public static final String JNDI_NAME = "jndi-name";

    /**
     * Returns null if the root is not weblogic-web-app.
     */
    public Object getUserObject(XMLTree xmlTree) throws XMLConverterException {
        XMLTree wlwebTree = xmlTree;
        if (!wlwebTree.getName().equals(WEB_APP)) {
            return null;
        }
        WLWEBDescriptor desc = new WLWEBDescriptor();
        // fill reference descriptor
        XMLTree refTree = wlwebTree.getFirstElement(REFERENCE_DESCRIPTOR);
        // The three reference tables are set only when a reference-descriptor element exists. Each
        // is a fresh Hashtable, empty if that kind of entry is absent.
        if (refTree != null) {
            Hashtable refTable = new Hashtable();
            Enumeration refEnum = refTree.elements(RESOURCE_DESCRIPTION);
            while (refEnum.hasMoreElements()) {
                XMLTree subTree = (XMLTree) refEnum.nextElement();
                String name = XMLUtil.getSubtreeValue(subTree, RES_REF_NAME);
                String value = XMLUtil.getSubtreeValue(subTree, JNDI_NAME);
                // A repeated ref name keeps the last jndi-name, since put replaces the earlier
                // value. Hashtable.put throws NullPointerException on a null key or value, and
                // readConfigureValue turns that into a JeusException.
                refTable.put(name, value);
            }
            desc.setResourceRefs(refTable);

            refTable = new Hashtable();
            refEnum = refTree.elements(RESOURCE_ENV_DESCRIPTION);
            while (refEnum.hasMoreElements()) {
                XMLTree subTree = (XMLTree) refEnum.nextElement();
                String name = XMLUtil.getSubtreeValue(subTree, RES_ENV_REF_NAME);
                String value = XMLUtil.getSubtreeValue(subTree, JNDI_NAME);
                refTable.put(name, value);
            }
            desc.setResourceEnvRefs(refTable);

            refTable = new Hashtable();
            refEnum = refTree.elements(EJB_REFERENCE_DESCRIPTION);
            while (refEnum.hasMoreElements()) {
                XMLTree subTree = (XMLTree) refEnum.nextElement();
                String name = XMLUtil.getSubtreeValue(subTree, EJB_REF_NAME);
                String value = XMLUtil.getSubtreeValue(subTree, JNDI_NAME);
                refTable.put(name, value);
            }
            desc.setEJBRefs(refTable);
        }
        // fill security assignment - rolemapping
        RoleMappingDescriptor rmd = new RoleMappingDescriptor();
        Enumeration secRoleEnum = wlwebTree.elements(SECURITY_ASSIGNMENT);
        while (secRoleEnum.hasMoreElements()) {
            XMLTree secRoleTree = (XMLTree) secRoleEnum.nextElement();
            String roleName = XMLUtil.getSubtreeValue(secRoleTree, ROLE_NAME);
            Vector users = new Vector();
            Enumeration prEnum = secRoleTree.elements(PRINCIPAL_NAME);
            while (prEnum.hasMoreElements()) {
                XMLTree prName = (XMLTree) prEnum.nextElement();
                // Principal elements without a value are skipped. A role whose principals are all
                // empty is still added, with an empty user list.
                if (prName != null && prName.getValue() != null)
                    users.add(prName.getValue());
            }
            rmd.addRoleMapping(roleName, users);
        }
        desc.setRoleMapping(rmd);
        return desc;
    }

    /**
     * Any error from opening, parsing or conversion is rethrown as a JeusException with
     * JeusMessage_Converter._6106 and the path.
     */
    public static Object readConfigureValue(String path)
            throws JeusException {
        WLWEBConverter converter = new WLWEBConverter();
        try {
            InputStream in = new FileInputStream(new File(path));
            XMLUtil xmlUtil = new XMLUtil();
            XMLTree xmlTree = xmlUtil.process(in, false, converter.getStaticType());
            return converter.getUserObject(xmlTree);
        } catch (Exception e) {
            throw new JeusException(JeusMessage_Converter._6106, path, e);
        }
    }

    @Override
    public String getSystemID() {
        return "system id";
    }

    @Override
    public String getPublicID() {
        return "public id";
    }

    @Override
    public int getType() {
        return -1;
    }

    public static int getStaticType() {
        return -1;
    }

    /**
     * Descriptor-to-XML conversion is not provided, so this always returns null.
     */
    public XMLTree constructXMLTree(Object object) {
        return null;
    }
}
