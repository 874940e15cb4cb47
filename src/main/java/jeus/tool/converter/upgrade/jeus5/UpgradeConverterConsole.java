/*
 * Parses the upgrade tool's command-line arguments into plain string fields that other code reads
 * through the getters. The constructor builds a required conversion-type argument and the named
 * options, registers them with the console base class, and fills a map of usage examples.
 * checkArguments must run before any getter. It hands the arguments to consume and copies each
 * option that reports isSet into its field. It returns false after logging or printing help on a
 * parse error, empty input, a help request or a missing type. The console hooks inherited from the
 * base class return null or 0, so this class only parses and prints help.
 */
package jeus.tool.converter.upgrade.jeus5;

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

/**
 * this class is for jeus6 upgrade. convert jeus5 system to jeus6. 
 */
public class UpgradeConverterConsole extends AbstractConsole {
	/**
	 * Null until checkArguments finds the type argument set; a non-null value is the sign that
	 * parsing got past the required-type check.
	 */
	private String conversionType;
	/**
	 * Each path field is copied only when its option reports isSet, so it stays null when the
	 * option is absent; the placeholder defaults named in the option descriptions are not resolved
	 * into these fields here.
	 */
	private String jeus5HomePath = null;
	private String jeus6HomePath = null;
	private String jeus5DeployHomePath = null;
	private String jeus6DeployHomePath = null;
	private String jeus5AppHomePath = null;
	private String jeus6AppHomePath = null;
	private String srcPath = null;
	private String targetPath = null;
	private String nodeName = null;
	private String propPath = null;
	/**
	 * Both start as "ask", the same string as the ASK defined value, so an absent -overwrite or
	 * -backup-serverconf option behaves like an explicit "ask".
	 */
	private String overwrite = "ask";
	private String backup = "ask";
	private String logPath = null;
	/**
	 * Keyed both by option-name constants and by conversion-type strings, because printOptionHelp
	 * looks up whatever name it is given; a name with no entry prints "null" as its example.
	 */
	private Map<String, String> exampleMap = new HashMap<String, String>();

	/**
	 * The four conversion types are also valid help topics; printHelp matches them by their
	 * getDefinedValue strings.
	 */
	private static final DefinedValue ALL = new DefinedValue(
			"all",
			"upgrade the jeus5 system to JEUS6 system with converting and "
					+ "migrating all configurations for a JEUS server and "
					+ "applications. "
					+ "In this case, we don't need the {source_file_or_directory_path} "
					+ "and {destination_file_or_directory_path} argument");
	private static final DefinedValue SERVER = new DefinedValue("serverconf",
			"convert the server configuration of jeus5 and place the converted "
					+ "server configurations to JEUS6. "
					+ "In this case, we don't need the "
					+ "{source_file_or_directory_path} and "
					+ "{destination_file_or_directory_path} argument");
	private static final DefinedValue APPALL = new DefinedValue("regapp-all",
			"migrate all application" + " which is packaged"
					+ " with the converted application configuration."
					+ " It can be EAR, EJB, WAR type.");
	private static final DefinedValue APP = new DefinedValue("app",
			"migrate an application" + " which is packaged"
					+ " with the converted application configuration."
					+ " It can be EAR, EJB, WAR type."
					+ " If the destnation " + "path is a directory,"
					+ " the migrated application will"
					+ " be created in the specified directory."
					+ " Src and target options are mandatory.");
	/**
	 * YES, NO and ASK are shared by the overwrite and backup-serverconf options, so changing their
	 * text changes the help for both.
	 */
	private static final DefinedValue YES = new DefinedValue("yes",
			"overwrite all exist file or dir");
	private static final DefinedValue NO = new DefinedValue("no",
			"Don't overwrite exist file or dir. This change to new file name like "
					+ "{FILE_NAME}_backup(index).ext");
	private static final DefinedValue ASK = new DefinedValue("ask",
			"if file or dir exist ask overwrite");

	private static final DefinedValue JAR = new DefinedValue(
			"JAR", "load a EJB by a jar file which has classes");
	private static final DefinedValue DIR = new DefinedValue(
			"DIR", "load a EJB by a directory which has clesses");

	/**
	 * Holds the required conversion type; checkArguments rejects input where it is not set.
	 */
	private OptionalArgument typeOptionalArgument;

	private ArgumentedOption jeus5HomeArgumentedOption;

	private ArgumentedOption jeus6HomeArgumentedOption;

	private ArgumentedOption olddeployhomeArgumentedOption;

	private ArgumentedOption newdeployhomeArgumentedOption;
	
	private ArgumentedOption nodeNameOption;

	private ArgumentedOption srcArgumentedOption;

	private ArgumentedOption targetArgumentedOption;

	private ArgumentedOption propPathOption;

	private ArgumentedOption oldAppHomeArgumentedOption;

	private ArgumentedOption newAppHomeArgumentedOption;

	private ArgumentedOption overwriteOption;

	private ArgumentedOption backupOption;

	private ArgumentedOption logPathOption;

	private ArgumentedOption systemPropertyAndValueArgumentedOption;

	/**
	 * Each constant serves as the registered option name, as the topic string printHelp compares
	 * against, and as the exampleMap key, so renaming one changes all three together.
	 */
	private final String JEUS5HOME = "jeus5home";
	private final String JEUS6HOME = "jeus6home";
	private final String OLD_APPHOME = "old-apphome";
	private final String OLD_DEPLOYHOME = "old-deployhome";
	private final String AUTODEPLOYHOME = "autodeployhome";
	private final String APPHOME = "apphome";
	private final String NODENAME = "nodename";
	private final String TARGET = "target";
	private final String SRC = "src";
	private final String PROPERTY = "prop";
	private final String OVERWRITE = "overwrite";
	private final String BACKUP_SERVERCONF = "backup-serverconf";
	private final String LOG = "log";
	private final String SYSTEM_PROPERTY = "D";

	/**
	 * initOptions runs after the base constructor, so every option field is built and registered
	 * before checkArguments can be called.
	 */
	public UpgradeConverterConsole() {
		super(
				"upgradetool",
				"upgrade jeus5 to JEUS6. convert the server configurations and application configurations of jeus5 "
						+ "and place the convertd server cofigurations and applications with the converted application configuration to JEUS6. The upgradetool can also convert an Java EE (J2EE) application file. ",
				false, true);
		initOptions();
	}

	private void initOptions() {
		typeOptionalArgument = new OptionalArgument("type", "conversion_type",
				"set the conversion type.[required]");
		// Restricts the conversion type to the four values all, serverconf, regapp-all and app.
		typeOptionalArgument.setDefinedValues(new DefinedValue[] { ALL, SERVER,
				APPALL, APP }, true);

		jeus5HomeArgumentedOption = new ArgumentedOption(
				JEUS5HOME,
				"jeus5_home_path",
				"set the jeus5 home directory's path. "
						+ "This option can be set as environment variable JEUS_OLD_HOME. "
						+ "It is required if command is not app.");

		jeus6HomeArgumentedOption = new ArgumentedOption(
				JEUS6HOME,
				"jeus6_home_path",
				"set the JEUS6 home directory's path. "
						+ "This option can be set as environment variable JEUS_HOME. "
						+ "It is required if command is not app.");
		
		nodeNameOption = new ArgumentedOption(
				NODENAME,
				"node_name",
				"set node name to move");

		// The fourth argument describes the default in terms of the jeus5 home placeholder; no
		// path is computed from it in this class.
		olddeployhomeArgumentedOption = new ArgumentedOption(
				OLD_DEPLOYHOME,
				"jeus5_deploy_home_path",
				"set the jeus5 deploy home directory's "
						+ "path which support to automatically deploy and undeploy the applications in the directory. "
						+ "This option can be set as environment variable JEUS_OLD_DEPLOY_HOME ",
				"{jeus5_home_path}/webhome/deploy_home");

		newdeployhomeArgumentedOption = new ArgumentedOption(
				AUTODEPLOYHOME,
				"jeus6_autodeploy_home_path",
				"set the JEUS6 deploy home directory's "
						+ "path"
						+ " "
						+ "which support to automatically deploy and undeploy the applications in"
						+ " "
						+ "the directory. "
						+ "This option can be set as environment variable JEUS_AUTODEPLOY_HOME  ",
				"{jeus6_home_path}/webhome/autodeploy");

		oldAppHomeArgumentedOption = new ArgumentedOption(
				OLD_APPHOME,
				"jeus5_app_home_path",
				"set the JEUS5 App home directory's path. This option can be set as environment variable JEUS_OLD_APP_HOME",
				"{jeus5_home_path}/webhome/app_home");

		newAppHomeArgumentedOption = new ArgumentedOption(
				APPHOME,
				"jeus6_app_home_path",
				"set the JEUS6 App home directory's path. This option can be set as environment variable JEUS_APP_HOME",
				"{jeus6_home_path}/webhome/app_home");

		srcArgumentedOption = new ArgumentedOption(
				SRC,
				"source_file_or_directory",
				"set the path of source file or directory to convert. "
						+ "This option is available ONLY if you "
						+ "convert a EJB or WEB(servlet) module "
						+ "file with type app. ");
		targetArgumentedOption = new ArgumentedOption(
				TARGET,
				"target_file_or_directory",
				"set the path of file or directory which"
						+ " "
						+ "is converted and created from the source file or directory by this upgradetool. "
						+ "This option is available ONLY if you "
						+ "convert a EJB or WEB(servlet) "
						+ "module file with type app. ",
				"JEUS6's APP_HOME, if the conversion type is 'all'");

		propPathOption = new ArgumentedOption(
				PROPERTY,
				"properties_file_path",
				"set the path of the properties file for this upgradetool. This option can be set as environment variable MIGRATE_PROPERTIES.");

		overwriteOption = new ArgumentedOption(OVERWRITE,
				"ask_overwrite",
				"If a file is already exist, select overwrite. ");

		// Overwrite and backup accept only yes, no or ask, the strings that getOverwrite and
		// getBackup later hand back.
		overwriteOption
				.setDefinedValues(new DefinedValue[] { YES, NO, ASK }, true);

		backupOption = new ArgumentedOption(BACKUP_SERVERCONF,
				"ask_backup_server_config",
				"If a node is already exist, select backup. ");
		backupOption.setDefinedValues(new DefinedValue[] { YES, NO, ASK }, true);

		logPathOption = new ArgumentedOption(LOG,
				"log_file_dir",
				"set the path of log directory. Log file will be saved at this dir. Log file name will be a \"upgradetool_{date}.log\"",
				"{jeus6_home_path}/logs");

		// Unlike the other options this one takes null and two extra flags; its description says
		// it may be given more than once, and checkArguments copies no field from it.
		systemPropertyAndValueArgumentedOption = new ArgumentedOption(
				SYSTEM_PROPERTY,
				"property=value",
				"set system property. This option can be used more than once.",
				null, true, true);

		registerArgument(typeOptionalArgument);

		registerArgument(jeus5HomeArgumentedOption);
		registerArgument(jeus6HomeArgumentedOption);

		registerArgument(olddeployhomeArgumentedOption);
		registerArgument(newdeployhomeArgumentedOption);

		registerArgument(oldAppHomeArgumentedOption);
		registerArgument(newAppHomeArgumentedOption);
		
		registerArgument(nodeNameOption);

		registerArgument(srcArgumentedOption);

		registerArgument(targetArgumentedOption);

		registerArgument(propPathOption);

		registerArgument(overwriteOption);

		registerArgument(backupOption);

		registerArgument(logPathOption);

		registerArgument(systemPropertyAndValueArgumentedOption);

		// Type examples are keyed by the defined-value string and option examples by the
		// option-name constant, matching what printHelp passes as the name; there is no entry for
		// "type" itself.
		exampleMap
				.put(ALL.getDefinedValue(),
						"upgradetool5to6 all -jeus5home /tmax/jeus5");
		exampleMap
				.put(SERVER.getDefinedValue(),
						"upgradtool5to6 serverconf -jeus5home /tmax/jeus5 -jeus6home /tmax/jeus6");
		exampleMap.put(APPALL.getDefinedValue(),
				"upgradetool5to6 regapp-all -jeus5home /tmax/jeus5");
		exampleMap
				.put(APP.getDefinedValue(),
						"upgradetool5to6 app -src /tmax/jeus5/app.jar -target /tmax/jeus6/app.jar");

		exampleMap
				.put(JEUS5HOME,
						"upgradetool5to6 serverconf -jeus5home /tmax/jeus5");
		exampleMap
				.put(JEUS6HOME,
						"upgradetool5to6 regapp-all -jeus5home /tmax/jeus5 -jeus6home /tmax/jeus6");
		exampleMap
				.put(OLD_APPHOME,
						"upgradetool5to6 regapp-all -jeus5home /tmax/jeus5 -old-apphome /tmax/jeus5/temp/servlethome");
		exampleMap.put(OLD_DEPLOYHOME,
				"upgradetool5to6 regapp-all -jeus5home /tmax/jeus5 -old-deployhome /temp/deploy_home");
		exampleMap.put(AUTODEPLOYHOME,
				"upgradetool5to6 regapp-all -jeus5home /tmax/jeus5 -autodeployhome /temp/auto_deploy");
		exampleMap
				.put(APPHOME,
						"upgradetool5to6 regapp-all -jeus5home /tmax/jeus5 -apphome /tmax/jeus6/webhome/app_home");
		exampleMap
				.put(NODENAME,
						"upgradetool5to6 serverconf -jeus5home /tmax/jeus5 -nodename jeus");
		exampleMap
				.put(SRC,
						"upgradetool5to6 app -src /tmax/jeus5/jeus5apps -target /tmax/jeus6/jeus6apps");
		exampleMap
				.put(TARGET,
						"upgradetool5to6 app -src /tmax/jeus5/jeus5apps -target /tmax/jeus6/jeus6apps");
		exampleMap.put(PROPERTY,
				"upgradetool5to6 all -prop upgrade.properties");
		exampleMap.put(OVERWRITE,
				"upgradetool5to6 regapp-all -jeus5home /tmax/jeus5 -overwrite no");
		exampleMap
				.put(BACKUP_SERVERCONF,
						"upgradetool5to6 serverconf -jeus5home /tmax/jeus5 -backup-serverconf yes");
		exampleMap
				.put(LOG,
						"upgradetool5to6 all -jeus5home /tmax/jeus5 -log /tmax/jeus6/logs/upgrade");
		exampleMap
				.put(SYSTEM_PROPERTY,
						"upgradetool5to6 all -Djeus.old.home=/tmax/jeus5 -Djeus.home=/tmax/jeus6");
	}

	/**
	 * Returns true only when parsing succeeded, arguments were given, no help was requested and a
	 * conversion type was set; callers should read the getters only after a true result.
	 */
	public boolean checkArguments(String[] args) {
		try {
			// On a parse failure the raw arguments are joined, each followed by a space, and
			// logged at ERROR level before false is returned; no help is printed in that case.
			consume(args);
		} catch (JeusImproperCommanderException e) {
			StringBuffer buf = new StringBuffer();
			for (String arg : args) {
				buf.append(arg).append(" ");
			}
			ReportManager.log(ReportLevel.ERROR, "Invalid argument : "
					+ buf.toString());
			return false;
		}

		// The empty-array check comes after consume, so an empty argument list is still parsed
		// once before the full help is printed.
		if (args.length == 0) {
			printHelpAll();
			return false;
		}

		// Help is handled before any field is copied, so a help request leaves every field at its
		// initial value.
		if (getHelpOption().isSet()) {
			printHelp();
			return false;
		}

		if (jeus5HomeArgumentedOption.isSet()) {
			jeus5HomePath = jeus5HomeArgumentedOption.getValue();
		}

		if (jeus6HomeArgumentedOption.isSet()) {
			jeus6HomePath = jeus6HomeArgumentedOption.getValue();
		}

		if (olddeployhomeArgumentedOption.isSet()) {
			jeus5DeployHomePath = olddeployhomeArgumentedOption.getValue();
		}

		if (newdeployhomeArgumentedOption.isSet()) {
			jeus6DeployHomePath = newdeployhomeArgumentedOption.getValue();
		}

		if (oldAppHomeArgumentedOption.isSet()) {
			jeus5AppHomePath = oldAppHomeArgumentedOption.getValue();
		}

		if (newAppHomeArgumentedOption.isSet()) {
			jeus6AppHomePath = newAppHomeArgumentedOption.getValue();
		}

		// Fields copied above this check keep their values even when the missing type makes the
		// method return false; fields below it are not copied in that case.
		if (typeOptionalArgument.isSet()) {
			conversionType = typeOptionalArgument.getValue();
		} else {
			ReportManager.log(ReportLevel.ERROR,
					"[conversion_type] is missing. see usage.");
			printHelpAll();
			return false;
		}

		if (nodeNameOption.isSet()) {
			nodeName = nodeNameOption.getValue();
		} 
		
		if (srcArgumentedOption.isSet()) {
			srcPath = srcArgumentedOption.getValue();
		}

		if (targetArgumentedOption.isSet()) {
			targetPath = targetArgumentedOption.getValue();
		}

		if (propPathOption.isSet()) {
			propPath = propPathOption.getValue();
		}

		// When the option is not set, overwrite keeps its "ask" initial value rather than becoming
		// null.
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
	 * Prints the base class's full console help; also used for empty input, a missing type and a
	 * help option with no value.
	 */
	public void printHelpAll() {
		printConsoleHelp();
	}

	/**
	 * Picks a help topic from the help option's value: no value prints everything, an option name
	 * or conversion-type string prints that entry with its example, and anything else prints a
	 * not-supported line.
	 */
	private void printHelp() {
		String helpValue = getHelpOption().getValue();
		if (helpValue == null) {
			printHelpAll();
			return;
		}
		// "type" is the conversion-type argument's own name, which has no description here, so the
		// user is told to ask about a specific type value instead.
		if (helpValue.equals("type")) {
			out.println("please set defined value of type, not 'type' itself");
		} else if (helpValue.equals(JEUS5HOME)) {
			printOptionHelp(jeus5HomeArgumentedOption.getName(),
					jeus5HomeArgumentedOption.getComment());
		} else if (helpValue.equals(JEUS6HOME)) {
			printOptionHelp(jeus6HomeArgumentedOption.getName(),
					jeus6HomeArgumentedOption.getComment());
		} else if (helpValue.equals(OLD_APPHOME)) {
			printOptionHelp(oldAppHomeArgumentedOption.getName(),
					oldAppHomeArgumentedOption.getComment());
		} else if (helpValue.equals(OLD_DEPLOYHOME)) {
			printOptionHelp(olddeployhomeArgumentedOption.getName(),
					olddeployhomeArgumentedOption.getComment());
		} else if (helpValue.equals(AUTODEPLOYHOME)) {
			printOptionHelp(newdeployhomeArgumentedOption.getName(),
					newdeployhomeArgumentedOption.getComment());
		} else if (helpValue.equals(APPHOME)) {
			printOptionHelp(newAppHomeArgumentedOption.getName(),
					newAppHomeArgumentedOption.getComment());
		} else if (helpValue.equals(NODENAME)) {
			printOptionHelp(nodeNameOption.getName(),
					nodeNameOption.getComment());
		}else if (helpValue.equals(SRC)) {
			printOptionHelp(srcArgumentedOption.getName(),
					srcArgumentedOption.getComment());
		} else if (helpValue.equals(TARGET)) {
			printOptionHelp(targetArgumentedOption.getName(),
					targetArgumentedOption.getComment());
		} else if (helpValue.equals(PROPERTY)) {
			printOptionHelp(propPathOption.getName(),
					propPathOption.getComment());
		} else if (helpValue.equals(OVERWRITE)) {
			printOptionHelp(overwriteOption.getName(),
					overwriteOption.getComment());
		} else if (helpValue.equals(BACKUP_SERVERCONF)) {
			printOptionHelp(backupOption.getName(), backupOption.getComment());
		} else if (helpValue.equals(LOG)) {
			printOptionHelp(logPathOption.getName(), logPathOption.getComment());
		} else if (helpValue.equals(SYSTEM_PROPERTY)) {
			printOptionHelp(systemPropertyAndValueArgumentedOption.getName(),
					systemPropertyAndValueArgumentedOption.getComment());
		} else if (helpValue.equals(ALL.getDefinedValue())) {
			printOptionHelp(ALL.getDefinedValue(), ALL.getComment());
		} else if (helpValue.equals(SERVER.getDefinedValue())) {
			printOptionHelp(SERVER.getDefinedValue(), SERVER.getComment());
		} else if (helpValue.equals(APPALL.getDefinedValue())) {
			printOptionHelp(APPALL.getDefinedValue(), APPALL.getComment());
		} else if (helpValue.equals(APP.getDefinedValue())) {
			printOptionHelp(APP.getDefinedValue(), APP.getComment());
		} else {
			out.println(helpValue + " option help is not supported");
		}
	}

	/**
	 * Prints the name, pads it to a tab column and word-wraps the description to 80 columns. For
	 * example, "jeus5home" becomes " jeus5home" (10 chars); 10/4 gives 2, so 3-2=1 block of four
	 * spaces is added, the indent is 14 wide and wrapping counts from position 15.
	 */
	private void printOptionHelp(String name, String desc) {
		int tabSize = 4;
		int tabNum = 3;
		int lineSize = 80;

		StringBuffer buf = new StringBuffer(" " + name);
		String indentedName = buf.toString();

		// Integer division counts how many whole four-space tabs the name already fills; with a
		// tab column of 3 this aligns names shorter than 12 characters.
		int tabIndent = indentedName.length() / tabSize;

		for (int j = 0; j < tabNum - tabIndent; j++) {
			buf.append(ArgumentHandler.getSpaceString(tabSize));
		}

		// For names of 12 or more characters, such as " backup-serverconf" (18 chars, 18/4=4), the
		// loop adds nothing, so this keeps at least one four-space gap between name and
		// description.
		if ((tabNum - tabIndent) < 1) {
			buf.append(ArgumentHandler.getSpaceString(tabSize));
		}

		String indentString = buf.toString();
		int indentSize = indentString.length();

		// Positions run one past the indent; the +1 in the wrap test then reserves room for the
		// space appended after each word.
		int startPosition = indentSize + 1;

		int currentPosition = startPosition;

		// Splitting on spaces collapses repeated spaces, so the doubled spaces in some
		// descriptions do not produce empty words.
		StringTokenizer st = new StringTokenizer(desc, " ");
		int count = st.countTokens();

		for (int i = 0; i < count; i++) {
			String nextToken = st.nextToken();

			// A word is moved to a new line, indented to the description column, when it would
			// pass column 80; a single word longer than the remaining width still prints whole and
			// overruns the line.
			if (currentPosition + nextToken.length() + 1 > lineSize) {
				buf.append("\n");
				buf.append(ArgumentHandler.getSpaceString(indentSize));

				currentPosition = startPosition;
			}

			buf.append(nextToken);
			buf.append(" ");

			currentPosition = currentPosition + nextToken.length() + 1;
		}

		// The extra newline plus println leaves a blank line between the description and the
		// example.
		buf.append("\n");

		out.println(buf.toString());

		out.println(" example:");
		// The example is looked up by the name passed in; for options that is getName(), so it
		// must equal the constant used as the map key.
		out.println("\t" + exampleMap.get(name));
		out.println("");
	}

	/**
	 * Like the other getters, this returns null until checkArguments has copied a set option.
	 */
	public String getJeus5HomePath() {
		return jeus5HomePath;
	}

	public String getJeus6HomePath() {
		return jeus6HomePath;
	}

	public String getJeus6DeployHomePath() {
		return jeus6DeployHomePath;
	}

	public String getJeus5DeployHomePath() {
		return jeus5DeployHomePath;
	}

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

	public String getJeus5AppHomePath() {
		return jeus5AppHomePath;
	}

	public String getJeus6AppHomePath() {
		return jeus6AppHomePath;
	}

	/**
	 * Returns "ask" unless a different value was given on the command line.
	 */
	public String getOverwrite() {
		return overwrite;
	}

	public String getLogPath() {
		return logPath;
	}

	public String getBackup() {
		return backup;
	}
	
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * Hands the stream to the base class's setOut; printHelp and printOptionHelp write to the
	 * inherited out field.
	 */
	public void setOutLogger(PrintStream out) {
		super.setOut(out);
	}

	/**
	 * The console hooks below return null or 0 and registerCommands registers nothing, since this
	 * class only parses arguments and prints help.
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
}
