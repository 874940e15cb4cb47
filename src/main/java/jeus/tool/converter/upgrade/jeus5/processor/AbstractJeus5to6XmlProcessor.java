/*
 * Converts JEUS 5 XML configuration files into JEUS 6 form, one source-to-target pair from the
 * path map at a time. Each source is parsed into a DOM, and the xmlns on its root is removed and
 * remembered. The document is then serialized to a string, which an XSL stylesheet transforms into
 * the target file; the subclass names the stylesheet, which is loaded from the classpath under
 * processorRoot. When a namespace was removed, the target is parsed again, the namespace is put
 * back on its root, version 6.0 is added except for JMSMainUpgradeProcessor, and the file is
 * rewritten as UTF-8. The subclass also configures each Transformer, and the result is true only
 * if every file converted.
 */
package jeus.tool.converter.upgrade.jeus5.processor;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class AbstractJeus5to6XmlProcessor extends AbstractUpgradeProcessor {
    /**
     * Classpath folder holding the stylesheets; the name from getXslName is appended after a
     * slash.
     */
    protected static final String processorRoot = "jeus/tool/converter/upgrade/jeus5/processor";

    /**
     * Stylesheet file name, looked up under processorRoot for every file this processor converts.
     */
    abstract protected String getXslName();

    /**
     * Lets the subclass configure each new Transformer just before its transform runs.
     */
    abstract protected void setProperitesToTransformer(Transformer trans);

    /**
     * @see jeus.tool.converter.upgrade.jeus5.processor.AbstractUpgradeProcessor#process()
     */
    @Override
    public boolean process() {
        // nameSpace is declared outside the loop, cleared for each file and only set when its root
        // has xmlns.
        String nameSpace = null;
        String jeus5Xml = null;
        Map<String, String> pathMap = this.getPathMap();
        preProcess();
        boolean flag = false;
        // Counts files that got through every step, for comparison with the map size at the end.
        int converted = 0;
        if (pathMap == null) {
            ReportManager.log(ReportLevel
                    .ERROR, "Can't find config directory. Please check all directory path is correct.");
            return flag;
        }

        for (String srcPath : pathMap.keySet()) {
            nameSpace = null;
            try {
                File srcFile = new File(srcPath);
                if (srcFile.exists() == false) {
                    ReportManager.log(ReportLevel
                            .ERROR, "Can't find source file [ " + srcPath
                                    + " ]. Please check all directory path is correct. ");
                    continue;
                }
            } catch (Exception e) {
                ReportManager.log(ReportLevel.ERROR, "Can't find target file [ " + srcPath + " ].");
                continue;
            }

            try {
                ReportManager.log(ReportLevel.INFO, this.getIdentifyedName() + " process" + " " + srcPath);

                //convert JeusXml from Jeus5 to plain xml
                try {
                    DOMParser jeus5DOMParser = new DOMParser();
                    // do not resolve external entities
                    jeus5DOMParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    jeus5DOMParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    try (FileInputStream in = new FileInputStream(srcPath)) {
                        jeus5DOMParser.parse(new InputSource(in));
                    }

                    Document jeus5Document = jeus5DOMParser.getDocument();
                    // The root element, also behind a leading comment or processing instruction.
                    Node jeus5FirstNode = jeus5Document.getDocumentElement();

                    // remove the xmlns of the source xml file and keep it.
                    Node namespaceNode = jeus5FirstNode.getAttributes().getNamedItem("xmlns");
                    // Removing the namespace means the serialized string carries no default
                    // namespace declaration, so the stylesheet reads the elements without it; the
                    // value is put back after the transform.
                    if (namespaceNode != null) {
                        nameSpace = namespaceNode.getNodeValue();
                        // remove namespace
                        jeus5FirstNode.getAttributes().removeNamedItem("xmlns");
                    }

                    // this variable is using to store converted jeus5 document to jeus5Xml string
                    OutputFormat jeus5OutputFormat = new OutputFormat(jeus5Document);
                    jeus5OutputFormat.setIndenting(true);
                    // The document goes to the transformer as text rather than as a DOM, so the
                    // transformer parses a copy that no longer has the removed xmlns.
                    StringWriter jeus5XMLOut = new StringWriter();
                    XMLSerializer jeus5Serializer = new XMLSerializer(jeus5XMLOut, jeus5OutputFormat);
                    jeus5Serializer.serialize(jeus5Document);
                    jeus5Xml = jeus5XMLOut.toString();
                    jeus5XMLOut.close();
                } catch (FileNotFoundException e) {
                    ReportManager.log(ReportLevel.ERROR, "Can't find source file [ " + srcPath + " ]", e);
                    continue;
                } catch (IOException e) {
                    ReportManager.log(ReportLevel.ERROR, "Exception occured during opening [ " + srcPath + " ]", e);
                    continue;
                } catch (SAXException e) {
                    ReportManager.log(ReportLevel.ERROR, "[ " + srcPath + " ] maybe have illegal xml format", e);
                    continue;
                }

                //convert JEUS5 XML to JEUS6 XML
                try {
                    StringReader xmlReader = new StringReader(jeus5Xml);
                    Source xmlSource = new StreamSource(xmlReader);
                    // The target path string becomes the result's system identifier, so the
                    // transform writes the target file directly.
                    Result result = new StreamResult(pathMap.get(srcPath));

                    // getResource gives null when the stylesheet is not on the classpath; toString
                    // then throws, and the outer catch logs it as an unexpected exception for this
                    // file.
                    String xslFilePath =
                            AbstractJeus5to6XmlProcessor.class.getClassLoader().getResource(
                                    processorRoot + "/" + this.getXslName()).toString();
                    // A new factory and Transformer are built for each file, so settings from
                    // setProperitesToTransformer do not carry over between files.
                    Transformer trans = TransformerFactory.newInstance().newTransformer(new StreamSource(xslFilePath));

                    this.setProperitesToTransformer(trans);

                    trans.transform(xmlSource, result);
                } catch (TransformerException e) {
                    ReportManager.log(ReportLevel.ERROR, "Can't transform source file [ " + srcPath + " ]", e);
                    continue;
                }

                // A file whose root had no xmlns is left exactly as the stylesheet wrote it, with
                // no version attribute added.
                if (nameSpace != null) {
                    //jeus6 xml file re-writing process
                    try {
                        DOMParser jeus6DOMParser = new DOMParser();
                        // do not resolve external entities
                        jeus6DOMParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        jeus6DOMParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        // Reads back the file the transform has just written, which is the same
                        // path overwritten below.
                        try (FileInputStream in = new FileInputStream(pathMap.get(srcPath))) {
                            jeus6DOMParser.parse(new InputSource(in));
                        }

                        //add namespace to root element of document
                        Node jeus6FirstNode = jeus6DOMParser.getDocument().getDocumentElement();
                        Node jeus6NameSpaceNode = jeus6DOMParser.getDocument().createAttribute("xmlns");
                        jeus6NameSpaceNode.setNodeValue(nameSpace);
                        jeus6FirstNode.getAttributes().setNamedItem(jeus6NameSpaceNode);

                        // The processor name is compared ignoring case; only that processor's
                        // output gets the namespace back without version 6.0.
                        if (this.getIdentifyedName().equalsIgnoreCase("JMSMainUpgradeProcessor") == false) {
                            //add version="6.0" to root element of document
                            Node jeus6VersionNode = jeus6DOMParser.getDocument().createAttribute("version");
                            jeus6VersionNode.setNodeValue("6.0");
                            jeus6FirstNode.getAttributes().setNamedItem(jeus6VersionNode);
                        }

                        OutputFormat jeus6OutputFormat = new OutputFormat(jeus6DOMParser.getDocument());
                        jeus6OutputFormat.setIndenting(true);
                        StringWriter jeus6Out = new StringWriter();
                        XMLSerializer jeus6Serializer = new XMLSerializer(jeus6Out, jeus6OutputFormat);
                        jeus6Serializer.serialize(jeus6DOMParser.getDocument());

                        // The updated document replaces the transformed file in full and is
                        // written as UTF-8.
                        OutputStreamWriter jeus6Outputwriter = new OutputStreamWriter(new FileOutputStream(pathMap.get(srcPath)), "UTF-8");
                        jeus6Outputwriter.write(jeus6Out.toString());
                        jeus6Outputwriter.flush();
                        jeus6Outputwriter.close();
                    } catch (FileNotFoundException e) {
                        ReportManager.log(ReportLevel.ERROR, "Can't find source file [ " + srcPath + " ]", e);
                        continue;
                    } catch (IOException e) {
                        ReportManager.log(ReportLevel.ERROR, "Exception occured during opening [ " + srcPath + " ]", e);
                        continue;
                    } catch (SAXException e) {
                        ReportManager.log(ReportLevel.ERROR, "[ " + srcPath + " ] maybe have illegal xml format", e);
                        continue;
                    }
                }
                // Reached only when the parse, the transform and the optional rewrite have all
                // succeeded.
                converted++;
            } catch (Exception e) {
                ReportManager.log(ReportLevel
                        .ERROR, "Unexpected exception occured during processing [ " + srcPath + " ]", e);
                continue;
            }
        }
        // postProcess runs once after every file. It is skipped only when the path map is null.
        // The result is false when any file was skipped.
        postProcess();
        // Example: with four entries of which one source is missing, converted is 3 and the result
        // is false.
        flag = converted == pathMap.size();
        return flag;
    }
}
