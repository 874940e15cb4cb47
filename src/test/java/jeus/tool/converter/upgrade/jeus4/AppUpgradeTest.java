/*
 * Runs the regapp-ejb, regapp-web, regapp-ear, regapp-misc, regapp-all, all and app conversion
 * types end to end against a small old-format home built in a temporary folder. Before each test,
 * jeus4Home writes node n1's engine directories and the webhome's ejb_home, servlet_home, ear_home
 * and deploy_home. run builds the command line, checks it through UpgradeConverterConsole and then
 * drives UpgradeConverter. The helpers read the converted descriptors back from plain files or
 * from archives nested to any depth. After each test, forgetRun clears ProcessManager's static
 * manager.
 */
package jeus.tool.converter.upgrade.jeus4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppUpgradeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * j4 and j6 are the -jeus4home and -jeus6home roots, both new under tmp for each test. node is
     * config/n1 inside j4, where the engine directories n1_ejb_e1 and n1_servlet_w1 are written.
     */
    private File j4, j6, node;

    /**
     * Builds an old EJB descriptor with one stateless bean, a role-assign of role r to user u and
     * a pool-max of 7. assertJeus6EjbDD expects these to come out as thread-max 7 and principal u.
     */
    private static String ejbDD(String bean) {
        return "<jeus-ejb-dd><module-info><role-assign><role-name>r</role-name><user>u</user></role-assign></module-info>"
                + "<beanlist><stateless><ejb-name>" + bean + "</ejb-name><export-name>" + bean + "Home</export-name>"
                + "<thread-pool><pool-max>7</pool-max></thread-pool></stateless></beanlist></jeus-ejb-dd>";
    }

    /**
     * Builds an old web descriptor for context path /path with url-rewriting on. assertJeus6WebDD
     * checks the same path in the converted form.
     */
    private static String webDD(String path) {
        return "<jeus-web-dd><context><context-path>/" + path + "</context-path><url-rewriting>true</url-rewriting>"
                + "</context></jeus-web-dd>";
    }

    /**
     * Creates missing parent directories first, so callers can name any depth under tmp. Returns f
     * so its path can be used in the same expression.
     */
    private static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** A zip of name, content pairs; a content is a String or the byte[] of a nested archive. */
    private static byte[] zip(Object... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        // Arguments must come in name, content pairs. A byte[] content is stored as is, which is
        // how a jar or war gets nested inside an ear.
        for (int i = 0; i < namesAndContents.length; i += 2) {
            out.putNextEntry(new ZipEntry((String) namesAndContents[i]));
            Object content = namesAndContents[i + 1];
            out.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8));
        }
        // Closing the stream writes the zip central directory; the bytes taken before that would
        // not be a readable archive.
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Byte variant of write, used for archives built by zip. Unlike the String variant it returns
     * nothing.
     */
    private static void write(File f, byte[] data) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
    }

    /** Text of an entry, following nested archives: entry(ear, "x.jar", "META-INF/a.xml"). */
    private static String entry(File archive, String... path) throws Exception {
        // The whole archive is read into memory, and each name in path goes one level deeper. The
        // matching entry's bytes become the input for the next name, so entry(ear, "shop-ejb.jar",
        // "META-INF/jeus-ejb-dd.xml") reads the jar out of the ear and then the descriptor out of
        // that jar.
        InputStream in = new ByteArrayInputStream(Files.readAllBytes(archive.toPath()));
        for (String name : path) {
            ZipInputStream zin = new ZipInputStream(in);
            ZipEntry e;
            // Entries are scanned in order until a name matches exactly as stored.
            while ((e = zin.getNextEntry()) != null && !e.getName().equals(name))
                ;
            // A missing name at any level returns null, which the presence checks and assert
            // helpers treat as absence.
            if (e == null)
                return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the current entry, so only that entry's bytes are
            // copied.
            for (int n; (n = zin.read(buf)) > 0;)
                bytes.write(buf, 0, n);
            in = new ByteArrayInputStream(bytes.toByteArray());
        }
        // After the loop, in is the ByteArrayInputStream built from the last entry's bytes, so the
        // cast holds. With an empty path it would hold the whole archive.
        return new String(((ByteArrayInputStream) in).readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** A JEUS 4 node n1 with an EJB jar and an exploded EJB module, a context, an EAR and auto-deploy modules. */
    @Before
    public void jeus4Home() throws Exception {
        j4 = tmp.newFolder("jeus4");
        j6 = tmp.newFolder("jeus6");
        node = new File(j4, "config/n1");
        // The source modules live under this webhome, in ejb_home, servlet_home, ear_home and
        // deploy_home.
        File web = new File(j4, "webhome");
        // The context group's group-docbase is webapps, which places context ctx1 at
        // servlet_home/webapps/ctx1, where its web.xml is written below.
        write(new File(node, "n1_servlet_w1/WEBMain.xml"),
                "<web-container><context-group><group-name>g</group-name><group-docbase>webapps</group-docbase>"
                        + "</context-group></web-container>");
        // ctx1's descriptor sits in the servlet engine directory, named after the context, and not
        // inside the web module.
        write(new File(node, "n1_servlet_w1/jeus-web-dd_ctx1.xml"), webDD("ctx1"));
        write(new File(web, "servlet_home/webapps/ctx1/WEB-INF/web.xml"), "<web-app/>");
        // Likewise, hello.jar's descriptor is jeus-ejb-dd_hello.xml in the EJB engine directory,
        // while the jar itself carries only ejb-jar.xml and a class.
        write(new File(node, "n1_ejb_e1/jeus-ejb-dd_hello.xml"), ejbDD("Hello"));
        write(new File(web, "ejb_home/hello.jar"), zip("META-INF/ejb-jar.xml", "<ejb-jar/>", "a/Hello.class", "x"));
        // counter is an exploded EJB module with its descriptor inside. Its _Counter_Stub.class
        // must be gone after conversion.
        write(new File(web, "ejb_home/counter/META-INF/ejb-jar.xml"), "<ejb-jar/>");
        write(new File(web, "ejb_home/counter/META-INF/jeus-ejb-dd.xml"), ejbDD("Counter"));
        write(new File(web, "ejb_home/counter/a/_Counter_Stub.class"), "x");
        // The ear nests a jar and a war, each with its own old descriptor, plus a plain lib entry
        // that must come through unchanged.
        write(new File(web, "ear_home/shop.ear"), zip("META-INF/application.xml", "<application/>",
                "shop-ejb.jar", zip("META-INF/ejb-jar.xml", "<ejb-jar/>", "META-INF/jeus-ejb-dd.xml", ejbDD("Shop")),
                "shop-web.war", zip("WEB-INF/web.xml", "<web-app/>", "WEB-INF/jeus-web-dd.xml", webDD("shop")),
                "lib/util.txt", "lib"));
        // deploy_home holds the auto-deploy jar and war, which end up in the jeus6 autodeploy
        // directory.
        write(new File(web, "deploy_home/auto.jar"), zip("META-INF/ejb-jar.xml", "<ejb-jar/>",
                "META-INF/jeus-ejb-dd.xml", ejbDD("Auto")));
        write(new File(web, "deploy_home/autow.war"), zip("WEB-INF/web.xml", "<web-app/>",
                "WEB-INF/jeus-web-dd.xml", webDD("autow")));
    }

    /** ProcessManager keeps one run's settings (e.g. the -jeus-dd path) in a shared instance; drop it. */
    @After
    public void forgetRun() throws Exception {
        // The private static field is reached by reflection and set to null with a null target,
        // which works because the field is static.
        Field manager = ProcessManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    private void run(String type, String... more) {
        // Every type except app gets both homes and node n1; app gets only its type and the
        // options passed in more.
        String[] args = { type, "-jeus4home", j4.getPath(), "-jeus6home", j6.getPath(), "-nodename", "n1" };
        if (type.equals("app"))
            args = new String[] { type };
        // Grows args by more.length and copies more to the tail. run("regapp-ejb", "-overwrite",
        // "yes") gives the seven base arguments followed by the two extra ones, nine in all.
        args = Arrays.copyOf(args, args.length + more.length);
        System.arraycopy(more, 0, args, args.length - more.length, more.length);
        UpgradeConverterConsole console = new UpgradeConverterConsole();
        // A false from checkArguments or from runProcessor fails the test here, before any file is
        // checked.
        assertTrue(console.checkArguments(args));
        UpgradeConverter converter = new UpgradeConverter(type);
        assertTrue(converter.runProcessor(converter.initProps(console)));
    }

    /**
     * xml doubles as the failure message, so a wrong conversion shows its text. The checks tie the
     * output back to ejbDD: a jeus-bean root, pool-max 7 as thread-max 7, and user u as principal
     * u.
     */
    private void assertJeus6EjbDD(String xml, String bean) {
        assertTrue(xml, xml != null && xml.contains("<jeus-bean>") && xml.contains("<ejb-name>" + bean + "</ejb-name>")
                && xml.contains("<thread-max>7</thread-max>") && xml.contains("<principal>u</principal>"));
    }

    private void assertJeus6WebDD(String xml, String path) {
        assertTrue(xml, xml != null && xml.contains("<context-path>/" + path + "</context-path>")
                && xml.contains("<session-config>") && xml.contains("jeus.servlet.jsp.modern"));
    }

    @Test
    public void regappEjbMovesBothModulesAndKeepsBackups() throws Exception {
        // The jar gets the descriptor from the engine directory as META-INF/jeus-ejb-dd.xml, and
        // the exploded counter module is rewritten under app_home.
        run("regapp-ejb", "-overwrite", "yes");
        File app = new File(j6, "webhome/app_home");
        assertJeus6EjbDD(entry(new File(app, "hello.jar"), "META-INF/jeus-ejb-dd.xml"), "Hello");
        assertJeus6EjbDD(read(new File(app, "counter/META-INF/jeus-ejb-dd.xml")), "Counter");
        assertFalse(new File(app, "counter/a/_Counter_Stub.class").exists());

        // A second run with -overwrite no renames the existing jar and exploded directory with a
        // _backup suffix and still writes new ones.
        run("regapp-ejb", "-overwrite", "no");
        assertTrue(new File(app, "hello.jar_backup").isFile() && new File(app, "hello.jar").isFile());
        assertJeus6EjbDD(read(new File(app, "counter/META-INF/jeus-ejb-dd.xml")), "Counter");
        assertTrue(new File(app, "counter_backup/META-INF/jeus-ejb-dd.xml").isFile());
    }

    @Test
    public void regappWebUsesTheServletHome() throws Exception {
        File servlets = new File(j6, "webhome/servlets");
        // -servlethome puts the web module under the given directory instead of app_home. The
        // context keeps its group docbase path webapps/ctx1.
        run("regapp-web", "-overwrite", "yes", "-servlethome", servlets.getPath(), "-ejbhome",
                new File(j6, "webhome/ejbs").getPath());
        assertJeus6WebDD(read(new File(servlets, "webapps/ctx1/WEB-INF/jeus-web-dd.xml")), "ctx1");
        assertTrue(new File(servlets, "webapps/ctx1/WEB-INF/web.xml").isFile());
    }

    @Test
    public void regappWebSkipsAServletEngineWithoutWEBMain() throws Exception {
        // A servlet engine directory without WEBMain.xml must not stop the run; ctx1 from w1 still
        // lands in app_home.
        new File(node, "n1_servlet_w2").mkdirs();
        run("regapp-web", "-overwrite", "yes");
        assertJeus6WebDD(read(new File(j6, "webhome/app_home/webapps/ctx1/WEB-INF/jeus-web-dd.xml")), "ctx1");
    }

    @Test
    public void regappEarConvertsTheInnerModules() throws Exception {
        run("regapp-ear", "-overwrite", "yes");
        File ear = new File(j6, "webhome/app_home/shop.ear");
        assertJeus6EjbDD(entry(ear, "shop-ejb.jar", "META-INF/jeus-ejb-dd.xml"), "Shop");
        assertJeus6WebDD(entry(ear, "shop-web.war", "WEB-INF/jeus-web-dd.xml"), "shop");
        // Ear entries that are not modules, application.xml and lib/util.txt, are carried over.
        assertTrue(entry(ear, "META-INF/application.xml") != null && entry(ear, "lib/util.txt") != null);
        // The source ear stays in ear_home.
        assertTrue(new File(j4, "webhome/ear_home/shop.ear").isFile());
    }

    @Test
    public void regappMiscFillsAutodeploy() throws Exception {
        run("regapp-misc", "-overwrite", "yes");
        File auto = new File(j6, "webhome/autodeploy");
        assertJeus6EjbDD(entry(new File(auto, "auto.jar"), "META-INF/jeus-ejb-dd.xml"), "Auto");
        assertJeus6WebDD(entry(new File(auto, "autow.war"), "WEB-INF/jeus-web-dd.xml"), "autow");
    }

    @Test
    public void regappAllMovesEveryKind() throws Exception {
        // One regapp-all run covers all three app_home kinds and the autodeploy modules.
        run("regapp-all", "-overwrite", "yes");
        File app = new File(j6, "webhome/app_home");
        assertJeus6EjbDD(entry(new File(app, "hello.jar"), "META-INF/jeus-ejb-dd.xml"), "Hello");
        assertJeus6WebDD(read(new File(app, "webapps/ctx1/WEB-INF/jeus-web-dd.xml")), "ctx1");
        assertJeus6EjbDD(entry(new File(app, "shop.ear"), "shop-ejb.jar", "META-INF/jeus-ejb-dd.xml"), "Shop");
        assertTrue(new File(j6, "webhome/autodeploy/autow.war").isFile());
    }

    @Test
    public void allConvertsTheNodeAndEveryKindOfApplication() throws Exception {
        // The node config added here names container c1 with engines e1 and w1, matching the
        // engine directories written by jeus4Home.
        write(new File(node, "JEUSMain.xml"), "<jeus-system><node><name>n1</name><engine-container><name>c1</name>"
                + "<engine-command><type>ejb</type><name>e1</name></engine-command><engine-command><type>servlet</type>"
                + "<name>w1</name></engine-command></engine-container></node></jeus-system>");
        write(new File(node, "n1_ejb_e1/EJBMain.xml"), "<ejb-engine/>");
        // In accounts.xml the realm password is expected to keep its text behind a {base64}
        // prefix.
        write(new File(node, "file-realm.xml"), "<file-realm><user><user-name>u</user-name><password>cHc=</password>"
                + "</user></file-realm>");
        run("all", "-overwrite", "yes", "-backup-serverconf", "yes");
        File out = new File(j6, "config/n1"), app = new File(j6, "webhome/app_home");
        String jeusMain = read(new File(out, "JEUSMain.xml"));
        assertTrue(jeusMain, jeusMain.contains("version=\"6.0\"") && jeusMain.contains("<name>c1</name>"));
        assertTrue(read(new File(out, "n1_servlet_w1/WEBMain.xml")).contains("<group-name>g</group-name>"));
        assertTrue(read(new File(out, "security/SYSTEM_DOMAIN/accounts.xml")).contains("{base64}cHc="));
        assertJeus6EjbDD(entry(new File(app, "hello.jar"), "META-INF/jeus-ejb-dd.xml"), "Hello");
        assertJeus6WebDD(read(new File(app, "webapps/ctx1/WEB-INF/jeus-web-dd.xml")), "ctx1");
        assertJeus6WebDD(entry(new File(app, "shop.ear"), "shop-web.war", "WEB-INF/jeus-web-dd.xml"), "shop");
        assertJeus6EjbDD(entry(new File(j6, "webhome/autodeploy/auto.jar"), "META-INF/jeus-ejb-dd.xml"), "Auto");
    }

    @Test
    public void appConvertsOneModuleWithAGivenDD() throws Exception {
        File out = tmp.newFolder("out");
        // The descriptor is passed loose with -jeus-dd, so bean Loose must replace the Hello bean
        // that the engine directory would give.
        File ejbDD = write(new File(tmp.getRoot(), "dd/jeus-ejb-dd_loose.xml"), ejbDD("Loose"));
        File webDD = write(new File(tmp.getRoot(), "dd/jeus-web-dd_loose.xml"), webDD("loose"));
        run("app", "-src", new File(j4, "webhome/ejb_home/hello.jar").getPath(), "-target",
                new File(out, "new.jar").getPath(), "-jeus-dd", ejbDD.getPath(), "-overwrite", "yes");
        assertJeus6EjbDD(entry(new File(out, "new.jar"), "META-INF/jeus-ejb-dd.xml"), "Loose");

        run("app", "-src", new File(j4, "webhome/servlet_home/webapps/ctx1").getPath(), "-target",
                new File(out, "web").getPath(), "-jeus-dd", webDD.getPath(), "-overwrite", "yes");
        assertJeus6WebDD(read(new File(out, "web/WEB-INF/jeus-web-dd.xml")), "loose");
        // No web_temp directory is left beside the target after a directory source is converted.
        assertFalse(new File(out, "web_temp").exists());
    }

    @Test
    public void appWritesNoWarWhenTheSourceCannotBeExtractedOrItsDDConverted() throws Exception {
        byte[] war = zip("WEB-INF/web.xml", "<web-app/>", "WEB-INF/data.txt", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        // indexOf finds the entry name in its local header; the name is 16 characters long, so +16
        // is the first byte after it, where the entry's data starts. Overwriting that byte leaves
        // data that cannot be extracted.
        war[new String(war, StandardCharsets.ISO_8859_1).indexOf("WEB-INF/data.txt") + 16] = (byte) 0xff;
        File src = new File(tmp.getRoot(), "in/bad.war"), out = new File(tmp.getRoot(), "out/new.war");
        write(src, war);
        run("app", "-src", src.getPath(), "-target", out.getPath(), "-overwrite", "yes");
        // run still asserts that runProcessor returned true, yet no target is written.
        assertFalse(out.exists());

        // This source extracts, but its descriptor is cut off before its closing tags, so the
        // conversion fails and again nothing is written.
        write(src, zip("WEB-INF/web.xml", "<web-app/>", "WEB-INF/jeus-web-dd.xml", "<jeus-web-dd><context>"));
        run("app", "-src", src.getPath(), "-target", out.getPath(), "-overwrite", "yes");
        assertFalse(out.exists());
    }
}
