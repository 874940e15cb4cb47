/*
 * Turns a processor type into a new instance of the matching concrete upgrade processor, so each
 * call returns a separate object. The string overload first resolves the text with
 * ProcessorType.fromValue and then uses the same switch. The main method lists every type with the
 * runtime class the factory produces for it.
 */
package jeus.tool.converter.upgrade.jeus5.processor;

import jeus.tool.converter.upgrade.common.ProcessorType;
import jeus.tool.converter.upgrade.jeus5.processor.application.ApplicationModuleUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus5.processor.application.EjbDDUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus5.processor.application.RegAppModulesUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus5.processor.application.WebDDUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus5.processor.server.AccountsUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus5.processor.server.EJBMainUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus5.processor.server.JMSMainUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus5.processor.server.JeusMainUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus5.processor.server.NodeBackupProcessor;
import jeus.tool.converter.upgrade.jeus5.processor.server.PoliciesUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus5.processor.server.ServerConfigMiscUpgradeProcessor;
import jeus.tool.converter.upgrade.jeus5.processor.server.WebMainUpgradeProcessor;

public class ProcessorFactory {
	public static UpgradeProcessor createUpgradeProcessor(ProcessorType pType) {
		// Remains null for any type that has no case below, and that null is returned to the
		// caller.
		UpgradeProcessor processor = null;
		
		// Switching on a null type throws NullPointerException before any case is checked.
		switch (pType) {
		case JEUS_MAIN:
			processor = new JeusMainUpgradeProcessor();
			break;
		case EJB_MAIN:
			processor = new EJBMainUpgradeProcessor();
			break;
		case WEB_MAIN:
			processor = new WebMainUpgradeProcessor();
			break;
		case JMS_MAIN:
			processor = new JMSMainUpgradeProcessor();
			break;
		case ACCOUNTS:
			processor = new AccountsUpgradeProcessor();
			break;
		case POLICIES:
			processor = new PoliciesUpgradeProcessor();
			break;
		case SERVERCFG_MISC:
			processor = new ServerConfigMiscUpgradeProcessor();
			break;
		case EJB_DD:
			processor = new EjbDDUpgradeProcessor();
			break;
		case WEB_DD:
			processor = new WebDDUpgradeProcessor();
			break;
		case REG_APP_MODULE:
			processor = new RegAppModulesUpgradeProcessor();
			break;
		case APP_MODULE:
			processor = new ApplicationModuleUpgradeProcessor();
			break;
			// This is the last case, so leaving out the break simply ends the switch.
			case NODE_BACKUP:
				processor = new NodeBackupProcessor();		
		}
				
		return processor;
	}

	public static UpgradeProcessor createUpgradeProcessor(String pType) {
		// Name resolution is left to ProcessorType.fromValue, so its handling of unknown text
		// decides what reaches the switch.
		return createUpgradeProcessor(ProcessorType.fromValue(pType));
	}
	
	public static void main(String[] args) {
		ProcessorType[] types = ProcessorType.values();
		UpgradeProcessor processor;
		String processorClass;
		
		// Each pass builds a processor for every enum value and prints lines such as "Type :
		// JEUS_MAIN     ProcessorClass : class ...JeusMainUpgradeProcessor".
		for (int i = 0; i < types.length; i++) {
			processor = createUpgradeProcessor(types[i]);
			processorClass = processor.getClass().toString();
			System.out.println("Type : " + types[i] + "     ProcessorClass : " + processorClass);
		}
		
		// The second pass creates fresh instances again and prints the same listing.
		for (int i = 0; i < types.length; i++) {
			processor = createUpgradeProcessor(types[i]);
			processorClass = processor.getClass().toString();
			System.out.println("Type : " + types[i] + "     ProcessorClass : " + processorClass);
		}
	}
}
