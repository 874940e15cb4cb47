/*
 * Parses the upgrade tool's command line into plain String settings that the conversion code reads
 * through getters, and prints per-option help. The constructor calls initOptions, which builds
 * every option and its allowed values, registers them with the base console, and fills a map of
 * usage examples. checkArguments must run before any getter is used: it consumes the arguments,
 * stops on a parse error, no arguments or a help request, requires a conversion type, checks that
 * a -jeus-dd file exists, and copies each set option into its field. printHelp picks one option or
 * type value and hands its name and text to printOptionHelp, which word-wraps the text and appends
 * the matching example. The console hooks inherited from AbstractConsole return null or zero and
 * register nothing.
 */
package jeus.tool.converter.upgrade.jeus4;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.util.console.AbstractConsole;
import jeus.util.console.ArgumentHandler;
import jeus.util.console.ArgumentedOption;
import jeus.util.console.DefinedValue;
import jeus.util.console.JeusImproperCommanderException;
import jeus.util.console.OptionalArgument;

public class UpgradeConverterConsole extends AbstractConsole {

  /**
   * Conversion type chosen by the positional type argument; it stays null until checkArguments
   * reads it, and checkArguments returns false when the type is absent.
   */
  private String conversionType;

  private String jeus4HomePath = null;

  private String jeus6HomePath = null;

  private String jeus4ServletHomePath = null;

  private String jeus6ServletHomePath = null;

  private String jeus4WebDDHomePath = null;

  private String jeus4EjbHomePath = null;

  private String jeus6EjbHomePath = null;

  private String jeus4EjbDDHomePath = null;

  private String jeus4ClientHomePath = null;

  private String jeus4EarHomePath = null;

  private String jeus6EarHomePath = null;

  private String jeus4DeployHomePath = null;

  private String jeus6DeployHomePath = null;

  private String jeus4EjbClassloading = null;

  private String nodeName = null;

  private String srcPath = null;

  private String targetPath = null;

  private String propPath = null;

  private String jeusDdPath = null;

  /**
   * Starts as "ask" and is replaced only when -overwrite is given; the option allows yes, no and
   * ask.
   */
  private String overwrite = "ask";

  /**
   * Same rule as overwrite: "ask" unless -backup-serverconf is given with yes, no or ask.
   */
  private String backup = "ask";

  private String logPath = null;

  /**
   * Allowed values of the type argument. Each doubles as a help topic in printHelp and as a key in
   * exampleMap, through getDefinedValue().
   */
  private static final DefinedValue ALL = new DefinedValue("all",
      "upgrade the JEUS4 system to JEUS6 system with converting and migrating all configurations for a JEUS server and "
          + "applications. In this case, we don't need the {source_file_or_directory_path} and {destination_file_or_directory_path} argument");

  private static final DefinedValue SERVER =
      new DefinedValue("serverconf", "convert the server configuration of JEUS4 and place the converted server configurations to JEUS6."
          + " In this case, we don't need the {source_file_or_directory_path} and {destination_file_or_directory_path} argument");

  private static final DefinedValue APPALL =
      new DefinedValue("regapp-all", "migrate all application which is packaged with the converted application configuration. It can be EAR, EJB, WAR type.");

  private static final DefinedValue APPEJB = new DefinedValue("regapp-ejb",
      "migrate ejb applications which locate ejbhome. It moves ejb applications and convert xmls from -old-ejbhome option value to -ejbhome option value. If the options are not set, that use default value");

  private static final DefinedValue APPWEB = new DefinedValue("regapp-web",
      "migrate servlet applications which locate servlethome. It moves servlet applications and convert xmls from -old-servlethome option value to -servlethome option value. If the options are not set, that use default value");

  private static final DefinedValue APPEAR = new DefinedValue("regapp-ear",
      "migrate ear applications which locate earhome. It moves ear applications and convert xmls from -old-earhome option value to -earhome option value. If the options are not set, that use default value");

  private static final DefinedValue APPMISC = new DefinedValue("regapp-misc",
      "migrate autodeploy module which locate deploy_home. It moves and convert all module from -old-deployhome option value to -autodeployhome option value. If the options are not set, that use default value");

  private static final DefinedValue APP = new DefinedValue("app",
      "migrate an application which is packaged with the converted application configuration. It can be EAR, EJB, WAR"
          + " type. If the destination path is a directory, the migrated application will be created in the specified directory. Src and target options are mandatory.");

  /**
   * Shared by the -overwrite and -backup-serverconf options, so changing this text changes the
   * help of both.
   */
  private static final DefinedValue YES = new DefinedValue("yes", "overwrite all exist file or dir");

  private static final DefinedValue NO = new DefinedValue("no", "Don't overwrite exist file or dir. This change to new file name like {FILE_NAME}_backup(index).ext");

  private static final DefinedValue ASK = new DefinedValue("ask", "if file or dir exist ask overwrite");

  /**
   * Allowed values of -ejbclassloading; "JAR" is also the text initOptions passes as that option's
   * default.
   */
  private static final DefinedValue JAR = new DefinedValue("JAR", "load a EJB by a jar file which has classes");

  private static final DefinedValue DIR = new DefinedValue("DIR", "load a EJB by a directory which has clesses");

  private OptionalArgument typeOptionalArgument;

  private ArgumentedOption jeus4HomeArgumentedOption;

  private ArgumentedOption jeus6HomeArgumentedOption;

  private ArgumentedOption oldservlethomeArgumentedOption;

  private ArgumentedOption newservlethomeArgumentedOption;

  private ArgumentedOption oldwebddhomeArgumentedOption;

  private ArgumentedOption oldejbhomeArgumentedOption;

  private ArgumentedOption newejbhomeArgumentedOption;

  private ArgumentedOption oldejbddhomeArgumentedOption;

  private ArgumentedOption oldclienthomeArgumentedOption;

  private ArgumentedOption oldearhomeArgumentedOption;

  private ArgumentedOption newearhomeArgumentedOption;

  private ArgumentedOption olddeployhomeArgumentedOption;

  private ArgumentedOption newdeployhomeArgumentedOption;

  private ArgumentedOption ejbclassloadingArgumentedOption;

  private ArgumentedOption nodeNameOption;

  private ArgumentedOption srcArgumentedOption;

  private ArgumentedOption targetArgumentedOption;

  private ArgumentedOption propPathOption;

  private ArgumentedOption jeusDdPathOption;

  private ArgumentedOption overwriteOption;

  private ArgumentedOption backupOption;

  private ArgumentedOption logPathOption;

  private ArgumentedOption systemPropertyAndValueArgumentedOption;

  /**
   * Maps an option name or type value to a sample command line; printOptionHelp looks it up by the
   * same name it prints, so a key missing here prints "null" as the example.
   */
  private Map<String, String> exampleMap = new HashMap<String, String>();

  /**
   * Option names. Each is used three times, for building the option, for matching the help value
   * in printHelp and as the exampleMap key, so a rename has to keep all three in step.
   */
  private final String JEUS4HOME = "jeus4home";

  private final String JEUS6HOME = "jeus6home";

  private final String OLD_SERVLETHOME = "old-servlethome";

  private final String OLD_WEBDDHOME = "old-webddhome";

  private final String SERVLETHOME = "servlethome";

  private final String OLD_EJBHOME = "old-ejbhome";

  private final String OLD_EJBDDHOME = "old-ejbddhome";

  private final String EJBHOME = "ejbhome";

  private final String OLD_EARHOME = "old-earhome";

  private final String EARHOME = "earhome";

  private final String OLD_DEPLOYHOME = "old-deployhome";

  private final String AUTODEPLOYHOME = "autodeployhome";

  private final String EJBCLASSLOADING = "ejbclassloading";

  private final String NODE_NAME = "nodename";

  private final String SRC = "src";

  private final String TARGET = "target";

  private final String JEUS_DD = "jeus-dd";

  private final String PROPERTY = "prop";

  private final String OVERWRITE = "overwrite";

  private final String BACKUP_SERVERCONF = "backup-serverconf";

  private final String LOG = "log";

  /**
   * Name of the repeatable system-property option, given on the command line as -D followed by
   * property=value.
   */
  private final String SYSTEM_PROPERTY = "D";

  /**
   * Console name, description and two flags go to AbstractConsole. The options are then built at
   * once, so checkArguments can run right after construction.
   */
  public UpgradeConverterConsole() {
    super("upgradetool",
        "upgrade JEUS4 to JEUS6. convert the server configurations and application configurations of JEUS4 "
            + "and place the convertd server cofigurations and applications with the converted application configuration to JEUS6. "
            + "The upgradetool can also convert an Java EE (J2EE) application file. "
        , false, true);

    initOptions();
  }

  /**
   * Builds the options, registers them in a fixed order and fills exampleMap. The registration
   * order is likely the order the base class lists them in the full help.
   */
  private void initOptions() {
    typeOptionalArgument = new OptionalArgument("type", "conversion_type", "set the conversion type.[required]");
    // Limits the type argument to the eight conversion values; a value outside them is left for
    // the base class to handle while consume runs.
    typeOptionalArgument.setDefinedValues(new DefinedValue[] { ALL, SERVER, APPALL, APPEJB, APPWEB, APPEAR, APPMISC, APP }, true);

    // The home options have no fourth default-text argument. Their descriptions say they are
    // needed for every type but app, but checkArguments does not enforce this.
    jeus4HomeArgumentedOption = new ArgumentedOption(JEUS4HOME, "jeus4_home_path",
        "set the JEUS4 home directory's path. This option can be set as environment variable JEUS_OLD_HOME. It is required if command is not app.");

    jeus6HomeArgumentedOption = new ArgumentedOption(JEUS6HOME, "jeus6_home_path",
        "set the JEUS6 home directory's path. This option can be set as environment variable JEUS_HOME. It is required if command is not app.");

    oldservlethomeArgumentedOption = new ArgumentedOption(OLD_SERVLETHOME, "jeus4_servlet_home_path",
        "set the JEUS4 servlet home directory's path. This option can be set as environment variable JEUS_OLD_SERVLET_HOME",
        "{jeus4_home_path}/webhome/servlet_home");

    newservlethomeArgumentedOption = new ArgumentedOption(SERVLETHOME, "jeus6_servlet_home_path",
        "set the JEUS6 servlet home directory's path. This option can be set as environment variable JEUS_SERVLET_HOME",
        "{jeus6_home_path}/webhome/app_home");

    // The fourth argument here and on the other home options is only the default text shown in
    // help; the placeholders are not filled in by this class.
    oldwebddhomeArgumentedOption = new ArgumentedOption(OLD_WEBDDHOME, "jeus4_webdd_home_path",
        "set the JEUS4 Web DD home directory's path. This option can be set as environment variable JEUS_OLD_WEBDD_HOME",
        "{node_name}/{node_name}_servlet_engine DIRs");

    oldejbhomeArgumentedOption = new ArgumentedOption(OLD_EJBHOME, "jeus4_ejb_home_path",
        "set the JEUS4 EJB home directory's path. This option can be set as environment variable JEUS_OLD_EJB_HOME",
        "{jeus4_home_path}/webhome/ejb_home");

    newejbhomeArgumentedOption = new ArgumentedOption(EJBHOME, "jeus6_ejb_home_path",
        "set the JEUS6 EJB home directory's path. This option can be set as environment variable JEUS_EJB_HOME",
        "{jeus6_home_path}/webhome/app_home");

    oldejbddhomeArgumentedOption = new ArgumentedOption(OLD_EJBDDHOME, "jeus4_ejb_dd_home_path",
        "set the JEUS4 EJB DD directory's path. If this option is set,  try to find the JEUS4 EJB DD file in "
            + "this directory preferentially. This option can be set as environment variable JEUS_OLD_EJBDD_HOME",
        "{jeus4_home_path}/config/{node_name}/{node_name}_ejb_engine DIRs");

    // Its name is a literal rather than a constant, and no help branch or example entry refers to
    // it.
    oldclienthomeArgumentedOption =
        new ArgumentedOption("clienthome", "jeus4_client_home_path", "set the JEUS4 client home directory's path", "{jeus4_home_path}/webhome/client_home");

    oldearhomeArgumentedOption = new ArgumentedOption(OLD_EARHOME, "jeus4_ear_home_path",
        "set the JEUS4 EAR home directory's path. This option can be set as environment variable JEUS_OLD_EAR_HOME",
        "{jeus4_home_path}/webhome/ear_home");

    newearhomeArgumentedOption = new ArgumentedOption(EARHOME, "jeus6_ear_home_path",
        "set the JEUS6 EAR home directory's path. This option can be set as environment variable JEUS_EAR_HOME",
        "{jeus6_home_path}/webhome/app_home");

    // Default text "JAR" is what checkArguments falls back to when -ejbclassloading is not given.
    ejbclassloadingArgumentedOption =
        new ArgumentedOption(EJBCLASSLOADING, "JAR|DIR", "set the EJB classloading mode to JAR or DIR", "JAR");
    ejbclassloadingArgumentedOption.setDefinedValues(new DefinedValue[] { JAR, DIR }, true);

    nodeNameOption = new ArgumentedOption(NODE_NAME, "node_name", "set node name to move");
    olddeployhomeArgumentedOption = new ArgumentedOption(OLD_DEPLOYHOME, "jeus4_deploy_home_path",
        "set the JEUS4 deploy home directory's path which support to automatically deploy and undeploy the applications in the directory. This option can be set as environment variable JEUS_OLD_DEPLOY_HOME ",
        "{jeus4_home_path}/webhome/deploy_home");

    newdeployhomeArgumentedOption = new ArgumentedOption(AUTODEPLOYHOME, "jeus6_autodeploy_home_path",
        "set the JEUS6 deploy home directory's path which support to automatically deploy and undeploy the applications in the directory. This option can be set as environment variable JEUS_AUTODEPLOY_HOME  ",
        "{jeus6_home_path}/webhome/autodeploy");

    // Only the path is stored here. checkArguments rejects it later when the file does not exist.
    jeusDdPathOption = new ArgumentedOption(JEUS_DD, "jeus_dd_path",
        "set the path of jeus deployment descriptor file for EJB, WEB, RAR, or CAR module. For example, it can be "
            + "a jeus-web-dd_<modulename>.xml file for the WEB(servlet) module to convert. This option "
            + "is available ONLY if you convert a EJB or WEB(servlet) module file with type app. This file is prior to the jeus-web-dd_<modulename>.xml file in the WEB module's WEB-INF direcotry, "
            + "if it exists. ");

    srcArgumentedOption = new ArgumentedOption(SRC, "source_file_or_directory",
        "set the path of source file or directory to convert. This option is available ONLY if you convert a EJB or WEB(servlet) module file(directory) with type app. ");

    targetArgumentedOption = new ArgumentedOption(TARGET, "target_file_or_directory",
        "set the path of file or directory which is converted and created from the source file or directory by this upgradetool. This option is available ONLY if you convert a EJB or WEB(servlet) module file(directory) with type app. ",
        "JEUS6's APP_HOME, if the conversion type is 'all'");

    propPathOption = new ArgumentedOption(PROPERTY, "properties_file_path",
        "set the path of the properties file for this upgradetool. This option can be set as environment variable MIGRATE_PROPERTIES.");

    overwriteOption = new ArgumentedOption(OVERWRITE, "ask_overwrite", "If a file is already exist, select overwrite. ");
    overwriteOption.setDefinedValues(new DefinedValue[] { YES, NO, ASK }, true);

    backupOption = new ArgumentedOption(BACKUP_SERVERCONF, "ask_backup_server_config", "If a node is already exist, select backup. ");
    backupOption.setDefinedValues(new DefinedValue[] { YES, NO, ASK }, true);

    logPathOption = new ArgumentedOption(LOG, "log_file_dir",
        "set the path of log directory. Log file will be saved at this dir. Log file name will be a \"upgradetool_{date}.log\"",
        "{jeus6_home_path}/logs");

    // Extra constructor flags set this option apart from the rest; its description allows it to be
    // given more than once.
    systemPropertyAndValueArgumentedOption = new ArgumentedOption(SYSTEM_PROPERTY, "property=value",
        "set system property. This option can be used more than once.", null, true, true);

    // Options are registered with the base console before any parsing. consume can only match
    // arguments that have been registered.
    registerArgument(typeOptionalArgument);
    registerArgument(jeus4HomeArgumentedOption);
    registerArgument(jeus6HomeArgumentedOption);

    registerArgument(oldservlethomeArgumentedOption);
    registerArgument(oldwebddhomeArgumentedOption);
    registerArgument(newservlethomeArgumentedOption);

    registerArgument(oldejbhomeArgumentedOption);
    registerArgument(oldejbddhomeArgumentedOption);
    registerArgument(newejbhomeArgumentedOption);

    registerArgument(oldearhomeArgumentedOption);
    registerArgument(newearhomeArgumentedOption);

    registerArgument(olddeployhomeArgumentedOption);
    registerArgument(newdeployhomeArgumentedOption);

    registerArgument(ejbclassloadingArgumentedOption);

    registerArgument(nodeNameOption);

    registerArgument(srcArgumentedOption);
    registerArgument(targetArgumentedOption);
    registerArgument(jeusDdPathOption);

    registerArgument(propPathOption);
    registerArgument(overwriteOption);

    registerArgument(backupOption);

    registerArgument(logPathOption);

    registerArgument(systemPropertyAndValueArgumentedOption);

    // example
    exampleMap.put(ALL.getDefinedValue(), "upgradetool4to6 all -jeus4home /tmax/jeus4");
    exampleMap.put(SERVER.getDefinedValue(), "upgradtool4to6 serverconf -jeus4home /tmax/jeus4 -jeus6home /tmax/jeus6");
    exampleMap.put(APPALL.getDefinedValue(), "upgradetool4to6 regapp-all -jeus4home /tmax/jeus4");
    exampleMap.put(APPEJB.getDefinedValue(), "upgradetool4to6 regapp-ejb -jeus4home /tmax/jeus4");
    exampleMap.put(APPWEB.getDefinedValue(), "upgradetool4to6 regapp-web -jeus4home /tmax/jeus4");
    exampleMap.put(APPEAR.getDefinedValue(), "upgradetool4to6 regapp-ear -jeus4home /tmax/jeus4");
    exampleMap.put(APPMISC.getDefinedValue(), "upgradetool4to6 regapp-misc -jeus4home /home/jeus4");
    exampleMap.put(APP.getDefinedValue(), "upgradetool4to6 app -src /tmax/jeus4/app.jar -target /tmax/jeus6/app.jar");

    // Option examples are keyed by the same constants used as option names, since printOptionHelp
    // receives getName() and looks that up.
    exampleMap.put(JEUS4HOME, "upgradetool4to6 serverconf -jeus4home /tmax/jeus4");
    exampleMap.put(JEUS6HOME, "upgradetool4to6 regapp-all -jeus4home /tmax/jeus4 -jeus6home /tmax/jeus6");

    exampleMap.put(OLD_SERVLETHOME, "upgradetool4to6 regapp-web -jeus4home /tmax/jeus4 -old-servlethome /temp/servlethome");
    exampleMap.put(OLD_WEBDDHOME, "upgradetool4to6 regapp-web -jeus4home /tmax/jeus4 -old-webddhome /temp/webddhome");
    exampleMap.put(SERVLETHOME, "upgradetool4to6 regapp-web -jeus4home /tmax/jeus4 -servlethome /tmax/jeus6/temp/app_home");

    exampleMap.put(OLD_EJBHOME, "upgradetool4to6 regapp-ejb -jeus4home /tmax/jeus4 -old-ejbhome " + "/tmax/jeus4/temp/ejbhome");
    exampleMap.put(OLD_EJBDDHOME, "upgradetool4to6 regapp-ejb -jeus4home /tmax/jeus4 -old-ejbddhome " + "/tmax/jeus4/temp/ejbddhome");
    exampleMap.put(EJBHOME, "upgradetool4to6 regapp-ejb -jeus4home /tmax/jeus4 -ejbhome " + "/tmax/jeus6/temp/app_home");

    exampleMap.put(OLD_EARHOME, "upgradetool4to6 regapp-ear -jeus4home /tmax/jeus4 -old-earhome " + "/temp/earhome");
    exampleMap.put(EARHOME, "upgradetool4to6 regapp-ear -jeus4home /tmax/jeus4 -earhome " + "/temp/earhome");

    exampleMap.put(OLD_DEPLOYHOME, "upgradetool4to6 regapp-all -jeus4home /tmax/jeus4 -old-deployhome " + "/temp/deploy_home");
    exampleMap.put(AUTODEPLOYHOME, "upgradetool4to6 regapp-all -jeus4home /tmax/jeus4 -autodeployhome " + "/temp/auto_deploy");

    exampleMap.put(EJBCLASSLOADING, "upgradetool4to6 regapp-ejb -jeus4home /tmax/jeus4 -ejbclassloading DIR");

    exampleMap.put(NODE_NAME, "upgradetool4to6 serverconf -jeus4home /tmax/jeus4 -nodename jeus");
    exampleMap.put(SRC, "upgradetool4to6 app -src /tmax/jeus4/jeus4apps -target /tmax/jeus6/jeus6apps");
    exampleMap.put(TARGET, "upgradetool4to6 app -src /tmax/jeus4/jeus4apps -target /tmax/jeus6/jeus6apps");
    exampleMap.put(JEUS_DD, "upgradetool4to6 app -src /tmax/jeus4/temp/app.war -target /tmax/jeus6/temp/app.war -jeus-dd "
        + "/temp/jeus-web-dd_app.xml");
    exampleMap.put(PROPERTY, "upgradetool4to6 all -prop upgrade.properties");
    exampleMap.put(OVERWRITE, "upgradetool4to6 regapp-all -jeus4home /tmax/jeus4 -overwrite no");

    exampleMap.put(BACKUP_SERVERCONF, "upgradetool4to6 serverconf -jeus4home /tmax/jeus4 -backup-serverconf ask");
    exampleMap.put(LOG, "upgradetool4to6 all -jeus4home /tmax/jeus4 -log /tmax/jeus6/logs/upgrade");
    exampleMap.put(SYSTEM_PROPERTY, "upgradetool4to6 all -Djeus.old.home=/tmax/jeus4 -Djeus.home=/tmax/jeus6");
  }

  /**
   * Returns true only when arguments were parsed, a type was given and any -jeus-dd file exists.
   * Otherwise it logs or prints help and returns false, and the caller should not go on. Fields
   * are filled in source order, so an early false leaves the fields that come after it at their
   * initial values.
   */
  public boolean checkArguments(String[] args) {
    try {
      // Parsing comes first because every isSet and getValue call below reads what consume
      // recorded.
      consume(args);
    } catch (JeusImproperCommanderException e) {
      // Rebuilds the raw command line, joined by spaces, so the error log shows what was rejected;
      // for args {"all","-bad"} it logs "Invalid argument : all -bad ".
      StringBuffer buf = new StringBuffer();
      for (String arg : args) {
        buf.append(arg).append(" ");
      }
      ReportManager.log(ReportLevel.ERROR, "Invalid argument : " + buf.toString());
      return false;
    } catch (Throwable t) {
      // Errors other than a parse error are wrapped in RuntimeException and end the run, rather
      // than being reported through a false result.
      throw new RuntimeException(t);
    }

    // Checked after consume, so an empty array is still parsed once before the full help is shown.
    if ((args.length == 0)) {
      printHelpAll();
      return false;
    }

    // Help is handled before the type check, so "-help src" with no type prints option help and
    // returns false instead of logging a missing type.
    if (getHelpOption().isSet()) {
      printHelp();
      return false;
    }

    if (jeus4HomeArgumentedOption.isSet()) {
      jeus4HomePath = jeus4HomeArgumentedOption.getValue();
    }

    if (jeus6HomeArgumentedOption.isSet()) {
      jeus6HomePath = jeus6HomeArgumentedOption.getValue();
    }

    if (oldservlethomeArgumentedOption.isSet()) {
      jeus4ServletHomePath = oldservlethomeArgumentedOption.getValue();
    }

    if (newservlethomeArgumentedOption.isSet()) {
      jeus6ServletHomePath = newservlethomeArgumentedOption.getValue();
    }

    if (oldwebddhomeArgumentedOption.isSet()) {
      jeus4WebDDHomePath = oldwebddhomeArgumentedOption.getValue();
    }

    if (oldejbhomeArgumentedOption.isSet()) {
      jeus4EjbHomePath = oldejbhomeArgumentedOption.getValue();
    }

    if (newejbhomeArgumentedOption.isSet()) {
      jeus6EjbHomePath = newejbhomeArgumentedOption.getValue();
    }

    if (oldejbddhomeArgumentedOption.isSet()) {
      jeus4EjbDDHomePath = oldejbddhomeArgumentedOption.getValue();
    }

    if (oldclienthomeArgumentedOption.isSet()) {
      jeus4ClientHomePath = oldclienthomeArgumentedOption.getValue();
    }

    if (oldearhomeArgumentedOption.isSet()) {
      jeus4EarHomePath = oldearhomeArgumentedOption.getValue();
    }

    if (olddeployhomeArgumentedOption.isSet()) {
      jeus4DeployHomePath = olddeployhomeArgumentedOption.getValue();
    }

    if (newearhomeArgumentedOption.isSet()) {
      jeus6EarHomePath = newearhomeArgumentedOption.getValue();
    }

    if (newdeployhomeArgumentedOption.isSet()) {
      jeus6DeployHomePath = newdeployhomeArgumentedOption.getValue();
    }

    // Unlike the other options, this field always gets a value: the given value, or otherwise the
    // option's default comment text.
    if (ejbclassloadingArgumentedOption.isSet()) {
      jeus4EjbClassloading = ejbclassloadingArgumentedOption.getValue();
    } else {
      jeus4EjbClassloading = ejbclassloadingArgumentedOption.getDefaultComment();
    }

    // Paths read above are already stored when a missing type makes this return false.
    if (typeOptionalArgument.isSet()) {
      conversionType = typeOptionalArgument.getValue();
    } else {
      ReportManager.log(ReportLevel.ERROR, "[conversion_type] is missing. see usage.");
      return false;
    }

    if (nodeNameOption.isSet()) {
      nodeName = nodeNameOption.getValue();
    }

    if (srcArgumentedOption.isSet()) {
      srcPath = srcArgumentedOption.getValue();
    }

    // The file is checked only when the option was given. A relative path is resolved against the
    // working directory, which the error shows through getAbsolutePath.
    if (jeusDdPathOption.isSet()) {
      jeusDdPath = jeusDdPathOption.getValue();
      if (jeusDdPath != null) {
        File jeusDdFile = new File(jeusDdPath);
        if (!jeusDdFile.exists()) {
          ReportManager.log(ReportLevel.ERROR, "[ " + jeusDdFile.getAbsolutePath() + " ] does not exist.");
          return false;
        }
      }
    }

    if (targetArgumentedOption.isSet()) {
      targetPath = targetArgumentedOption.getValue();
    }

    if (propPathOption.isSet()) {
      propPath = propPathOption.getValue();
    }

    // The remaining options only overwrite their preset fields when given, so overwrite and backup
    // keep "ask" and the rest stay null.
    if (overwriteOption.isSet()) {
      overwrite = overwriteOption.getValue();
    }

    if (backupOption.isSet()) {
      backup = backupOption.getValue();
    }

    if (logPathOption.isSet()) {
      logPath = logPathOption.getValue();
    }

    return true;
  }

  /**
   * Prints the base console's full usage text.
   */
  public void printHelpAll() {
    printConsoleHelp();
  }

  /**
   * Prints help for the single topic given with the help option, or the full help when the option
   * carries no value. The topic is matched by exact, case-sensitive string comparison against
   * option names first and type values second.
   */
  private void printHelp() {

    String helpValue = getHelpOption().getValue();

    if (helpValue == null) {
      printHelpAll();
      return;
    }

    if (helpValue.equals("type")) {
      // "type" is the argument's own name rather than one of its values, so the user is sent to a
      // concrete value such as "all".
      out.println("please set defined value of type, not 'type' itself");
    } else if (helpValue.equals(JEUS4HOME)) {
      printOptionHelp(jeus4HomeArgumentedOption.getName(), jeus4HomeArgumentedOption.getComment());
    } else if (helpValue.equals(JEUS6HOME)) {
      printOptionHelp(jeus6HomeArgumentedOption.getName(), jeus6HomeArgumentedOption.getComment());
    } else if (helpValue.equals(OLD_SERVLETHOME)) {
      printOptionHelp(oldservlethomeArgumentedOption.getName(), oldservlethomeArgumentedOption.getComment());
    } else if (helpValue.equals(OLD_WEBDDHOME)) {
      printOptionHelp(oldwebddhomeArgumentedOption.getName(), oldwebddhomeArgumentedOption.getComment());
    } else if (helpValue.equals(SERVLETHOME)) {
      printOptionHelp(newservlethomeArgumentedOption.getName(), newservlethomeArgumentedOption.getComment());
    } else if (helpValue.equals(OLD_EJBHOME)) {
      printOptionHelp(oldejbhomeArgumentedOption.getName(), oldejbhomeArgumentedOption.getComment());
    } else if (helpValue.equals(OLD_EJBDDHOME)) {
      printOptionHelp(oldejbddhomeArgumentedOption.getName(), oldejbddhomeArgumentedOption.getComment());
    } else if (helpValue.equals(EJBHOME)) {
      printOptionHelp(newejbhomeArgumentedOption.getName(), newejbhomeArgumentedOption.getComment());
    } else if (helpValue.equals(OLD_EARHOME)) {
      printOptionHelp(oldearhomeArgumentedOption.getName(), oldearhomeArgumentedOption.getComment());
    } else if (helpValue.equals(EARHOME)) {
      printOptionHelp(newearhomeArgumentedOption.getName(), newearhomeArgumentedOption.getComment());
    } else if (helpValue.equals(OLD_DEPLOYHOME)) {
      printOptionHelp(olddeployhomeArgumentedOption.getName(), olddeployhomeArgumentedOption.getComment());
    } else if (helpValue.equals(AUTODEPLOYHOME)) {
      printOptionHelp(newdeployhomeArgumentedOption.getName(), newdeployhomeArgumentedOption.getComment());
    } else if (helpValue.equals(EJBCLASSLOADING)) {
      printOptionHelp(ejbclassloadingArgumentedOption.getName(), ejbclassloadingArgumentedOption.getComment());
    } else if (helpValue.equals(NODE_NAME)) {
      printOptionHelp(nodeNameOption.getName(), nodeNameOption.getComment());
    } else if (helpValue.equals(SRC)) {
      printOptionHelp(srcArgumentedOption.getName(), srcArgumentedOption.getComment());
    } else if (helpValue.equals(TARGET)) {
      printOptionHelp(targetArgumentedOption.getName(), targetArgumentedOption.getComment());
    } else if (helpValue.equals(JEUS_DD)) {
      printOptionHelp(jeusDdPathOption.getName(), jeusDdPathOption.getComment());
    } else if (helpValue.equals(PROPERTY)) {
      printOptionHelp(propPathOption.getName(), propPathOption.getComment());
    } else if (helpValue.equals(OVERWRITE)) {
      printOptionHelp(overwriteOption.getName(), overwriteOption.getComment());
    } else if (helpValue.equals(BACKUP_SERVERCONF)) {
      printOptionHelp(backupOption.getName(), backupOption.getComment());
    } else if (helpValue.equals(LOG)) {
      printOptionHelp(logPathOption.getName(), logPathOption.getComment());
    } else if (helpValue.equals(SYSTEM_PROPERTY)) {
      printOptionHelp(systemPropertyAndValueArgumentedOption.getName(), systemPropertyAndValueArgumentedOption.getComment());
    } else if (helpValue.equals(ALL.getDefinedValue())) {
      printOptionHelp(ALL.getDefinedValue(), ALL.getComment());
    } else if (helpValue.equals(SERVER.getDefinedValue())) {
      printOptionHelp(SERVER.getDefinedValue(), SERVER.getComment());
    } else if (helpValue.equals(APPALL.getDefinedValue())) {
      printOptionHelp(APPALL.getDefinedValue(), APPALL.getComment());
    } else if (helpValue.equals(APPWEB.getDefinedValue())) {
      printOptionHelp(APPWEB.getDefinedValue(), APPWEB.getComment());
    } else if (helpValue.equals(APPEJB.getDefinedValue())) {
      printOptionHelp(APPEJB.getDefinedValue(), APPEJB.getComment());
    } else if (helpValue.equals(APPEAR.getDefinedValue())) {
      printOptionHelp(APPEAR.getDefinedValue(), APPEAR.getComment());
    } else if (helpValue.equals(APPMISC.getDefinedValue())) {
      printOptionHelp(APPMISC.getDefinedValue(), APPMISC.getComment());
    } else if (helpValue.equals(APP.getDefinedValue())) {
      printOptionHelp(APP.getDefinedValue(), APP.getComment());
    } else {
      // Unknown topics, including the clienthome option's name, end here without any lookup in
      // exampleMap.
      out.println(helpValue + " option help is not supported");
    }
  }

  /**
   * Prints a name padded to a tab column, then the description wrapped to about 80 columns with
   * later lines indented under the first, then the example stored under the same name.
   */
  private void printOptionHelp(String name, String desc) {
    int tabSize = 4;
    int tabNum = 3;
    int lineSize = 80;

    // The name is indented by one leading space, and its length decides how much padding follows.
    StringBuffer buf = new StringBuffer(" " + name);
    String indentedName = buf.toString();
    // Counts the whole tabs the name already fills. For "src" the text " src" is 4 characters,
    // giving tabIndent 1 and two more 4-space tabs, so the name column is 12 wide.
    int tabIndent = indentedName.length() / tabSize;

    for (int j = 0; j < tabNum - tabIndent; j++) {
      buf.append(ArgumentHandler.getSpaceString(tabSize));
    }

    // Names that reach the third tab, such as " old-deployhome" at 15 characters (tabIndent 3),
    // would get no padding from the loop. One extra tab keeps a gap, making 19 characters.
    if ((tabNum - tabIndent) < 1) {
      buf.append(ArgumentHandler.getSpaceString(tabSize));
    }

    String indentString = buf.toString();
    int indentSize = indentString.length();

    // Positions count from 1, so the first line starts one column past the indent, and wrapping
    // uses the same start for later lines.
    int startPosition = indentSize + 1;
    int currentPosition = startPosition;

    // Splitting on single spaces merges runs of spaces in the description, so the printed text has
    // exactly one space between words.
    StringTokenizer st = new StringTokenizer(desc, " ");
    int count = st.countTokens();
    for (int i = 0; i < count; i++) {
      String nextToken = st.nextToken();
      // Wraps before a word whose length plus its trailing space would pass column 80. With a
      // 12-character indent, start 13, a 10-character word is moved down once currentPosition
      // reaches 70, since 70+10+1 > 80.
      if (currentPosition + nextToken.length() + 1 > lineSize) {
        buf.append("\n");
        // Wrapped lines get the full indent width in spaces, so the text stays aligned under the
        // first line of description.
        buf.append(ArgumentHandler.getSpaceString(indentSize));
        currentPosition = startPosition;
      }
      buf.append(nextToken);
      buf.append(" ");

      currentPosition = currentPosition + nextToken.length() + 1;
    }

    buf.append("\n");
    out.println(buf.toString());
    out.println(" example:");
    // Looks up the example by the printed name, which is the reason exampleMap keys must equal
    // option names and type values exactly.
    out.println("\t" + exampleMap.get(name));
    out.println("");

  }

  /**
   * Each getter returns what checkArguments stored. Fields for options that were not given stay
   * null, so these getters are only meaningful after checkArguments returned true.
   */
  public String getJeus4HomePath() {
    return jeus4HomePath;
  }

  public String getJeus6HomePath() {
    return jeus6HomePath;
  }

  public String getJeus6ServletHomePath() {
    return jeus6ServletHomePath;
  }

  public String getJeus6EjbHomePath() {
    return jeus6EjbHomePath;
  }

  public String getJeus6EarHomePath() {
    return jeus6EarHomePath;
  }

  public String getJeus6DeployHomePath() {
    return jeus6DeployHomePath;
  }

  public String getJeus4ServletHomePath() {
    return jeus4ServletHomePath;
  }

  public String getJeus4WebDDHomePath() {
    return jeus4WebDDHomePath;
  }

  public String getJeus4EjbHomePath() {
    return jeus4EjbHomePath;
  }

  public String getJeus4EjbDDHomePath() {
    return jeus4EjbDDHomePath;
  }

  public String getJeus4ClientHomePath() {
    return jeus4ClientHomePath;
  }

  public String getJeus4EarHomePath() {
    return jeus4EarHomePath;
  }

  public String getJeus4DeployHomePath() {
    return jeus4DeployHomePath;
  }

  /**
   * Unlike the other path getters, this is filled even when the option was absent, with the
   * default text of -ejbclassloading.
   */
  public String getJeus4EjbClassloading() {
    return jeus4EjbClassloading;
  }

  /**
   * Non-null after checkArguments returns true, since a missing type makes it return false.
   */
  public String getType() {
    return conversionType;
  }

  public String getSrcPath() {
    return srcPath;
  }

  public String getTargetPath() {
    return targetPath;
  }

  public String getPropPath() {
    return propPath;
  }

  public String getJeusDdPath() {
    return jeusDdPath;
  }

  /**
   * Passes the stream to the base class's setOut; printHelp and printOptionHelp write to the
   * inherited out field.
   */
  public void setOutLogger(PrintStream out) {
    setOut(out);
  }

  /**
   * The base console's prompt, connection, welcome and command hooks are given empty results here:
   * null, no registered commands and a run result of 0.
   */
  @Override
  protected String getPrompt() {
    return null;
  }

  @Override
  protected ObjectName getTargetObjectName() throws Exception {
    return null;
  }

  @Override
  protected String getWelcomeMessage() {
    return null;
  }

  @Override
  protected MBeanServerConnection initializeConnection() throws Exception {
    return null;
  }

  @Override
  protected void registerCommands() {
  }

  @Override
  protected int runConsole() throws JeusImproperCommanderException {
    return 0;
  }

  /**
   * "ask" unless -overwrite was given, so callers always get one of the option's values or the
   * preset.
   */
  public String getOverwrite() {
    return overwrite;
  }

  /**
   * Null when -log is absent. The "{jeus6_home_path}/logs" default shown in help is not applied
   * here.
   */
  public String getLogPath() {
    return logPath;
  }

  /**
   * "ask" unless -backup-serverconf was given.
   */
  public String getBackup() {
    return backup;
  }

  public String getNodeName() {
    return nodeName;
  }
}
