// Stand-in for JEUS's archive helper: stream copy used when writing archive entries.
package jeus.deploy.archivist;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ArchiveHelper {

    /** Copies everything from in to out; neither stream is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1;)
            out.write(buf, 0, n);
        out.flush();
    }
}
