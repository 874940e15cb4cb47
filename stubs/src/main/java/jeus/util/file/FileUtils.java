// Stand-in for JEUS's file helper: path splitting and resolving, and recursive copy and delete
// of files and directories.
package jeus.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class FileUtils {

    /** {parent directory, name} of the path made absolute, e.g. "apps/x.ear" -> {"/cwd/apps", "x.ear"}. */
    public static String[] separateDirAndFile(String path) {
        File file = new File(path).getAbsoluteFile();
        return new String[] { file.getParent(), file.getName() };
    }

    /** The path resolved against the working directory; null stays null. */
    public static String getAbsolutePath(String path) {
        return path == null ? null : new File(path).getAbsolutePath();
    }

    /** "dir/a.jar" -> "a". */
    public static String getFileNameWithoutExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** True for a directory (an exploded module), false for an archive file. */
    public static boolean isExploded(String path) {
        return new File(path).isDirectory();
    }

    /** Copies a file, or a directory with all its contents, creating missing parents. */
    public static void copy(String src, String dest) throws IOException {
        copy(new File(src), new File(dest));
    }

    public static void copy(File src, File dest) throws IOException {
        if (!src.exists())
            throw new IOException("cannot copy " + src + ": it does not exist");
        if (src.isDirectory()) {
            copyTree(src, dest, src, null);
            return;
        }
        File parent = dest.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs())
            throw new IOException("cannot create directory " + parent);
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copies the contents of the directory src into dest. */
    public static void copyDirectory(String src, String dest) throws IOException {
        File srcDir = new File(src);
        if (!srcDir.isDirectory())
            throw new IOException("cannot copy " + src + ": it is not a directory");
        copyTree(srcDir, new File(dest), srcDir, null);
    }

    /** Like copyDirectory, but skips the entries whose paths relative to src are listed. */
    public static void copyDirectoryExceptSpecifiedFiles(String src, String dest, List<String> excluded)
            throws IOException {
        File srcDir = new File(src);
        if (!srcDir.isDirectory())
            throw new IOException("cannot copy " + src + ": it is not a directory");
        copyTree(srcDir, new File(dest), srcDir, excluded);
    }

    private static void copyTree(File src, File dest, File root, List<String> excluded) throws IOException {
        if (src.isDirectory()) {
            // list first: dest may lie inside src
            File[] children = src.listFiles();
            if (!dest.isDirectory() && !dest.mkdirs())
                throw new IOException("cannot create directory " + dest);
            if (children == null)
                throw new IOException("cannot list " + src);
            for (File child : children) {
                if (child.getAbsoluteFile().equals(dest.getAbsoluteFile()) || isExcluded(child, root, excluded))
                    continue;
                copyTree(child, new File(dest, child.getName()), root, excluded);
            }
        } else {
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static boolean isExcluded(File file, File root, List<String> excluded) {
        if (excluded == null)
            return false;
        String relative = root.toPath().relativize(file.toPath()).toString();
        for (String entry : excluded) {
            if (entry == null)
                continue;
            File entryFile = new File(entry);
            if (entryFile.isAbsolute() ? entryFile.getAbsoluteFile().equals(file.getAbsoluteFile())
                    : new File(relative).equals(entryFile.toPath().normalize().toFile()))
                return true;
        }
        return false;
    }

    /** Deletes a file, or a directory with all its contents. */
    public static void deleteDirectoryRecursively(String path) throws IOException {
        delete(new File(path));
    }

    private static void delete(File file) throws IOException {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        Files.deleteIfExists(file.toPath());
    }
}
