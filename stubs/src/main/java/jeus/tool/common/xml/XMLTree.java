// Stand-in for JEUS's XML element tree: one element with its name, text, attributes and
// child elements in document order, plus the DOCTYPE ids and node/engine tags callers set.
package jeus.tool.common.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XMLTree {
    private final String name;
    private String value;
    private final Hashtable attributes = new Hashtable();
    private final Vector children = new Vector();
    private String publicID;
    private String systemID;
    private String nodeName;
    private String engineName;

    public XMLTree(String name) {
        this(name, null);
    }

    public XMLTree(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The element's text; "" for an empty element. */
    public String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }

    /** The attribute's value, or null when absent. */
    public String getAttribute(String attrName) {
        return (String) attributes.get(attrName);
    }

    void setAttribute(String attrName, String attrValue) {
        attributes.put(attrName, attrValue);
    }

    public void addElement(XMLTree child) {
        children.addElement(child);
    }

    /** The first direct child with that name, or null. */
    public XMLTree getFirstElement(String childName) {
        for (int i = 0; i < children.size(); i++) {
            XMLTree child = (XMLTree) children.elementAt(i);
            if (child.name.equals(childName))
                return child;
        }
        return null;
    }

    /** All direct children, whatever their name. */
    public Enumeration elements() {
        return ((Vector) children.clone()).elements();
    }

    /** The direct children with that name, in document order; never null. */
    public Enumeration elements(String childName) {
        return getElements(childName).elements();
    }

    public Vector getElements(String childName) {
        Vector result = new Vector();
        for (int i = 0; i < children.size(); i++) {
            XMLTree child = (XMLTree) children.elementAt(i);
            if (child.name.equals(childName))
                result.addElement(child);
        }
        return result;
    }

    public Vector getElement(String childName) {
        return getElements(childName);
    }

    public String getPublicID() {
        return publicID;
    }

    public void setPublicID(String publicID) {
        this.publicID = publicID;
    }

    public void setSystemID(String systemID) {
        this.systemID = systemID;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getEngineName() {
        return engineName;
    }

    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }
}
