/*
 * Converts each security domain's policies.xml from the old node configuration with the
 * policies5to6.xsl stylesheet, through the XML processor base class. getPathMap pairs every
 * subdirectory of the old node's security directory with the same-named domain subdirectory under
 * the new config home. It creates those target directories as it goes. preProcess only writes a
 * banner to the report, and no transformer parameters are set.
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

public class PoliciesUpgradeProcessor extends AbstractJeus5to6XmlProcessor {
    /**
     * Relative stylesheet path handed out by getXslName.
     */
    private final String xslPath = "server/xslt/policies5to6.xsl";
    
    @Override
    public void preProcess() {
        ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
        ReportManager.log(ReportLevel.NO_LEVEL, "                  Policies Upgrade processing");
        ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
    }
    
    @Override
    public void postProcess() {
    }

    @Override
    protected void setProperitesToTransformer(Transformer trans) {
    }
    
    @Override
    public String getXslName() {
        return xslPath;
    }

    public String getIdentifyedName() {
        return "PoliciesUpgradeProcessor";
    }

    @Override
    protected Map<String, String> getPathMap() {
        // A missing node directory yields null, while a missing or unlistable security directory
        // yields an empty map further down; callers see the two cases differently.
        File configDir = new File(getOldConfigHome() + FS + getNodeName());
        if (!configDir.exists()) {
            return null;
        }
        
        // Map each security domain's policies.xml to its location under the new node dir
        Map<String, String> policiesPathMap = new HashMap<String, String>();
        
        File securityDir = new File(getOldConfigHome() + FS + getNodeName() + FS + "security");
        File[] securityDomains = securityDir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
        }});
        // File.listFiles returns null when the path is not a readable directory, so there are no
        // domains to map.
        if (securityDomains == null) {
            return policiesPathMap;
        }
        
        for (int i=0; i<securityDomains.length; i++) {
            // Example: old config home /old/config, node n1 and domain d1 give
            // /old/config/n1/security/d1/policies.xml as the key. The value is <new config
            // home>/n1/security/d1/policies.xml.
            String srcPath = securityDomains[i].getAbsolutePath() + FS + "policies.xml";
            File targetDir = new File(getNewConfigHome() + FS + getNodeName() + FS + "security" + FS + securityDomains[i].getName());
            // The domain directory is created up front so the converted file has a parent to be
            // written into.
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            String targetPath = getNewConfigHome() + FS + getNodeName() + FS + "security" + FS + securityDomains[i].getName() + FS + "policies.xml";
            
            policiesPathMap.put(srcPath, targetPath);
        }

        return policiesPathMap;
    }
}
