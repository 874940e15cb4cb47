// Stand-in for JEUS's console option: "-name value", with an optional default text for the
// usage, optional defined values, and (for -D) a repeatable form whose value may follow the name.
package jeus.util.console;

public class ArgumentedOption extends OptionalArgument {
    private final String defaultComment;
    private final boolean repeatable;
    private final boolean valueJoined;

    public ArgumentedOption(String name, String argName, String comment) {
        this(name, argName, comment, null);
    }

    public ArgumentedOption(String name, String argName, String comment, String defaultComment) {
        this(name, argName, comment, defaultComment, false, false);
    }

    /**
     * repeatable lets the option be given more than once; valueJoined also accepts the value
     * written right after the name, as in -Dkey=value.
     */
    public ArgumentedOption(String name, String argName, String comment, String defaultComment,
            boolean repeatable, boolean valueJoined) {
        super(name, argName, comment);
        this.defaultComment = defaultComment;
        this.repeatable = repeatable;
        this.valueJoined = valueJoined;
    }

    public String getDefaultComment() {
        return defaultComment;
    }

    boolean isRepeatable() {
        return repeatable;
    }

    boolean isValueJoined() {
        return valueJoined;
    }

    void setValue(String newValue) throws JeusImproperCommanderException {
        if (isSet() && !repeatable)
            throw new JeusImproperCommanderException("-" + getName() + " is given more than once");
        super.setValue(newValue);
    }
}
