/*
 * Transforms a jeus-ejb-dd XML file with the stylesheet named by getXslName, passing no
 * transformer parameters. The path map holds one pair: the source path to the target path.
 */
package jeus.tool.converter.upgrade.jeus5.processor.application;

import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Transformer;

import jeus.tool.converter.upgrade.jeus5.processor.AbstractJeus5to6XmlProcessor;

/**
 * 기존 jeus-ejb-dd.xml 파일을  변경 jeus-ejb-dd.xml 파일로 변경한다.
 */
public class EjbDDUpgradeProcessor extends AbstractJeus5to6XmlProcessor {
	
    private final String xslPath = "application/xslt/jeus-ejb-dd5to6.xsl";
    
	protected void setProperitesToTransformer(Transformer trans) {}

	protected Map<String, String> getPathMap() {
		Map<String, String> pathMap = new HashMap<String, String>();
        // A null source or target is put into the map unchanged, because no check is made here.
        pathMap.put(getSourcePath(), getTargetPath());

        return pathMap;
	}

	public String getXslName() {
		return xslPath;
	}
	
	public String getIdentifyedName() {
		return "jeus-ejb-dd xml processor";
	}

}
