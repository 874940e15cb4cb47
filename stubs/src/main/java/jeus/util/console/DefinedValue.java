// Stand-in for JEUS's console defined value: one allowed value of an argument with its help text.
package jeus.util.console;

public class DefinedValue {
    private final String definedValue;
    private final String comment;

    public DefinedValue(String definedValue, String comment) {
        this.definedValue = definedValue;
        this.comment = comment;
    }

    public String getDefinedValue() {
        return definedValue;
    }

    public String getComment() {
        return comment;
    }
}
