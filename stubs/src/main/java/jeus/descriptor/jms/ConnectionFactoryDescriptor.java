// Stand-in for JEUS's JMS connection factory descriptor: a factory name and its JNDI name.
package jeus.descriptor.jms;

public class ConnectionFactoryDescriptor {
    private String name;
    private String jndiName;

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
}
