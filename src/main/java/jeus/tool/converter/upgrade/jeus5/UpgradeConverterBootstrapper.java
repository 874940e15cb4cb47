/*
 * Passes the converter's fully qualified class name, "JEUS_CLIENT", the unchanged arguments and 0
 * to Bootstrapper.main.
 */
package jeus.tool.converter.upgrade.jeus5;

import jeus.server.Bootstrapper;

public class UpgradeConverterBootstrapper {
    public static void main(String[] args) {
        Bootstrapper.main("jeus.tool.converter.upgrade.jeus5.UpgradeConverter", "JEUS_CLIENT", args, 0);
    }
}
