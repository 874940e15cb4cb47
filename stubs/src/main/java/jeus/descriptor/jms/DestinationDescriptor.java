// Stand-in for JEUS's JMS destination descriptor: a queue or topic (type index set by the
// caller), its name and JNDI name.
package jeus.descriptor.jms;

public class DestinationDescriptor {
    private String name;
    private String jndiName;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJNDIName() {
        return jndiName;
    }

    public void setJNDIName(String jndiName) {
        this.jndiName = jndiName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
