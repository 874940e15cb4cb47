// Stand-in for JEUS's JNDI reference entry: a reference name and the JNDI name it points to.
package jeus.descriptor.ejb;

public class JNDIInfo {
    private String refName;
    private String target;

    public JNDIInfo(String refName, String target) {
        this.refName = refName;
        this.target = target;
    }

    public String getRefName() {
        return refName;
    }

    public String getTarget() {
        return target;
    }
}
