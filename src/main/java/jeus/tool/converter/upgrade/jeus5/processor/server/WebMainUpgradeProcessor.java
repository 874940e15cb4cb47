/*
 * Converts each engine's WEBMain.xml from the old node configuration with the WEBMain5to6.xsl
 * stylesheet, through the XML processor base class. getPathMap scans the old node directory for
 * subdirectories holding a file named WEBMain.xml in any letter case. Each such file is mapped to
 * WEBMain.xml in the same-named subdirectory under the new config home, which is created first. No
 * transformer parameters are set, and noticePostAction reports two thread-pool settings whose
 * values the user must change to ratios by hand.
 */
package jeus.tool.converter.upgrade.jeus5.processor.server;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Transformer;

import jeus.tool.converter.upgrade.jeus5.processor.AbstractJeus5to6XmlProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;

/**
 * <pre>
 *   jeus.tool.converter.upgrade.jeus5.processor.server
 *       |_WebMainUpgradeProcessor.java
 *          
 * </pre>
 */
public class WebMainUpgradeProcessor extends AbstractJeus5to6XmlProcessor {
    /**
     * Relative stylesheet path handed out by getXslName.
     */
    private final String xslPath = "server/xslt/WEBMain5to6.xsl";
    
    @Override
    protected void setProperitesToTransformer(Transformer trans) {
    }

    @Override
    public String getXslName() {
        return xslPath;
    }

    @Override
    public String getTargetPath() {
        // No single target path is given here; each target appears as a value in getPathMap.
        return null;
    }
    
    @Override
    public void preProcess() {
        ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
        ReportManager.log(ReportLevel.NO_LEVEL, "                    WEBMain Upgrade processing");
        ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
    }
    
    @Override
    public void postProcess() {
    }

    @Override
    protected Map<String, String> getPathMap() {
        // The map is created before the existence check, but a missing node directory still yields
        // null rather than the empty map.
        Map<String, String> webmainPathMap = new HashMap<String, String>();
        File configDir = new File(getOldConfigHome() + FS + getNodeName());
        if (!configDir.exists()) {
            return null;
        }
        
        // Same path as configDir, listed here for engine subdirectories.
        File oldNodeDir = new File(getOldConfigHome() + FS + getNodeName());
        File[] oldEngineDir = oldNodeDir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                // A directory is accepted only when it holds at least one matching file; a null
                // listing from an unreadable directory counts as no match.
                if(pathname.isDirectory()) {
                    File[] child = pathname.listFiles(new FileFilter() {

                        @Override
                        public boolean accept(File pathname) {
                            // The match ignores case; the source path below takes the matched
                            // file's own name.
                            return pathname.getName().equalsIgnoreCase("WEBMain.xml");
                        }});
                    if(child == null || child.length == 0)
                        return false;
                    else
                        return true;
                }
                return false;
            }});
        
        for(int i = 0; i < oldEngineDir.length; i++) {
            // The directory is listed again with the same case-insensitive match. Index 0 exists
            // because the filter above accepted only directories with at least one match. If
            // several names match in different cases, the first one listed is taken.
            String srcPath = oldEngineDir[i].listFiles((dir, name) -> name.equalsIgnoreCase("WEBMain.xml"))[0].getAbsolutePath();
            // The new engine directory is created before the path is recorded so the converted
            // file has a parent to be written into.
            File targetDir = new File(getNewConfigHome() + FS + getNodeName() + FS + oldEngineDir[i].getName());
            if(!targetDir.exists())
                targetDir.mkdirs();
            // The target name is always spelled WEBMain.xml. For example, <old config
            // home>/n1/engA/webmain.xml maps to <new config home>/n1/engA/WEBMain.xml.
            String targetPath = targetDir.getAbsolutePath() + FS +  "WEBMain.xml";
                
            webmainPathMap.put(srcPath, targetPath);
        }

        return webmainPathMap;
    }

    /**
     * Logs two NOTICE entries: the threshold elements were renamed to ratio forms, and their old
     * values still need converting by hand.
     */
    public void noticePostAction() {
        ReportManager.log(ReportLevel.NOTICE, "[thread-pool/thread-state-notify/notify-threshold] changed to [thread-pool/thread-state-notify/notify-threshold-ratio]. You have to fix the value to ratio");
        ReportManager.log(ReportLevel.NOTICE, "[thread-pool/thread-state-notify/restart-threshold] changed to [thread-pool/thread-state-notify/restart-threshold-ratio]. You have to fix the value to ratio");
    }

    public String getIdentifyedName() {
        return "WEBMainUpgradeProcessor";
    }
}
