/*
 * Converts JEUS4 configuration files and applications to the JEUS6 format from the command line.
 * main passes the arguments to parseArgs, which validates them through XMLVersionConverterConsole
 * and stores the chosen type and paths in static fields. processConversion then dispatches on that
 * type to the shared ProcessConversion instance. The all type first resolves the JEUS4 directories
 * from options, system properties or defaults, prints them, and calls
 * ConsolToolUtil.checkContinue; app and appsdir detect each archive's module type through
 * resolveConversionTypeForApp; any other type converts a single descriptor file. All state is
 * static, and the app branch reads jeusDdPath, which only parseArgs sets.
 */
package jeus.tool.converter.version;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.enterprise.deploy.shared.ModuleType;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.archivist.FileArchive;
import jeus.deploy.archivist.JarArchiveFactory;
import jeus.deploy.util.ModuleTypeResolver;
import jeus.tool.common.WIOParameters;
import jeus.tool.converter.common.ConsolToolUtil;
import jeus.tool.converter.version.process.ProcessConversion;
import jeus.util.JeusException;
import jeus.util.JeusProperties;
import jeus.util.file.FileUtils;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_Converter;

public class XMLVersionConverter {
  public static String[] versionTypeString = { "from 4.x to 6.0" };

  /**
   * Each constant equals the index of its keyword in type_arg_list (for example APP is 11,
   * matching "app"), so findingType's result can be compared with these directly; both lists must
   * keep the same order.
   */
  public static int JEUS_CONFIG = 0;
  public static int EJB_MAIN = 1;
  public static int WEB_MAIN = 2;
  public static int JMS_MAIN = 3;
  public static int REALM_MAIN = 4;
  public static int JEUS_EJB_DD = 5;
  public static int JEUS_WEB_DD = 6;
  public static int JEUS_CLIENT_DD = 7;
  public static int JEUS_CONNECTOR_DD = 8;
  public static int ALL = 9;
  public static int APPSDIR = 10;
  public static int APP = 11;

  /**
   * Keywords accepted for the type option, in constant order; they must also match the
   * DefinedValue keywords in XMLVersionConverterConsole, or a value the console accepts would map
   * to -1 here.
   */
  static String[] type_arg_list = { "jeus_main", "ejb_main", "web_main",
      "jms_main", "realm", "jeus_ejb_dd", "jeus_web_dd", "jeus_client_dd",
      "jeus_connector_dd", "all", "appsdir", "app" };

  // JEUS4 environment
  public static String JEUS_HOME = WIOParameters.JEUS_HOME;
  /**
   * The JEUS4 fields below stay null unless the all type runs initVariable.
   */
  public static String JEUS4_HOME = null;
  public static String JEUS4_EJB_HOME = null;
  public static String JEUS4_SERVLET_HOME = null;
  public static String JEUS4_CLIENT_HOME = null;
  public static String JEUS4_EJB_CLASS_LODING_MODE = null;
  public static String JEUS4_DEPLOY_HOME = null;

  /**
   * Set by parseArgs only for types other than all; jeusDdPath stays null unless the jeus-dd
   * option was given.
   */
  private static String jeusDdPath = null;
  private static String sourcePath = null;
  private static String targetPath = null;
  /**
   * Holds findingType's result, which is -1 before parseArgs runs or when the keyword is unknown.
   */
  private static int conversionType = -1;

  public static String FS = System.getProperty("file.separator");

  /**
   * Shared converter used by every mode in processConversion and convertAppsDir.
   */
  public static ProcessConversion con = new ProcessConversion();

  private final static JeusLogger logger = (JeusLogger) JeusLogger
      .getLogger("jeus.converter");

  /**
   * Exit codes are 1 when the console rejects the arguments or prints help, 2 for a JeusException
   * such as an unset JEUS4 home, and 3 for anything else; on success main returns without calling
   * exit.
   */
  public static void main(String[] args) {
    try {
      if (parseArgs(args)) {
        // Conversion failures are logged inside processConversion and not rethrown, so they never
        // reach the handlers below.
        processConversion(conversionType, sourcePath, targetPath);
      } else {
        System.exit(1);
      }
    } catch (JeusException e) {
      System.out.println(e.getMessage());
      System.exit(2);
    } catch (Exception e) {
      System.out.print("Error Msg Initializing is Failed");
            
      e.printStackTrace();
      System.exit(3);
    }
  }

  // checks arguments
  private static boolean parseArgs(String[] args) throws JeusException {
    XMLVersionConverterConsole converterConsole = new XMLVersionConverterConsole();
    if (!converterConsole.checkArguments(args)) {
      return false;
    }

    // Maps the keyword to its index case-insensitively, e.g. "APPSDIR" gives 10.
    conversionType = findingType(converterConsole.getConversionType());

    // The all type needs no source or destination; it reads the JEUS4 homes instead, and
    // initVariable throws if no JEUS4 home is configured.
    if (conversionType == ALL) {
      initVariable(converterConsole);
      printInitValues();
      ConsolToolUtil.checkContinue();
    } else {
      // jeus-dd is optional, so only a given path is resolved; the static jeusDdPath is later read
      // only by the app branch of processConversion.
      if (converterConsole.getJeusDdPath() != null) {
        jeusDdPath = FileUtils.getAbsolutePath(converterConsole
            .getJeusDdPath());
      }
      sourcePath = FileUtils.getAbsolutePath(converterConsole.getSrcPath());
      targetPath = FileUtils.getAbsolutePath(converterConsole.getDestPath());
    }
    return true;
  }

  public static void processConversion(int type, String sourcePath,
      String targetPath) {
    // These global WIOParameters flags are set before dispatch, so every branch below runs with
    // XML validation off and local DTD validation on.
    WIOParameters.XML_VALIDATION = false;
    WIOParameters.LOCAL_DTD_VALIDATION = true;

    try {
      if (type == ALL)
        con.convertAll();
      else if (type == APPSDIR) {
        File sourcePathFile = new File(sourcePath);
        // A source that is not a directory produces no conversion and no message here;
        // checkArguments already rejects that case for appsdir.
        if (sourcePathFile.isDirectory()) {
          Hashtable convertedApps = null;
          convertedApps = convertAppsDir(sourcePath, targetPath, false);
          String srcPath = null;
          String migratedTargetPath = null;
          // Hashtable key order is unspecified, so the success lines need not follow the directory
          // listing order.
          for (Enumeration<String> srcPaths = convertedApps.keys(); srcPaths
            .hasMoreElements();) {
            srcPath = srcPaths.nextElement();
            migratedTargetPath = (String) convertedApps.get(srcPath);
            System.out.println("Conversion Success - " + srcPath + " to "
              + migratedTargetPath + "\n");
          }
        }
      } else if (type == APP) {
        // The app branch uses the static jeusDdPath rather than a parameter, so a direct call sees
        // null there unless parseArgs set it.
        int convertModuleType = resolveConversionTypeForApp(sourcePath);
        if (convertModuleType > 0) {
          String finalTargetPth = con.convertModule(convertModuleType,
            jeusDdPath, sourcePath, targetPath, false);
          System.out.println("Conversion Success - " + sourcePath + " to "
            + finalTargetPth + "\n");
        } else if (convertModuleType == 0) {
          System.out.println("[ERROR] The [ " + sourcePath
            + " ] is not valid Java Application or Module.");
        }
      } else
        con.doConvertDD(type, sourcePath, targetPath);

    } catch (Exception e) {
      // The exception is logged with the source path and swallowed, so the caller sees a normal
      // return.
      if (logger.isLoggable(JeusMessage_Converter._6502_LEVEL)) {
        logger.log(JeusMessage_Converter._6502_LEVEL, JeusMessage_Converter._6502, sourcePath, e);
      }
    }
  }

  /**
   * Converts each direct child of the source directory that resolves to a known module type, and
   * returns a map from its absolute source path to the target path convertModule reports; entries
   * of unknown type, or that fail, are left out, and one failure does not stop the rest.
   */
  public static Hashtable convertAppsDir(String sourceDirPath,
      String targetDirPath, boolean deleteSource) {
    File sourceDirFile = new File(sourceDirPath);

    Hashtable convertedApps = new Hashtable();

    File[] filelist = sourceDirFile.listFiles();
    File aFile = null;
    for (int i = 0; i < filelist.length; i++) {
      aFile = filelist[i];
      try {
        int convertModuleType = resolveConversionTypeForApp(aFile
            .getAbsolutePath());
        if (convertModuleType > 0) {
          // This call passes no jeus-dd path, unlike the single-app call in processConversion.
          String finalTargetPath = con.convertModule(convertModuleType,
            aFile.getAbsolutePath(), targetDirPath, deleteSource);
          convertedApps.put(aFile.getAbsolutePath(), finalTargetPath);
        }
      } catch (Exception e) {
        if (logger.isLoggable(JeusMessage_Converter._6502_LEVEL)) {
          logger.log(JeusMessage_Converter._6502_LEVEL, JeusMessage_Converter._6502, aFile.getAbsolutePath(), e);
        }
      }
    }
    return convertedApps;
  }

  // returns 0 for an unknown module type, -1 if the archive can't be read
  public static int resolveConversionTypeForApp(String appPath) {
    File appFile = new File(appPath);
    AbstractArchive archive = null;
    int conversionType = 0;

    try {
      // A directory is read as an exploded archive; any other path goes to JarArchiveFactory.
      if (appFile.isDirectory()) {
        archive = new FileArchive(appFile.getAbsolutePath());
      } else {
        // Application is packaged.
        archive = JarArchiveFactory.openArchiveStatic(appFile);
      }
    } catch (IOException ioe) {
      System.out.println("[ERROR] Can't open the [ "
        + appFile.getAbsolutePath() + " ] file. "
        + " I/O Exception message: " + ioe.getMessage());
      return -1;
    }

    ModuleType moduleType;
    try {
      moduleType = ModuleTypeResolver.getModuleType(archive);
    } catch (IOException ioe) {
      System.out.println("[ERROR] Can't resolve the module type of [ "
        + archive.getArchiveUrl() + " ] file. "
        + " I/O Exception message: " + ioe.getMessage());
      return -1;
    } finally {
      // The archive is only read here, so it is released on every path.
      try {
        // A failure to close is ignored so it cannot replace the resolved type or the -1 result.
        archive.close();
      } catch (IOException ioe) {
      }
    }

    // Module types not listed here, and a null result, stay 0; the shown callers convert only on a
    // positive value, and only the app branch of processConversion reports 0.
    if (moduleType == null)
      conversionType = 0;
    else if (moduleType == ModuleType.EAR)
      conversionType = con.EAR;
    else if (moduleType == ModuleType.WAR)
      conversionType = con.SERVLET;
    else if (moduleType == ModuleType.EJB)
      conversionType = con.EJB;
    else if (moduleType == ModuleType.CAR)
      conversionType = con.CLIENT;
    else if (moduleType == ModuleType.RAR)
      conversionType = con.CONNECTOR;

    return conversionType;
  }

  // this method takes input arguments that overrides and set the static
  // variables
  private static void initVariable(XMLVersionConverterConsole converterConsole)
      throws JeusException {
    // JEUS_HOME is copied from WIOParameters when the class loads, so this checks that copy, not
    // JeusProperties.
    if (JEUS_HOME == null)
      throw new JeusException("JEUS Home must be set first..");

    // Each JEUS4 setting is resolved in order: console option, then system property, then a
    // default, with blank or whitespace-only values counting as unset; JEUS4 home has no default
    // and must come from one of the first two.
    JEUS4_HOME = converterConsole.getJeus4HomePath();
    if (JEUS4_HOME == null || JEUS4_HOME.trim().equals("")) {
      JEUS4_HOME = System.getProperty("jeus4.home");
      if (JEUS4_HOME == null || JEUS4_HOME.trim().equals("")) {
        throw new JeusException(
          "You must set jeus4.home as the home directory for "
            + "JEUS version 4 that you want to convert from.");
      }
    }

    JEUS4_EJB_HOME = converterConsole.getJeus4EjbHomePath();
    if (JEUS4_EJB_HOME == null || JEUS4_EJB_HOME.trim().equals("")) {
      JEUS4_EJB_HOME = System.getProperty("jeus4.ejbhome");
      if (JEUS4_EJB_HOME == null || JEUS4_EJB_HOME.trim().equals("")) {
        // For example, with JEUS4_HOME /opt/jeus4 and a / separator this gives
        // /opt/jeus4/webhome/ejb_home.
        JEUS4_EJB_HOME = JEUS4_HOME + FS + "webhome" + FS + "ejb_home";
      }
    }

    JEUS4_SERVLET_HOME = converterConsole.getJeus4ServletHomePath();
    if (JEUS4_SERVLET_HOME == null || JEUS4_SERVLET_HOME.trim().equals("")) {
      JEUS4_SERVLET_HOME = System.getProperty("jeus4.servlethome");
      if (JEUS4_SERVLET_HOME == null
          || JEUS4_SERVLET_HOME.trim().equals("")) {
        JEUS4_SERVLET_HOME = JEUS4_HOME + FS + "webhome" + FS
            + "servlet_home";
      }
    }

    JEUS4_CLIENT_HOME = converterConsole.getJeus4ClientHomePath();
    if (JEUS4_CLIENT_HOME == null || JEUS4_CLIENT_HOME.trim().equals("")) {
      JEUS4_CLIENT_HOME = System.getProperty("jeus4.clienthome");
      if (JEUS4_CLIENT_HOME == null
          || JEUS4_CLIENT_HOME.trim().equals("")) {
        JEUS4_CLIENT_HOME = JEUS4_HOME + FS + "webhome" + FS
            + "client_home";
      }
    }

    JEUS4_EJB_CLASS_LODING_MODE = converterConsole
        .getJeus4EjbClassloading();
    if (JEUS4_EJB_CLASS_LODING_MODE == null
        || JEUS4_EJB_CLASS_LODING_MODE.trim().equals("")) {
      JEUS4_EJB_CLASS_LODING_MODE = System
          .getProperty("jeus4.ejb.classloadingmode");
      if (JEUS4_EJB_CLASS_LODING_MODE == null
          || JEUS4_EJB_CLASS_LODING_MODE.trim().equals("")) {
        // DIR matches the default advertised for the ejbclassloading option.
        JEUS4_EJB_CLASS_LODING_MODE = "DIR";
      }
    }

    // The deploy home has no console option; it comes only from jeus4.deployhome or the webhome
    // default.
    JEUS4_DEPLOY_HOME = System.getProperty("jeus4.deployhome");
    if (JEUS4_DEPLOY_HOME == null
        || JEUS4_DEPLOY_HOME.trim().equals("")) {
      JEUS4_DEPLOY_HOME = JEUS4_HOME + FS + "webhome" + FS
          + "deploy_home";
    }
  }

  // display values applied now
  private static void printInitValues() {
    // Prints each resolved JEUS4 value next to the JEUS6 location from JeusProperties; parseArgs
    // calls this just before ConsolToolUtil.checkContinue.
    System.out.println("check if the followings are what you want ");
    System.out.println("------------------------------------------------------");
    System.out.println("JEUS4_HOME : " + JEUS4_HOME);
    System.out.println("JEUS6_HOME : " + JeusProperties.JEUS_HOME);
    System.out.println("JEUS4_EJB_HOME : " + JEUS4_EJB_HOME);
    System.out.println("JEUS4_SERVLET_HOME : " + JEUS4_SERVLET_HOME);
    System.out.println("JEUS6_APP_HOME : " + JeusProperties.JEUS_APP_HOME);
    System.out.println("JEUS4_CLIENT_HOME : " + JEUS4_CLIENT_HOME);
    System.out.println("JEUS6_CLIENT_HOME : " + JeusProperties.JEUS_CLIENT_HOME);
    System.out.println("JEUS4_DEPLOY_HOME : " + JEUS4_DEPLOY_HOME);
    System.out.println("JEUS6_DEPLOY_HOME : " + JeusProperties.AUTO_DEPLOY_DIR);
    System.out.println("JEUS4_EJB_CLASS_LODING_MODE : "
        + JEUS4_EJB_CLASS_LODING_MODE);
    System.out.println("------------------------------------------------------");
  }

  /**
   * The match ignores case, and the first match wins.
   */
  public static int findingType(String docType) {
    // Linear scan; for example "Jeus_Web_DD" returns 6, and a keyword not in the list returns -1.
    for (int kk = 0; kk < type_arg_list.length; kk++) {
      if (type_arg_list[kk].equalsIgnoreCase(docType)) {
        return kk;
      }
    }

    return -1;
  }

}
