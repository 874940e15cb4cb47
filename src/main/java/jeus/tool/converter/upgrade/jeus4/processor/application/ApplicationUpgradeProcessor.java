/*
 * Base for application upgrade processors: it fixes the type at 0, the identifying name at
 * "applications" and both document IDs at null, leaving process to subclasses. validatePath is a
 * helper that subclasses can call to check a source and settle the target path before converting.
 */
package jeus.tool.converter.upgrade.jeus4.processor.application;

import java.io.File;

import jeus.tool.converter.upgrade.jeus4.processor.AbstractUpgradeProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.util.JeusException;
import jeus.util.JeusProperties;
import jeus.util.file.FileUtils;

public abstract class ApplicationUpgradeProcessor extends AbstractUpgradeProcessor
{
	public abstract boolean process(String srcFilePath, String targetFilePath, String overwrite);

	public int getType() { return 0; }
	public String getSystemID() { return null; }
	public String getPublicID() { return null; }
	public String getIdentifyedName() { return "applications"; }

	protected boolean isValidSourceName(String path)
	{
		return false;
	}
	
	protected boolean isValidTargetName(String path)
	{
		return false;
	}
	
	/**
	 * Returns the target path to use: the given one, or JEUS_APP_HOME plus FS plus the source file
	 * name when it is null, so source /old/app.war with no target gives JEUS_APP_HOME, FS,
	 * app.war. A missing source, or an existing target when srcOnly is false, is only logged and
	 * the path is still returned.
	 */
	protected String validatePath(String srcFilePath, String targetFilePath, boolean srcOnly) throws JeusException
	{
		File srcFile = new File(srcFilePath);
		
		if(!srcFile.exists())
			ReportManager.log(ReportLevel.ERROR, srcFilePath+"does not exist.");
			
		String srcArr[] = FileUtils.separateDirAndFile(srcFilePath);
		String srcFileName = srcArr[1];

		if(targetFilePath != null)
		{
			String tarArr[] = FileUtils.separateDirAndFile(targetFilePath);
			String tarDirPath = tarArr[0];
			String tarFileName = tarArr[1];
			
			File targetFile = new File(targetFilePath);
			if(targetFile.exists())
			{
				if(!srcOnly)
				{
					ReportManager.log(ReportLevel.ERROR, "The target file [ "+targetFile.getAbsolutePath()+" ] exists already");
				}
			}
			else if(tarFileName.indexOf(".") >= 0)
			{
				File tarDirFile = new File(tarDirPath);
				tarDirFile.mkdirs();
			}
		}
		else
		{
			targetFilePath = JeusProperties.JEUS_APP_HOME+FS+srcFileName;
		}
		return targetFilePath;
	}
}
