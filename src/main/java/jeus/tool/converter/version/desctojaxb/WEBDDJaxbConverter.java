/*
 * Turns a parsed jeus-web-dd descriptor tree into a JAXB root object. constructJAXBObject checks
 * that the root is named jeus-web-dd, then reads the first context element one section at a time
 * into a ContextType built from the shared static wedDDfactory. Each section is copied only when
 * its element or value lookup is non-null, so anything the input leaves out stays unset on the
 * JAXB side. The user-log section goes through fillUserLog, which chooses console and/or file
 * handlers from the target text. The file handler is built by commonFillFileHandler and the
 * console handler by commonFillConsolHandler. Converting in the other direction returns null, and
 * the numeric type code 1002 drives the type, system ID and public ID accessors alike.
 */
package jeus.tool.converter.version.desctojaxb;

import java.util.Enumeration;

import javax.xml.bind.JAXBException;

import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.util.message.JeusMessage_Converter;
import jeus.xml.binding.jeusDD.AddedClasspathType;
import jeus.xml.binding.jeusDD.AliasType;
import jeus.xml.binding.jeusDD.AliasingType;
import jeus.xml.binding.jeusDD.AllowIndexingType;
import jeus.xml.binding.jeusDD.AutoReloadType;
import jeus.xml.binding.jeusDD.ConsoleHandlerType;
import jeus.xml.binding.jeusDD.ContextType;
import jeus.xml.binding.jeusDD.DenyDownloadType;
import jeus.xml.binding.jeusDD.FileCachingType;
import jeus.xml.binding.jeusDD.FileHandlerType;
import jeus.xml.binding.jeusDD.HandlerType;
import jeus.xml.binding.jeusDD.JndiInfoType;
import jeus.xml.binding.jeusDD.JndiRefType;
import jeus.xml.binding.jeusDD.JspEngineType;
import jeus.xml.binding.jeusDD.LoggingLevelType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.RoleMappingType;
import jeus.xml.binding.jeusDD.RolePermissionType;
import jeus.xml.binding.jeusDD.UserLogType;

/**
 * Converts a jeus-web-dd descriptor tree into its JAXB object.
 */
public class WEBDDJaxbConverter extends XMLConverter {

    /**
     * Element names that constructJAXBObject and the helpers below match against the input tree.
     * They are public, so renaming a value changes which input elements are recognised.
     */
    public static final String JEUS_WEB_DD = "jeus-web-dd";
    public static final String CONTEXT = "context";
    public static final String CONTEXT_NAME = "context-name";
    public static final String CONTEXT_PATH = "context-path";
    public static final String USER_LOG = "user-log";
    public static final String TARGET = "target";
    public static final String BUFFER_SIZE = "buffer-size";
    public static final String FILE_NAME = "file-name";
    public static final String VALID_DAY = "valid-day";
    public static final String ENABLE_JSP = "enable-jsp";
    public static final String WEBINF_FIRST = "webinf-first";
    public static final String AUTO_RELOAD = "auto-reload";
    public static final String ENABLE_RELOAD = "enable-reload";
    public static final String CHECK_ON_DEMAND = "check-on-demand";
    public static final String MAX_INSTANCE_POOL_SIZE = "max-instance-pool-size";
    public static final String ADDED_CLASS_PATH = "added-classpath";
    public static final String CLASS_PATH = "class-path";
    public static final String ALLOW_INDEXING = "allow-indexing";
    public static final String DIRECTORY = "directory";
    public static final String DENY_DOWNLOAD = "deny-download";
    public static final String FILE = "file";
    public static final String EXTENSION = "extension";

    public static final String ALIASING = "aliasing";
    public static final String ALIAS = "alias";
    public static final String ALIAS_NAME = "alias-name";
    public static final String REAL_PATH = "real-path";
    public static final String FILE_CACHING = "file-caching";
    public static final String MAX_CACHE_MEMORY = "max-cache-memory";
    public static final String MAX_IDLE = "max-idle-time";
    
    public static final String ROLE_MAPPING = "role-mapping";
    public static final String ROLE = "role";
    public static final String ROLE_NAME = "role-name";
    public static final String USER_NAME = "user-name";
    
    public static final String EJB_REF = "ejb-ref";
    public static final String RES_REF = "res-ref";
    public static final String RES_ENV_REF = "res-env-ref";
    public static final String JNDI_INFO = "jndi-info";
    public static final String REF_NAME = "ref-name";
    public static final String EXPORT_NAME = "export-name";
    
    public static final String JSP_ENGINE = "jsp-engine";
    public static final String KEEP_GENERATED = "keep-generated";
    public static final String JAVA_COMPILER = "java-compiler";
    public static final String JSP_WORK_DIR = "jsp-work-dir";
    public static final String COMPILE_OUTPUT_DIR = "compile-output-dir";
    public static final String COMPILER_OPTION = "compile-option";
    public static final String COMPILER_ENCODING = "compile-encoding";
    public static final String CHECK_INCLUDED_JSPFILE = "check-included-jspfile";
    
    
    /**
     * Target keywords for user-log. BOTH evaluates to "stdout:file". DEFAULT_BUFFER_SIZE is a
     * String because ValidString.getProperTypeFromString takes its last argument as text.
     */
    public static final String STD_OUT = "stdout";
    public static final String BOTH = STD_OUT + ":" + FILE;
    public static final String DEFAULT_BUFFER_SIZE = "4096";

    /**
     * One factory, shared by every conversion and by the private helpers, creates all nested JAXB
     * types. Only the final root wrapper comes from a separate factory.
     */
    public static ObjectFactory wedDDfactory = new ObjectFactory();
    
    @Override
    public Object constructJAXBObject(XMLTree dataObj) throws JAXBException, XMLConverterException {
        // The context is created before the root-name check. Any input whose root is not
        // jeus-web-dd returns null to the caller instead of throwing.
        ContextType context = wedDDfactory.createContextType();

        // parse common elements
        if(!dataObj.getName().equals(JEUS_WEB_DD))
            return null;
        
        // Only the first context element is read; any later context siblings are ignored. With no
        // context element at all, an empty ContextType is still wrapped and returned.
        XMLTree contextTree = dataObj.getFirstElement(CONTEXT);
        
        if(contextTree != null){
            
            // The context path text is copied as-is; nothing here checks its format or that it
            // starts with a slash.
            String contextPath = XMLUtil.getSubtreeValue(contextTree, CONTEXT_PATH);
            
            if(contextPath != null){
                context.setContextPath(contextPath);
            }
            
            XMLTree userLogTree = contextTree.getFirstElement(USER_LOG);
            if(userLogTree != null){
               // fillUserLog can throw XMLConverterException for an unknown target, which aborts
               // the whole conversion.
               context.setUserLog(fillUserLog(userLogTree));
            }
            
            String enableJsp = XMLUtil.getSubtreeValue(contextTree, ENABLE_JSP);
            
            if(enableJsp != null){
                // Boolean.valueOf yields true only for "true" in any letter case. Any other text,
                // for example "yes" or "1", sets enable-jsp to false rather than failing.
                context.setEnableJsp(Boolean.valueOf(enableJsp).booleanValue());
            }
            
            String webinfFirst = XMLUtil.getSubtreeValue(contextTree, WEBINF_FIRST);
            
            if(webinfFirst != null){
                // Uses the same parsing rule as enable-jsp: only "true", in any case, gives true.
                context.setWebinfFirst(Boolean.valueOf(webinfFirst).booleanValue());
            }
            
            XMLTree autoreloadTree = contextTree.getFirstElement(AUTO_RELOAD);
            
            if(autoreloadTree != null){
                // An auto-reload element that has neither child still produces an AutoReloadType,
                // so its presence alone is recorded.
                AutoReloadType autoReload = wedDDfactory.createAutoReloadType();
                String enableReload = XMLUtil.getSubtreeValue(autoreloadTree, ENABLE_RELOAD);
                
                if(enableReload != null){
                    autoReload.setEnableReload(Boolean.valueOf(enableReload).booleanValue());
                }
                
                String checkOnDemand = XMLUtil.getSubtreeValue(autoreloadTree, CHECK_ON_DEMAND);
                
                if(checkOnDemand != null){
                    autoReload.setCheckOnDemand(Boolean.valueOf(checkOnDemand).booleanValue());
                }   
                
                context.setAutoReload(autoReload);
            }
            
            String maxInstancePoolSize = XMLUtil.getSubtreeValue(contextTree, MAX_INSTANCE_POOL_SIZE);
            
            if(maxInstancePoolSize != null){
                // Integer.valueOf throws NumberFormatException on text such as "ten" or "1.5".
                // That exception is unchecked, so it leaves this method instead of an
                // XMLConverterException.
                context.setMaxInstancePoolSize(Integer.valueOf(maxInstancePoolSize).intValue());
            }
            
            XMLTree addedClassPathTree = contextTree.getFirstElement(ADDED_CLASS_PATH);
            
            if(addedClassPathTree != null){
                AddedClasspathType addedClasspath = wedDDfactory.createAddedClasspathType();
                String path;
                // Each class-path child is appended in the order the enumeration yields it. An
                // added-classpath element with no children still sets an empty list.
                Enumeration classPaths = addedClassPathTree.getElements(CLASS_PATH).elements();
                
                while(classPaths.hasMoreElements()){
                    path = ((XMLTree)classPaths.nextElement()).getValue();
                    addedClasspath.getClassPath().add(path);
                }
                
                context.setAddedClasspath(addedClasspath);
            }
            
            XMLTree allowIndexingTree = contextTree.getFirstElement(ALLOW_INDEXING);
            
            if(allowIndexingTree != null){
                // Every directory child becomes one entry. Values are not checked for duplicates
                // or for existence on disk.
                AllowIndexingType allowIndexing = wedDDfactory.createAllowIndexingType();
                String dir;
                Enumeration dirs = allowIndexingTree.getElements(DIRECTORY).elements();
                
                while(dirs.hasMoreElements()){
                    dir = ((XMLTree)dirs.nextElement()).getValue();
                    allowIndexing.getDirectory().add(dir);
                }
                
                context.setAllowIndexing(allowIndexing);
            }
            
            XMLTree denyDownLoadTree = contextTree.getFirstElement(DENY_DOWNLOAD);
            
            if(denyDownLoadTree != null){
                // Files, extensions and directories are gathered in three separate passes. If the
                // input mixes them, for example file, extension, file, they end up as two files
                // and one extension, and their relative order across kinds is lost.
                DenyDownloadType denyDownload = wedDDfactory.createDenyDownloadType();
                String file;
                Enumeration files = denyDownLoadTree.getElements(FILE).elements();
                
                while(files.hasMoreElements()){
                    
                    file = ((XMLTree)files.nextElement()).getValue();
                    denyDownload.getFile().add(file);
                }
                
                String ext;
                Enumeration exts = denyDownLoadTree.getElements(EXTENSION).elements();
                
                while(exts.hasMoreElements()){
                    
                    ext = ((XMLTree)exts.nextElement()).getValue();
                    denyDownload.getExtension().add(ext);
                }
                
                String dir;
                Enumeration dirs = denyDownLoadTree.getElements(DIRECTORY).elements();
                
                while(dirs.hasMoreElements()){
                    
                    dir = ((XMLTree)dirs.nextElement()).getValue();
                    denyDownload.getDirectory().add(dir);
                }                
                
                context.setDenyDownload(denyDownload);
            }
            
            XMLTree aliasingTree = contextTree.getFirstElement(ALIASING);
            
            if(aliasingTree != null){
                // Each alias child yields one AliasType, even when alias-name or real-path is
                // missing. That keeps the alias count equal to the number of alias elements.
                AliasingType aliasing = wedDDfactory.createAliasingType();
                XMLTree aliasTree;
                Enumeration aliases = aliasingTree.getElements(ALIAS).elements();
                
                while(aliases.hasMoreElements()){
                    aliasTree = (XMLTree)aliases.nextElement();
                    AliasType alias = wedDDfactory.createAliasType();
                    String aliasName = XMLUtil.getSubtreeValue(aliasTree, ALIAS_NAME);
                    
                    if(aliasName != null){
                        alias.setAliasName(aliasName);
                    }
                    
                    String realPath = XMLUtil.getSubtreeValue(aliasTree, REAL_PATH);
                    
                    if(realPath != null){
                        alias.setRealPath(realPath);
                    }
                    
                    aliasing.getAlias().add(alias);
                }
                
                context.setAliasing(aliasing);
            }
            
            XMLTree fileCachinTree = contextTree.getFirstElement(FILE_CACHING);
            
            if(fileCachinTree != null){
                // A file-caching section sets max-cache-memory and max-idle-time only when
                // present. Both are parsed with Integer.valueOf, so non-numeric text throws
                // NumberFormatException as with the pool size.
                FileCachingType fileCaching = wedDDfactory.createFileCachingType();
                
                String maxCacheMemory = XMLUtil.getSubtreeValue(fileCachinTree, MAX_CACHE_MEMORY);
                
                if(maxCacheMemory != null){
                    fileCaching.setMaxCacheMemory(Integer.valueOf(maxCacheMemory).intValue());
                }
                
                String maxIdle = XMLUtil.getSubtreeValue(fileCachinTree, MAX_IDLE);
                
                if(maxIdle != null){
                    fileCaching.setMaxIdleTime(Integer.valueOf(maxIdle).intValue());
                }
                
                String dir;
                Enumeration cdirs = fileCachinTree.getElements(DIRECTORY).elements();
                
                while(cdirs.hasMoreElements()){
                    dir = ((XMLTree)cdirs.nextElement()).getValue();
                    fileCaching.getDirectory().add(dir);
                }                
                
                context.setFileCaching(fileCaching);
            }
            
            XMLTree roleMappingTree = contextTree.getFirstElement(ROLE_MAPPING);
            
            if(roleMappingTree != null){
                // Each role element becomes one RolePermissionType. Its role-name becomes the
                // role, and every user-name child is added to the principal list. A role with no
                // user-name children keeps an empty principal list.
                RoleMappingType roleMapping = wedDDfactory.createRoleMappingType();
                XMLTree role;
                Enumeration roles = roleMappingTree.getElements(ROLE).elements();
                
                while(roles.hasMoreElements()){
                    role = (XMLTree)roles.nextElement();
                    RolePermissionType rolePermission = wedDDfactory.createRolePermissionType();
                    String roleName = XMLUtil.getSubtreeValue(role, ROLE_NAME);
                    
                    if(roleName != null){
                        rolePermission.setRole(roleName);
                    }
                    
                    String userName;
                    Enumeration users = role.getElements(USER_NAME).elements();
                    
                    while(users.hasMoreElements()){
                        userName = ((XMLTree)users.nextElement()).getValue();
                        rolePermission.getPrincipal().add(userName);
                    }
                    
                    roleMapping.getRolePermission().add(rolePermission);
                }
                
                context.setRoleMapping(roleMapping);
            }
            
            XMLTree ejbRefTree = contextTree.getFirstElement(EJB_REF);
            
            if(ejbRefTree != null){
                // ejb-ref, res-ref and res-env-ref share one shape: a list of jndi-info children,
                // each with an optional ref-name and export-name, held in a JndiRefType. The three
                // blocks differ only in the source element and the setter they call on the
                // context.
                JndiRefType ejbRef = wedDDfactory.createJndiRefType();
                XMLTree ref;
                Enumeration refs = ejbRefTree.getElements(JNDI_INFO).elements();
               
                while(refs.hasMoreElements()){
                    ref = (XMLTree)refs.nextElement();
                    JndiInfoType jndiInfo = wedDDfactory.createJndiInfoType();
                    String refName = XMLUtil.getSubtreeValue(ref, REF_NAME);
                    
                    if(refName != null){
                        jndiInfo.setRefName(refName);
                    }
                    
                    String exportName = XMLUtil.getSubtreeValue(ref, EXPORT_NAME);
                    
                    if(exportName != null){
                        jndiInfo.setExportName(exportName);
                    }
                    
                    ejbRef.getJndiInfo().add(jndiInfo);
                }
                
                context.setEjbRef(ejbRef);
            }
            
            XMLTree resRefTree = contextTree.getFirstElement(RES_REF);
            
            if(resRefTree != null){
                // Uses the same jndi-info mapping as ejb-ref, stored through setResRef.
                JndiRefType resRef = wedDDfactory.createJndiRefType();
                XMLTree ref;
                Enumeration refs = resRefTree.getElements(JNDI_INFO).elements();
               
                while(refs.hasMoreElements()){
                    ref = (XMLTree)refs.nextElement();
                    JndiInfoType jndiInfo = wedDDfactory.createJndiInfoType();
                    String refName = XMLUtil.getSubtreeValue(ref, REF_NAME);
                    
                    if(refName != null){
                        jndiInfo.setRefName(refName);
                    }
                    
                    String exportName = XMLUtil.getSubtreeValue(ref, EXPORT_NAME);
                    
                    if(exportName != null){
                        jndiInfo.setExportName(exportName);
                    }
                    
                    resRef.getJndiInfo().add(jndiInfo);
                }
                
                context.setResRef(resRef);
            }
            
            XMLTree resEnvRefTree = contextTree.getFirstElement(RES_ENV_REF);
            
            if(resEnvRefTree != null){
                // Uses the same jndi-info mapping again, stored through setResEnvRef.
                JndiRefType resEnvRef = wedDDfactory.createJndiRefType();
                XMLTree ref;
                Enumeration refs = resEnvRefTree.getElements(JNDI_INFO).elements();
               
                while(refs.hasMoreElements()){
                    ref = (XMLTree)refs.nextElement();
                    JndiInfoType jndiInfo = wedDDfactory.createJndiInfoType();
                    String refName = XMLUtil.getSubtreeValue(ref, REF_NAME);
                    
                    if(refName != null){
                        jndiInfo.setRefName(refName);
                    }
                    
                    String exportName = XMLUtil.getSubtreeValue(ref, EXPORT_NAME);
                    
                    if(exportName != null){
                        jndiInfo.setExportName(exportName);
                    }
                    
                    resEnvRef.getJndiInfo().add(jndiInfo);
                }
                
                context.setResEnvRef(resEnvRef);
            }
            
            XMLTree jspEngineTree = contextTree.getFirstElement(JSP_ENGINE);
            
            if(jspEngineTree != null){
                JspEngineType jspEngine = wedDDfactory.createJspEngineType();
                // The result is cast to Boolean, so this argument set must make
                // getProperTypeFromString return a Boolean or null. A null result leaves
                // keep-generated unset, and a non-Boolean result would cause a ClassCastException
                // here.
                Boolean keepGenerated = (Boolean)ValidString.getProperTypeFromString(jspEngineTree, KEEP_GENERATED, 2, false, "true");
                
                if(keepGenerated != null) {
                    jspEngine.setKeepGenerated(keepGenerated);
                }
                
                String javaCompiler = XMLUtil.getSubtreeValue(jspEngineTree, JAVA_COMPILER);
                
                if(javaCompiler != null){
                    jspEngine.setJavaCompiler(javaCompiler);
                }
                
                String jspWorkDir = XMLUtil.getSubtreeValue(jspEngineTree, JSP_WORK_DIR);
                
                if(jspWorkDir != null){
                    jspEngine.setJspWorkDir(jspWorkDir);
                }
                
                String compileOutputDir = XMLUtil.getSubtreeValue(jspEngineTree, COMPILE_OUTPUT_DIR);
                
                if(compileOutputDir != null){
                    jspEngine.setCompileOutputDir(compileOutputDir);
                }
                
                // The element read here is named compile-option, after COMPILER_OPTION. The text
                // is passed through unchanged.
                String compileOption = XMLUtil.getSubtreeValue(jspEngineTree, COMPILER_OPTION);
                
                if(compileOption != null){
                    jspEngine.setCompileOption(compileOption);
                }
                
                String compileEncoding = XMLUtil.getSubtreeValue(jspEngineTree, COMPILER_ENCODING);
                if(compileEncoding != null){
                    jspEngine.setCompileEncoding(compileEncoding);
                }
                
                // Uses the same typed lookup as keep-generated, but with "false" instead of "true"
                // as the last argument.
                Boolean checkIncludedJspfile = (Boolean)ValidString.getProperTypeFromString(jspEngineTree, CHECK_INCLUDED_JSPFILE, 2, false, "false");
                if(checkIncludedJspfile != null) {
                    jspEngine.setCheckIncludedJspfile(checkIncludedJspfile);
                }
                
                context.setJspEngine(jspEngine);
            }
        }

        // A fresh factory wraps the populated context in the jeus-web-dd root element that callers
        // receive.
        ObjectFactory fac = new ObjectFactory();
        return fac.createJeusWebDd(context);
    }

    
    @Override
    public int getType() {
        // The code 1002 is also passed to WIOParameters by getSystemID and getPublicID. All three
        // must change together or the type and its document identifiers stop matching.
        return 1002;
    }

    @Override
    public String getSystemID() {
        return WIOParameters.getSystemID(1002);
    }

    @Override
    public String getPublicID() {
        return WIOParameters.getPublicID(1002);
    }

    public Object getUserObject(XMLTree dataObj) throws XMLConverterException {
        // Building a user object from a tree is not performed by this converter. Every input
        // returns null, so callers must not rely on a result.
        return null;
    }

    public XMLTree constructXMLTree(Object userObj) {
        // Serialising back to an XMLTree likewise returns null for any input.
        return null;
    }
    
    /**
     * Builds the user-log settings. The level is always INFO, whatever the input says, and the
     * target value chooses which handlers are attached.
     */
    private UserLogType fillUserLog(XMLTree userLogTree) throws JAXBException, XMLConverterException{
        
        UserLogType userLog = wedDDfactory.createUserLogType();
        
        userLog.setLevel(LoggingLevelType.INFO);
        
        HandlerType handler = wedDDfactory.createHandlerType();
        // STD_OUT is passed as the default argument, and the result is compared case-insensitively
        // below. For example, "STDOUT" takes the console-only branch.
        String target = XMLUtil.getSubtreeValueDefault(userLogTree, TARGET, STD_OUT);
                
        if(target.equalsIgnoreCase(STD_OUT)){
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsolHandler());
            userLog.setHandler(handler);
        }else if(target.equalsIgnoreCase(FILE) || target.equalsIgnoreCase("default")){
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(userLogTree));
            userLog.setHandler(handler);
        }else if(target.equalsIgnoreCase(BOTH) || target.equalsIgnoreCase("default:stdout")
                || target.equalsIgnoreCase(STD_OUT + ":" + FILE) || target.equalsIgnoreCase(FILE + ":" + STD_OUT)){
            // The console handler is added before the file handler, so list position 0 is always
            // the console in the combined case.
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsolHandler());
            handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(userLogTree));
            userLog.setHandler(handler);
        }else if(target.equalsIgnoreCase("none")) {
        	// no handler for user log
        } else {
            // Any other target, for example "syslog", fails the conversion with message 6002. The
            // message is given the element name and "stdout|file" as its arguments.
            throw new XMLConverterException(JeusMessage_Converter._6002, new String[]{
                TARGET, STD_OUT + "|" + FILE
            });            
        }
        
        return userLog;
    }
    
    /**
     * Builds a file handler from the same user-log tree, reading file-name, buffer-size and
     * valid-day.
     */
    private FileHandlerType commonFillFileHandler(XMLTree userLogTree) throws JAXBException, XMLConverterException{
        FileHandlerType fileHandler = wedDDfactory.createFileHandlerType();
        
        // The file handler is named "file"; the log file path comes from file-name, copied only
        // when the element exists.
        fileHandler.setName(FILE);
        String fileName = XMLUtil.getSubtreeValue(userLogTree, FILE_NAME);
        if(fileName != null)
            fileHandler.setFileName(fileName);
        // The result is cast to Integer, so this argument set must make the call return an Integer
        // or null. DEFAULT_BUFFER_SIZE goes in the position that holds "true"/"false" in the JSP
        // lookups. A null result leaves the buffer size unset.
        Integer buffersize = (Integer)ValidString.getProperTypeFromString(userLogTree, BUFFER_SIZE, 0, false, DEFAULT_BUFFER_SIZE);
        
        if(buffersize != null) {
            fileHandler.setBufferSize(buffersize);
        }

        // valid-day uses the same typed lookup with "-1" as the last argument. A null result
        // leaves it unset on the handler.
        Integer validDay = (Integer)ValidString.getProperTypeFromString(userLogTree, VALID_DAY, 0, false, "-1");
        
        if(validDay != null) {
            fileHandler.setValidDay(validDay);
        }
     
        return fileHandler;
    }
    
    private ConsoleHandlerType commonFillConsolHandler() throws JAXBException{
        // A new console handler is created on every call, named "console", with no other
        // properties set. In the combined-target case it therefore shares no instance with any
        // other user log.
        ConsoleHandlerType consoleHandler = wedDDfactory.createConsoleHandlerType();
        consoleHandler.setName("console");
        return consoleHandler;
    }

}
