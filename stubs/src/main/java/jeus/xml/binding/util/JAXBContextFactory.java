// Stand-in for JEUS's JAXB context cache: one JAXBContext per context path.
package jeus.xml.binding.util;

import java.util.Hashtable;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class JAXBContextFactory {
    private static final Hashtable<String, JAXBContext> contexts = new Hashtable<String, JAXBContext>();

    public static synchronized JAXBContext getContext(String contextPath) throws JAXBException {
        JAXBContext context = contexts.get(contextPath);
        if (context == null) {
            context = JAXBContext.newInstance(contextPath, JAXBContextFactory.class.getClassLoader());
            contexts.put(contextPath, context);
        }
        return context;
    }
}
