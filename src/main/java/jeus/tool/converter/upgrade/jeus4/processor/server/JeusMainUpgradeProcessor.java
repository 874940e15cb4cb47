/*
 * Converts a JEUSMain.xml tree into a JAXB jeus-system object marked version "6.0", merging in the
 * EJBMain.xml and WEBMain.xml trees that the constructor parses. constructJAXBObject converts
 * nodes first; while engine commands are read, subFillEngineCommand records in ECandEngine which
 * engine container hosts each engine. The naming server, a default security manager, resources and
 * finally the application list follow, and the application list depends on that map. Applications
 * come from application elements, EJBMain module-list entries, WEBMain contexts and an optional
 * autodeploy directory. Web contexts also copy directories, write web.xml files and convert each
 * jeus-web-dd; a failing application is logged and skipped, while other conversion errors
 * propagate.
 */
package jeus.tool.converter.upgrade.jeus4.processor.server;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import jeus.deploy.JeusDeploymentManager;
import jeus.security.util.EncryptionTool;
import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.upgrade.common.PropertyKey;
import jeus.tool.converter.upgrade.jeus4.processor.AbstractXmlProcessor;
import jeus.tool.converter.upgrade.jeus4.processor.application.xmlprocessor.JeusWebDDUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.type.ConversionType;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.UpgradeUtil;
import jeus.util.JeusException;
import jeus.util.JeusProperties;
import jeus.util.file.FileUtils;
import jeus.util.message.JeusMessage_Converter;
import jeus.xml.binding.jeusDD.ActionOnResourceLeakType;
import jeus.xml.binding.jeusDD.AllTargetsType;
import jeus.xml.binding.jeusDD.AppTargetType;
import jeus.xml.binding.jeusDD.ApplicationType;
import jeus.xml.binding.jeusDD.AutoDeployType;
import jeus.xml.binding.jeusDD.CheckLevelType;
import jeus.xml.binding.jeusDD.ClassFtpUnitType;
import jeus.xml.binding.jeusDD.ClassloadingType;
import jeus.xml.binding.jeusDD.ClusterDsType;
import jeus.xml.binding.jeusDD.DataSourceType;
import jeus.xml.binding.jeusDD.DataSourceTypeType;
import jeus.xml.binding.jeusDD.DatabaseConnectionPoolType;
import jeus.xml.binding.jeusDD.DatabaseType;
import jeus.xml.binding.jeusDD.DeploymentTargetType;
import jeus.xml.binding.jeusDD.EjbComponentType;
import jeus.xml.binding.jeusDD.EngineCommandType;
import jeus.xml.binding.jeusDD.EngineContainerType;
import jeus.xml.binding.jeusDD.EngineTypeType;
import jeus.xml.binding.jeusDD.ExternalSourceType;
import jeus.xml.binding.jeusDD.FileDbType;
import jeus.xml.binding.jeusDD.HandlerType;
import jeus.xml.binding.jeusDD.InvocationType;
import jeus.xml.binding.jeusDD.InvocationTypeType;
import jeus.xml.binding.jeusDD.JeusNodeType;
import jeus.xml.binding.jeusDD.JeusSystemType;
import jeus.xml.binding.jeusDD.JeusmainSessionServerType;
import jeus.xml.binding.jeusDD.JmsSourceType;
import jeus.xml.binding.jeusDD.JmsVendorType;
import jeus.xml.binding.jeusDD.JmxManagerType;
import jeus.xml.binding.jeusDD.JnsServerType;
import jeus.xml.binding.jeusDD.LifecycleInvocationType;
import jeus.xml.binding.jeusDD.LocalType;
import jeus.xml.binding.jeusDD.MailEntryType;
import jeus.xml.binding.jeusDD.MailPropertyType;
import jeus.xml.binding.jeusDD.MailSourceType;
import jeus.xml.binding.jeusDD.MethodParamType;
import jeus.xml.binding.jeusDD.MethodParamsType;
import jeus.xml.binding.jeusDD.NamingServerType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.OldPoolingType;
import jeus.xml.binding.jeusDD.ResourceType;
import jeus.xml.binding.jeusDD.SecurityDomainType;
import jeus.xml.binding.jeusDD.SecurityDomainsType;
import jeus.xml.binding.jeusDD.SecurityManagerType;
import jeus.xml.binding.jeusDD.SessionRouterConfigType;
import jeus.xml.binding.jeusDD.SessionRouterType;
import jeus.xml.binding.jeusDD.SnmpAdaptorType;
import jeus.xml.binding.jeusDD.SystemLoggingType;
import jeus.xml.binding.jeusDD.TmConfigType;
import jeus.xml.binding.jeusDD.TypePropertyType;
import jeus.xml.binding.jeusDD.TypeResourceType;
import jeus.xml.binding.jeusDD.UrlEntryType;
import jeus.xml.binding.jeusDD.UrlSourceType;
import jeus.xml.binding.jeusDD.VendorType;
import jeus.xml.binding.jeusDD.WaitFreeConnectionType;
import jeus.xml.binding.jeusDD.WebComponentType;
import jeus.xml.binding.jeusDD.WebContextGroupType;

public class JeusMainUpgradeProcessor extends AbstractXmlProcessor {
	/**
	 * Maps "<node>_<type>_<name>" of every engine command to the "<node>_<container>" of the
	 * container holding it. subFillEngineCommand fills it during node conversion, and the EJBMain,
	 * WEBMain and lifecycle lookups read it later, so nodes must be converted before any
	 * application. Example: node "n1", container "c1", ejb engine "e1" gives "n1_ejb_e1" ->
	 * "n1_c1".
	 */
	public Hashtable<String, String> ECandEngine = new Hashtable<String, String>();

	/**
	 * One parsed tree per EJBMain path, in the order given. The constructor always assigns an
	 * array, possibly empty, so the null checks elsewhere never skip a branch after construction.
	 */
	private XMLTree ejbMainXmlTrees[] = null;

	/**
	 * One parsed tree per WEBMain path. fillDataSource walks it without a null check, which relies
	 * on the constructor always assigning an array.
	 */
	private XMLTree webMainXmlTrees[] = null;

	/**
	 * Base directory for relative group and context docbases when directories are copied from the
	 * old installation into the new webhome/app_home tree.
	 */
	private String jeusOldServletHome = null;

	/**
	 * Compared ignoring case against "JAR" and "DIR", and defaults to "DIR" when null. Any other
	 * value makes fillEJBMainModuleList emit only a name, so the module is dropped, and
	 * fillUserClassPath does not append ejbHomePath.
	 */
	private String ejbClassLoadingMode;

	/**
	 * Docbases of the non-default contexts already converted in the current
	 * convertContextToApplication call. They serve as the exclusion list when a default context
	 * directory is copied. The exclusion is complete only if the default context is converted
	 * after its sibling contexts.
	 */
	private ArrayList<String> contextDocbaseArrayList = new ArrayList<String>();

	/**
	 * True unless the system property named by PropertyKey.GENERATE_DEFAULT_CONTEXT_DIRECTORY
	 * equals "false", ignoring case. When false, group directories keep their old layout and no
	 * default context directory or web.xml is produced.
	 */
	boolean generateDefaultContextDirectory = true;
	
	/**
	 * Appended to every container's user class path in DIR mode, and used as appHome when no
	 * appHome is given.
	 */
	private String ejbHomePath;
	/**
	 * Root of the old installation, used to find engine directories with jeus-web-dd files and the
	 * old security.key.
	 */
	private String jeusOldHome;
	private String jeusNewHome;
	/**
	 * Directory under which EJBMain modules are expected: appHome + FS + module for DIR mode, with
	 * ".jar" appended in JAR mode.
	 */
	private String appHome;
	/**
	 * Compared with the default autodeploy directory under jeusNewHome; it must be non-null
	 * because getApplicationList builds a File from it.
	 */
	private String autodeployHome;

	/**
	 * Parses every EJBMain and WEBMain path eagerly, so one unreadable file makes construction
	 * fail with an exception. Both path arrays must be non-null; empty arrays yield empty tree
	 * arrays and no EJB or web applications.
	 */
	public JeusMainUpgradeProcessor(String[] ejbMainXmlPaths, String[] webMainXmlPaths, 
			String ejbClassLoadingMode, String ejbHomePath, 
			String jeusOldServletHome, String appHome,
			String jeusOldHome, String jeusNewHome, String autodeployhome) throws Exception {
		autodeployHome = autodeployhome;
		
		this.ejbHomePath = ejbHomePath;
		this.jeusOldHome = jeusOldHome;
		this.jeusNewHome = jeusNewHome;
		this.jeusOldServletHome = jeusOldServletHome;
		
		ejbMainXmlTrees = new XMLTree[ejbMainXmlPaths.length];
		for (int i = 0; i < ejbMainXmlPaths.length; i++) {
			ejbMainXmlTrees[i] = UpgradeUtil.getXMLTree(ejbMainXmlPaths[i], 2);
		}
		
		this.webMainXmlTrees = new XMLTree[webMainXmlPaths.length];
		for (int i = 0; i < webMainXmlPaths.length; i++) {
			webMainXmlTrees[i] = UpgradeUtil.getXMLTree(webMainXmlPaths[i], 4);
		}

		// A null mode falls back to DIR, so ejbHomePath goes on the class path and modules are
		// addressed as directories.
		this.ejbClassLoadingMode = ejbClassLoadingMode == null ? "DIR" : ejbClassLoadingMode;
		// With no separate application home, modules are looked up under ejbHomePath, the same
		// directory placed on the class path.
		this.appHome = appHome == null ? ejbHomePath : appHome;

		contextDocbaseArrayList = new ArrayList<String>();

		String genDefConDirString = System
				.getProperty(PropertyKey.GENERATE_DEFAULT_CONTEXT_DIRECTORY);
		// Only the exact text "false", in any case, turns generation off; an absent property or
		// any other value keeps the default of true.
		if (genDefConDirString != null && genDefConDirString.equalsIgnoreCase("false")) {
			generateDefaultContextDirectory = false;
		}
		
		// Runs last, after jeusNewHome was stored unchanged, so every path built later (copy
		// targets and the default autodeploy directory) uses the absolute form resolved against
		// the working directory.
		this.jeusNewHome = new File(jeusNewHome).getAbsolutePath();
	}
	
	/**
	 * Case-sensitive substring test on the whole path: "/cfg/JEUSMain.xml" passes,
	 * "/cfg/jeusmain.xml" does not.
	 */
	protected boolean isValidSourceName(String srcPath) {
		return srcPath.contains("JEUSMain");
	}

	/**
	 * Same case-sensitive substring rule as isValidSourceName, applied to the output path.
	 */
	protected boolean isValidTargetName(String targetPath) {
		return targetPath.contains("JEUSMain");
	}
	
	/**
	 * Logs the source path, then leaves reading, conversion and writing to the base class.
	 */
	public boolean process(String srcPath, String targetPath, String overwrite) {
		ReportManager.log(ReportLevel.INFO, "processing the [ " + srcPath + " ] xml file ...");

		return super.process(srcPath, targetPath, overwrite);
	}

	/**
	 * Returns null with a warning when the tree is missing or its root is not jeus-system;
	 * otherwise it returns a one-element array holding the JAXBElement. Nodes come first because
	 * converting them fills ECandEngine, which the application list needs. Exceptions from node,
	 * naming or resource conversion propagate out of this method.
	 */
	public Object[] constructJAXBObject(XMLTree xmlTree) throws JAXBException, IOException {

		JeusSystemType jeusSystem = objFactory.createJeusSystemType();

		// The output version is fixed no matter what the source declares.
		jeusSystem.setVersion("6.0");

		Enumeration nodes;

		// Checks null before getName so a missing tree gives a warning rather than a
		// NullPointerException.
		if (xmlTree == null || !xmlTree.getName().equals("jeus-system")) {
			ReportManager.log(ReportLevel.WARNING, "failed to find the jeus-system element");
			return null;
		}

		// Each node element is converted in document order; a node without a name throws and
		// aborts the whole conversion.
		nodes = xmlTree.elements("node");
		while (nodes.hasMoreElements()) {
			XMLTree nodeTree = (XMLTree) nodes.nextElement();
			jeusSystem.getNode().add(superFillNode(nodeTree));
		}

		XMLTree namingServerTree = xmlTree.getFirstElement("naming-server");
		if (namingServerTree != null) {
			jeusSystem.setNamingServer(superFillNamingServer(namingServerTree));
		}

		// The security manager is built only from defaults and one SYSTEM_DOMAIN; nothing in the
		// source tree affects it.
		jeusSystem.setSecurityManager(superFillSecurity());

		XMLTree resourceTree = xmlTree.getFirstElement("resource");
		if (resourceTree != null) {
			jeusSystem.setResource(superFillResource(resourceTree));
		}

		// getApplicationList reads from the inherited xmlTree field, not from this method's
		// parameter, so the two are expected to refer to the same jeus-system tree.
		jeusSystem.getApplication().addAll(getApplicationList());

		return new Object[] { objFactory.createJeusSystem(jeusSystem) };
	}

	/**
	 * Builds the application list in a fixed order: application elements, then EJBMain modules,
	 * then WEBMain contexts per group and virtual host, then an autodeploy entry. Any exception
	 * for a single application is caught and logged, so one bad entry does not stop the rest. Web
	 * conversion also creates directories and files on disk as a side effect.
	 */
	private List<ApplicationType> getApplicationList() {
		Enumeration applications;
		Enumeration modules;

		List<ApplicationType> applicationList = new ArrayList<ApplicationType>();
		String name;

		applications = xmlTree.elements("application");
		while (applications.hasMoreElements()) {
			ApplicationType app;
			XMLTree applicationTree = (XMLTree) applications.nextElement();
			// The name is read before the try block so the error log can name the application;
			// when it is null the failure is dropped without a log entry.
			name = XMLUtil.getSubtreeValue(applicationTree, "name");

			try {
				app = superFillApplication(applicationTree);
				// superFillApplication already sets SHARED; it is set again here for every entry
				// in this path.
				app.setClassloading(ClassloadingType.SHARED);

				applicationList.add(app);

			} catch (Exception e) {
				// Exceptions include a missing .ear file and missing required elements; they are
				// logged at ERROR level and the application is left out.
				if (name != null) {
					ReportManager.log(ReportLevel.ERROR, "failed to find the application [ " + name + " ]", e);
				}
			}
		}

		if (ejbMainXmlTrees != null) {
			for (XMLTree ejbMainXmlTree : ejbMainXmlTrees) {
				// Each module-list element's text is a module name; the tree's engine name is the
				// key into ECandEngine that picks the target container.
				modules = ejbMainXmlTree.elements("module-list");

				while (modules.hasMoreElements()) {
					XMLTree moduleTree = (XMLTree) modules.nextElement();
					name = moduleTree.getValue();

					try {
						// getNodeName() is used for the log message inside fillEJBMainModuleList;
						// the engine name decides whether a container is found.
						ApplicationType app = fillEJBMainModuleList(moduleTree, getNodeName(), ejbMainXmlTree.getEngineName());
						app.setClassloading(ClassloadingType.SHARED);

						// The application is kept once for each EJB component it holds;
						// fillEJBMainModuleList adds at most one, and only when the engine maps to
						// a container in JAR or DIR mode. Other modules are silently dropped.
						List<JAXBElement<?>> appList = app.getNameAndPathAndDeploymentType();
						for (JAXBElement<?> element : appList) {
							Object obj = element.getValue();
							if (obj instanceof EjbComponentType) {
								applicationList.add(app);
							}
						}
					} catch (Exception e) {
						if (name != null) {
							ReportManager.log(ReportLevel.ERROR, "failed to find the application [ " + name + " ]", e);
						}
					}
				}
			}
		}

		if (webMainXmlTrees != null) {
			// Only the log message differs between the two modes; the actual layout decision is
			// made in fillWEBMainModuleList.
			if (generateDefaultContextDirectory) {
				ReportManager
						.log(
								ReportLevel.INFO,
								"upgrade the servlet(web) applications which are registered in JEUS4's WEBMain.xml. "
										+ "rearrange the servlet context directory proper to JEUS 6 by generating the default context directory. ");
			} else {
				ReportManager
						.log(
								ReportLevel.INFO,
								"upgrade the servlet(web) applications which are registered in JEUS4's WEBMain.xml. "
										+ "keep the servlet context directory structure proper to JEUS 4. ");
			}

			Enumeration contextGroups;
			Enumeration virtualHosts;

			// Each context group is converted once for its own contexts and once for each virtual
			// host's contexts, all sharing the group's docbase and name.
			for (XMLTree webMainXmlTree : webMainXmlTrees) {
				contextGroups = webMainXmlTree.elements("context-group");
				while (contextGroups.hasMoreElements()) {
					XMLTree contextGroupTree = (XMLTree) contextGroups.nextElement();
					String groupName = XMLUtil.getSubtreeValue(contextGroupTree, "group-name");
					String groupDocbase = XMLUtil.getSubtreeValue(contextGroupTree, "group-docbase");

					// every context group gets an extra default context mapped to "/"
					XMLTree defaultContextNameTree = new XMLTree("context-name", "__DEFAULT_CONTEXT__");
					XMLTree defaultContextPathTree = new XMLTree("context-path", "/");
					XMLTree defaultContextTree = new XMLTree("context");
					defaultContextTree.addElement(defaultContextNameTree);
					defaultContextTree.addElement(defaultContextPathTree);
					// Changes the loaded WEBMain tree in memory, so a second call of this method
					// on the same trees would add a second default context to each group.
					contextGroupTree.addElement(defaultContextTree);

					// A null virtual host name means the group-level contexts are targeted at the
					// group without a virtual host.
					name = null;

					convertContextToApplication(contextGroupTree,
							applicationList, webMainXmlTree, groupDocbase,
							groupName, name);

					// Virtual host contexts get no default context of their own; only the
					// group-level call includes the one added above.
					virtualHosts = contextGroupTree.elements("virtual-host");
					while (virtualHosts.hasMoreElements()) {
						XMLTree virtualHostTree = (XMLTree) virtualHosts.nextElement();
                        String vsName = XMLUtil.getSubtreeValue(virtualHostTree, "virtual-host-name");

                        convertContextToApplication(virtualHostTree,
                                applicationList, webMainXmlTree, groupDocbase,
                                groupName, vsName);
					}
				}
			}
		}
        // The comparison ignores case and uses absolute paths, so "./autodeploy"-style relative
        // values are resolved against the working directory first.
        File defaultAutodeployHome = new File(jeusNewHome+FS+"webhome"+FS+"autodeploy");
        File autodeployHomeDir = new File(autodeployHome);

		// a non-default autodeploy directory is registered as an auto-deployed application on all targets
		if(!defaultAutodeployHome.getAbsolutePath().equalsIgnoreCase(autodeployHomeDir.getAbsolutePath())){

			// The entry carries only the absolute path, an autodeploy element that checks that
			// path, and an all-targets target.
			ApplicationType autodeploy = objFactory.createApplicationType();
	
			autodeploy.setAbsolutePath(autodeployHome);
	
			AutoDeployType deploy = objFactory.createAutoDeployType();
			deploy.setCheckAbsolutePath(true);
	
			autodeploy.setAutoDeploy(deploy);
	
			DeploymentTargetType target = objFactory.createDeploymentTargetType();
			target.getAllTargetsOrTarget().add(objFactory.createAllTargetsType());
			autodeploy.setDeploymentTarget(target);

			applicationList.add(autodeploy);
		}

		return applicationList;
	}

	/**
	 * Converts every context element directly under rootContextTree, which is either a context
	 * group or a virtual host. The docbase exclusion list is reset per call, so default-context
	 * copies only exclude docbases of contexts in the same root. An exception for one context is
	 * logged and the loop moves on.
	 */
	private void convertContextToApplication(XMLTree rootContextTree,
			List<ApplicationType> applicationList, XMLTree webMainXmlTree,
			String groupDocbase, String groupName, String vhostName) {
		Enumeration contexts;
		contexts = rootContextTree.elements("context");

		// The clear must happen before the loop, because fillWEBMainModuleList appends each
		// context's docbase and the default context reads the accumulated list.
		if (contextDocbaseArrayList != null) {
			contextDocbaseArrayList.clear();
		}

		while (contexts.hasMoreElements()) {

			XMLTree contextTree = (XMLTree) contexts.nextElement();
			String contextName = XMLUtil.getSubtreeValue(contextTree, "context-name");

			try {
				// Node and engine names come from the WEBMain tree; the engine name selects both
				// the old engine directory holding the jeus-web-dd file and the target container.
				ApplicationType app = fillWEBMainModuleList(contextTree,
						webMainXmlTree.getNodeName(), webMainXmlTree.getEngineName(),
						groupDocbase, groupName, vhostName);
				
				app.setClassloading(ClassloadingType.SHARED);

				// fillWEBMainModuleList adds one web component unless the context name or group
				// docbase is blank, in which case it returns early and the context is dropped
				// here.
				List<JAXBElement<?>> appList = app.getNameAndPathAndDeploymentType();
				for (JAXBElement<?> element : appList) {
					Object obj = element.getValue();
					if (obj instanceof WebComponentType) {
						applicationList.add(app);
					}
				}

			} catch (Exception e) {
				// Directories copied before the failure stay on disk; only the application entry
				// is left out.
				if (contextName != null) {
					ReportManager.log(ReportLevel.ERROR, "failed to convert the application [ " + contextName + " ]", e);
				}
			}
		}
	}

	/**
	 * Converts one node element; a missing or empty name throws XMLConverterException with code
	 * _6001 for "node/name". Engine containers are converted before the remaining node settings,
	 * and their engine commands fill ECandEngine. Optional flags are copied only when the helper
	 * returns a value, and session settings come from either session-server or
	 * session-router-config, never both.
	 */
	private JeusNodeType superFillNode(XMLTree nodeTree) throws JAXBException, IOException {

		JeusNodeType node = objFactory.createJeusNodeType();
		Enumeration ecs;

		String nodeName = XMLUtil.getSubtreeValue(nodeTree, "name");
		if (ValidString.notEmptyString(nodeName)) {
			node.setName(nodeName);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "node/name");
		}

		String backupNode = XMLUtil.getSubtreeValue(nodeTree, "backup-node");
		if (ValidString.notEmptyString(backupNode)) {
			node.setBackupNode(backupNode);
		}

		{
			// Each container registers its engines in ECandEngine as a side effect, so this loop
			// must finish before any application is converted.
			ecs = nodeTree.elements("engine-container");
			while (ecs.hasMoreElements()) {
				XMLTree engineContainerTree = (XMLTree) ecs.nextElement();
				node.getEngineContainer().add(fillEngineContainer(engineContainerTree, nodeName));
			}
		}

        Boolean classFTP = (Boolean) ValidString.getProperTypeFromString(nodeTree,
				"class-ftp", 2, false, "false");
		if (classFTP != null) {
			node.setClassFtp(classFTP);
		}

        Boolean serialStartValue = (Boolean) ValidString.getProperTypeFromString(
				nodeTree, "sequential-start", 2, false,
				"false");
		if (serialStartValue != null) {
			node.setSequentialStart(serialStartValue);
		}

		Boolean scheduling = (Boolean) ValidString
				.getProperTypeFromString(nodeTree, "scheduler", 2, false, "false");
		// A scheduler element is created only for a true value; false or absent leaves the node
		// without one.
		if (scheduling != null && scheduling) {
			node.setScheduler(objFactory.createSchedulerType());
		}

        Boolean enableWebadmin = (Boolean) ValidString
				.getProperTypeFromString(nodeTree, "enable-webadmin", 2, false, "false");
		if (enableWebadmin != null) {
			node.setEnableWebadmin(enableWebadmin);
		}

		{
			XMLTree systemLog = nodeTree.getFirstElement("system-log");
			XMLTree emailNotify = nodeTree.getFirstElement("email-notify");

			// A single logging entry is built when either element exists; both may be null-checked
			// separately inside commonFillSystemLogging.
			if (systemLog != null || emailNotify != null) {
				node.getSystemLogging().add(commonFillSystemLogging(systemLog, emailNotify));
			}
		}

		{
			XMLTree sessionTree = nodeTree.getFirstElement("session-server");
			XMLTree sessionRouterTree;

			// session-server takes precedence: when it exists, a session-router-config in the same
			// node is ignored.
			if (sessionTree != null) {
				node.setSessionServer(fillSessionServer(sessionTree));
			} else {
				sessionRouterTree = nodeTree.getFirstElement("session-router-config");
				if (sessionRouterTree != null) {
					node.setSessionRouterConfig(fillSessionRouterConfig(sessionRouterTree));
				}
			}
		}

		{
			XMLTree jmxManagerTree = nodeTree.getFirstElement("jmx-manager");
			if (jmxManagerTree != null) {
				node.setJmxManager(commonFillJmxManager(jmxManagerTree));
			}
		}

		return node;
	}

	/**
	 * Copies session router settings, with defaults passed as strings for absent values: check-to
	 * "30000", backup-trigger "1000", and connect and read timeouts "60000". A default file-db is
	 * attached only when a file-db element exists, and each session-router element becomes one
	 * router with an optional engine name, file-db and backup group.
	 */
	private SessionRouterConfigType fillSessionRouterConfig(
			XMLTree sessionRouterConfigTree) throws JAXBException, XMLConverterException {

		SessionRouterConfigType sessionRouterConf = objFactory.createSessionRouterConfigType();

		{
			XMLTree poolingTree = sessionRouterConfigTree.getFirstElement("pooling");
			if (poolingTree != null) {
				sessionRouterConf.setThreadPool(commonFillPooling(poolingTree, "5", "10", "60000"));
			}
		}
		
		// These four values are set unconditionally below, so whatever the helper returns,
		// including its default, ends up in the output.
		Long checkTo = (Long) ValidString.getProperTypeFromString(sessionRouterConfigTree, "check-to", 3, false, "30000");
        Integer backupTrigger = (Integer) ValidString.getProperTypeFromString(sessionRouterConfigTree,
				"backup-trigger", 0, false, "1000");
		Long connectTimeOut = (Long) ValidString.getProperTypeFromString(sessionRouterConfigTree, "connect-timeout", 3, false, "60000");
        Long readTimeOut = (Long) ValidString.getProperTypeFromString(sessionRouterConfigTree,
                "read-timeout", 3, false, "60000");
		String checkLevel = XMLUtil.getSubtreeValue(sessionRouterConfigTree, "check-level");
		
		sessionRouterConf.setConnectTimeout(connectTimeOut);
		sessionRouterConf.setReadTimeout(readTimeOut);
		sessionRouterConf.setBackupTrigger(backupTrigger);
		sessionRouterConf.setCheckTo(checkTo);
		// The check level text must match a CheckLevelType value; it is copied only when present.
		if (checkLevel != null) {
			sessionRouterConf.setCheckLevel(CheckLevelType.fromValue(checkLevel));
		}

		// The object is always created but attached only when the file-db element exists; the
		// defaults are min-hole "1000", passivation-to "-1", packing-rate "0.5" and
		// startup-clear-to "86400000".
		FileDbType fileDB = objFactory.createFileDbType();
		XMLTree fileDBTree = sessionRouterConfigTree.getFirstElement("file-db");
		if (fileDBTree != null) {
			Integer minHole = (Integer) ValidString.getProperTypeFromString(fileDBTree, "min-hole", 0, false, "1000");
			String fileDBPath = XMLUtil.getSubtreeValue(fileDBTree, "file-db-path");
            Long passivationTo = (Long) ValidString.getProperTypeFromString(fileDBTree,
					"passivation-to", 3, false, "-1");
			Float packingRate = (Float) ValidString.getProperTypeFromString(fileDBTree, "packing-rate", 1, false, "0.5");
            Long startUpClearTo = (Long) ValidString.getProperTypeFromString(fileDBTree,
					"startup-clear-to", 3, false, "86400000");

			fileDB.setMinHole(minHole);
			if (fileDBPath != null) {
				fileDB.setPath(fileDBPath);
			}
			fileDB.setPassivationTo(passivationTo);
			fileDB.setPackingRate(packingRate);
			fileDB.setStartupClearTo(startUpClearTo);

			sessionRouterConf.setDefaultFileDb(fileDB);
		}

		{
			// Every session-router element produces one router, even one with no engine name,
			// file-db or backup element.
			Enumeration sessionRouterEnum = sessionRouterConfigTree.elements("session-router");
			while (sessionRouterEnum.hasMoreElements()) {
				SessionRouterType sessionRouter = objFactory.createSessionRouterType();

				XMLTree sessionRouterTree = (XMLTree) sessionRouterEnum.nextElement();
				if (sessionRouterTree != null) {
					String engineName = XMLUtil.getSubtreeValue(sessionRouterTree, "servlet-engine-name");

					if (engineName != null) {
						sessionRouter.setEngineName(engineName);
					}
				}

				{
					FileDbType sessionFileDb = objFactory.createFileDbType();
					XMLTree sessionFileDbTree = null;

					if (sessionRouterTree != null) {
						sessionFileDbTree = sessionRouterTree.getFirstElement("file-db");
					}

					if (sessionFileDbTree != null) {
						Integer minHole = (Integer) ValidString
								.getProperTypeFromString(sessionFileDbTree,
										"min-hole", 0, false,
										"1000");
						String fileDBPath = XMLUtil.getSubtreeValue(sessionFileDbTree, "file-db-path");
						Long passivationTo = (Long) ValidString
								.getProperTypeFromString(sessionFileDbTree,
										"passivation-to", 3, false,
										"-1");
						Float packingRate = (Float) ValidString
								.getProperTypeFromString(sessionFileDbTree,
										"packing-rate", 1, false,
										"0.5");
						Long startUpClearTo = (Long) ValidString
								.getProperTypeFromString(sessionFileDbTree,
										"startup-clear-to", 3, false,
										"86400000");

						sessionFileDb.setMinHole(minHole);
						if (fileDBPath != null) {
							sessionFileDb.setPath(fileDBPath);
						}
						sessionFileDb.setPassivationTo(passivationTo);
						sessionFileDb.setPackingRate(packingRate);
						sessionFileDb.setStartupClearTo(startUpClearTo);

						sessionRouter.setFileDb(sessionFileDb);
					}
				}

				{
					// The backup router's node-name becomes the router's backup group.
					XMLTree backupSessionRouterTree = sessionRouterTree.getFirstElement("backup-session-router");
					if (backupSessionRouterTree != null) {
						String backupNodeName = XMLUtil.getSubtreeValue(backupSessionRouterTree, "node-name");
						if (backupNodeName != null) {
							sessionRouter.setBackupGroup(backupNodeName);
						}
					}
				}

				sessionRouterConf.getSessionRouter().add(sessionRouter);
			}

		}
		return sessionRouterConf;
	}

	/**
	 * Builds the session server: an optional thread pool, a resolution with default "60000", and
	 * the session-manager settings. The session-manager fields are copied only when that element
	 * exists, and then all of them are set even if a value is absent.
	 */
	private JeusmainSessionServerType fillSessionServer(XMLTree sessionTree)
			throws JAXBException, XMLConverterException {
		JeusmainSessionServerType sessionServer = objFactory.createJeusmainSessionServerType();

		{
			XMLTree poolingTree = sessionTree.getFirstElement("pooling");
			if (poolingTree != null) {
				sessionServer.setThreadPool(commonFillPooling(poolingTree, "5", "10", "60000"));
			}
		}

		// The resolution is parsed as an Integer and widened to long, so values beyond the int
		// range cannot be read here.
		Integer resolution = (Integer) ValidString.getProperTypeFromString(sessionTree, "resolution", 0, false, "60000");
		if (resolution != null) {
			sessionServer.setResolution(resolution.longValue());
		}

		{
			// multi-session becomes the server type and backup-name becomes the replicated server;
			// the other fields keep their names. Absent strings are stored as null, and absent
			// numbers take the defaults passed in.
			XMLTree sessionManagerTree = sessionTree.getFirstElement("session-manager");
			if (sessionManagerTree != null) {
				String multiSession = XMLUtil.getSubtreeValue(sessionManagerTree, "multi-session");
                Long passivationTo = (Long) ValidString.getProperTypeFromString(sessionManagerTree,
						"passivation-to", 3, false, "-1");
				Long removalTo = (Long) ValidString.getProperTypeFromString(sessionManagerTree, "removal-to", 3, false, "-1");
                String fileDBPath = XMLUtil.getSubtreeValue(sessionManagerTree,
						"file-db-path");
				String fileDBName = XMLUtil.getSubtreeValue(sessionManagerTree, "file-db-name");
				Integer minHole = (Integer) ValidString.getProperTypeFromString(sessionManagerTree, "min-hole", 0, false, "1000");
				Float packingRate = (Float) ValidString.getProperTypeFromString(sessionManagerTree, "packing-rate", 1, false, "0.5");
				Long checkTo = (Long) ValidString.getProperTypeFromString(sessionManagerTree, "check-to", 3, false, "30000");
				String recoveryMode = XMLUtil.getSubtreeValue(sessionManagerTree, "recovery-mode");
				String backupName = XMLUtil.getSubtreeValue(sessionManagerTree, "backup-name");
                Integer backupTrigger = (Integer) ValidString.getProperTypeFromString(
						sessionManagerTree, "backup-trigger", 0, false, "1000");

				sessionServer.setType(multiSession);
				sessionServer.setPassivationTo(passivationTo);
				sessionServer.setRemovalTo(removalTo);
				sessionServer.setFileDbPath(fileDBPath);
				sessionServer.setFileDbName(fileDBName);
				sessionServer.setMinHole(minHole);
				sessionServer.setPackingRate(packingRate);
				sessionServer.setCheckTo(checkTo);
				sessionServer.setRecoveryMode(recoveryMode);
				sessionServer.setBackupTrigger(backupTrigger);
				sessionServer.setReplicatedServer(backupName);
			}
		}
		return sessionServer;
	}

	/**
	 * Copies the optional server and local parts of the naming server, each with an optional
	 * pooling element that uses defaults "5", "10" and "60000". An absent part leaves it unset on
	 * the output.
	 */
	private NamingServerType superFillNamingServer(XMLTree namingServerTree)
			throws JAXBException, XMLConverterException {
		NamingServerType namingServer = objFactory.createNamingServerType();

		{
			// export-cos-naming defaults to "false" and backlog-size to "50" when missing.
			XMLTree nsServerTree = namingServerTree.getFirstElement("server");
			if (nsServerTree != null) {
				JnsServerType server = objFactory.createJnsServerType();

                Boolean exportCosNaming = (Boolean) ValidString
						.getProperTypeFromString(nsServerTree,
								"export-cos-naming", 2,
								false, "false");
				if (exportCosNaming != null) {
					server.setExportCosNaming(exportCosNaming);
				}

				Integer backLogSize = (Integer) ValidString
						.getProperTypeFromString(nsServerTree, "backlog-size",
								0, false, "50");
				if (backLogSize != null) {
					server.setBacklogSize(backLogSize);
				}

				{
					XMLTree poolingTree = nsServerTree.getFirstElement("pooling");
					if (poolingTree != null) {
						server.setPooling(commonFillPooling(poolingTree, "5", "10", "60000"));
					}
				}
				
				namingServer.setServer(server);
			}
		}

		{
			XMLTree nsLocalTree = namingServerTree.getFirstElement("local");
			if (nsLocalTree != null) {
				LocalType local = objFactory.createLocalType();

				{
					XMLTree poolingTree = nsLocalTree.getFirstElement("pooling");
					if (poolingTree != null) {
						local.setPooling(commonFillPooling(poolingTree, "5", "10", "60000"));
					}
				}

				namingServer.setLocal(local);
			}
		}

		return namingServer;

	}

	/**
	 * Converts the four optional resource parts. A url-entry lacking export-name or url throws,
	 * which aborts the whole conversion, not just that entry. Mail entries, URL entries and JMS
	 * sources keep their document order.
	 */
	private ResourceType superFillResource(XMLTree resourceTree) throws JAXBException, XMLConverterException {

		ResourceType resource = objFactory.createResourceType();

		XMLTree dataSourceTree = resourceTree.getFirstElement("data-source");
		if (dataSourceTree != null) {
			// fillDataSource also appends the WEBMain db-connection-pool entries, so those pools
			// are converted only when JEUSMain has a data-source element.
			resource.setDataSource(fillDataSource(dataSourceTree));
		}

		XMLTree mailSourceTree = resourceTree.getFirstElement("mail-source");
		if (mailSourceTree != null) {
			MailSourceType mailSource = objFactory.createMailSourceType();

			Enumeration mailEntries;
			mailEntries = mailSourceTree.elements("mail-entry");
			while (mailEntries.hasMoreElements()) {
				XMLTree mailTree = (XMLTree) mailEntries.nextElement();
				mailSource.getMailEntry().add(subFillMailEntry(mailTree));
			}

			resource.setMailSource(mailSource);
		}

		XMLTree urlSourceTree = resourceTree.getFirstElement("url-source");
		// The URL source object is created in every case but attached only when a url-source
		// element exists.
		UrlSourceType urlSource = objFactory.createUrlSourceType();
		if (urlSourceTree != null) {
			Enumeration urlEntries = urlSourceTree.elements("url-entry");
			while (urlEntries.hasMoreElements()) {
				XMLTree urlEntryTree = (XMLTree) urlEntries.nextElement();

				UrlEntryType urlEntry = objFactory.createUrlEntryType();

				String exportName = XMLUtil.getSubtreeValue(urlEntryTree, "export-name");
				if (ValidString.notEmptyString(exportName)) {
					urlEntry.setExportName(exportName);
				} else {
					throw new XMLConverterException(JeusMessage_Converter._6001, "url-entry/export-name");
				}

				String urlName = XMLUtil.getSubtreeValue(urlEntryTree, "url");
				if (ValidString.notEmptyString(urlName)) {
					urlEntry.setUrl(urlName);
				} else {
					throw new XMLConverterException(JeusMessage_Converter._6001, "url-entry/url");
				}

				urlSource.getUrlEntry().add(urlEntry);
			}

			resource.setUrlSource(urlSource);
		}

		// External JMS sources come from IBMMQ and SONICMQ child elements.
		XMLTree extSourceTree = resourceTree.getFirstElement("external-source");
		if (extSourceTree != null) {
			resource.setExternalSource(fillExternalSource(extSourceTree));
		}


		return resource;
	}

	/**
	 * Converts one application element into an EAR application. The name and path must be present,
	 * and the file at the old path must exist; otherwise an exception goes to getApplicationList,
	 * which logs it. Each ejb-module and war-module needs a uri and gets its own deployment target
	 * when it declares one. The application target is resolved last from its own deploy-target
	 * elements.
	 */
	private ApplicationType superFillApplication(XMLTree applicationTree) throws JAXBException,
			IOException {

		ApplicationType application = objFactory.createApplicationType();
		ObjectFactory objFact = new ObjectFactory();

		{
			// The name is only validated here; an empty or missing name throws before any other
			// work.
			String applicationName = XMLUtil.getSubtreeValue(applicationTree, "name");
			if (!ValidString.notEmptyString(applicationName)) {
				throw new XMLConverterException(JeusMessage_Converter._6001, "application/name");
			}
		}

		{
			// Only the file name of the old path is kept: "/old/apps/shop.ear" becomes
			// JEUS_APP_HOME + FS + "shop.ear". The output path is set before the existence check,
			// but a missing file still discards the whole application.
			String applicationPath = XMLUtil.getSubtreeValue(applicationTree, "path");
			if (ValidString.notEmptyString(applicationPath)) {
				String[] directoryAndFile = separateDirAndFile(applicationPath);
				String fileName = directoryAndFile[1];
				String jeusAppPath = JeusProperties.JEUS_APP_HOME + FS + fileName;

				JeusDeploymentManager.setApplicationPath(application, jeusAppPath);
				// The existence check rebuilds the old absolute path from the two parts that
				// separateDirAndFile returned.
				File temp = new File(directoryAndFile[0] + FS + directoryAndFile[1]);
				if (!temp.exists()) {
					throw new JeusException("failed to find the application [ " + temp.getAbsolutePath() + " ]");
				}
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001, "application/path");
			}
		}

		{
            Boolean fastDeploy = (Boolean) ValidString.getProperTypeFromString(applicationTree, "fast-deploy", 2, false, "false");
			if (fastDeploy != null) {
				application.setFastDeploy(fastDeploy);
			}
		}

		Enumeration ejbModules;
		// Each ejb-module needs a uri; commonFillDeployTarget with "ejb" returns null when the
		// module has no deploy-target, and then the component gets no target.
		ejbModules = applicationTree.elements("ejb-module");
		while (ejbModules.hasMoreElements()) {
			XMLTree ejbModuleTree = (XMLTree) ejbModules.nextElement();

			EjbComponentType ejbComponent = objFactory.createEjbComponentType();

			{
				String uri = XMLUtil.getSubtreeValue(ejbModuleTree, "uri");
				if (ValidString.notEmptyString(uri)) {
					ejbComponent.setUri(uri);
				} else {
					throw new XMLConverterException(JeusMessage_Converter._6001, "ejb-module/uri");
				}
			}

			{
				// Module-level targets are resolved before the application-level one; the
				// EAR-level all-targets fallback checks whether any module declared its own
				// target.
				DeploymentTargetType deployTarget = commonFillDeployTarget("ejb", ejbModuleTree);
				if (deployTarget != null) {
					ejbComponent.setDeploymentTarget(deployTarget);
				}
			}

			application.getNameAndPathAndDeploymentType().add(objFact.createApplicationTypeEjbComponent(ejbComponent));
		}

		{
			Enumeration webModules = applicationTree.elements("war-module");
			while (webModules.hasMoreElements()) {
				XMLTree webModuleTree = (XMLTree) webModules.nextElement();
				WebComponentType webComponent = objFactory.createWebComponentType();

				{
					String uri = XMLUtil.getSubtreeValue(webModuleTree, "uri");
					if (ValidString.notEmptyString(uri)) {
						webComponent.setUri(uri);
					} else {
						throw new XMLConverterException(JeusMessage_Converter._6001, "war-module/uri");
					}
				}

				{
					DeploymentTargetType deployTarget = commonFillDeployTarget("web", webModuleTree);

					if (deployTarget != null) {
						webComponent.setDeploymentTarget(deployTarget);
					}
				}

				application.getNameAndPathAndDeploymentType().add(objFact.createApplicationTypeWebComponent(webComponent));
			}
		}

		{
			// An application with its own deploy-target elements lists them; without any, it goes
			// to all targets only when no module declared a target. Otherwise an empty target
			// object is set.
			DeploymentTargetType deployTarget = commonFillDeployTarget("ear", applicationTree);
			if (deployTarget != null) {
				application.setDeploymentTarget(deployTarget);
			}
		}

		// The type is EAR here, unlike COMPONENT for EJBMain modules and web contexts.
		JeusDeploymentManager.setApplicationDeploymentType(application, "EAR");
		application.setClassloading(ClassloadingType.SHARED);

		return application;
	}

	/**
	 * Splits a path, after making it absolute, at the last separator. Example: "apps/shop.ear"
	 * with working directory "/home/u" gives ["/home/u/apps", "shop.ear"]. When no separator is
	 * found, both entries stay null and only an error is logged.
	 */
	private String[] separateDirAndFile(String path) throws JeusException {
		String[] temp = new String[2];

		File file = new File(path);
		String absolutePath = file.getAbsolutePath();

		// The split uses the platform separator from java.io.File, which matches the form
		// getAbsolutePath returns.
		int sepIndex = absolutePath.lastIndexOf(java.io.File.separator);
		if (sepIndex != -1) {
			temp[0] = absolutePath.substring(0, sepIndex);
			temp[1] = absolutePath.substring(sepIndex + 1);
		} else {
			ReportManager.log(ReportLevel.ERROR, "Application/path is an absolute path used to locate the .ear file");
		}
		return temp;
	}

	/**
	 * Turns one EJBMain module name into an application. An empty name gives an application with
	 * no component, so getApplicationList drops it. Otherwise the name and a path under appHome
	 * are added, and a container target, the COMPONENT type and an empty EJB component are added
	 * only when ECandEngine maps the engine. Example in JAR mode: appHome "/ejbhome" and module
	 * "bank" give the path "/ejbhome" + FS + "bank.jar".
	 */
	private ApplicationType fillEJBMainModuleList(XMLTree moduleTree, String nodeName, String engineName)
			throws JAXBException, IOException {

		ApplicationType application = objFactory.createApplicationType();
		ObjectFactory objFact = new ObjectFactory();
		String moduleName = moduleTree.getValue();

		// A blank module-list element is normal in some files, so it is reported at INFO level
		// rather than as an error.
		if (!ValidString.notEmptyString(moduleName)) {
			ReportManager.log(ReportLevel.INFO, "no EJB module registered in EJBMain.xml at [ " + nodeName + " ] 's [ "
					+ engineName + " ] ");
		} else {
			application.getNameAndPathAndDeploymentType().add(objFactory.createApplicationTypeName(moduleName));

			// The key is the EJBMain tree's engine name; no mapping means the engine was not found
			// in any container of JEUSMain.
			String engineContainerName = ECandEngine.get(engineName);

			// Mode is compared ignoring case; JAR appends ".jar" to the module name, while DIR
			// uses the bare directory name.
			if (ejbClassLoadingMode.equalsIgnoreCase("JAR")) {
				application.getNameAndPathAndDeploymentType().add(objFactory.createApplicationTypePath(appHome
						+ FS + moduleName + ".jar"));

				if (engineContainerName != null) {
					DeploymentTargetType deploymentTarget = objFactory.createDeploymentTargetType();
					AppTargetType target = objFactory.createAppTargetType();
					target.setEngineContainerName(engineContainerName);
					deploymentTarget.getAllTargetsOrTarget().add(target);
					application.setDeploymentTarget(deploymentTarget);

					JeusDeploymentManager.setApplicationDeploymentType(
                            application, "COMPONENT");

					EjbComponentType ejbComponent = objFactory.createEjbComponentType();
					application.getNameAndPathAndDeploymentType().add(objFact.createApplicationTypeEjbComponent(ejbComponent));
				}

			} else if (ejbClassLoadingMode.equalsIgnoreCase("DIR")) {
				// In DIR mode the class FTP unit is also set to CLASS, even when no container was
				// found.
				application.getNameAndPathAndDeploymentType().add(objFactory.createApplicationTypePath(appHome
						+ FS + moduleName));

				if (engineContainerName != null) {
					DeploymentTargetType deploymentTarget = objFactory.createDeploymentTargetType();
					AppTargetType target = objFactory.createAppTargetType();
					target.setEngineContainerName(engineContainerName);
					deploymentTarget.getAllTargetsOrTarget().add(target);
					application.setDeploymentTarget(deploymentTarget);

					JeusDeploymentManager.setApplicationDeploymentType(
                            application, "COMPONENT");

					EjbComponentType ejbComponent = objFactory.createEjbComponentType();
					application.getNameAndPathAndDeploymentType().add(objFact.createApplicationTypeEjbComponent(ejbComponent));
				}
				application.setClassFtpUnit(ClassFtpUnitType.CLASS);
			}
		}

		return application;
	}

	/**
	 * Converts one WEBMain context into a COMPONENT web application and writes its converted
	 * jeus-web-dd. A blank context name or group docbase returns an application without a web
	 * component, which the caller drops. Regular contexts read jeus-web-dd_<context>.xml from the
	 * old engine directory; the default context gets an in-memory descriptor. The context
	 * directory is copied, reused in place or generated depending on absolute or relative docbases
	 * and on generateDefaultContextDirectory. The target comes from ECandEngine and the group.
	 */
	private ApplicationType fillWEBMainModuleList(XMLTree contextTree, String nodeName, String engineName,
			String groupDocbase, String groupName, String vhost) throws JAXBException,
			IOException {
		ApplicationType application = objFactory.createApplicationType();
		ObjectFactory objFact = new ObjectFactory();

		String contextName = XMLUtil.getSubtreeValue(contextTree, "context-name");

		// Both early returns leave the application without a web component, so
		// convertContextToApplication silently leaves the context out.
		if (!ValidString.notEmptyString(contextName)) {
			return application;
		}

		if (groupDocbase == null || groupDocbase.trim().equalsIgnoreCase("")) {
			return application;
		}

		// When no default directory is generated, a relative group docbase is copied whole from
		// the old servlet home to the new app_home. This runs for every context of the group, so
		// the same group directory is copied once per context.
		if (!generateDefaultContextDirectory) {
			if ((new File(groupDocbase)).isAbsolute()) {
				ReportManager.log(ReportLevel.DEBUG, "use the existed context group direcotry [ "
						+ groupDocbase + " ].");
			} else {
				String srcContextDirPath = jeusOldServletHome + FS + groupDocbase;
				String targetContextDirPath = jeusNewHome + FS + "webhome" + FS + "app_home"
						+ FS + groupDocbase;
				FileUtils.copyDirectory(srcContextDirPath,
						targetContextDirPath);
				ReportManager.log(ReportLevel.DEBUG, "copy the context group directory from [ "
						+ srcContextDirPath
						+ " ] to [ "
						+ targetContextDirPath + " ].");
			}
		}

		// The group name is appended to the default context name so each group's default
		// application gets its own name: group "grp1" gives "__DEFAULT_CONTEXT__grp1".
		if (contextName.equalsIgnoreCase("__DEFAULT_CONTEXT__")) {
			JeusDeploymentManager.setApplicationName(application, contextName
					+ groupName);
		} else {
			JeusDeploymentManager.setApplicationName(application, contextName);
		}

		// The old engine directory holds one jeus-web-dd_<context>.xml per regular context.
		String jeus4EngDir = UpgradeUtil.getEnginePath(jeusOldHome, nodeName, engineName);
		String contextDocbase = null;
		String jeusWebDDContextPath = null;

		JeusWebDDUpgradeProcessor jeusWebDDConverter = new JeusWebDDUpgradeProcessor();
		XMLTree jeusWebDdTree;

		// The default context has no file on disk, so a descriptor with only a context-name
		// element is built here with the converter's public and system IDs.
		if (contextName.equalsIgnoreCase("__DEFAULT_CONTEXT__")) {

			jeusWebDdTree = new XMLTree("jeus-web-dd");

			jeusWebDdTree.setPublicID(jeusWebDDConverter.getPublicID());
			jeusWebDdTree.setSystemID(jeusWebDDConverter.getSystemID());

			XMLTree defaultContextTree = new XMLTree("context");
			XMLTree defaultContextNameTree = new XMLTree("context-name", "__DEFAULT_CONTEXT__");
			defaultContextTree.addElement(defaultContextNameTree);
			jeusWebDdTree.addElement(defaultContextTree);
		} else {

			// Example: context "shop" reads jeus4EngDir + FS + "jeus-web-dd_shop.xml"; a missing
			// file makes FileInputStream throw FileNotFoundException.
			String jeus4WebDdPath = jeus4EngDir + FS + "jeus-web-dd_" + contextName + ".xml";

			XMLUtil xmlUtil = new XMLUtil();

			InputStream in = new FileInputStream(new File(jeus4WebDdPath));

			try {
				// Parsing is validated; any parse failure is wrapped in a JeusException naming the
				// file.
				jeusWebDdTree = xmlUtil.process(in, WIOParameters.XML_VALIDATION, jeusWebDDConverter.getPublicID(), jeusWebDDConverter.getSystemID(), jeusWebDDConverter.getType());
			} catch (Exception e) {
				throw new JeusException("failed to get the [" + jeus4WebDdPath + "] xmlTree", e);
			}

			// The descriptor's context-path is kept only to decide whether to report a missing
			// path, and its docbase picks the context directory.
			XMLTree jeusWebDDContextTree = jeusWebDdTree.getFirstElement("context");
			jeusWebDDContextPath = XMLUtil.getSubtreeValue(jeusWebDDContextTree, "context-path");
			String originalContextDocbase = XMLUtil.getSubtreeValue(jeusWebDDContextTree, "docbase");
			
			// The docbase is recorded even when null, so a later default context excludes it from
			// its copy.
			if (contextDocbaseArrayList != null) {
				contextDocbaseArrayList.add(originalContextDocbase);
			}
			contextDocbase = originalContextDocbase;
		}

		String srcContextDirPath = null;
		String targetContextDirPath = null;
		String webXMLPath = null;

		// A regular context with a docbase has four cases. With an absolute group, an absolute
		// context docbase is used as is and a relative one is joined to the group, both in place.
		// With a relative group, an absolute context docbase is used in place, and a relative one
		// is copied from the old servlet home to the new app_home.
		if (!contextName.equalsIgnoreCase("__DEFAULT_CONTEXT__")
				&& contextDocbase != null
				&& !contextDocbase.trim().equalsIgnoreCase("")) {
			// Nothing is copied while the group docbase is absolute; source and target are the
			// same directory.
			if ((new File(groupDocbase)).isAbsolute()) {
				if ((new File(contextDocbase)).isAbsolute()) {
					srcContextDirPath = contextDocbase;
					targetContextDirPath = contextDocbase;
				} else {
					srcContextDirPath = groupDocbase + FS + contextDocbase;
					targetContextDirPath = groupDocbase + FS + contextDocbase;
				}
				ReportManager.log(ReportLevel.DEBUG, "use the existed context direcotry [ "
						+ groupDocbase + " ] for the [ " + contextName + " ] context.");
			} else {
				if ((new File(contextDocbase)).isAbsolute()) {
					srcContextDirPath = contextDocbase;
					targetContextDirPath = contextDocbase;
					ReportManager.log(ReportLevel.DEBUG, "use the existed context direcotry [ "
							+ groupDocbase + " ] for the [ " + contextName + " ] context.");
				} else {
					// Example: group "grp", docbase "shop" copies jeusOldServletHome + FS + "grp"
					// + FS + "shop" to jeusNewHome + FS + "webhome" + FS + "app_home" + FS + "grp"
					// + FS + "shop".
					srcContextDirPath = jeusOldServletHome + FS + groupDocbase + FS
							+ contextDocbase;
					targetContextDirPath = jeusNewHome + FS + "webhome" + FS + "app_home"
							+ FS + groupDocbase + FS + contextDocbase;
					FileUtils.copyDirectory(srcContextDirPath, targetContextDirPath);
					ReportManager.log(ReportLevel.DEBUG, "copy the context directory from [ " + srcContextDirPath + " ] to [ "
							+ targetContextDirPath + " ] for the [ "
							+ contextName + " ] context.");
				}
			}
		} else {
			// Reached by the default context and by any regular context whose descriptor has no
			// docbase; the latter then shares the group's default-context directory or the group
			// directory itself.
			if (generateDefaultContextDirectory) {
				// the default context gets its own directory holding the group contents except the other contexts' docbases
				if ((new File(groupDocbase)).isAbsolute()) {
					// The default directory lives inside the group directory, so it is created in
					// place for an absolute group and under the new app_home for a relative one.
					srcContextDirPath = groupDocbase;
					targetContextDirPath = groupDocbase + FS + "__DEFAULT_CONTEXT__";
					webXMLPath = targetContextDirPath + FS + "WEB-INF" + FS + "web.xml";
					// Copies the group contents except the docbases listed in
					// contextDocbaseArrayList, so sibling contexts are not duplicated into the
					// default directory.
					FileUtils.copyDirectoryExceptSpecifiedFiles(srcContextDirPath, targetContextDirPath, contextDocbaseArrayList);
					genWebXml(webXMLPath);
					
					File indexjsp = new File(targetContextDirPath+FS+"index.jsp");
					File indexhtml = new File(targetContextDirPath+FS+"index.html");
					// The return value of renameTo is ignored, so a group without index.html
					// leaves no index.jsp and no error.
					indexhtml.renameTo(indexjsp);
					
					ReportManager.log(ReportLevel.DEBUG, "copy the context directory from [ "
							+ srcContextDirPath + " ] to [ "
							+ targetContextDirPath
							+ " ] for the default context.");
				} else {
					srcContextDirPath = jeusOldServletHome + FS + groupDocbase;
					targetContextDirPath = jeusNewHome + FS + "webhome" + FS
							+ "app_home" + FS + groupDocbase + FS
							+ "__DEFAULT_CONTEXT__";
					webXMLPath = targetContextDirPath + FS + "WEB-INF" + FS
							+ "web.xml";
					FileUtils.copyDirectoryExceptSpecifiedFiles(
							srcContextDirPath, targetContextDirPath,
							contextDocbaseArrayList);
					genWebXml(webXMLPath);
					
					File indexjsp = new File(targetContextDirPath+FS+"index.jsp");
					File indexhtml = new File(targetContextDirPath+FS+"index.html");
					indexhtml.renameTo(indexjsp);
					
					ReportManager.log(ReportLevel.DEBUG, "copy the context directory from [ "
							+ srcContextDirPath + " ] to [ "
							+ targetContextDirPath
							+ " ] for the default context.");
				}
			} else {
				// Without generation, the application points at the whole group directory: the
				// same path when absolute, or the new app_home copy when relative.
				if ((new File(groupDocbase)).isAbsolute()) {
					srcContextDirPath = groupDocbase;
					targetContextDirPath = groupDocbase;
				} else {
					srcContextDirPath = jeusOldServletHome + FS + groupDocbase;
					targetContextDirPath = jeusNewHome + FS + "webhome" + FS
							+ "app_home" + FS + groupDocbase;
				}
			}
		}
		// The application path is always the target directory computed above, never the old
		// location of a relative docbase.
		JeusDeploymentManager.setApplicationPath(application, targetContextDirPath);

		
		// A target is built when either a container mapping or a group name exists; with neither,
		// the application is deployed without a target.
		String engineContainerName = ECandEngine.get(engineName);

		if (engineContainerName != null || groupName != null) {
			DeploymentTargetType deploymentTarget = objFactory.createDeploymentTargetType();
			AppTargetType target = objFactory.createAppTargetType();

			if (engineContainerName != null) {
				target.setEngineContainerName(engineContainerName);
			}

			// A virtual host is added only when a non-empty name is passed, which happens only for
			// contexts converted under a virtual-host element.
			if (groupName != null) {
				WebContextGroupType webContextGroup = objFactory.createWebContextGroupType();
				webContextGroup.setName(groupName);

				if (vhost != null && !vhost.equalsIgnoreCase("")) {
					webContextGroup.getVirtualHostName().add(vhost);
				}

				target.setWebContextGroup(webContextGroup);
			}

			target.setEngineContainerName(engineContainerName);

			deploymentTarget.getAllTargetsOrTarget().add(target);
			application.setDeploymentTarget(deploymentTarget);
		}

		// COMPONENT is set in all cases that reach this point, before the web component is added.
		JeusDeploymentManager.setApplicationDeploymentType(application,
				"COMPONENT");

		WebComponentType webComponent = objFactory.createWebComponentType();

		{
			// A context-path on the WEBMain context becomes the context root; for the default
			// context it is "/". Otherwise the root stays unset, and an error is logged only when
			// the jeus-web-dd also lacks a path.
			String contextPath = XMLUtil.getSubtreeValue(contextTree, "context-path");

			if (contextPath != null && !contextPath.equalsIgnoreCase("")) {
				webComponent.setContextRoot(contextPath);
			} else if (jeusWebDDContextPath == null || jeusWebDDContextPath.equalsIgnoreCase("")) {
				ReportManager.log(ReportLevel.ERROR, "failed to find the context-path information from the application [ "
						+ srcContextDirPath + " ]");
			}
		}

		application.getNameAndPathAndDeploymentType().add(objFact.createApplicationTypeWebComponent(webComponent));

		// The converted descriptor is written into the target directory's WEB-INF, so the
		// directory must already exist or be creatable by the converter.
		String jeus6Dd = targetContextDirPath + FS + "WEB-INF" + FS + "jeus-web-dd.xml";
		jeusWebDDConverter.process(jeusWebDdTree, jeus6Dd);
		return application;
	}

	/**
	 * Converts one engine container; a missing name throws with "engine-container/name". Engine
	 * commands come first, because their ECandEngine entries drive the main-file lookup at the
	 * end. The user class path is always set, possibly as an empty string, and the scheduler
	 * defaults to "true" here, unlike on the node.
	 */
	private EngineContainerType fillEngineContainer(XMLTree engineContainerTree, String nodeName) throws JAXBException,
			IOException {
		EngineContainerType engineContainer = objFactory.createEngineContainerType();
		Enumeration ecs;

		String containerName = XMLUtil.getSubtreeValue(engineContainerTree, "name");
		if (ValidString.notEmptyString(containerName)) {
			engineContainer.setName(containerName);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "engine-container/name");
		}

		String commandOption = XMLUtil.getSubtreeValue(engineContainerTree, "command-option");
		if (ValidString.notEmptyString(commandOption)) {
			engineContainer.setCommandOption(commandOption);
		}

		{
			// Each command is passed the list built so far, and registers its engine under this
			// node and container.
			ecs = engineContainerTree.elements("engine-command");
			while (ecs.hasMoreElements()) {
				XMLTree engineCommandTree = (XMLTree) ecs.nextElement();
				engineContainer.getEngineCommand().add(
						subFillEngineCommand(engineCommandTree,
								engineContainer.getEngineCommand(), nodeName,
								containerName));
			}
		}

        Boolean sequentialValue = (Boolean) ValidString.getProperTypeFromString(engineContainerTree,
				"sequential-start", 2, false, "false");
		if (sequentialValue != null) {
			engineContainer.setSequentialStart(sequentialValue);
		}

		{
			// Every container receives the class paths of all EJBMain files, not only those of
			// engines it hosts.
			String userClassPath = fillUserClassPath(engineContainerTree);
			engineContainer.setUserClassPath(userClassPath);
        }

		{
			XMLTree tmConfigTree = engineContainerTree.getFirstElement("tm-config");
			if (tmConfigTree != null) {
				engineContainer.setTmConfig(subFillTmConfig(tmConfigTree));
			}
		}

		{
            // With default "true", a container lacking the element still gets a scheduler; only an
            // explicit false leaves it out.
            Boolean schedulingValue = (Boolean) ValidString.getProperTypeFromString(engineContainerTree, "scheduler", 2, false, "true");
			if (schedulingValue != null && schedulingValue) {
                engineContainer.setScheduler(objFactory.createSchedulerType());
			}
		}

		{
			XMLTree userNotifyTree = engineContainerTree.getFirstElement("user-notify");
			if (userNotifyTree != null) {
                engineContainer.setUserLogging(subFillUserLogging(userNotifyTree));
			}
		}

		{
			XMLTree systemLog = engineContainerTree.getFirstElement("system-log");
			if (systemLog != null) {
				engineContainer.getSystemLogging().add(commonFillSystemLogging(systemLog));
			}
		}

		{
			// The text must match an ActionOnResourceLeakType value.
			String invocationManager = XMLUtil.getSubtreeValue(engineContainerTree, "invocation-manager-action");
			if (ValidString.notEmptyString(invocationManager)) {
				engineContainer.setInvocationManagerAction(ActionOnResourceLeakType.fromValue(invocationManager));
			}
		}

		{
			XMLTree jmxTree = engineContainerTree.getFirstElement("jmx-manager");
			if (jmxTree != null) {
				engineContainer.setJmxManager(commonFillJmxManager(jmxTree));
			}
		}

		{
            // The key is "<node>_<container>". It finds the main files of the engines that
            // ECandEngine places in this container.
            subFillLifeCycleInvocation(engineContainer, nodeName + "_" + containerName);
		}

		return engineContainer;
	}

	/**
	 * Joins class paths with ';': the container's own user-class-path, then each EJBMain
	 * user-class-path, then ejbHomePath in DIR mode. Example: container "a.jar", one EJBMain
	 * "b.jar", DIR mode and ejbHomePath "/ejb" give "a.jar;b.jar;/ejb". With nothing set and JAR
	 * mode the result is "".
	 */
	private String fillUserClassPath(XMLTree engineContainerTree) {
		String userClassPath = "";

		String jeusMainClassPath = XMLUtil.getSubtreeValue(engineContainerTree, "user-class-path");
		if (ValidString.notEmptyString(jeusMainClassPath)) {
			userClassPath += jeusMainClassPath;
		}

		// The array is always non-null after construction, so in DIR mode ejbHomePath is appended
		// even when there are no EJBMain files.
		if (ejbMainXmlTrees != null) {
			for (XMLTree ejbMainXmlTree : ejbMainXmlTrees) {
				{
					String ejbMainClassPath = XMLUtil.getSubtreeValue(ejbMainXmlTree, "user-class-path");
					if (ValidString.notEmptyString(ejbMainClassPath)) {
						if (!userClassPath.equals("") && !userClassPath.endsWith(";")) {
							userClassPath += ";";
							userClassPath += ejbMainClassPath;
						} else {
							userClassPath += ejbMainClassPath;
						}
					}
				}
			}

			// DIR mode adds the EJB home so module class directories under it are reachable.
			if (ejbClassLoadingMode.equalsIgnoreCase("DIR")) {
				if (!userClassPath.equals("")) {
					userClassPath += ";";
				}
				userClassPath += ejbHomePath;
			}
		}

		return userClassPath;
	}

	/**
	 * Builds the data source: JEUSMain database entries first, then every WEBMain
	 * db-connection-pool, then cluster data sources. A cluster-ds needs an export-name, and its
	 * backup list is split on spaces, commas and semicolons: "ds1, ds2;ds3" gives ds1, ds2 and
	 * ds3. A blank list yields the single entry "undefined".
	 */
	private DataSourceType fillDataSource(XMLTree dataSourceTree) throws JAXBException, XMLConverterException {
		DataSourceType dataSource = objFactory.createDataSourceType();
		Enumeration databases = dataSourceTree.elements("database");
		while (databases.hasMoreElements()) {
			XMLTree databaseTree = (XMLTree) databases.nextElement();
			dataSource.getDatabase().add(subFillDatebase(databaseTree));
		}

		// Pools from WEBMain trees are appended after the JEUSMain databases, keeping the tree
		// order.
		for (int i = 0; i < webMainXmlTrees.length; i++) {
			constructDatabaseForWebMain(webMainXmlTrees[i], dataSource);
		}

		Enumeration clusterDSes = dataSourceTree.elements("cluster-ds");
		while (clusterDSes.hasMoreElements()) {
			XMLTree clusterDsTree = (XMLTree) clusterDSes.nextElement();
			ClusterDsType clusterDs = objFactory.createClusterDsType();

			String exportName = XMLUtil.getSubtreeValue(clusterDsTree, "export-name");
			if (ValidString.notEmptyString(exportName)) {
				clusterDs.setExportName(exportName);
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001, "cluster-ds/export-name");
			}

			Boolean isPre = (Boolean) ValidString.getProperTypeFromString(clusterDsTree, "is-pre-conn", 2, false, "false");
			if (isPre != null) {
				clusterDs.setIsPreConn(isPre);
			}

			String backup = XMLUtil.getSubtreeValue(clusterDsTree, "backup-data-source");
			// The trim check makes a whitespace-only value count as absent.
			if (backup != null && !backup.trim().equals("")) {
				StringTokenizer token = new StringTokenizer(backup, " ,;");

				while (token.hasMoreTokens()) {
					clusterDs.getDataSource().add(token.nextToken());
				}
			} else {
				clusterDs.getDataSource().add("undefined");
			}

			dataSource.getClusterDs().add(clusterDs);
		}

		return dataSource;
	}

	/**
	 * Converts each db-connection-pool of a WEBMain tree whose root is web-container into a
	 * connection-pool database. pool-name, connection-url and connection-argument are required,
	 * and the vendor and data source class are inferred from the URL. Numeric fields are parsed
	 * with Integer.parseInt or Long.parseLong, so a non-numeric value throws an unchecked
	 * NumberFormatException that aborts the conversion.
	 */
	private void constructDatabaseForWebMain(XMLTree xmlTree,
			DataSourceType dataSource) throws JAXBException, XMLConverterException {

		// Trees with any other root add nothing, so an unexpected WEBMain file does not fail the
		// data source.
		if (!xmlTree.getName().equals("web-container")) {
			return;
		}

		Enumeration dbPoolConnections;

		dbPoolConnections = xmlTree.elements("db-connection-pool");
		while (dbPoolConnections.hasMoreElements()) {
			DatabaseType database = objFactory.createDatabaseType();
			XMLTree dbPoolConnectionTree = (XMLTree) dbPoolConnections.nextElement();

			// Only null is rejected here; an empty pool name is accepted as is.
			String name = XMLUtil.getSubtreeValue(dbPoolConnectionTree, "pool-name");
			if (name != null) {
				database.setExportName(name);
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001, "db-connection-pool/pool-name");
			}

			// Every WEBMain pool becomes a connection pool data source regardless of its URL.
			database.setDataSourceType(DataSourceTypeType.CONNECTION_POOL_DATA_SOURCE);

			{
				// The export name is set above before this call, because the unknown-vendor
				// message includes it. The URL is also stored as a "URL" property of type String.
				String connectionUrl = XMLUtil.getSubtreeValue(dbPoolConnectionTree, "connection-url");
				setVendorAndDataSourceClass(connectionUrl, database);
					
				TypePropertyType urlPropertyType = objFactory.createTypePropertyType();
				urlPropertyType.setName("URL");
				urlPropertyType.setType("java.lang.String");
				urlPropertyType.setValue(connectionUrl);
				database.getProperty().add(urlPropertyType);
			}


			{
				// The encryption flag only decides whether a password argument gets the "{base64}"
				// prefix.
				String connectionArg = XMLUtil.getSubtreeValue(dbPoolConnectionTree, "connection-argument");
                Boolean encryption = (Boolean) ValidString.getProperTypeFromString(dbPoolConnectionTree, "encryption", 2, false, "false");
				parseConnectionArgument(connectionArg, encryption, database);
			}

			DatabaseConnectionPoolType connectionPool = objFactory.createDatabaseConnectionPoolType();
			{
				String checkQuery = XMLUtil.getSubtreeValue(dbPoolConnectionTree, "check-query");
				if (checkQuery != null) {
					connectionPool.setCheckQuery(checkQuery);
				}
			}

			{
				WaitFreeConnectionType waitFreeConnection = objFactory.createWaitFreeConnectionType();

				// JEUS 4 dynamic increment means the pool never waits for a free connection
				String dynamicIncrement = XMLUtil.getSubtreeValue(dbPoolConnectionTree, "dynamic-increment");
				// Boolean.valueOf yields true only for "true" in any case, so "true" disables
				// waiting and any other text, such as "yes", enables it.
				if (dynamicIncrement != null) {
					waitFreeConnection.setEnableWait(!Boolean.valueOf(dynamicIncrement));
				}
				
				// The timeout is parsed as a long with no unit conversion.
				String waitTime = XMLUtil.getSubtreeValue(dbPoolConnectionTree, "get-connection-timeout");
				if (waitTime != null) {
					waitFreeConnection.setWaitTime(Long.parseLong(waitTime));
				}
				
				// The wait-free element is attached only when at least one of its two source
				// values exists.
				if (dynamicIncrement != null || waitTime != null){
					connectionPool.setWaitFreeConnection(waitFreeConnection);
				} 
			}

			
			{
				String maxUse = XMLUtil.getSubtreeValue(dbPoolConnectionTree, "max-use-count");
				if (maxUse != null) {
					connectionPool.setMaxUseCount(Integer.parseInt(maxUse));
				}
			}

			{
				String fetchSize = XMLUtil.getSubtreeValue(dbPoolConnectionTree, "fetch-size");
				if (fetchSize != null) {
					connectionPool.setStmtFetchSize(Integer.parseInt(fetchSize));
				}

			}
			{
				// Inside db-pool-control, max is required while min, step and max-idle-time are
				// optional; max-idle-time becomes the pool period.
				XMLTree dbPoolControlTree = dbPoolConnectionTree.getFirstElement("db-pool-control");
				if (dbPoolControlTree != null) {
					OldPoolingType pooling = objFactory.createOldPoolingType();
					{
						String min = XMLUtil.getSubtreeValue(dbPoolControlTree, "min");
						if (min != null) {
							pooling.setMin(Integer.parseInt(min));
						}
					}
					{
						String max = XMLUtil.getSubtreeValue(dbPoolControlTree, "max");
						if (max != null) {
							pooling.setMax(Integer.parseInt(max));
						}else{
							throw new XMLConverterException(JeusMessage_Converter._6001, "db-pool-control/max");
						}
					}
					
					{
						String step = XMLUtil.getSubtreeValue(dbPoolControlTree, "step");
						if (step != null) {
							pooling.setStep(Integer.parseInt(step));
						}
					}

					{
						{
							String period = XMLUtil.getSubtreeValue(dbPoolControlTree, "max-idle-time");
							if (period != null) {
								pooling.setPeriod(Long.parseLong(period));
							}
						}
					}

					connectionPool.setPooling(pooling);
				}
			}

			database.setConnectionPool(connectionPool);
			dataSource.getDatabase().add(database);
		}

	}

	/**
	 * Splits the argument on ';' into name=value pairs and stores each as a String property on the
	 * database. Example: "user=app;password=abc" with encryption gives user=app and
	 * password={base64}abc. A token without '=' stops parsing, so it and every later pair are
	 * dropped. A null argument throws with "db-connection-pool/connection-argument".
	 */
	private void parseConnectionArgument(String connectionArg,
			boolean encryption, DatabaseType database)
			throws XMLConverterException, JAXBException {
		if (connectionArg == null) {
			throw new XMLConverterException(JeusMessage_Converter._6001, "db-connection-pool/connection-argument");
		}
		StringTokenizer st = new StringTokenizer(connectionArg, ";");
		while (st.hasMoreTokens()) {
			String propertyString = st.nextToken();
			// Splitting at the first '=' lets values contain '=' characters: "opt=a=b" gives name
			// "opt" and value "a=b".
			int valueStart = propertyString.indexOf('=');
			if (valueStart < 0) {
				return;
			}
			String name = propertyString.substring(0, valueStart);
			String value = propertyString.substring(valueStart + 1);
			// The name match ignores case, so "PASSWORD" is also prefixed.
			if (name.equalsIgnoreCase("password") && encryption) {
				StringBuffer buffer = new StringBuffer("{base64}");
				value = buffer + value;
			}

			TypePropertyType property = objFactory.createTypePropertyType();
			property.setName(name);
			property.setValue(value);
			property.setType("java.lang.String");
			database.getProperty().add(property);
		}
	}

	private VendorType setVendorAndDataSourceClass (String connectonUrl, DatabaseType database) throws XMLConverterException {
		if (connectonUrl == null) {
			throw new XMLConverterException(JeusMessage_Converter._6001, "db-connection-pool/connection-url");
		}

		// the second ':'-separated token of the JDBC URL names the vendor
		StringTokenizer st = new StringTokenizer(connectonUrl, ":");
		// The counter tracks which token is being read; every token is consumed so the loop ends
		// after the last one.
		int count = 0;
		while (st.hasMoreTokens()) {
			switch (++count) {
				case 1:
					st.nextToken();
					break;
				case 2:
					String vendorName = st.nextToken();
					// Earlier checks win, so a token matching two prefixes gets the vendor listed
					// first.
					if (vendorName.startsWith(VendorType.INFORMIX.value())) {
						database.setVendor(VendorType.INFORMIX);
						database.setDataSourceClassName("com.informix.jdbcx.IfxConnectionPoolDataSource");
					} else if (vendorName.startsWith(VendorType.DB_2.value())) {
						database.setVendor(VendorType.DB_2);
						database.setDataSourceClassName("COM.ibm.db2.jdbc.DB2ConnectionPoolDataSource");
					} else if (vendorName.startsWith("microsoft")) {
						database.setVendor(VendorType.MSSQL);
						database.setDataSourceClassName("com.microsoft.jdbcx.sqlserver.SQLServerDataSource");
					} else if (vendorName.startsWith("sqlserver")) {
						database.setVendor(VendorType.MSSQL);
						database.setDataSourceClassName("com.microsoft.sqlserver.jdbc.SQLServerConnectionPoolDataSource");
					} else if (vendorName.startsWith(VendorType.MYSQL.value())) {
						database.setVendor(VendorType.MYSQL);
						database.setDataSourceClassName("com.mysql.jdbc.jdbc2.optional.MysqlConnectionPoolDataSource");
					} else if (vendorName.startsWith(VendorType.ORACLE.value())) {
						database.setVendor(VendorType.ORACLE);
						database.setDataSourceClassName("oracle.jdbc.pool.OracleConnectionPoolDataSource");
					} else if (vendorName.startsWith(VendorType.SYBASE.value())) {
						database.setVendor(VendorType.SYBASE);
						database.setDataSourceClassName("com.sybase.jdbc2.jdbc.SybConnectionPoolDataSource");
					} else if (vendorName.startsWith(VendorType.TIBERO.value())) {
						database.setVendor(VendorType.TIBERO);
						database.setDataSourceClassName("com.tmax.tibero.jdbc.ext.TbConnectionPoolDataSource");
					} else {
						// The notice reads the export name, which constructDatabaseForWebMain sets
						// before calling this method.
						database.setVendor(VendorType.OTHERS);
						ReportManager.log(ReportLevel.NOTICE, "VENDOR IS SET [ others ]. CHANGE IT MANUALLY IF YOU NEED");
						database.setDataSourceClassName("CHANGEIT");
						ReportManager.log(ReportLevel.NOTICE, "FILL THE <data-source-class-name> ELEMENT OF " + database.getExportName() + " MANUALLY");
					}
					break;
				default:
					st.nextToken();
					break;
			}
		}
		return null;
	}

	/**
	 * Gathers all IBMMQ sources, then all SONICMQ sources, into one list; each element becomes one
	 * JMS source.
	 */
	private ExternalSourceType fillExternalSource(XMLTree extSourceTree) throws JAXBException, XMLConverterException {
		ExternalSourceType externalSource = objFactory.createExternalSourceType();
		Enumeration ibmMQs, sonicMQs;

		ibmMQs = extSourceTree.elements("IBMMQ");
		while (ibmMQs.hasMoreElements()) {
			XMLTree ibmTree = (XMLTree) ibmMQs.nextElement();
			externalSource.getJmsSource().add(subFillIBMMQ(ibmTree));
		}

		sonicMQs = extSourceTree.elements("SONICMQ");
		while (sonicMQs.hasMoreElements()) {
			XMLTree sonicTree = (XMLTree) sonicMQs.nextElement();
			externalSource.getJmsSource().add(subFillSONICMQ(sonicTree));
		}

		return externalSource;
	}

	/**
	 * Converts one engine command and registers it in ECandEngine as "<node>_<type>_<name>" ->
	 * "<node>_<container>". type must be one of ejb, servlet, jms or ws, and a name is required.
	 * For ejb and servlet commands the matching main file, found by the same key, supplies the
	 * command's system logging: the EJBMain system-log, or the error-log under the first context
	 * group's logging.
	 */
	private EngineCommandType subFillEngineCommand(XMLTree engineCommandTree,
            List<EngineCommandType> engineCommandList, String nodeName,
			String containerName) throws JAXBException, XMLConverterException {
		EngineCommandType engineCommand = objFactory
				.createEngineCommandType();

		// A missing or empty type throws before the name is read; an invalid type is handled by
		// restrictChoice.
		String type = XMLUtil.getSubtreeValue(engineCommandTree, "type");
		String resultType;
		{
			if (ValidString.notEmptyString(type)) {
				resultType = ValidString.restrictChoice("engine-command/type",
						type, "ejb", "servlet", "jms", "ws");
				if (resultType != null) {
					engineCommand.setType(EngineTypeType.fromValue(resultType));
				}
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001,
						"engine-command/type");
			}
		}

		String name = XMLUtil.getSubtreeValue(engineCommandTree, "name");
		String engineName;
		if (ValidString.notEmptyString(name)) {
			engineName = type + "_" + name;
			if (engineCommandList.contains(engineName)) {
				throw new XMLConverterException(JeusMessage_Converter._6003,
						engineName);
			} else {
				engineCommand.setType(EngineTypeType.fromValue(type));
				engineCommand.setName(name);
				// This registration must precede findXmlTree below, which compares tree engine
				// names against ECandEngine as well.
				ECandEngine.put(nodeName + "_" + engineName, nodeName + "_"
						+ containerName);
			}
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001,
					"engine-command/name");
		}

		if (type.equalsIgnoreCase("ejb")) {
			// The main file is matched on "<node>_<type>_<name>", which findXmlTree compares
			// against each tree's engine directory name.
			XMLTree EJBMainTree = findXmlTree(nodeName + "_" + engineName, ConversionType.EJB_MAIN);
			if (EJBMainTree != null) {
				XMLTree systemLogTree = EJBMainTree.getFirstElement("system-log");
				if (systemLogTree != null) {
					engineCommand.setSystemLogging(commonFillSystemLogging(systemLogTree));
				}
			}
		} else if (type.equalsIgnoreCase("servlet")) {
			// Only the first context group of the WEBMain file is consulted for logging.
			XMLTree WEBMainTree = findXmlTree(nodeName+"_"+engineName, ConversionType.WEB_MAIN);
			if (WEBMainTree != null) {
				XMLTree CGTree = WEBMainTree.getFirstElement("context-group");
				if (CGTree != null) {
					XMLTree loggingTree = CGTree.getFirstElement("logging");
					if (loggingTree != null) {
						XMLTree errorLogTree = loggingTree.getFirstElement("error-log");
						if (errorLogTree != null) {
							engineCommand.setSystemLogging(commonFillSystemLogging(errorLogTree));
						}
					}
				}
			}
		} else if (type.equalsIgnoreCase("jms")) {
			XMLTree JMSMainTree = findXmlTree(nodeName + "_" + engineName, ConversionType.JMS_MAIN);
			if (JMSMainTree != null) {
				XMLTree errorLogTree = JMSMainTree.getFirstElement("error-log");
				if (errorLogTree != null) {
					engineCommand.setSystemLogging(commonFillSystemLogging(errorLogTree));
				}
			}
		}
		return engineCommand;
	}

	/**
	 * Chooses the EJBMain or WEBMain tree array by conversion type and returns the first tree, in
	 * constructor order, that matches the given name.
	 */
	private XMLTree findXmlTree(String engineName, String conversionType) {
	    XMLTree[] xmlTrees;

		// The conversion type is compared with equals, so it must be a non-null string.
		if (conversionType.equals(ConversionType.EJB_MAIN)) {
			xmlTrees = ejbMainXmlTrees;
		} else if (conversionType.equals(ConversionType.WEB_MAIN)) {
			xmlTrees = webMainXmlTrees;
		} else {
			return null;
		}

		if (xmlTrees != null) {
			for (XMLTree xmlTree : xmlTrees) {

				// A tree matches when the key is its engine directory name "<node>_<type>_<name>"
				// or the "<node>_<container>" that engine runs in. No match returns null, as does
				// any conversion type other than EJB_MAIN or WEB_MAIN.
				if (engineName.equals(xmlTree.getEngineName()) || engineName.equals(ECandEngine.get(xmlTree.getEngineName()))) {
					return xmlTree;
				}
			}
		}
		return null;
	}

	/**
	 * Copies transaction manager settings, with string defaults for absent values: pooling "2",
	 * "30", "2"; active "600000"; prepare "120000"; prepared "60000"; commit "240000"; recovery
	 * "120000"; uncompleted "86400000"; capacity "10000". Each value is set only when the helper
	 * returns one.
	 */
	private TmConfigType subFillTmConfig(XMLTree tmConfigTree)
			throws JAXBException, XMLConverterException {
		TmConfigType tmConfig = objFactory.createTmConfigType();

		XMLTree tmPoolTree = tmConfigTree.getFirstElement("pooling");
		if (tmPoolTree != null) {
			tmConfig.setPooling(commonFillPooling(tmPoolTree, "2", "30", "2"));
		}

		{
            Long active = (Long) ValidString.getProperTypeFromString(tmConfigTree, "active-timeout", 3, false, "600000");
			if (active != null) {
				tmConfig.setActiveTimeout(active);
			}
		}
	
		{
            Long prepare = (Long) ValidString.getProperTypeFromString(tmConfigTree, "prepare-timeout", 3, false, "120000");
			if (prepare != null) {
				tmConfig.setPrepareTimeout(prepare);
			}
		}

		{
            Long prepared = (Long) ValidString.getProperTypeFromString(tmConfigTree, "prepared-timeout", 3, false, "60000");
			if (prepared != null) {
				tmConfig.setPreparedTimeout(prepared);
			}
		}

		{
            Long commit = (Long) ValidString.getProperTypeFromString(tmConfigTree, "commit-timeout", 3, false, "240000");
			if (commit != null) {
				tmConfig.setCommitTimeout(commit);
			}
		}

		{
			Long recovery = (Long) ValidString.getProperTypeFromString(tmConfigTree, "recovery-timeout", 3, false, "120000");
			if (recovery != null) {
				tmConfig.setRecoveryTimeout(recovery);
			}
		}

		{
			// The element name is looked up exactly as written here, so only a source element with
			// this spelling supplies the value.
			Long uncompleted = (Long) ValidString.getProperTypeFromString(tmConfigTree, "uncompeleted-timeout", 3, false, "86400000");
            if (uncompleted != null) {
                tmConfig.setUncompletedTimeout(uncompleted);
            }
		}

		{
            Integer capacity = (Integer) ValidString.getProperTypeFromString(tmConfigTree, "capacity", 0, false, "10000");
			if (capacity != null) {
				tmConfig.setCapacity(capacity);
			}
		}
		return tmConfig;
	}

	/**
	 * Builds a user logging entry whose single handler gathers console, file and mail parts. The
	 * user-log target defaults to "stdout" when absent; "file" adds a file part, the combined
	 * forms add both, and any other value throws _6002. An email-notify element adds one more
	 * part, and the handler is set even when it is empty.
	 */
	private SystemLoggingType subFillUserLogging(XMLTree userNotifyTree)
			throws JAXBException, XMLConverterException {
        SystemLoggingType userLogging = objFactory
                .createSystemLoggingType();

        XMLTree userLogTree = userNotifyTree.getFirstElement("user-log");
        HandlerType handler = objFactory.createHandlerType();
        if (userLogTree != null) {
            String target = XMLUtil.getSubtreeValueDefault(userLogTree,
                    "target", "stdout");

            // Target matching ignores case, so "STDOUT" and "File:Stdout" are accepted.
            if (target.equalsIgnoreCase("stdout")) {
                handler
                        .getConsoleHandlerOrFileHandlerOrSmtpHandler()
                        .add(commonFillConsoleHandler());
            } else if (target.equalsIgnoreCase("file")) {
                handler
                        .getConsoleHandlerOrFileHandlerOrSmtpHandler()
                        .add(commonFillFileHandler(userLogTree));
            } else if (target.equalsIgnoreCase("stdout:file")
                    || target.equalsIgnoreCase("default:stdout")
                    || target.equalsIgnoreCase("stdout:file")
                    || target.equalsIgnoreCase("file:stdout")) {
                // For the combined targets the console part is always added before the file part,
                // whichever order the text uses.
                handler
                        .getConsoleHandlerOrFileHandlerOrSmtpHandler()
                        .add(commonFillConsoleHandler());
                handler
                        .getConsoleHandlerOrFileHandlerOrSmtpHandler()
                        .add(commonFillFileHandler(userLogTree));
            } else {
                throw new XMLConverterException(JeusMessage_Converter._6002,
                        new String[] { "user-log/target", "stdout|file" });
            }
        }

        // The email part is independent of user-log, so a user-notify with only email-notify still
        // gets a handler.
        XMLTree userLogEmailTree = userNotifyTree
                .getFirstElement("email-notify");
        if (userLogEmailTree != null) {
            handler
                    .getConsoleHandlerOrFileHandlerOrSmtpHandler()
                    .add(commonFillEmailNotify(userLogEmailTree));
        }

        userLogging.setHandler(handler);

        return userLogging;
	}

	/**
	 * Looks up the EJBMain and WEBMain trees for the key "<node>_<container>" and copies their
	 * startup and shutdown classes into the container. EJB entries come before servlet entries,
	 * and each type keeps document order.
	 */
	private void subFillLifeCycleInvocation(EngineContainerType engineContainer, String engineContainerName) throws XMLConverterException, JAXBException {
		XMLTree ejbXMLTree = null;
		XMLTree servletTree = null;

		ejbXMLTree = findXmlTree(engineContainerName, ConversionType.EJB_MAIN);
		servletTree = findXmlTree(engineContainerName, ConversionType.WEB_MAIN);

		// Either tree may be missing; then that source contributes nothing.
		if (ejbXMLTree != null) {
			hypoSubFillLifeCycleInvocation(ejbXMLTree, engineContainer);
		}

		if (servletTree != null) {
			hypoSubFillLifeCycleInvocation(servletTree, engineContainer);
		}
	}

	/**
	 * Walks startup-class elements, then shutdown-class elements, adding one lifecycle invocation
	 * per element.
	 */
	private void hypoSubFillLifeCycleInvocation(XMLTree xmlTree, EngineContainerType engineContainer) throws JAXBException, XMLConverterException {
		Enumeration startClasses;
		Enumeration shutdownClasses;
		{
			startClasses = xmlTree.elements("startup-class");
			while (startClasses.hasMoreElements()) {
				// The callee takes the next element from the enumeration itself, so each loop pass
				// must make exactly one call.
				LifecycleInvocationType lifecycleInvocation = commonFillStartupOrShutdownClass("startup-class", startClasses, xmlTree);
				engineContainer.getLifecycleInvocation().add(lifecycleInvocation);
			}
		}
		{
			shutdownClasses = xmlTree.elements("shutdown-class");
			while (shutdownClasses.hasMoreElements()) {
				LifecycleInvocationType lifecycleInvocation = commonFillStartupOrShutdownClass("shutdown-class", shutdownClasses, xmlTree);
				engineContainer.getLifecycleInvocation().add(lifecycleInvocation);
			}
		}		
	}

	/**
	 * Builds one lifecycle invocation from the next element of the enumeration. The
	 * startup-preinvoke flag is read from the whole main file, not from the element, so it picks
	 * the same invocation type for every class in that file. For startup classes true gives
	 * BEFORE_DEPLOY and false READY; for shutdown classes true gives AFTER_UNDEPLOY and false
	 * BEFORE_UNDEPLOY.
	 */
	private LifecycleInvocationType commonFillStartupOrShutdownClass(String type, Enumeration startClasses, XMLTree ejbXMLTree)
			throws JAXBException, XMLConverterException {
		String INVOCATION_TYPE_TRUE;
        String INVOCATION_TYPE_FALSE;
		LifecycleInvocationType lifecycleInvocation;
		
		// Any type other than "startup-class" is treated as a shutdown class.
		if (type.equals("startup-class")) {
			INVOCATION_TYPE_TRUE = "BEFORE_DEPLOY";
			INVOCATION_TYPE_FALSE = "READY";
        } else {
			INVOCATION_TYPE_TRUE = "AFTER_UNDEPLOY";
			INVOCATION_TYPE_FALSE = "BEFORE_UNDEPLOY";
        }

		lifecycleInvocation = objFactory.createLifecycleInvocationType();

		// This consumes an element, so the caller must check hasMoreElements before calling.
		XMLTree startupTree = (XMLTree) startClasses.nextElement();
		InvocationType invocation = objFactory.createInvocationType();

		String startupMethod = XMLUtil.getSubtreeValue(startupTree, "method");
		String startupParameter;
        

		if (ValidString.notEmptyString(startupMethod)) {
			// The parsed vector holds class, method and then the parameter types; an empty method
			// leaves the class name and invocation method unset.
			Vector<String> classAndMethod = parseFullMethodtoClassAndMethodAndParms(startupMethod);

			lifecycleInvocation.setClassName(classAndMethod.get(0));

			MethodParamType invocationMethod = objFactory.createMethodParamType();
			invocationMethod.setMethodName(classAndMethod.get(1));

			// Example: "a.B::run(int,long)" gives four entries, so two parameter types follow the
			// method name.
			int numOfParams = classAndMethod.size() - 2;
			if (numOfParams > 0) {
				MethodParamsType methodParams = objFactory.createMethodParamsType();

				for (int i = 0; i < numOfParams; i++) {
					methodParams.getMethodParam().add(classAndMethod.get(i + 2));
				}
	
				invocationMethod.setMethodParams(methodParams);
			}

			invocation.setInvocationMethod(invocationMethod);
			
		}

		// Arguments are split on commas without trimming, in the order written.
		startupParameter = XMLUtil.getSubtreeValue(startupTree, "parameter");
		if (ValidString.notEmptyString(startupParameter)) {

			Vector<String> parameters = parseParameters(startupParameter);
			for (int i = 0; i < parameters.size(); i++ ){
				String param = parameters.elementAt(i);
				invocation.getInvocationArgument().add(param);
			}
        }


        // The default "false" makes an absent flag choose READY or BEFORE_UNDEPLOY.
        Boolean startupPreinvoke = (Boolean) ValidString.getProperTypeFromString(ejbXMLTree, "startup-preinvoke", 
				2, false, "false");
		if(startupPreinvoke){
            invocation.setInvocationType(InvocationTypeType.valueOf(INVOCATION_TYPE_TRUE));
            
		}
		else{
            invocation.setInvocationType(InvocationTypeType.valueOf(INVOCATION_TYPE_FALSE));
			
        }

		lifecycleInvocation.getInvocation().add(invocation);
        
		return lifecycleInvocation;
        
	}


	// splits "class::method(param1,param2)" into class, method and parameter types
	private Vector<String> parseFullMethodtoClassAndMethodAndParms(String startupMethod) {

		Vector<String> classAndMethodAndParams = new Vector<String>();

		// The text must contain "::" and a later "(", or substring gets -1 and throws. Example:
		// "a.B::run(int,java.lang.String)" gives ["a.B", "run", "int", "java.lang.String"], and
		// "a.B::run()" gives ["a.B", "run"].
		int index1 = startupMethod.indexOf("::");
		classAndMethodAndParams.add(startupMethod.substring(0, index1));
        

		// The search for "(" starts after the "::" so a parenthesis in the class part is not
		// taken.
		int index2 = startupMethod.indexOf("(", index1+1);
		classAndMethodAndParams.add(startupMethod.substring(index1+2, index2));
        

		int index3 = startupMethod.indexOf(",",index2+1);
		int index4 = startupMethod.indexOf(")",index2+1);
		// Without commas a single parameter is added only when the parentheses are not empty.
		if(index3 == -1){
			if(index2+1 < index4){
				classAndMethodAndParams.add(startupMethod.substring(index2+1, index4));
			}

		}
		else{
			// Each comma closes one parameter; the text between the last comma and ")" is added
			// after the loop.
			int temp = index2;
			while(index3!= -1){
				classAndMethodAndParams.add(startupMethod.substring(temp+1, index3));
				temp = index3;
				index3 = startupMethod.indexOf(",",temp+1);
			}
			classAndMethodAndParams.add(startupMethod.substring(temp+1, index4));
		}

		return classAndMethodAndParams;
	}
	
    /**
     * Splits on commas with no trimming: "a,b,,c" gives "a", "b", "" and "c", and text without a
     * comma gives itself as the single entry.
     */
    private Vector<String> parseParameters(String parameters) {
    	
    	Vector<String> paramVector = new Vector<String>();
		
		int index = parameters.indexOf(",");
		if(index == -1){
			paramVector.add(parameters);
		}
		else{
			int temp = 0;
			while(index!= -1){
				paramVector.add(parameters.substring(temp, index));
				temp = index+1;
				index = parameters.indexOf(",", temp);
			}
			paramVector.add(parameters.substring(temp));
		}
		
		return paramVector;
	}



	/**
	 * Converts one JEUSMain database element. vendor, export-name, data-source-class-name and
	 * data-source-type are required and throw _6001 when missing. Optional string fields are
	 * copied when non-empty, except service-name, which is copied even when empty. The password is
	 * stored as "{algorithm}" plus the cipher text, or raw for plain, and properties with a
	 * non-empty name and value follow.
	 */
	private DatabaseType subFillDatebase(XMLTree databaseTree) throws JAXBException,
			XMLConverterException {
		DatabaseType database = objFactory.createDatabaseType();

		{
			// Only the five listed vendors are accepted; restrictChoice decides what happens to
			// others.
			String vendor = XMLUtil.getSubtreeValue(databaseTree, "vendor");
			String resultVendor;

			if (ValidString.notEmptyString(vendor)) {
				resultVendor = ValidString.restrictChoice("database/vendor", vendor ,
						"oracle", "sybase", "mssql", "db2", "others");

				if (resultVendor != null) {
					database.setVendor(VendorType.fromValue(resultVendor));
				}
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001,
						"database/vendor");
			}
		}
		{
			String exportName = XMLUtil.getSubtreeValue(databaseTree,
					"export-name");
			if (ValidString.notEmptyString(exportName)) {
				database.setExportName(exportName);
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001,
						"database/export-name");
			}
		}
		{
			String dataSourceClassName = XMLUtil.getSubtreeValue(databaseTree,
					"data-source-class-name");
			if (ValidString.notEmptyString(dataSourceClassName)) {
				database.setDataSourceClassName(dataSourceClassName);
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001,
						"database/data-source-class-name");
			}
		}
		{
			String dataSourceType = XMLUtil.getSubtreeValue(databaseTree,
					"data-source-type");
			if (ValidString.notEmptyString(dataSourceType)) {
				database.setDataSourceType(DataSourceTypeType.fromValue(dataSourceType));
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001,
						"database/data-source-type");
			}
		}


		{
			{
				String databaseName = XMLUtil.getSubtreeValue(databaseTree, "database-name");
				if (ValidString.notEmptyString(databaseName)) {
					database.setDatabaseName(databaseName);
				}
			}

			{
				String dataSourceName = XMLUtil.getSubtreeValue(databaseTree, "data-source-name");
				if (ValidString.notEmptyString(dataSourceName)) {
					database.setDataSourceName(dataSourceName);
				}
			}

			{
                String serviceName = XMLUtil.getSubtreeValue(databaseTree, "service-name");
                // Only null is rejected here, so an empty service-name is stored as an empty
                // string.
                if (serviceName != null) {
					database.setServiceName(serviceName);
                }
			}

			{
				String description = XMLUtil.getSubtreeValue(databaseTree, "description");
				if (ValidString.notEmptyString(description)) {
					database.setDescription(description);
				}
			}

			{
				String networkProtocol = XMLUtil.getSubtreeValue(databaseTree, "network-protocol");
				if (ValidString.notEmptyString(networkProtocol)) {
					database.setNetworkProtocol(networkProtocol);
				}
			}



			{

				// Encryption off or absent means plain; when on, cipher-algorithm defaults to
				// "base64" and is restricted to base64 or 3des.
				Boolean encryption = (Boolean) ValidString.getProperTypeFromString(databaseTree, "encryption", 2, false, "false");
				String resultAlgorithm;
				
				if (encryption == null) {
					resultAlgorithm = "plain";
				} else if (encryption) {

					String algorithm = XMLUtil.getSubtreeValueDefault(databaseTree,"cipher-algorithm", "base64");
					resultAlgorithm = ValidString.restrictChoice("cipher-algorithm", algorithm, "base64", "3des");
				} else {
					resultAlgorithm = "plain";
				}

				boolean isContinue = true;

				// An empty password adds no password at all; the encryption settings then have no
				// effect.
				String password = XMLUtil.getSubtreeValue(databaseTree, "password");
				if (ValidString.notEmptyString(password)) {
					String finalPassword = password;

					// 3DES passwords are re-encrypted with the old installation's security.key
					if (resultAlgorithm.equalsIgnoreCase("3des") || resultAlgorithm.equalsIgnoreCase("DESede")) {
						// The key file is looked up under the old installation, so the old home
						// must still be on disk for 3DES passwords.
						File securityKeyFile = new File(UpgradeUtil.getOldSecurityKeyDir(jeusOldHome) + FS
								+ "security.key");

						try {
							if (!securityKeyFile.exists()) {
								ReportManager.log(ReportLevel.WARNING, "failed to find the security.key [ "
										+ securityKeyFile.getAbsolutePath() + " ] ");

								isContinue = false;
							} else {
								// The algorithm name is changed before the conversion call, so the
								// stored prefix becomes "{DESede}".
								resultAlgorithm = "DESede";

								finalPassword = EncryptionTool
										.convertOldCipherTextToNewCipherText(
												securityKeyFile
														.getAbsolutePath(),
												resultAlgorithm, password);

								// A null conversion result falls back to the original text stored
								// as plain, with no prefix.
								if (finalPassword == null) {
									resultAlgorithm = "plain";
									finalPassword = password;
								}
							}

						} catch (jeus.security.base.SecurityException e) {
							ReportManager.log(ReportLevel.WARNING, "failed to convert the password of the database [ "
									+ database.getExportName() + " ] ", e);
							isContinue = false;
						}
					}

					// Examples: plain "abc" is stored as "abc", base64 "abc" as "{base64}abc", and
					// a converted 3DES value as "{DESede}" plus the new cipher text.
					if (isContinue) {
						if (resultAlgorithm.equals("plain")) {
							database.setPassword(finalPassword);
						} else {
							database.setPassword("{" + resultAlgorithm + "}" + finalPassword);
						}
					} else {
						// A missing key file or a failed conversion stores a placeholder and asks
						// for a manual change.
						database.setPassword("CHANGEIT!!!");
						ReportManager.log(ReportLevel.NOTICE,
								"failed to get the password of the database [ " + database.getExportName()
										+ " ] user. " + "MODIFY THE <password> ELEMENT of the database user MANUALLY, that is temporarily set as \"CHANGEDIT!\" .");
					}
				}
			}

			{
                // The default is null, so an absent port leaves the field unset instead of storing
                // a value.
                Long portNum = (Long) ValidString.getProperTypeFromString(databaseTree, "port-number", 3, false, null);
				if (portNum!= null) {
					database.setPortNumber(portNum);
				}
			}

			{
				String serverName = XMLUtil.getSubtreeValue(databaseTree, "server-name");
				if (ValidString.notEmptyString(serverName)) {
					database.setServerName(serverName);
				}
			}

			{
				String user = XMLUtil.getSubtreeValue(databaseTree, "user");
				if (ValidString.notEmptyString(user)) {
					database.setUser(user);
				}
			}

			{
				String driverType = XMLUtil.getSubtreeValue(databaseTree, "driver-type");
				if (ValidString.notEmptyString(driverType)) {
					database.setDriverType(driverType);
				}
			}

			{
				XMLTree connectionPoolTree = databaseTree.getFirstElement("connection-pool");
				if (connectionPoolTree != null) {
					DatabaseConnectionPoolType connectionPool = objFactory
							.createDatabaseConnectionPoolType();

					{
						XMLTree poolingTree = connectionPoolTree.getFirstElement("pooling");
						if (poolingTree != null) {
							// Pooling defaults are "2", "30", "1" and "3600000".
							connectionPool.setPooling(commonFillOldPooling(poolingTree, "2", "30", "1", "3600000"));
						}
					}

					{
						XMLTree waitFreeConnectionTree = connectionPoolTree.getFirstElement("wait-free-connection");
						if (waitFreeConnectionTree != null) {
							connectionPool.setWaitFreeConnection(commonFillwaitTreeConnection(waitFreeConnectionTree));
						}
					}

					database.setConnectionPool(connectionPool);
				}
			}

			{
				Enumeration properties = databaseTree.elements("property");
				while (properties.hasMoreElements()) {
					XMLTree propertyTree = (XMLTree) properties.nextElement();
					String name = XMLUtil.getSubtreeValue(propertyTree, "name");
					String value = XMLUtil.getSubtreeValue(propertyTree, "value");
					String type = XMLUtil.getSubtreeValue(propertyTree, "type");

					// The property type is copied as is and may be null when the type element is
					// missing.
					if (ValidString.notEmptyString(name) && ValidString.notEmptyString(value)) {
						TypePropertyType property = objFactory.createTypePropertyType();
						property.setName(name);
						property.setValue(value);
						property.setType(type);

						database.getProperty().add(property);
					}
				}
			}
		}

		return database;
	}

	/**
	 * Copies enable-wait, default "false", and wait-time, default "10000", each when the helper
	 * returns a value.
	 */
	private WaitFreeConnectionType commonFillwaitTreeConnection(
			XMLTree waitFreeConnectionTree) throws JAXBException,
			XMLConverterException {
		WaitFreeConnectionType waitFreeConnection = objFactory
				.createWaitFreeConnectionType();

        Boolean enableWait = (Boolean) ValidString
				.getProperTypeFromString(waitFreeConnectionTree,
						"enable-wait", 2, false, "false");
		if (enableWait != null) {
			waitFreeConnection.setEnableWait(enableWait);
		}

        Long waitTime = (Long) ValidString.getProperTypeFromString(
				waitFreeConnectionTree, "wait-time", 3, false, "10000");
		if (waitTime != null) {
			waitFreeConnection.setWaitTime(waitTime);
		}

		return waitFreeConnection;
	}

	/**
	 * A mail entry needs an export-name, and each mail-property needs a non-empty name and value;
	 * any gap throws and aborts the conversion.
	 */
	private MailEntryType subFillMailEntry(XMLTree mailTree) throws JAXBException,
			XMLConverterException {

		MailEntryType mailEntry = objFactory.createMailEntryType();

		{
			String exportName = XMLUtil.getSubtreeValue(mailTree, "export-name");
			if (ValidString.notEmptyString(exportName)) {
				mailEntry.setExportName(exportName);
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001,
						"mail-entry/export-name");
			}
		}

		{
			Enumeration mailProperties = mailTree.elements("mail-property");
			while (mailProperties.hasMoreElements()) {
				XMLTree propertyTree = (XMLTree) mailProperties.nextElement();
				MailPropertyType mailProperty = objFactory.createMailPropertyType();

				String propertyName = XMLUtil.getSubtreeValue(propertyTree, "name");
				if (ValidString.notEmptyString(propertyName)) {
					mailProperty.setName(propertyName);
				} else {
					throw new XMLConverterException(JeusMessage_Converter._6001, "mail-property/name");
				}

				{
					String propertyValue = XMLUtil.getSubtreeValue(propertyTree, "value");
					if (ValidString.notEmptyString(propertyValue)) {
						mailProperty.setValue(propertyValue);
					} else {
						throw new XMLConverterException(JeusMessage_Converter._6001, "mail-property/value");
					}
				}

				mailEntry.getMailProperty().add(mailProperty);
			}
		}

		return mailEntry;
	}

	/**
	 * Builds one JMS source from an IBMMQ element, with the factory class left as "undefined" and
	 * a NOTICE asking for a manual value. Each of the eight sub-elements that exists sets the
	 * resource type and then fills the source. With several present, the last one's type and
	 * export name win, while properties from all of them accumulate.
	 */
	private JmsSourceType subFillIBMMQ(XMLTree ibmmqTree) throws JAXBException, XMLConverterException {

		JmsSourceType jmsSource = objFactory.createJmsSourceType();

		jmsSource.setVendor(JmsVendorType.IBMMQ);

		// The factory class is not derived from the source file.
		jmsSource.setFactoryClassName("undefined");
		ReportManager.log(ReportLevel.NOTICE,
				"YOU SHOULD SET ibm mq factory class name MANUALLY");

		XMLTree QCFTree = ibmmqTree.getFirstElement("IBM-QCF");
		XMLTree TCFTree = ibmmqTree.getFirstElement("IBM-TCF");
		XMLTree QTree = ibmmqTree.getFirstElement("IBM-Q");
		XMLTree TTree = ibmmqTree.getFirstElement("IBM-T");
		XMLTree XAQCFTree = ibmmqTree.getFirstElement("IBM-XAQCF");
		XMLTree XATCFTree = ibmmqTree.getFirstElement("IBM-XATCF");
		XMLTree LOCALXAQCFTree = ibmmqTree.getFirstElement("IBM-LOCALXAQCF");
		XMLTree LOCALXATCFTree = ibmmqTree.getFirstElement("IBM-LOCALXATCF");

		// The resource type must be set before hypoSubFillIBM, whose qmanager, queue and topic
		// checks read it.
		if (QCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.QCF);
			hypoSubFillIBM(QCFTree, jmsSource);
		}

		if (TCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.TCF);
			hypoSubFillIBM(TCFTree, jmsSource);
		}

		if (QTree != null) {
			jmsSource.setResourceType(TypeResourceType.Q);
			hypoSubFillIBM(QTree, jmsSource);
		}

		if (TTree != null) {
			jmsSource.setResourceType(TypeResourceType.T);
			hypoSubFillIBM(TTree, jmsSource);
		}

		if (XAQCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.XAQCF);
			hypoSubFillIBM(XAQCFTree, jmsSource);
		}

		if (XATCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.XATCF);
			hypoSubFillIBM(XATCFTree, jmsSource);
		}

		if (LOCALXAQCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.LOCALXAQCF);
			hypoSubFillIBM(LOCALXAQCFTree, jmsSource);
		}

		if (LOCALXATCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.LOCALXATCF);
			hypoSubFillIBM(LOCALXATCFTree, jmsSource);
		}

		return jmsSource;
	}

	private JmsSourceType subFillSONICMQ(XMLTree sonicTree) throws JAXBException, XMLConverterException {

		JmsSourceType jmsSource = objFactory.createJmsSourceType();

		jmsSource.setVendor(JmsVendorType.SONICMQ);

		jmsSource.setFactoryClassName("undefined");
		ReportManager.log(ReportLevel.NOTICE, "YOU SHOULD SET sonic mq factory class name MANUALLY");

		XMLTree QCFTree = sonicTree.getFirstElement("SONIC-QCF");
		XMLTree TCFTree = sonicTree.getFirstElement("SONIC-TCF");
		XMLTree QTree = sonicTree.getFirstElement("SONIC-Q");
		XMLTree TTree = sonicTree.getFirstElement("SONIC-T");
		XMLTree XAQCFTree = sonicTree.getFirstElement("SONIC-XAQCF");
		XMLTree XATCFTree = sonicTree.getFirstElement("SONIC-XATCF");
		XMLTree LOCALXAQCFTree = sonicTree.getFirstElement("SONIC-LOCALXAQCF");
		XMLTree LOCALXATCFTree = sonicTree.getFirstElement("SONIC-LOCALXATCF");

		if (QCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.QCF);
			hypoSubFillSONIC(QCFTree, jmsSource);
		}

		if (TCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.TCF);
			hypoSubFillSONIC(TCFTree, jmsSource);
		}

		if (QTree != null) {
			jmsSource.setResourceType(TypeResourceType.Q);
			hypoSubFillSONIC(QTree, jmsSource);
		}

		if (TTree != null) {
			jmsSource.setResourceType(TypeResourceType.T);
			hypoSubFillSONIC(TTree, jmsSource);
		}

		if (XAQCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.XAQCF);
			hypoSubFillSONIC(XAQCFTree, jmsSource);
		}

		if (XATCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.XATCF);
			hypoSubFillSONIC(XATCFTree, jmsSource);
		}

		if (LOCALXAQCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.LOCALXAQCF);
			hypoSubFillSONIC(LOCALXAQCFTree, jmsSource);
		}

		if (LOCALXATCFTree != null) {
			jmsSource.setResourceType(TypeResourceType.LOCALXATCF);
			hypoSubFillSONIC(LOCALXATCFTree, jmsSource);
		}

		return jmsSource;
	}

	/**
	 * Fills one IBMMQ sub-element into the source. export-name is required; qmanager is required
	 * unless the type is T, queue is required for Q and topic for T. All other values become typed
	 * properties whose names come from convertName.
	 */
	private void hypoSubFillIBM(XMLTree xmlTree, JmsSourceType jmsSource) throws XMLConverterException, JAXBException {
		{
			String exportName = XMLUtil.getSubtreeValue(xmlTree, "export-name");
			if (ValidString.notEmptyString(exportName)) {
				jmsSource.setExportName(exportName);
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001, "IBMMQ/export-name");
			}
		}

		{
			// The resource type was set by the caller just before this call, so the check refers
			// to the current sub-element's kind.
			String qManager = XMLUtil.getSubtreeValue(xmlTree, "qmanager");
			if (ValidString.notEmptyString(qManager)) {
				jmsSource.setQueueManager(qManager);
			} else if (!jmsSource.getResourceType().equals(TypeResourceType.T)) {
				throw new XMLConverterException(JeusMessage_Converter._6001, "IBMMQ/qmanager");
			}
		}

		setStringProperty(xmlTree, "description", jmsSource);
		setIntergerProperty(xmlTree, "transport", jmsSource);
		setStringProperty(xmlTree, "client-id", jmsSource);

		setIntergerProperty(xmlTree, "port", jmsSource);
		setStringProperty(xmlTree, "host-name", jmsSource);
		setStringProperty(xmlTree, "channel", jmsSource);
		setIntergerProperty(xmlTree, "ccs-id", jmsSource);
		setStringProperty(xmlTree, "rec-exit", jmsSource);
		setStringProperty(xmlTree, "rec-exit-init", jmsSource);
		setStringProperty(xmlTree, "sec-exit", jmsSource);
		setStringProperty(xmlTree, "sec-exit-init", jmsSource);
		setStringProperty(xmlTree, "send-exit", jmsSource);
		setStringProperty(xmlTree, "send-exit-init", jmsSource);
		setStringProperty(xmlTree, "temp-model", jmsSource);
		setIntergerProperty(xmlTree, "msg-retention", jmsSource);


		setStringProperty(xmlTree, "broker-pubq", jmsSource);
		setStringProperty(xmlTree, "broker-subq", jmsSource);
		setStringProperty(xmlTree, "broker-ccsubq", jmsSource);
		setStringProperty(xmlTree, "broker-qmgr", jmsSource);
		setStringProperty(xmlTree, "broker-conq", jmsSource);

		{
			// Outside Q the queue is optional and simply skipped when empty.
			String queue = XMLUtil.getSubtreeValue(xmlTree, "queue");
			if (ValidString.notEmptyString(queue)) {
				jmsSource.setQueue(queue);
			} else if (jmsSource.getResourceType().equals(TypeResourceType.Q)) {
				throw new XMLConverterException(JeusMessage_Converter._6001, "IBMMQ/queue");
			}
		}

		setLongProperty(xmlTree, "expiry", jmsSource);
		setIntergerProperty(xmlTree, "priority", jmsSource);
		setIntergerProperty(xmlTree, "persistence", jmsSource);
		setIntergerProperty(xmlTree, "targ-client", jmsSource);
		setIntergerProperty(xmlTree, "encoding", jmsSource);

		{
			// Outside T the topic is optional.
			String topic = XMLUtil.getSubtreeValue(xmlTree, "topic");
			if (ValidString.notEmptyString(topic)) {
				jmsSource.setTopic(topic);
			} else if (jmsSource.getResourceType().equals(TypeResourceType.T)) {
				throw new XMLConverterException(JeusMessage_Converter._6001, "IBMMQ/topic");
			}
		}


		setStringProperty(xmlTree, "broker-dursubq", jmsSource);
		setStringProperty(xmlTree, "broker-ccdsubq", jmsSource);
	}

	/**
	 * Adds a String property only for a non-empty value; the element name is mapped with
	 * convertName.
	 */
	private void setStringProperty(XMLTree xmlTree, String name,
			JmsSourceType jmsSource) throws JAXBException {
		String value = XMLUtil.getSubtreeValue(xmlTree, name);
		if (ValidString.notEmptyString(value)) {
			TypePropertyType property = objFactory.createTypePropertyType();
			property.setName(convertName(name));
			property.setType("java.lang.String");
			property.setValue(value);
			jmsSource.getProperty().add(property);
		}
	}

	/**
	 * Stores a Long property after mapping keywords through getLongValue; a non-numeric value
	 * throws NumberFormatException, which is not converted here.
	 */
	private void setLongProperty(XMLTree xmlTree, String name, JmsSourceType jmsSource) throws JAXBException{
		String value = XMLUtil.getSubtreeValue(xmlTree, name);
		if (ValidString.notEmptyString(value)) {
			TypePropertyType property = objFactory.createTypePropertyType();
			property.setName(convertName(name));
			property.setType("java.lang.Long");
			// Example: "UNLIM" is stored as "0" and "5000" as "5000".
			property.setValue(getLongValue(value));
			jmsSource.getProperty().add(property);
		}
	}
	
	/**
	 * Stores an Integer property. "encoding" goes through getEncoding and every other name through
	 * getIntValue, whose NumberFormatException becomes an XMLConverterException _6002 naming the
	 * element and "integer".
	 */
	private void setIntergerProperty(XMLTree xmlTree, String name,
			JmsSourceType jmsSource) throws JAXBException, XMLConverterException {
		String value = XMLUtil.getSubtreeValue(xmlTree, name);
		if (ValidString.notEmptyString(value)) {
			TypePropertyType property = objFactory.createTypePropertyType();
			property.setName(convertName(name));
			property.setType("java.lang.Integer");

			// The encoding value is not checked for numbers, so no _6002 is raised for it.
			if (name.equals("encoding")){
				property.setValue(getEncoding(value));				
			} else {
				try {
					property.setValue(getIntValue(value));
				} catch (NumberFormatException e) {
					throw new XMLConverterException(JeusMessage_Converter._6002,
							new String[] { name, "integer" });
				}
			}
			
			jmsSource.getProperty().add(property);
		}
	}

	/**
	 * Stores a Boolean property: "true" in any case becomes "true", and any other non-empty text
	 * becomes "false".
	 */
	private void setBooleanProperty(XMLTree xmlTree, String name, JmsSourceType jmsSource)
			throws JAXBException {
		String value = XMLUtil.getSubtreeValue(xmlTree, name);
		if (ValidString.notEmptyString(value)) {
			TypePropertyType property = objFactory.createTypePropertyType();
			property.setName(convertName(name));
			property.setType("java.lang.Boolean");
			property.setValue(String.valueOf(Boolean.parseBoolean(value)));
			jmsSource.getProperty().add(property);
		}
	}

	// maps JEUS 4 element names to JMS property names; others become CamelCase
	private String convertName(String propertyName) {


		// Names in this table get fixed property names; the general CamelCase rule below does not
		// apply to them.
		if (propertyName.equals("connect-url")) {
			return "ConnectionURLs";
		} else if (propertyName.equals("selector-broker")) {
			return "SelectorAtBroker";
		} else if (propertyName.equals("qmanager")) {
			return "QueueManager";
		} else if (propertyName.equals("transport")) {
			return "TransportType";
		} else if (propertyName.equals("ccs-id")) {
			return "CCSID";
		} else if (propertyName.equals("rec-exit")) {
			return "RecieveExit";
		} else if (propertyName.equals("rec-exit-init")) {
			return "RecieveExitInit";
		} else if (propertyName.equals("sec-exit")) {
			return "SecurityExit";
		} else if (propertyName.equals("sec-exit-init")) {
			return "SecurityExitInit";
		} else if (propertyName.equals("temp-model")) {
			return "TemporaryModel";
		} else if (propertyName.equals("msg-retention")) {
			return "MessageRetention";
		} else if (propertyName.equals("broker-pubq")) {
			return "BrokerPubQueue";
		} else if (propertyName.equals("broker-subq")) {
			return "BrokerSubQueue";
		} else if (propertyName.equals("broker-ccsubq")) {
			return "BrokerCCPubQueue";
		} else if (propertyName.equals("broker-qmgr")) {
			return "BrokerQueueManager";
		} else if (propertyName.equals("broker-conq")) {
			return "BrokerControlQueue";
		} else if (propertyName.equals("targ-client")) {
			return "TargetClient";
		} else if (propertyName.equals("broker-dursubq")) {
			return "BrokerDurSubQueue";
		} else if (propertyName.equals("broker-ccdsubq")) {
			return "BrokerCCDSubQueue";
		}

		// Capitalises the first letter and removes each hyphen while upper-casing the following
		// letter: "client-id" gives "ClientId" and "broker-url" gives "BrokerUrl". The name must
		// not end with '-', since the letter after the hyphen is read.
		String result = propertyName.substring(0, 1).toUpperCase()
				+ propertyName.substring(1);

		// The loop searches from the start each time; this terminates because every pass removes
		// one hyphen.
		int index = result.indexOf('-');
		while (index > -1) {
			result = result.substring(0, index)
					+ result.substring(index + 1, index + 2).toUpperCase()
					+ result.substring(index + 2);
			index = result.indexOf('-');
		}
		return result;
	}

	/**
	 * Maps keywords ignoring case before parsing: "APP" -> "-2", "QDEF" -> "-1", "BIND", "JMS" or
	 * "No" -> "0", "CLIENT", "NON", "MQ" or "Yes" -> "1", "PERS" -> "2". Anything else must parse
	 * as an int, so "42" gives "42" and "abc" throws NumberFormatException.
	 */
	public static String getIntValue(String text) throws NumberFormatException {
		int value;
		if (text.equalsIgnoreCase("APP")) {
			value = -2;
		} else if (text.equalsIgnoreCase("QDEF")) {
			value = -1;
		} else if (text.equalsIgnoreCase("BIND")
				|| text.equalsIgnoreCase("JMS")
				|| text.equalsIgnoreCase("No")) {
			value = 0;
		} else if (text.equalsIgnoreCase("CLIENT")
				|| text.equalsIgnoreCase("NON")
				|| text.equalsIgnoreCase("MQ")
				|| text.equalsIgnoreCase("Yes")) {
			value = 1;
		} else if (text.equalsIgnoreCase("PERS")) {
			value = 2;
		} else {
			value = Integer.parseInt(text);
		}
		return String.valueOf(value);
	}

	/**
	 * Builds a bit sum from the first three characters: 1 or 2 from the first, 16 or 32 from the
	 * second, and 256, 512 or 768 from the third. Example: "RNR" gives 2 + 16 + 512 = 530.
	 */
	public static String getEncoding(String text) {
		int encoding = 0;

		// "NATIVE", in any case, returns "273" directly, before the character tests.
		if (text.equalsIgnoreCase("NATIVE")) {
			return String.valueOf(273);
		}

		// Only 'N' is tested for the first two characters, and 'N' and 'R' for the third; any
		// other character takes the else value. Text shorter than three characters throws
		// StringIndexOutOfBoundsException.
		if (text.charAt(0) == 'N') {
			encoding |= 1;
		} else {
			encoding |= 2;
		}
		if (text.charAt(1) == 'N') {
			encoding |= 16;
		} else {
			encoding |= 32;
		}
		if (text.charAt(2) == 'N') {
			encoding |= 256;
		} else if (text.charAt(2) == 'R') {
			encoding |= 512;
		} else {
			encoding |= 768;
		}

		return String.valueOf(encoding);
	}

	/**
	 * "APP" gives "-2" and "UNLIM" gives "0", ignoring case; other text must parse as a long.
	 */
	public static String getLongValue(String text) {
		long value;
		if (text.equalsIgnoreCase("APP")) {
			value = -2;
		} else if (text.equalsIgnoreCase("UNLIM")) {
			value = 0;
		} else {
			value = Long.parseLong(text);
		}
		return String.valueOf(value);
	}

	/**
	 * Fills one SONICMQ sub-element. export-name is required, queue is required for Q and topic
	 * for T. A broker URL property is composed only when host, port and protocol all exist, and
	 * the other values become typed properties.
	 */
	private void hypoSubFillSONIC(XMLTree xmlTree, JmsSourceType jmsSource)
			throws XMLConverterException, JAXBException {
		{
			String exportName = XMLUtil.getSubtreeValue(xmlTree, "export-name");
			if (ValidString.notEmptyString(exportName)) {
				jmsSource.setExportName(exportName);
			} else {
				throw new XMLConverterException(JeusMessage_Converter._6001, "SONICMQ/export-name");
			}
		}

		{
			String queue = XMLUtil.getSubtreeValue(xmlTree, "queue");
			if (ValidString.notEmptyString(queue)) {
				jmsSource.setQueue(queue);
			} else if (jmsSource.getResourceType().equals(TypeResourceType.Q)) {
				throw new XMLConverterException(JeusMessage_Converter._6001, "SONICMQ/queue");
			}
		}

		{
			String topic = XMLUtil.getSubtreeValue(xmlTree, "topic");
			if (ValidString.notEmptyString(topic)) {
				jmsSource.setTopic(topic);
			} else if (jmsSource.getResourceType().equals(TypeResourceType.T)) {
				throw new XMLConverterException(JeusMessage_Converter._6001, "SONICMQ/topic");
			}
		}

		setIntergerProperty(xmlTree, "prefetch-count", jmsSource);
		setIntergerProperty(xmlTree, "prefetch-threshold", jmsSource);

		// The port default is null, so a missing port skips the broker URL entirely.
		String brokerHostName = XMLUtil.getSubtreeValue(xmlTree, "broker-host-name");
		Long brokerPort = (Long) ValidString.getProperTypeFromString(xmlTree,"broker-port", 3, false, null);
		String brokerProtocol = XMLUtil.getSubtreeValue(xmlTree, "broker-protocol");

		if (ValidString.notEmptyString(brokerHostName) && brokerPort!= null && ValidString.notEmptyString(brokerProtocol)) {
			TypePropertyType property = objFactory.createTypePropertyType();
			property.setName(convertName("broker-url"));
			property.setType("java.lang.String");
			property.setValue(brokerProtocol + "://" + brokerHostName + ":" + brokerPort);
			jmsSource.getProperty().add(property);
		}

		setStringProperty(xmlTree, "client-id", jmsSource);
		setStringProperty(xmlTree, "client-id", jmsSource);
		setStringProperty(xmlTree, "connect-url", jmsSource);
		setStringProperty(xmlTree, "default-password", jmsSource);
		setStringProperty(xmlTree, "default-user", jmsSource);
		setBooleanProperty(xmlTree, "load-balance", jmsSource);

		setIntergerProperty(xmlTree, "monitor-interval", jmsSource);
		setBooleanProperty(xmlTree, "persistent-delivery", jmsSource);
		setBooleanProperty(xmlTree, "sequential", jmsSource);
		setBooleanProperty(xmlTree, "selector-broker", jmsSource);
	}

	/**
	 * Copies the JMX settings: html-adaptor-port with default "-1", and an SNMP adaptor only when
	 * its port is at least 1. The adaptor's version defaults to "3", packet size to "4096" and
	 * security to "false". Every mlet-url element's text is appended in order.
	 */
	private JmxManagerType commonFillJmxManager(XMLTree jmxTree)
			throws JAXBException, XMLConverterException {

		JmxManagerType jmxManager = objFactory.createJmxManagerType();
        Integer htmlAdaptorPort = (Integer) ValidString
				.getProperTypeFromString(jmxTree, "html-adaptor-port",
						0, false, "-1");
		if (htmlAdaptorPort != null) {
			jmxManager.setHtmlAdaptorPort(htmlAdaptorPort);
		}

		{
			XMLTree snmpAdatorTree = jmxTree.getFirstElement("snmp-adaptor");

			if (snmpAdatorTree != null) {
				Integer snmpAdaptorPort = (Integer) ValidString.getProperTypeFromString(snmpAdatorTree, "snmp-adaptor-port", 0, false,"-1");
				// The default "-1", or any value below 1, leaves the SNMP adaptor out, even when
				// the element exists.
				if (snmpAdaptorPort != null && snmpAdaptorPort >= 1) {
					SnmpAdaptorType snmpAdaptor = objFactory.createSnmpAdaptorType();
					snmpAdaptor.setSnmpAdaptorPort(snmpAdaptorPort);

					Integer snmpVersion = (Integer) ValidString.getProperTypeFromString(snmpAdatorTree, "snmp-version", 0, false, "3");

					if (snmpVersion != null) {
						snmpAdaptor.setSnmpVersion(snmpVersion);
					}

					Integer snmpMaxPacketSize = (Integer) ValidString.getProperTypeFromString(snmpAdatorTree, "snmp-max-packet-size", 
							0, false, "4096");
					if (snmpMaxPacketSize != null) {
						snmpAdaptor.setSnmpMaxPacketSize(snmpMaxPacketSize);
					}

					Boolean snmpSecurity = (Boolean) ValidString
							.getProperTypeFromString(snmpAdatorTree,
									"snmp-security", 2,
									false, "false");
					if (snmpSecurity != null) {
						snmpAdaptor.setSnmpSecurity(snmpSecurity);
					}

					jmxManager.setSnmpAdaptor(snmpAdaptor);
				}
			}
		}

		{
			// Each mlet-url is copied as raw text with no validation.
			Enumeration mletURLs = jmxTree.elements("mlet-url");
			while (mletURLs.hasMoreElements()) {
				XMLTree mletTree = (XMLTree) mletURLs.nextElement();
				jmxManager.getMletUrl().add(mletTree.getValue());
			}
		}

		return jmxManager;
	}

	/**
	 * Builds a deployment target from deploy-target children. Each one becomes a target naming its
	 * engine container, or its node when no container is given, plus an optional context group.
	 * Without any, "ear" gets all targets only when no ejb-module or war-module has its own
	 * target, and otherwise an empty target object; other types get null.
	 */
	private DeploymentTargetType commonFillDeployTarget(String type, XMLTree xmlTree) throws JAXBException {
		Enumeration deployTargets = xmlTree.elements("deploy-target");
		DeploymentTargetType deploymentTarget = objFactory.createDeploymentTargetType();

		// The outer check separates "has explicit targets" from the fallback; the inner loop
		// consumes them.
		if (deployTargets.hasMoreElements()) {
			while (deployTargets.hasMoreElements()) {
				XMLTree deployTargetTree = (XMLTree) deployTargets.nextElement();
				AppTargetType target = objFactory.createAppTargetType();

				// engine-container takes precedence, so node-name is read only when the container
				// is empty.
				String engineContainerName = XMLUtil.getSubtreeValue(deployTargetTree, "engine-container");
				if (ValidString.notEmptyString(engineContainerName)) {
					target.setEngineContainerName(engineContainerName);
				} else {
					String nodeName = XMLUtil.getSubtreeValue(deployTargetTree, "node-name");
					if (ValidString.notEmptyString(nodeName)) {
						target.setNodeName(nodeName);
					}
				}

				String contextGroupName = XMLUtil.getSubtreeValue(deployTargetTree, "context-group-name");
				if (ValidString.notEmptyString(contextGroupName)) {
					WebContextGroupType webContextGroupType = objFactory.createWebContextGroupType();
					webContextGroupType.setName(contextGroupName);
					target.setWebContextGroup(webContextGroupType);
				}

				deploymentTarget.getAllTargetsOrTarget().add(target);
			}

		} else {
			// an EAR without any module target is deployed to all targets
			if (type.equals("ear")) {
				boolean ExistejbModuleTarget = false;
				Enumeration ejbModules = xmlTree.elements("ejb-module");
				while (ejbModules.hasMoreElements()) {
					XMLTree ejbModuleTree = (XMLTree) ejbModules.nextElement();
					Enumeration ejbDeployTargets = ejbModuleTree
							.elements("deploy-target");
					if (ejbDeployTargets.hasMoreElements()) {
						ExistejbModuleTarget = true;
					}
				}

				boolean ExistwebModuleTarget = false;
				Enumeration webModules = xmlTree.elements("war-module");
				while (webModules.hasMoreElements()) {
					XMLTree webModuleTree = (XMLTree) webModules.nextElement();
					Enumeration webDeployTargets = webModuleTree
							.elements("deploy-target");
					if (webDeployTargets.hasMoreElements()) {
						ExistwebModuleTarget = true;
					}
				}

				// Any module-level target suppresses the all-targets entry, so the EAR object is
				// returned empty in that case.
				if (!ExistejbModuleTarget && !ExistwebModuleTarget) {
					AllTargetsType allTargets = objFactory
							.createAllTargetsType();
					deploymentTarget.getAllTargetsOrTarget().add(allTargets);
				}

			} else {
				// Non-EAR types without targets return null so callers leave the component's
				// target unset.
				return null;
			}
		}

		return deploymentTarget;
	}

	/**
	 * Builds the security manager only from defaults: one domain named SYSTEM_DOMAIN, after the
	 * domain's own defaults are filled.
	 */
	private SecurityManagerType superFillSecurity() throws JAXBException {
		SecurityManagerType securityManager = objFactory.createSecurityManagerType();
		securityManager.fillDefault();

		SecurityDomainsType domains = objFactory.createSecurityDomainsType();
		SecurityDomainType domain = objFactory.createSecurityDomainType();

		domain.fillDefault();
		domain.setName("SYSTEM_DOMAIN");
		domains.getSecurityDomain().add(domain);

		domains.fillDefault();
		securityManager.setSecurityDomains(domains);
		return securityManager;
	}


	/**
	 * Identifies this converter with the constant 1, the same value passed to WIOParameters for
	 * the system and public IDs.
	 */
	public int getType() {
		return 1;
	}

	public String getIdentifyedName() {
		return "JEUSMain.xml";
	}

	/**
	 * The system and public IDs are looked up with the same constant that getType returns.
	 */
	public String getSystemID() {
		return WIOParameters.getSystemID(1);
	}

	public String getPublicID() {
		return WIOParameters.getPublicID(1);
	}
	
	/**
	 * Writes a fixed web.xml with a display name and welcome files index.jsp, then index.html. The
	 * file is overwritten if it exists. IO errors are printed and swallowed, so the caller
	 * continues even when no file was written.
	 */
	public void genWebXml(String targetWebXmlPath) {

		String[] lines = {
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
		"<!DOCTYPE web-app PUBLIC '-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN' 'file:///C:\\Jeus42/config/dtds/web-app_2_3.dtd'>",
        "<web-app>",
		"<display-name> Examples </display-name>",
		"<welcome-file-list>",
		"<welcome-file>index.jsp</welcome-file>",
		"<welcome-file>index.html</welcome-file>",
		"</welcome-file-list>",
		"</web-app>" };
		
		try{
		// Parent directories are created first, because the default context's WEB-INF does not
		// exist after copying.
		new File(targetWebXmlPath).getParentFile().mkdirs();
		BufferedWriter out = new BufferedWriter(new FileWriter(targetWebXmlPath));
	
		for(int i=0; i< lines.length; i++)
		{
			out.write(lines[i]);
			out.newLine();
		}
		
		out.close();
		
		}catch(IOException e)
		{
			// Failures are not rethrown, so fillWEBMainModuleList still registers the application
			// when web.xml could not be written.
			e.printStackTrace();
		}
	}
}
