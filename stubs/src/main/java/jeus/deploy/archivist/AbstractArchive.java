// Stand-in for JEUS's deployment archive: a module opened either as a directory (FileArchive)
// or as a jar file (InputJarArchive), whose entries are named by '/'-separated relative paths.
package jeus.deploy.archivist;

import java.io.IOException;
import java.util.Enumeration;

public abstract class AbstractArchive {

    /** The archive's file system path. */
    public abstract String getArchiveUri();

    /** The archive's location as a file: URL. */
    public String getArchiveUrl() {
        return new java.io.File(getArchiveUri()).toURI().toString();
    }

    /** Names of the file entries (not directories), as relative '/'-separated paths. */
    public abstract Enumeration entries();

    /** True when the archive holds an entry with that relative path. */
    public abstract boolean contains(String name);

    /** Releases the archive; calling it again does nothing. */
    public abstract void close() throws IOException;
}
