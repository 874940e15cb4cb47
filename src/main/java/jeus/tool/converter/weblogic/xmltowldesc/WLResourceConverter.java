/*
 * Reads a WebLogic RDBMS descriptor into a WLResourceDescriptor holding each bean's table, field
 * and query mappings plus the relation mappings. getUserObject first checks the root element and
 * the document's public ID and sets the instance's currentVersion. It then calls
 * getRscBeanDescriptor for each bean and getRelationDescriptor for each relation.
 * getRscBeanDescriptor and getRelationRoleDesc branch on currentVersion: version 6 places table
 * and column mappings directly under the bean or role, while the other layout nests them under
 * table-map or relationship-role-map. readToolOption is the file-based entry point, and writing
 * XML back is not supported.
 */
package jeus.tool.converter.weblogic.xmltowldesc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.weblogic.descriptor.ColumnMap;
import jeus.tool.converter.weblogic.descriptor.FieldMap;
import jeus.tool.converter.weblogic.descriptor.WLMethod;
import jeus.tool.converter.weblogic.descriptor.WLQuery;
import jeus.tool.converter.weblogic.descriptor.WLRelationDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLRelationRoleDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLResourceBeanDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLResourceDescriptor;
import jeus.util.JeusException;
import jeus.util.message.JeusMessage_Converter;

public class WLResourceConverter extends XMLConverter {
    // jar attribute
    public static final String RDBMS_JAR = "weblogic-rdbms-jar";

    // bean attribute
    public static final String RDBMS_BEAN = "weblogic-rdbms-bean";
    public static final String EJB_NAME = "ejb-name";
    public static final String DATASOURCE_NAME = "data-source-name";
    public static final String TABLE_MAP = "table-map";
    public static final String TABLE_NAME = "table-name";
    public static final String FIELD_MAP = "field-map";
    public static final String CMP_FIELD = "cmp-field";
    public static final String DBMS_COLUMN = "dbms-column";
    public static final String DBMS_COLUMN_TYPE = "dbms-column-type";

    public static final String QUERY = "weblogic-query";
    public static final String QUERY_METHOD = "query-method";
    public static final String METHOD_NAME = "method-name";
    public static final String METHOD_PARAMS = "method-params";
    public static final String METHOD_PARAM = "method-param";
    public static final String WLB_QL = "weblogic-ql";

    public static final String RELATION = "weblogic-rdbms-relation";
    public static final String RELATION_NAME = "relation-name";
    public static final String RELATION_ROLE = "weblogic-relationship-role";
    public static final String ROLE_NAME = "relationship-role-name";
    public static final String RELATIONSHIP_ROLE_MAP = "relationship-role-map";
    public static final String COLUMN_MAP = "column-map";
    public static final String FR_KEY_COLUMN = "foreign-key-column";
    public static final String KEY_COLUMN = "key-column";

    /**
     * Layout version read by getRscBeanDescriptor and getRelationRoleDesc. It starts at 7 and is
     * changed only by getUserObject, which only ever sets it to 6. An instance that has read a
     * version-6 document therefore keeps the version-6 layout for later calls. Calling the
     * per-bean methods directly, without getUserObject, uses whatever layout was last set.
     */
    int currentVersion = 7;

    /**
     * Returns null when the root is not weblogic-rdbms-jar. Version detection must run before the
     * bean and relation loops, since both read currentVersion.
     */
    public Object getUserObject(XMLTree xmlTree) throws XMLConverterException {
        XMLTree wlResourceTree = xmlTree;
        if (!wlResourceTree.getName().equals(RDBMS_JAR)) {
            return null;
        }
        WLResourceDescriptor desc = new WLResourceDescriptor();
        String publicId = xmlTree.getPublicID();
        // This is a substring test, so any public ID that contains "6." anywhere selects the
        // version-6 layout. A null ID, or one without that text, leaves the current value.
        if ((publicId != null) && (publicId.indexOf("6.") >= 0)) {
            desc.setVersionString("6");
            currentVersion = 6;
        }
        Vector beanList = new Vector();
        Enumeration e = wlResourceTree.elements(RDBMS_BEAN);
        while (e.hasMoreElements()) {
            XMLTree beanTree = (XMLTree) e.nextElement();
            beanList.addElement(getRscBeanDescriptor(beanTree));
        }
        desc.setRscBeans(beanList);

        Vector relationList = new Vector();
        Enumeration relationEnum = wlResourceTree.elements(RELATION);
        while (relationEnum.hasMoreElements()) {
            XMLTree rTree = (XMLTree) relationEnum.nextElement();
            relationList.addElement(getRelationDescriptor(rTree));
        }
        desc.setRelations(relationList);
        return desc;
    }

    /**
     * Copies ejb-name and data-source-name, then the table name and field maps from the layout
     * chosen by currentVersion, and finally the bean's queries.
     */
    public WLResourceBeanDescriptor getRscBeanDescriptor(XMLTree beanTree) {
        WLResourceBeanDescriptor desc = new WLResourceBeanDescriptor();
        desc.setEJBName(XMLUtil.getSubtreeValue(beanTree, EJB_NAME));
        desc.setDataSourceName(XMLUtil.getSubtreeValue(beanTree, DATASOURCE_NAME));
        // The version-6 branch always sets a field-map list, which is empty when the bean has
        // none.
        if (currentVersion == 6) {
            desc.setTableName(XMLUtil.getSubtreeValue(beanTree, TABLE_NAME));

            Vector fmapList = new Vector();
            Enumeration fieldMapEnum = beanTree.elements(FIELD_MAP);
            while (fieldMapEnum.hasMoreElements()) {
                XMLTree mapTree = (XMLTree) fieldMapEnum.nextElement();
                fmapList.addElement(getFieldMapDesc(mapTree));
            }
            desc.setFieldMaps(fmapList);
        } else {
            // In the nested layout only the first table-map is read. With no table-map, the table
            // name and field maps are left unset.
            XMLTree tmTree = beanTree.getFirstElement(TABLE_MAP);
            if (tmTree != null) {
                desc.setTableName(XMLUtil.getSubtreeValue(tmTree, TABLE_NAME));

                Vector fmapList = new Vector();
                Enumeration fieldMapEnum = tmTree.elements(FIELD_MAP);
                while (fieldMapEnum.hasMoreElements()) {
                    XMLTree mapTree = (XMLTree) fieldMapEnum.nextElement();
                    fmapList.addElement(getFieldMapDesc(mapTree));
                }
                desc.setFieldMaps(fmapList);
            }
        }

        // A query with no query-method comes back from getQueryDesc as null and is still added, so
        // this list may hold null entries.
        Vector qList = new Vector();
        Enumeration e = beanTree.elements(QUERY);
        while (e.hasMoreElements()) {
            XMLTree qTree = (XMLTree) e.nextElement();
            qList.addElement(getQueryDesc(qTree));
        }
        desc.setQuerys(qList);
        return desc;
    }

    /**
     * Returns null when the element has no query-method, before any method or query text is set.
     */
    public WLQuery getQueryDesc(XMLTree qTree) {
        WLQuery qDesc = new WLQuery();
        XMLTree qMethodTree = qTree.getFirstElement(QUERY_METHOD);
        if (qMethodTree == null)
            return null;
        WLMethod qMethod = new WLMethod();
        qMethod.setMethodName(XMLUtil.getSubtreeValue(qMethodTree, METHOD_NAME));
        // Parameters are kept as the text of each method-param, in order. Without a method-params
        // element the method's params are never set, so a missing element and an empty
        // method-params element can give different results.
        XMLTree paramsTree = qMethodTree.getFirstElement(METHOD_PARAMS);
        if (paramsTree != null) {
            Vector params = new Vector();
            Enumeration e = paramsTree.elements(METHOD_PARAM);
            while (e.hasMoreElements()) {
                XMLTree pTree = (XMLTree) e.nextElement();
                params.addElement(pTree.getValue());
            }
            qMethod.setMethodParams(params);
        }
        qDesc.setMethod(qMethod);
        qDesc.setQuery(XMLUtil.getSubtreeValue(qTree, WLB_QL));
        return qDesc;
    }

    /**
     * Builds one FieldMap per field-map element, copying cmp-field, dbms-column and
     * dbms-column-type as read.
     */
    public FieldMap getFieldMapDesc(XMLTree mapTree) {
        FieldMap mapDesc = new FieldMap();
        mapDesc.setCMPField(XMLUtil.getSubtreeValue(mapTree, CMP_FIELD));
        mapDesc.setDBMSColumn(XMLUtil.getSubtreeValue(mapTree, DBMS_COLUMN));
        mapDesc.setDBMSColumnType(XMLUtil.getSubtreeValue(mapTree, DBMS_COLUMN_TYPE));
        return mapDesc;
    }

    /**
     * Relation name and table name come straight from the relation element in both layouts. Each
     * weblogic-relationship-role becomes one role descriptor, in document order.
     */
    public WLRelationDescriptor getRelationDescriptor(XMLTree relationTree) {
        WLRelationDescriptor rdesc = new WLRelationDescriptor();
        rdesc.setRelationName(XMLUtil.getSubtreeValue(relationTree, RELATION_NAME));
        rdesc.setTableName(XMLUtil.getSubtreeValue(relationTree, TABLE_NAME));
        Vector roles = new Vector();
        Enumeration e = relationTree.elements(RELATION_ROLE);
        while (e.hasMoreElements()) {
            XMLTree rrTree = (XMLTree) e.nextElement();
            roles.addElement(getRelationRoleDesc(rrTree));
        }
        rdesc.setRelationRoles(roles);
        return rdesc;
    }

    public WLRelationRoleDescriptor getRelationRoleDesc(XMLTree rrTree) {
        WLRelationRoleDescriptor rrDesc = new WLRelationRoleDescriptor();
        rrDesc.setRoleName(XMLUtil.getSubtreeValue(rrTree, ROLE_NAME));
        Vector colMaps = new Vector();
        // In version 6, column-map elements sit directly under the role, and a column-map list is
        // always set, possibly empty.
        if (currentVersion == 6) {
            Enumeration e = rrTree.elements(COLUMN_MAP);
            while (e.hasMoreElements()) {
                XMLTree cmTree = (XMLTree) e.nextElement();
                ColumnMap cm = new ColumnMap();
                cm.setForeignKey(XMLUtil.getSubtreeValue(cmTree, FR_KEY_COLUMN));
                cm.setKey(XMLUtil.getSubtreeValue(cmTree, KEY_COLUMN));
                colMaps.add(cm);
            }
            rrDesc.setColMaps(colMaps);
        } else {
            // In the other layout, column maps are read only from the first relationship-role-map.
            // If there is none, setColMaps is never called.
            XMLTree relationRoleMapTree = rrTree.getFirstElement(RELATIONSHIP_ROLE_MAP);
            if (relationRoleMapTree != null) {
                Enumeration e = relationRoleMapTree.elements(COLUMN_MAP);
                while (e.hasMoreElements()) {
                    XMLTree cmTree = (XMLTree) e.nextElement();
                    ColumnMap cm = new ColumnMap();
                    cm.setForeignKey(XMLUtil.getSubtreeValue(cmTree, FR_KEY_COLUMN));
                    cm.setKey(XMLUtil.getSubtreeValue(cmTree, KEY_COLUMN));
                    colMaps.add(cm);
                }
                rrDesc.setColMaps(colMaps);
            }
        }
        return rrDesc;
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
        // Returns -1, like getStaticType, whose value readToolOption passes to XMLUtil.process.
        return -1;
    }

    public static int getStaticType() {
        return -1;
    }

    /**
     * Only XML-to-descriptor conversion is provided, so this returns null.
     */
    public XMLTree constructXMLTree(Object object) {
        return null;
    }

    /**
     * Parses the descriptor at path with a fresh converter, so currentVersion starts at 7 on each
     * call. Any exception from opening, parsing or converting is rethrown as a JeusException with
     * JeusMessage_Converter._6106 and the path. A wrong root returns null instead of throwing.
     */
    public static Object readToolOption(String path)
            throws JeusException {
        WLResourceConverter converter = new WLResourceConverter();
        try {
            InputStream in = new FileInputStream(new File(path));
            XMLUtil xmlUtil = new XMLUtil();
            XMLTree xmlTree = xmlUtil.process(in, false, converter.getStaticType());
            return converter.getUserObject(xmlTree);
        } catch (Exception e) {
            throw new JeusException(JeusMessage_Converter._6106, path, e);
        }
    }
}
