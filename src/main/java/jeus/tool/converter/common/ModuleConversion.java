package jeus.tool.converter.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.archivist.FileArchiveFactory;
import jeus.deploy.archivist.InputJarArchive;
import jeus.tool.converter.version.XMLVersionConverter;
import jeus.util.JeusException;
import jeus.util.JeusProperties;
import jeus.util.file.FileUtils;
import jeus.util.message.JeusMessage_Converter;
import jeus.xml.binding.util.JAXBContextFactory;

/**
 * convert module. It converts the module which contains the JEUS
 * Deployment descriptor in a working space and writes the converted module.
 * It converts the module in the directory or jar file 
 * which is type of .ear, .jar(ejb), .jar(client), .war.  
 */
public abstract class ModuleConversion {

	public static String FS = System.getProperty("file.separator");

	public final int EAR = 1, EJB = 2, SERVLET = 3, CLIENT = 4, CONNECTOR = 5;

	protected String jeusDdPath = null;

	public String convertModule(int moduleType, String jeusDdPath, String sourcePath, String tempPath, boolean deleteOrigin) throws Exception {

		this.jeusDdPath = jeusDdPath;
		return convertModule(moduleType, sourcePath, tempPath, deleteOrigin);
	}
	/**
	  * convert the module which contains the JEUS Deployment Descriptor.
	  *
	  * @param sourcePath source Path. It should be directory or jar file 
	  *                                  which is type of .ear, .jar(ejb), .jar(client), .war.  
	  * @param targetPath target Path. if targetPath is null, the module is converted in the JEUS application home directory.
	  * @param deleteOrigin if true, the source module will be deleted after converting.
	  * @return target Path. Stores the converted module.
	  * @exception Exception throw if module could not be converted.
	  */
	public String convertModule(int moduleType, String sourcePath, String targetPath, boolean deleteOrigin) throws Exception {

		// remove the last FS
		if ( (sourcePath.length() - 1) == sourcePath.lastIndexOf(FS) ) sourcePath = sourcePath.substring(0, sourcePath.length() - 1);
		if ( targetPath != null && (targetPath.length() - 1) == targetPath.lastIndexOf(FS) ) targetPath = targetPath.substring(0, targetPath.length() - 1);

		// Resolves the final target location and may create its directories before any copy
		// starts; a missing source fails here.
		targetPath = validatePath(sourcePath, targetPath);


		FileArchive homeArchive = null, workingArchive = null, targetArchive = null;
		InputJarArchive sourceArchive = null;
		String workingSpaceName = "WorkingSpace";
		File workingSpace = null;

		String targetDir, targetFile;
		String sourceDir, sourceFile;
		String[] sourceDirectoryAndFileName = FileUtils.separateDirAndFile(sourcePath);
		sourceDir = sourceDirectoryAndFileName[0];
		sourceFile = sourceDirectoryAndFileName[1];

		String[] targetDirectoryAndFileName = FileUtils.separateDirAndFile(targetPath);
		targetDir = targetDirectoryAndFileName[0];
		targetFile = targetDirectoryAndFileName[1];

		boolean isExplodedModule;

		if (new File(sourcePath).isDirectory()) {
			// directory type
			isExplodedModule = true;
		} else {
			/// jar type
			isExplodedModule = false;
		}

		// open homeDir
		try {
			// sourceDir is the parent of the module, so the working space is created beside it.
			homeArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(sourceDir);
			targetArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(targetDir);

			if (!isExplodedModule) {
				sourceArchive = homeArchive.getEmbeddedJarArchive(sourceFile);
			}
		} catch (IOException e) {
			throw new JeusException(JeusMessage_Converter._6101, sourceFile, e);
		}

		// Step 1. workingSpace 폴더를 만들고 현재 데이타를 workingSpace로 copy
		// 현재 디렉토리 내에 working 디렉토리 생성
		workingSpace = new File(sourceDir + FS + workingSpaceName);

		// 이미 workingSpace가 존재하는 경우는 지운다.
		if (workingSpace.exists()) {
			homeArchive.deleteEntry(workingSpaceName);
		}
		workingSpace.mkdir();

		// With deleteOrigin the original is removed only after the conversion has succeeded (Step 3),
		// so a failure leaves it in place.
		if (isExplodedModule) {
			try {
				// expanded 모드
				FileUtils.copyDirectory(sourcePath, workingSpace.getAbsolutePath());
			} catch (IOException e) {
				// working space를 만들다가 에러가 발생하면 현재 working directory를 지우고 exception을 throw한다.
				homeArchive.deleteEntry(workingSpaceName);
				throw new JeusException("[ERROR] Fail to copy the [ " + sourcePath + " ] directory.", e);
			}
		} else {
			try {
				// compressed 모드
				sourceArchive.extractArchive(homeArchive, workingSpaceName);
				sourceArchive.close();
			} catch (IOException e) {
				// working space를 만들다가 에러가 발생하면 현재 working directory를 지우고 exception을 throw한다.
				sourceArchive.close();
				homeArchive.deleteEntry(workingSpaceName);
				throw new JeusException(JeusMessage_Converter._6102, sourceArchive.getArchiveUri(), e);
			}
		}

		// open workingArchive
		try {
			// Opened only after the copy so it reflects the filled working space.
			workingArchive = (FileArchive) FileArchiveFactory.openArchiveStatic(sourceDir + FS + workingSpaceName);
		} catch (IOException e) {
			homeArchive.deleteEntry(workingSpaceName);
			throw new JeusException(JeusMessage_Converter._6101, sourceFile, e);
		}

		// Step 2. working space를 컨버젼한다.
		try {
			// CLIENT and CONNECTOR modules are copied through unchanged.
			if (moduleType == EAR)
				convertEAR(workingSpace);
			else if (moduleType == EJB || moduleType == SERVLET ) {
				convertJeusDD(moduleType, workingSpace, sourceFile);
			}
		} catch (Exception e) {
			// Any conversion failure removes the working space before rethrowing.
			homeArchive.deleteEntry(workingSpaceName);
			throw e;
		}



		// Step 3. 컨버전된 데이타를 target path로 copy, 그리고 working directory에 남아있는 데이타를 지운다.
		File temp = null;
		temp = new File(targetArchive.getArchiveUri() + FS + targetFile);

		// The converted module replaces the original only now; a module converted in place is its
		// own target, so the original goes before the target check.
		if (deleteOrigin) {
			if (isExplodedModule) {
				homeArchive.deleteEntry(sourceFile);
			} else {
				sourceArchive.delete();
			}
		}

		// Checked only after conversion, so the work is discarded if the target already exists.
		if (temp.exists()) {
			throw new JeusException(JeusMessage_Converter._6104, temp.getPath());
		}

		// The output keeps the source form: a directory is copied, a jar is re-jarred into
		// targetArchive as targetFile.
		if (isExplodedModule) {
			// 현재 working디렉토리에 있는 working space를 target directory로 복사한다.
			try {
				FileUtils.copyDirectory(workingArchive.getArchiveUri(), temp.getAbsolutePath());
			} catch (IOException e) {
				// With the original already removed, the working space keeps the converted module.
				if (!deleteOrigin)
					homeArchive.deleteEntry(workingSpaceName);
				throw new JeusException("[ERROR] Fail to copy the direcory from [ " + workingArchive.getArchiveUri() + " ] to [ " + temp.getPath() + " ].", e);
			}
			// 현재 working 디렉토리를 지운다.
			homeArchive.deleteEntry(workingSpaceName);
		} else {
			try {
				workingArchive.jarArchive(targetArchive, targetFile);
			} catch (IOException e) {
				// With the original already removed, the working space keeps the converted module.
				if (!deleteOrigin)
					homeArchive.deleteEntry(workingSpaceName);
				throw new JeusException(JeusMessage_Converter._6103, temp.getPath(), e);
			}
			// 현재 working 디렉토리를 지운다.
			homeArchive.deleteEntry(workingSpaceName);
		}

		return targetPath;
	}

	/**
	 * Returns the full target path. Null target gives JEUS_APP_HOME plus the source name. An
	 * existing directory gets the source name appended; an existing file is an error. A missing
	 * path for an exploded module is created and gets the name appended. For a jar, a last
	 * component containing "." is taken as the file name and only its parent is created; otherwise
	 * the path is created as a directory and the name appended, e.g. "out" with "a.war" gives
	 * "out/a.war".
	 */
	private String validatePath(String sourcePath, String targetPath) throws JeusException {
		/*
		** targetPath치환식
		** case 1. targetPath = null => JEUS_APP_HOME/jar return
		** case 2. targetPath에 해당하는 파일이 존재(디렉토리O 파일X) => targetPath + jar return
		** case 3. targetPath에 해당하는 파일이 존재(디렉토리X 파일O) => exception
		** case 4. targetPath에 해당하는 파일이 미존재 => mkdirs() targetPath + jar return
		** case 5. targetPath에 해당하는 파일이 미존재 => targetPath return
		**/
		File source = new File(sourcePath);
		if (!source.exists()) {
			throw new JeusException(JeusMessage_Converter._6109, sourcePath);
		}

		boolean isExplodedModule;
		if (source.isDirectory())
			isExplodedModule = true;
		else
			isExplodedModule = false;

		String[] sourceDirectoryAndFileName = FileUtils.separateDirAndFile(sourcePath);
		String sourceFile = sourceDirectoryAndFileName[1];

		if(targetPath != null) {
			String[] targetDirectoryAndFileName = FileUtils.separateDirAndFile(targetPath);
			String targetDir = targetDirectoryAndFileName[0];
			String targetFile = targetDirectoryAndFileName[1];

			// case 2
			File target = new File(targetPath);
			if (target.exists()) {
				if (isExplodedModule) {
					// exploded module
					if (target.isDirectory()) {
						targetPath = targetPath + FS + sourceFile;
					} else {
						throw new JeusException("[ERROR] The target file [ " + target.getAbsolutePath() + " ] exists already");
					}
				} else {
					// 컴프레스드 모듈
					if (target.isDirectory()) {
						targetPath = targetPath + FS + sourceFile;
					} else {
						throw new JeusException("[ERROR] The target file [ " + target.getAbsolutePath() + " ] exists already");
					}
				}
			} else {
				if (isExplodedModule) {
					// 뒤에 디렉토리명을 붙여서 리턴한다.
					File tDir = new File(targetPath);
					tDir.mkdirs();
					targetPath = targetPath + FS + sourceFile;
				} else {
					// "out/b.jar" keeps the given name b.jar; "out/dir" becomes "out/dir/a.jar".
					if(targetFile.indexOf(".") >= 0){
						File tDir = new File(targetDir);
						tDir.mkdirs();
					} else {
						File tDir = new File(targetPath);
						tDir.mkdirs();
						targetPath = targetPath + FS + sourceFile;
					}
				}
			}
		} else {
			// case 1
			targetPath = JeusProperties.JEUS_APP_HOME + FS + sourceFile;
		}

		return targetPath;
	}

	protected void convertEAR(File workingSpace) throws Exception {
		XMLVersionConverter.convertAppsDir(workingSpace.getAbsolutePath(), workingSpace.getAbsolutePath(), true);
	}

	abstract public void convertJeusDD(int moduleType, File workingSpace, String sourceFile) throws Exception;

	/**
	 * Creates missing parent directories, then writes formatted XML; the stream is closed even if
	 * marshalling fails.
	 */
	static public void marshalDescriptor(Object descObject,String contextPackageName, File fpath) throws JAXBException, IOException{
  	// Create a context
  	JAXBContext jc = JAXBContextFactory.getContext(contextPackageName);

  	Marshaller m = jc.createMarshaller();

  	try{
  		if(fpath.getParent() != null)
  			new File(fpath.getParent()).mkdirs();
  	}catch(Exception e){
  		throw new JeusException(JeusMessage_Converter._6108,fpath.getPath(), e);
  	}

    FileOutputStream os = new FileOutputStream(fpath);
    try {
    	m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      m.marshal( descObject, os );
    } finally {
        os.close();
    }

	}

	/**
	 * Recursive copy; any non-file entry is treated as a directory. listFiles returns null for a
	 * missing or unreadable source, which fails on the loop.
	 */
	public static void copyDirectory(String srcDir, String destDir) throws IOException {

		File srcDirFile = new File(srcDir);
		File[] srcDirFiles = srcDirFile.listFiles();

		makeDirectory(destDir);

		for (int i = 0; i < srcDirFiles.length; i++) {
			File srcFile = srcDirFiles[i];

			if (srcFile.isFile()) {
				File targetFile = new File(destDir + FS + srcDirFiles[i].getName());
				copyFile(srcDirFiles[i], targetFile);
			} else {
				copyDirectory(srcFile.getAbsolutePath(), destDir + FS + srcFile.getName());
			}
		}
	}

	public static void makeDirectory(String directory) {
		makeDirectory(new File(directory));
	}

	public static void makeDirectory(File directory) {
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}

	/**
	 * Overwrites target and creates its parent directories. Streams are closed also when copying
	 * fails.
	 */
	public static void copyFile(File source, File target) throws IOException {
		byte buffer[] = new byte[1024];
		int len;

		String targetParent = target.getParent();
		if (targetParent != null)
			new File(targetParent).mkdirs();

		OutputStream outstr = new FileOutputStream(target);
		InputStream instr = null;
		try {
			instr = new FileInputStream(source);

			// read returns -1 at end of file; 0 cannot occur with a non-empty buffer, so the loop ends
			// only at end of file.
			while ((len = instr.read(buffer)) > 0) {
				outstr.write(buffer, 0, len);
			}
		} finally {
			// close...
			if (instr != null)
				instr.close();
			outstr.close();
		}
	}

}
