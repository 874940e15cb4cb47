/*
 * Checks each xmlconverter conversion type on tiny JEUS 4 inputs written under a temporary folder.
 * Each input goes through one ProcessConversion instance or a static converter method, and the
 * test searches the output text for expected fragments. Whitespace between tags is stripped from
 * outputs so that each expectation can be written on one line. Module tests build war, jar and ear
 * archives with the jar helper. The two "all" tests start a separate JVM on XMLVersionConverter
 * with the test classpath and answer its continue prompt with y.
 */
package jeus.tool.converter.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeus.security.util.EncryptionUtil;
import jeus.tool.common.WIOParameters;
import jeus.tool.converter.version.process.ProcessConversion;
import jeus.util.JeusException;

/** Each xmlconverter type on small JEUS 4 files, through ProcessConversion as the program joins it. */
public class XMLVersionConverterTest {
    /**
     * A minimal JEUS 4 web descriptor with one context. Other tests splice extra elements in
     * before </context>.
     */
    private static final String WEB_DD = "<jeus-web-dd><context><context-name>c</context-name><docbase>c</docbase>"
            + "<context-path>/c</context-path><enable-jsp>true</enable-jsp></context></jeus-web-dd>";
    private static final String EJB_DD = "<jeus-ejb-dd><module-info/><beanlist><stateless><ejb-name>Hello</ejb-name>"
            + "<export-name>HelloHome</export-name></stateless></beanlist></jeus-ejb-dd>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets its own
     * ProcessConversion.
     */
    private final ProcessConversion con = new ProcessConversion();

    private File write(String path, String text) throws IOException {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Input and output paths are keyed by the type number: type 3 reads in/3.xml and writes
     * out/3.xml. The regex removes whitespace between tags, so "<a>\n  <b>" compares as "<a><b>".
     */
    private String convert(int type, String xml) throws Exception {
        File out = new File(tmp.getRoot(), "out/" + type + ".xml");
        con.doConvertDD(type, write("in/" + type + ".xml", xml).getPath(), out.getPath());
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
    }

    /**
     * The entries alternate between names and contents: index 0 is a name, index 1 its content,
     * index 2 the next name, and so on. An odd count makes entries[i + 1] run past the end of the
     * array.
     */
    private File jar(String path, String... entries) throws IOException {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry(entries[i]));
            zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        zip.close();
        return file;
    }

    @Test
    public void jeusMain() throws Exception {
        String out = convert(XMLVersionConverter.JEUS_CONFIG, "<jeus-system><node><name>n1</name><engine-container>"
                + "<name>c1</name><engine-command><type>ejb</type><name>e1</name></engine-command>"
                + "</engine-container></node></jeus-system>");
        assertTrue(out, out.contains("<node><name>n1</name>"));
        // The expected output puts the engine-command children in the order name then type, the
        // reverse of the input.
        assertTrue(out, out.contains("<engine-command><name>e1</name><type>ejb</type></engine-command>"));
    }

    @Test
    public void ejbMain() throws Exception {
        String out = convert(XMLVersionConverter.EJB_MAIN, "<ejb-engine><resolution>600000</resolution>"
                + "<active-management><max-blocked-thread>20</max-blocked-thread></active-management></ejb-engine>");
        assertTrue(out, out.contains("<resolution>600000</resolution>"));
        // max-idle-time 300000 does not appear in the input. The converter is expected to add it
        // directly after max-blocked-thread.
        assertTrue(out, out.contains("<max-blocked-thread>20</max-blocked-thread><max-idle-time>300000</max-idle-time>"));
    }

    @Test
    public void webMainCarriesLogFormatAndLeavesCompileOptionOutOfCheckIncluded() throws Exception {
        String out = convert(XMLVersionConverter.WEB_MAIN, "<web-container><context-group><group-name>g</group-name>"
                + "<jsp-engine><compile-option>-g</compile-option></jsp-engine><logging><access-log>"
                + "<log-format>%h %r</log-format></access-log></logging></context-group></web-container>");
        // The input's log-format element is expected to come out under the name format.
        assertTrue(out, out.contains("<format>%h %r</format>"));
        assertTrue(out, out.contains("<compile-option>-g</compile-option></jsp-engine>"));
    }

    @Test
    public void jmsMain() throws Exception {
        String out = convert(XMLVersionConverter.JMS_MAIN, "<jms-server><port>9750</port><destination>"
                + "<type>topic</type><name>News</name></destination></jms-server>");
        // Only the scheme and the port are checked, because the input does not fix the host part
        // of server-url.
        assertTrue(out, out.contains("<name>JEUSMQ</name><server-url>tcp://"));
        assertTrue(out, out.contains(":9750</server-url>"));
        // The destination had no export-name in the input, so export-name is expected to equal the
        // destination's name, News.
        assertTrue(out, out.contains("<name>News</name><type>topic</type><export-name>News</export-name>"));
    }

    @Test
    public void realmWritesAccountsAndPoliciesBeside() throws Exception {
        File accounts = new File(tmp.getRoot(), "SYSTEM_DOMAIN/accounts.xml");
        // convertSecurity is static and receives the path of accounts.xml. The test then reads
        // policies.xml from the same directory.
        ProcessConversion.convertSecurity(write("file-realm.xml", "<file-realm><user><user-name>u1</user-name>"
                + "<password>cHc=</password><role-name>r1</role-name></user><role><role-name>r1</role-name></role>"
                + "</file-realm>").getPath(), accounts.getPath());
        String users = new String(Files.readAllBytes(accounts.toPath()), StandardCharsets.UTF_8);
        String policies = new String(Files.readAllBytes(new File(accounts.getParentFile(), "policies.xml").toPath()),
                StandardCharsets.UTF_8);
        // The stored password is expected to gain a {base64} prefix while its text stays the same.
        assertTrue(users, users.contains("<password>{base64}cHc=</password>"));
        assertTrue(policies, policies.replaceAll(">\\s+<", "><").contains("<role>r1</role><principal>u1</principal>"));
    }

    @Test
    public void jeusEjbDd() throws Exception {
        String out = convert(XMLVersionConverter.JEUS_EJB_DD, EJB_DD);
        assertTrue(out, out.contains("<jeus-bean><ejb-name>Hello</ejb-name><export-name>HelloHome</export-name>"));
    }

    @Test
    public void jeusWebDd() throws Exception {
        String out = convert(XMLVersionConverter.JEUS_WEB_DD, WEB_DD);
        assertTrue(out, out.contains("<jeus-web-dd><context-path>/c</context-path><enable-jsp>true</enable-jsp>"));
    }

    @Test
    public void jeusClientDd() throws Exception {
        String out = convert(XMLVersionConverter.JEUS_CLIENT_DD, "<jeus-client-dd><module-info><module-name>m"
                + "</module-name></module-info><ejb-ref><jndi-info><ref-name>ejb/A</ref-name><export-name>A</export-name>"
                + "</jndi-info></ejb-ref><res-ref/><res-env-ref/></jeus-client-dd>");
        assertTrue(out, out.contains("<ejb-ref><jndi-info><ref-name>ejb/A</ref-name><export-name>A</export-name>"));
    }

    /** ejb-ref, res-ref and res-env-ref are each optional. */
    @Test
    public void jeusClientDdWithoutRefs() throws Exception {
        // Three cases: no refs, only ejb-ref, and ejb-ref with res-ref. No res-env-ref may appear
        // in the output for any of them.
        String[] refs = { "", "<ejb-ref/>", "<ejb-ref/><res-ref/>" };
        for (int i = 0; i < refs.length; i++) {
            String out = convert(XMLVersionConverter.JEUS_CLIENT_DD, "<jeus-client-dd><module-info><module-name>m"
                    + "</module-name></module-info>" + refs[i] + "</jeus-client-dd>");
            assertFalse(out, out.contains("<res-env-ref"));
        }
    }

    @Test
    public void jeusWebDdUserLogKeepsFileName() throws Exception {
        String out = convert(XMLVersionConverter.JEUS_WEB_DD, WEB_DD.replace("</context>",
                "<user-log><target>file</target><file-name>/logs/c.log</file-name></user-log></context>"));
        assertTrue(out, out.contains("<name>file</name><file-name>/logs/c.log</file-name>"));
    }

    @Test
    public void connectorDdHasNoConverter() throws Exception {
        try {
            // Converting this type must throw a JeusException whose message contains 6105.
            // Reaching fail() means nothing was thrown.
            convert(XMLVersionConverter.JEUS_CONNECTOR_DD, "<jeus-connector-dd/>");
            fail();
        } catch (JeusException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("6105"));
        }
    }

    @Test
    public void appConvertsTheWarDescriptor() throws Exception {
        // The descriptor is stored as jeus-web-dd_c.xml. The converted archive must hold it under
        // the plain name jeus-web-dd.xml.
        File war = jar("w.war", "WEB-INF/web.xml", "<web-app/>", "WEB-INF/jeus-web-dd_c.xml", WEB_DD);
        // The conversion type is taken from resolveConversionTypeForApp on the .war path.
        // convertModule returns the path of the converted archive, which is opened below.
        String target = con.convertModule(XMLVersionConverter.resolveConversionTypeForApp(war.getPath()), null,
                war.getPath(), new File(tmp.getRoot(), "dest").getPath(), false);
        JarFile out = new JarFile(target);
        assertTrue(out.getEntry("WEB-INF/jeus-web-dd.xml") != null);
        out.close();
    }

    /** An inner module whose conversion fails stays in the EAR unconverted. */
    @Test
    public void appKeepsEarModuleWhoseConversionFails() throws Exception {
        write("ear/META-INF/application.xml", "<application><module><web><web-uri>w.war</web-uri>"
                + "<context-root>c</context-root></web></module></application>");
        // The only difference from WEB_DD is the bogus user-log target. The war is still expected
        // to be present in the converted EAR.
        jar("ear/w.war", "WEB-INF/web.xml", "<web-app/>", "WEB-INF/jeus-web-dd.xml",
                WEB_DD.replace("</context>", "<user-log><target>bogus</target></user-log></context>"));
        // This overload takes no module-name argument, unlike the five-argument call in the
        // previous test. The returned target is a directory expected to hold w.war.
        String target = con.convertModule(con.EAR, new File(tmp.getRoot(), "ear").getPath(),
                tmp.newFolder("dest").getPath(), false);
        assertTrue(new File(target, "w.war").isFile());
    }

    @Test
    public void appsdirConvertsEachModule() throws Exception {
        jar("apps/w.war", "WEB-INF/web.xml", "<web-app/>", "WEB-INF/jeus-web-dd.xml", WEB_DD);
        jar("apps/e.jar", "META-INF/ejb-jar.xml", "<ejb-jar/>", "META-INF/jeus-ejb-dd.xml", EJB_DD);
        File dest = tmp.newFolder("dest");
        // convertAppsDir returns a table with one entry per converted module, so the two archives
        // give a size of 2.
        Hashtable done = XMLVersionConverter.convertAppsDir(new File(tmp.getRoot(), "apps").getPath(), dest.getPath(), false);
        assertEquals(2, done.size());
        assertTrue(new File(dest, "w.war").isFile() && new File(dest, "e.jar").isFile());
    }

    /** "all" reads its homes into statics and asks to continue, so it runs as bin/xmlconverter runs it. */
    @Test
    public void allMigratesTheNode() throws Exception {
        // HOST_NAME sets the node directory name under config, both in the JEUS 4 input and in the
        // JEUS 6 output checked below.
        String node = WIOParameters.HOST_NAME;
        String config = "jeus4/config/" + node + "/";
        write(config + "JEUSMain.xml", "<jeus-system><node><name>" + node + "</name></node></jeus-system>");
        write(config + "file-realm.xml", "<file-realm><user><user-name>u1</user-name><password>cHc=</password></user></file-realm>");
        // The JMS engine's directory is named node_jms_e1, and the same relative path is expected
        // under the JEUS 6 config.
        write(config + node + "_jms_e1/JMSMain.xml", "<jms-server><port>9750</port></jms-server>");
        File home6 = tmp.newFolder("jeus6");
        String log = all(home6);
        File config6 = new File(home6, "config/" + node);
        assertTrue(log, new File(config6, "JEUSMain.xml").isFile());
        assertTrue(log, new File(config6, "security/SYSTEM_DOMAIN/accounts.xml").isFile());
        assertTrue(log, new File(config6, node + "_jms_e1/JMSMain.xml").isFile());
    }

    /** Each module is found on its own entry of "-ejbhome none:a:b"; one undecryptable password leaves the others DESede. */
    @Test
    public void allFindsEachEjbHomeAndKeepsOtherUsersCipher() throws Exception {
        String node = WIOParameters.HOST_NAME;
        String config = "jeus4/config/" + node + "/";
        // Encrypts "pw" with DESede using the security directory of the JEUS 4 home. u2 therefore
        // holds a password encrypted with that setup, while u1 holds the string AAAA.
        String pw = EncryptionUtil.encryptPasswordForConverter("DESede", "pw", new File(tmp.getRoot(), "jeus4/config/security").getPath());
        write(config + "JEUSMain.xml", "<jeus-system><node><name>" + node + "</name><engine-container><name>c1</name>"
                + "<engine-command><type>ejb</type><name>e1</name></engine-command></engine-container></node></jeus-system>");
        write(config + node + "_ejb_e1/EJBMain.xml", "<ejb-engine><module-list>m1</module-list><module-list>m2</module-list></ejb-engine>");
        write(config + "file-realm.xml", "<file-realm><cipher-algorithm>DESede</cipher-algorithm><user><user-name>u1</user-name>"
                + "<password>AAAA</password></user><user><user-name>u2</user-name><password>" + pw + "</password></user></file-realm>");
        jar("a/m1.jar", "META-INF/ejb-jar.xml", "<ejb-jar/>");
        jar("b/m2.jar", "META-INF/ejb-jar.xml", "<ejb-jar/>");
        File home6 = tmp.newFolder("jeus6");
        // -ejbhome lists three colon-separated directories. "none" does not exist, and m1 and m2
        // sit in a and b, so each module has to be found in its own home.
        String log = all(home6, "-ejbclassloading", "JAR", "-ejbhome", new File(tmp.getRoot(), "none") + ":"
                + new File(tmp.getRoot(), "a") + ":" + new File(tmp.getRoot(), "b"));
        assertTrue(log, new File(home6, "webhome/app_home/m1.jar").isFile() && new File(home6, "webhome/app_home/m2.jar").isFile());
        String users = new String(Files.readAllBytes(new File(home6, "config/" + node + "/security/SYSTEM_DOMAIN/accounts.xml")
                .toPath()), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
        // u2's password is expected to stay under the DESede prefix even though u1's password
        // could not be decrypted.
        assertTrue(users, users.contains("<name>u2</name><password>{DESede}"));
    }

    /**
     * Runs XMLVersionConverter in a child JVM with jeus.home set to the JEUS 6 folder, the test
     * classpath, -type all, the JEUS 4 home and any extra options. Writing y and then closing
     * stdin answers the continue prompt. Stderr is merged into stdout so the returned log holds
     * both streams and can serve as the message of each later assertion. A non-zero exit code
     * fails the test.
     */
    private String all(File home6, String... options) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djeus.home=" + home6, "-cp", System.getProperty("java.class.path"), XMLVersionConverter.class.getName(),
                "-type", "all", "-jeus4home", new File(tmp.getRoot(), "jeus4").getPath()));
        cmd.addAll(Arrays.asList(options));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().write("y\n".getBytes());
        p.getOutputStream().close();
        // The output is read to its end before waitFor, so the child cannot stall on a full output
        // pipe.
        String log = new String(p.getInputStream().readAllBytes());
        assertEquals(log, 0, p.waitFor());
        return log;
    }

    @Test
    public void consoleRefusesUnknownTypeAndMissingSource() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The console prints its usage to System.out, so System.out is swapped out to collect the
        // text of both refusals in buf.
        System.setOut(new PrintStream(buf));
        try {
            assertFalse(new XMLVersionConverterConsole().checkArguments(new String[] { "-type", "bogus", "-src", "x" }));
            assertFalse(new XMLVersionConverterConsole().checkArguments(new String[] { "-type", "ejb_main" }));
        } finally {
            // Restored in finally, so a failed assertion above cannot leave later code writing
            // into buf.
            System.setOut(out);
        }
        assertTrue(buf.toString(), buf.toString().contains("usage: xmlconverter"));
    }
}
