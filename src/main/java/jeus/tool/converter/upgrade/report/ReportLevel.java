package jeus.tool.converter.upgrade.report;

/**
 * Each level carries the lowercase string used to look it up by name in fromValue.
 */
public enum ReportLevel {

    /**
     * To use this option, control over the input and output streams is the
     * responsibility of the programmer. The second argument in method
     * "log(ReportLevel,String)" is logged into the output stream directly
     * without any modification.
     */
    NO_LEVEL("no-level"),

    /**
     * The "warning" log level indicates that there is a potential problem.
     * 
     */
    WARNING("warning"),

    /**
     * The "error" log level indicates that there is a serious failure.
     * 
     */
    ERROR("error"),


    /**
     * The "notice" log level marks a message that requires a user action.
     */
    NOTICE("notice"),
    
    INFO("info"),

    /**
     * The "Debug" level has a log debugging information that has the meaning
     * only to the programmer.
     * 
     */
    DEBUG("debug");

    private final String value;

    ReportLevel(String v) {
        value = v;
    }

    
    public String value() {
        return value;
    }

    
    /**
     * Exact, case-sensitive match on the string value, such as "warning" rather than "WARNING".
     * Null or unknown input throws IllegalArgumentException.
     */
    public static ReportLevel fromValue(String v) {
        for (ReportLevel pt : values()) {
            if (pt.value.equals(v)) {
                return pt;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
