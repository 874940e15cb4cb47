/*
 * Finds each engine directory under the old node configuration directory that holds a JMSMain.xml,
 * matching the name in any case. Each match is mapped to JMSMain.xml in a directory with the same
 * name under the new node, and target directories are created as the map is built. It returns null
 * when the old node directory is missing. A static field keeps the most recently constructed
 * instance for getInstance.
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
 * 서버에 정의된 JMSMain관련 설정정보를 업그레이드한다.
 */
public class JMSMainUpgradeProcessor extends AbstractJeus5to6XmlProcessor {

    private final String xslPath = "server/xslt/JMSMain5to6.xsl";
    
    /**
     * Each constructor call replaces this reference, so getInstance returns the last instance
     * created, or null before any is made.
     */
    private static JMSMainUpgradeProcessor instance = null;

    public JMSMainUpgradeProcessor() {
    	instance = this;
    }
    
    public static JMSMainUpgradeProcessor getInstance() {
    	return instance;
    }

	protected void setProperitesToTransformer(Transformer trans) {
	}

	protected Map<String, String> getPathMap() {
		Map<String, String> jmsmainPathMap = new HashMap<String, String>();
        File configDir = new File(getOldConfigHome() + FS + getNodeName());
        if (!configDir.exists()) {
			return null;
		}
        
        File oldNodeDir = new File(getOldConfigHome() + FS + getNodeName());
        // Only direct subdirectories containing a file named JMSMain.xml, in any case, are kept as
        // engine directories.
        File[] oldEngineDir = oldNodeDir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    File[] child = pathname.listFiles(new FileFilter() {
                        public boolean accept(File pathname) {
                            return pathname.getName().equalsIgnoreCase("JMSMain.xml");
                        }
                    });
                    // A null listing from an unreadable subdirectory rejects it, the same as
                    // finding no match.
                    if (child == null || child.length == 0) {
                        return false;
                    }
                    
                    return true;
                }
                
                return false;
            }
        });
        
        // One pair per kept engine directory. For example, old/node1/engine2/jmsmain.xml maps to
        // new/node1/engine2/JMSMain.xml.
        for (int i = 0; i < oldEngineDir.length; i++) {
        	// The matched file is read under its own name, whatever its case; the output is
        	// always "JMSMain.xml".
        	String srcPath = oldEngineDir[i].listFiles((dir, name) -> name.equalsIgnoreCase("JMSMain.xml"))[0].getAbsolutePath();
	        File targetDir = new File(getNewConfigHome() + FS + getNodeName() + FS + oldEngineDir[i].getName());
	        if (!targetDir.exists()) {
				// The target engine directory is created up front so the transform can write into
				// it directly.
				targetDir.mkdirs();
			}
	        String targetPath = targetDir.getAbsolutePath() + FS + "JMSMain.xml";
	        
	        jmsmainPathMap.put(srcPath, targetPath);
        }
        
		// If a directory holds several case variants of the file name, only the first one listed
		// becomes the source.
		return jmsmainPathMap;
	}

	public String getXslName() {
		return xslPath;
	}

	public void preProcess() {
		ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
		ReportManager.log(ReportLevel.NO_LEVEL,"                  JMSMain Upgrade processing");
		ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
	}

	public void postProcess() {
	}

	public String getIdentifyedName() {
		return "JMSMainUpgradeProcessor";
	}
	
}
