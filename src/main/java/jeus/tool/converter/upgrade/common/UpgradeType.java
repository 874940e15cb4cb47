/*
 * Upgrade scopes whose toString returns the same string that fromValue matches exactly, so the two
 * round-trip; for example "regapp-all" yields REG_APP_ALL, and unknown text throws
 * IllegalArgumentException.
 */
package jeus.tool.converter.upgrade.common;

public enum UpgradeType {
    ALL("all"),
    SERVER_CONF("serverconf"),
    REG_APP_ALL("regapp-all"),
    APP("app");

    private final String value;

    UpgradeType(String type) {
        value = type;
    }

    public String toString() {
        return value;
    }

    public static UpgradeType fromValue(String v) {
        for (UpgradeType c : UpgradeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
