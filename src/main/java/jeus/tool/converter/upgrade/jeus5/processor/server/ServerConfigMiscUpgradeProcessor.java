/*
 * Copies node files that move over unchanged from the old installation to the new one. These are
 * vhost.xml, security.key, the four key and trust store files, and each servlet engine's
 * webcommon.xml and web.xml. Each copy runs only when its source exists. Each sits in its own try
 * block, so an IOException on one file is reported and the later copies still run. process returns
 * false only when the old node configuration directory is missing, and true otherwise whatever the
 * copies did. getServletEngineNames supplies the engine directory names that the final loop walks
 * in both the old and new node directories.
 */
package jeus.tool.converter.upgrade.jeus5.processor.server;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Map;

import jeus.tool.converter.upgrade.jeus5.processor.AbstractUpgradeProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.util.file.FileUtils;
import jeus.xml.binding.jeusDD.EngineTypeType;

/**
 * <pre>
 *   jeus.tool.converter.upgrade.jeus5.processor.server
 *       |_ServerConfigMiscUpgradeProcessor.java
 *          
 * </pre>
 */
public class ServerConfigMiscUpgradeProcessor extends AbstractUpgradeProcessor {

    @Override
    protected Map<String, String> getPathMap() {
        // Returns null because the files are copied directly in process rather than through a path
        // map.
        return null;
    }

    public boolean process() {
        ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
        ReportManager.log(ReportLevel.NO_LEVEL, "                 ServerConfigMisc processing");
        ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
        
        // Without the old node directory no copy is attempted and false is returned.
        File configDir = new File(getOldConfigHome() + FS + getNodeName());
        if (!configDir.exists()) {
            return false;
        }
        
        // vhost.xml lives directly in the config home, not inside the node directory.
        File vhostFile = new File(getOldConfigHome() + FS + "vhost.xml");
        try {
            if (vhostFile.exists()) {
                ReportManager.log(ReportLevel.INFO, "copying the [ vhost.xml ] file ...");
                FileUtils.copy(vhostFile, new File(getNewConfigHome() + FS + "vhost.xml"));
            }
        } catch (IOException e) {
            // This failure is logged as NOTICE and does not stop processing or change the return
            // value.
            ReportManager.log(ReportLevel.NOTICE, "Can't copy vhost.xml file. you should copy it manually.");
        }
        
        // Keystore, truststore, sslkeystore, ssltruststore file check.
        File keystoreFile = new File(getOldJeusHome() + FS + "config" + FS + getNodeName() + FS + "keystore");
        File truststoreFile = new File(getOldJeusHome() + FS + "config" + FS + getNodeName() + FS + "truststore");
        File sslKeystoreFile = new File(getOldJeusHome() + FS + "config" + FS + getNodeName() + FS + "sslkeystore");
        File sslTruststoreFile = new File(getOldJeusHome() + FS + "config" + FS + getNodeName() + FS + "ssltruststore");
        
        // security.key sits in the node's security subdirectory and is copied with the string-path
        // overload of FileUtils.copy.
        File securityKeyFile = new File(getOldJeusHome() + FS + "config" + FS + getNodeName() + FS + "security" + FS + "security.key");
        
        try {
            if(securityKeyFile.exists()) {
                ReportManager.log(ReportLevel.INFO, "copying the [ security.key ] file ...");
                FileUtils.copy(securityKeyFile.getAbsolutePath(), getNewJeusHome() + FS + "config" + FS + getNodeName() + FS + "security" + FS + "security.key");
            }
        } catch(IOException e) {
            // Logged as NOTICE and processing continues with the store files.
            ReportManager.log(ReportLevel.NOTICE, "Can't copy security.key file. you should copy it manually and change password by yourself.");
        }
        
        try {
            // The four store copies follow the same pattern. Each failure is logged at ERROR with
            // its exception, yet the method still goes on and returns true.
            if(keystoreFile.exists()) {
                ReportManager.log(ReportLevel.INFO, "copying the [ keystore ] file ...");
                FileUtils.copy(keystoreFile, new File(getNewJeusHome() + FS + "config" + FS + getNodeName() + FS + "keystore"));
            }} catch (IOException e) {
                ReportManager.log(ReportLevel.ERROR, "IOException occured during copying keystore",e);
        }

        try {
            if(truststoreFile.exists()) {
                ReportManager.log(ReportLevel.INFO, "copying the [ truststore ] file ...");
                FileUtils.copy(truststoreFile, new File(getNewJeusHome() + FS + "config" + FS + getNodeName() + FS + "truststore"));
            }} catch (IOException e) {
                ReportManager.log(ReportLevel.ERROR, "IOException occured during copying truststore",e);
        }

        try {
            if(sslKeystoreFile.exists()) {
                ReportManager.log(ReportLevel.INFO, "copying the [ sslkeystore ] file ...");
                FileUtils.copy(sslKeystoreFile, new File(getNewJeusHome() + FS + "config" + FS + getNodeName() + FS + "sslkeystore"));
            }} catch (IOException e) {
                ReportManager.log(ReportLevel.ERROR, "IOException occured during copying sslkeystore",e);
        }

        try {
            if(sslTruststoreFile.exists()) {
                ReportManager.log(ReportLevel.INFO, "copying the [ ssltruststore ] file ...");
                FileUtils.copy(sslTruststoreFile, new File(getNewJeusHome() + FS + "config" + FS + getNodeName() + FS + "ssltruststore"));
            }} catch (IOException e) {
                ReportManager.log(ReportLevel.ERROR, "IOException occured during copying ssltruststore",e);
        }

        
        // copy webcommon.xml and web.xml of each servlet engine
        String[] servletEngineNames = getServletEngineNames();
        
        // When no servlet engine directory is found the array is empty and this loop does nothing.
        for (int i=0; i<servletEngineNames.length; i++) {
            // Example: node n1 and engine directory E copy <old config home>/n1/E/web.xml to <new
            // config home>/n1/E/web.xml.
            String oldEnginePath = getOldConfigHome() + FS + getNodeName() + FS + servletEngineNames[i];
            String newEnginePath = getNewConfigHome() + FS + getNodeName() + FS + servletEngineNames[i];
            
            // webcommon.xml and web.xml have separate try blocks so a failure on the first does
            // not skip the second.
            try {
                File webCommonFile = new File(oldEnginePath + FS + "webcommon.xml");
                if(webCommonFile.exists()) {
                    ReportManager.log(ReportLevel.INFO, "copying the [ webcommon.xml ] file ...");
                    FileUtils.copy(webCommonFile, new File(newEnginePath + FS + "webcommon.xml"));
                }} catch (IOException e) {
                    ReportManager.log(ReportLevel.ERROR, "IOException occured during copying webcommon.xml",e);
            }
            
            try {
                File webFile = new File(oldEnginePath + FS + "web.xml");
                if(webFile.exists()) {
                    ReportManager.log(ReportLevel.INFO, "copying the [ web.xml ] file ...");
                    FileUtils.copy(webFile, new File(newEnginePath + FS + "web.xml"));
                }} catch (IOException e) {
                    ReportManager.log(ReportLevel.ERROR, "IOException occured during copying web.xml",e);
            }
        }
        
        // True here means only that the old node existed; individual copy errors are visible only
        // in the report.
        return true;
    }
    
    /**
     * Lists subdirectories of the old node directory whose names contain the servlet engine type
     * value as a case-sensitive substring. It returns an empty array when listFiles gives null, so
     * the caller's loop never sees null.
     */
    private String[] getServletEngineNames() {
        File nodeDir = new File(getOldConfigHome() + FS + getNodeName());
        // from the jeus engine configuration directory
        File[] servletEngines = nodeDir.listFiles(new FileFilter(){
            public boolean accept(File pathname) {
                return pathname.isDirectory() && pathname.getName().contains(EngineTypeType.SERVLET.value());
        }});
        if (servletEngines == null)
            return new String[0];
        
        // collect the engine names
        String[] servletEngineNames = new String[servletEngines.length];
        // Names keep the order File.listFiles returned, which is not sorted.
        for (int i=0; i<servletEngines.length; i++)
            servletEngineNames[i] = servletEngines[i].getName();
        
        return servletEngineNames;
    }

    public String getIdentifyedName() {
        return "Server Config misc";
    }
}
