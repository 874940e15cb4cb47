/*
 * Builds the source-to-target path pairs for upgrading the application modules given by the src
 * and target options, and logs a banner before processing. getPathMap handles three cases: a
 * single file, a directory that is itself a module, and a plain directory whose entries each
 * become their own pair under the target. It returns null when either option is missing or the
 * source does not exist.
 */
package jeus.tool.converter.upgrade.jeus5.processor.application;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.deploy.shared.ModuleType;

import jeus.deploy.archivist.FileArchiveFactory;
import jeus.deploy.util.ModuleTypeResolver;
import jeus.tool.converter.upgrade.jeus5.processor.AbstractAppUpgradeProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;

/**
 * src 옵션으로 지정된 application 모듈(또는 모듈들이 있는 디렉토리)을 target 경로로 업그레이드한다.
 */
public class ApplicationModuleUpgradeProcessor extends AbstractAppUpgradeProcessor  {

	public void preProcess() {
		ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
		ReportManager.log(ReportLevel.NO_LEVEL,"               Application Upgrade processing");
		ReportManager.log(ReportLevel.NO_LEVEL, "===================================================================");
	}

	public void postProcess() {
	}
	
	protected Map<String, String> getPathMap() {
		String sourcePath = getSourcePath();
		String targetPath = getTargetPath();
		
		if (sourcePath != null && targetPath != null) {
			Map<String, String> pathMap = new HashMap<String, String>();
			
			File sourceFile = new File(sourcePath);
			File targetFile = new File(targetPath);
			if (!sourceFile.exists()) {
				return null;
			}		
			// A plain file goes inside the target when the target is an existing directory, e.g.
			// src /a/app.ear with target directory /out gives /out/app.ear; otherwise the target
			// path is used as given.
			if (sourceFile.isFile()) {
				pathMap.put(sourceFile.getAbsolutePath(), targetFile.isDirectory() ? targetFile.getAbsolutePath() + FS + sourceFile.getName() : targetPath);
			} else {
				ModuleType moduleType = null;
				try {
					// The directory is opened as an archive to test whether it is a module itself;
					// an IOException is treated as "not a module".
					moduleType = ModuleTypeResolver.getModuleType(FileArchiveFactory.openArchiveStatic(sourceFile), 99);
				} catch (IOException e) {
					moduleType = null;
				}
				if (moduleType == null) {
					// 모듈이 아닌 디렉토리는 하위 엔트리 각각을 업그레이드 대상으로 한다.
					File[] sourceList = sourceFile.listFiles();			
					
					// The target directory is created first so that every entry can be placed
					// beneath it under its own name.
					if (!targetFile.exists()) {
						targetFile.mkdirs();
					}
					
					for (int i = 0; i < sourceList.length; i++) {
						pathMap.put(sourceList[i].getAbsolutePath(), targetFile.getAbsolutePath() + FS + sourceList[i].getName());
					}
				} else {
					// A directory recognised as a module is upgraded as a whole to the exact
					// target path.
					pathMap.put(sourceFile.getAbsolutePath(), targetPath);
				}
			}
			return pathMap;
		} else {
			ReportManager.log(ReportLevel.ERROR, "src and target options are required");
			return null;
		}
	}

	public String getIdentifyedName() {
		return "ApplicationModuleUpgradeProcessor";
	}

}
