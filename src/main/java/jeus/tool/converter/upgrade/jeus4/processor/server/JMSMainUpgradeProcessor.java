/*
 * Converts a legacy XML tree rooted at jms-server into a JAXB JmsServerType, which the inherited
 * process routine then handles. constructJAXBObject reads the root's port, durable-subscriber,
 * connection-factory, destination, storage and max-thread-number children. It passes each child
 * subtree to one of the fill helpers, and each helper builds one binding object through the
 * inherited objFactory. A helper throws XMLConverterException when a required value is missing,
 * and that ends the conversion of the whole tree. fillAccessLog and fillServerCluster are public
 * builders of the same kind for access-log and cluster subtrees.
 */
package jeus.tool.converter.upgrade.jeus4.processor.server;

import java.util.Enumeration;

import javax.xml.bind.JAXBException;

import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.tool.converter.upgrade.jeus4.processor.AbstractXmlProcessor;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.util.JeusPort;
import jeus.util.message.JeusMessage_Converter;
import jeus.util.properties.JeusNetPropertyValues;
import jeus.xml.binding.jeusDD.ConnectionFactoryType;
import jeus.xml.binding.jeusDD.DbStorageType;
import jeus.xml.binding.jeusDD.DestinationType;
import jeus.xml.binding.jeusDD.DestinationTypeType;
import jeus.xml.binding.jeusDD.DurableSubscriberType;
import jeus.xml.binding.jeusDD.FactoryTypeType;
import jeus.xml.binding.jeusDD.FileStorageType;
import jeus.xml.binding.jeusDD.HandlerType;
import jeus.xml.binding.jeusDD.JmsJdbcStoreType;
import jeus.xml.binding.jeusDD.JmsJournalStoreType;
import jeus.xml.binding.jeusDD.JmsPersistenceStoreType;
import jeus.xml.binding.jeusDD.JmsServerClusterType;
import jeus.xml.binding.jeusDD.JmsServerInfoType;
import jeus.xml.binding.jeusDD.JmsServerType;
import jeus.xml.binding.jeusDD.JmsThreadPoolType;
import jeus.xml.binding.jeusDD.LoggingLevelType;
import jeus.xml.binding.jeusDD.ServiceConfig;
import jeus.xml.binding.jeusDD.StorageType;
import jeus.xml.binding.jeusDD.SystemLoggingType;

public class JMSMainUpgradeProcessor extends AbstractXmlProcessor {

	@Override
	protected boolean isValidSourceName(String srcPath) {
		// Any path with JMSMain anywhere in it matches, directory names included, so the file name
		// itself need not contain it.
		return srcPath.contains("JMSMain");
	}
	
	@Override
	protected boolean isValidTargetName(String targetPath) {
		return targetPath.contains("JMSMain");
	}
	
	@Override
	public boolean process(String srcPath, String targetPath, String overwrite) {
		// Logs the source path at INFO level, then returns whatever the inherited process returns.
		ReportManager.log(ReportLevel.INFO, "processing the [ "+srcPath+" ] xml file ...");
		return super.process(srcPath, targetPath, overwrite);
	}

	@Override
	public Object[] constructJAXBObject(XMLTree xmlTree) throws JAXBException, XMLConverterException {
		// A null tree or any other root name falls through to the warning and a null result, so a
		// wrong root gives null rather than an exception.
		if (xmlTree != null && xmlTree.getName().equals("jms-server")) {
			JmsServerType jmsServer = objFactory.createJmsServerType();
			
			Integer port = (Integer) ValidString.getProperTypeFromString(xmlTree, "port", 0, false, String.valueOf(JeusPort.JMS));
			if(port != null) {
				ServiceConfig service = objFactory.createServiceConfig();
				// The URL is built from the loopback address and the port only, so no host value
				// from the source tree reaches it.
				service.setServerUrl("tcp://"+JeusNetPropertyValues.LOCAL_LOOPBACK_ADDRESS + ":" + port);
				service.setName("JEUSMQ");
				jmsServer.getServiceConfig().add(service);
			}
			
			// Each durable-subscriber child adds one entry; a subscriber missing client-id, name
			// or destination-name throws and stops the whole conversion.
			Enumeration durableSubscribers = xmlTree.elements("durable-subscriber");
			while(durableSubscribers.hasMoreElements()) {
				XMLTree serverSubscriberTree = (XMLTree)durableSubscribers.nextElement();
				jmsServer.getDurableSubscriber().add(fillDurableSubscriber(serverSubscriberTree));
			}
			
			Enumeration connections = xmlTree.elements("connection-factory");
			while(connections.hasMoreElements()) {
    	    	XMLTree connectionTree = (XMLTree)connections.nextElement();
    	    	jmsServer.getConnectionFactory().add(fillConnectionFactory(connectionTree));
			}
			
			Enumeration destinations = xmlTree.elements("destination");
			while(destinations.hasMoreElements()) {
				XMLTree destinationTree = (XMLTree)destinations.nextElement();
				jmsServer.getDestination().add(fillDestination(destinationTree));
			}
			
			// Only the first storage element is converted, so any later storage siblings have no
			// effect.
			XMLTree storageTree = xmlTree.getFirstElement("storage");
			if (storageTree != null) {
				jmsServer.setPersistenceStore(fillPersistenceStore(storageTree));
			}

			// The thread count defaults to 10 when absent; the pool minimum is fixed at 0 and only
			// the maximum comes from the source.
			Integer max = (Integer) ValidString.getProperTypeFromString(xmlTree, "max-thread-number", 0, false, "10");
			if (max != null) {
			    JmsThreadPoolType threadPool = objFactory.createJmsThreadPoolType();
			    threadPool.setMin(0);
			    threadPool.setMax(max);
			    jmsServer.setThreadPool(threadPool);
			}
			
			// The array's one element is the JAXB element wrapper from createJmsServer, not the
			// bare JmsServerType.
			return new Object[] {objFactory.createJmsServer(jmsServer)};
		}

		ReportManager.log(ReportLevel.WARNING, "failed to fine the jms-server element");
		
		return null;
	}

	/**
	 * Both branches can apply here: a data-source-name sets a JDBC store, and a file-storage child
	 * also sets a journal store, so a tree holding both yields both. Nothing inside file-storage
	 * is copied, not even a path, and the journal store is created with no fields set. With
	 * neither child, an empty persistence store is returned.
	 */
	private JmsPersistenceStoreType fillPersistenceStore(XMLTree stTree) throws JAXBException, XMLConverterException {
		JmsPersistenceStoreType pStore = objFactory.createJmsPersistenceStoreType();
		
		String datasource = XMLUtil.getSubtreeValue(stTree, "data-source-name");
		if(datasource != null) {
			JmsJdbcStoreType storageType = objFactory.createJmsJdbcStoreType();
			storageType.setDataSource(datasource);
			pStore.setJdbc(storageType);
		}
		XMLTree fsTree = stTree.getFirstElement("file-storage");
		if (fsTree != null) {
			JmsJournalStoreType jStore = objFactory.createJmsJournalStoreType();
			pStore.setJournal(jStore);
		}
		return pStore;
	}
	
	/**
	 * Picks a single storage kind: a data-source-name wins and returns at once, so a file-storage
	 * sibling is then ignored. Otherwise file-storage must hold a path child, or an
	 * XMLConverterException naming file-storage/path is thrown. With neither child, an empty
	 * StorageType is returned.
	 */
	private StorageType fillStorage(XMLTree stTree) throws JAXBException, XMLConverterException {
		StorageType storage = objFactory.createStorageType();
		
		String datasource = XMLUtil.getSubtreeValue(stTree, "data-source-name");
		if(datasource != null) {
			DbStorageType storageType = objFactory.createDbStorageType();
			storageType.setDataSourceName(datasource);
			storage.setDbStorage(storageType);
			return storage;
		}
		
		XMLTree fsTree = stTree.getFirstElement("file-storage");
		if(fsTree != null) {
			FileStorageType fileStorage = objFactory.createFileStorageType();
			String path = XMLUtil.getSubtreeValue(fsTree, "path");
			if(path == null)
				throw new XMLConverterException(JeusMessage_Converter._6001, "file-storage/path");
			fileStorage.setPath(path);
			storage.setFileStorage(fileStorage);
		}
		return storage;
	}
	
	public SystemLoggingType fillAccessLog(XMLTree accessLogTree) throws XMLConverterException, JAXBException {
		SystemLoggingType accessLog = objFactory.createSystemLoggingType();
		
	    String level = XMLUtil.getSubtreeValueDefault(accessLogTree, "level", "INFORMATION");
	    // The level defaults to INFORMATION and is checked against the four allowed names; when
	    // restrictChoice yields null the level is left unset instead of failing here.
	    String resultLevel = ValidString.restrictChoice("access-log/level", level, "FATAL", "NOTICE", "INFORMATION", "DEBUG");
	    if(resultLevel != null) {
	    	accessLog.setLevel(LoggingLevelType.fromValue(resultLevel));
	    }
	    
	    HandlerType handler = objFactory.createHandlerType();
	    // The target defaults to stdout, and every comparison below ignores case, so STDOUT and
	    // stdout take the same branch.
	    String target = XMLUtil.getSubtreeValueDefault(accessLogTree, "target", "stdout");
	    if(target.equalsIgnoreCase("stdout")) {
	    	handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
	    	accessLog.setHandler(handler);
	    } else if (target.equalsIgnoreCase("file")) {
	    	handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(accessLogTree));
	    	accessLog.setHandler(handler);
	    } else if (target.equalsIgnoreCase("stdout:file") || target.equalsIgnoreCase("default:stdout") || 
	    		target.equalsIgnoreCase("stdout:file") || target.equalsIgnoreCase("file:stdout")) {
	    	// For combined targets such as File:Stdout, the console handler is added before the
	    	// file handler, and both come from this one access-log tree.
	    	handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsoleHandler());
	    	handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(accessLogTree));
	    	accessLog.setHandler(handler);
	    } else {
	    	// Any other target throws, and the allowed-values hint names only stdout and file.
	    	throw new XMLConverterException(JeusMessage_Converter._6002, new String[] {"access-log/target", "stdout|file"});
	    }
	    
	    return accessLog;
	}
	
	/**
	 * Adds one JmsServerInfoType per jms-server-info child. Every entry gets the same broker name,
	 * because that name depends only on the host and serverNum, not on the child.
	 */
	public JmsServerClusterType fillServerCluster(XMLTree clusterTree, String serverNum) throws XMLConverterException, JAXBException {
		JmsServerClusterType jmsServerCluster = objFactory.createJmsServerClusterType();

		Enumeration serverInfos = clusterTree.elements("jms-server-info");
		while(serverInfos.hasMoreElements()) {
			XMLTree svInfoTree = (XMLTree)serverInfos.nextElement();
			JmsServerInfoType jmsServerInfo = objFactory.createJmsServerInfoType();
			
			// For example, hostname node1 with serverNum 2 gives node1_2.
			String localHost = JeusNetPropertyValues.LOCAL_FULL_HOSTNAME;
			// The broker name is "<local full hostname>_<server number>", unless a system property
			// of that name gives another.
			jmsServerInfo.setBrokerName(System.getProperty(localHost + "_" + serverNum, localHost + "_" + serverNum));
			
			String ipaddr = XMLUtil.getSubtreeValue(svInfoTree, "ip-address");
			// ip-address is required; if notEmptyString rejects it, an XMLConverterException
			// naming ip-address is thrown.
			if (!ValidString.notEmptyString(ipaddr)) {
				throw new XMLConverterException(JeusMessage_Converter._6001, "ip-address");
			}
			jmsServerInfo.setIpAddress(ipaddr);
			
			// Unlike the root port, this one has no default, so when the lookup returns null the
			// JMS port is simply left unset.
			Integer port = (Integer) ValidString.getProperTypeFromString(svInfoTree, "port", 0, true, null);
			if(port != null) {
				jmsServerInfo.setJmsPort(port);
			}
			jmsServerCluster.getJmsServerInfo().add(jmsServerInfo);
		}
		return jmsServerCluster;
	}
	
	/**
	 * client-id, name and destination-name are required and are checked in that order, so the
	 * first one missing is the one reported; message-selector is optional.
	 */
	public DurableSubscriberType fillDurableSubscriber(XMLTree durableSubscriberTree) throws JAXBException, XMLConverterException {
		DurableSubscriberType durableSubscriber = objFactory.createDurableSubscriberType();
		
		String clientId = XMLUtil.getSubtreeValue(durableSubscriberTree, "client-id");
		if(clientId != null) {
			durableSubscriber.setClientId(clientId);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "client-id");
		}
		
		String name = XMLUtil.getSubtreeValue(durableSubscriberTree, "name");
		if(name != null) {
			durableSubscriber.setName(name);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "durable-subscriber/name");
		}
		
		String destination = XMLUtil.getSubtreeValue(durableSubscriberTree, "destination-name");
		if(destination != null) {
			durableSubscriber.setDestinationName(destination);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "destination-name");
		}
		
		String selector = XMLUtil.getSubtreeValue(durableSubscriberTree, "message-selector");
		if(selector != null)
			durableSubscriber.setMessageSelector(selector);

		return durableSubscriber;
	}
	
	public ConnectionFactoryType fillConnectionFactory(XMLTree connectionFactoryTree) throws XMLConverterException, JAXBException {
		ConnectionFactoryType connectionFactory = objFactory.createConnectionFactoryType();
		
		String type = XMLUtil.getSubtreeValueDefault(connectionFactoryTree, "type", "queue");
		if(type == null) 
			throw new XMLConverterException(JeusMessage_Converter._6001, "connection-factory/type");
		// The type defaults to queue and must be queue or topic; a null from restrictChoice leaves
		// the factory type unset.
		String resultType = ValidString.restrictChoice("connection-factory/type", type, "queue", "topic");
		if (resultType != null) {
		    connectionFactory.setType(FactoryTypeType.fromValue(resultType));
		}
		
		// name is required, while export-name and client-id are copied only when present.
		String name = XMLUtil.getSubtreeValue(connectionFactoryTree, "name");
		if(name != null) {
			connectionFactory.setName(name);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "connection-factory/name");
		}
		
		String exportName = XMLUtil.getSubtreeValue(connectionFactoryTree, "export-name");
		if(exportName != null)
			connectionFactory.setExportName(exportName);
		
		String clientId = XMLUtil.getSubtreeValue(connectionFactoryTree, "client-id");
		if(clientId != null)
			connectionFactory.setClientId(clientId);
		
		return connectionFactory;
	}
	
	/**
	 * Follows the same type rules as the connection factory, queue by default and queue or topic
	 * only; name is required.
	 */
	public DestinationType fillDestination(XMLTree destinationTree) throws XMLConverterException, JAXBException {
		DestinationType destination = objFactory.createDestinationType();
		
		
		String type = XMLUtil.getSubtreeValueDefault(destinationTree, "type", "queue");
		if (type == null) {
			throw new XMLConverterException(JeusMessage_Converter._6001, "destination/type");
		}
		
		String resultType = ValidString.restrictChoice("destination/type", type, "queue", "topic");
		if (resultType != null) {
		    destination.setType(DestinationTypeType.fromValue(resultType));
		}
		
		String name = XMLUtil.getSubtreeValue(destinationTree, "name");
		if(name != null) {
			destination.setName(name);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, "destination/name");
		}

		// export-name falls back to the destination name, so a destination Q1 with no export-name
		// is exported as Q1.
		String jndiName = XMLUtil.getSubtreeValueDefault(destinationTree, "export-name", name);
		if(jndiName != null)
			destination.setExportName(jndiName);
		
		// max-bytes defaults to the binding object's own default limit, which is read from the new
		// DestinationType before any limit is set.
		Integer max = (Integer) ValidString.getProperTypeFromString(destinationTree, "max-bytes", 0, false, String.valueOf(destination.getDefaultLimit()));
		// An explicit -1 also means the default, so -1 and an absent element both end with
		// getDefaultLimit().
		if (max == -1) {
			max = destination.getDefaultLimit();
		}
		destination.setLimit(max);

		return destination;
	}
	
	@Override
	public int getType() {
		// The same code 3 is passed to WIOParameters for the system and public IDs below, so the
		// three values must stay in step.
		return 3;
	}

	/*
	 * File Name
	 * no Path
	 */
	public String getIdentifyedName() {
		return "JMSMain.xml";
	}
	
	@Override
	public String getSystemID() {
		return WIOParameters.getSystemID(3);
	}

	@Override
	public String getPublicID() {
		return WIOParameters.getPublicID(3);
	}
}
