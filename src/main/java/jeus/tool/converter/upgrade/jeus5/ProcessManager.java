/*
 * Runs a list of upgrade processors, in registration order, against one shared property set.
 * Processors are added through the static registerProcessor to a single static instance, and run
 * passes the properties to that same instance. Each processor first receives every property it
 * does not already hold, then does its work. The main method builds a fixed property set from two
 * path arguments and registers the processors for the ALL upgrade type.
 */
package jeus.tool.converter.upgrade.jeus5;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import jeus.tool.converter.upgrade.common.ProcessorType;
import jeus.tool.converter.upgrade.common.PropertyKey;
import jeus.tool.converter.upgrade.common.UpgradeType;
import jeus.tool.converter.upgrade.jeus5.processor.ProcessorFactory;
import jeus.tool.converter.upgrade.jeus5.processor.UpgradeProcessor;

public class ProcessManager {
    /**
     * registerProcessor and run both use this instance, so the local instance built in main only
     * serves to call process, and its own list stays empty.
     */
    private static ProcessManager manager = new ProcessManager();

    private List<UpgradeProcessor> processorList = new ArrayList<UpgradeProcessor>();

    public static void registerProcessor(UpgradeProcessor processor) {
        ProcessManager.manager.processorList.add(processor);
    }

    public static void run(Properties props) throws Exception {
        manager.process(props);
    }

    private void process(Properties props) throws Exception {
        if (props == null) {
            return;
        }
        // The list is never cleared, so a later run call would run the processors registered
        // earlier again.
        for (UpgradeProcessor processor : processorList) {
            //Set property
            Enumeration keys = props.keys();
            while(keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                // A property the processor already holds is kept, so a value set on the processor
                // before run wins over the shared set.
                if (processor.getProperty(key) == null) {
                    processor.setProperty(key, props.getProperty(key));
                }
            }
            processor.process();
        }
    }

    /**
     * Needs at least two arguments, the old home then the new home; with fewer, args[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) {
        ProcessManager manager = new ProcessManager();

        Properties prop = new Properties();
        prop.put(PropertyKey.JEUS_OLD_HOME, args[0]);
        prop.put(PropertyKey.JEUS_HOME, args[1]);
        prop.put(PropertyKey.OVERWRITE, "yes");
        prop.put(PropertyKey.BACKUP, "yes");
        prop.put(PropertyKey.JEUS_NODE_NAME, "jeus5");
        prop.put(PropertyKey.CONVERSION_TYPE, UpgradeType.ALL.toString());

        manager.process(UpgradeType.ALL, prop);
    }

    private void process(UpgradeType type, Properties props) {
        boolean isAll = false;
        switch (type) {
        case ALL:
            // ALL falls through into SERVER_CONF, and the isAll check below lets it go on into
            // REG_APP_ALL, so ALL registers the eight server-configuration processors plus
            // REG_APP_MODULE, but not APP_MODULE.
            isAll = true;
        case SERVER_CONF:
			// Registered first, so it runs before any configuration conversion.
			registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.NODE_BACKUP));

			registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.JEUS_MAIN));
			registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.EJB_MAIN));
			registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.WEB_MAIN));
			registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.JMS_MAIN));
			registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.ACCOUNTS));
			registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.POLICIES));
			registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.SERVERCFG_MISC));

			if(!isAll) break;
        case REG_APP_ALL:
            registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.REG_APP_MODULE));
            break;
        case APP:
            registerProcessor(ProcessorFactory.createUpgradeProcessor(ProcessorType.APP_MODULE));
            break;
		// Any other type registers nothing, and run still goes ahead with whatever is already in
		// the list.
		default:
		}

        // A processor exception is printed and ends the program with -1.
        try {
            run(props);
        } catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
        }
    }
}
