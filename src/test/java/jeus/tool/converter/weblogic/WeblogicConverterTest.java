/*
 * Runs the WebLogic-to-JEUS converter on small WebLogic descriptors and domain configs built in a
 * temporary folder, then looks for expected fragments in the JEUS files it writes. The converter
 * is reached through WeblogicConverter.main, ProcessConversion.convertModule and
 * JeusMainJaxbConverter. Before each test, the static JEUS_HOME fields of ProcessConversion and
 * JeusBootstrapProperties are pointed at a new jeus6 folder. JEUSMain.xml is therefore read from
 * and written to the node directory under that folder. Some tests also set other ProcessConversion
 * statics directly before converting. Archives are built in memory by zipBytes, which lets an EAR
 * carry its inner modules as byte arrays.
 */
package jeus.tool.converter.weblogic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jeus.tool.common.WIOParameters;
import jeus.tool.converter.weblogic.descriptor.WLDomainConfigDescriptor;
import jeus.tool.converter.weblogic.desctojaxb.JeusMainJaxbConverter;
import jeus.tool.converter.weblogic.process.ProcessConversion;
import jeus.util.JeusBootstrapProperties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WeblogicConverterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;

    /**
     * Shared descriptors for one entity bean, Customer. WL_EJB_JAR gives its home JNDI name and
     * maps resource jdbc/Shop to jdbc/ShopDS, and WL_RDBMS maps field id to column ID of table
     * CUSTOMER on that data source.
     */
    static final String EJB_JAR = "<ejb-jar><enterprise-beans><entity><ejb-name>Customer</ejb-name></entity>"
            + "</enterprise-beans></ejb-jar>";
    static final String WL_EJB_JAR = "<weblogic-ejb-jar><weblogic-enterprise-bean><ejb-name>Customer</ejb-name>"
            + "<reference-descriptor><resource-description><res-ref-name>jdbc/Shop</res-ref-name>"
            + "<jndi-name>jdbc/ShopDS</jndi-name></resource-description></reference-descriptor>"
            + "<jndi-name>shop/CustomerHome</jndi-name></weblogic-enterprise-bean></weblogic-ejb-jar>";
    static final String WL_RDBMS = "<weblogic-rdbms-jar><weblogic-rdbms-bean><ejb-name>Customer</ejb-name>"
            + "<data-source-name>jdbc/ShopDS</data-source-name><table-map><table-name>CUSTOMER</table-name>"
            + "<field-map><cmp-field>id</cmp-field><dbms-column>ID</dbms-column></field-map></table-map>"
            + "</weblogic-rdbms-bean></weblogic-rdbms-jar>";
    static final String WEB_XML = "<web-app><display-name>shop</display-name></web-app>";
    /**
     * A web descriptor that assigns role admin to alice and maps EJB ref ejb/Cart to
     * shop/CartHome. The web tests check that both reach jeus-web-dd.
     */
    static final String WL_WEB = "<weblogic-web-app><security-role-assignment><role-name>admin</role-name>"
            + "<principal-name>alice</principal-name></security-role-assignment><reference-descriptor>"
            + "<ejb-reference-description><ejb-ref-name>ejb/Cart</ejb-ref-name><jndi-name>shop/CartHome</jndi-name>"
            + "</ejb-reference-description></reference-descriptor></weblogic-web-app>";

    @Before
    public void jeusHome() throws IOException {
        home = tmp.newFolder("jeus6");
        // Both static homes get the same path through one chained assignment. Static values
        // persist from test to test, so each test resets them here before it runs.
        ProcessConversion.JEUS_HOME = JeusBootstrapProperties.JEUS_HOME = home.getPath();
    }

    /** JEUSMain.xml with this host's node and the given resource section. */
    private void jeusMain(String resource) throws IOException {
        // Written under config/<host name>, the node directory whose JEUSMain.xml the tests below
        // read back.
        write(new File(home, "config/" + WIOParameters.HOST_NAME + "/JEUSMain.xml"), "<jeus-system><node><name>"
                + WIOParameters.HOST_NAME + "</name></node>" + resource + "</jeus-system>");
    }

    @Test
    public void domainWritesEngineDescriptorsAndSavesJeusMain() throws IOException {
        jeusMain("");
        File domain = tmp.newFolder("mydomain");
        write(new File(domain, "config.xml"), "<Domain Name=\"mydomain\"><Server Name=\"s\" ListenPort=\"7001\"/>"
                + "<JDBCConnectionPool Name=\"ShopPool\" Targets=\"s\" DriverName=\"oracle.jdbc.OracleDriver\""
                + " URL=\"jdbc:oracle:thin:@db:1521:X\" Properties=\"user=scott\" MaxCapacity=\"10\"/>"
                + "<JDBCDataSource Name=\"R\" JNDIName=\"jdbc/ReportDS\" PoolName=\"ShopPool\" Targets=\"s\"/>"
                + "<JDBCTxDataSource Name=\"S\" JNDIName=\"jdbc/ShopDS\" PoolName=\"ShopPool\" Targets=\"s\"/>"
                + "<JMSServer Name=\"J\"><JMSQueue Name=\"Orders\" JNDIName=\"jms/Orders\"/></JMSServer></Domain>");
        // is_domain_info is static, so it is set to false here before main runs instead of being
        // left at whatever an earlier test set.
        ProcessConversion.is_domain_info = false;

        // Domain mode takes the domain directory with -s together with both -U and -P. The refusal
        // test shows that -U on its own is rejected.
        WeblogicConverter.main(new String[] { "domain", "-s", domain.getPath(), "-U", "u", "-P", "p" });

        File node = new File(home, "config/" + WIOParameters.HOST_NAME);
        String jeusMain = read(new File(node, "JEUSMain.xml"));
        // The domain name is expected as a name and the JMSServer as a jms engine. Both the plain
        // data source and the Tx data source must appear by JNDI name.
        assertTrue(jeusMain, jeusMain.contains("<name>mydomain</name>") && jeusMain.contains("<type>jms</type>"));
        assertTrue(jeusMain, jeusMain.contains("jdbc/ReportDS") && jeusMain.contains("jdbc/ShopDS"));
        // Engine descriptors are expected in <host>_<engine>_<domain> directories, for example
        // <host>_jms_mydomain/JMSMain.xml. The Server's ListenPort 7001 is expected as the servlet
        // engine's port.
        String jmsMain = read(new File(node, WIOParameters.HOST_NAME + "_jms_mydomain/JMSMain.xml"));
        assertTrue(jmsMain, jmsMain.contains("<jms-server>") && jmsMain.contains("jms/Orders"));
        String webMain = read(new File(node, WIOParameters.HOST_NAME + "_servlet_mydomain/WEBMain.xml"));
        assertTrue(webMain, webMain.contains("<port>7001</port>"));
    }

    @Test
    public void domainWithoutStartupOrShutdownClassesStillGetsItsEngineContainer() throws Exception {
        jeusMain("");
        WLDomainConfigDescriptor desc = new WLDomainConfigDescriptor();
        desc.setDomainName("mydomain");
        // Null startup and shutdown method lists are the case under test. The descriptor reaches
        // the converter through the static wlDomainInfo.
        desc.setStartupMethods(null);
        desc.setShutdownMethods(null);
        ProcessConversion.wlDomainInfo = desc;

        // main is not called here: the JAXB converter runs directly and is expected to write
        // JEUSMain.xml.
        new JeusMainJaxbConverter().constructJaxbObject();

        String jeusMain = read(new File(home, "config/" + WIOParameters.HOST_NAME + "/JEUSMain.xml"));
        assertTrue(jeusMain, jeusMain.contains("<name>mydomain</name>"));
    }

    @Test
    public void earConvertsItsInnerModulesWithTheWeblogicConverter() throws Exception {
        File ear = tmp.newFile("shop.ear");
        // The inner ejb jar and war are zipped in memory and stored as byte-array entries of the
        // ear.
        zip(ear, "META-INF/application.xml", "<application/>",
                "shop-ejb.jar", zipBytes("META-INF/ejb-jar.xml", EJB_JAR, "META-INF/weblogic-ejb-jar.xml", WL_EJB_JAR),
                "shop-web.war", zipBytes("WEB-INF/web.xml", WEB_XML, "WEB-INF/weblogic.xml", WL_WEB));
        File out = tmp.newFolder("app_home");

        // The converted archive is expected inside out under its original file name, shop.ear.
        new ProcessConversion().convertModule(1, ear.getPath(), out.getPath(), false);

        try (ZipFile converted = new ZipFile(new File(out, "shop.ear"))) {
            File inner = tmp.newFile("inner.jar");
            // entry decodes bytes as ISO-8859-1, which maps each byte to exactly one char, so
            // encoding with the same charset restores the inner jar byte for byte before it is
            // opened as a zip.
            Files.write(inner.toPath(), entry(converted, "shop-ejb.jar").getBytes(StandardCharsets.ISO_8859_1));
            try (ZipFile ejb = new ZipFile(inner)) {
                assertTrue(entry(ejb, "META-INF/jeus-ejb-dd.xml").contains("shop/CustomerHome"));
            }
        }
    }

    @Test
    public void ejbJarKeepsTableMappingWhenJeusMainHasNoDataSource() throws Exception {
        // JEUSMain.xml has no resource section here, yet the export name and the table mapping
        // must still come through from the WebLogic descriptors.
        jeusMain("");
        File jar = tmp.newFile("shop-ejb.jar");
        zip(jar, "META-INF/ejb-jar.xml", EJB_JAR, "META-INF/weblogic-ejb-jar.xml", WL_EJB_JAR,
                "META-INF/weblogic-cmp-rdbms-jar.xml", WL_RDBMS);
        File out = tmp.newFolder("app_home");

        new ProcessConversion().convertModule(2, jar.getPath(), out.getPath(), false);

        try (ZipFile converted = new ZipFile(new File(out, "shop-ejb.jar"))) {
            String dd = entry(converted, "META-INF/jeus-ejb-dd.xml");
            assertTrue(dd, dd.contains("<export-name>jdbc/ShopDS</export-name>") && dd.contains("<table-name>CUSTOMER</table-name>"));
        }
    }

    @Test
    public void explodedWarGetsJeusWebDd() throws Exception {
        File war = tmp.newFolder("shop-web");
        write(new File(war, "WEB-INF/web.xml"), WEB_XML);
        write(new File(war, "WEB-INF/weblogic.xml"), WL_WEB);
        File out = tmp.newFolder("app_home");

        new ProcessConversion().convertModule(3, war.getPath(), out.getPath(), false);

        // An exploded war is written back as a directory, so the result is read at
        // shop-web/WEB-INF/jeus-web-dd.xml under out.
        String dd = read(new File(out, "shop-web/WEB-INF/jeus-web-dd.xml"));
        assertTrue(dd, dd.contains("<principal>alice</principal>") && dd.contains("shop/CartHome"));
    }

    @Test
    public void ejbDDTakesTheVendorFromJeusMain() throws IOException {
        // The data source's vendor element says others while its DriverClassName is the Oracle
        // driver. The output is expected to carry db-vendor oracle, which matches the driver class
        // rather than the vendor element.
        jeusMain("<resource><data-source><database><vendor>others</vendor><export-name>jdbc/ShopDS</export-name>"
                + "<data-source-class-name>jeus.jdbc.driver.blackbox.BlackboxConnectionPoolDataSource"
                + "</data-source-class-name><property><name>DriverClassName</name><type>java.lang.String</type>"
                + "<value>oracle.jdbc.OracleDriver</value></property></database></data-source></resource>");
        File meta = tmp.newFolder("META-INF");
        write(new File(meta, "ejb-jar.xml"), EJB_JAR);
        write(new File(meta, "weblogic-ejb-jar.xml"), WL_EJB_JAR);
        // A finder query is spliced in after the table map; the output must hold it as a
        // jeus-query with the same method name.
        write(new File(meta, "weblogic-cmp-rdbms-jar.xml"), WL_RDBMS.replace("</table-map>", "</table-map><weblogic-query>"
                + "<query-method><method-name>findByName</method-name><method-params><method-param>java.lang.String"
                + "</method-param></method-params></query-method><weblogic-ql>SELECT</weblogic-ql></weblogic-query>"));
        File out = tmp.newFolder("out");

        // ejbDD mode is pointed at weblogic-ejb-jar.xml with -s, while ejb-jar.xml and the rdbms
        // descriptor sit beside it in META-INF. -m names the output and -sd sets its directory, so
        // -m shop gives jeus-ejb-dd_shop.xml.
        WeblogicConverter.main(new String[] { "ejbDD", "-s", meta + "/weblogic-ejb-jar.xml", "-m", "shop",
                "-sd", out.getPath() });

        String dd = read(new File(out, "jeus-ejb-dd_shop.xml"));
        assertTrue(dd, dd.contains("<table-name>CUSTOMER</table-name>") && dd.contains("<db-vendor>oracle</db-vendor>"));
        assertTrue(dd, dd.contains("<jeus-query>") && dd.contains("<method-name>findByName</method-name>"));
    }

    @Test
    public void ejbDDTakesAMessageDrivenBeanWithoutDestinationType() throws IOException {
        File meta = tmp.newFolder("META-INF");
        // ejb-jar.xml gives only a message destination type, and weblogic-ejb-jar.xml gives only
        // the destination JNDI name. jms/Orders must still reach the output.
        write(new File(meta, "ejb-jar.xml"), "<ejb-jar><enterprise-beans><message-driven><ejb-name>OrderMDB</ejb-name>"
                + "<message-destination-type>javax.jms.Queue</message-destination-type></message-driven></enterprise-beans></ejb-jar>");
        write(new File(meta, "weblogic-ejb-jar.xml"), "<weblogic-ejb-jar><weblogic-enterprise-bean><ejb-name>OrderMDB</ejb-name>"
                + "<message-driven-descriptor><destination-jndi-name>jms/Orders</destination-jndi-name>"
                + "</message-driven-descriptor></weblogic-enterprise-bean></weblogic-ejb-jar>");
        File out = tmp.newFolder("out");

        WeblogicConverter.main(new String[] { "ejbDD", "-s", meta + "/weblogic-ejb-jar.xml", "-m", "shop", "-sd", out.getPath() });

        assertTrue(read(new File(out, "jeus-ejb-dd_shop.xml")).contains("jms/Orders"));
    }

    @Test
    public void webDDWritesModuleNamedFile() throws IOException {
        File webInf = tmp.newFolder("WEB-INF");
        write(new File(webInf, "weblogic.xml"), WL_WEB);
        File out = tmp.newFolder("out");

        WeblogicConverter.main(new String[] { "webDD", "-s", webInf + "/weblogic.xml", "-m", "shop", "-sd", out.getPath() });

        assertTrue(read(new File(out, "jeus-web-dd_shop.xml")).contains("<role>admin</role>"));
    }

    @Test
    public void mistakesAreRefused() {
        // Each call must return false: a rar type, domain without -P, and ejbDD without -m.
        assertFalse(new WeblogicConverter().parseArgs(new String[] { "rar", "-s", "x.rar" }));
        assertFalse(new WeblogicConverter().parseArgs(new String[] { "domain", "-s", "d", "-U", "u" }));
        assertFalse(new WeblogicConverter().parseArgs(new String[] { "ejbDD", "-s", "weblogic-ejb-jar.xml" }));
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Entries as name/content pairs; content is a String or a byte[]. */
    private static void zip(File file, Object... entries) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(zipBytes(entries));
        }
    }

    /**
     * Uses the same name/content pairing as zip but collects the result in memory, so it can be
     * written to a file or nested as an entry of another archive. Content that is neither a byte[]
     * nor a String fails the String cast.
     */
    private static byte[] zipBytes(Object... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                Object content = entries[i + 1];
                zip.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Fails the test with "<name> missing" when the entry is absent. Otherwise it returns the
     * content read as ISO-8859-1, one char per byte, so binary entries such as inner jars survive
     * the round trip.
     */
    private static String entry(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        assertTrue(name + " missing", entry != null);
        try (InputStream in = zip.getInputStream(entry)) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }
}
