/*
 * Upgrades an old file-realm account descriptor into a version 6.0 accounts document and carries
 * the node's security files over to the new installation. process first runs the inherited
 * conversion. Only if that succeeds does it copy security.key and the four key and trust stores
 * from the old home to the new one, and a failed copy does not stop the others.
 * constructJAXBObject builds the user and group entries and rewrites each password into a prefixed
 * form chosen by the realm's cipher algorithm. It also records in roleToPrincipals which users and
 * groups hold each role, and that map lives as long as the instance.
 */
package jeus.tool.converter.upgrade.jeus4.processor.server;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBException;

import jeus.security.util.EncryptionTool;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.upgrade.jeus4.processor.AbstractXmlProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.UpgradeUtil;
import jeus.util.file.FileUtils;
import jeus.xml.binding.jeusDD.AccountsType;
import jeus.xml.binding.jeusDD.GroupType;
import jeus.xml.binding.jeusDD.GroupsType;
import jeus.xml.binding.jeusDD.UserType;
import jeus.xml.binding.jeusDD.UsersType;

public class AccountUpgradeProcessor extends AbstractXmlProcessor {

	File xmlFile = null;
	Hashtable groupToRoles = new Hashtable();
	/**
	 * Maps each role name to the user and group names that hold it, in first-seen order and
	 * without duplicates. Users and groups share one list per role, so a user and a group with the
	 * same name appear once. Nothing here clears it, so it grows across conversions by the same
	 * instance.
	 */
	Hashtable<String, Vector<String>> roleToPrincipals = new Hashtable<String, Vector<String>>();
	private String jeusOldHome;
	private String jeusNewHome;
	
	public AccountUpgradeProcessor(String jeusOldHome, String jeusNewHome) {
		this.jeusOldHome = jeusOldHome;
		this.jeusNewHome = jeusNewHome;
	}
	
	/**
	 * Returns false only when the inherited conversion fails. Copy failures below are logged, and
	 * the method still returns true.
	 */
	public boolean process(String srcPath, String targetPath, String overwrite) {
		ReportManager.log(ReportLevel.INFO, "processing the [ " + srcPath + " ] xml file for accounts.xml ...");
			
		if (!super.process(srcPath, targetPath, overwrite)){
			return false;
		}

		// Each store is read from <old home>/config/<node>/<name> and written to the same relative
		// path under the new home.
		File keystoreFile = new File(jeusOldHome+FS+"config"+FS+getNodeName()+FS+"keystore");
		File truststoreFile = new File(jeusOldHome+FS+"config"+FS+getNodeName()+FS+"truststore");
		File sslKeystoreFile = new File(jeusOldHome+FS+"config"+FS+getNodeName()+FS+"sslkeystore");
		File sslTruststoreFile = new File(jeusOldHome+FS+"config"+FS+getNodeName()+FS+"ssltruststore");
		// security.key comes from a directory given by UpgradeUtil, and its target directory also
		// depends on the node name.
		File securityKeyFile = new File(UpgradeUtil.getOldSecurityKeyDir(jeusOldHome)+FS+"security.key");
		
		// Each copy has its own try block so that one failed copy does not skip the rest. A source
		// file that does not exist is skipped without any log line.
		try {
			if (securityKeyFile.exists()) {
				ReportManager.log(ReportLevel.NO_LEVEL, "copying the [ security.key ] file ...");
				FileUtils.copy(securityKeyFile.getAbsolutePath(), UpgradeUtil.getNewSecurityKeyDir(jeusNewHome, getNodeName())+FS+"security.key");
				ReportManager.log(ReportLevel.NO_LEVEL, "");
			}
		} catch (IOException e) {
			// A failed key copy is reported as a notice, while the failed store copies below are
			// reported as errors with the exception.
			ReportManager.log(ReportLevel.NOTICE, "Can't copy security.key file. you should copy it manually and change password by yourself.");
		}

		try {
			if (keystoreFile.exists()) {
				ReportManager.log(ReportLevel.NO_LEVEL, "copying the [ keystore ] file ...");
				FileUtils.copy(keystoreFile, new File(jeusNewHome+FS+"config"+FS+getNodeName()+FS+"keystore"));
				ReportManager.log(ReportLevel.NO_LEVEL, "");
			}
		}
		catch (IOException e) {
			ReportManager.log(ReportLevel.ERROR, "IOException occured during copying keystore", e);
		}
		
		try {
			if (truststoreFile.exists()) {
				ReportManager.log(ReportLevel.NO_LEVEL, "copying the [ truststore ] file ...");
				FileUtils.copy(truststoreFile, new File(jeusNewHome+FS+"config"+FS+getNodeName()+FS+"truststore"));
				ReportManager.log(ReportLevel.NO_LEVEL, "");
			}
		}
		catch (IOException e) {
			ReportManager.log(ReportLevel.ERROR, "IOException occured during copying truststore", e);
		}
		
		try {
			if (sslKeystoreFile.exists()) {
				ReportManager.log(ReportLevel.NO_LEVEL, "copying the [ sslkeystore ] file ...");
				FileUtils.copy(sslKeystoreFile, new File(jeusNewHome+FS+"config"+FS+getNodeName()+FS+"sslkeystore"));
				ReportManager.log(ReportLevel.NO_LEVEL, "");
			}
		}
		catch (IOException e) {
			ReportManager.log(ReportLevel.ERROR, "IOException occured during copying sslkeystore", e);
		}
		
		try {
			if (sslTruststoreFile.exists()) {
				ReportManager.log(ReportLevel.NO_LEVEL, "copying the [ ssltruststore ] file ...");
				FileUtils.copy(sslTruststoreFile, new File(jeusNewHome+FS+"config"+FS+getNodeName()+FS+"ssltruststore"));
				ReportManager.log(ReportLevel.NO_LEVEL, "");
			}
		}
		catch (IOException e) {
			ReportManager.log(ReportLevel.ERROR, "IOException occured during copying ssltruststore", e);
		}

		return true;
	}

	public Object[] constructJAXBObject(XMLTree xmlTree) throws JAXBException{
		UserType user;
		UsersType usersType;
		GroupType group;
		GroupsType groupsType;
		XMLTree userTree;
		
		String password;
		String cipherAlgorithm;
		String groupname, rolename;
		String[] groupnames, rolenames;
		String username;
		
		// Only a file-realm root is accepted; any other root yields null instead of an accounts
		// object.
		if (!xmlTree.getName().equals("file-realm")){
			ReportManager.log(ReportLevel.WARNING, "failed to find the file-realm element");
			return null;
		}
		
		AccountsType account = objFactory.createAccountsType();
		account.setVersion("6.0");

		// The users element is created only when at least one user exists, and groups below follow
		// the same rule, so an empty realm gives an accounts object with neither.
		Vector userTrees = xmlTree.getElements("user");		
		if (userTrees.size() > 0){
			// Read once for the whole file, with base64 given as the default, so the same
			// algorithm applies to every user.
			cipherAlgorithm = XMLUtil.getSubtreeValueDefault(xmlTree, "cipher-algorithm", "base64" );

			usersType = objFactory.createUsersType();
			account.setUsers(usersType);
			List<UserType> users = usersType.getUser();
			for (int userIndex = 0; userIndex < userTrees.size(); userIndex++) {
				userTree = (XMLTree)userTrees.get(userIndex);

				username = XMLUtil.getSubtreeValue(userTree, "user-name");
				password = XMLUtil.getSubtreeValue(userTree, "password");
				
				user = objFactory.createUserType();
				user.setName(username);
				try {					
					String finalPassword = password;
					// Password forms by case: plain stores the value as is. 3des or DESede with
					// the key present stores {DESede} plus the converted text. Any other algorithm
					// stores the value with that prefix, so base64 with source value YWJj gives
					// {base64}YWJj.
					if (cipherAlgorithm != null){
						if(cipherAlgorithm.equalsIgnoreCase("3des") || cipherAlgorithm.equalsIgnoreCase("DESede") ) {
							// Without the key file the old ciphertext cannot be converted, so the
							// user gets CHANGEIT!. Because a password is then already set, the
							// prefix step below leaves it unprefixed.
							File securityKeyFile = new File(UpgradeUtil.getOldSecurityKeyDir(jeusOldHome)+FS+"security.key");
							
							if (!securityKeyFile.exists()){
								ReportManager.log(ReportLevel.NOTICE, "security.key file not found. You have to write user password by yourself.");
								user.setPassword("CHANGEIT!");
							}else{
								// Normalises 3des to DESede for the prefix. The variable is
								// declared outside the loop, so later users also see DESede, which
								// still matches this branch.
								cipherAlgorithm = "DESede";
								finalPassword = EncryptionTool.convertOldCipherTextToNewCipherText(securityKeyFile.getAbsolutePath(), cipherAlgorithm, password);
								
								// keep the original password as plain text when it can't be converted
								if (finalPassword == null){
									// Only this user's password is stored without a prefix; the
									// file's algorithm stays for the others.
									user.setPassword(password);
								}
							}
						}
						
						// Matched case-sensitively, unlike the 3des and DESede checks above.
						if (cipherAlgorithm.equals("plain")){
							user.setPassword(finalPassword);
						}else if (user.getPassword() == null){
							user.setPassword("{"+cipherAlgorithm+"}"+finalPassword);
						}
					}else{
						user.setPassword("{base64}"+finalPassword);
					}					
				}
				catch(jeus.security.base.SecurityException e) {
					ReportManager.log(ReportLevel.NOTICE, "Security Exception occured. You should change password by yourself.", e);
					user.setPassword("CHANGEIT!");
				}

				users.add(user);
				
				// Group names are copied onto the user in source order, with no duplicate
				// filtering.
				groupnames = XMLUtil.getSubtreeValues(userTree, "group-name");
				if (groupnames != null){
					List<String> groupList = user.getGroup();
					for (int i = 0; i < groupnames.length; i++) {
						groupname = groupnames[i];
						groupList.add(groupname);
					}
				}
				
				rolenames = XMLUtil.getSubtreeValues(userTree, "role-name");
				if (rolenames != null){
					Vector<String> principals;
					for (int i = 0; i < rolenames.length; i++) {
						rolename = rolenames[i];
						
						// Get-or-create: the list is put back each time so that a newly created
						// list lands in the map. The contains check keeps a user listed once per
						// role even if the role name repeats.
						principals = roleToPrincipals.get(rolename);
						
						if (principals == null) principals = new Vector<String>();
						
						if (!principals.contains(username))
							principals.add(username);
						
						roleToPrincipals.put(rolename, principals);
					}
				}				
			}
		}
		
		Vector groupTrees = xmlTree.getElements("group");		
		if (groupTrees.size() > 0){
			groupsType = objFactory.createGroupsType();
			account.setGroups(groupsType);
			
			 List<GroupType> groups = groupsType.getGroup();
			// Every group element becomes a group entry, even one with no role-name, which then
			// skips straight to the next group.
			for (Object groupTreeElement : groupTrees) {
				XMLTree groupTree = (XMLTree) groupTreeElement;

				groupname = XMLUtil.getSubtreeValue(groupTree, "group-name");
				
				group = objFactory.createGroupType();
				group.setName(groupname);				
				groups.add(group);
				
				rolenames = XMLUtil.getSubtreeValues(groupTree, "role-name");
				if (rolenames == null) {
					continue;
				}
				Vector<String> principals;
				for (String groupRolename : rolenames) {
					rolename = groupRolename;
					
					principals = roleToPrincipals.get(rolename);
					
					if (principals == null) principals = new Vector<String>();
					
					// Group names join the same per-role list as user names, so within one file a
					// role lists its users before its groups.
					if (!principals.contains(groupname))
						principals.add(groupname);
					
					roleToPrincipals.put(rolename, principals);
				}
			}			
		}
		
		// Returns a one-element array holding the wrapped accounts root.
		return new Object[] { objFactory.createAccounts(account) };
	}

	@Override
	protected boolean isValidSourceName(String srcPath) {
		// Matching is by substring anywhere in the path, so a directory name containing accounts
		// also passes.
		return srcPath.contains("file-realm") || srcPath.contains("accounts");
	}

	@Override
	protected boolean isValidTargetName(String targetPath) {
		return targetPath.contains("accounts");
	}
	
	/**
	 * Returns the singular account.xml, while the target check looks for accounts.
	 */
	public String getIdentifyedName() {
		return "account.xml";
	}

	@Override
	public String getSystemID() {
		// Uses the same code 7 that getType returns, keeping the system id, public id and type in
		// step.
		return WIOParameters.getSystemID(7);
	}

	@Override
	public String getPublicID() {
		return WIOParameters.getPublicID(7);
	}

	@Override
	public int getType() {
		return 7;
	}
}
