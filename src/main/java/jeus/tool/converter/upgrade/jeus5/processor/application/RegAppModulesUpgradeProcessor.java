/*
 * Collects every JEUS 5 application to upgrade into one source-to-target map. Entries come from
 * three places in this order: the application entries in the node's JEUSMain.xml, the old
 * application home, and the old auto-deploy directory. Application-home entries never replace an
 * existing mapping. Auto-deploy entries replace any mapping with the same key, so the last source
 * wins. Errors while reading JEUSMain.xml are logged, and the directory scans still run
 * afterwards.
 */
package jeus.tool.converter.upgrade.jeus5.processor.application;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jeus.tool.converter.upgrade.jeus5.processor.AbstractAppUpgradeProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * JEUS 5 버젼의 시스템에 설정된 application 경로에 존재하는 application 모듈들을 파악하여 업그레이드 처리한다.
 * <p>
 * 처리대상모듈 :<br>
 * <ul>
 * <li>JEUS 5에서의 JEUSMain.xml에 기재된 &lt;application&gt; 항목에 기재된 application 경로 및 절대 경로 항목에<br>
 * 기재된 application들</li>
 * <li>JEUS 5의 application 경로에 있는 모든 엔트리</li>
 * <li>JEUS 5의 auto-deploy 경로에 있는 모든 엔트리</li>
 * </ul>
 * </p>
 */
public class RegAppModulesUpgradeProcessor extends AbstractAppUpgradeProcessor {
	
	public void preProcess() {
		ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
		ReportManager.log(ReportLevel.NO_LEVEL,"               Registed Application Upgrade processing");
		ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
	}

	public void postProcess() {
	}

	protected Map<String, String> getPathMap() {
		Map<String, String> pathMap = new HashMap<String, String>();
		
		// JEUSMain에 설정된 application정보들을 차용하여 업그레이드
        try {
        	DOMParser domParser = new DOMParser();
        	// These features stop the parser from loading external entities or an external DTD
        	// while it reads JEUSMain.xml.
        	domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
 
        	File srcFile = new File(getOldConfigHome() + FS + getNodeName() + FS + "JEUSMain.xml");
			// A missing JEUSMain.xml returns null at once, so the application-home and auto-deploy
			// scans below are skipped as well.
			if (!srcFile.exists()) {
				return null;
			}
        	
			// The stream is closed by try-with-resources as soon as parsing ends, before the DOM
			// is walked.
			try (FileInputStream in = new FileInputStream(getOldConfigHome() + FS + getNodeName() + FS + "JEUSMain.xml")) {
				domParser.parse(new InputSource(in));
			}
            		
            // The root system element, also behind a leading comment or processing instruction.
            Node jeusSystem = domParser.getDocument().getDocumentElement();
            
            // Only direct children of the root element are examined, and element names are matched
            // case-insensitively.
            NodeList applicationNodes = jeusSystem.getChildNodes(); 
            for (int i=0; i<applicationNodes.getLength(); i++) {
            	Node applicationNode = applicationNodes.item(i);
            	if (applicationNode.getNodeName().equalsIgnoreCase("application")) {
            		// get absolute path
            		String absolutePath = null;
            		NodeList absolutePathNodeCandidates = applicationNode.getChildNodes(); 
            		// Only the first absolute-path child is used as the base for relative path
            		// entries.
            		for(int j=0; j<absolutePathNodeCandidates.getLength(); j++) {
            			Node absolutePathNodeCandidate = absolutePathNodeCandidates.item(j);
            			if(absolutePathNodeCandidate.getNodeName().equalsIgnoreCase("absolute-path")) {
            				absolutePath = absolutePathNodeCandidate.getTextContent();
            				break;
            			}
            		}
            
            		NodeList pathNodeCandidates = applicationNode.getChildNodes();
            		// Every path child of the application produces at most one pair.
            		for(int j=0; j<pathNodeCandidates.getLength(); j++) {
            			Node pathNode = pathNodeCandidates.item(j);
            			if(pathNode.getNodeName().equalsIgnoreCase("path")) {
            				File pathFile = new File(pathNode.getTextContent());
            				// An absolute path is upgraded in place: it maps to itself. It is
            				// skipped when it does not exist.
            				if(pathFile.isAbsolute()) {
            					if(pathFile.exists()) {
            						pathMap.put(pathFile.getAbsolutePath(), pathFile.getAbsolutePath());
            					}            					
            				} else {
            					if(absolutePath != null) {
            						// The absolute-path base and the relative entry are joined
            						// with exactly one separator. For example, base "/apps" with
            						// entry "/ear1" gives "/apps/ear1", which maps to itself.
            						String path = ((absolutePath.endsWith(FS))? absolutePath : absolutePath+FS) + 
            		            		((pathNode.getTextContent().startsWith("\\") || pathNode.getTextContent().startsWith("/") || pathNode.getTextContent().startsWith(FS))? pathNode.getTextContent().substring(1) : pathNode.getTextContent());
            						pathMap.put(path, path);
            					} else {
            						// Without an absolute-path base, the entry resolves under both
            						// homes. For example, "ejb1" maps oldAppHome/ejb1 to
            						// newAppHome/ejb1, with any leading slash removed first.
            						pathMap.put(getOldAppHome() + FS + 
            								((pathNode.getTextContent().startsWith("\\") || pathNode.getTextContent().startsWith("/") || pathNode.getTextContent().startsWith(FS))? pathNode.getTextContent().substring(1) : pathNode.getTextContent()) , 
            								getNewAppHome() + FS + 
            								((pathNode.getTextContent().startsWith("\\") || pathNode.getTextContent().startsWith("/") || pathNode.getTextContent().startsWith(FS))? pathNode.getTextContent().substring(1) : pathNode.getTextContent())
            								);
            					}
            				}
	            		}
            		}
            	}
            }
        } catch (FileNotFoundException e) {
			// Read and parse failures are only logged, so the method still returns whatever was
			// collected plus the directory scans.
			ReportManager.log(ReportLevel.ERROR, "failed to read the applications registered in JEUSMain.xml", e);
		} catch(IOException io){
			ReportManager.log(ReportLevel.ERROR, "failed to read the applications registered in JEUSMain.xml", io);
		} catch (SAXException se) {
			ReportManager.log(ReportLevel.ERROR, "failed to read the applications registered in JEUSMain.xml", se);
		}

        // app home 경로의 모든 엔트리를 업그레이드 대상으로 한다.
        File appHomeDir = new File(getOldAppHome());
        File[] appHomeFiles = appHomeDir.listFiles();
        // listFiles returns null for a missing or unreadable directory, and that case adds
        // nothing.
        if(appHomeFiles != null) {
	        for(int i=0; i<appHomeFiles.length; i++) {
	        	// An application-home entry is added only if no earlier mapping already uses its
	        	// absolute path.
	        	if(!pathMap.containsKey(appHomeFiles[i].getAbsolutePath())) {
	        		pathMap.put(appHomeFiles[i].getAbsolutePath(), getNewAppHome() + FS + appHomeFiles[i].getName());
	        	}
	        }
        }
	        
	        // autodeploy 경로의 모든 엔트리를 업그레이드 대상으로 한다.
	        File autodeployDir = new File(getOldAutoDeployHome());
	        File[] autodeployedFiles = autodeployDir.listFiles();
	        // Auto-deploy entries overwrite any existing mapping for the same path.
	        if(autodeployedFiles != null) {
		        for(int i=0; i<autodeployedFiles.length; i++) {
		        	pathMap.put(autodeployedFiles[i].getAbsolutePath(), getNewAutoDeployHome() + FS + autodeployedFiles[i].getName());
		        }
	        }

		// The map can be empty, but after a successful read of JEUSMain.xml it is never null.
		return pathMap;
	}

	public String getIdentifyedName() {
		return "Registed Application processor";
	}
}
