// Stand-in for JEUS's deployment manager, as far as the converters use it: sets the name, path and
// deployment-type entries of a JEUSMain.xml <application>.
package jeus.deploy;

import java.util.List;

import javax.xml.bind.JAXBElement;

import jeus.xml.binding.jeusDD.ApplicationType;
import jeus.xml.binding.jeusDD.DeploymentTypeType;
import jeus.xml.binding.jeusDD.ObjectFactory;

public class JeusDeploymentManager {
    private static final String[] ORDER = { "name", "path", "deployment-type" };
    private static final ObjectFactory factory = new ObjectFactory();

    public static void setApplicationName(ApplicationType application, String name) {
        set(application, factory.createApplicationTypeName(name));
    }

    public static void setApplicationPath(ApplicationType application, String path) {
        set(application, factory.createApplicationTypePath(path));
    }

    /** type is "EAR" or "COMPONENT". */
    public static void setApplicationDeploymentType(ApplicationType application, String type) {
        set(application, factory.createApplicationTypeDeploymentType(DeploymentTypeType.valueOf(type)));
    }

    /** Replaces the entry of the same element, else inserts it in name, path, deployment-type order. */
    private static void set(ApplicationType application, JAXBElement<?> element) {
        List<JAXBElement<?>> entries = application.getNameAndPathAndDeploymentType();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getName().equals(element.getName())) {
                entries.set(i, element);
                return;
            }
        }
        int rank = rank(element);
        int pos = 0;
        while (pos < entries.size() && rank(entries.get(pos)) <= rank)
            pos++;
        entries.add(pos, element);
    }

    private static int rank(JAXBElement<?> element) {
        String name = element.getName().getLocalPart();
        for (int i = 0; i < ORDER.length; i++)
            if (ORDER[i].equals(name))
                return i;
        return ORDER.length;
    }
}
