// Stand-in for JEUS's module type resolver: tells EAR, WAR, EJB, CAR or RAR from the
// descriptors a module holds.
package jeus.deploy.util;

import java.io.IOException;
import javax.enterprise.deploy.shared.ModuleType;
import jeus.deploy.archivist.AbstractArchive;

public class ModuleTypeResolver {

    public static ModuleType getModuleType(AbstractArchive archive) throws IOException {
        if (archive.contains("META-INF/application.xml"))
            return ModuleType.EAR;
        if (archive.contains("WEB-INF/web.xml") || archive.contains("WEB-INF/jeus-web-dd.xml"))
            return ModuleType.WAR;
        if (archive.contains("META-INF/ejb-jar.xml") || archive.contains("META-INF/jeus-ejb-dd.xml"))
            return ModuleType.EJB;
        if (archive.contains("META-INF/application-client.xml"))
            return ModuleType.CAR;
        if (archive.contains("META-INF/ra.xml"))
            return ModuleType.RAR;
        return null;
    }

    /** The int is a mode flag of the callers; it does not change the result. */
    public static ModuleType getModuleType(AbstractArchive archive, int mode) throws IOException {
        return getModuleType(archive);
    }
}
