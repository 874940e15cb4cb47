/*
 * Exercises the jeus5 upgrade console end to end inside a temporary folder. The first test builds
 * small zip archives and has UpgradeConverterConsole parse an app command line.
 * UpgradeConverter.initProps then turns that console into properties, and every property is handed
 * to the app-module processor from ProcessorFactory before the processor runs. The second test
 * checks only what checkArguments returns and what it prints to the console's output logger, first
 * for an unknown type and then for help.
 */
package jeus.tool.converter.upgrade.jeus5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jeus.tool.converter.upgrade.common.ProcessorType;
import jeus.tool.converter.upgrade.jeus5.processor.ProcessorFactory;
import jeus.tool.converter.upgrade.jeus5.processor.UpgradeProcessor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The app type and the console's refusals, through UpgradeConverterConsole and the app processor. */
public class UpgradeConverterConsoleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appCopiesAPlainJarAndRepacksAnEjbJarWithoutItsStubs() throws Exception {
        File src = tmp.newFolder("apps");
        jar(new File(src, "plain.jar"), "a/b.txt");
        // The ejb-jar.xml entry makes this an EJB jar. The assertions below expect only
        // p/FooStub.class to be dropped, while p/Impl/Bar.class and p/SkeletonKey.class are kept.
        jar(new File(src, "ejb.jar"), "META-INF/ejb-jar.xml", "p/Foo.class", "p/FooStub.class", "p/Impl/Bar.class",
                "p/SkeletonKey.class");
        File out = new File(tmp.getRoot(), "out");
        out.mkdirs();
        // A stale plain.jar already sits in the target, so the test can see that -overwrite yes
        // replaces it: old.txt must be gone afterwards.
        jar(new File(out, "plain.jar"), "old.txt");

        UpgradeConverterConsole console = new UpgradeConverterConsole();
        assertTrue(console.checkArguments(new String[] {"app", "-src", src.getPath(), "-target", out.getPath(),
                "-overwrite", "yes", "-log", tmp.getRoot().getPath(), "-Dx=1"}));
        Properties props = new UpgradeConverter("app").initProps(console);
        // as ProcessManager runs a registered processor
        UpgradeProcessor processor = ProcessorFactory.createUpgradeProcessor(ProcessorType.APP_MODULE);
        // Each key from initProps is copied separately, so the processor gets exactly the settings
        // the console parsed.
        for (String key : props.stringPropertyNames())
            processor.setProperty(key, props.getProperty(key));
        assertTrue(processor.process());

        ZipFile plain = new ZipFile(new File(out, "plain.jar"));
        assertNotNull(plain.getEntry("a/b.txt"));
        assertNull(plain.getEntry("old.txt"));
        plain.close();
        ZipFile ejb = new ZipFile(new File(out, "ejb.jar"));
        assertNotNull(ejb.getEntry("p/Foo.class"));
        assertNull(ejb.getEntry("p/FooStub.class"));
        assertNotNull(ejb.getEntry("p/Impl/Bar.class"));
        assertNotNull(ejb.getEntry("p/SkeletonKey.class"));
        ejb.close();
    }

    @Test
    public void unknownTypesAndValuesAreRefusedAndHelpNamesTheType() throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        UpgradeConverterConsole console = new UpgradeConverterConsole();
        console.setOutLogger(new PrintStream(text, true));
        assertFalse(console.checkArguments(new String[] {"nosuchtype"}));
        assertNull(console.getType());
        // Clears the refusal text so the help assertions below see only the help output.
        text.reset();

        // checkArguments also returns false for -help, so the help check depends on the text
        // written to the logger rather than on the return value.
        assertFalse(console.checkArguments(new String[] {"-help", "app"}));
        assertTrue(text.toString().startsWith(" app "));
        assertTrue(text.toString().contains("upgradetool5to6 app -src /tmax/jeus5/app.jar"));
    }

    /**
     * Writes a zip in which each entry holds its own name as UTF-8 bytes. The tests look only at
     * entry names, never at contents.
     */
    private static void jar(File file, String... names) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        for (String name : names) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(name.getBytes("UTF-8"));
        }
        zip.close();
    }
}
