/*
 * Merges a WebLogic domain, already parsed into ProcessConversion.wlDomainInfo, into the
 * JEUSMain.xml of the current node and writes the result back. constructJaxbObject drives the
 * sequence: getJeusMainInfo loads the JAXB tree into jeusMainJaxb, then createEngineContainer,
 * createJDBCInfo and createApplication each edit that shared tree in place, and the tree is
 * finally marshalled to JEUS_MAIN_PATH. Loading must come first, because the three builders read
 * jeusMainJaxb and the save reuses the path computed while loading. Startup and shutdown classes
 * become lifecycle invocations, transaction data sources become database entries, and applications
 * are converted into the JEUS application home before being registered.
 */
package jeus.tool.converter.weblogic.desctojaxb;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.bind.JAXBException;

import jeus.deploy.JeusDeploymentManager;
import jeus.descriptor.bind.JeusMainDescriptorJB;
import jeus.tool.common.WIOParameters;
import jeus.tool.converter.weblogic.descriptor.WLApplication;
import jeus.tool.converter.weblogic.descriptor.WLDBConnPoolDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLDataSourceDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLDomainConfigDescriptor;
import jeus.tool.converter.weblogic.process.ProcessConversion;
import jeus.util.JeusException;
import jeus.util.JeusProperties;
import jeus.util.file.FileUtils;
import jeus.util.logging.JeusLogger;
import jeus.xml.binding.jeusDD.AppTargetType;
import jeus.xml.binding.jeusDD.ApplicationType;
import jeus.xml.binding.jeusDD.DataSourceType;
import jeus.xml.binding.jeusDD.DataSourceTypeType;
import jeus.xml.binding.jeusDD.DatabaseConnectionPoolType;
import jeus.xml.binding.jeusDD.DatabaseType;
import jeus.xml.binding.jeusDD.DeploymentTargetType;
import jeus.xml.binding.jeusDD.DeploymentTypeType;
import jeus.xml.binding.jeusDD.EngineCommandType;
import jeus.xml.binding.jeusDD.EngineContainerType;
import jeus.xml.binding.jeusDD.EngineTypeType;
import jeus.xml.binding.jeusDD.InvocationType;
import jeus.xml.binding.jeusDD.InvocationTypeType;
import jeus.xml.binding.jeusDD.JeusNodeType;
import jeus.xml.binding.jeusDD.JeusSystemType;
import jeus.xml.binding.jeusDD.LifecycleInvocationType;
import jeus.xml.binding.jeusDD.MethodParamType;
import jeus.xml.binding.jeusDD.MethodParamsType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.OldPoolingType;
import jeus.xml.binding.jeusDD.ResourceType;
import jeus.xml.binding.jeusDD.TypePropertyType;
import jeus.xml.binding.jeusDD.VendorType;

public class JeusMainJaxbConverter {
    /** File Separator */
    private String FS = System.getProperty("file.separator");

    /** The property name for database driver */
    private final String PR_DRIVER_CLASS_NAME = "DriverClassName";

    /** The property name for the database URL */
    private final String PR_URL = "URL";

    /**
     * Root of the JEUSMain.xml tree; it is null until getJeusMainInfo runs, and after that every
     * builder method edits this one object.
     */
    private JeusSystemType jeusMainJaxb = null;

    /**
     * Set by getJeusMainInfo and used as the save target, so it stays null until
     * constructJaxbObject has started.
     */
    public String JEUS_MAIN_PATH = null;

    /**
     * Copied from static fields when the converter is constructed, so later changes to
     * ProcessConversion.JEUS_HOME or WIOParameters.HOST_NAME are not seen by an existing instance.
     */
    private String JEUS_HOME = ProcessConversion.JEUS_HOME;
    private String NODE_NAME = WIOParameters.HOST_NAME;

    /**
     * Once true, getJeusMainInfo returns at once, so a second constructJaxbObject call keeps
     * working on the tree already loaded and edited.
     */
    private boolean is_jeus_main_info = false;
    private ObjectFactory jeusMainFactory = new ObjectFactory();

    /**
     * The same construction-time snapshot applies; constructJaxbObject dereferences it at once, so
     * the domain info must be present before the converter is created.
     */
    private WLDomainConfigDescriptor wlDomainDesc = ProcessConversion.wlDomainInfo;
    // ---------------------------------------------------------------
    // PUBLIC ACTOR
    // ---------------------------------------------------------------
    public void constructJaxbObject() throws Exception {
        String domainName = wlDomainDesc.getDomainName();
        // Runs before the domain-name check, so a missing JEUSMain.xml is reported ahead of a
        // missing domain name.
        getJeusMainInfo();
        if (domainName == null) throw new JeusException("Domain Name can't be null");

        createEngineContainer(domainName);
        System.out.println("(step0-4) JEUSMain.xml modification successful : registration of Engines");
        createJDBCInfo();
        System.out.println("(step5 )database addition finish..");
        createApplication();
        System.out.println("(step6) Application Deployment finish..");
        System.out.println("(step7) saving JEUS Main to = " + JEUS_MAIN_PATH);
        // The tree is wrapped as the root jeus-system element and written over the file whose
        // existence was checked during loading.
        ProcessConversion.marshalDescriptor(jeusMainFactory.createJeusSystem(jeusMainJaxb), "jeus.xml.binding.jeusDD", new File(JEUS_MAIN_PATH));

    }

    // ---------------------------------------------------------------
    // INNER METHOD
    // ---------------------------------------------------------------

    private void getJeusMainInfo() throws Exception {
        if (is_jeus_main_info) return;

        // With JEUS_HOME /opt/jeus, node host1 and separator /, this gives
        // /opt/jeus/config/host1/JEUSMain.xml.
        JEUS_MAIN_PATH = JEUS_HOME + FS + "config" + FS + NODE_NAME + FS + "JEUSMain.xml";
        File jeusMainFile = new File(JEUS_MAIN_PATH);
        if (!jeusMainFile.exists()) { throw new JeusException("JEUSMain.xml not exists"); }
        // The existence check uses JEUS_MAIN_PATH, but the tree itself comes from
        // JeusMainDescriptorJB, which is given no path here.
        jeusMainJaxb = JeusMainDescriptorJB.getJeusMainDescriptorJAXB(); // get JEUSMain.xml as JAXB object
        is_jeus_main_info = true;
    }

    private void createEngineContainer(String domainName) throws Exception {
        // ========================================================
        // add EngineContainer informations
        // ========================================================
        if (jeusMainJaxb == null) throw new JeusException("JEUSMain.xml is not reachable..");

        if (jeusMainJaxb.getNode() == null) throw new JeusException("NODE CONFIG is not reachable in JEUSMain.xml");

        for (int i = 0; i < jeusMainJaxb.getNode().size(); i++) {
            JeusNodeType node = jeusMainJaxb.getNode().get(i);
            // Only the node whose name equals this host's NODE_NAME is edited; other nodes are
            // left as they are.
            if (node.getName().equals(NODE_NAME)) {
                // find and delete old engine container config.
                List engineContainerList = node.getEngineContainer();
                for (int k = 0; k < engineContainerList.size(); k++) {
                    EngineContainerType engineContainer = (EngineContainerType) engineContainerList.get(k);
                    // Dropping a container that already has the domain name lets a repeated run
                    // replace it instead of adding a duplicate.
                    if (domainName.equals(engineContainer.getName())) engineContainerList.remove(engineContainer);
                }
                // EngineContainer
                EngineContainerType engineContainer = jeusMainFactory.createEngineContainerType();
                // The container and all three engine commands share the domain name, e.g. domain
                // mydomain gives a container mydomain holding EJB, SERVLET and JMS engines each
                // named mydomain.
                engineContainer.setName(domainName);
                // engines : EJB + WEB + JMS
                EngineCommandType ejbEngineCommand = jeusMainFactory.createEngineCommandType();
                ejbEngineCommand.setType(EngineTypeType.EJB);
                ejbEngineCommand.setName(domainName);

                engineContainer.getEngineCommand().add(ejbEngineCommand);

                EngineCommandType webEngineCommand = jeusMainFactory.createEngineCommandType();
                webEngineCommand.setType(EngineTypeType.SERVLET);
                webEngineCommand.setName(domainName);
                engineContainer.getEngineCommand().add(webEngineCommand);

                EngineCommandType jmsEngineCommand = jeusMainFactory.createEngineCommandType();
                jmsEngineCommand.setType(EngineTypeType.JMS);
                jmsEngineCommand.setName(domainName);
                engineContainer.getEngineCommand().add(jmsEngineCommand);

                // add Before or after
                if (wlDomainDesc != null) {
                    // shutdown -> Before UNDEPLOY
                    Vector methods = wlDomainDesc.getShutdownMethods();
                    Vector arguments = wlDomainDesc.getShutdownParameters();
                    // Shutdown classes run before undeployment and startup classes before
                    // deployment; the string must name an InvocationTypeType constant because
                    // fillLifecycleInvocation converts it with valueOf.
                    String invocationType = "BEFORE_UNDEPLOY";
                    if (methods != null) {
                        fillLifecycleInvocation(methods, arguments, invocationType, engineContainer);
                        // Attached as soon as shutdown invocations exist; startup invocations
                        // added later still appear because the node list holds the same object.
                        node.getEngineContainer().add(engineContainer);
                    }

                    // start -> Before DEPLOY
                    methods = wlDomainDesc.getStartupMethods();
                    arguments = wlDomainDesc.getStartupParameters();
                    invocationType = "BEFORE_DEPLOY";
                    if (methods != null) {
                        fillLifecycleInvocation(methods, arguments, invocationType, engineContainer);
                        // The contains check keeps the container from being added twice when both
                        // shutdown and startup classes exist.
                        if (!node.getEngineContainer().contains(engineContainer))
                            node.getEngineContainer().add(engineContainer);
                    }
                }
                // Without startup or shutdown classes neither branch above attached the container.
                if (!node.getEngineContainer().contains(engineContainer))
                    node.getEngineContainer().add(engineContainer);
            }
        }
    }

    private void createJDBCInfo() throws Exception {
        if (jeusMainJaxb == null) throw new JeusException("JEUSMain.xml is not reachable..");
        // Only transaction data sources are carried over; a null or empty list leaves the resource
        // section of JEUSMain.xml untouched.
        Vector wlDSList = wlDomainDesc.getTxDataSourceList();
        if (wlDSList == null || wlDSList.size() == 0) return ;

        Enumeration dsElements = wlDSList.elements();
        while (dsElements.hasMoreElements()) {
            WLDataSourceDescriptor wldsInfo = (WLDataSourceDescriptor) dsElements.nextElement();
            DatabaseType database = jeusMainFactory.createDatabaseType();
            database.setVendor(VendorType.OTHERS);

            database.setExportName(wldsInfo.getJNDIName());
            // Every entry uses this pool data source class; the actual driver class and URL travel
            // as the properties added below.
            database.setDataSourceClassName("jeus.jdbc.driver.blackbox.BlackboxConnectionPoolDataSource");

            // DATA_TYPE sources become plain connection-pool data sources, and every other type
            // becomes a local XA data source.
            if (wldsInfo.getType() == WLDataSourceDescriptor.DATA_TYPE) {
                database.setDataSourceType(DataSourceTypeType.CONNECTION_POOL_DATA_SOURCE);
            } else {
                database.setDataSourceType(DataSourceTypeType.LOCAL_XA_DATA_SOURCE);
            }

            // The resource and data-source holders are created on first need so that the database
            // list below can be reached.
            if (jeusMainJaxb.getResource() == null) {
                ResourceType resource = jeusMainFactory.createResourceType();
                jeusMainJaxb.setResource(resource);
            }
            if (jeusMainJaxb.getResource().getDataSource() == null) {
                DataSourceType datasource = jeusMainFactory.createDataSourceType();
                jeusMainJaxb.getResource().setDataSource(datasource);
            }
            // check if database configuration is already in JEUSMain
            if (jeusMainJaxb.getResource().getDataSource().getDatabase() != null
                    && isAlreadyInDSList(jeusMainJaxb.getResource().getDataSource().getDatabase(), wldsInfo.getJNDIName())) continue;

            // The entry is added before its user, properties and pool are filled, and those later
            // setters still reach it through the same reference. When the pool name is null or
            // names no known pool, the entry stays with only vendor, export name, class and type.
            jeusMainJaxb.getResource().getDataSource().getDatabase().add(database);

            WLDBConnPoolDescriptor wlpoolInfo = null;
            String poolName = wldsInfo.getPoolName();
            if (poolName != null) wlpoolInfo = wlDomainDesc.getPoolInfoWithName(poolName);
            else continue;
            if (wlpoolInfo == null) continue;
            // take the user from the property string ("user=...;...")

            String propString = wlpoolInfo.getPropertyString();
            // For "user=app;server=x", userIndex is 0+5=5, the next ";" is at 8, and the user
            // becomes "app"; with no ";" after it the rest of the string is taken.
            if (propString != null && propString.indexOf("user=") >= 0) {
                String user = "";
                int userIndex = propString.indexOf("user=") + 5;
                int userLastIndex = propString.indexOf(";", userIndex);
                if (userLastIndex == -1) {
                    user = propString.substring(userIndex);
                } else {
                    user = propString.substring(userIndex, userLastIndex);
                }
                database.setUser(user);
                // The password is not read from the pool, so a fixed placeholder is stored
                // whenever a user is found.
                database.setPassword("undefined");
            }

            String urlString = wlpoolInfo.getURLString();
            if (urlString != null) {
                TypePropertyType propertyUrl = jeusMainFactory.createTypePropertyType();
                propertyUrl.setName(PR_URL);
                propertyUrl.setType("java.lang.String");
                propertyUrl.setValue(urlString);
                database.getProperty().add(propertyUrl);
            }

            String driverString = wlpoolInfo.getDriverName();
            if (driverString != null) {
                TypePropertyType propertyD = jeusMainFactory.createTypePropertyType();
                propertyD.setName(PR_DRIVER_CLASS_NAME);
                propertyD.setType("java.lang.String");
                propertyD.setValue(driverString);

                database.getProperty().add(propertyD);
            }

            // set Connection Pool information
            DatabaseConnectionPoolType connectionPool = jeusMainFactory.createDatabaseConnectionPoolType();
            OldPoolingType pooling = jeusMainFactory.createOldPoolingType();
            // Pooling is attached only if max or min is non-blank. Example: max " 20 " and empty
            // min give max 20 with min unset. A value that is not a decimal integer makes
            // Integer.valueOf throw NumberFormatException, which stops the run before anything is
            // saved.
            if ((wlpoolInfo.getMax() != null && !wlpoolInfo.getMax().trim().equals(""))
                    || (wlpoolInfo.getMin() != null && !wlpoolInfo.getMin().trim().equals(""))) {
                if (wlpoolInfo.getMax() != null && !wlpoolInfo.getMax().trim().equals("")) {
                    pooling.setMax(Integer.valueOf(wlpoolInfo.getMax().trim()).intValue());
                }
                if (wlpoolInfo.getMin() != null && !wlpoolInfo.getMin().trim().equals("")) {
                    pooling.setMin(Integer.valueOf(wlpoolInfo.getMin().trim()).intValue());
                }
                connectionPool.setPooling(pooling);
                database.setConnectionPool(connectionPool);
            }
        }
    }

    private void createApplication() throws Exception, JeusException {
        Vector wlAppList = wlDomainDesc.getAppList();
        // A null list means no applications were parsed; engines and data sources already added
        // are still saved by the caller.
        if (wlAppList == null) {
            System.out.println("No Application exist in config.xml");
            return;
        }
        for (int i = 0; i < wlAppList.size(); i++) {
            WLApplication wlApp = (WLApplication) wlAppList.elementAt(i);
            // Unsupported entries are reported and skipped, so they never appear in JEUSMain.xml.
            if (wlApp.getType() == WLApplication.NOTSUPPORTED) {
                System.out.println(wlApp.getName()
                        + " is not supported type - check if the <Application> element is correct and module actually exists");
                continue;
            }

            ApplicationType application = jeusMainFactory.createApplicationType();
            DeploymentTargetType deploymentTarget = jeusMainFactory.createDeploymentTargetType();
            AppTargetType target = jeusMainFactory.createAppTargetType();
            // The target container name joins node and domain with an underscore, e.g. host1 and
            // mydomain give host1_mydomain.
            target.setEngineContainerName(NODE_NAME + "_" + wlDomainDesc.getDomainName());
            deploymentTarget.getAllTargetsOrTarget().add(target);
            application.setDeploymentTarget(deploymentTarget);

            ProcessConversion con = new ProcessConversion();
            String sourcePath = wlApp.getPath();
            // An application without a path is skipped and never registered.
            if (sourcePath == null) {
                System.out.println(wlApp.getName() + " has no path");
                continue;
            }
            String[] sourceDirectoryAndFileName = FileUtils.separateDirAndFile(sourcePath);
            // The target is the JEUS application home joined with the second element that
            // separateDirAndFile returns for the source path.
            String targetPath = JeusProperties.JEUS_APP_HOME + FS + sourceDirectoryAndFileName[1];

            // module kinds passed to the conversion: 1 = EAR, 2 = EJB, 3 = WEB
            try {
                if (wlApp.getType() == WLApplication.EAR_TYPE) {
                    con.convertModule(con.EAR, sourcePath, targetPath, false);

                    // An EAR is registered with deployment type EAR; every other kind below is
                    // registered as COMPONENT.
                    JeusDeploymentManager.setApplicationPath(application, targetPath);

                    application.getNameAndPathAndDeploymentType().add(
                            jeusMainFactory.createApplicationTypeDeploymentType(DeploymentTypeType.EAR));

                } else {
                    if (wlApp.getType() == WLApplication.EJB_TYPE) {
                        con.convertModule(con.EJB, sourcePath, targetPath, false);
                    } else if (wlApp.getType() == WLApplication.EJB_TYPE_DIR) {
                        // Exploded EJB modules, like exploded web modules below, go to a directory
                        // named after the application rather than the source file name.
                        targetPath = JeusProperties.JEUS_APP_HOME + FS + wlApp.getName();
                        con.convertModuleDir(con.EJB, sourcePath, wlApp.getName(), targetPath);
                    } else if (wlApp.getType() == WLApplication.WEB_TYPE) {
                        con.convertModule(con.SERVLET, sourcePath, targetPath, false);
                    } else if (wlApp.getType() == WLApplication.WEB_TYPE_DIR) {
                        targetPath = JeusProperties.JEUS_APP_HOME + FS + wlApp.getName();
                        con.convertModuleDir(con.SERVLET, sourcePath, wlApp.getName(), targetPath);
                    }

                    // If the type matches none of the four branches, no conversion runs, yet the
                    // application is still registered at the file-name target path.
                    JeusDeploymentManager.setApplicationPath(application, targetPath);
                    application.getNameAndPathAndDeploymentType().add(
                            jeusMainFactory.createApplicationTypeDeploymentType(DeploymentTypeType.COMPONENT));
                }
            } catch (JeusException e) {
                // A failed conversion is logged and that application left out of JEUSMain.xml;
                // exception types other than JeusException are not caught and stop the whole run.
                JeusLogger.getLogger("jeus.converter").log(Level.SEVERE, "Fail to convet " + sourcePath, e);
                continue;
            }
            System.out.println("Conversion Success - " + sourcePath + " To " + targetPath + "\n");
            // Added only after a conversion that did not fail, so the registered path points at
            // converted output.
            jeusMainJaxb.getApplication().add(application);
        }

    }

    /**
     * Turns each class name in methods into one lifecycle invocation that calls main(String[]) on
     * that class. methods and arguments are parallel: the j-th argument string belongs to the j-th
     * class, and a null argument string adds no invocation arguments.
     */
    private void fillLifecycleInvocation(Vector methods, Vector arguments, String invocationType,
            EngineContainerType engineContainer) throws JAXBException {
        for (int j = 0; j < methods.size(); j++) {
            LifecycleInvocationType lifecycleInvocation = jeusMainFactory.createLifecycleInvocationType();
            String className = (String) methods.elementAt(j);
            lifecycleInvocation.setClassName(className);
            InvocationType invocation = jeusMainFactory.createInvocationType();
            MethodParamType invocationMethod = jeusMainFactory.createMethodParamType();
            invocationMethod.setMethodName("main");
            MethodParamsType methodParams = jeusMainFactory.createMethodParamsType();
            methodParams.getMethodParam().add("java.lang.String[]");
            invocationMethod.setMethodParams(methodParams);
            invocation.setInvocationMethod(invocationMethod);

            String parameter = (String) arguments.elementAt(j);
            if (parameter != null) {
                // Each comma-separated piece becomes one invocation argument, in order.
                Vector paramsVector = parseParameters(parameter);
                for (int y = 0; y < paramsVector.size(); y++) {
                    String param = (String) paramsVector.elementAt(y);
                    invocation.getInvocationArgument().add(param);
                }
            }

            // Every invocation built in this call gets the same phase, either before deploy or
            // before undeploy.
            invocation.setInvocationType(InvocationTypeType.valueOf(invocationType));
            lifecycleInvocation.getInvocation().add(invocation);
            engineContainer.getLifecycleInvocation().add(lifecycleInvocation);
        }
    }

    /**
     * Splits the parameters at commas.
     */
    private Vector parseParameters(String parameters) {
        // Example: "a,b,c" adds "a" (comma at 1), moves temp to 2, adds "b" (comma at 3), then the
        // loop ends and "c" is added after it. A string without commas, even an empty one, yields
        // a single element.
        Vector paramVector = new Vector();
        int index = parameters.indexOf(",");
        if (index == -1) {
            paramVector.add(parameters);
            return paramVector;
        }
        int temp = 0;
        while (index != -1) { // find ","
            paramVector.add(parameters.substring(temp, index));
            temp = index + 1;
            index = parameters.indexOf(",", temp);
        }
        // The text after the last comma is always added, so a trailing comma yields an empty last
        // element.
        paramVector.add(parameters.substring(temp));

        return paramVector;
    }

    /**
     * Checks if the requested JDBC DataSource is already in the JEUS list. dsList is the JAXB list
     * of JEUSMain Database entries.
     */
    private boolean isAlreadyInDSList(java.util.List dsList, String exportName) {
        DatabaseType database;
        for (int i = 0; i < dsList.size(); i++) {
            database = (DatabaseType) dsList.get(i);
            // The match is exact and case-sensitive on the export name, and the first hit ends the
            // scan.
            if (database.getExportName().equals(exportName)) return true;
        }
        return false;
    }
}
