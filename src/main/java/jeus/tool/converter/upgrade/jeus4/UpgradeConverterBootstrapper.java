/*
 * Starts the migration by passing UpgradeConverter's class name and the command-line arguments to
 * Bootstrapper.main.
 */
package jeus.tool.converter.upgrade.jeus4;

import jeus.server.Bootstrapper;

/**
 * Class to start Product Migration.
 */
public class UpgradeConverterBootstrapper {
    public static void main(String[] args) {
        Bootstrapper.main("jeus.tool.converter.upgrade.jeus4.UpgradeConverter", "JEUS_CLIENT", args, 0);
    }
}
