// Stand-in for JEUS's jar archive factory: opens a jar, war, ear or rar file as an InputJarArchive.
package jeus.deploy.archivist;

import java.io.File;
import java.io.IOException;

public class JarArchiveFactory {

    public static AbstractArchive openArchiveStatic(String path) throws IOException {
        return new InputJarArchive(new File(path));
    }

    public static AbstractArchive openArchiveStatic(File path) throws IOException {
        return new InputJarArchive(path);
    }
}
