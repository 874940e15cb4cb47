/*
 * Drives the serverconf, all, regapp-all and app types over a small version 5 home written in a
 * temporary folder. It also calls UpgradeConverterUtil.removeNode and UpgradeUtil's engine path
 * lookups directly. writeJeus5Home points java.io.tmpdir at the temporary folder and writes the
 * node, its web, JMS and security files, an EJB jar in app_home and a war in deploy_home;
 * restoreTmpDir puts the property back. run empties ProcessManager's static processor list, parses
 * the arguments and invokes the private process method. Outputs are read back as files or through
 * JarFile.
 */
package jeus.tool.converter.upgrade.jeus5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jeus.tool.converter.upgrade.jeus4.type.ConversionType;
import jeus.tool.converter.upgrade.jeus5.util.UpgradeConverterUtil;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.UpgradeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the four upgradetool 5 -> 6 types on a small JEUS 5 home, joined as UpgradeConverter.main
 * joins them (console, initProps, process) but without its System.exit.
 */
public class Jeus5ConversionTest {
    /**
     * Spliced after each root element name, so every old file declares version 5.0. The checks
     * then look for version 6.0, and JMSMain.xml is expected to keep the namespace but drop the
     * version.
     */
    private static final String NS = " xmlns=\"http://example.com/ns/jeus\" version=\"5.0\"";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * h5 is created for each test, while h6 is only a path that the converter creates.
     */
    private File h5;
    private File h6;
    /**
     * Read when the test instance is built, before writeJeus5Home changes the property, so
     * restoreTmpDir can put it back.
     */
    private final String tmpDir = System.getProperty("java.io.tmpdir");

    @Before
    public void writeJeus5Home() throws Exception {
        // The application processors work in <java.io.tmpdir>/JeusUpgradeWorkingSpace; keep it private.
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
        h5 = tmp.newFolder("jeus5");
        h6 = new File(tmp.getRoot(), "jeus6");
        // n1's command-option mixes -Xmx64m with -Djeus.sessionmgr.s1=host2. The output must keep
        // only -Xmx64m as the option, give host2 as the replicated-server of session server s1,
        // and write router engine e1 in full as n1_servlet_e1. Node n2 repeats this with s2 and
        // host3.
        write("config/n1/JEUSMain.xml", "<jeus-system" + NS + "><node><name>n1</name><engine-container>"
                + "<name>c1</name><command-option>-Xmx64m -Djeus.sessionmgr.s1=host2</command-option>"
                + "</engine-container><session-server><backup-name>s1</backup-name></session-server>"
                + "<session-router-config><session-router><engine-name>e1</engine-name></session-router>"
                + "</session-router-config></node><node><name>n2</name><session-server><backup-name>s2</backup-name>"
                + "</session-server><engine-container><name>c2</name><command-option>-Djeus.sessionmgr.s2=host3"
                + "</command-option></engine-container><session-router-config><session-router><engine-name>e2"
                + "</engine-name></session-router></session-router-config></node></jeus-system>");
        // notify-threshold 5 must become notify-threshold-ratio 5.
        write("config/n1/n1_servlet_e1/WEBMain.xml", "<web-container" + NS + "><thread-pool><thread-state-notify>"
                + "<notify-threshold>5</notify-threshold></thread-state-notify></thread-pool></web-container>");
        write("config/n1/n1_jms_e1/JMSMain.xml", "<jms-server" + NS + "><port>9741</port></jms-server>");
        write("config/n1/security/SYSTEM_DOMAIN/accounts.xml", "<accounts" + NS + "><users/></accounts>");
        // security.key is not XML; the assertEquals below expects it copied unchanged.
        write("config/n1/security/security.key", "key");
        // a.jar is the app_home module; w.war in deploy_home ends up in the jeus6 autodeploy
        // directory.
        jar(new File(h5, "webhome/app_home/a.jar"), "META-INF/ejb-jar.xml", "<ejb-jar/>",
                "META-INF/jeus-ejb-dd.xml", "<jeus-ejb-dd" + NS + "><beanlist/></jeus-ejb-dd>");
        jar(new File(h5, "webhome/deploy_home/w.war"), "WEB-INF/web.xml", "<web-app/>",
                "WEB-INF/jeus-web-dd.xml", "<jeus-web-dd" + NS + "><context-path>/w</context-path></jeus-web-dd>");
    }

    @After
    public void restoreTmpDir() {
        System.setProperty("java.io.tmpdir", tmpDir);
    }

    @Test
    public void serverconfConvertsTheNodeAndBacksUpAnEarlierOne() throws Exception {
        // The same arguments run twice; the second run finds config/n1 in h6 and, with
        // -backup-serverconf yes, keeps it as config/n1_backup.
        String[] args = {"serverconf", "-jeus5home", h5.getPath(), "-jeus6home", h6.getPath(), "-nodename", "n1",
                "-backup-serverconf", "yes"};
        run(args);
        String jeusMain = read(new File(h6, "config/n1/JEUSMain.xml"));
        assertTrue(jeusMain.contains("version=\"6.0\""));
        assertTrue(jeusMain.contains("<command-option>-Xmx64m</command-option>"));
        assertTrue(jeusMain.contains("<replicated-server>host2</replicated-server>"));
        assertTrue(jeusMain.contains("<engine-name>n1_servlet_e1</engine-name>"));
        // n2's session-server comes before the engine container that names its host.
        assertTrue(jeusMain.contains("<replicated-server>host3</replicated-server>"));
        assertTrue(jeusMain.contains("<engine-name>n2_servlet_e2</engine-name>"));
        assertTrue(read(new File(h6, "config/n1/n1_servlet_e1/WEBMain.xml"))
                .contains("<notify-threshold-ratio>5</notify-threshold-ratio>"));
        String jmsMain = read(new File(h6, "config/n1/n1_jms_e1/JMSMain.xml"));
        assertTrue(jmsMain.contains("<jms-server xmlns=\"http://example.com/ns/jeus\">"));
        assertTrue(jmsMain.contains("<port>9741</port>"));
        assertTrue(read(new File(h6, "config/n1/security/SYSTEM_DOMAIN/accounts.xml")).contains("version=\"6.0\""));
        assertEquals("key", read(new File(h6, "config/n1/security/security.key")));

        run(args);
        assertTrue(new File(h6, "config/n1_backup/JEUSMain.xml").isFile());
        assertTrue(new File(h6, "config/n1/JEUSMain.xml").isFile());
    }

    @Test
    public void allConvertsTheNodeAndItsApplications() throws Exception {
        // all writes the node config and both applications, each application descriptor at version
        // 6.0.
        run("all", "-jeus5home", h5.getPath(), "-jeus6home", h6.getPath(), "-nodename", "n1",
                "-backup-serverconf", "yes", "-overwrite", "yes");
        assertTrue(new File(h6, "config/n1/JEUSMain.xml").isFile());
        assertTrue(entry(new File(h6, "webhome/app_home/a.jar"), "META-INF/jeus-ejb-dd.xml").contains("version=\"6.0\""));
        assertTrue(entry(new File(h6, "webhome/autodeploy/w.war"), "WEB-INF/jeus-web-dd.xml").contains("version=\"6.0\""));
    }

    @Test
    public void regappAllConvertsTheApplicationsAlone() throws Exception {
        // Without an app_home the deploy_home modules are still converted.
        assertTrue(new File(h5, "webhome/app_home/a.jar").delete() && new File(h5, "webhome/app_home").delete());
        run("regapp-all", "-jeus5home", h5.getPath(), "-jeus6home", h6.getPath(), "-nodename", "n1",
                "-overwrite", "yes");
        // regapp-all writes no node config.
        assertFalse(new File(h6, "config/n1").exists());
        String dd = entry(new File(h6, "webhome/autodeploy/w.war"), "WEB-INF/jeus-web-dd.xml");
        assertTrue(dd.contains("version=\"6.0\"") && dd.contains("<context-path>/w</context-path>"));
    }

    @Test
    public void appConvertsOneModuleAndNeedsATarget() throws Exception {
        File target = new File(tmp.getRoot(), "out/b.jar");
        // The first run has no -overwrite, and its target file does not exist yet.
        run("app", "-src", new File(h5, "webhome/app_home/a.jar").getPath(), "-target", target.getPath(),
                "-log", tmp.getRoot().getPath());
        assertTrue(entry(target, "META-INF/jeus-ejb-dd.xml").contains("version=\"6.0\""));

        // A file source and an existing directory target give <dir>/<source name>.
        File dir = tmp.newFolder("outdir");
        run("app", "-src", new File(h5, "webhome/app_home/a.jar").getPath(), "-target", dir.getPath(), "-overwrite", "yes",
                "-log", tmp.getRoot().getPath());
        assertTrue(entry(new File(dir, "a.jar"), "META-INF/jeus-ejb-dd.xml").contains("version=\"6.0\""));

        // An app line with -src and no -target passes checkArguments, but initProps returns null.
        UpgradeConverterConsole console = new UpgradeConverterConsole();
        assertTrue(console.checkArguments(new String[] {"app", "-src", target.getPath(), "-log", tmp.getRoot().getPath()}));
        assertNull(new UpgradeConverter("app").initProps(console));
    }

    @Test
    public void appWritesAFailedModuleWithItsDescriptorAndConvertsTheOthers() throws Exception {
        // The ear is a directory rather than a zip. a.war's descriptor lacks its closing tag, and
        // b.jar's starts with a comment before the root.
        File ear = tmp.newFolder("shop.ear");
        new File(ear, "META-INF").mkdirs();
        Files.write(new File(ear, "META-INF/application.xml").toPath(), "<application/>".getBytes("UTF-8"));
        String brokenDD = "<jeus-web-dd" + NS + "><context-path>/a</context-path>";
        jar(new File(ear, "a.war"), "WEB-INF/web.xml", "<web-app/>", "WEB-INF/jeus-web-dd.xml", brokenDD);
        jar(new File(ear, "b.jar"), "META-INF/ejb-jar.xml", "<ejb-jar/>",
                "META-INF/jeus-ejb-dd.xml", "<!-- beans -->\n<jeus-ejb-dd" + NS + "><beanlist/></jeus-ejb-dd>");
        File out = new File(tmp.getRoot(), "out/shop.ear");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream logger = new PrintStream(log, true);
        // ReportManager's logger list is shared, so the test logger is removed in finally; the
        // error line for the source ear is looked for in what it collected.
        ReportManager.addLogger(logger);
        try {
            run("app", "-src", ear.getPath(), "-target", out.getPath(), "-overwrite", "yes");
        } finally {
            ReportManager.getLoggerList().remove(logger);
        }
        // The module whose descriptor fails is still written, with that descriptor unchanged, and
        // b.jar is converted.
        assertEquals(brokenDD, entry(new File(out, "a.war"), "WEB-INF/jeus-web-dd.xml"));
        assertTrue(entry(new File(out, "b.jar"), "META-INF/jeus-ejb-dd.xml").contains("version=\"6.0\""));
        assertTrue(log.toString().contains("[ERROR] failed to convert [ " + ear.getPath() + " ]."));
    }

    @Test
    public void removeNodeWritesTheFileAndFindsNoMatch() throws Exception {
        write("x.xml", "<a><b/><c/></a>");
        String path = new File(h5, "x.xml").getPath();
        // A match returns true and rewrites the file without the node; a path with no match
        // returns false and leaves the rest, such as c, in place.
        assertTrue(UpgradeConverterUtil.removeNode(path, "/a/b"));
        assertFalse(read(new File(path)).contains("<b"));
        assertFalse(UpgradeConverterUtil.removeNode(path, "/a/d"));
        assertTrue(read(new File(path)).contains("<c/>"));
    }

    @Test
    public void engineDirsLeaveOutPlainFiles() throws Exception {
        write("config/n1/n1_ejb_e1/EJBMain.xml", "<ejb-engine/>");
        // A plain file named like an engine directory must not be counted as an engine.
        write("config/n1/n1_ejb_notes.txt", "notes");
        // Directory paths come back absolute; getNewEngineXMLPaths gives the EJBMain.xml inside
        // each one.
        assertArrayEquals(new String[] {new File(h5, "config/n1/n1_ejb_e1").getAbsolutePath()},
                UpgradeUtil.getOldEngineDirPathes(h5.getPath(), "n1", ConversionType.EJB_MAIN));
        assertArrayEquals(new String[] {new File(h5, "config/n1/n1_ejb_e1/EJBMain.xml").getAbsolutePath()},
                UpgradeUtil.getNewEngineXMLPaths(h5.getPath(), "n1", ConversionType.EJB_MAIN));
    }

    private void run(String... args) throws Exception {
        // ProcessManager keeps its processors in one static list for the life of the JVM.
        Field manager = ProcessManager.class.getDeclaredField("manager");
        // Both fields are private, hence setAccessible. Emptying the list drops processors kept
        // from an earlier run in the same JVM.
        Field list = ProcessManager.class.getDeclaredField("processorList");
        manager.setAccessible(true);
        list.setAccessible(true);
        ((List<?>) list.get(manager.get(null))).clear();
        UpgradeConverterConsole console = new UpgradeConverterConsole();
        assertTrue(console.checkArguments(args));
        // The converter receives the whole command line joined by spaces, not only the type as in
        // the jeus4 tests.
        UpgradeConverter converter = new UpgradeConverter(String.join(" ", args));
        Properties props = converter.initProps(console);
        Method process = UpgradeConverter.class.getDeclaredMethod("process", Properties.class);
        process.setAccessible(true);
        // An exception thrown inside process arrives wrapped in InvocationTargetException and
        // fails the test.
        process.invoke(converter, props);
    }

    private void write(String path, String text) throws IOException {
        File file = new File(h5, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Names and texts alternate in pairs; only text entries, with no nested archives.
     */
    private static void jar(File file, String... namesAndTexts) throws IOException {
        file.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
        }
        out.close();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static String entry(File jar, String name) throws IOException {
        // Reads one entry at one level only, and closes the JarFile in finally.
        JarFile jarFile = new JarFile(jar);
        try {
            InputStream in = jarFile.getInputStream(jarFile.getEntry(name));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            jarFile.close();
        }
    }
}
