package jeus.tool.converter.upgrade.jeus5.util;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;
import com.sun.org.apache.xpath.internal.XPathAPI;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UpgradeConverterUtil {
	/**
	 * Parses the file, removes the first node the XPath selects and writes the document back to
	 * xmlPath. Returns false, leaving the file unchanged, when the XPath selects nothing.
	 */
	public static boolean removeNode(String xmlPath, String xpath) throws IOException, SAXException, TransformerException {
		DOMParser domParser = new DOMParser();
		// do not resolve external entities or external DTDs
		domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try (FileInputStream in = new FileInputStream(xmlPath)) {
			domParser.parse(new InputSource(in));
		}

		Node node = XPathAPI.selectSingleNode(domParser.getDocument(), xpath);
		// A missing match leaves the file as it is.
		if (node == null)
			return false;
		node.getParentNode().removeChild(node);
		try (FileOutputStream out = new FileOutputStream(xmlPath)) {
			new XMLSerializer(out, new OutputFormat(domParser.getDocument())).serialize(domParser.getDocument());
		}
		
		return true;
		
	}
	
	
	public static boolean createDir(String path) {
		File targetDir = new File(path);
		// True when the directory already exists or was created. An existing regular file at the
		// path also yields true.
		return (targetDir.exists() || targetDir.mkdirs());
	}
}
