/*
 * Turns a WebLogic EJB deployment descriptor into a WLJarDescriptor, using the standard
 * ejb-jar.xml beside it to fill gaps. readConfigureValue parses both files and passes them to
 * getUserObject as a two-element array. getUserObject builds one WLBeanDescriptor per
 * weblogic-enterprise-bean through getBeanDescriptor, which copies JNDI names and message-driven
 * settings, then calls the three fill methods for the bean's reference mappings. The standard tree
 * is read only for a message-driven bean that gives no connection-factory-jndi-name. Writing XML
 * back is not supported, because constructXMLTree returns null.
 */
package jeus.tool.converter.weblogic.xmltowldesc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import jeus.descriptor.ejb.JNDIInfo;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.weblogic.descriptor.WLBeanDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLJarDescriptor;
import jeus.util.JeusException;
import jeus.util.file.FileUtils;
import jeus.util.message.JeusMessage_Converter;

public class WLJarConverter extends XMLConverter {
    /**
     * Platform file separator that readConfigureValue uses to build the path of ejb-jar.xml next
     * to the given descriptor. It is public and not final, so other code can reassign it.
     */
    public static String FS = System.getProperty("file.separator");

    // jar attribute
    public static final String EJB_JAR = "weblogic-ejb-jar";

    // bean attribute
    public static final String ENTERPRISE_BEAN = "weblogic-enterprise-bean";
    public static final String EJB_NAME = "ejb-name";
    public static final String JNDI_NAME = "jndi-name";
    public static final String LOCAL_JNDI_NAME = "local-jndi-name";
    public static final String CALL_BY_REFERENCE = "enable-call-by-reference";

    //ref attribute - ejb, resource, resource-env
    public static final String REFERENCE_DESCRIPTOR = "reference-descriptor";
    public static final String RESOURCE_DESCRIPTION = "resource-description";
    public static final String RESOURCE_ENV_DESCRIPTION = "resource-env-description";
    public static final String EJB_REFERENCE_DESCRIPTION = "ejb-reference-description";
    public static final String EJB_LOCAL_REFERENCE_DESCRIPTION = "ejb-local-reference-description";
    public static final String EJB_REF_NAME = "ejb-ref-name";
    public static final String RES_REF_NAME = "res-ref-name";
    public static final String RES_ENV_REF_NAME = "res-env-ref-name";

    //msg driven bean
    public static final String MESSAGE_DRIVEN_DESCRIPTOR = "message-driven-descriptor";
    public static final String DESTINATION_JNDI_NAME = "destination-jndi-name";
    public static final String CONNECTION_FACTORY_JNDI_NAME = "connection-factory-jndi-name";

    //constant for EJB deployment descriptor (ejb-jar.xml)
    public static final String ENTERPRISE_BEANS = "enterprise-beans";
    public static final String MESSAGE_DRIVEN = "message-driven";
    public static final String MESSAGE_DRIVEN_DESTINATION = "message-driven-destination";
    public static final String DESTINATION_TYPE = "destination-type";

    /**
     * Expects at least two trees: index 0 is the WebLogic descriptor and index 1 is the standard
     * ejb-jar descriptor, which is the order readConfigureValue passes them in. Beans are added in
     * document order, so the bean list follows the order of the weblogic-enterprise-bean elements.
     */
    public Object getUserObject(XMLTree[] xmlTrees) throws XMLConverterException {
        XMLTree wlJarTree = xmlTrees[0];
        XMLTree ejbDDTree = xmlTrees[1];
        // A root other than weblogic-ejb-jar gives null rather than an exception, and
        // readConfigureValue hands that null back to its caller unchanged.
        if (!wlJarTree.getName().equals(EJB_JAR))
            return null;
        WLJarDescriptor desc = new WLJarDescriptor();
        Vector beanList = new Vector();
        Enumeration e = wlJarTree.elements(ENTERPRISE_BEAN);
        while (e.hasMoreElements()) {
            XMLTree beanTree = (XMLTree) e.nextElement();
            beanList.addElement(getBeanDescriptor(beanTree, ejbDDTree));
        }
        desc.setBeans(beanList);
        return desc;
    }

    /**
     * Builds one bean's descriptor from its weblogic-enterprise-bean element. ejb-name, jndi-name
     * and local-jndi-name are copied as read. The message-driven section and the reference section
     * are each processed only when present, so a bean without them leaves its destination, factory
     * and reference fields untouched.
     */
    public WLBeanDescriptor getBeanDescriptor(XMLTree beanTree, XMLTree ejbDDTree) {
        WLBeanDescriptor bdesc = new WLBeanDescriptor();
        String ejbName = XMLUtil.getSubtreeValue(beanTree, EJB_NAME);
        bdesc.setEJBName(ejbName);
        bdesc.setJNDIName(XMLUtil.getSubtreeValue(beanTree, JNDI_NAME));
        bdesc.setLocalJNDIName(XMLUtil.getSubtreeValue(beanTree, LOCAL_JNDI_NAME));
        XMLTree mdbDesTree = beanTree.getFirstElement(MESSAGE_DRIVEN_DESCRIPTOR);

        if (mdbDesTree != null) {
            bdesc.setDestinationJndiName(XMLUtil.getSubtreeValue(mdbDesTree, DESTINATION_JNDI_NAME));
            String connectionFactoryJndiName = XMLUtil.getSubtreeValue(mdbDesTree, CONNECTION_FACTORY_JNDI_NAME);
            if (connectionFactoryJndiName != null) {
                bdesc.setConnectionFacJndiName(connectionFactoryJndiName);
            } else {
                // When no connection-factory-jndi-name is given, the factory is chosen from the
                // standard descriptor: the message-driven entry with the same ejb-name is found,
                // and its destination-type decides. For example, "javax.jms.Topic" gives
                // TopicConnectionFactory and "javax.jms.Queue" gives QueueConnectionFactory. Any
                // other suffix, or no message-driven-destination/destination-type as in newer
                // descriptors, leaves the factory unset.
                XMLTree beansTree = ejbDDTree.getFirstElement(ENTERPRISE_BEANS);
                Enumeration messageEnum = beansTree.elements(MESSAGE_DRIVEN);
                XMLTree messageTree = null;
                // The loop does not stop at the first match. If several message-driven entries
                // share the ejb-name, the last one with a Topic or Queue destination type decides
                // the factory.
                while (messageEnum.hasMoreElements()) {
                    messageTree = (XMLTree) messageEnum.nextElement();
                    if (ejbName.equals(XMLUtil.getSubtreeValue(messageTree, EJB_NAME))) {
                        XMLTree destinationTree = messageTree.getFirstElement(MESSAGE_DRIVEN_DESTINATION);
                        String destinationType = XMLUtil.getSubtreeValue(destinationTree, DESTINATION_TYPE);
                        if (destinationType != null && destinationType.endsWith("Topic")) {
                            bdesc.setConnectionFacJndiName("TopicConnectionFactory");
                        } else if (destinationType != null && destinationType.endsWith("Queue")) {
                            bdesc.setConnectionFacJndiName("QueueConnectionFactory");
                        }
                    }
                }
            }
        }

        // EJB references, resource-env references and resource references are filled independently
        // from the same reference-descriptor element. Without that element, none of the three
        // setters is called.
        XMLTree refDescTree = beanTree.getFirstElement(REFERENCE_DESCRIPTOR);
        if (refDescTree != null) {
            fillEJBRefs(bdesc, refDescTree);
            fillResEnvRefs(bdesc, refDescTree);
            fillResRefs(bdesc, refDescTree);
        }
        return bdesc;
    }

    /**
     * Collects every resource-env-description as a JNDIInfo that pairs res-env-ref-name with
     * jndi-name, in document order. A null descriptor makes the call a no-op, and an element with
     * no such entries still sets an empty list.
     */
    public void fillResEnvRefs(WLBeanDescriptor desc, XMLTree refDescTree) {
        if (desc == null)
            return;
        Enumeration resEnvEnum = refDescTree.elements(RESOURCE_ENV_DESCRIPTION);
        Vector resEnvRef = new Vector();
        while (resEnvEnum.hasMoreElements()) {
            XMLTree resTree = (XMLTree) resEnvEnum.nextElement();
            String name = XMLUtil.getSubtreeValue(resTree, RES_ENV_REF_NAME);
            String value = XMLUtil.getSubtreeValue(resTree, JNDI_NAME);
            JNDIInfo jndiInfo = new JNDIInfo(name, value);
            resEnvRef.addElement(jndiInfo);
        }
        desc.setResourceEnvRefs(resEnvRef);
    }

    /**
     * Follows the same pattern as fillResEnvRefs, but for resource-description entries keyed by
     * res-ref-name.
     */
    public void fillResRefs(WLBeanDescriptor desc, XMLTree refDescTree) {
        if (desc == null)
            return;
        Enumeration resEnum = refDescTree.elements(RESOURCE_DESCRIPTION);
        Vector resRef = new Vector();
        while (resEnum.hasMoreElements()) {
            XMLTree resTree = (XMLTree) resEnum.nextElement();
            String name = XMLUtil.getSubtreeValue(resTree, RES_REF_NAME);
            String value = XMLUtil.getSubtreeValue(resTree, JNDI_NAME);
            JNDIInfo jndiInfo = new JNDIInfo(name, value);
            resRef.addElement(jndiInfo);
        }
        desc.setResourceRefs(resRef);
    }

    /**
     * Builds one list that holds both remote and local EJB references, each stored as a JNDIInfo
     * of ejb-ref-name and jndi-name.
     */
    public void fillEJBRefs(WLBeanDescriptor desc, XMLTree refDescTree) {
        if (desc == null)
            return;
        Enumeration ejbRefEnum = refDescTree.elements(EJB_REFERENCE_DESCRIPTION);
        Vector ejbRef = new Vector();
        while (ejbRefEnum.hasMoreElements()) {
            XMLTree ejbRefTree = (XMLTree) ejbRefEnum.nextElement();
            String name = XMLUtil.getSubtreeValue(ejbRefTree, EJB_REF_NAME);
            String value = XMLUtil.getSubtreeValue(ejbRefTree, JNDI_NAME);
            JNDIInfo jndiInfo = new JNDIInfo(name, value);
            ejbRef.addElement(jndiInfo);
        }

        // Local references are appended after all remote ones, so remote entries come first in the
        // shared list. For example, two ejb-reference-description elements and one
        // ejb-local-reference-description give a three-entry list with the local reference last.
        Enumeration ejbLocalRefEnum = refDescTree.elements(EJB_LOCAL_REFERENCE_DESCRIPTION);
        while (ejbLocalRefEnum.hasMoreElements()) {
            XMLTree ejbRefTree = (XMLTree) ejbLocalRefEnum.nextElement();
            String name = XMLUtil.getSubtreeValue(ejbRefTree, EJB_REF_NAME);
            String value = XMLUtil.getSubtreeValue(ejbRefTree, JNDI_NAME);
            JNDIInfo jndiInfo = new JNDIInfo(name, value);
            ejbRef.addElement(jndiInfo);
        }
        desc.setEJBRefs(ejbRef);
    }

    @Override
    public String getSystemID() {
        return "system id";
    }

    @Override
    public String getPublicID() {
        return "public id";
    }

    /**
     * Returns the same value as getStaticType, which readConfigureValue passes to XMLUtil.process
     * when parsing both files.
     */
    @Override
    public int getType() {
        return -1;
    }

    public static int getStaticType() {
        return -1;
    }

    /**
     * Conversion runs only from XML to descriptor, so no tree is built from an object.
     */
    public XMLTree constructXMLTree(Object object) {
        return null;
    }

    /**
     * The single-tree form yields null because bean conversion needs the standard descriptor as a
     * second tree; the array form does the work.
     */
    public Object getUserObject(XMLTree xmlTree) throws XMLConverterException {
        return null;
    }

    /**
     * Parses the WebLogic descriptor at path and the ejb-jar.xml in the same directory, then
     * converts them together. Any failure is rethrown as a JeusException carrying
     * JeusMessage_Converter._6106 and the original path. This includes a missing ejb-jar.xml, a
     * parse error or a runtime error during conversion.
     */
    public static Object readConfigureValue(String path)
            throws JeusException {
        WLJarConverter converter = new WLJarConverter();
        try {
            InputStream in = new FileInputStream(new File(path));
            XMLUtil xmlUtil = new XMLUtil();
            XMLTree xmlTree = xmlUtil.process(in, false, converter.getStaticType());
            String[] dirAndFile = FileUtils.separateDirAndFile(path);
            // The standard descriptor path joins the first element returned by
            // FileUtils.separateDirAndFile, the separator and the fixed file name ejb-jar.xml.
            String ejbJar = dirAndFile[0] + FS + "ejb-jar.xml";
            InputStream ejbDDIn = new FileInputStream(new File(ejbJar));
            XMLTree ejbDDTree = xmlUtil.process(ejbDDIn, false, converter.getStaticType());
            XMLTree[] xmlTrees = new XMLTree[2];
            xmlTrees[0] = xmlTree;
            xmlTrees[1] = ejbDDTree;
            return converter.getUserObject(xmlTrees);
        } catch (Exception e) {
            throw new JeusException(JeusMessage_Converter._6106, path, e);
        }
    }
}
