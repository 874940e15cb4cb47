/*
 * Turns a parsed jms-server descriptor tree into JAXB binding objects, one direction only.
 * constructJAXBObject is the entry point: it reads the port, access-log, cluster, durable
 * subscribers, connection factories, destinations, storage and thread limit in that order, and
 * hands each sub-element to a fill method that returns one binding object. Every binding object
 * comes from the single ObjectFactory created in the constructor. A missing required value raises
 * XMLConverterException at once, so the sections after the failing one are never converted.
 */
package jeus.tool.converter.version.desctojaxb;

import java.util.Enumeration;

import javax.xml.bind.JAXBException;

import jeus.tool.common.ValidString;
import jeus.tool.common.WIOParameters;
import jeus.tool.common.xml.XMLConverter;
import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.util.JeusPort;
import jeus.util.message.JeusMessage_Converter;
import jeus.util.properties.JeusNetPropertyValues;
import jeus.xml.binding.jeusDD.ConnectionFactoryType;
import jeus.xml.binding.jeusDD.ConsoleHandlerType;
import jeus.xml.binding.jeusDD.DbStorageType;
import jeus.xml.binding.jeusDD.DestinationType;
import jeus.xml.binding.jeusDD.DestinationTypeType;
import jeus.xml.binding.jeusDD.DurableSubscriberType;
import jeus.xml.binding.jeusDD.FactoryTypeType;
import jeus.xml.binding.jeusDD.FileHandlerType;
import jeus.xml.binding.jeusDD.FileStorageType;
import jeus.xml.binding.jeusDD.HandlerType;
import jeus.xml.binding.jeusDD.JmsServerClusterType;
import jeus.xml.binding.jeusDD.JmsServerInfoType;
import jeus.xml.binding.jeusDD.JmsServerType;
import jeus.xml.binding.jeusDD.JmsThreadPoolType;
import jeus.xml.binding.jeusDD.LoggingLevelType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.ServiceConfig;
import jeus.xml.binding.jeusDD.StorageType;
import jeus.xml.binding.jeusDD.SystemLoggingType;

/**
 * This class converts the JMS main section of a descriptor XML tree into 
 * JAXB binding objects of {@link jeus.xml.binding.jeusDD}.
 */
public class JMSMainJaxbConverter extends XMLConverter {

	/**
	 * Element names looked up as children of the jms-server tree and its sub-elements; several are
	 * also joined with "/" to build the path reported in converter errors.
	 */
	public static final String JMS_SERVER = "jms-server";
	public static final String PORT ="port";
	public static final String SERVER_NUMBER = "server-number";
	public static final String TOTAL_SERVER_NUMBER = "total-server-number";
	public static final String MAX_THREAD_NUMBER = "max-thread-number";
	public static final String DURABLE_SUBSCRIBER = "durable-subscriber";
	public static final String CLIENT_ID = "client-id";
	public static final String DESTINATION_NAME = "destination-name";
	public static final String MESSAGE_SELECTOR = "message-selector";
	public static final String CONNECTION_FACTORY = "connection-factory";
	public static final String TYPE = "type";
	public static final String NAME = "name";
	public static final String JNDI_NAME = "export-name";
	public static final String CONNECTION_NUMBER = "connection-number";
	public static final String DESTINATION = "destination";
	public static final String MAX_BYTES = "max-bytes";
	public static final String ERROR_LOG = "error-log";
	public static final String LEVEL = "level";
	public static final String BUFFER_SIZE = "buffer-size";
	public static final String VALID_DAY = "valid-day";
	public static final String ACCESS_LOG = "access-log";
	public static final String TARGET = "target";
	public static final String QUEUE = "queue";
	public static final String TOPIC = "topic";
	public static final String STORAGE = "storage";
	public static final String DATA_SOURCE = "data-source-name";
	public static final String FILE_STORAGE = "file-storage";
	public static final String PATH = "path";
	public static final String FILE_UNIT = "file-unit";
	public static final String FILE_TYPE = "file-type";
	public static final String FILE_COUNT = "file-count";
	public static final String INIT_CAPACITY = "init-capacity";
	public static final String MIN_HOLE_NUMBER = "min-hole-number";
	public static final String PACKING_RATE = "packing-rate";
	public static final int QUEUE_INDEX = 1;
	public static final int TOPIC_INDEX = 2;
	public static final String STD_OUT = "stdout";
	public static final String FILE = "file";
	public static final String FILE_NAME = "file-name";
	public static final String DEFAULT = "default";
	public static final String SERVER_CLUSTER = "jms-server-cluster";
	public static final String LOAD_BALANCE_MODE = "load-balance-mode";
	public static final String JMS_SERVER_INFO = "jms-server-info";
	public static final String IP_ADDRESS = "ip-address";
	public static final String DATA_PROVIDING = "is-data-providing";
	public static final String WEIGHT = "weight";
	public static final int DEFAULT_FilesInitCap = 1000;
	public static final int DEFAULT_FilesMinHoleNumber = 700;
	public static final float DEFAULT_FilesPackingRate = 0.7f;
	public static final int DEFAULT_MESSAGE_FilesCount = 5;
	public static final int DEFAULT_CONSUMER_FilesCount = 1;
	public static final int DEFAULT_DELIVER_FilesCount = 5;
	/**
	 * Accepted access-log target meaning both console and file output; the target matching in
	 * fillAccessLog compares it case-insensitively.
	 */
	public static final String BOTH = "stdout:file";
	public static final String FATAL = "FATAL";
	public static final String NOTICE = "NOTICE";
	public static final String INFORMATION = "INFORMATION";
	public static final String DEBUG = "DEBUG";
	/**
	 * Passed as a string default because getProperTypeFromString parses its default from text like
	 * a real element value.
	 */
	public static final String DEFAULT_BUFFER_SIZE = "4096";
	
	/** factory creating the JAXB binding objects */
	private ObjectFactory jmsMainfactory;
	
	public JMSMainJaxbConverter() {
		jmsMainfactory = new ObjectFactory();
	}
	
	/**
	 * The same code 3 is given to WIOParameters for both the system and public ids, so these three
	 * methods must be changed together.
	 */
	public int getType() {
		return 3;
	}
	
	public String getSystemID() {
		return WIOParameters.getSystemID(3);
	}

	public Object getUserObject(XMLTree inputXML) throws XMLConverterException {
		return null;
	}

	public XMLTree constructXMLTree(Object jaxbObject) {
		return null;
	}
	
	public String getPublicID() {
		return WIOParameters.getPublicID(3);
	}
	
	/**
	 * Returns null rather than failing when the tree is absent or its root is not jms-server.
	 * Callers must therefore check the result before using it.
	 */
	public Object constructJAXBObject(XMLTree jmsMainTree) throws JAXBException, XMLConverterException {
		
		if (jmsMainTree == null || !jmsMainTree.getName().equals(
				JMS_SERVER)) {
			return null;
		}
		
		JmsServerType jmsServer = jmsMainfactory.createJmsServerType();
		
		// fill port of jms server
		Integer port = (Integer) ValidString.getProperTypeFromString(jmsMainTree, PORT, 0, false, String.valueOf(JeusPort.JMS));
		if (port != null) {
			ServiceConfig service = jmsMainfactory.createServiceConfig();
			service.setServerUrl("tcp://" + JeusNetPropertyValues.LOCAL_LOOPBACK_ADDRESS + ":" + port);
			service.setName("JEUSMQ");
			jmsServer.getServiceConfig().add(service);
		}
		
		/* Here error-log is omitted. */
		
		/*
		 * fill access-log
		 */
		XMLTree accessLogTree = jmsMainTree.getFirstElement(ACCESS_LOG);
		if (accessLogTree != null) {
			jmsServer.setAccessLog(fillAccessLog(accessLogTree));
		}
		
		/*
		 * fill jms-server-cluster
		 */
		XMLTree serverClusterTree = jmsMainTree.getFirstElement(SERVER_CLUSTER);
		if (serverClusterTree != null) {
			
			// A cluster needs the server-number of jms-server; without it the conversion fails
			// with a converter error.
			String severNum = XMLUtil.getSubtreeValue(jmsMainTree, SERVER_NUMBER);
			if (severNum == null)
				throw new XMLConverterException(JeusMessage_Converter._6001, SERVER_NUMBER);
			jmsServer.setJmsServerCluster(fillServerCluster(serverClusterTree, severNum));
		}
		
		
		/*
		 * fill durable-subscriber
		 */
		Enumeration durableSubscribers = jmsMainTree.elements(DURABLE_SUBSCRIBER);
		while (durableSubscribers.hasMoreElements()) {
			XMLTree serverSubscriberTree = (XMLTree) durableSubscribers.nextElement();
			jmsServer.getDurableSubscriber().add(fillDurableSubscriber(serverSubscriberTree));
		}
		
		
		/*
		 * fill connection-factory
		 */
		Enumeration connections = jmsMainTree.elements(CONNECTION_FACTORY);
		while (connections.hasMoreElements()) {
			XMLTree connectionTree = (XMLTree) connections.nextElement();
			jmsServer.getConnectionFactory().add(fillConnectionFactory(connectionTree));
		}
		
		/*
		 * fill destination
		 */
		Enumeration destinations = jmsMainTree.elements(DESTINATION);
		while (destinations.hasMoreElements()) {
			XMLTree destinationTree = (XMLTree) destinations.nextElement();
			jmsServer.getDestination().add(fillDestination(destinationTree));
		}
		
		/*
		 * fill storage
		 */
		XMLTree storageTree = jmsMainTree.getFirstElement(STORAGE);
		if (storageTree != null) {
			jmsServer.setStorage(fillStorage(storageTree));
		}
		
		/*
		 * fill max-thread-number
		 */
		Integer max = (Integer) ValidString.getProperTypeFromString(jmsMainTree, MAX_THREAD_NUMBER, 0, false, "10");
		if (max != null) {
			JmsThreadPoolType threadPool = jmsMainfactory.createJmsThreadPoolType();
			threadPool.setMin(0);
			threadPool.setMax(max);
			jmsServer.setThreadPool(threadPool);
		}
		
		// Returns the factory's root-element wrapper for the jms-server rather than the bare
		// JmsServerType built above.
		ObjectFactory fac = new ObjectFactory();
		return fac.createJmsServer(jmsServer);
	}
	
	/**
	 * A data-source-name makes this a database storage and returns early, so a file-storage beside
	 * it is ignored. If neither element is present, an empty StorageType is returned.
	 */
	private StorageType fillStorage(XMLTree stTree) throws JAXBException, XMLConverterException {
		
		StorageType storage = jmsMainfactory.createStorageType();
		
		String datasource = XMLUtil.getSubtreeValue(stTree, DATA_SOURCE);
		if (datasource != null) {
			DbStorageType storageType = jmsMainfactory.createDbStorageType();
			storageType.setDataSourceName(datasource);
			storage.setDbStorage(storageType);
			return storage;
		}
		
		XMLTree fsTree = stTree.getFirstElement(FILE_STORAGE);
		if (fsTree != null) {
			FileStorageType fileStorage = jmsMainfactory.createFileStorageType();
			
			/*
			 * path element and its value are necessary for file-storage
			 */
			String path = XMLUtil.getSubtreeValue(fsTree, PATH);
			if (path == null) {
				throw new XMLConverterException(JeusMessage_Converter._6001, FILE_STORAGE + "/" + PATH);
			}
			fileStorage.setPath(path);
			
			storage.setFileStorage(fileStorage);
		}
		
		return storage;
	}
	
	/**
	 * Returns a logging config with a level and a handler list built from target. An unknown
	 * target throws instead of producing a config with no handler.
	 */
	public SystemLoggingType fillAccessLog(XMLTree accessLogTree) throws XMLConverterException, JAXBException {
		
		SystemLoggingType accessLog = jmsMainfactory.createSystemLoggingType();
		
		/* 
		 * fill level */
		String level = XMLUtil.getSubtreeValueDefault(accessLogTree, LEVEL, INFORMATION);
		String resultLevel = ValidString.restrictChoice(ACCESS_LOG + "/" + LEVEL, level, FATAL, NOTICE, INFORMATION, DEBUG);
		// Only a non-null result from restrictChoice is applied. Otherwise the level stays unset
		// on the binding object.
		if (resultLevel != null) {
			accessLog.setLevel(LoggingLevelType.valueOf(resultLevel));
		}
		
		/*
		 * fill target */
		HandlerType handler = jmsMainfactory.createHandlerType();
		
		// The default is stdout, so a missing target gives a console handler only. Matching
		// ignores case: "FILE" selects the file handler, and "file:stdout" selects both.
		String target = XMLUtil.getSubtreeValueDefault(accessLogTree, TARGET, STD_OUT);
		if (target.equalsIgnoreCase(STD_OUT)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsolHandler());
			accessLog.setHandler(handler);
			
		} else if (target.equalsIgnoreCase(FILE)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(accessLogTree));
			accessLog.setHandler(handler);
			
		} else if (target.equalsIgnoreCase(BOTH) || target.equalsIgnoreCase(DEFAULT + ":" + STD_OUT)
				|| target.equalsIgnoreCase(STD_OUT + ":" + FILE)
				|| target.equalsIgnoreCase(FILE + ":" + STD_OUT)) {
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillConsolHandler());
			
			handler.getConsoleHandlerOrFileHandlerOrSmtpHandler().add(commonFillFileHandler(accessLogTree));
			
			accessLog.setHandler(handler);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6002, 
					new String [] {ACCESS_LOG + "/" + TARGET, STD_OUT + "|" + FILE});
		}
		
		return accessLog;
	}
	
	/**
	 * Builds a console handler whose only setting is its name. No element of the log tree affects
	 * it.
	 */
	private ConsoleHandlerType commonFillConsolHandler() throws JAXBException {
		ConsoleHandlerType consoleHandler = jmsMainfactory.createConsoleHandlerType();
		
		consoleHandler.setName("console");
		
		return consoleHandler;
	}
	
	/**
	 * Reads buffer-size and valid-day from the same log element that holds target, not from a
	 * nested file element. Absent values fall back to 4096 and -1.
	 */
	private FileHandlerType commonFillFileHandler(XMLTree logTree) throws JAXBException, XMLConverterException {
		
		FileHandlerType fileHandler = jmsMainfactory.createFileHandlerType();
		
		fileHandler.setName("file");
		/*
		 * fill buffer-size
		 */
		Integer buffersize = (Integer) ValidString.getProperTypeFromString(logTree, BUFFER_SIZE, 0, false, DEFAULT_BUFFER_SIZE);
		if (buffersize != null) {
			fileHandler.setBufferSize(buffersize);
		}
		/*
		 * fill valid-day
		 */
		Integer validDay = (Integer) ValidString.getProperTypeFromString(logTree, VALID_DAY, 0, false, "-1");
		if (validDay != null) {
			fileHandler.setValidDay(validDay);
		}
		
		return fileHandler;
		
	}
	
	/**
	 * Each jms-server-info child becomes one JmsServerInfoType. An empty cluster element yields a
	 * cluster with an empty info list.
	 */
	public JmsServerClusterType fillServerCluster(XMLTree clusterTree, String serverNum)
			throws XMLConverterException, JAXBException {
		
		JmsServerClusterType jmsServerCluster = jmsMainfactory.createJmsServerClusterType();
		
		/*Here load-balance-mode element is omitted. */
		
		/*
		 * fill jms-server-info */
		
		Enumeration serverInfos = clusterTree.elements(JMS_SERVER_INFO);
		while (serverInfos.hasMoreElements()) {
			XMLTree svInfoTree = (XMLTree) serverInfos.nextElement();
			JmsServerInfoType jmsServerInfo = jmsMainfactory.createJmsServerInfoType();
			
			String localHost = JeusNetPropertyValues.LOCAL_FULL_HOSTNAME;
			// The broker name is the system property whose key is the local hostname constant, "_"
			// and the server number; with server number 2 the key ends in "_2". Because the key
			// does not change inside the loop, every info entry gets the same broker name, or null
			// if the property is unset.
			jmsServerInfo.setBrokerName(System.getProperty(localHost + "_" + serverNum));
			
			String ipaddr = XMLUtil.getSubtreeValue(svInfoTree, IP_ADDRESS);
			// Both a missing ip-address and one rejected by notEmptyString raise the same
			// missing-element error.
			if (!ValidString.notEmptyString(ipaddr)) {
				throw new XMLConverterException(JeusMessage_Converter._6001, IP_ADDRESS);
			}
			jmsServerInfo.setIpAddress(ipaddr);
			
			// Unlike the jms-server port, no default is supplied here. When the result is null the
			// entry keeps no jms-port.
			Integer port = (Integer) ValidString.getProperTypeFromString(svInfoTree, PORT, 0, true, null);
			if (port != null) {
				jmsServerInfo.setJmsPort(port);
			}
			jmsServerCluster.getJmsServerInfo().add(jmsServerInfo);
			
		}
		
		return jmsServerCluster;
	  
	}
	
	/**
	 * client-id, name and destination-name are required and are checked in that order, so only the
	 * first missing one is reported. The missing name is reported as durable-subscriber/name,
	 * while the other two are reported by element name alone.
	 */
	public DurableSubscriberType fillDurableSubscriber(XMLTree durableSubscriberTree)
			throws JAXBException, XMLConverterException {
		
		DurableSubscriberType durableSubscriber = jmsMainfactory.createDurableSubscriberType();
		
		/*
		 * fill client-id */
		String clientId = XMLUtil.getSubtreeValue(durableSubscriberTree, CLIENT_ID);
		if (clientId != null) {
			durableSubscriber.setClientId(clientId);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, CLIENT_ID);
		}
		
		/*
		 * fill name */
		String name = XMLUtil.getSubtreeValue(durableSubscriberTree, NAME);
		if (name != null) {
			durableSubscriber.setName(name);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, DURABLE_SUBSCRIBER
					+ "/" + NAME);
		}
		
		/*
		 * fill destination-name */
		String destination = XMLUtil.getSubtreeValue(durableSubscriberTree,
				DESTINATION_NAME);
		if (destination != null) {
			durableSubscriber.setDestinationName(destination);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, DESTINATION_NAME);
		}
		
		/*
		 * fill message-selector */
		String selector = XMLUtil.getSubtreeValue(durableSubscriberTree,
				MESSAGE_SELECTOR);
		if (selector != null) {
			durableSubscriber.setMessageSelector(selector);
		}
		
		return durableSubscriber;
	}
	
	public ConnectionFactoryType fillConnectionFactory(XMLTree connectionFactoryTree)
			throws XMLConverterException, JAXBException {
		
		ConnectionFactoryType connectionFactory = jmsMainfactory.createConnectionFactoryType(); 
		
		/*
		 * fill type
		 * type value is also necessary
		 */
		String type = XMLUtil.getSubtreeValueDefault(connectionFactoryTree, TYPE, QUEUE);
		if (type == null) {
			throw new XMLConverterException(JeusMessage_Converter._6001, 
					CONNECTION_FACTORY + "/" + TYPE);
		} else {
			String resultType = ValidString.restrictChoice(CONNECTION_FACTORY + "/" + TYPE, type, QUEUE, TOPIC);
			if (resultType != null) {
				connectionFactory.setType(FactoryTypeType.fromValue(resultType));
			}
			
		}
		
		/*
		 * fill name
		 * name value is also necessary
		 */
		String name = XMLUtil.getSubtreeValue(connectionFactoryTree, NAME);
		if (name != null) {
			connectionFactory.setName(name);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001,
					CONNECTION_FACTORY + "/" + NAME);
		}
		
		/*
		 * fill export-name
		 * set only when present
		 */
		String exportName = XMLUtil.getSubtreeValue(connectionFactoryTree, JNDI_NAME);
		if (exportName != null) {
			connectionFactory.setExportName(exportName);
		}
		
		/*
		 * fill client-id
		 * set only when present
		 */
		String clientId = XMLUtil.getSubtreeValue(connectionFactoryTree, CLIENT_ID);
		if (clientId != null) {
			connectionFactory.setClientId(clientId);
		}
		
		/*
		 * fill max-thread-number */
		Long max = (Long) ValidString.getProperTypeFromString(connectionFactoryTree, MAX_THREAD_NUMBER, 3, false, "10");
		if (max != null) {
			JmsThreadPoolType threadPool = jmsMainfactory.createJmsThreadPoolType();
			threadPool.setMin(0);
			threadPool.setMax(max.intValue());
			connectionFactory.setThreadPool(threadPool);
		}
		
		return connectionFactory;
	}
	
	public DestinationType fillDestination(XMLTree destinationTree)
			throws XMLConverterException, JAXBException {
		
		DestinationType destination = jmsMainfactory.createDestinationType();
		
		/* 
		 * fill type
		 * type is also necessary */
		String type = XMLUtil.getSubtreeValueDefault(destinationTree, TYPE, QUEUE);
		if (type == null) {
			throw new XMLConverterException(JeusMessage_Converter._6001, 
					DESTINATION + "/" + TYPE);
		} else {
			String resultType = ValidString.restrictChoice(DESTINATION + "/" + TYPE, type, QUEUE, TOPIC);
			if (resultType != null) {
				destination.setType(DestinationTypeType.fromValue(resultType));
			}
			
		}
		
		/*
		 *  fill name
		 * 	name is necessary */
		String name = XMLUtil.getSubtreeValue(destinationTree, NAME);
		if (name != null) {
			destination.setName(name);
		} else {
			throw new XMLConverterException(JeusMessage_Converter._6001, DESTINATION + "/" + NAME);
		}
		
		
		/*
		 * fill export-name
		 * export-name is optional (uses the name if not present)
		 */
		String jndiName = XMLUtil.getSubtreeValueDefault(destinationTree, JNDI_NAME, name);
		if (jndiName != null) {
			destination.setExportName(jndiName);
		}
		
		/*
		 * fill max-bytes */
		Integer max = (Integer) ValidString.getProperTypeFromString(destinationTree, MAX_BYTES, 0, false, String.valueOf(destination.getDefaultLimit()));
		destination.setLimit(max);
		
		return destination;
	}

}
