// Stand-in for JEUS's console positional argument: a value given without an option name, which
// may be restricted to a set of defined values.
package jeus.util.console;

public class OptionalArgument {
    private final String name;
    private final String argName;
    private final String comment;
    private DefinedValue[] definedValues;
    private boolean restricted;
    private String value;
    private boolean set;

    public OptionalArgument(String name, String argName, String comment) {
        this.name = name;
        this.argName = argName;
        this.comment = comment;
    }

    /** With restrict, a value outside the defined values is refused by the console. */
    public void setDefinedValues(DefinedValue[] definedValues, boolean restrict) {
        this.definedValues = definedValues;
        this.restricted = restrict;
    }

    public String getName() {
        return name;
    }

    String getArgName() {
        return argName;
    }

    public String getComment() {
        return comment;
    }

    DefinedValue[] getDefinedValues() {
        return definedValues;
    }

    public boolean isSet() {
        return set;
    }

    public String getValue() {
        return value;
    }

    void reset() {
        set = false;
        value = null;
    }

    void setValue(String newValue) throws JeusImproperCommanderException {
        if (restricted && definedValues != null && newValue != null) {
            boolean known = false;
            for (DefinedValue dv : definedValues)
                known |= dv.getDefinedValue().equals(newValue);
            if (!known)
                throw new JeusImproperCommanderException("'" + newValue + "' is not a defined value of " + name);
        }
        value = newValue;
        set = true;
    }
}
