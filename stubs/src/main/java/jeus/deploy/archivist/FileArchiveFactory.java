// Stand-in for JEUS's directory archive factory: opens a path as a FileArchive.
package jeus.deploy.archivist;

import java.io.File;
import java.io.IOException;

public class FileArchiveFactory {

    public static AbstractArchive openArchiveStatic(String path) throws IOException {
        return new FileArchive(path);
    }

    public static AbstractArchive openArchiveStatic(File path) throws IOException {
        return new FileArchive(path.getPath());
    }
}
