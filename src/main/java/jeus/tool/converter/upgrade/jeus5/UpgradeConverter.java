/*
 * Command-line entry that turns parsed console options into a property set and then drives the
 * upgrade processors. main checks the arguments, joins them into one string for the report log and
 * calls initProps, which also stores the upgrade type in the type field. process reads that field,
 * so initProps must run first. process registers processors for the chosen type with
 * ProcessManager and runs them; main turns any failure into exit code -1.
 */
package jeus.tool.converter.upgrade.jeus5;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import jeus.tool.converter.upgrade.common.ProcessorType;
import jeus.tool.converter.upgrade.common.PropKeyToEnvMap;
import jeus.tool.converter.upgrade.common.PropertyKey;
import jeus.tool.converter.upgrade.common.UpgradeType;
import jeus.tool.converter.upgrade.jeus5.processor.ProcessorFactory;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.UpgradeUtil;

/**
 * 
 * The UpgradeConverter is a tool that converts the JEUS 5 resources into jeus 6 resources.
 * 
 */
public class UpgradeConverter {
    /**
     * Arguments each followed by a space, written to the report log as the command line.
     */
    private final String cmdOptions;
    /**
     * Set by initProps and read by process; while it is null, the switch in process throws
     * NullPointerException.
     */
    private UpgradeType type;
    
    public UpgradeConverter(String cmdOptions) {
        this.cmdOptions = cmdOptions;
    }
    
    /**
     * Returns null when the property file can't be read or a source path is given without a target
     * path; otherwise returns a property set.
     */
    public Properties initProps(UpgradeConverterConsole console) {
        // Initialize properties
        Properties props;
        // An explicit property file beats MIGRATE_PROPERTIES; a missing or unreadable file is
        // reported and gives null.
        try {
            if (console.getPropPath() != null) {
                props = UpgradeUtil.loadProps(console.getPropPath());
            } else if (System.getenv("MIGRATE_PROPERTIES") != null) {
                props = UpgradeUtil.loadProps(System.getenv("MIGRATE_PROPERTIES"));
            } else {
                props = new Properties();
            }
        } catch (IOException e) {
            props = null;
        }
        // The type is set before the null check, so it is recorded even when the property file
        // fails to load.
        type = UpgradeType.fromValue(console.getType());
        if (props == null) {
            ReportManager.log(ReportLevel.ERROR, "Can't read the property file.");
            return null;
        }
        // Overwrites any conversion type given in the property file.
        props.setProperty(PropertyKey.CONVERSION_TYPE, type.toString());

        // Set report path
        if (console.getLogPath() != null) {
            ReportManager.init(console.getLogPath());
        } else {
            // The log directory is looked up in order: the console's new home, then the JEUS_HOME
            // environment variable, then the JEUS_HOME property, each with "logs" appended; for
            // example /opt/j6 on Unix gives /opt/j6/logs. If none is set, ReportManager.init is
            // not called.
            String logPath = null;

            if (console.getJeus6HomePath() != null) {
                logPath = console.getJeus6HomePath() + System.getProperty("file.separator") + "logs";
            } else {
                logPath = System.getenv("JEUS_HOME");

                if (logPath != null) {
                    logPath = logPath + System.getProperty("file.separator") + "logs";
                } else {
                    logPath = props.getProperty(PropertyKey.JEUS_HOME);
                    if (logPath != null) {
                        logPath = logPath + System.getProperty("file.separator") + "logs";
                    }
                }
            }

            if (logPath != null) {
                File logDir = new File(logPath);
                // mkdirs also creates any missing parent directories.
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
                ReportManager.init(logPath);
            }
        }
        ReportManager.log(ReportLevel.INFO, "command: upgradetool " + cmdOptions);

        // OverWrite options
        if (console.getOverwrite() != null) {
            props.setProperty(PropertyKey.OVERWRITE, console.getOverwrite());
        } else {
            // Without a console value the default is "ask", here and for backup below, replacing
            // any value from the property file.
            props.setProperty(PropertyKey.OVERWRITE, "ask");
        }

        // Backup options
        if (console.getBackup() != null) {
            props.setProperty(PropertyKey.BACKUP, console.getBackup());
        } else {
            props.setProperty(PropertyKey.BACKUP, "ask");
        }

        // A target path given without a source path is ignored, while a source path without a
        // target path ends initialisation with null.
        if (console.getSrcPath() != null) {
            props.setProperty(PropertyKey.SOURCE_PATH, console.getSrcPath());
            if (console.getTargetPath() != null) {
                props.setProperty(PropertyKey.TARGET_PATH, console.getTargetPath());
            } else {
                ReportManager.log(ReportLevel.ERROR, "Source path and target path must be pair.");
                return null;
            }
        }

        // Check ENV
        Map<String, String> envMap = PropKeyToEnvMap.getEnvMap();
        // Environment values override the file and the defaults set above for any mapped key; the
        // console options below are applied afterwards and override them in turn.
        for (String propKey : envMap.keySet()) {
            if (System.getenv(envMap.get(propKey)) != null) {
                props.setProperty(propKey, System.getenv(envMap.get(propKey)));
            }
        }
        
        // Check Environment Options
        if (console.getJeus5HomePath() != null) {
            props.setProperty(PropertyKey.JEUS_OLD_HOME, console.getJeus5HomePath());
        }
        if (console.getJeus6HomePath() != null) {
            props.setProperty(PropertyKey.JEUS_HOME, console.getJeus6HomePath());
        }
        if (console.getJeus5AppHomePath() != null) {
            // Stored under this literal key, so a processor must read exactly this string.
            props.setProperty("jeus.previous.app.home", console.getJeus5AppHomePath());
        }
        if (console.getJeus6AppHomePath() != null) {
            props.setProperty(PropertyKey.JEUS_APP_HOME, console.getJeus6AppHomePath());
        }
        if (console.getJeus5DeployHomePath() != null) {
            props.setProperty(PropertyKey.JEUS_OLD_DEPLOY_HOME, console.getJeus5DeployHomePath());
        }
        if (console.getJeus6DeployHomePath() != null) {
            props.setProperty(PropertyKey.JEUS_AUTODEPLOY_HOME, console.getJeus6DeployHomePath());
        }
        if (console.getNodeName() != null) {
            props.setProperty(PropertyKey.JEUS_NODE_NAME, console.getNodeName());
        }

        return props;
    }

    public static void main(String[] args) {
        UpgradeConverterConsole console = new UpgradeConverterConsole();
        // Invalid arguments end the tool with -1 before anything is logged.
        if (!console.checkArguments(args)) {
            System.exit(-1);
        }
        StringBuffer buf = new StringBuffer();
        for (String arg : args) {
            // Each argument gets a trailing space, so the arguments a and b give "a b ".
            buf.append(arg+" ");
        }
        String cmdOptions = buf.toString();
        UpgradeConverter upgradeConverter = new UpgradeConverter(cmdOptions);

        Properties props = upgradeConverter.initProps(console);
        // Execution goes on: process still registers processors, but ProcessManager returns at
        // once on null properties, so none runs and the tool ends normally.
        if (props == null) {
            ReportManager.log(ReportLevel.ERROR, "Invalid properties. Please check properties.");
        }

        // process() prints a processor's exception and passes it on; the tool then ends with -1.
        try {
            upgradeConverter.process(props);
        } catch (Exception e) {
            ReportManager.log(ReportLevel.ERROR, "Conversion Failed");
            System.exit(-1);
        }
    }

    private void process(Properties props) throws Exception {
        boolean isAll = false;
        // Same fall-through as in ProcessManager: ALL registers the server-configuration
        // processors and then REG_APP_MODULE.
        switch (type) {
            case ALL:
                isAll = true;
            case SERVER_CONF:
                ProcessManager.registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.NODE_BACKUP));

                ProcessManager.registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.JEUS_MAIN));
                ProcessManager.registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.EJB_MAIN));
                ProcessManager.registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.WEB_MAIN));
                ProcessManager.registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.JMS_MAIN));
                ProcessManager.registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.ACCOUNTS));
                ProcessManager.registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.POLICIES));
                ProcessManager.registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.SERVERCFG_MISC));

                if(!isAll) break;
            case REG_APP_ALL:
                ProcessManager.registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.REG_APP_MODULE));
                break;
            case APP:
                ProcessManager.registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.APP_MODULE));
                break;
            default:
        }

        // The stack trace is printed here and the exception rethrown, so main can log the failure
        // and set the exit code.
        try {
            ProcessManager.run(props);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
