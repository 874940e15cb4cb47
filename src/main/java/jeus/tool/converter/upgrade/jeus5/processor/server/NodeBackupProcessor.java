/*
 * Clears the way for a node's configuration directory under the new JEUS home before other
 * processors write into it. Nothing happens unless the old node's config directory exists. If a
 * directory with the node's name already sits in the new home's config folder, it is renamed to a
 * free name or deleted. The choice comes from the value of isBackupServerConf, or from the user's
 * answer. process returns false when there is no old node or when the rename or delete fails;
 * otherwise it returns true.
 */
package jeus.tool.converter.upgrade.jeus5.processor.server;

import java.io.File;
import java.util.Map;

import jeus.tool.converter.upgrade.jeus5.processor.AbstractUpgradeProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.UpgradeUtil;

/**
 * <pre>
 *   jeus.tool.converter.upgrade.jeus5.processor.server
 *       |_NodeBackupProcessor.java
 *          
 * </pre>
 */
public class NodeBackupProcessor extends AbstractUpgradeProcessor {

    /**
     * Returns null because this processor moves or removes a whole directory itself instead of
     * converting files listed in a path map.
     */
    @Override
    protected Map<String, String> getPathMap() {
        return null;
    }

    @Override
    public void preProcess() {
    }

    @Override
    public void postProcess() {
    }

    public boolean process() {
        ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
        ReportManager.log(ReportLevel.NO_LEVEL, "                 Node Backup Processor processing");
        ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
        
        // With no old node directory there is nothing to upgrade, so false is returned before the
        // new home is touched.
        File configDir = new File(getOldConfigHome() + FS + getNodeName());
        if (!configDir.exists()) {
            return false;
        }
        
        // 1. check target dir.
        File destFile = new File(getNewJeusHome() + FS + "config" + FS + getNodeName());
        // Only an existing target needs handling; when it is absent the method skips straight to
        // returning true.
        if(destFile.exists()) {
            ReportManager.log(ReportLevel.NO_LEVEL, "The old node "+ getNodeName() +" exist.");
       
            // 2. check the backup_server_conf
            boolean isOverwrite = false;
            // The value is compared ignoring case. "no" means keep no backup, so the directory is
            // deleted. "yes" keeps it by renaming. Any other text, such as an empty string, falls
            // through to askOverwrite.
            if(isBackupServerConf().equalsIgnoreCase("no"))
                isOverwrite = true;
            else if(isBackupServerConf().equalsIgnoreCase("yes"))
                isOverwrite = false;
            else {
                isOverwrite = askOverwrite();
            }
            
            // The free name is computed for both branches, but only the rename uses it.
            String backupPath = UpgradeUtil.getAvailableTargetName(destFile);
            if(!isOverwrite) {
                ReportManager.log(ReportLevel.WARNING, "The old node dir "+ getNodeName() +" will be changed to "+ backupPath);
                    // File.renameTo reports failure by returning false rather than throwing, so
                    // the result is checked and processing stops with false.
                    if(!destFile.renameTo(new File(backupPath))) {
                    ReportManager.log(ReportLevel.ERROR, "The old node dir "+ getNodeName() +" backup fail. You have to backup this dir manually.");
                    ReportManager.log(ReportLevel.INFO, "Processing stoped.");
                    return false;
                }
                ReportManager.log(ReportLevel.INFO, "The old node dir "+ getNodeName() +" is changed to "+ backupPath);
            } else {
                ReportManager.log(ReportLevel.WARNING, "The old node dir "+ getNodeName() +" will be deleted.");
                // A false result means the directory may still be partly present, so processing
                // stops here instead of reporting success.
                if(!UpgradeUtil.deleteFileOrDir(destFile)){
                    ReportManager.log(ReportLevel.ERROR, "The old node dir "+ getNodeName() +" deleting fail. Maybe other process use this directory.");
                    ReportManager.log(ReportLevel.INFO, "Processing stoped.");
                    return false;
                }
                ReportManager.log(ReportLevel.INFO, "The old node dir "+ getNodeName() +" is deleted.");
            }
        }
        // Reached both when the old target was cleared and when none existed.
        return true;
    }

    public String getIdentifyedName() {
        return "node backup processor";
    }
}
