/*
 * Lists the two version upgrade paths as plain constants without string values.
 */
package jeus.tool.converter.upgrade.common;

public enum UpgradeVersionType {
    JEUS4toJEUS6,
    JEUS5toJEUS6
}
