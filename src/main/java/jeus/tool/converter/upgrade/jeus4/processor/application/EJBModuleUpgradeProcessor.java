/*
 * Upgrades EJB modules from an older JEUS layout into a new target, converting each module's
 * jeus-ejb-dd.xml along the way. process either copies a DIR-mode EJB home and places per-module
 * descriptors under appHome, or goes straight to convertModule. convertModule types the source as
 * a single EJB jar, a single exploded EJB directory, or a directory of EJB jars. Each module then
 * goes through convertOneModule: copy to a scratch area under the system temp directory, unpack
 * into a working space, copy to a "_temp" folder beside the target, convert the descriptor, then
 * repackage or copy to the target and clean up. The overwrite answer, the standalone flag and the
 * module-name-suffix flag are instance fields shared across these calls.
 */
package jeus.tool.converter.upgrade.jeus4.processor.application;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Enumeration;

import javax.enterprise.deploy.shared.ModuleType;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.archivist.FileArchive;
import jeus.deploy.archivist.FileArchiveFactory;
import jeus.deploy.archivist.InputJarArchive;
import jeus.deploy.archivist.JarArchiveFactory;
import jeus.deploy.util.ModuleTypeResolver;
import jeus.management.j2ee.EJBModule;
import jeus.tool.converter.upgrade.jeus4.processor.application.xmlprocessor.JeusEjbDDUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus4.type.ConversionType;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.AppModuleTypeFilter;
import jeus.tool.converter.upgrade.util.JeusFileNameFilter;
import jeus.tool.converter.upgrade.util.UpgradeUtil;
import jeus.util.file.FileUtils;

/**
 * Extends ApplicationUpgradeProcessor, from which it uses FS, getNodeName and askOverwrite.
 */
public class EJBModuleUpgradeProcessor extends ApplicationUpgradeProcessor {
	private String appHome;
	/**
	 * Only a case-insensitive "DIR" selects the directory branch of process; any other value,
	 * including this default, converts the source directly.
	 */
	private String classloadingMode = "JAR";
	/**
	 * Directories searched for per-module descriptor files; process iterates it without a null
	 * check, while convertModule checks it for null first.
	 */
	private String[] ddHome;
	@SuppressWarnings("unused")
	private static EJBModule module;
	/**
	 * Descriptor to convert for every module when set; when null, convertModule looks one up per
	 * jar in ddHome and convertOneModule falls back to the module's own META-INF.
	 */
	private String ddPath;
	private String overwrite;
	/**
	 * Cleared by convertOneModule when its source already lies under the system temp directory,
	 * and only ever set to false, so it stays false for later calls on the same instance. While
	 * true, the scratch copy under the temp directory is deleted at cleanup.
	 */
	private boolean isStandAlone = true;
	/**
	 * Set by convertModule when only the META-INF name scan recognised a directory as EJB;
	 * convertOneModule then strips the suffix from descriptor names in the output and clears it.
	 */
	private boolean hasModuleNameInDDFile = false;

	/**
	 * A null classloadingMode falls back to "JAR".
	 */
	public EJBModuleUpgradeProcessor(String[] ddHome, String appHome, String classloadingMode, String ddPath) {
		super();
		this.ddHome = ddHome;
		this.appHome = appHome;
		this.classloadingMode = classloadingMode;
		if (this.classloadingMode == null)
			this.classloadingMode = "JAR";
		this.ddPath = ddPath;
	}

	/**
	 * Records overwrite for convertOneModule and returns whether conversion succeeded; in DIR
	 * mode, failures copying single ejb-jar.xml files are only logged and do not change the
	 * result.
	 */
	@Override
	public boolean process(String sourcePath, String targetPath, String overwrite) {
		this.overwrite = overwrite;
		
		if (classloadingMode.equalsIgnoreCase("DIR")) {
            try {
                FileUtils.copyDirectory(sourcePath, targetPath);
                ReportManager.log(ReportLevel.DEBUG, "copy the EJB home directory from [ " + sourcePath + " ] to [ " + targetPath + " ] ");
            } catch (IOException e) {
                ReportManager.log(ReportLevel.ERROR, "failed to copy the EJB home directory from [ " + sourcePath + " ] to [ " + targetPath + " ] ", e);
                return false;
            }
			// Each DD home holds flat descriptor files whose names carry the module name after the
			// first underscore.
			for (int i = 0; i < ddHome.length; i++) {
				ReportManager.log(ReportLevel.INFO, "processing EJB DD Home [ " + ddHome[i] + " ] ...");
				File ddHomeDir = new File(ddHome[i]);
				File[] ejbjars = ddHomeDir.listFiles(new JeusFileNameFilter(ConversionType.EJB_JAR, getNodeName()));
				ReportManager.log(ReportLevel.DEBUG, "find [ " + ejbjars.length + " ] ejb-jar.xml files");
				for (int j = 0; j < ejbjars.length; j++) {
					String moduleName = ejbjars[j].getName();
					// Takes the text between the first underscore and the last dot, so
					// "ejb-jar_Account.xml" gives module "Account".
					moduleName = moduleName.substring(moduleName.indexOf('_') + 1, moduleName.lastIndexOf('.'));
					ReportManager.log(ReportLevel.DEBUG, "processing the ejb-jar.xml file of EJB module [ " + moduleName
							+ " ] ...");
					String modulePath = appHome + FS + moduleName;
					File module = new File(modulePath);
					if (!module.exists()) {
						module.mkdirs();
						ReportManager.log(
								ReportLevel.DEBUG,
								"create the EJB module directory [ " + module.getAbsolutePath()
										+ " ] to place the ejb-jar.xml file ");
					}
					try {
						// The descriptor lands under appHome as the module's META-INF/ejb-jar.xml;
						// a copy failure is logged and the loop moves on to the next file.
						FileUtils.copy(ejbjars[j].getAbsolutePath(), modulePath + FS + "META-INF" + FS + "ejb-jar.xml");
						ReportManager.log(ReportLevel.DEBUG, "copy the ejb-jar.xml file from [ "
								+ ejbjars[j].getAbsolutePath() + " ] to [ " + modulePath + FS + "META-INF" + FS
								+ "ejb-jar.xml ]");
					} catch (IOException e) {
						ReportManager.log(ReportLevel.ERROR, "failed to copy the ejb-jar.xml file from [ "
								+ ejbjars[j].getAbsolutePath() + " ] to [ " + modulePath + FS + "META-INF" + FS
								+ "ejb-jar.xml ]", e);
					}
				}
				File[] jeusEjbDDs = ddHomeDir.listFiles(new JeusFileNameFilter(ConversionType.JEUS_EJB_DD,
						getNodeName()));
				ReportManager.log(ReportLevel.DEBUG, "find [ " + jeusEjbDDs.length + " ] jeus-ejb-dd.xml files");
				for (int j = 0; j < jeusEjbDDs.length; j++) {
					String moduleName = jeusEjbDDs[j].getName();
					ReportManager.log(ReportLevel.DEBUG, "processing the jeus-ejb-dd.xml file of EJB module [ "
							+ moduleName + " ] ...");
					// Same naming rule as for ejb-jar files: the part between the first underscore
					// and the last dot names the module.
					moduleName = moduleName.substring(moduleName.indexOf('_') + 1, moduleName.lastIndexOf('.'));
					File target = new File(targetPath);
					String modulePath = target.getAbsolutePath() + FS + moduleName;
					File module = new File(modulePath);
					if (!module.exists()) {
						module.mkdirs();
						ReportManager.log(
								ReportLevel.DEBUG,
								"create the EJB module directory [ " + module.getAbsolutePath()
										+ " ] to place the jeus-ejb-dd.xml file ");
					}
					// The converted jeus-ejb-dd.xml is written under appHome, next to the
					// ejb-jar.xml placed above, while the directory created just before is under
					// targetPath.
					String ddPath = appHome + FS + moduleName + FS + "META-INF" + FS + "jeus-ejb-dd.xml";
					JeusEjbDDUpgradeProcessor ddProcessor = new JeusEjbDDUpgradeProcessor();
					ddProcessor.process(jeusEjbDDs[j].getAbsolutePath(), ddPath, overwrite);
				}
			}
			// With the descriptors in place, conversion runs on the source with appHome as the
			// target rather than targetPath.
			return convertModule(sourcePath, appHome);
		} else {
			return convertModule(sourcePath, targetPath);
		}
	}

	/**
	 * Chooses between three shapes of source: a jar file, an exploded EJB directory, or a
	 * directory holding EJB jars. Returns false only when typing fails or a single-module
	 * conversion fails; a file that is not an EJB, and per-jar failures in a directory, still
	 * yield true.
	 */
	private boolean convertModule(String srcPath, String targetPath) {
	    File srcFile = new File(srcPath);
        if (srcFile.isFile()) {
            ModuleType moduleType = null;          
            try {
                // The archive is opened only to resolve its type and is closed in finally before
                // any conversion starts.
                AbstractArchive typeArchive = JarArchiveFactory.openArchiveStatic(srcFile);
                try {
                    moduleType = ModuleTypeResolver.getModuleType(typeArchive, 99);
                } finally {
                    typeArchive.close();
                }
            } catch (IOException e) {
                ReportManager.log(ReportLevel.ERROR, "failed to resolve the module type of [ " + srcFile.getAbsolutePath()
                        + " ] file", e);
                return false;
            }
            // A null or non-EJB type skips conversion and falls through to return true.
            if (moduleType != null && moduleType.equals(ModuleType.EJB)) {
                boolean isSuccessfulConversion = convertOneModule(srcPath, targetPath, ddPath);
                if (isSuccessfulConversion) {
                    ReportManager.log(ReportLevel.DEBUG, "converted the EJB module [ " + srcPath + " ] to [ " + targetPath + "] ");
                    return true;
                } else {
                    ReportManager.log(ReportLevel.ERROR, "failed to convert the EJB module [ " + srcPath + " ] to [ " + targetPath
                            + "] ");
                    return false;
                }               
            }       
            
        } else {
            
            ModuleType moduleType = null;          
            try {
                AbstractArchive typeArchive = FileArchiveFactory.openArchiveStatic(srcPath);
                try {
                    moduleType = ModuleTypeResolver.getModuleType(typeArchive, 99);
                    if(moduleType == null){
                        // When the standard resolver cannot type the directory, it is treated as an
                        // EJB module if its META-INF holds a JEUS or ejb-jar descriptor. This is
                        // the layout where descriptor names carry a module suffix.
                        moduleType = getJeus4EJBModuleType(typeArchive);        
                        if(ModuleType.EJB.equals(moduleType))
                            hasModuleNameInDDFile = true;
                    }
                } finally {
                    typeArchive.close();
                }
            } catch (IOException e) {
                ReportManager.log(ReportLevel.ERROR, "failed to resolve the module type of [ " + srcFile.getAbsolutePath()
                        + " ] file", e);
                return false;
            }
            if (moduleType != null && moduleType.equals(ModuleType.EJB)) {
                boolean isSuccessfulConversion = convertOneModule(srcPath, targetPath, this.ddPath);
                if (isSuccessfulConversion) {
                    ReportManager.log(ReportLevel.DEBUG, "converted the EJB module [ " + srcPath + " ] to [ " + targetPath + "] ");
                    return true;
                } else {
                    ReportManager.log(ReportLevel.ERROR, "failed to convert the EJB module [ " + srcPath + " ] to [ " + targetPath
                            + "] ");
                    return false;
                }               
            } else {                
                // Neither resolver step typed the directory as EJB, so it is scanned for EJB jars
                // instead, each converted into targetPath under its own file name.
                File[] jarFiles = srcFile.listFiles(new AppModuleTypeFilter(ModuleType.EJB));
                if(jarFiles.length > 0)
					ReportManager.log(ReportLevel.INFO, "processing the EJB modules directory [ "
							+ srcFile.getAbsolutePath() + " ] ...");
                for (int i = 0; i < jarFiles.length; i++) {
					// look up a "dd_<module name>.xml" file in the ddHome directories
					String ddPath = null;
					// A configured ddPath applies to every jar; otherwise each DD home is searched
					// and a match in a later home replaces one from an earlier home, so the last
					// match wins.
					if (this.ddPath == null) {
						if (ddHome != null) {
							for (int j = 0; j < ddHome.length; j++) {
								String jarFileName = jarFiles[i].getName();
								String ddName;
								// Strips the extension: "account.jar" gives "account", so a file
								// such as "jeus-ejb-dd_account.xml" passes the "dd_account.xml"
								// suffix test. A name whose only dot is at position 0 is kept
								// whole.
								if (jarFileName.lastIndexOf('.') > 0) {
									ddName = jarFileName
											.substring(0, jarFileName.lastIndexOf('.'));
								} else {
									ddName = jarFileName;
								}
								File[] ddFiles = new File(ddHome[j])
										.listFiles(new FileFilter() {
											public boolean accept(File pathname) {
												return pathname.getName().endsWith(
														"dd_" + ddName + ".xml");
											}
										});
								// listFiles returns null for a missing or unreadable directory;
								// that case and an empty result leave ddPath as it was. Within one
								// directory the first listed match is taken.
								if (ddFiles != null && ddFiles.length != 0) {
									ddPath = ddFiles[0].getAbsolutePath();
								}
							}
						}
					} else {
						ddPath = this.ddPath;
					}
					// A failed jar is logged and the loop continues with the next one.
					boolean isConvertedOneModule = convertOneModule(
							jarFiles[i].getAbsolutePath(), targetPath + FS
									+ jarFiles[i].getName(), ddPath);
					if (isConvertedOneModule) {
						ReportManager.log(ReportLevel.DEBUG,
								"converted the EJB module [ "
										+ jarFiles[i].getAbsolutePath() + " ] to [ "
										+ targetPath + FS + jarFiles[i].getName() + "] ");
					} else {
						ReportManager.log(ReportLevel.ERROR, "failed to convert the EJB module [ "
								+ jarFiles[i].getAbsolutePath() + " ] to [ "
								+ targetPath + FS + jarFiles[i].getName() + "] ");
					}
				}
			}	
		}
		return true;
	}

	/**
	 * Fallback typing for directories the standard resolver rejects: any entry under META-INF/
	 * whose name contains jeus-ejb-dd or ejb-jar marks the archive as EJB, so suffixed names like
	 * META-INF/ejb-jar_Account.xml count too; otherwise null.
	 */
	@SuppressWarnings("unchecked")
	private ModuleType getJeus4EJBModuleType(AbstractArchive typeArchive ) {
		Enumeration e = typeArchive.entries();
		while(e.hasMoreElements())
		{
			String name = e.nextElement().toString();
			if(name.startsWith("META-INF/") && (name.contains("jeus-ejb-dd") || name.contains("ejb-jar")))
				return ModuleType.EJB;
		}
		return null;
	}

	/**
	 * Converts one module from srcPath to targetPath, converting ddPath, or the module's own
	 * descriptor, into it. Returns false on any open, copy, extract or descriptor-conversion
	 * failure; the finally block removes the working space and the "_temp" folder whatever the
	 * outcome.
	 */
	private boolean convertOneModule(String srcPath, String targetPath, String ddPath) {
		FileArchive homeArchive = null;
        FileArchive workingArchive = null;
        FileArchive targetArchive = null;
		InputJarArchive sourceArchive = null;
		
		String[] sourceDirectoryAndFileName = FileUtils.separateDirAndFile(srcPath);
		String sourceDir = sourceDirectoryAndFileName[0];
		String sourceFile = sourceDirectoryAndFileName[1];
		
		String[] targetDirectoryAndFileName = FileUtils.separateDirAndFile(targetPath);
        String targetDir = targetDirectoryAndFileName[0];
        String targetFile = targetDirectoryAndFileName[1];
		
        // For standalone sources sourceDir becomes the scratch copy, so the working space is
        // created there rather than beside the original module.
        String workingSpaceName = "WorkingSpace_" + sourceFile;
        
        boolean isExplodedModule = false;
        try {
        	if(new File(srcPath).isDirectory()){
        		isExplodedModule = true;
        	}  
        	File target = new File(targetDir);
        	if(!target.exists())
        		target.mkdirs();
        	try{
        		// For "/tmp" this becomes "/tmp/EJBTemporary"; the separator check avoids a
        		// doubled separator when the property already ends with one.
        		String systemTemp = System.getProperty("java.io.tmpdir");
        		systemTemp = systemTemp.endsWith(FS) ? systemTemp : systemTemp + FS;
        		systemTemp = systemTemp + "EJBTemporary";
        		// A source already under the temp directory is used in place and counted as not
        		// standalone; any other source is first copied into EJBTemporary, so the working
        		// space and its cleanup stay out of the source directory.
        		if(!sourceDir.contains(System.getProperty("java.io.tmpdir"))){
        			File systempdir = new File(systemTemp);
        			if(systempdir.exists())
						systempdir.delete();
        			systempdir.mkdirs();
        			FileUtils.copy(srcPath, systemTemp + FS + sourceFile);        			
        			sourceDir = systemTemp;
        		}else{
        			isStandAlone = false;
        		}
        		if(isStandAlone)
					ReportManager.log(ReportLevel.INFO, "processing the EJB module [ " + sourceFile
							+ " ] ...");
        		else
					ReportManager.log(ReportLevel.DEBUG, "processing the EJB module [ " + sourceFile
							+ " ] in the EAR application...");
				// The home archive wraps the directory holding the module, and for a jar it yields
				// the embedded archive by file name.
				homeArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(sourceDir);

				if (!isExplodedModule)
					sourceArchive = homeArchive.getEmbeddedJarArchive(sourceFile);
        		File tempTargetFile;
        		if (!isExplodedModule){
					// For a jar whose target name has no dot, the target is taken as a directory:
					// target "/out/ejbs" with source "a.jar" gives targetDir "/out/ejbs",
					// targetPath "/out/ejbs/a.jar" and targetFile "a.jar".
					if (targetFile.lastIndexOf('.') == -1) {
						tempTargetFile = new File(targetDir + FS + targetFile);
						targetDir = targetDir + FS + targetFile;
						targetPath = targetDir + FS + sourceFile;
						targetFile = sourceFile;
					} else
						tempTargetFile = new File(targetDir);
        		}else{
        			tempTargetFile = new File(targetDir);
        		}
        		
				if (!tempTargetFile.exists()) {
					tempTargetFile.mkdirs();
				}

				// targetArchive is the output directory; the repackaged jar is written into it and
				// the "_temp" folder is deleted through it.
				targetArchive = (FileArchive) FileArchiveFactory
						.openArchiveStatic(tempTargetFile.getAbsolutePath());
			} catch (IOException e) {
				ReportManager.log(ReportLevel.ERROR, "failed to open the EJB module [ "
						+ sourceFile + " ] ", e);
				return false;
			}

			// A previous working space with the same name is removed first so stale entries are
			// not mixed into the new copy.
			File workingSpace = new File(sourceDir + FS + workingSpaceName);
			if (workingSpace.exists()) {
				workingSpace.delete();
			}
			workingSpace.mkdir();	                   
            // Exploded modules are copied and jars are extracted; in both cases files generated by
            // the old version are removed from the working copy before conversion.
            if (isExplodedModule) {
                try {
                    FileUtils.copyDirectory(srcPath, workingSpace.getAbsolutePath());
                    UpgradeUtil.deleteOldGeneratedFiles(workingSpace.getPath());
                } catch (IOException e) {
                    ReportManager.log(ReportLevel.ERROR, "failed to copy the EJB module from [ " + srcPath
                            + " ] to [ " + workingSpace.getAbsolutePath() + " ] ", e);
                    return false;
                }
            } else {
				try {
					sourceArchive.extractArchive(homeArchive, workingSpaceName);
					UpgradeUtil.deleteOldGeneratedFiles(workingSpace.getPath());
					sourceArchive.close();
				} catch (IOException e) {
					ReportManager.log(ReportLevel.ERROR,
							"failed to extract the EJB module archive [ "
									+ sourceArchive.getArchiveUri() + " ] to [ "
									+ homeArchive.getArchiveUri() + FS + workingSpaceName
									+ " ] ", e);
					return false;
				}                
            }

			try {
				workingArchive = (FileArchive) FileArchiveFactory
						.openArchiveStatic(sourceDir + FS + workingSpaceName);
			} catch (IOException e) {
				ReportManager.log(ReportLevel.ERROR, "failed to open the EJB module [ "
						+ sourceFile + " ] from [ " + sourceDir + FS + workingSpaceName
						+ " ] ", e);
				return false;
			}
            File temp;

			// The staging folder is named from the target without its extension, so "a.jar"
			// becomes "a_temp" in targetDir; exploded targets keep their full name plus "_temp".
			if (!isExplodedModule)
				temp = new File(targetDir + FS
						+ targetFile.substring(0, targetFile.lastIndexOf('.'))
						+ "_temp");
			else
				temp = new File(targetDir + FS + targetFile + "_temp");

			if (!temp.exists()) {
				temp.mkdirs();
			}

			try {
				FileUtils.copyDirectory(workingArchive.getArchiveUri(), temp
						.getAbsolutePath());
			} catch (IOException e) {
				ReportManager.log(ReportLevel.ERROR, "failed to copy the direcory from [ "
						+ workingArchive.getArchiveUri() + " ] to [ " + temp.getPath()
						+ " ] ", e);
				return false;
			}
            
            JeusEjbDDUpgradeProcessor ddProcessor = new JeusEjbDDUpgradeProcessor();
			// without a given DD, use the jeus-ejb-dd.xml inside the module
			if (ddPath == null){
				ddPath = sourceDir + FS + workingSpaceName + FS + "META-INF" + FS
						+ "jeus-ejb-dd.xml";
			}
				
			// A missing descriptor is only logged at debug level, and the module is still copied
			// or repackaged without descriptor conversion.
			if (!new File(ddPath).exists()) {
				ReportManager.log(ReportLevel.DEBUG, "failed to find the [ " + ddPath
						+ " ] ");
			} else {
                // Any descriptor already copied into the staging folder is deleted so the
                // converted file replaces it.
                File targetDD = new File(temp.getAbsolutePath() + FS + "META-INF" + FS + "jeus-ejb-dd.xml");
                if(targetDD.exists())
					targetDD.delete();
                boolean isConvertedJeusEjbDD = ddProcessor.process(ddPath, targetDD
						.getAbsolutePath(), overwrite);
                if (!isConvertedJeusEjbDD) {
                    ReportManager.log(ReportLevel.ERROR, "failed to convert the jeus-ejb-dd.xml file [ " + ddPath + " ] to [ "
                            + targetDD.getAbsolutePath() + " ] ");
                    return false;
                } 
                ReportManager.log(ReportLevel.DEBUG, "converted the jeus-ejb-dd.xml file [ " + ddPath + " ] to [ "
                            + targetDD.getAbsolutePath() + " ] ");               
            }
            
            File destFile = new File(targetPath);
            if (destFile.exists()) {
                // "yes" overwrites, "no" keeps the old output by renaming it to a free name, and
                // any other value asks the user. Rename or delete failures are logged and the new
                // output is still written.
                boolean isOverwrite = overwrite.equalsIgnoreCase("yes") || (!overwrite.equalsIgnoreCase("no") && askOverwrite());
                if (!isOverwrite) {
                    File tempTarget = new File(UpgradeUtil.getAvailableTargetName(destFile));
                    if(destFile.renameTo(tempTarget))
						ReportManager.log(ReportLevel.INFO, "Old version file "
								+ destFile.getName() + " is renamed to "
								+ tempTarget.getName());
                    else
						ReportManager.log(ReportLevel.ERROR, "Old version file "
								+ destFile.getName() + " can't rename to "
								+ tempTarget.getName() + ". Maybe other process use this file.");
                } else {    
                    if(UpgradeUtil.deleteFileOrDir(destFile))
                        ReportManager.log(ReportLevel.INFO, "Old version file " + destFile.getName() + " is deleted ");
                    else
						ReportManager.log(ReportLevel.ERROR, "Old version file "
								+ destFile.getName() + " can't be deleted. Maybe other process use this file.");
                }
            }
    		
			if (!isExplodedModule) {
				try {
					FileArchive tempArchive = (FileArchive) FileArchiveFactory
							.openArchiveStatic(temp.getAbsolutePath());

					// The staging folder is jarred into the output directory under targetFile,
					// then removed from it.
					tempArchive.jarArchive(targetArchive, targetFile);
					tempArchive.close();
					targetArchive.deleteEntry(temp.getName());
					targetArchive.close();					
				} catch (IOException e) {
					ReportManager.log(ReportLevel.ERROR,
							"failed to make the EJB module archive [ " + temp.getPath()
									+ " ] ", e);
					return false;
				}
			} else {
				try {
					FileUtils.copy(temp.getAbsolutePath(), targetPath);
				} catch (IOException e) {
					ReportManager.log(ReportLevel.ERROR, "failed to copy the EJB module direcory from [ "
							+ temp.getAbsolutePath() + " ] to [ " + targetPath + " ] ", e);
					return false;
				}
			}
            // Only modules typed through the META-INF name scan have suffixed descriptor names to
            // strip; the flag is reset so the next module starts clean. An IOException here is
            // printed and does not change the result.
            try{
            	if(hasModuleNameInDDFile){
            		removeModuleNameInDDFile(targetPath);
            		hasModuleNameInDDFile = false;
            	}
            }catch(IOException e){
            	e.printStackTrace();
            }
		} finally {
			// Runs on success and on every early return: the "_temp" staging folder is deleted
			// through targetArchive, the working space is removed, and for standalone sources the
			// whole scratch copy under EJBTemporary is deleted.
			try {
				if (targetArchive != null) {
					if (!isExplodedModule)
						targetArchive.deleteEntry(targetFile.substring(0, targetFile
								.lastIndexOf('.'))
								+ "_temp");
					else
						targetArchive.deleteEntry(targetFile + "_temp");
					targetArchive.close();					
				}
				if (workingArchive != null){
					workingArchive.close();	
				}
				if (homeArchive != null) {
				    homeArchive.deleteEntry(workingSpaceName);				    				   
					if(isStandAlone)
						homeArchive.delete();
					homeArchive.close();
				}
			} catch (IOException e) {
				ReportManager.log(ReportLevel.WARNING, "failed to cleanup the archives for converting a EJB module", e);
			}
		}		
		return true;
	}
	
	/**
	 * Renames descriptor files in each META-INF child of targetPath by cutting from the last
	 * underscore to the last dot: ".../META-INF/jeus-ejb-dd_Account.xml" becomes
	 * ".../META-INF/jeus-ejb-dd.xml".
	 */
	private void removeModuleNameInDDFile(String targetPath) throws IOException{
		File[] fileList = new File(targetPath).listFiles();
		for(File file : fileList){
			String fileName = file.getAbsolutePath();
			// The test is on the absolute path, so any child whose path contains META-INF is
			// searched.
			if(fileName.contains("META-INF")){
				File[] ddFiles = file.listFiles();
				for(File ddFile : ddFiles){
					String ddFileName = ddFile.getAbsolutePath();
					if(ddFileName.endsWith("xml") && ddFile.getName().contains("_")){
						String toBeReplaced = ddFileName.substring(ddFileName.lastIndexOf("_"), ddFileName.lastIndexOf("."));
						ddFile.renameTo(new File(ddFileName.replace(toBeReplaced, "")));						
					}
				}
			}
		}
	}
}
