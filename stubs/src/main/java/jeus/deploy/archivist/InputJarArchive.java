// Stand-in for JEUS's jar archive: a packed module (jar, war, ear, rar) read through
// java.util.zip, with entry lookup and extraction into a directory.
package jeus.deploy.archivist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class InputJarArchive extends AbstractArchive {
    private final File file;
    private ZipFile zip;

    public InputJarArchive(File file) throws IOException {
        this.file = file.getAbsoluteFile();
        this.zip = new ZipFile(this.file);
    }

    public String getArchiveUri() {
        return file.getPath();
    }

    private ZipFile zip() throws IOException {
        if (zip == null)
            zip = new ZipFile(file);
        return zip;
    }

    public Enumeration entries() {
        List<String> names = new ArrayList<String>();
        try {
            for (Enumeration<? extends ZipEntry> e = zip().entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                if (!entry.isDirectory())
                    names.add(entry.getName());
            }
        } catch (IOException e) {
            // an unreadable jar has no entries
        }
        return Collections.enumeration(names);
    }

    public boolean contains(String name) {
        try {
            return zip().getEntry(name.replace('\\', '/')) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The entry's content, or null when the jar has no such entry. */
    public InputStream getEntry(String name) throws IOException {
        ZipEntry entry = zip().getEntry(name.replace('\\', '/'));
        return entry == null ? null : zip().getInputStream(entry);
    }

    /** Unpacks the jar into the directory target/dirName. */
    public void extractArchive(FileArchive target, String dirName) throws IOException {
        File root = new File(target.getArchiveUri(), dirName).getCanonicalFile();
        for (Enumeration<? extends ZipEntry> e = zip().entries(); e.hasMoreElements();) {
            ZipEntry entry = e.nextElement();
            File out = new File(root, entry.getName()).getCanonicalFile();
            if (!out.toPath().startsWith(root.toPath()))
                throw new IOException("entry " + entry.getName() + " lies outside " + root);
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            out.getParentFile().mkdirs();
            InputStream in = zip().getInputStream(entry);
            OutputStream os = new FileOutputStream(out);
            try {
                ArchiveHelper.copy(in, os);
            } finally {
                os.close();
                in.close();
            }
        }
    }

    /** Closes and deletes the jar file. */
    public boolean delete() {
        try {
            close();
        } catch (IOException e) {
            return false;
        }
        return file.delete();
    }

    public void close() throws IOException {
        if (zip != null) {
            ZipFile z = zip;
            zip = null;
            z.close();
        }
    }
}
