/*
 * Builds a record of one Application element from a WebLogic domain configuration and decides its
 * kind by inspecting the file system. The constructor converts the Path attribute to local
 * separators, then classifies the path: an existing file ending in .ear becomes an ear, and an
 * existing directory is classified by a single EJBComponent or WebAppComponent child. Every other
 * case leaves type at NOTSUPPORTED, and the getters return what the constructor set.
 */
package jeus.tool.converter.weblogic.descriptor;

import java.io.File;
import java.util.Vector;

import jeus.tool.common.xml.XMLTree;
import jeus.util.file.FileUtils;

/**
 * This is a object running as storage place of
 * application information in weblogic domain descriptor file.
 */
 
 public class WLApplication {
	/**
	 * Kind codes returned by getType; NOTSUPPORTED is also the starting value of type.
	 */
	public static int EAR_TYPE = 1;
	public static int EJB_TYPE = 2;
	public static int WEB_TYPE = 3;
	public static int EJB_TYPE_DIR = 4;
	public static int WEB_TYPE_DIR = 5;
	public static int NOTSUPPORTED = -1;
	public static String APPLICATION = "Application";
	public static String PATH = "Path";
	public static String URI = "URI";
	public static String EJB_COMPONENT = "EJBComponent";
	public static String WEB_COMPONENT = "WebAppComponent";
	public static String NAME = "Name";
	public static String FS = System.getProperty("file.separator");
	int type = NOTSUPPORTED;
	String path;
	String appName;
	String uri;
	
	/**
	 * Returns early, with type still NOTSUPPORTED, for a null tree, an unnamed tree, a
	 * non-Application element, a missing Path or a path that does not exist. Once the element is
	 * an Application, appName already holds its Name attribute, even if a later check returns.
	 */
	public WLApplication(XMLTree appTree){
		if(appTree == null)
			return;
		if(appTree.getName() == null)
			return;
			
		if(appTree.getName().equals(APPLICATION)){
			appName = appTree.getAttribute(NAME);
			String tempPath = appTree.getAttribute(PATH);
			if(tempPath == null)
				return;
			// Both slash kinds become the platform separator, so on Unix "apps\\shop.ear" becomes
			// "apps/shop.ear" before the existence check.
			tempPath = tempPath.replace('/',FS.charAt(0));
			tempPath = tempPath.replace('\\',FS.charAt(0));
			File pathFile = new File(tempPath);
			if(!pathFile.exists()){
				return;
			}
			
			if(pathFile.isFile()){
				// The name is taken from the file itself and replaces the Name attribute:
				// "/d/shop.ear" gives appName "shop". A plain file without the .ear suffix stays
				// NOTSUPPORTED.
				if(tempPath.endsWith(".ear")){
					String[] DirAndFile = FileUtils.separateDirAndFile(tempPath);
					String fullFileName = DirAndFile[1];
					String name = fullFileName.substring(0,fullFileName.lastIndexOf(".ear"));
					appName = name;
					type = EAR_TYPE;
					path = tempPath;
				}
			}
					
			if(pathFile.isDirectory()){
				Vector ejbComponent = appTree.getElements(EJB_COMPONENT);
				Vector webComponent = appTree.getElements(WEB_COMPONENT);
				// Exactly one component of one kind is required. The component's Name replaces
				// appName, and path joins the directory and the URI, for example "/d" and
				// "ejb.jar" give "/d/ejb.jar" when FS is "/".
				if(ejbComponent.size() == 1 && webComponent.size() == 0){
					XMLTree tree = (XMLTree)ejbComponent.get(0);
					String uri = (String)tree.getAttribute(URI);
					appName = (String)tree.getAttribute(NAME);
					path = tempPath+FS+uri;
					// Whether the EJB is packed is decided by FileUtils.isExploded on the joined
					// path, while the web module below is decided by whether its URI ends in
					// ".war".
					if(!FileUtils.isExploded(path))
						type = EJB_TYPE;
					else
						type = EJB_TYPE_DIR;
				}
				else if(ejbComponent.size() == 0 && webComponent.size() == 1){
					XMLTree tree = (XMLTree)webComponent.get(0);
					String uri = (String)tree.getAttribute(URI);
					appName = (String)tree.getAttribute(NAME);
					path = tempPath+FS+uri;
					if(uri.endsWith(".war"))
						type = WEB_TYPE;
					else
						type = WEB_TYPE_DIR;
				}
				else{
					// Reached when both kinds are present, neither is present, or either kind
					// appears more than once.
					type = NOTSUPPORTED;
				}
			}
		}
		
	}

	public int getType(){
		return type;
	}

	public String getName(){
		return appName;
	}
	
	public String getPath(){
		return path;
	}

}
