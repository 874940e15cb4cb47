/*
 * Command-line entry for the configuration migration. main checks the arguments, builds a
 * Properties set through initProps and hands it to ProcessManager through runProcessor. initProps
 * must run before runProcessor, because it stores the conversion type in the type field that
 * runProcessor passes on. Property values come from a file, then environment variables, then
 * console options, with later layers overriding earlier ones. initProps also sets ReportManager's
 * log location before the first log call.
 */
package jeus.tool.converter.upgrade.jeus4;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import jeus.tool.converter.upgrade.common.PropKeyToEnvMap;
import jeus.tool.converter.upgrade.common.PropertyKey;
import jeus.tool.converter.upgrade.jeus4.type.ConversionType;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.UpgradeUtil;
import jeus.util.file.FileUtils;

/**
 * UpgradeConverter class is main class of jeus6 config migration tool.
 */
public class UpgradeConverter {

    /**
     * The space-joined raw arguments, kept only to be echoed into the log.
     */
    private final String cmdOptions;
    // conversion type
    private String type;

    public UpgradeConverter(String cmdOptions) {
        this.cmdOptions = cmdOptions;
    }

    /**
     * Builds the conversion properties by layering sources: a properties file, then console
     * options for overwrite and backup, then environment variables, then console paths, so console
     * values override the environment. Returns null when a named properties file fails to load
     * or when a source path is given without a target path.
     */
    public Properties initProps(UpgradeConverterConsole console) {
        Properties props;
        try {
            if (console.getPropPath() == null) {
                // With no console path, the MIGRATE_PROPERTIES environment variable names the
                // file; without either, the properties start empty.
                if (System.getenv("MIGRATE_PROPERTIES") != null) {
                    props = UpgradeUtil.loadProps(System.getenv("MIGRATE_PROPERTIES"));
                } else {
                    props = new Properties();
                }
            } else {
                props = UpgradeUtil.loadProps(console.getPropPath());
            }
            // A named file that is missing or cannot be read aborts.
            if (props == null) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // Stored before any early return, since the server-config checks below and runProcessor
        // both read it.
        type = console.getType();

        // The log directory is chosen in this order: an explicit log path, then the new home from
        // the console, then the JEUS_HOME variable, then the file's jeus.home, with "logs"
        // appended to each home. For example, a new home of /opt/new gives /opt/new/logs where the
        // separator is "/". An explicit log path is used as given and is not created.
        if (console.getLogPath() != null) {
            ReportManager.init(console.getLogPath());
        } else {
            String logPath = null;
            if (console.getJeus6HomePath() != null) {
                logPath = console.getJeus6HomePath()+System.getProperty("file.separator")+"logs";
            } else {
                logPath = System.getenv("JEUS_HOME");
                if (logPath != null) {
                    logPath = logPath+System.getProperty("file.separator")+"logs";
                } else {
                    logPath = props.getProperty(PropertyKey.JEUS_HOME);
                    if (logPath != null) {
                        logPath = logPath+System.getProperty("file.separator")+"logs";
                    }
                }
            }
            // When no source yields a path, ReportManager is not initialized here.
            if (logPath != null) {
                File logDir = new File(logPath);
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
                ReportManager.init(logPath);
            }
        }

        ReportManager.log(ReportLevel.INFO, "command: upgradetool "+cmdOptions);


        // Console choices for overwrite and backup replace any file value, and missing ones are
        // forced to "ask", so a file setting for these two keys never survives.
        if (console.getOverwrite() != null) {
            props.setProperty(PropertyKey.OVERWRITE, console.getOverwrite());
        } else {
            props.setProperty(PropertyKey.OVERWRITE, "ask"); // default value is ask
        }
        if (console.getBackup() != null) {
            props.setProperty(PropertyKey.BACKUP, console.getBackup());
        } else {
            props.setProperty(PropertyKey.BACKUP, "ask"); // default value is ask
        }
        // A source path switches to a direct path conversion. The target path is required, the
        // descriptor path is stored as an absolute path, and the method returns before the
        // environment variables and home options below are applied.
        if (console.getSrcPath() != null) {
            props.setProperty(PropertyKey.SOURCE_PATH, console.getSrcPath());
            if (console.getTargetPath() == null) {
                ReportManager.log(ReportLevel.ERROR, "Source path and target path must be pair.");
                return null;
            }
            props.setProperty(PropertyKey.TARGET_PATH, console.getTargetPath());
            if (console.getJeusDdPath() != null) {
                props.setProperty(PropertyKey.JEUS_DD_PATH, FileUtils.getAbsolutePath(console.getJeusDdPath()));
            }
            return props;
        }

        // Environment variables override file values for the mapped keys; with
        // JEUS_EJB_HOME=/apps/ejb set, jeus.ejb.home becomes /apps/ejb whatever the file said. A
        // variable that is not set leaves the file value in place.
        Map<String, String> envMap = PropKeyToEnvMap.getEnvMap();
        for (String propKey : envMap.keySet()) {
            if (System.getenv(envMap.get(propKey)) != null) {
                props.setProperty(propKey, System.getenv(envMap.get(propKey)));
            }
        }

        // Console home options are applied last, so they win over both the environment and the
        // file.
        if (console.getJeus4HomePath() != null) { props.setProperty(PropertyKey.JEUS_OLD_HOME, console.getJeus4HomePath()); }
        if (console.getJeus6HomePath() != null) { props.setProperty(PropertyKey.JEUS_HOME, console.getJeus6HomePath()); }

        // the old application homes are not taken from the console for a server config conversion
        if (console.getJeus4EjbHomePath() != null && !type.equalsIgnoreCase(ConversionType.SERVER_CONFIG)) { props.setProperty(PropertyKey.JEUS_OLD_EJB_HOME, console.getJeus4EjbHomePath()); }
        if (console.getJeus6EjbHomePath() != null) { props.setProperty(PropertyKey.JEUS_EJB_HOME, console.getJeus6EjbHomePath()); }

        if (console.getJeus4EjbDDHomePath() != null && !type.equalsIgnoreCase(ConversionType.SERVER_CONFIG)) { props.setProperty(PropertyKey.JEUS_OLD_EJB_DD_HOME, console.getJeus4EjbDDHomePath()); }

        if (console.getJeus4ServletHomePath() != null && !type.equalsIgnoreCase(ConversionType.SERVER_CONFIG)) { props.setProperty(PropertyKey.JEUS_OLD_SERVLET_HOME, console.getJeus4ServletHomePath()); }
        if (console.getJeus6ServletHomePath() != null) { props.setProperty(PropertyKey.JEUS_SERVLET_HOME, console.getJeus6ServletHomePath()); }
        if (console.getJeus4WebDDHomePath() != null && !type.equalsIgnoreCase(ConversionType.SERVER_CONFIG)) { props.setProperty(PropertyKey.JEUS_OLD_WEB_DD_HOME, console.getJeus4WebDDHomePath()); }

        if (console.getJeus4EarHomePath() != null && !type.equalsIgnoreCase(ConversionType.SERVER_CONFIG)) { props.setProperty(PropertyKey.JEUS_OLD_EAR_HOME, console.getJeus4EarHomePath());}
        if (console.getJeus6EarHomePath() != null) { props.setProperty(PropertyKey.JEUS_EAR_HOME, console.getJeus6EarHomePath()); }

        if (console.getJeus4DeployHomePath() != null && !type.equalsIgnoreCase(ConversionType.SERVER_CONFIG)) { props.setProperty(PropertyKey.JEUS_OLD_DEPLOY_HOME, console.getJeus4DeployHomePath());}
        if (console.getJeus6DeployHomePath() != null) { props.setProperty(PropertyKey.JEUS_AUTODEPLOY_HOME, console.getJeus6DeployHomePath()); }

        // ejb-classloading
        if (console.getJeus4EjbClassloading() != null) { props.setProperty(PropertyKey.JEUS_OLD_EJB_CLASSLOADING, console.getJeus4EjbClassloading()); }

        // node-name
        if (console.getNodeName() != null) { props.setProperty(PropertyKey.JEUS_NODE_NAME, console.getNodeName()); }

        return props;
    }

    /**
     * Hands the type saved by initProps and the properties to the shared ProcessManager. Any
     * exception is printed and reported as false instead of being thrown on.
     */
    public boolean runProcessor(Properties props) {
        try {
            ProcessManager.getManagerInstance().process(type, props);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Invalid arguments end the run with status -1 before anything is logged.
     */
    public static void main(String[] args) {
        UpgradeConverterConsole console = new UpgradeConverterConsole();
        if (!console.checkArguments(args)) {
            System.exit(-1);
        }
        // Each argument is followed by a space, so {a, b} becomes "a b " with a trailing space.
        StringBuffer buf = new StringBuffer();
        for (String arg : args) {
            buf.append(arg+" ");
        }

        String cmdOptions = buf.toString();

        UpgradeConverter upgradeConverter = new UpgradeConverter(cmdOptions);
        Properties props = upgradeConverter.initProps(console);

        // A null result covers both a failed file load and an unpaired source path; in either case
        // the run logs an error and nothing is processed.
        if (props == null) {
            ReportManager.log(ReportLevel.ERROR, "Invalid properties. Please check property file.");
        } else {
            if (!upgradeConverter.runProcessor(props)) {
                ReportManager.log(ReportLevel.ERROR, "Conversion Failed");
            }
        }
    }
}
