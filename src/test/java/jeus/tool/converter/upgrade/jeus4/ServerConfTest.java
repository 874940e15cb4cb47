/*
 * Runs the serverconf conversion over a hand-built node n1 and checks the converted node config,
 * engine files, security files and context descriptors in the jeus6 home. run passes yes for both
 * -backup-serverconf and -overwrite, so a second run leaves a backup of the first run's output.
 * The second test instead removes the backup setting from the Properties and answers a y on
 * System.in.
 */
package jeus.tool.converter.upgrade.jeus4;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import jeus.security.util.EncryptionUtil;
import jeus.tool.converter.upgrade.common.PropertyKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerConfTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private void run(File j4, File j6) {
        UpgradeConverterConsole console = new UpgradeConverterConsole();
        assertTrue(console.checkArguments(new String[] { "serverconf", "-jeus4home", j4.getPath(), "-jeus6home",
                j6.getPath(), "-nodename", "n1", "-backup-serverconf", "yes", "-overwrite", "yes" }));
        // initProps turns the parsed console options into the Properties that runProcessor
        // consumes.
        UpgradeConverter converter = new UpgradeConverter("serverconf");
        assertTrue(converter.runProcessor(converter.initProps(console)));
    }

    @Test
    public void serverconfConvertsTheNode() throws Exception {
        File j4 = tmp.newFolder("jeus4"), j6 = tmp.newFolder("jeus6"), node = new File(j4, "config/n1");
        // Encrypted with DESede against the jeus4 config/security directory. The output keeps the
        // algorithm as a {DESede} password prefix and has a security.key beside it.
        String cipher = EncryptionUtil.encryptPasswordForConverter("DESede", "secret", j4 + "/config/security");
        // The engines e1 and w1 match the n1_ejb_e1 and n1_servlet_w1 directories, and the
        // external-source topic must come through as topic T.
        write(new File(node, "JEUSMain.xml"), "<jeus-system><node><name>n1</name><engine-container><name>c1</name>"
                + "<engine-command><type>ejb</type><name>e1</name></engine-command>"
                + "<engine-command><type>servlet</type><name>w1</name></engine-command></engine-container></node>"
                + "<resource><external-source><IBMMQ><IBM-T><export-name>t</export-name><topic>T</topic></IBM-T>"
                + "</IBMMQ></external-source></resource></jeus-system>");
        // The EJB engine's log level and startup class end up in the node's JEUSMain.xml; the
        // method a.B::go() yields class-name a.B.
        write(new File(node, "n1_ejb_e1/EJBMain.xml"), "<ejb-engine><system-log><level>DEBUG</level></system-log>"
                + "<startup-class><method>a.B::go()</method></startup-class></ejb-engine>");
        // The access log with target stdout:file and log-format %h must come out with a
        // file-handler and format %h, and check-included-jspfile stays true.
        write(new File(node, "n1_servlet_w1/WEBMain.xml"), "<web-container><context-group><group-name>g</group-name>"
                + "<group-docbase>grp</group-docbase><jsp-engine><check-included-jspfile>true</check-included-jspfile>"
                + "</jsp-engine><logging><access-log><target>stdout:file</target><log-format>%h</log-format></access-log>"
                + "</logging><context><context-name>ctx</context-name><context-path>/ctx</context-path></context>"
                + "</context-group></web-container>");
        // Docbase ctx resolves under group docbase grp, so the module is servlet_home/grp/ctx and
        // its converted descriptor lands in app_home/grp/ctx/WEB-INF.
        write(new File(node, "n1_servlet_w1/jeus-web-dd_ctx.xml"),
                "<jeus-web-dd><context><context-name>ctx</context-name><docbase>ctx</docbase></context></jeus-web-dd>");
        write(new File(j4, "webhome/servlet_home/grp/ctx/index.html"), "<html/>");
        // Only a port is given; the output holds it in a loopback tcp URL.
        write(new File(node, "n1_jms_q1/JMSMain.xml"), "<jms-server><port>9999</port></jms-server>");
        // User admin with role system must show up as a principal in policies.xml.
        write(new File(node, "file-realm.xml"), "<file-realm><cipher-algorithm>3des</cipher-algorithm><user>"
                + "<user-name>admin</user-name><password>" + cipher + "</password><role-name>system</role-name></user>"
                + "<role><role-name>system</role-name></role></file-realm>");

        run(j4, j6);
        File out = new File(j6, "config/n1");
        String jeusMain = read(new File(out, "JEUSMain.xml"));
        assertTrue(jeusMain, jeusMain.contains("<level>DEBUG</level>") && jeusMain.contains("<class-name>a.B</class-name>")
                && jeusMain.contains("<topic>T</topic>"));
        assertTrue(read(new File(out, "n1_ejb_e1/EJBMain.xml")).contains("version=\"6.0\""));
        String webMain = read(new File(out, "n1_servlet_w1/WEBMain.xml"));
        assertTrue(webMain, webMain.contains("<check-included-jspfile>true") && webMain.contains("<file-handler>")
                && webMain.contains("<format>%h</format>"));
        assertTrue(read(new File(out, "n1_jms_q1/JMSMain.xml")).contains("tcp://127.0.0.1:9999"));
        assertTrue(read(new File(out, "security/SYSTEM_DOMAIN/policies.xml")).contains("<principal>admin</principal>"));
        assertTrue(new File(j6, "webhome/app_home/grp/ctx/WEB-INF/jeus-web-dd.xml").isFile());
        assertTrue(read(new File(out, "security/SYSTEM_DOMAIN/accounts.xml")).contains("<password>{DESede}"));
        assertTrue(new File(out, "security/security.key").isFile());

        // The second run finds the earlier output and keeps it as config/n1_backup while writing a
        // new JEUSMain.xml.
        run(j4, j6);
        assertTrue(new File(j6, "config/n1_backup/JEUSMain.xml").isFile() && new File(out, "JEUSMain.xml").isFile());
    }

    @Test
    public void noBackupValueAsksAndSecurityManagerAndPlainWebXmlKept() throws Exception {
        File j4 = tmp.newFolder("jeus4"), j6 = tmp.newFolder("jeus6"), node = new File(j4, "config/n1");
        write(new File(node, "JEUSMain.xml"), "<jeus-system><node><name>n1</name></node></jeus-system>");
        write(new File(node, "n1_servlet_w1/WEBMain.xml"), "<web-container/>");
        write(new File(node, "n1_servlet_w1/web.xml"), "<?xml version=\"1.0\"?>\n<web-app><display-name>d</display-name></web-app>");
        // config/n1 already exists in j6, so there is output to back up.
        new File(j6, "config/n1").mkdirs();
        UpgradeConverterConsole console = new UpgradeConverterConsole();
        assertTrue(console.checkArguments(new String[] { "serverconf", "-jeus4home", j4.getPath(), "-jeus6home",
                j6.getPath(), "-nodename", "n1" }));
        Properties props = new UpgradeConverter("serverconf").initProps(console);
        // With the backup setting removed, the y on System.in is what leads to config/n1_backup
        // being created.
        props.remove(PropertyKey.BACKUP);
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream("y\n".getBytes(StandardCharsets.UTF_8)));
        try {
            // ProcessManager is called directly rather than through runProcessor. System.in is
            // restored in finally even if process throws.
            ProcessManager.getManagerInstance().process("serverconf", props);
        } finally {
            System.setIn(in);
        }
        File out = new File(j6, "config/n1");
        assertTrue(new File(j6, "config/n1_backup").isDirectory());
        // A node with no security settings still gets a security-domain in JEUSMain.xml.
        assertTrue(read(new File(out, "JEUSMain.xml")).contains("<security-domain>"));
        String webXml = read(new File(out, "n1_servlet_w1/web.xml"));
        // The plain web.xml is expected with version 2.3 added to web-app and the line break after
        // the XML declaration gone, and its display-name kept.
        assertTrue(webXml, webXml.startsWith("<?xml version=\"1.0\"?><web-app version=\"2.3\"") && webXml.contains("<display-name>d"));
    }
}
