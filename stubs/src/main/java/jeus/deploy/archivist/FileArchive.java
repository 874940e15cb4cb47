// Stand-in for JEUS's directory archive: an exploded module or a plain directory, with entry
// listing and deletion, opening of embedded jars, and packing of its contents into a jar.
package jeus.deploy.archivist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import jeus.util.file.FileUtils;

public class FileArchive extends AbstractArchive {
    private final File dir;

    public FileArchive(String dir) throws IOException {
        this.dir = new File(dir).getAbsoluteFile();
        if (!this.dir.exists())
            throw new FileNotFoundException(dir);
    }

    public String getArchiveUri() {
        return dir.getPath();
    }

    public Enumeration entries() {
        List<String> names = new ArrayList<String>();
        collect(dir, "", names, false);
        return Collections.enumeration(names);
    }

    private static void collect(File parent, String prefix, List<String> names, boolean withDirs) {
        File[] children = parent.listFiles();
        if (children == null)
            return;
        java.util.Arrays.sort(children);
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                if (withDirs)
                    names.add(name + "/");
                collect(child, name + "/", names, withDirs);
            } else {
                names.add(name);
            }
        }
    }

    public boolean contains(String name) {
        return new File(dir, name).exists();
    }

    /** Deletes the entry, a file or a whole directory tree; true when it is gone. */
    public boolean deleteEntry(String name) {
        File entry = new File(dir, name);
        try {
            FileUtils.deleteDirectoryRecursively(entry.getPath());
        } catch (IOException e) {
            return false;
        }
        return !entry.exists();
    }

    /** Deletes the whole directory. */
    public boolean delete() {
        return deleteEntry("");
    }

    /** Opens the jar file of that name inside this directory. */
    public InputJarArchive getEmbeddedJarArchive(String name) throws IOException {
        return new InputJarArchive(new File(dir, name));
    }

    /** Packs this directory's contents into the jar target/name (the manifest first). */
    public void jarArchive(FileArchive target, String name) throws IOException {
        File jar = new File(target.dir, name);
        File parent = jar.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs())
            throw new IOException("cannot create directory " + parent);
        List<String> names = new ArrayList<String>();
        collect(dir, "", names, true);
        if (names.remove("META-INF/MANIFEST.MF")) {
            names.remove("META-INF/");
            names.addAll(0, java.util.Arrays.asList("META-INF/", "META-INF/MANIFEST.MF"));
        }
        OutputStream out = new FileOutputStream(jar);
        try {
            ZipOutputStream zip = new ZipOutputStream(out);
            for (String entry : names) {
                zip.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) {
                    InputStream in = new FileInputStream(new File(dir, entry));
                    try {
                        ArchiveHelper.copy(in, zip);
                    } finally {
                        in.close();
                    }
                }
                zip.closeEntry();
            }
            zip.finish();
        } finally {
            out.close();
        }
    }

    public void close() throws IOException {
    }
}
