/*
 * Builds a JEUS web deployment descriptor from a WebLogic web descriptor and writes it to disk.
 * constructJaxbObject reads the WebLogic values into wlWebDdInfo, the fill methods each turn one
 * part of them (EJB references, resource references, resource environment references and role
 * mappings) into JAXB objects, and saveDD marshals the finished context and returns the written
 * file's absolute path. The fill methods read wlWebDdInfo, so they work only after
 * constructJaxbObject has set it.
 */
package jeus.tool.converter.weblogic.desctojaxb;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.bind.JAXBException;

import jeus.servlet.deployment.descriptor.RoleMappingDescriptor;
import jeus.tool.converter.common.ModuleConversion;
import jeus.tool.converter.weblogic.descriptor.WLWEBDescriptor;
import jeus.tool.converter.weblogic.xmltowldesc.WLWEBConverter;
import jeus.xml.binding.jeusDD.ContextType;
import jeus.xml.binding.jeusDD.JndiInfoType;
import jeus.xml.binding.jeusDD.JndiRefType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.RoleMappingType;
import jeus.xml.binding.jeusDD.RolePermissionType;

public class WEBDDJaxbConverter {
    private static String FS = System.getProperty("file.separator");

    private ObjectFactory webDDfactory = new ObjectFactory();

    /**
     * Shared input for all fill methods; it is replaced on every constructJaxbObject call.
     */
    private WLWEBDescriptor wlWebDdInfo = null;

    public String constructJaxbObject(String sourcePath, String targetDir, String moduleName, boolean webDDOnly)
            throws JAXBException, IOException {
        wlWebDdInfo = (WLWEBDescriptor) WLWEBConverter.readConfigureValue(sourcePath);
        // When the WebLogic descriptor cannot be read, nothing is written and the caller gets null
        // instead of a path.
        if (wlWebDdInfo == null) return null;
        ContextType context = webDDfactory.createContextType();
        context.setEjbRef(fillEjbRef());
        context.setResRef(fillResRef());
        context.setResEnvRef(fillResEnvRef());
        context.setRoleMapping(fillRoleMapping());
        // webDDOnly picks the file name: a module-specific name for descriptor-only output, or the
        // standard jeus-web-dd.xml inside the module.
        return saveDD(context, moduleName, targetDir, webDDOnly);
    }

    private String saveDD(ContextType webDD, String moduleName, String targetDir, boolean DDOnly)
            throws JAXBException, IOException {
        File targetFile;
        // Example: targetDir /out, module web1 and DDOnly true give /out/jeus-web-dd_web1.xml;
        // with DDOnly false the file is /out/jeus-web-dd.xml.
        if (DDOnly) targetFile = new File(targetDir + FS + "jeus-web-dd_" + moduleName + ".xml");
        else targetFile = new File(targetDir + FS + "jeus-web-dd.xml");

        ObjectFactory fac = new ObjectFactory();

        ModuleConversion.marshalDescriptor(fac.createJeusWebDd(webDD), "jeus.xml.binding.jeusDD", targetFile);
        return targetFile.getAbsolutePath();
    }

    /**
     * Each table key is the reference name and its value the JEUS export name; the same mapping is
     * used by fillResRef and fillEjbRef below.
     */
    private JndiRefType fillResEnvRef() throws JAXBException {
        Hashtable refTable = wlWebDdInfo.getResourceEnvRefs();
        // Hashtable key order is not fixed, so the order of entries in the written XML may vary
        // between runs.
        Enumeration refNames = refTable.keys();
        JndiRefType resEnvRef = webDDfactory.createJndiRefType();
        while (refNames.hasMoreElements()) {
            String refName = (String) refNames.nextElement();
            JndiInfoType jndiInfo = webDDfactory.createJndiInfoType();
            jndiInfo.setRefName(refName);
            jndiInfo.setExportName((String) refTable.get(refName));
            resEnvRef.getJndiInfo().add(jndiInfo);
        }
        return resEnvRef;
    }

    private JndiRefType fillResRef() throws JAXBException {
        Hashtable refTable = wlWebDdInfo.getResourceRefs();
        Enumeration refNames = refTable.keys();
        JndiRefType resRef = webDDfactory.createJndiRefType();
        while (refNames.hasMoreElements()) {
            String refName = (String) refNames.nextElement();
            JndiInfoType jndiInfo = webDDfactory.createJndiInfoType();
            jndiInfo.setRefName(refName);
            jndiInfo.setExportName((String) refTable.get(refName));
            resRef.getJndiInfo().add(jndiInfo);
        }
        return resRef;
    }

    private JndiRefType fillEjbRef() throws JAXBException {
        Hashtable refTable = wlWebDdInfo.getEJBRefs();
        Enumeration refNames = refTable.keys();
        JndiRefType ejbRef = webDDfactory.createJndiRefType();
        while (refNames.hasMoreElements()) {
            String refName = (String) refNames.nextElement();
            JndiInfoType jndiInfo = webDDfactory.createJndiInfoType();
            jndiInfo.setRefName(refName);
            jndiInfo.setExportName((String) refTable.get(refName));
            ejbRef.getJndiInfo().add(jndiInfo);
        }
        return ejbRef;
    }

    /**
     * Each role becomes one permission entry listing every principal mapped to it in the WebLogic
     * descriptor.
     */
    private RoleMappingType fillRoleMapping() throws JAXBException {
        RoleMappingDescriptor roleMappingDes = wlWebDdInfo.getRoleMapping();
        RoleMappingType roleMapping = webDDfactory.createRoleMappingType();
        Hashtable roleAndPrincipalTable = roleMappingDes.getRoleMappings();
        Enumeration roles = roleAndPrincipalTable.keys();
        while (roles.hasMoreElements()) {
            String roleName = (String) roles.nextElement();
            RolePermissionType rolePermission = webDDfactory.createRolePermissionType();
            rolePermission.setRole(roleName);

            Vector principals = (Vector) roleAndPrincipalTable.get(roleName);
            // The table value is a Vector of principal names; an empty Vector gives a role with no
            // principals.
            for (int i = 0; i < principals.size(); i++) {
                String principal = (String) principals.elementAt(i);
                rolePermission.getPrincipal().add(principal);
            }
            roleMapping.getRolePermission().add(rolePermission);
        }
        return roleMapping;
    }
}
