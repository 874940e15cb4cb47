/*
 * Converts a web module, or each WAR-type entry in a directory, by rewriting its jeus-web-dd.xml
 * descriptor and writing the result to a target location. process first appends the document base
 * from the last context group in the web main XML trees to the source, target and appHome paths.
 * It then calls convertModule, which sends a single WAR (archive or exploded directory) to
 * convertOneModule, or scans a directory and picks a per-module descriptor from ddHome.
 * convertOneModule stages the module under the system temp directory, unpacks it into a working
 * space, and converts the descriptor into a "_temp" copy beside the target. It then packs or
 * copies that result into place and removes the staging files in a finally block. The overwrite
 * field must be set by process before convertOneModule reads it.
 */
package jeus.tool.converter.upgrade.jeus4.processor.application;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Enumeration;

import javax.enterprise.deploy.shared.ModuleType;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.archivist.FileArchive;
import jeus.deploy.archivist.FileArchiveFactory;
import jeus.deploy.archivist.InputJarArchive;
import jeus.deploy.archivist.JarArchiveFactory;
import jeus.deploy.util.ModuleTypeResolver;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.upgrade.jeus4.processor.application.xmlprocessor.JeusWebDDUpgradeProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.AppModuleTypeFilter;
import jeus.tool.converter.upgrade.util.UpgradeUtil;
import jeus.util.file.FileUtils;

/**
 * Servlet module upgrade process handles the directory or one web module file.
 */
public class ServletModuleUpgradeProcessor extends ApplicationUpgradeProcessor {

    /**
     * Element names read from the web main XML trees to find each context group and its document
     * base directory.
     */
    public static final String CONTEXT_GROUP = "context-group";
    public static final String GROUP_NAME = "group-name";
    public static final String GROUP_DOCBASE = "group-docbase";

    /**
     * Parsed web main XML files, one slot per path given to the constructor; a slot is null when
     * that file failed to load.
     */
    private XMLTree[] webMainXmlTrees = null;

    /**
     * Root used as the destination in place of targetPath when not null; process appends the
     * document base to this field itself, so the longer value stays for later calls on the same
     * instance.
     */
    private String appHome;

    /**
     * Directories searched, in order, for a per-module descriptor when a directory of WARs is
     * converted.
     */
    private String[] ddHome;

    /**
     * Default descriptor path; when it stays null, convertOneModule falls back to
     * WEB-INF/jeus-web-dd.xml inside the unpacked module.
     */
    private String ddPath;

    private String mode;

    // false when the module is already located under the system temp directory (e.g. inside an EAR)
    private boolean isStandAlone = true;

    /**
     * Set by process and read by convertOneModule to decide what happens to an existing output
     * file.
     */
    private String overwrite;

    /**
     * Creates a new instance of <tt>ServletModuleUpgradeProcessor</tt> that processes
     * servlet module upgrade converting.
     *
     * @param ddHome          directories in which ServletModule Descriptors (jeus-web-dd.xml files) are looked up
     * @param appHome         application path.
     * @param ddPath          DD path.
     * @param mode            conversion mode.
     * @param webMainXmlPaths web main xml path.
     */
    public ServletModuleUpgradeProcessor(String[] ddHome, String appHome, String ddPath, String mode, String[] webMainXmlPaths) {
        this.appHome = appHome;
        this.mode = mode;
        this.ddHome = ddHome;
        this.ddPath = ddPath;

        // Without web main XML paths the array stays null, and process then leaves all paths
        // unchanged.
        if (webMainXmlPaths != null) {
            webMainXmlTrees = new XMLTree[webMainXmlPaths.length];

            for (int i = 0; i < webMainXmlPaths.length; i++) {
                try {
                    // An unreadable file leaves a null slot in the array, which process skips.
                    webMainXmlTrees[i] = UpgradeUtil.getXMLTree(webMainXmlPaths[i], 4);
                } catch (Exception e) {
                    //this is not mandatory process
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * core method of processing the servlet module for JEUS upgrade converting.
     *
     * @return true if the conversion is successful.
     */
    @Override
    public boolean process(String srcPath, String targetPath, String overwrite) {

        // Kept in a field because convertOneModule receives no overwrite argument.
        this.overwrite = overwrite;

        // the document base directory is taken from the context groups of the web main xml files
        String groupName = null;
        String groupDocbase = null;
        // Every context group of every loaded tree is visited, and each one overwrites the
        // previous values. With two groups whose docbases are "a" and "b", "b" is the one used.
        if (webMainXmlTrees != null) {
            for (XMLTree webMainXmlTree : webMainXmlTrees) {
                if (webMainXmlTree == null)
                    continue;
                Enumeration contextGroups = webMainXmlTree.elements(CONTEXT_GROUP);
                while (contextGroups.hasMoreElements()) {
                    XMLTree contextGroupTree = (XMLTree) contextGroups.nextElement();
                    groupName = XMLUtil.getSubtreeValue(contextGroupTree, GROUP_NAME);
                    groupDocbase = XMLUtil.getSubtreeValue(contextGroupTree, GROUP_DOCBASE);
                }
            }
        }

        // configuration of document base directory
        if (groupDocbase != null) {
            // The docbase is joined with FS to all three paths, so srcPath "/apps/web" with
            // docbase "docs" becomes "/apps/web" + FS + "docs", and the target moves the same way.
            srcPath = srcPath + FS + groupDocbase;
            targetPath = targetPath + FS + groupDocbase;
            if (appHome != null) {
                appHome = appHome + FS + groupDocbase;
            }
        }

        // An IOException from opening or closing an archive is printed and turned into a false
        // result.
        try {
            // if appHome is not given, servlet prcessor use dest path as application path.
            return convertModule(srcPath, appHome == null ? targetPath : appHome);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Converts one servlet module.
     *
     * @param srcPath  path to the module source whick is one web module or the one package of of the application file.
     * @param destPath path to the module destination.
     * @return true if converted the module successfully
     * @throws IOException if the source archive cannot be opened or closed
     */
    private boolean convertModule(String srcPath, String destPath) throws IOException {
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            // A source path that does not exist fails at once, before any archive is opened.
            return false;
        }

        if (srcFile.isFile()) {
            // The type archive is closed in the finally block even when type resolution throws.
            // The exception is not caught here, so it reaches process.
            AbstractArchive typeArchive = JarArchiveFactory.openArchiveStatic(srcFile);
            ModuleType moduleType;
            try {
                moduleType = ModuleTypeResolver.getModuleType(typeArchive, 99);
            } finally {
                typeArchive.close();
            }
            // A plain file that is not a WAR is skipped and counted as success, so every file case
            // returns here and the scan below is reached only for directories.
            if (moduleType != null && moduleType.equals(ModuleType.WAR)) {
                return convertOneModule(srcPath, destPath, ddPath);
            } else {
                return true;
            }
        } else {
            AbstractArchive typeArchive = FileArchiveFactory.openArchiveStatic(srcPath);
            ModuleType moduleType;
            try {
                moduleType = ModuleTypeResolver.getModuleType(typeArchive, 99);
            } finally {
                typeArchive.close();
            }
            // An exploded directory recognised as a WAR is converted as one module. Any other
            // directory falls through and is scanned for WAR entries.
            if (moduleType != null && moduleType.equals(ModuleType.WAR)) {
                return convertOneModule(srcPath, destPath, ddPath);
            }
        }

        File[] warFiles = srcFile.listFiles(new AppModuleTypeFilter(ModuleType.WAR));
        if (warFiles.length > 0) {
            ReportManager.log(ReportLevel.INFO, "processing the WEB modules directory [ " + srcFile.getAbsolutePath() + " ] ...");
        }

        for (int i = 0; i < warFiles.length; i++) {
            // Each WAR starts from the instance-wide descriptor path, which a ddHome match may
            // replace for that WAR only.
            String ddPath = this.ddPath;
            if (ddHome != null) {
                for (int j = 0; j < ddHome.length; j++) {
                    // Only the last extension is removed, so "shop.v2.war" gives "shop.v2" and the
                    // file looked for is "jeus-web-dd_shop.v2.xml"; a name with no dot is used
                    // whole.
                    final String fileName = warFiles[i].getName();
                    // The descriptor is matched by the archive name without its last extension:
                    // the file "jeus-web-dd_<name>.xml" in a ddHome directory. A match in a later
                    // ddHome directory replaces an earlier one.
                    final String ddName = fileName.contains(".") ? fileName.substring(0, warFiles[i].getName()
                            .lastIndexOf('.')) : fileName;

                    File[] ddFiles = new File(ddHome[j]).listFiles(new FileFilter() {
                        public boolean accept(File pathname) {
                            if (pathname.getName().equals("jeus-web-dd_" + ddName + ".xml")) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

                    // The null check covers a ddHome entry that cannot be listed as a directory,
                    // so a bad entry leaves the current ddPath in place.
                    if ((ddFiles != null) && (ddFiles.length != 0)) {
                        ddPath = ddFiles[0].getAbsolutePath();
                    }
                }
            }
            // Each WAR goes to destPath plus its own name. Its result is not collected, so this
            // branch returns true and failures appear only in the report log.
            convertOneModule(warFiles[i].getAbsolutePath(), destPath + FS
                    + warFiles[i].getName(), ddPath);
        }
        return true;
    }

    /**
     * Worker method for converting one servlet module.
     *
     * @return true if the conversion is successful.
     */
    private boolean convertOneModule(String srcPath, String destPath, String ddPath) {
        FileArchive homeArchive = null;
        FileArchive workingArchive = null;
        FileArchive targetArchive = null;
        InputJarArchive sourceArchive = null;
        File workingSpace = null;

        // Index 0 of each split is used as the directory and index 1 as the file name.
        String[] sourceDirectoryAndFileName = FileUtils.separateDirAndFile(srcPath);
        String sourceDir = sourceDirectoryAndFileName[0];
        String sourceFile = sourceDirectoryAndFileName[1];

        String[] targetDirectoryAndFileName = FileUtils.separateDirAndFile(destPath);
        String targetDir = targetDirectoryAndFileName[0];
        String targetFile = targetDirectoryAndFileName[1];

        // The working space is named after the source file, for example "WorkingSpace_shop.war",
        // and is created under sourceDir.
        String workingSpaceName = "WorkingSpace_" + sourceFile;

        boolean isExplodedModule = false;

        try {
            // A directory source is treated as an exploded module: it is copied rather than
            // extracted, and the result is copied rather than packed.
            if (new File(srcPath).isDirectory()) { //Distributed
                isExplodedModule = true;
            }

            File target = new File(targetDir);
            if (!target.exists()) {
                target.mkdirs();
            }

            try {
                // copy the module into a temporary directory unless it already lives under the system temp directory
                String systemTemp = System.getProperty("java.io.tmpdir");
                // The staging directory is tmpdir plus "ServletTemporary", with FS added only when
                // tmpdir does not already end with it.
                systemTemp = systemTemp.endsWith(FS) ? systemTemp : systemTemp + FS;
                systemTemp = systemTemp + "ServletTemporary";
                // The test checks the raw tmpdir string as a substring of sourceDir. A match means
                // the module is already staged (for example by an EAR conversion), so it is
                // neither copied nor later deleted.
                if (!sourceDir.contains(System.getProperty("java.io.tmpdir"))) {
                    File systempdir = new File(systemTemp);
                    if (systempdir.exists())
                        systempdir.delete();
                    systempdir.mkdirs();
                    // After the copy, sourceDir points at the staging directory, so the home
                    // archive, the working space and the cleanup below all act on the copy, not on
                    // the caller's source.
                    FileUtils.copy(srcPath, systemTemp + FS + sourceFile);
                    sourceDir = systemTemp;
                } else {
                    isStandAlone = false;
                }

                if (isStandAlone) {
                    ReportManager.log(ReportLevel.INFO, "processing the WEB module [ " + sourceFile + " ] ");
                } else {
                    ReportManager.log(ReportLevel.DEBUG,
                            "processing the WEB module [ " + sourceFile + " ] in the EAR application ");
                }

                // For an archive source, the module is then reached as an embedded jar of this
                // directory archive, looked up by its file name.
                homeArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(sourceDir);
                if (!isExplodedModule) {
                    sourceArchive = homeArchive.getEmbeddedJarArchive(sourceFile);
                }

                File tempTargetFile = null;
                if (!isExplodedModule) { //NOT Distributed
                    // A target name with no '.' is treated as a directory. destPath "/out/web"
                    // with source "shop.war" becomes targetDir "/out/web", destPath
                    // "/out/web/shop.war" and targetFile "shop.war". "/out/shop.war" keeps "/out"
                    // as the directory.
                    if (targetFile.lastIndexOf('.') == -1) {
                        tempTargetFile = new File(targetDir + FS + targetFile);
                        targetDir = targetDir + FS + targetFile;
                        destPath = targetDir + FS + sourceFile;
                        targetFile = sourceFile;
                    } else {
                        tempTargetFile = new File(targetDir);
                    }
                } else { //Distributed
                    tempTargetFile = new File(targetDir);
                }

                if (!tempTargetFile.exists()) {
                    tempTargetFile.mkdirs();
                }
                // This archive is the directory that receives the packed WAR and holds the "_temp"
                // staging directory that is later removed from it.
                targetArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(tempTargetFile.getAbsolutePath());
            } catch (IOException e) {
                ReportManager.log(ReportLevel.ERROR, "failed to open the WEB module [ " + sourceFile + " ] ", e);
                return false;
            }

            // The working space has the same path that extractArchive writes to, namely sourceDir,
            // FS and workingSpaceName, so both branches below fill this directory.
            workingSpace = new File(sourceDir + FS + workingSpaceName);

            if (workingSpace.exists()) {
                workingSpace.delete();
            }
            workingSpace.mkdir();

            if (isExplodedModule) {
                try {
                    FileUtils.copyDirectory(srcPath, workingSpace.getAbsolutePath());
                } catch (IOException e) {
                    ReportManager.log(ReportLevel.ERROR, "failed to copy the WEB module from [ " + srcPath + " ] to [ "
                            + workingSpace.getAbsolutePath() + " ] ", e);
                    return false;
                }
            } else {
                try {
                    // The source archive is closed only when extraction succeeds; on failure it is
                    // left to the finally block, which does not close it.
                    sourceArchive.extractArchive(homeArchive, workingSpaceName);
                    sourceArchive.close();
                } catch (IOException e) {
                    ReportManager.log(ReportLevel.ERROR, "failed to extract the WEB module archive [ " + sourceArchive.getArchiveUri() + " ] to [ "
                            + homeArchive.getArchiveUri() + FS + workingSpaceName + " ] ", e);
                    return false;
                }
            }

            try {
                workingArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(sourceDir
                        + FS + workingSpaceName);
            } catch (IOException e) {
                ReportManager.log(ReportLevel.ERROR, "failed to open the WEJBEB module [ " + sourceFile + " ] from [ "
                        + sourceDir + FS + workingSpaceName + " ] ", e);
                return false;
            }

            File temp = null;
            if (!isExplodedModule) {  //NOT Distributed
                // The staging directory sits next to the output: "shop.war" gives targetDir + FS +
                // "shop_temp", and an exploded "shop" gives "shop_temp".
                temp = new File(targetDir + FS + targetFile.substring(0, targetFile.lastIndexOf('.')) + "_temp");
            } else { //Distributed
                temp = new File(targetDir + FS + targetFile + "_temp");
            }

            if (!temp.exists()) {
                temp.mkdirs();
            }

            try {
                // The unpacked module is copied into the "_temp" directory so that its descriptor
                // can be replaced there without touching the working space.
                FileUtils.copyDirectory(workingArchive.getArchiveUri(), temp.getAbsolutePath());
            } catch (IOException e) {
                ReportManager.log(ReportLevel.ERROR, "failed to copy the direcory from [ " + workingArchive.getArchiveUri() + " ] to [ " + temp.getPath() + " ] ", e);
                return false;
            }

            JeusWebDDUpgradeProcessor ddProcessor = new JeusWebDDUpgradeProcessor();

            // Without a ddHome match or default path, the descriptor is read from the unpacked
            // module itself.
            if (ddPath == null) {
                ddPath = sourceDir + FS + workingSpaceName + FS + "WEB-INF" + FS + "jeus-web-dd.xml";
            }
            // A missing descriptor is only a warning. The module is still packed or copied, with
            // its content unchanged.
            if (!new File(ddPath).exists()) {
                ReportManager.log(ReportLevel.WARNING, "failed to find the jeus-web-dd.xml file and skip xml converting process");
                ReportManager.log(ReportLevel.DEBUG, "failed to find the [ " + ddPath + " ] ");
            } else {
                // deploy descriptor upgrade process
                File targetDD = new File(temp.getAbsolutePath() + FS + "WEB-INF" + FS + "jeus-web-dd.xml");
                // The copied descriptor is deleted first, so the converter writes to a fresh file.
                if (targetDD.exists()) {
                    targetDD.delete();
                }
                // A failed conversion returns false before anything is written to destPath. The
                // finally block still removes the staging files.
                boolean isConvertedJeusWebDD = ddProcessor.process(ddPath, targetDD.getAbsolutePath(), overwrite);
                if (isConvertedJeusWebDD)
                    ReportManager.log(ReportLevel.DEBUG, "converted the jeus-web-dd.xml file [ " + ddPath + " ] to [ " + targetDD.getAbsolutePath() + " ] ");
                else {
                    ReportManager.log(ReportLevel.ERROR, "failed to convert the jeus-web-dd.xml file [ " + ddPath + " ] to [ " + targetDD.getAbsolutePath() + " ] ");
                    return false;
                }
            }

            File destFile = new File(destPath);
            if (destFile.exists()) {
                // "yes" and "no" are matched ignoring case. Any other value defers to askOverwrite
                // for this file only.
                boolean isOverwrite = overwrite.equalsIgnoreCase("yes") ? true : (overwrite.equalsIgnoreCase("no") ? false : askOverwrite());
                if (!isOverwrite) {
                    // When not overwriting, the existing output is renamed to a free name.
                    File tempTarget = new File(UpgradeUtil.getAvailableTargetName(destFile));
                    // A failed rename is logged as an error but does not stop the conversion,
                    // which goes on to write destPath.
                    if (destFile.renameTo(tempTarget)) {
                        ReportManager.log(ReportLevel.INFO, "Old version file " + destFile.getName() + " is renamed to " + tempTarget.getName());
                    } else {
                        ReportManager.log(ReportLevel.ERROR, "Old version file " + destFile.getName() + " can't rename to " + tempTarget.getName() + ". Maybe other process use this file.");
                    }
                } else {
                    if (UpgradeUtil.deleteFileOrDir(destFile)) {
                        ReportManager.log(ReportLevel.INFO, "Old version file " + destFile.getName() + " is deleted ");
                    } else {
                        ReportManager.log(ReportLevel.ERROR, "Old version file " + destFile.getName() + " can't be deleted. Maybe other process use this file.");
                    }
                }
            }

            if (!isExplodedModule) {  //NOT Distributed

                // pack the converted directory into the target archive
                try {
                    // The "_temp" directory is packed into targetArchive under targetFile, then
                    // removed from the target, so only the packed WAR remains.
                    FileArchive tempArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(temp.getAbsolutePath());
                    tempArchive.jarArchive(targetArchive, targetFile);
                    tempArchive.close();
                    targetArchive.deleteEntry(temp.getName());
                    targetArchive.close();
                } catch (IOException e) {
                    ReportManager.log(ReportLevel.ERROR, "failed to make the WEB module archive [ " + temp.getPath() + " ] ", e);
                    return false;
                }
            } else { //Distributed
                try {
                    // An exploded module is copied as a directory to destPath, and the "_temp"
                    // directory is removed in the finally block.
                    FileUtils.copy(temp.getAbsolutePath(), destPath);
                } catch (IOException e) {
                    ReportManager.log(ReportLevel.ERROR, "failed to copy the WEB module direcory from [ " + temp.getAbsolutePath() + " ] to [ " + destPath + " ] ", e);
                    return false;
                }
            }

        } finally {
            // This cleanup runs after every return above, including the early failures, once the
            // matching archive has been opened.
            try {
                if (targetArchive != null) {
                    if (!isExplodedModule) {
                        // This must build the same "_temp" name that was created under targetDir,
                        // so the leftover staging directory is dropped from the target. For an
                        // archive it uses targetFile without its extension, which assumes
                        // targetFile contains a '.'. Otherwise substring throws.
                        targetArchive.deleteEntry(targetFile.substring(0, targetFile.lastIndexOf('.')) + "_temp");
                    } else {
                        targetArchive.deleteEntry(targetFile + "_temp");
                    }
                    targetArchive.close();
                }

                if (workingArchive != null) {
                    workingArchive.close();
                }

                if (homeArchive != null) {
                    // The working space is always removed from the home directory. When the module
                    // was copied to staging, the home archive is that staging directory, so
                    // deleting it removes the copy.
                    homeArchive.deleteEntry(workingSpaceName);

                    if (isStandAlone)
                        homeArchive.delete();

                    homeArchive.close();
                }
            } catch (IOException e) {
                // Cleanup failures are only warned about and do not change the returned result.
                ReportManager.log(ReportLevel.WARNING, "failed to cleanup the archives for converting a WEB module", e);
            }
        }

        return true;
    }
}
