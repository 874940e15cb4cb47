/*
 * Checks UpgradeConverterConsole's argument handling without converting anything: an unknown type
 * and -help both make checkArguments return false. An app line that passes checkArguments without
 * -target still gets null from initProps.
 */
package jeus.tool.converter.upgrade.jeus4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConsoleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unknownTypeIsRefused() {
        assertFalse(new UpgradeConverterConsole().checkArguments(new String[] { "servers", "-jeus4home", "/x" }));
    }

    @Test
    public void appWithSourceButNoTargetIsRefused() throws Exception {
        UpgradeConverterConsole console = new UpgradeConverterConsole();
        String[] args = { "app", "-src", tmp.newFile("a.jar").getPath(), "-log", tmp.getRoot().getPath() };
        assertTrue(console.checkArguments(args));
        assertNull(new UpgradeConverter("app").initProps(console));
    }

    @Test
    public void helpOnATypePrintsItsExample() {
        UpgradeConverterConsole console = new UpgradeConverterConsole();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        console.setOutLogger(new PrintStream(out, true));
        // -help with a type prints that type's usage example to the logger given to setOutLogger,
        // and checkArguments returns false.
        assertFalse(console.checkArguments(new String[] { "-help", "serverconf" }));
        assertTrue(out.toString(), out.toString().contains("serverconf -jeus4home /tmax/jeus4 -jeus6home /tmax/jeus6"));
    }
}
