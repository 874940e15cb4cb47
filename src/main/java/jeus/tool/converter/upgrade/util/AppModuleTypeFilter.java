/*
 * Accepts a file or directory only when its contents resolve to the module type given at
 * construction. Files ending in jar, war, ear or rar are opened as jar archives, and other files
 * and directories are opened as exploded archives. ModuleTypeResolver then decides the type. An
 * IOException is logged as an error and counts as a rejection.
 */
package jeus.tool.converter.upgrade.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import javax.enterprise.deploy.shared.ModuleType;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.archivist.FileArchiveFactory;
import jeus.deploy.archivist.JarArchiveFactory;
import jeus.deploy.util.ModuleTypeResolver;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;

public class AppModuleTypeFilter implements FileFilter {

	private ModuleType type;
	
	public AppModuleTypeFilter (ModuleType type) {
		this.type = type;
	}
	
	@Override
	public boolean accept(File pathname) {
		
		AbstractArchive archive = null;
		String fileName = pathname.getName();
		
		try {
			ModuleType moduleType = null;
			if(pathname.isFile()) {
				// The suffix test has no dot, so a name such as "foojar" is also opened as a jar.
				if(fileName.endsWith("jar") || fileName.endsWith("war") || fileName.endsWith("ear") || fileName.endsWith("rar")) {
					archive = JarArchiveFactory.openArchiveStatic(pathname);
				} else {
					archive = FileArchiveFactory.openArchiveStatic(pathname);
				}
			} else {
				archive = FileArchiveFactory.openArchiveStatic(pathname);
			}
			
			if(archive != null) {
				moduleType = ModuleTypeResolver.getModuleType(archive, 99);
			}
			// A null archive leaves moduleType null, so the entry is rejected.
			if(moduleType != null && moduleType.equals(type)) {
				archive.close();
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			ReportManager.log(ReportLevel.ERROR, "failed to resolve the module type of the file [ " + pathname +" ] ", e);
		} finally {
			// Runs on every path on which an archive was opened; a failure to close only logs a
			// warning and does not change the result.
			if(archive != null) {
				try {
					archive.close();
				} catch (IOException e) {
					ReportManager.log(ReportLevel.WARNING, "failed to close the archive for resolving the module type of [ " + pathname +" ] ", e);
				}
			}
		}
		return false;
	}
}
