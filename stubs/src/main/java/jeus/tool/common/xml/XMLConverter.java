// Stand-in for JEUS's descriptor converter base: turns parsed old descriptors (XMLTree) into
// JAXB objects; the single-tree form hands the tree on to the tree-array form.
package jeus.tool.common.xml;

import java.io.IOException;

import javax.xml.bind.JAXBException;

public abstract class XMLConverter {

    public XMLConverter() {
    }

    /** The type code of the old descriptor (see jeus.tool.common.WIOParameters). */
    public abstract int getType();

    public abstract String getSystemID();

    public abstract String getPublicID();

    public Object constructJAXBObject(XMLTree xmlTree) throws JAXBException, IOException, XMLConverterException {
        return constructJAXBObject(new XMLTree[] { xmlTree });
    }

    /** Converters that read several trees at once override this; the rest leave it returning null. */
    public Object constructJAXBObject(XMLTree[] xmlTrees) throws JAXBException, IOException, XMLConverterException {
        return null;
    }
}
