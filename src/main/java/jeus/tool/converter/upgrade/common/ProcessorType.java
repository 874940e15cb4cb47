/*
 * Names each kind of conversion processor with a fixed string value, which fromValue maps back to
 * its constant.
 */
package jeus.tool.converter.upgrade.common;

public enum ProcessorType {
    JEUS_MAIN("jeusmain"),
    WEB_MAIN("webmain"),
    EJB_MAIN("ejbmain"),
    JMS_MAIN("jmsmain"),
    ACCOUNTS("accounts"),
    POLICIES("policies"),
    SERVERCFG_MISC("server-config-misc"),
    EJB_DD("ejbdd"),
    WEB_DD("webdd"),
    REG_APP_MODULE("regappmodule"),
    APP_MODULE("appmodule"),
    NODE_BACKUP("node-backup"),
    EAR("ear"),
    EJB("ejb"), WEB("web"),;

    private final String value;

    private ProcessorType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants and needs an exact, case-sensitive match. An unknown or null value
     * throws IllegalArgumentException carrying that value; for example "EAR" fails while "ear"
     * returns EAR.
     */
    public static ProcessorType fromValue(String v) {
        for (ProcessorType pt : ProcessorType.values()) {
            if (pt.value.equals(v)) {
                return pt;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
