/*
 * Upgrades EAR applications, packed or exploded, one at a time or every EAR found in a directory.
 * process resolves the source's module type and either hands a single EAR to convertOneModule or
 * scans a directory's children for EARs. convertOneModule copies the source under
 * java.io.tmpdir/EARTemporary unless it already lies there, expands it into a WorkingSpace_
 * directory, and runs the EJB and then the web module processors over the inner modules into a
 * _temp directory beside the target. It then copies the remaining entries and packs or copies the
 * result to the target. process stores the overwrite setting in a field that convertOneModule
 * reads when the target already exists.
 */
package jeus.tool.converter.upgrade.jeus4.processor.application;

import java.io.File;
import java.io.IOException;

import javax.enterprise.deploy.shared.ModuleType;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.archivist.FileArchive;
import jeus.deploy.archivist.FileArchiveFactory;
import jeus.deploy.archivist.InputJarArchive;
import jeus.deploy.archivist.JarArchiveFactory;
import jeus.deploy.util.ModuleTypeResolver;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.AppModuleTypeFilter;
import jeus.tool.converter.upgrade.util.UpgradeUtil;
import jeus.util.file.FileUtils;

public class EARModuleUpgradeProcessor extends ApplicationUpgradeProcessor
{
	/**
	 * Set by each process call; convertOneModule reads it only when the target exists, where "yes"
	 * deletes the old target, "no" renames it aside and any other value defers to askOverwrite.
	 */
	private String overwrite;
	private String[] webMainPath; 


	public EARModuleUpgradeProcessor(String[] webMainPath)
	{
		this.webMainPath = webMainPath;
	}

	/**
	 * Returns false only when the module type cannot be read or a single exploded EAR fails to
	 * convert; a packed EAR returns convertOneModule's result, and a non-EAR file returns true
	 * untouched.
	 */
	public boolean process(String srcFilePath, String targetFilePath, String overwrite)
	{
		this.overwrite = overwrite;
		File srcFile = new File(srcFilePath);

		ModuleType moduleType = null;
		if (srcFile.isFile())
		{
			AbstractArchive sourceArchive;
			try
			{
				sourceArchive = JarArchiveFactory.openArchiveStatic(srcFile);
				try
				{
					moduleType = ModuleTypeResolver.getModuleType(sourceArchive, 99);
				}
				finally
				{
					// Closed in finally so the archive is released even when type resolution
					// throws.
					sourceArchive.close();
				}
			}
			catch (IOException ioe)
			{
	    		ReportManager.log(ReportLevel.ERROR, "failed to resolve the module type of [ "+srcFile.getAbsolutePath() + " ] file", ioe);
	    		return false;
			}
			// A packed file that is not an EAR is skipped as success rather than reported.
			if (moduleType != null && moduleType.equals(ModuleType.EAR))
			{
				return convertOneModule(srcFilePath, targetFilePath);
			}
			else
			{
				return true;
			}
		}
		else
		{
			AbstractArchive sourceArchive;
			try
			{
				sourceArchive = FileArchiveFactory.openArchiveStatic(srcFilePath);
				try
				{
					moduleType = ModuleTypeResolver.getModuleType(sourceArchive, 99);
				}
				finally
				{
					sourceArchive.close();
				}
			}
			catch (IOException ioe)
			{
	    		ReportManager.log(ReportLevel.ERROR, "failed to resolve the module type of [ "+srcFilePath + " ] file", ioe);
	    		return false;
			}
			// An exploded EAR directory is converted as a whole and returns here; a plain
			// directory falls through to the scan below.
			if (moduleType != null && moduleType.equals(ModuleType.EAR))
			{
				boolean isConvertedOneModule = convertOneModule(srcFilePath, targetFilePath);
				if (isConvertedOneModule)
					ReportManager.log(ReportLevel.DEBUG, "converted the EAR application [ "+srcFilePath+" ] to [ "+targetFilePath+"] ");
				else
				{
					ReportManager.log(ReportLevel.ERROR, "failed to convert the EAR application [ "+srcFilePath+" ] to [ "+targetFilePath+"] ");
						return false;
				}

				return true;
			}
		}

		// Reached only for a directory that is not itself an EAR: each child the filter accepts
		// goes to targetFilePath plus FS plus its own name, so /apps/shop.ear with target /out
		// goes to /out, FS, shop.ear. listFiles gives null on an I/O error, which skips the loop.
		File[] srcFiles = srcFile.listFiles(new AppModuleTypeFilter(ModuleType.EAR));		
		if (srcFiles != null)
		{
			if(srcFiles.length > 0)
				ReportManager.log(ReportLevel.INFO, "processing the EAR applications directory [ "+srcFile.getAbsolutePath()+" ] ...");

			for (int i=0; i<srcFiles.length; i++)
			{
				boolean isConvertedOneModule = convertOneModule(srcFiles[i].getAbsolutePath(), targetFilePath+FS+srcFiles[i].getName());				
				if (isConvertedOneModule)
					ReportManager.log(ReportLevel.DEBUG, "converted the EAR application [ "+srcFiles[i].getAbsolutePath()+" ] to [ "+targetFilePath+FS+srcFiles[i].getName()+"] ");
				else
					ReportManager.log(ReportLevel.ERROR, "failed to convert the EAR application [ "+srcFiles[i].getAbsolutePath()+" ] to [ "+targetFilePath+FS+srcFiles[i].getName()+"] ");
			}
		}
		// Individual conversion failures in the scan are logged, yet the scan still reports true.
		return true;
	}

	/**
	 * Converts one EAR at srcFilePath into targetFilePath and returns whether every step
	 * succeeded; a source that is not an EAR returns true with nothing written. All working state
	 * lives in local archives, which the finally block releases on every return.
	 */
	public boolean convertOneModule(String srcFilePath, String targetFilePath)
	{
		FileArchive homeFileArchive = null;
		FileArchive workingFileArchive = null;
		FileArchive targetFileArchive = null;
		InputJarArchive inJarArchive = null;

		String srcArr[] = FileUtils.separateDirAndFile(srcFilePath);
		String srcDirPath = srcArr[0];
		String srcFileName = srcArr[1];

		String tarArr[] = FileUtils.separateDirAndFile(targetFilePath);
		String tarDirPath = tarArr[0];
		String tarFileName = tarArr[1];

		// Scratch directory name derived from the source, so shop.ear gives WorkingSpace_shop.ear,
		// created under the home directory.
		String workingBaseDirName = "WorkingSpace_"+srcFileName;
		FileArchive tempFileArchive;

		// False for a packed archive and true for an exploded directory; it chooses extraction
		// versus copying, the target layout, the _temp name, and the final pack versus copy.
		boolean expandStatus = false;

		ReportManager.log(ReportLevel.INFO, "processing the EAR application [ "+srcFileName+" ] ...");

		try
		{
			File srcFile = new File(srcFilePath);

			ModuleType moduleType = null;
			if (srcFile.isFile())
			{
				AbstractArchive sourceArchive;
				try
				{
					sourceArchive = JarArchiveFactory.openArchiveStatic(srcFilePath);
					try
					{
						moduleType = ModuleTypeResolver.getModuleType(sourceArchive, 99);
					}
					finally
					{
						sourceArchive.close();
					}
				}
				catch (IOException ioe)
				{
		    		ReportManager.log(ReportLevel.ERROR, "failed to resolve the module type of [ "+srcFile.getAbsolutePath() + " ] file", ioe);
		    		return false;
				}
				if (moduleType != null && moduleType.equals(ModuleType.EAR))
				{
					expandStatus = false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				AbstractArchive sourceArchive;
				try
				{
					sourceArchive = FileArchiveFactory.openArchiveStatic(srcFilePath);
					try
					{
						moduleType = ModuleTypeResolver.getModuleType(sourceArchive, 99);
					}
					finally
					{
						sourceArchive.close();
					}
				}
				catch (IOException ioe)
				{
		    		ReportManager.log(ReportLevel.ERROR, "failed to resolve the module type of [ "+srcFile.getAbsolutePath() + " ] file", ioe);
		    		return false;
				}
				if (moduleType != null && moduleType.equals(ModuleType.EAR))
				{
					expandStatus = true;
				}
				else
				{
					return true;
				}
			}
			try
			{
				String systemTempName = System.getProperty("java.io.tmpdir");

				// For a tmpdir of /tmp this yields /tmp/EARTemporary; the separator is added only
				// when tmpdir lacks a trailing one.
				systemTempName = (systemTempName.endsWith(FS)? systemTempName : systemTempName + FS) + "EARTemporary";
				// Sources outside EARTemporary are copied under it so the working directory is
				// created there, not beside the original.
				if(!srcDirPath.contains(systemTempName))
				{
					File systempdir = new File(systemTempName);
					if(systempdir.exists())
					{
						systempdir.delete();
					}
					systempdir.mkdirs();

					try
					{
						FileUtils.copy(srcFilePath, systemTempName+FS+srcFileName);
						// From here srcDirPath names the temporary copy, so the home archive, the
						// working directory and the cleanup all act on the copy. A source already
						// under EARTemporary is used in place.
						srcDirPath = systemTempName; 
					}
					catch(IOException ioe)
					{
			    		ReportManager.log(ReportLevel.ERROR, "failed to copy the EAR application from [ "+srcFilePath+" ] to [ "+systemTempName + FS + srcFileName + " ] directory", ioe);
			    		return false;
					}  
				}		

				homeFileArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(srcDirPath);
				File targetFile;

				// A packed source with a dotless target name treats the target as a directory:
				// target /out/apps and source shop.ear give directory /out/apps and file
				// /out/apps/shop.ear. A target like /out/new.ear keeps its name and uses /out.
				if(expandStatus == false)
				{
					if(tarFileName.lastIndexOf('.') == -1)
					{
						targetFile = new File(tarDirPath+FS+tarFileName);
						tarDirPath = tarDirPath + FS + tarFileName;
						targetFilePath = tarDirPath + FS + srcFileName;
						tarFileName = srcFileName;
					}
					else
					{
						targetFile = new File(tarDirPath);
					}
				}
				else
				{
					// An exploded source always uses the target's parent directory as the archive
					// root.
					targetFile = new File(tarDirPath);
				}
				if (!targetFile.exists())
					targetFile.mkdirs();
				
				targetFileArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(targetFile.getAbsolutePath());

				if(expandStatus == false)
				{
					// The packed EAR is looked up by file name inside the home directory, where
					// the copy was placed.
					inJarArchive = homeFileArchive.getEmbeddedJarArchive(srcFileName);
				}
			}
			catch (IOException ioe)
			{
	    		ReportManager.log(ReportLevel.ERROR, "failed to open the archives for EAR application [ "+srcFilePath+" ]", ioe);
	    		return false;
			}

			File dirNameFile = new File(srcDirPath+FS+workingBaseDirName);
			if(dirNameFile.exists())
				dirNameFile.delete();

			dirNameFile.mkdir();

			if(expandStatus == true)
			{
				try
				{
					FileUtils.copyDirectory(srcFilePath, dirNameFile.getAbsolutePath());
				}
				catch (IOException ioe)
				{
		    		ReportManager.log(ReportLevel.ERROR, "failed to copy the EAR application from [ " + srcFilePath+" ] to [ "+dirNameFile.getAbsolutePath() +" ] directory", ioe);
		    		return false;
				}
			}
			else
			{
				try
				{
					// Extraction writes into WorkingSpace_ under the home directory, the same path
					// the working archive opens next.
					inJarArchive.extractArchive(homeFileArchive, workingBaseDirName);
					inJarArchive.close();
				}
				catch (IOException ioe)
				{
		    		ReportManager.log(ReportLevel.ERROR, "failed to extract the EAR application archive [ "+inJarArchive.getArchiveUri() + " ] to [ "+homeFileArchive.getArchiveUri() + FS + workingBaseDirName +" ]", ioe);
		    		return false;
				}
			}

			try
			{
		    	workingFileArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(srcDirPath+FS+workingBaseDirName);
			}
			catch (IOException ioe)
			{
	    		ReportManager.log(ReportLevel.ERROR, "failed to open the EAR application [ "+srcFileName+" ] from [ "+srcDirPath+FS+workingBaseDirName +" ] ", ioe);
	    		return false;
			}
			
			try
			{
				File temp;
				if(expandStatus == false)
				{
					// The _temp directory sits in the target directory and collects the converted
					// output: packed shop.ear gives shop_temp, and exploded shop.ear gives
					// shop.ear_temp. The finally block deletes it by the same name.
					temp = new File(tarDirPath+FS+srcFileName.substring(0, srcFileName.lastIndexOf('.'))+"_temp");
				}
				else
				{
					temp = new File(tarDirPath+FS+srcFileName+"_temp");
				}

				if(!temp.exists())
					temp.mkdirs();

				tempFileArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(temp);

			}
			catch (IOException ioe)
			{
	    		ReportManager.log(ReportLevel.ERROR, "failed to open the archives for EAR application [ "+srcFilePath+" ]", ioe);
	    		return false;
			}

			EJBModuleUpgradeProcessor ejbModule;

			boolean ejbResult = true;		
			// One EJB processor serves every inner EJB module; each module is written to the _temp
			// directory under its own name, and the first failure stops the loop.
			ejbModule = new EJBModuleUpgradeProcessor(null, null, "JAR", null);

			//EJBs
			File[] ejbFileList = (new File(srcDirPath+FS+workingBaseDirName)).listFiles(new AppModuleTypeFilter(ModuleType.EJB));
			if (ejbFileList != null)
			{
				for (int i=0; i<ejbFileList.length; i++)
				{
					int index = srcFileName.lastIndexOf('.');
					if( index != -1 )
					{
						ejbResult = ejbModule.process(ejbFileList[i].getAbsolutePath(), tempFileArchive.getArchiveUri() + FS + ejbFileList[i].getName(), overwrite);
					}
					else
					{
						ejbResult = ejbModule.process(ejbFileList[i].getAbsolutePath(), tempFileArchive.getArchiveUri() + FS + ejbFileList[i].getName(), overwrite);
					}
					if(ejbResult == false)
						break;
				}
			}

			boolean webResult = true;
			// Web modules are processed only when every EJB module succeeded.
			if(ejbResult == true)
			{
				ServletModuleUpgradeProcessor webModule;
				webModule = new ServletModuleUpgradeProcessor(null, null, null, "WAR", null);

				//WARs
				File[] webFileList = (new File(srcDirPath+FS+workingBaseDirName)).listFiles(new AppModuleTypeFilter(ModuleType.WAR));
				if (webFileList != null)
				{
					for (int i=0; i<webFileList.length; i++)
					{
						int index = srcFileName.lastIndexOf('.');
						if( index != -1 )
						{
							webResult = webModule.process(webFileList[i].getAbsolutePath(), tempFileArchive.getArchiveUri() + FS + webFileList[i].getName(), overwrite);
						}
						else
						{
							webResult = webModule.process(webFileList[i].getAbsolutePath(), tempFileArchive.getArchiveUri() + FS + webFileList[i].getName(), overwrite);
						}
						if(webResult == false)
							break;
					}
				}
			}
			// A failed inner module ends the conversion with nothing written to the target;
			// cleanup still runs.
			if(ejbResult == false || webResult == false)
			{
				return false;
			}
			else
			{
				// Every top-level working entry not already written by the inner processors is
				// copied to _temp, so the result holds the converted modules plus the untouched
				// rest of the EAR.
				File src[] = (new File(workingFileArchive.getArchiveUri())).listFiles();
				for (int i=0; i<src.length; i++)
				{
					File file = src[i];
					if (!tempFileArchive.contains(file.getName()))
					{
						try
						{
							FileUtils.copy(file.getAbsolutePath(), tempFileArchive.getArchiveUri() + FS + file.getName());
						}
						catch (IOException ioe)
						{
				    		ReportManager.log(ReportLevel.ERROR, "failed to copy the inner module of EAR application from [ "+file.getAbsolutePath()+" ] to [ "+tempFileArchive.getArchiveUri() +FS + file.getName() + " ] directory", ioe);
				    		return false;
						}
					}
				}	// for-loop
				
				File destFile = new File(targetFilePath);
				if(destFile.exists())
				{
					// An existing target is handled before writing: it is either kept under a free
					// name from getAvailableTargetName or deleted. A failed rename or delete is
					// only logged, and the write still proceeds.
					boolean isOverwrite = overwrite.equalsIgnoreCase("yes") || (!overwrite.equalsIgnoreCase("no") && askOverwrite());
					if (!isOverwrite)
					{
						File tmpFile = new File(UpgradeUtil.getAvailableTargetName(destFile));
						if(destFile.renameTo(tmpFile))
							ReportManager.log(ReportLevel.INFO, "Old version file "+destFile.getName()+" is renamed to "+tmpFile.getName());
						else
							ReportManager.log(ReportLevel.ERROR, "Old version file "+destFile.getName()+" can't rename to "+tmpFile.getName()+". Maybe other process use this file.");
					}
					else
					{
						// delete logic
						if(UpgradeUtil.deleteFileOrDir(destFile) == true)
							ReportManager.log(ReportLevel.INFO, "Old version file "+destFile.getName()+" is deleted ");
						else
						ReportManager.log(ReportLevel.ERROR, "Old version file "+destFile.getName()+" can't be deleted. Maybe other process use this file.");
					}
				}
				// A packed source is jarred from _temp into the target directory under
				// tarFileName; an exploded one has _temp copied to targetFilePath.
				if(expandStatus == false)
				{
					try
					{
						tempFileArchive.jarArchive(targetFileArchive, tarFileName);
						tempFileArchive.close();
					}
					catch (IOException ioe)
					{
			    		ReportManager.log(ReportLevel.ERROR, "failed to make the EAR application archive to [" + tarFileName + " ]", ioe);
			    		return false;
					}
				}
				else
				{
					try
					{
						FileUtils.copy(tempFileArchive.getArchiveUri(), targetFilePath);
					}
					catch (IOException ioe)
					{
			    		ReportManager.log(ReportLevel.ERROR, "failed to copy the EAR application from [ " + tempFileArchive.getArchiveUri()+" ] to [ "+targetFilePath+" ]", ioe);
			    		return false;
					}
				}
			}
								
			return true;
		}
		finally
		{
			// remove the temporary and working directories and release the archives
			try
			{
				// Runs on every return; archives that were never opened stay null and are skipped,
				// so early exits such as a non-EAR source clean up nothing. The _temp entry is
				// deleted through the target archive because it was created inside that directory.
				if (targetFileArchive != null)
				{
					if(expandStatus == false)
						targetFileArchive.deleteEntry(srcFileName.substring(0, srcFileName.lastIndexOf('.'))+"_temp");
					else
						targetFileArchive.deleteEntry(srcFileName+"_temp");
					targetFileArchive.close();
				}
				if (workingFileArchive != null)
					workingFileArchive.close();
				if (homeFileArchive != null)
				{
					// Removes the working directory and then the home archive itself, which is
					// the EARTemporary copy.
					homeFileArchive.deleteEntry(workingBaseDirName);
					homeFileArchive.delete();
					homeFileArchive.close();
				}
			}
			catch (IOException ioe)
			{
				// Cleanup errors only warn; the method's result stands.
				ReportManager.log(ReportLevel.WARNING, "failed to cleanup the archives for converting an EAR application", ioe);
			}
		}

	}
	
}
