// Stand-in for JEUS's live view of the node's main configuration: JEUS_HOME/config/<node>/JEUSMain.xml
// read through the JAXB model once, after which every caller shares (and sees changes to) that object.
package jeus.descriptor.bind;

import java.io.File;
import java.util.Hashtable;

import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

import jeus.tool.common.WIOParameters;
import jeus.util.JeusBootstrapProperties;
import jeus.xml.binding.jeusDD.JeusSystemType;
import jeus.xml.binding.util.JAXBContextFactory;

public class JeusMainDescriptorJB {
    private static final Hashtable<File, JeusSystemType> loaded = new Hashtable<File, JeusSystemType>();

    public static synchronized JeusSystemType getJeusMainDescriptorJAXB() throws JAXBException {
        File jeusMain = new File(JeusBootstrapProperties.JEUS_HOME + File.separator + "config" + File.separator
                + WIOParameters.HOST_NAME, "JEUSMain.xml").getAbsoluteFile();
        JeusSystemType jeusSystem = loaded.get(jeusMain);
        if (jeusSystem == null) {
            Object root = JAXBContextFactory.getContext("jeus.xml.binding.jeusDD").createUnmarshaller().unmarshal(jeusMain);
            jeusSystem = (JeusSystemType) JAXBIntrospector.getValue(root);
            loaded.put(jeusMain, jeusSystem);
        }
        return jeusSystem;
    }
}
