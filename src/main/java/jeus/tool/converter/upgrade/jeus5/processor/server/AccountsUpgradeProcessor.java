/*
 * Maps the accounts.xml of each security-domain directory under the old node's security directory
 * to the same domain directory under the new node. The new domain directories are created while
 * the map is built, before any transform runs. It returns null when the old node configuration
 * directory is missing.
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
 * 보안도메인별 accounts.xml 파일을 변환한다.
 */
public class AccountsUpgradeProcessor extends AbstractJeus5to6XmlProcessor {

    private final String xslPath = "server/xslt/accounts5to6.xsl";
    
	public void preProcess() {
		ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
		ReportManager.log(ReportLevel.NO_LEVEL,"               Accounts Upgrade processing");
		ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
	}

	public void postProcess() {
	}

	protected void setProperitesToTransformer(Transformer trans) {
	}

	public String getXslName() {
		return xslPath;
	}
	
	protected Map<String, String> getPathMap() {
		Map<String, String> accountsPathMap = new HashMap<String, String>();
        File configDir = new File(getOldConfigHome() + FS + getNodeName());
        if (!configDir.exists()) {
			return null;
		}
        
        // Only subdirectories of security count as domains; plain files directly under security
        // are ignored.
        File securityDir = new File(getOldConfigHome() + FS + getNodeName() + FS + "security");
        // security 하위의 보안도메인별 디렉토리만 골라낸다.
        File[] securityDomains = securityDir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        // A missing or unreadable security directory makes listFiles return null, which yields an
        // empty map rather than null.
        if (securityDomains != null) {
	        for (int i = 0; i < securityDomains.length; i++) {
	            // The source is assumed to be accounts.xml in the domain directory; whether that
	            // file exists is not checked here.
	            String srcPath = securityDomains[i].getAbsolutePath() + FS + "accounts.xml";
	            File targetDir = new File(getNewConfigHome() + FS + getNodeName() + FS + "security" + FS + securityDomains[i].getName());
	            // For example, domain "SYSTEM_DOMAIN" of node1 gets
	            // newConfigHome/node1/security/SYSTEM_DOMAIN created if it is absent.
	            if (!targetDir.exists()) {
	                targetDir.mkdirs();
	            }
	            String targetPath = targetDir.getAbsolutePath() + FS + "accounts.xml";
	            
	            accountsPathMap.put(srcPath, targetPath);
	        }
        }
		return accountsPathMap;
	}

	public String getIdentifyedName() {
		return "AccountsUpgradeProcessor";
	}
	
}
