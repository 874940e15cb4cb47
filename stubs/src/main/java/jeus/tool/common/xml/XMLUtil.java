// Stand-in for JEUS's descriptor reader: parses an XML stream into an XMLTree (DTDs and non-local
// entities resolve to empty input; local entity files are read) and reads child element texts.
package jeus.tool.common.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLUtil {

    public XMLUtil() {
    }

    public XMLTree process(InputStream in, boolean validate, int type) throws IOException {
        return process(in, validate, null, null, type);
    }

    /**
     * Parses the stream into a tree rooted at the document element. The tree carries the
     * document's DOCTYPE ids, else the given ones. type names the descriptor kind only.
     */
    public XMLTree process(InputStream in, boolean validate, String publicId, String systemId, int type)
            throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(validate);
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver((pub, sys) -> sys != null && sys.startsWith("file:") && !sys.toLowerCase().endsWith(".dtd")
                    ? null : new InputSource(new StringReader("")));
            builder.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException e) {
                }

                public void error(SAXParseException e) throws SAXException {
                    if (validate)
                        throw e;
                }

                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            doc = builder.parse(in);
        } catch (SAXException e) {
            throw new IOException("cannot parse XML: " + e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            in.close();
        }
        XMLTree tree = toTree(doc.getDocumentElement());
        DocumentType docType = doc.getDoctype();
        tree.setPublicID(docType != null && docType.getPublicId() != null ? docType.getPublicId() : publicId);
        tree.setSystemID(docType != null && docType.getSystemId() != null ? docType.getSystemId() : systemId);
        return tree;
    }

    private static XMLTree toTree(Element element) {
        XMLTree tree = new XMLTree(element.getTagName());
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node attr = attrs.item(i);
            tree.setAttribute(attr.getNodeName(), attr.getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE)
                tree.addElement(toTree((Element) n));
            else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
                text.append(n.getNodeValue());
        }
        tree.setValue(text.toString());
        return tree;
    }

    /** Text of the first direct child with that name: null if absent, "" if empty. */
    public static String getSubtreeValue(XMLTree tree, String childName) {
        if (tree == null)
            return null;
        XMLTree child = tree.getFirstElement(childName);
        if (child == null)
            return null;
        return child.getValue() == null ? "" : child.getValue();
    }

    /** Like getSubtreeValue, but gives defaultValue when the child is absent. */
    public static String getSubtreeValueDefault(XMLTree tree, String childName, String defaultValue) {
        String value = getSubtreeValue(tree, childName);
        return value == null ? defaultValue : value;
    }

    /** Texts of all direct children with that name, in document order. */
    public static String[] getSubtreeValues(XMLTree tree, String childName) {
        if (tree == null)
            return new String[0];
        Vector values = new Vector();
        for (Enumeration e = tree.elements(childName); e.hasMoreElements();) {
            String value = ((XMLTree) e.nextElement()).getValue();
            values.addElement(value == null ? "" : value);
        }
        return (String[]) values.toArray(new String[values.size()]);
    }
}
