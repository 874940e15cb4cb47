/*
 * Parses and checks the xmlconverter command-line options for XMLVersionConverter, which uses this
 * class only through checkArguments and the getters. The constructor creates and registers every
 * option with the inherited AbstractConsole. checkArguments runs consume over the argument array,
 * copies each option that was set into a plain String field, and then checks which paths each type
 * needs. The getters return null for anything not set, so they mean something only after
 * checkArguments has returned true. The interactive-console hooks are stubs that register no
 * commands and return 0 or null.
 */
package jeus.tool.converter.version;

import java.io.File;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import jeus.util.console.AbstractConsole;
import jeus.util.console.ArgumentedOption;
import jeus.util.console.DefinedValue;
import jeus.util.console.JeusImproperCommanderException;

public class XMLVersionConverterConsole extends AbstractConsole {

  /**
   * Filled by checkArguments from the options that were set; each stays null otherwise.
   */
  private String jeus4HomePath = null;
  private String jeus4ServletHomePath = null;
  private String jeus4EjbHomePath = null;
  private String jeus4ClientHomePath = null;
  private String jeus4EjbClassloading = null;
  private String conversionType = null;
  private String srcPath = null;
  private String destPath = null;
  private String jeusDdPath = null;

  /**
   * Keywords of the type option; they must match XMLVersionConverter.type_arg_list, because
   * findingType maps the chosen string to a type constant.
   */
  private static final DefinedValue JEUS_MAIN = new DefinedValue(
      "jeus_main", "convert a JEUSMain.xml file for JEUS server configuration");
  private static final DefinedValue EJB_MAIN = new DefinedValue(
      "ejb_main", "convert a EJBMain.xml file for EJB engine configuration");
  private static final DefinedValue WEB_MAIN = new DefinedValue(
      "web_main", "convert a WEBMain.xml file for WEB(servlet) engine configuration");
  private static final DefinedValue JMS_MAIN = new DefinedValue(
      "jms_main", "convert a JMSMain.xml file for JMS engine configuration");
  private static final DefinedValue REALM = new DefinedValue(
      "realm", "convert a file-realm.xml file for security configuration");
  private static final DefinedValue JEUS_EJB_DD = new DefinedValue(
      "jeus_ejb_dd", "convert a jeus-ejb-dd.xml file for a EJB application");
  private static final DefinedValue JEUS_WEB_DD = new DefinedValue(
      "jeus_web_dd", "convert a jeus-web-dd.xml file for a WEB application");
  private static final DefinedValue JEUS_CLIENT_DD = new DefinedValue(
      "jeus_client_dd", "convert a jeus-client-dd.xml file for a client application");
  private static final DefinedValue JEUS_CONNECTOR_DD = new DefinedValue(
      "jeus_connector_dd", "convert a jeus-connector-dd.xml file for a resource adaptor");

  private String indentDefinedValue = "                     ";

  /**
   * all is the only type that may omit src; checkArguments enforces that by comparing against
   * type_arg_list's all entry.
   */
  private static final DefinedValue ALL = new DefinedValue(
        "all", 
      "migrate the JEUS4 system to JEUS6 system with converting " + 
      "and migrating all configurations for a JEUS server and applications. " + 
      "In this case, we don't need the {source_file_or_directory_path} " + 
      "and {destination_file_or_directory_path} argument"
  );
  private static final DefinedValue APP = new DefinedValue(
        "app", 
      "migrate an application which is packaged with the converted application configuration. " + 
      "It can be EAR, EJB, CAR, RAR, WAR type. " + 
      "If the destnation path is a directory, the migrated application will be created in the specified directory."
  );
  private static final DefinedValue APPSDIR = new DefinedValue(
        "appsdir", 
      "migrate the applications in the specified directory with the each converted application configuration. " + 
      "The EAR, EJB, CAR, RAR, and WAR application(module) are converted and migrated. " + 
      "The source and destination path should be a directory."
  );
  /**
   * Accepted values of ejbclassloading; when the option is absent, initVariable falls back to DIR.
   */
  private static final DefinedValue JAR = new DefinedValue(
          "JAR", "load a EJB by a jar file which has classes");
  private static final DefinedValue DIR = new DefinedValue(
          "DIR", "load a EJB by a directory which has clesses");

  /**
   * Kept as fields because checkArguments reads isSet and getValue from them after consume.
   */
  private ArgumentedOption jeus4HomeArgumentedOption;

  private ArgumentedOption servlethomeArgumentedOption;

  private ArgumentedOption ejbhomeArgumentedOption;

  private ArgumentedOption clienthomeArgumentedOption;

  private ArgumentedOption ejbclassloadingArgumentedOption;

  private ArgumentedOption typeArgumentedOption;

  private ArgumentedOption srcArgumentedOption;

  private ArgumentedOption destArgumentedOption;
  private ArgumentedOption jeusDdPathOption;

  /**
   * Options are created and registered during construction, so they exist before checkArguments
   * calls consume.
   */
  public XMLVersionConverterConsole() {
    super("xmlconverter", "convert the server and application configuration from JEUS4 to JEUS6", false);
    initOptions();
  }

  private void initOptions() {
    jeus4HomeArgumentedOption = new ArgumentedOption(
        "jeus4home", 
        "jeus4_home_path", 
        "set the JEUS4 home directory's path");

    // For this and the next two options, the fourth argument text mirrors the fallback
    // initVariable builds from the JEUS4 home when the option is not given.
    servlethomeArgumentedOption = new ArgumentedOption(
        "servlethome", 
        "jeus4_servlet_home_path", 
        "set the JEUS4 servlet home directory's path", 
        "{jeus4_home_path}/webhome/servlet_home");

    ejbhomeArgumentedOption = new ArgumentedOption(
        "ejbhome", 
        "jeus4_ejb_home_path", 
        "set the JEUS4 EJB home directory's path", 
        "{jeus4_home_path}/webhome/ejb_home");

    clienthomeArgumentedOption = new ArgumentedOption(
        "clienthome", 
        "jeus4_client_home_path", 
        "set the JEUS4 client home directory's path",
        "{jeus4_home_path}/webhome/client_home");

    ejbclassloadingArgumentedOption = new ArgumentedOption(
        "ejbclassloading", 
        "JAR|DIR", 
        "set the EJB classloading mode to JAR or DIR", 
        "DIR");
    ejbclassloadingArgumentedOption.setDefinedValues(new DefinedValue[] {
      JAR, DIR }, true);

    typeArgumentedOption = new ArgumentedOption(
        "type", 
        "conversion_type", 
        "set the conversion type." + "[required]");
    
    // These twelve keywords are the ones findingType maps to a constant; the order here differs
    // from type_arg_list and does not affect that mapping.
    typeArgumentedOption.setDefinedValues(new DefinedValue[] 
      {ALL, 
      APPSDIR,
      APP, 
      JEUS_MAIN,
      EJB_MAIN,
      WEB_MAIN,
      JMS_MAIN,
      REALM,
      JEUS_EJB_DD,
      JEUS_WEB_DD, 
      JEUS_CLIENT_DD, 
      JEUS_CONNECTOR_DD}, true);

    // jeus-dd is optional; checkArguments reads it only when type is set, and rejects a path that
    // does not exist.
    jeusDdPathOption = new ArgumentedOption(
        "jeus-dd",
        "path",
        "set the path of jeus deployment descriptor file for EAR, EJB, WEB, RAR, or CAR module. For example, it can be a jeus-web-dd_<modulename>.xml file for the WEB(servlet) module to convert. This option is available ONLY if you convert a WEB(servlet) module file. This file is prior to the jeus-web-dd_<modulename>.xml file in the WEB module's WEB-INF direcotry, if it exists. "
        );
    
    srcArgumentedOption = new ArgumentedOption(
        "src", 
        "srouce_file_or_directory", 
        "set the path of source file or directory to convert");

    // dest is optional for every type; for appsdir, it must name an existing directory when given.
    destArgumentedOption = new ArgumentedOption(
        "dest", 
        "destination_file_or_directory", 
        "set the path of file of directory which is converted and created from the source file or directory by this xmlconverter", 
        "JEUS6's APP_HOME");

    registerArgument(jeus4HomeArgumentedOption);
    
    registerArgument(servlethomeArgumentedOption);
    
    registerArgument(ejbhomeArgumentedOption);
    
    registerArgument(clienthomeArgumentedOption);
    
    registerArgument(ejbclassloadingArgumentedOption);
    
    registerArgument(typeArgumentedOption);
    
    registerArgument(jeusDdPathOption);
    
    registerArgument(srcArgumentedOption);
    
    registerArgument(destArgumentedOption);
  }

  /**
   * These overrides are stubs: no commands are registered, and the console loop, prompt and
   * connection hooks return 0 or null, since the shown callers use only argument parsing.
   */
  @Override
  protected void registerCommands() {
  }

  protected int runConsole() throws JeusImproperCommanderException {
    return 0;
  }

  protected String getWelcomeMessage() {
    return null;
  }

  protected String getPrompt() {
    return null;
  }

  protected MBeanServerConnection initializeConnection() throws Exception {
    return null;
  }

  protected ObjectName getTargetObjectName() throws Exception {
    return null;
  }

  /**
   * Returns true only when the arguments parsed, help was not requested, and the type and path
   * rules below hold; every false return has already printed a message or the help text.
   */
  public boolean checkArguments(String[] args) {
    try {
      consume(args);
    } catch (JeusImproperCommanderException e) {        
      StringBuffer buf = new StringBuffer();
      // The rejected arguments are echoed joined by spaces, with a trailing space.
      for (String arg : args) {
        buf.append(arg + " ");
      }
      out.println("Invalid argument : " + buf.toString());
      return false;
    } catch (Throwable t) {
       // Anything other than a command-line error is rethrown unchecked; XMLVersionConverter.main
       // then reports it through its generic handler with exit code 3.
       throw new RuntimeException(t);
    }

    // Help is checked only after consume has succeeded, so an empty argument array prints help
    // instead of a missing-type error.
    if (args.length == 0 || getHelpOption().isSet()) {
      printConverterHelp();
      return false;
    }

    // set variables.
    if(jeus4HomeArgumentedOption.isSet()) {
      jeus4HomePath = jeus4HomeArgumentedOption.getValue();
    }
    if(servlethomeArgumentedOption.isSet()) {
      jeus4ServletHomePath = servlethomeArgumentedOption.getValue();
    }
    if(ejbhomeArgumentedOption.isSet()) {
      jeus4EjbHomePath = ejbhomeArgumentedOption.getValue();
    }
    if(clienthomeArgumentedOption.isSet()) {
      jeus4ClientHomePath = clienthomeArgumentedOption.getValue();
    }
    if(ejbclassloadingArgumentedOption.isSet()) {
      jeus4EjbClassloading = ejbclassloadingArgumentedOption.getValue();
    }
    // All remaining option checks run only when type is set; otherwise the else branch prints the
    // missing-type error and the help text.
    if(typeArgumentedOption.isSet()) {
      // required.
      conversionType = typeArgumentedOption.getValue();
      if (jeusDdPathOption.isSet()) {
        this.jeusDdPath = jeusDdPathOption.getValue();
        if (this.jeusDdPath != null) {
          File jeusDdFile = new File(this.jeusDdPath);
          if (!jeusDdFile.exists()) {
            System.out.println("[ERROR] [ " + jeusDdFile.getAbsolutePath() 
              + " ] does not exist.");
            return false;
          }
        }
      }
      if(srcArgumentedOption.isSet()) {
        srcPath = srcArgumentedOption.getValue();
        // A source that does not exist only prints an error here; it does not make this method
        // return false.
        File srcFile= new File(srcPath);
        if (!srcFile.exists()) {
          System.out.println("[ERROR] [ " + srcFile.getAbsolutePath() + " ] does not exist.");
        }
      } else if(!conversionType.equalsIgnoreCase(
          XMLVersionConverter.type_arg_list[XMLVersionConverter.ALL])) {
        // if conversion_type is not "all", "srouce_file_or_directory" is required.
        System.out.println("[ERROR] [srouce_file_or_directory] is missing. see usage.");
        printConverterHelp();
        return false;
      }
      // optional.
      if(destArgumentedOption.isSet()) {
        destPath = destArgumentedOption.getValue();
      }
    } else {
      System.out.println("ERROR: [conversion_type] is missing. see usage.");
      printConverterHelp();
      return false;
    }

    // srcPath is never null here, because appsdir is not all and so had to pass the src
    // requirement above; for example, -type appsdir -src apps -dest out succeeds only if both apps
    // and out are directories.
    if (conversionType.equalsIgnoreCase(APPSDIR.getDefinedValue())) {
      File srcFile = new File(srcPath);
      if(!srcFile.isDirectory()) {
        System.out.println("[ERROR] The [ " + srcPath + " ] is not a directory.");
        return false;
      } else if(destPath != null) {
        File destFile = new File(destPath);
        if(!destFile.isDirectory()) {
          System.out.println("[ERROR] The [ " + destPath + " ] is not a directory.");
          return false;
        }
      }
    }
    
    return true;
  }

  public void printConverterHelp() {
    printConsoleHelp();
  }

  /**
   * Getters return the raw option text, or null when the option was not given; XMLVersionConverter
   * makes paths absolute and applies the defaults itself.
   */
  public String getJeus4HomePath() {
    return jeus4HomePath;
  }

  public String getJeus4ServletHomePath() {
    return jeus4ServletHomePath;
  }

  public String getJeus4EjbHomePath() {
    return jeus4EjbHomePath;
  }

  public String getJeus4ClientHomePath() {
    return jeus4ClientHomePath;
  }

  public String getJeus4EjbClassloading() {
    return jeus4EjbClassloading;
  }

  public String getConversionType() {
    return conversionType;
  }

  public String getJeusDdPath() {
    return jeusDdPath;
  }

  public String getSrcPath() {
    return srcPath;
  }

  public String getDestPath() {
    return destPath;
  }
}
