// Stand-in for JEUS's EJB name helper: removes the '/' characters of an EJB name.
package jeus.ejb.util;

public class MethodConvertor {

    public static String removeSlash(String name) {
        return name == null ? null : name.replace("/", "");
    }
}
