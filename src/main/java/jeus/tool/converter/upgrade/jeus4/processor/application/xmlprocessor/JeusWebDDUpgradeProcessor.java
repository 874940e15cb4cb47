/*
 * Converts an older jeus-web-dd XML tree into the JAXB object model and writes it out as the new
 * descriptor. process(XMLTree, String) drives the flow. First, constructJAXBObject walks the
 * context element and copies each recognised child into a ContextType built with the inherited
 * objFactory. Then the wrapped jeus-web-dd root is marshalled to the target file. fillUserLog
 * turns the old user-log target setting into console and file handlers. Each failure, whether an
 * exception or an empty result, is reported through ReportManager and becomes a false return
 * rather than a thrown error.
 */
package jeus.tool.converter.upgrade.jeus4.processor.application.xmlprocessor;

import java.io.File;
import java.util.Enumeration;

import javax.xml.bind.JAXBException;

import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.upgrade.common.PropertyKey;
import jeus.tool.converter.upgrade.jeus4.processor.AbstractXmlProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.xml.binding.jeusDD.AddedClasspathType;
import jeus.xml.binding.jeusDD.AliasType;
import jeus.xml.binding.jeusDD.AliasingType;
import jeus.xml.binding.jeusDD.AllowIndexingType;
import jeus.xml.binding.jeusDD.AutoReloadType;
import jeus.xml.binding.jeusDD.ContextType;
import jeus.xml.binding.jeusDD.DenyDownloadType;
import jeus.xml.binding.jeusDD.FileCachingType;
import jeus.xml.binding.jeusDD.HandlerType;
import jeus.xml.binding.jeusDD.JndiInfoType;
import jeus.xml.binding.jeusDD.JndiRefType;
import jeus.xml.binding.jeusDD.JspEngineType;
import jeus.xml.binding.jeusDD.LoggingLevelType;
import jeus.xml.binding.jeusDD.PropertiesType;
import jeus.xml.binding.jeusDD.PropertyType;
import jeus.xml.binding.jeusDD.RoleMappingType;
import jeus.xml.binding.jeusDD.RolePermissionType;
import jeus.xml.binding.jeusDD.SessionConfigType;
import jeus.xml.binding.jeusDD.UserLogType;

public class JeusWebDDUpgradeProcessor extends AbstractXmlProcessor {
    
    @Override
    protected boolean isValidSourceName(String srcPath) {
        // Matches by substring, so any path containing jeus-web-dd, such as
        // META-INF/jeus-web-dd.xml, is accepted whatever its directory or suffix.
        return srcPath.contains("jeus-web-dd");
    }

    @Override
    protected boolean isValidTargetName(String targetPath) {
        // Applies the same substring rule as the source check, this time to the output path.
        return targetPath.contains("jeus-web-dd");
    }

    /**
     * Returns true only when both the conversion and the marshalling succeed. The tree must
     * already be parsed, and an exception from either step is logged rather than propagated.
     */
    public boolean process(XMLTree xmlTree, String targetPath) {
        ReportManager.log(ReportLevel.DEBUG, "processing the jeus-web-dd.xml file to [ " + targetPath + " ] ...");
        File targetFile = new File(targetPath);
        
        Object[] jaxbObj;
        // Catching Exception also covers runtime errors from the conversion, such as
        // NumberFormatException when a numeric element like max-instance-pool-size holds non-digit
        // text.
        try {
            jaxbObj = constructJAXBObject(xmlTree);
        } catch (Exception e) {
            ReportManager.log(ReportLevel.ERROR, "failed to construt the JAXB Object from the jeus-web-dd.xml's xml tree");
            return false;
        }
        // constructJAXBObject yields null for a null tree or for a root other than jeus-web-dd. A
        // wrong file therefore stops here with an error and no descriptor is written.
        if (jaxbObj == null || jaxbObj.length == 0) {
            ReportManager.log(ReportLevel.ERROR, "failed to construt the JAXB object from the jeus-web-dd.xml's xml tree");
            return false;
        }
        
        ReportManager.log(ReportLevel.DEBUG, "writing the JAXB object to [ " + targetFile.getAbsolutePath() + " ] xml file ...");
        try {
            // Only index 0 is written, and constructJAXBObject returns a one-element array holding
            // the jeus-web-dd root.
            marshalDescriptor(jaxbObj[0], PropertyKey.PACKAGE_PREFIX, targetFile);
        } catch (Exception e) {
            ReportManager.log(ReportLevel.ERROR, "failed to write the JAXB object to the xml file [ " + targetFile.getAbsolutePath() + " ] ", e);
            return false;
        }
        return true;
    }

    @Override
    public Object[] constructJAXBObject(XMLTree xmlTree) throws JAXBException , XMLConverterException {
        ContextType context = objFactory.createContextType();

        if (xmlTree == null)
            return null;
        // Root names are compared exactly and case-sensitively.
        if (!xmlTree.getName().equals("jeus-web-dd"))
            return null;

        XMLTree contextTree = xmlTree.getFirstElement("context");

        if (contextTree != null) {
            String contextPath = XMLUtil.getSubtreeValue(contextTree, "context-path");
            if (contextPath != null)
                context.setContextPath(contextPath);

            XMLTree userLogTree = contextTree.getFirstElement("user-log");

            if (userLogTree != null) {
                // fillUserLog returns null for an unrecognised target value, and in that case the
                // context's user log is set to null.
                context.setUserLog(fillUserLog(userLogTree));
            }

            String enableJsp = XMLUtil.getSubtreeValue(contextTree, "enable-jsp");
            // Boolean.valueOf treats only a case-insensitive true as true, so values such as yes
            // or 1 become false. The same holds for every boolean element read this way below.
            if (enableJsp != null)
                context.setEnableJsp(Boolean.valueOf(enableJsp));

            XMLTree autoreloadTree = contextTree.getFirstElement("auto-reload");
            if (autoreloadTree != null) {
                // An auto-reload element produces an AutoReloadType even when both of its flags
                // are absent.
                AutoReloadType autoReload = objFactory.createAutoReloadType();

                String enableReload = XMLUtil.getSubtreeValue(autoreloadTree, "enable-reload");
                if (enableReload != null)
                    autoReload.setEnableReload(Boolean.valueOf(enableReload));

                String checkOnDemand = XMLUtil.getSubtreeValue(autoreloadTree, "check-on-demand");
                if (checkOnDemand != null)
                    autoReload.setCheckOnDemand(Boolean.valueOf(checkOnDemand));

                context.setAutoReload(autoReload);
            }

            String maxInstancePoolSize = XMLUtil.getSubtreeValue(contextTree, "max-instance-pool-size");
            if (maxInstancePoolSize != null)
                context.setMaxInstancePoolSize(Integer.valueOf(maxInstancePoolSize));

            XMLTree addedClassPathTree = contextTree.getFirstElement("added-classpath");

            if (addedClassPathTree != null) {
                AddedClasspathType addedClasspath = objFactory.createAddedClasspathType();
                // Each class-path child contributes its text in document order. An added-classpath
                // element with no children still produces an empty AddedClasspathType.
                Enumeration classPaths = addedClassPathTree.getElements("class-path").elements();

                while (classPaths.hasMoreElements()) {
                    String path = ((XMLTree)classPaths.nextElement()).getValue();
                    addedClasspath.getClassPath().add(path);
                }

                context.setAddedClasspath(addedClasspath);
            }

            XMLTree allowIndexingTree = contextTree.getFirstElement("allow-indexing");

            if (allowIndexingTree != null) {
                AllowIndexingType allowIndexing = objFactory.createAllowIndexingType();
                Enumeration dirs = allowIndexingTree.getElements("directory").elements();

                while (dirs.hasMoreElements()) {
                    String dir =((XMLTree) dirs.nextElement()).getValue();
                    allowIndexing.getDirectory().add(dir);
                }

                context.setAllowIndexing(allowIndexing);
            }

            XMLTree denyDownLoadTree = contextTree.getFirstElement("deny-download");

            if (denyDownLoadTree != null) {
                DenyDownloadType denyDownload = objFactory.createDenyDownloadType();
                // Files, extensions and directories are gathered in three separate passes. Each
                // kind keeps its own source order, but the interleaving between kinds is lost:
                // file a, extension b, file c becomes files [a, c] and extensions [b].
                Enumeration files = denyDownLoadTree.getElements("file").elements();

                while (files.hasMoreElements()) {
                    String file = ((XMLTree) files.nextElement()).getValue();
                    denyDownload.getFile().add(file);
                }

                Enumeration exts = denyDownLoadTree.getElements("extension").elements();

                while (exts.hasMoreElements()) {
                    String ext = ((XMLTree) exts.nextElement()).getValue();
                    denyDownload.getExtension().add(ext);
                }

                Enumeration dirs = denyDownLoadTree.getElements("directory").elements();

                while (dirs.hasMoreElements()) {
                    String dir = ((XMLTree) dirs.nextElement()).getValue();
                    denyDownload.getDirectory().add(dir);
                }

                context.setDenyDownload(denyDownload);
            }

            XMLTree aliasingTree = contextTree.getFirstElement("aliasing");

            if (aliasingTree != null) {

                AliasingType aliasing = objFactory.createAliasingType();
                Enumeration aliases = aliasingTree.getElements("alias").elements();

                while (aliases.hasMoreElements()) {
                    // Each alias becomes one AliasType even when alias-name or real-path is
                    // missing, in which case that field stays unset.
                    XMLTree aliasTree = (XMLTree) aliases.nextElement();
                    AliasType alias = objFactory.createAliasType();
                    String aliasName = XMLUtil.getSubtreeValue(aliasTree, "alias-name");
                    if (aliasName != null)
                        alias.setAliasName(aliasName);

                    String realPath = XMLUtil.getSubtreeValue(aliasTree, "real-path");
                    if (realPath != null)
                        alias.setRealPath(realPath);

                    aliasing.getAlias().add(alias);
                }
                context.setAliasing(aliasing);
            }
            
            XMLTree fileCachinTree = contextTree.getFirstElement("file-caching");

            if (fileCachinTree != null) {
                FileCachingType fileCaching = objFactory.createFileCachingType();

                // max-cache-memory and max-idle-time are parsed as integers, while the directory
                // children are copied as plain strings.
                String maxCacheMemory = XMLUtil.getSubtreeValue(fileCachinTree, "max-cache-memory");
                if (maxCacheMemory != null)
                    fileCaching.setMaxCacheMemory(Integer.valueOf(maxCacheMemory));

                String maxIdle = XMLUtil.getSubtreeValue(fileCachinTree, "max-idle-time");
                if (maxIdle != null)
                    fileCaching.setMaxIdleTime(Integer.valueOf(maxIdle));

                Enumeration cdirs = fileCachinTree.getElements("directory").elements();

                while (cdirs.hasMoreElements()) {
                    String dir = ((XMLTree) cdirs.nextElement()).getValue();
                    fileCaching.getDirectory().add(dir);
                }

                context.setFileCaching(fileCaching);
            }

            XMLTree roleMappingTree = contextTree.getFirstElement("role-mapping");

            if (roleMappingTree != null) {
                RoleMappingType roleMapping = objFactory.createRoleMappingType();
                Enumeration roles = roleMappingTree.getElements("role").elements();

                while (roles.hasMoreElements()) {
                    XMLTree role = (XMLTree)roles.nextElement();
                    RolePermissionType rolePermission = objFactory.createRolePermissionType();
                    // The old role-name maps to the role field, and each user-name under the role
                    // becomes a principal. A role with users u1 and u2 yields one
                    // RolePermissionType with principals [u1, u2].
                    String roleName = XMLUtil.getSubtreeValue(role, "role-name");
                    if (roleName != null)
                        rolePermission.setRole(roleName);

                    Enumeration users = role.getElements("user-name").elements();

                    while (users.hasMoreElements()) {
                        String userName = ((XMLTree)users.nextElement()).getValue();
                        rolePermission.getPrincipal().add(userName);
                    }
                    roleMapping.getRolePermission().add(rolePermission);
                }

                context.setRoleMapping(roleMapping);
            }

            // ejb-ref, res-ref and res-env-ref are converted the same way. Each jndi-info child
            // becomes a JndiInfoType carrying its ref-name and export-name, and these are
            // collected into a JndiRefType set on the matching context property.
            XMLTree ejbRefTree = contextTree.getFirstElement("ejb-ref");

            if (ejbRefTree != null) {
                JndiRefType ejbRef = objFactory.createJndiRefType();
                Enumeration refs = ejbRefTree.getElements("jndi-info").elements();

                while (refs.hasMoreElements()) {
                    XMLTree ref = (XMLTree)refs.nextElement();

                    JndiInfoType jndiInfo = objFactory.createJndiInfoType();
                    String refName = XMLUtil.getSubtreeValue(ref, "ref-name");
                    if (refName != null)
                        jndiInfo.setRefName(refName);

                    String exportName = XMLUtil.getSubtreeValue(ref, "export-name");
                    if (exportName != null)
                        jndiInfo.setExportName(exportName);

                    ejbRef.getJndiInfo().add(jndiInfo);
                }

                context.setEjbRef(ejbRef);
            }

            XMLTree resRefTree = contextTree.getFirstElement("res-ref");

            if (resRefTree != null) {
                JndiRefType resRef = objFactory.createJndiRefType();
                Enumeration refs = resRefTree.getElements("jndi-info").elements();

                while (refs.hasMoreElements()) {
                    XMLTree ref = (XMLTree)refs.nextElement();

                    JndiInfoType jndiInfo = objFactory.createJndiInfoType();
                    String refName = XMLUtil.getSubtreeValue(ref, "ref-name");
                    if (refName != null)
                        jndiInfo.setRefName(refName);

                    String exportName = XMLUtil.getSubtreeValue(ref, "export-name");
                    if (exportName != null)
                        jndiInfo.setExportName(exportName);

                    resRef.getJndiInfo().add(jndiInfo);
                }

                context.setResRef(resRef);
            }

            XMLTree resEnvRefTree = contextTree.getFirstElement("res-env-ref");

            if (resEnvRefTree != null) {
                JndiRefType resEnvRef = objFactory.createJndiRefType();
                Enumeration refs = resEnvRefTree.getElements("jndi-info").elements();

                while (refs.hasMoreElements()) {
                    XMLTree ref = (XMLTree)refs.nextElement();

                    JndiInfoType jndiInfo = objFactory.createJndiInfoType();
                    String refName = XMLUtil.getSubtreeValue(ref, "ref-name");
                    if (refName != null)
                        jndiInfo.setRefName(refName);

                    String exportName = XMLUtil.getSubtreeValue(ref, "export-name");
                    if (exportName != null)
                        jndiInfo.setExportName(exportName);

                    resEnvRef.getJndiInfo().add(jndiInfo);
                }

                context.setResEnvRef(resEnvRef);
            }

            // A default of false is passed here, so a session config is written whenever this
            // lookup returns a value. That config carries only the url-rewriting flag.
            String urlRewriting = XMLUtil.getSubtreeValueDefault(contextTree, "url-rewriting", "false");

            if (urlRewriting != null) {
                SessionConfigType sessionConfig = objFactory.createSessionConfigType();
                sessionConfig.setUrlRewriting(Boolean.valueOf(urlRewriting));

                context.setSessionConfig(sessionConfig);
            }

            XMLTree jspEngineTree = contextTree.getFirstElement("jsp-engine");

            if (jspEngineTree != null) {

                JspEngineType jspEngine = objFactory.createJspEngineType();
                // The result is cast to Boolean and applied only when it is not null. The
                // arguments after the element name are passed to ValidString exactly as given.
                Boolean keepGenerated = (Boolean)ValidString.getProperTypeFromString(jspEngineTree, "keep-generated",
                                2, false, "true");
                if (keepGenerated != null)
                    jspEngine.setKeepGenerated(keepGenerated);

                // The string settings of the JSP engine are copied unchanged, and each one is set
                // only when present.
                String javaCompiler = XMLUtil.getSubtreeValue(jspEngineTree, "java-compiler");
                if (javaCompiler != null)
                    jspEngine.setJavaCompiler(javaCompiler);

                String jsp = XMLUtil.getSubtreeValue(jspEngineTree, "jsp-work-dir");
                if (jsp != null)
                    jspEngine.setJspWorkDir(jsp);

                String output = XMLUtil.getSubtreeValue(jspEngineTree, "compile-output-dir");
                if (output != null)
                    jspEngine.setCompileOutputDir(output);

                String option = XMLUtil.getSubtreeValue(jspEngineTree, "compile-option");
                if (option != null)
                    jspEngine.setCompileOption(option);

                String encoding = XMLUtil.getSubtreeValue(jspEngineTree, "compile-encoding");
                if (encoding != null)
                    jspEngine.setCompileEncoding(encoding);

                Boolean check = (Boolean)ValidString.getProperTypeFromString(jspEngineTree, "check-included-jspfile",
                                2, false, "false");

                if (check != null)
                    jspEngine.setCheckIncludedJspfile(check);

                context.setJspEngine(jspEngine);
            }

            // webinf-first is read directly under context, not from a nested element.
            String webinfFirst = XMLUtil.getSubtreeValue(contextTree, "webinf-first");

            if (webinfFirst != null)
                context.setWebinfFirst(Boolean.valueOf(webinfFirst));

            // upgraded contexts are marked as not using the modern JSP engine
            PropertiesType properties = new PropertiesType();
            // This single property is added to every converted context, whatever the source
            // contains.
            PropertyType property = new PropertyType();
            property.setKey("jeus.servlet.jsp.modern");
            property.setValue("false");
            properties.getProperty().add(property);
            context.setProperties(properties);
        }

        // createJeusWebDd wraps the context in the root element, and the one-element array is what
        // process reads at index 0.
        return new Object[] { objFactory.createJeusWebDd(context) };
    }

    @Override
    public int getType() {
        // The same 1002 constant keys getSystemID and getPublicID, so the written document's
        // identifiers match this processor's type.
        return 1002;
    }
    
    public String getIdentifyedName(){
        return "jeus_web_dd.xml";
    }
    
    @Override
    public String getSystemID() {
        return WIOParameters.getSystemID(1002);
    }

    @Override
    public String getPublicID() {
        return WIOParameters.getPublicID(1002);
    }

    /**
     * Builds the new user-log from the old target setting. The level is always INFO, and the
     * target, with stdout passed as its default, decides which handlers go into a single
     * HandlerType.
     */
    private UserLogType fillUserLog(XMLTree userLogTree) throws JAXBException ,XMLConverterException {
        UserLogType userLog = objFactory.createUserLogType();
        userLog.setLevel(LoggingLevelType.INFO);

        HandlerType handler = objFactory.createHandlerType();
        String target = XMLUtil.getSubtreeValueDefault(userLogTree, "target", "stdout");

        // Comparisons ignore case, so STDOUT and Stdout behave like stdout.
        if (target.equalsIgnoreCase("stdout")) {
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
            userLog.setHandler(handler);
        } else if (target.equalsIgnoreCase("file") || target.equalsIgnoreCase("default")) {
            // default is handled as a synonym for file, and the file handler is filled from the
            // same user-log tree.
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(userLogTree));
            userLog.setHandler(handler);
        } else if (target.equalsIgnoreCase("stdout:file") || target.equalsIgnoreCase("default:stdout") ||
                        target.equalsIgnoreCase("stdout:default") || target.equalsIgnoreCase("file:stdout")) {
            // Combined targets are accepted in either order, and each adds the console handler
            // before the file handler. For example, file:stdout gives [console, file].
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(userLogTree));
            userLog.setHandler(handler);
        } else if (target.equalsIgnoreCase("none")) {
            // no handler is set for "none"
        } else {
            // Any other value, such as stderr, is reported, and the method returns null instead of
            // a user log.
            ReportManager.log(ReportLevel.ERROR, "wrong type of value - element [ target] must be stdout|file type.");
            return null;
        }

        // Reached for every accepted target, including none, which returns the user log with only
        // its INFO level and no handler.
        return userLog;
    }

    /**
     * Both path getters return null for this processor.
     */
    public String getTargetPath() {
        return null;
    }

    public String getOldPath() {
        return null;
    }

}
