/*
 * Declares a processor for jeus_client_dd.xml in the shared XML processing flow. Its hooks all
 * give negative or empty answers: both name checks return false, constructJAXBObject returns null,
 * the path getters return null or empty arrays, and the type and IDs are 0 or null. Only process
 * does anything.
 */
package jeus.tool.converter.upgrade.jeus4.processor.application.xmlprocessor;

import java.io.IOException;

import javax.xml.bind.JAXBException;

import jeus.tool.common.xml.XMLTree;
import jeus.tool.converter.upgrade.jeus4.processor.AbstractXmlProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;

public class JeusClientDDUpgradeProcessor extends AbstractXmlProcessor {

    @Override
    protected boolean isValidSourceName(String srcPath) {
        return false;
    }

    @Override
    protected boolean isValidTargetName(String targetPath) {
        return false;
    }

    @Override
    public Object[] constructJAXBObject(XMLTree xmlTrees) throws JAXBException, IOException{
        
        return null;
    }

    public String[] getTargetPaths() {
        return new String[0];
    }
    
    public String[] getOldPaths() {
        return new String[0];
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean process(String srcPath, String targetPath, String overwrite) {
        ReportManager.log(ReportLevel.DEBUG, "processing the [ " + srcPath + " ] xml file ...");
        // The result is whatever the inherited process returns. This class accepts no source or
        // target names of its own, because both name checks return false.
        return super.process(srcPath, targetPath, overwrite);
    }

    public String getOldPath() {
        return null;
    }

    public String getTargetPath() {
        return null;
    }
    
    public String getIdentifyedName(){
        return "jeus_client_dd.xml";
    }

    @Override
    public String getSystemID() {
        return null;
    }

    @Override
    public String getPublicID() {
        return null;
    }
}
