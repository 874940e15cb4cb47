/*
 * Upgrades application modules for each source-to-target pair in the path map. process copies each
 * source into a JeusUpgradeWorkingSpace directory under java.io.tmpdir, moves aside or deletes an
 * old target, and resolves the module type. It then either converts the module through
 * processModule or, when no type is found, copies it to the target unchanged. processModule
 * unpacks a packed module, or moves an exploded one, into a sibling WorkingSpace_ directory,
 * converts it by type, and writes it back to the target as a jar or a directory. EAR conversion
 * goes through processEarModule, which calls processModule again in place for each contained
 * module, while WAR and EJB conversion rewrite one JEUS descriptor through a DD processor.
 */
package jeus.tool.converter.upgrade.jeus5.processor;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.enterprise.deploy.shared.ModuleType;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.archivist.FileArchive;
import jeus.deploy.archivist.FileArchiveFactory;
import jeus.deploy.archivist.InputJarArchive;
import jeus.deploy.archivist.JarArchiveFactory;
import jeus.deploy.util.ModuleTypeResolver;
import jeus.tool.converter.upgrade.common.ProcessorType;
import jeus.tool.converter.upgrade.common.PropertyKey;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.UpgradeUtil;
import jeus.util.file.FileUtils;

public abstract class AbstractAppUpgradeProcessor extends AbstractUpgradeProcessor {
    /**
     * process EAR, WAR, JAR(EJB) file
     * @see jeus.tool.converter.upgrade.jeus5.processor.AbstractUpgradeProcessor#process()
     */
    @Override
    public boolean process() {
        // Stays false only when the path map is null; after the loop it is set to true whatever
        // happened to each entry, because per-entry failures are only logged.
        boolean flag = false;
        Map<String, String> pathMap = this.getPathMap();
        // preProcess runs before the null check, so it runs even when there is nothing to process.
        preProcess();
        // The separator check avoids a doubled separator: with FS as / and a tmpdir of either /tmp
        // or /tmp/, the working space becomes /tmp/JeusUpgradeWorkingSpace.
        String workingSpaceDir =
                System.getProperty("java.io.tmpdir").endsWith(FS) ? System.getProperty("java.io.tmpdir")
                        : System.getProperty("java.io.tmpdir") + FS;
        workingSpaceDir = workingSpaceDir + "JeusUpgradeWorkingSpace";
        if (pathMap == null) {
            ReportManager.log(ReportLevel.ERROR, "Can't find source files. Please check all directory path is correct.");
            return flag;
        }
        // Each key is a source path and its value the target path; a failed step logs and moves on
        // to the next entry with continue, and the outer catch does the same for any other
        // exception, so one bad module does not stop the rest.
        for (String srcPath : pathMap.keySet()) {
            try {
                ReportManager.log(ReportLevel.INFO, this.getIdentifyedName() + " process " + "["
                        + srcPath.substring(srcPath.lastIndexOf(FS)) + "]");
                // The working copy keeps only the source's last name component, so app.ear from
                // any directory becomes <working space>/app.ear.
                String wsPath = workingSpaceDir + FS + new File(srcPath).getName();

                // copy source file to working space directory.
                try {
                    // Conversion works on this copy rather than on srcPath, and processModule
                    // later removes and rebuilds entries inside the working space, not at the
                    // source.
                    FileUtils.copy(srcPath, wsPath);
                } catch (Exception e) {
                    ReportManager.log(ReportLevel.ERROR, "failed to copy  from [ " + srcPath + " ] to [ " + wsPath
                            + "]. Maybe source file doesn't exist", e);
                    continue;
                }

                String targetPath = pathMap.get(srcPath);

                // Source file check and target file backup
                try {
                    File srcFile = new File(srcPath);
                    if (srcFile.exists() == false) {
                        ReportManager.log(ReportLevel
                                .ERROR, "Can't find source file [ " + srcPath + " ].");
                        continue;
                    }
                    // Runs before anything is written to targetPath, so an old target is renamed
                    // or deleted first, or the missing parent directory is created; a failure here
                    // is logged and conversion still goes on.
                    backupTargetFile(targetPath);
                } catch (Exception e) {
                    ReportManager.log(ReportLevel.ERROR, "Can't backup target file [ " + targetPath + " ].");
                }
                AbstractArchive archive = null;
                File srcFile = new File(wsPath);
                boolean isExplodedModule = false;
                ModuleType moduleType = null;
                try {
                    // A plain file is read as a jar and a directory as an exploded module;
                    // isExplodedModule then decides whether processModule unpacks or copies the
                    // module and whether it writes back a jar or a directory.
                    if (srcFile.isFile()) {
                        archive = JarArchiveFactory.openArchiveStatic(srcFile);
                        isExplodedModule = false;
                    } else {
                        archive = FileArchiveFactory.openArchiveStatic(srcFile);
                        isExplodedModule = true;
                    }

                    if (archive != null) {
                        // A null archive or a null type from the resolver leaves moduleType null,
                        // which sends the module down the plain-copy branch below.
                        moduleType = ModuleTypeResolver.getModuleType(archive, 99);
                    }
                } catch (IOException e) {
                    ReportManager.log(ReportLevel
                            .ERROR, "failed to resolve the module type of [ " + srcFile.getAbsolutePath() + " ] file",
                            e);
                    continue;
                } finally {
                    if (archive != null) {
                        // The archive is needed only to read the type, so it is closed before
                        // processModule opens the working copy's directory again.
                        archive.close();
                    }
                }

                if (moduleType != null) {
                    // isAloneModule=true makes processModule call delete on the archive it opens
                    // over the working space directory once it finishes.
                    if (!processModule(wsPath, targetPath, isExplodedModule, true, moduleType))
                        ReportManager.log(ReportLevel.ERROR, "failed to convert [ " + srcPath + " ].");
                } else {
                    // can't check module type
                    try {
                        // The target then holds the working copy exactly as it came from the
                        // source, with nothing converted.
                        FileUtils.copy(wsPath, targetPath);
                    } catch (IOException e1) {
                        ReportManager.log(ReportLevel.ERROR,
                                "failed to copy  from [ " + srcFile.getAbsolutePath() + " ] to [ " + targetPath + "]",
                                e1);
                        continue;
                    }
                }

                // delete working space.
                try {
                    // The whole working space is removed after each entry, so the next entry
                    // starts without leftovers; the existence check covers the case where
                    // processModule's cleanup has already removed it, and a copy failure just
                    // above skips this step through continue.
                    if ((new File(workingSpaceDir)).exists()) {
                        FileUtils.deleteDirectoryRecursively(workingSpaceDir);
                    }
                } catch (IOException e1) {
                    ReportManager.log(ReportLevel
                            .ERROR, "failed to delete working space [ " + workingSpaceDir + "].", e1);
                    continue;
                }

                ReportManager.log(ReportLevel.INFO, "[" + srcPath + "] processing finished.");
            } catch (Exception e) {
                ReportManager.log(ReportLevel.ERROR, "Unexpected exception occured during processing " + srcPath, e);
                continue;
            }
        }
        flag = true;
        return flag;
    }

    /**
     * Processes a module and writes the converted module to the target path.
     * @param srcFilePath source module path
     * @param targetFilePath target module path
     * @param isExplodedModule true if the module is a directory
     * @param isAloneModule true if the module is not inside an EAR application
     * @param moduleType type of the module
     * @return true when converted successfully; a module whose conversion failed is still written
     *         to the target, keeping its old descriptor, and gives false
     */
    private boolean processModule(String srcFilePath, String targetFilePath, boolean isExplodedModule,
                                  boolean isAloneModule, ModuleType moduleType) {
        // flag takes the conversion result only after the module has been written to the target,
        // so a failed write returns false even when the conversion itself succeeded.
        boolean flag = false;
        FileArchive homeArchive = null;
        FileArchive workingArchive = null;
        String sourceDirPath = null;
        String sourceFileName = null;
        String targetDirPath = null;
        String targetFileName = null;

        // Example: for /tmp/JeusUpgradeWorkingSpace/app.war the directory part is opened as
        // homeArchive, and the name part names both the embedded entry and the
        // WorkingSpace_app.war directory created beside it.
        String[] sourceDirectoryAndFileName = FileUtils.separateDirAndFile(srcFilePath);
        sourceDirPath = sourceDirectoryAndFileName[0];
        sourceFileName = sourceDirectoryAndFileName[1];

        String[] targetDirectoryAndFileName = FileUtils.separateDirAndFile(targetFilePath);
        targetDirPath = targetDirectoryAndFileName[0];
        targetFileName = targetDirectoryAndFileName[1];

        String workingSpaceName = "WorkingSpace_" + sourceFileName;

        try {
            try {
                if (isAloneModule)
                    ReportManager.log(ReportLevel.INFO, "processing the module [ " + sourceFileName + " ] ...");
                else
                    ReportManager.log(ReportLevel.INFO, "processing the module [ " + sourceFileName + " ] in the EAR application...");
                // homeArchive covers the directory that holds the module, not the module itself;
                // the module entry and the working space entry are added and removed through it.
                homeArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(sourceDirPath);
            } catch (IOException e) {
                ReportManager.log(ReportLevel
                        .ERROR, "failed to open the archive [ " + sourceDirPath + " ] ", e);
                return false;
            }

            File workingSpace = new File(sourceDirPath + FS + workingSpaceName);
            // The working space is recreated for each call so a leftover from an earlier run does
            // not mix with the newly unpacked content.
            if (workingSpace.exists()) {
                workingSpace.delete();
            }
            workingSpace.mkdir();

            // unzip(module) archive
            if (!isExplodedModule) {

                InputJarArchive sourceArchive = null;
                try {
                    // The packed module is unpacked into the working space, and its original entry
                    // is then deleted from the home directory; this frees the name for the rebuilt
                    // jar when the source and target are the same path, as for modules inside an
                    // EAR.
                    sourceArchive = homeArchive.getEmbeddedJarArchive(sourceFileName);
                    sourceArchive.extractArchive(homeArchive, workingSpaceName);
                    homeArchive.deleteEntry(sourceFileName);
                } catch (IOException e) {
                    ReportManager.log(ReportLevel
                            .ERROR, "failed to extract the module archive [ " + sourceFileName + " ] to [ "
                            + homeArchive.getArchiveUri() + FS + workingSpaceName + " ] ", e);
                    return false;
                } finally {
                    if (sourceArchive != null) {
                        try {
                            sourceArchive.close();
                        } catch (IOException e) {
                            ReportManager.log(ReportLevel.WARNING, "failed to cleanup the archives for converting a module", e);
                        }
                    }
                }
            } else { // if a module type is an exploded module
                try {
                    // An exploded module is copied into the working space and its source directory
                    // is removed, for the same reason: a module inside an EAR is rewritten under
                    // its own name.
                    FileUtils.copyDirectory(srcFilePath, workingSpace.getAbsolutePath());
                    FileUtils.deleteDirectoryRecursively(srcFilePath);
                } catch (IOException e) {
                    ReportManager.log(ReportLevel
                            .ERROR, "failed to copy the module from [ " + srcFilePath + " ] to [ " + workingSpace.getAbsolutePath()
                            + " ] ", e);
                    return false;
                }
            }

            try {
                // All later conversion works on this directory through its archive URI.
                workingArchive =
                        (FileArchive) FileArchiveFactory.openArchiveStatic(sourceDirPath + FS + workingSpaceName);
            } catch (IOException e1) {
                ReportManager.log(ReportLevel
                        .ERROR, "failed to open the module [ " + sourceFileName + " ] from [ " + sourceDirPath + FS
                                + workingSpaceName + " ] ", e1);
                return false;
            }

            // For an EAR, processEarModule recurses into each contained module through
            // processModule with isAloneModule=false.
            boolean converted = true;
            // Module types other than EAR, EJB and WAR leave converted true, so such a module is
            // written back unchanged and reported as a success.
            if (moduleType.equals(ModuleType.EAR)) {
                // process the modules in the ear application
                converted = processEarModule(workingArchive.getArchiveUri());
            } else { // in case of JAR, WAR modules
                // process upgradable directory
                if (moduleType.equals(ModuleType.EJB)) {
                    try {
                        // Old generated stub, skeleton and impl files are removed before the
                        // descriptor is converted; a failure here is only a warning and leaves
                        // converted unaffected.
                        UpgradeUtil.deleteOldGeneratedFiles(workingArchive.getArchiveUri());
                    } catch (IOException e2) {
                        ReportManager.log(ReportLevel
                                .WARNING, "failed to remove old generated stub, skel, impl files for " + sourceFileName);
                    }
                    converted = processEJBModule(workingArchive.getArchiveUri());
                } else if (moduleType.equals(ModuleType.WAR)) {
                    converted = processWebModule(workingArchive.getArchiveUri());
                }
            }

            if (isExplodedModule) {
                try {
                    // An exploded module is copied back as a directory at targetDir/targetFileName
                    // and returns here, skipping the jar step below.
                    FileUtils.copy(workingSpace.getAbsolutePath(), targetDirPath + FS + targetFileName);
                    flag = converted;
                } catch (IOException e) {
                    ReportManager.log(ReportLevel
                            .ERROR, "failed to copy the module direcory from [ " + workingSpace.getAbsolutePath() + " ] to [ "
                            + targetFilePath + " ] ", e);
                    return false;
                } catch (IllegalArgumentException e) {
                    ReportManager.log(ReportLevel
                            .ERROR, e.getMessage() + "[" + targetDirPath + FS + targetFileName + "]");
                    return false;
                }
                return flag;
            }

            FileArchive targetArchive = null;
            FileArchive tempArchive = null;
            try {
                // A packed module is rebuilt by jarring the working space into the target
                // directory under targetFileName, which for an EAR member is the name freed by the
                // earlier deleteEntry.
                targetArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(targetDirPath);
                tempArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(workingArchive.getArchiveUri());
                tempArchive.jarArchive(targetArchive, targetFileName);
                flag = converted;
            } catch (IOException e1) {
                ReportManager.log(ReportLevel
                        .ERROR, "failed to make the module archive [ " + homeArchive.getArchiveUri()
                                + sourceFileName + " ] ", e1);
                return false;
            } finally {
                try {
                    if (tempArchive != null) {
                        tempArchive.close();
                    }
                    if (targetArchive != null) {
                        targetArchive.close();
                    }
                } catch (IOException e1) {
                    ReportManager.log(ReportLevel.ERROR, "can't close the module archives", e1);
                }
            }
            return flag;
        } finally {
            // This cleanup runs on every exit, including the early false returns, and removes the
            // WorkingSpace_ entry from the home directory; only an alone module also deletes
            // homeArchive, because for an EAR member the home is the EAR's own working space,
            // which is still being converted.
            try {
                if (workingArchive != null) {
                    workingArchive.close();
                }
                if (homeArchive != null) {
                    homeArchive.deleteEntry(workingSpaceName);
                    if (isAloneModule)
                        homeArchive.delete();

                    homeArchive.close();
                }
            } catch (IOException e) {
                ReportManager.log(ReportLevel.WARNING, "failed to cleanup the archives for converting a module", e);
            }
        }
    }

    /**
     * Deletes or renames an existing old version target file, or creates the target's parent directory.
     * @param targetPath target file path
     */
    private void backupTargetFile(String targetPath) {
        File destFile = new File(targetPath);
        if (destFile.exists() == true) {
            boolean isOverwrite;
            ReportManager.log(ReportLevel.NO_LEVEL, "Old version file " + destFile.getName()
                    + " exist ");
            // The overwrite setting is matched ignoring case: yes deletes the old target, no
            // renames it, and any other value asks through askOverwrite.
            if (this.getOverwrite().equalsIgnoreCase("yes")) {
                isOverwrite = true;
            } else if (!this.getOverwrite().equalsIgnoreCase("no")) {
                //Interaction of Overwrite old version
                isOverwrite = askOverwrite();
            } else {
                isOverwrite = false;
            }

            if (isOverwrite == false) {
                // The new name is used only for this rename; process keeps its own targetPath, so
                // the converted output lands at the original path while the old file carries the
                // new name.
                targetPath = UpgradeUtil.getAvailableTargetName(destFile);
                File tempTarget = new File(targetPath);

                if (destFile.renameTo(tempTarget)) {
                    ReportManager.log(ReportLevel.INFO,"Old version file " + destFile.getName()
                            + " is renamed to " + tempTarget.getName());
                } else {
                    ReportManager.log(ReportLevel.ERROR,
                            "Old version file " + destFile.getAbsolutePath() + " can't rename to " +
                            tempTarget.getName() + ". Maybe other process use this file.");
                }
            } else {
                // Deletion covers both a file and a directory target; a failure is logged, and
                // process still goes on to write the target.
                if (UpgradeUtil.deleteFileOrDir(destFile))
                    ReportManager.log(ReportLevel.INFO,"Old version file " + destFile.getName() + " is deleted ");
                else {
                    ReportManager.log(ReportLevel.ERROR,
                            "Old version file " + destFile.getAbsolutePath() + " can't be deleted. Maybe other process use this file.");
                }
            }
        } else {
            // When there is no old target, the parent directory is created so the later copy or
            // jar step has a place to write.
            String targetDirPath = FileUtils.separateDirAndFile(targetPath)[0];
            File targetDir = new File(targetDirPath);
            if (!targetDir.exists())
                targetDir.mkdirs();
        }
    }

    /**
     * Converts WEB-INF/jeus-web-dd.xml in place. The old descriptor is renamed aside, the DD
     * processor writes the new one to the original path, and the renamed copy is removed; if the
     * conversion fails, the old descriptor is put back. A missing descriptor counts as success.
     */
    private boolean processWebModule(String moduleDir) {
        boolean flag = false;
        // The DD processor is set up only through SOURCE_PATH and TARGET_PATH before its process
        // call.
        UpgradeProcessor ddProcessor = ProcessorFactory.createUpgradeProcessor(ProcessorType.WEB_DD);
        String ddFileName = "jeus-web-dd.xml";
        File oldDDFile = new File(moduleDir + FS + "WEB-INF" + FS + ddFileName);

        if (!oldDDFile.exists()) {
            ReportManager.log(ReportLevel.WARNING,
                    "failed to find the jeus-web-dd.xml file and skip xml converting process");
            ReportManager.log(ReportLevel.DEBUG, "failed to find the [ " + oldDDFile.getAbsolutePath() + " ] ");
            return true;
        }

        String ddPath = oldDDFile.getAbsolutePath();
        // Example: <module>/WEB-INF/jeus-web-dd.xml is moved to
        // <module>/WEB-INF/upgrade-tool-old-dd.xml, a fixed name, and the converted file is
        // written back to jeus-web-dd.xml.
        String renamedDDPath = oldDDFile.getParentFile().getAbsolutePath() + FS + "upgrade-tool-old-dd.xml";
        // If the rename fails, the descriptor stays where it is and nothing is converted.
        if (!oldDDFile.renameTo(new File(renamedDDPath))) {
            ReportManager.log(ReportLevel.ERROR, "failed to rename [ " + ddPath + " ] to [ " + renamedDDPath + " ]");
            return flag;
        }

        File targetDD = new File(ddPath);
        // After a successful rename nothing should remain at the original path; the delete clears
        // anything that does, so the processor writes a fresh file.
        if (targetDD.exists()) {
            targetDD.delete();
        }
        ddProcessor.setProperty(PropertyKey.SOURCE_PATH, renamedDDPath);
        ddProcessor.setProperty(PropertyKey.TARGET_PATH, targetDD.getAbsolutePath());

        if (ddProcessor.process() == true) {
            flag = true;
        } else {
            ReportManager.log(ReportLevel
                    .ERROR, "failed to convert the jeus-web-dd.xml file [ " + ddPath + " ] to [ "
                            + targetDD.getAbsolutePath() + " ] ");
            // The old descriptor goes back to its place, so the module keeps it.
            targetDD.delete();
            new File(renamedDDPath).renameTo(targetDD);
            return flag;
        }

        ReportManager.log(ReportLevel.DEBUG, "converted the jeus-web-dd.xml file [ " + ddPath + " ] to [ "
                + targetDD.getAbsolutePath() + " ] ");

        // Removing the renamed copy keeps it out of the rebuilt module; a failure is logged, but
        // the result stays true.
        if (!(new File(renamedDDPath)).delete()) {
            ReportManager.log(ReportLevel.ERROR, "failed to remove upgrade-tool-old-dd.xml file.");
        }
        return flag;
    }

    /**
     * process the ejbmodule.
     * @param ejbDir directory path where the module exists
     * @return true unless the deployment descriptor conversion failed
     */
    private boolean processEJBModule(String ejbDir) {
        boolean flag = false;
        UpgradeProcessor ddProcessor = ProcessorFactory.createUpgradeProcessor(ProcessorType.EJB_DD);
        String ddFileName = "jeus-ejb-dd.xml";
        // Follows the same steps as processWebModule with META-INF/jeus-ejb-dd.xml and the EJB_DD
        // processor: move the old file aside, convert it to the original path, restore it on
        // failure, and remove the renamed copy on success.
        File oldDDFile = new File(ejbDir + FS + "META-INF" + FS + ddFileName);

        if (!oldDDFile.exists()) {
            ReportManager.log(ReportLevel.WARNING,
                    "failed to find the jeus-ejb-dd.xml file and skip xml converting process");
            ReportManager.log(ReportLevel.DEBUG, "failed to find the [ " + oldDDFile.getAbsolutePath() + " ] ");
            // A module without this descriptor counts as a success, so the rest of its content is
            // still written back.
            return true;
        }

        String ddPath = oldDDFile.getAbsolutePath();
        String renamedDDPath = oldDDFile.getParentFile().getAbsolutePath() + FS + "upgrade-tool-old-dd.xml";
        // If the rename fails, the descriptor stays where it is and nothing is converted.
        if (!oldDDFile.renameTo(new File(renamedDDPath))) {
            ReportManager.log(ReportLevel.ERROR, "failed to rename [ " + ddPath + " ] to [ " + renamedDDPath + " ]");
            return flag;
        }

        File targetDD = new File(ddPath);
        if (targetDD.exists()) {
            targetDD.delete();
        }
        ddProcessor.setProperty(PropertyKey.SOURCE_PATH, renamedDDPath);
        ddProcessor.setProperty(PropertyKey.TARGET_PATH, targetDD.getAbsolutePath());

        // On success the converted descriptor sits at the original path, and on failure the old
        // one is moved back there, so the module always carries one of the two unless the
        // restoring rename fails.
        if (ddProcessor.process() == true) {
            flag = true;
        } else {
            ReportManager.log(ReportLevel
                    .ERROR, "failed to convert the jeus-ejb-dd.xml file [ " + ddPath + " ] to [ "
                            + targetDD.getAbsolutePath() + " ] ");
            // The old descriptor goes back to its place, so the module keeps it.
            targetDD.delete();
            new File(renamedDDPath).renameTo(targetDD);
            return flag;
        }

        ReportManager.log(ReportLevel.DEBUG, "converted the jeus-ejb-dd.xml file [ " + ddPath + " ] to [ "
                + targetDD.getAbsolutePath() + " ] ");

        if (!(new File(renamedDDPath)).delete()) {
            ReportManager.log(ReportLevel.ERROR, "failed to remove upgrade-tool-old-dd.xml file.");
        }
        return flag;
    }

    /**
     * Converting the modules in the ear application.
     * @param sourceDirPath directory path where the extracted ear application exists
     * @return false if converting a module failed
     */
    private boolean processEarModule(String sourceDirPath) {
        // listFiles returns null when the path is not a readable directory; then no module is
        // processed and the result stays true.
        File[] moduleList = (new File(sourceDirPath)).listFiles();
        boolean flag = true;
        if (moduleList != null) {
            for (int i = 0; i < moduleList.length; i++) {
                boolean isModuleExploded = false;
                File module = moduleList[i];
                AbstractArchive archive = null;
                ModuleType moduleType = null;
                // Each child, file or directory, is probed the same way as in process; entries
                // whose type cannot be resolved, including those whose archive fails to open, stay
                // in the EAR untouched.
                try {
                    if (module.isFile()) {
                        archive = JarArchiveFactory.openArchiveStatic(module);
                        isModuleExploded = false;
                    } else {
                        archive = FileArchiveFactory.openArchiveStatic(module);
                        isModuleExploded = true;
                    }

                    if (archive == null) {
                        continue;
                    } else {
                        moduleType = ModuleTypeResolver.getModuleType(archive, 99);
                    }
                } catch (IOException e) {
                    ReportManager.log(ReportLevel
                            .ERROR, "failed to resolve the module type of [ " + module.getAbsolutePath() + " ] file",
                            e);
                } finally {
                    if (archive != null) {
                        try {
                            archive.close();
                        } catch (IOException e) {
                            ReportManager.log(ReportLevel.WARNING, "failed to cleanup the archives for converting a module", e);
                        }
                    }
                }

                if (moduleType != null) {
                    // Each module is converted in place, so its source and target paths are the
                    // same. isAloneModule=false keeps the EAR's directory from being deleted. A
                    // failed module gives false, and the loop goes on with the remaining modules.
                    if (!processModule(module.getAbsolutePath(), module.getAbsolutePath(), isModuleExploded, false, moduleType))
                        flag = false;
                }
            }
        }
        // Example: with a.war converting fine and b.jar's descriptor conversion failing, flag ends
        // false, yet both are written back, b.jar with its old descriptor.
        return flag;
    }
}
