/*
 * Gathers the names for a jms-server section and a jms-server-cluster as static final constants:
 * ports, server counts, connection factories, destinations, error and access logs, and storage.
 * Alongside them are fixed value strings and numeric defaults for file storage. It has no methods
 * or state of its own and only extends CommonElement. All fields are compile-time constants, so
 * code elsewhere receives the values inlined and must be recompiled after a change.
 */
package jeus.tool.converter.upgrade.jeus4.elements.server;

import jeus.tool.converter.upgrade.jeus4.elements.CommonElement;

public class JMSMainElement extends CommonElement {

    public static final String JMS_SERVER = "jms-server";
    public static final String PORT = "port";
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
    /**
     * The value is "export-name", identical to JeusMainElement.EXPORT_NAME.
     */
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
    /**
     * Int codes for the two destination kinds, kept apart from the QUEUE and TOPIC name strings;
     * they differ from each other, so a switch on them can tell the kinds apart.
     */
    public static final int QUEUE_INDEX = 1;
    public static final int TOPIC_INDEX = 2;
    
    //	Values
    public static final String STD_OUT = "stdout";
    /**
     * STD_OUT and FILE are values rather than names; BOTH below joins them with a colon into
     * "stdout:file".
     */
    public static final String FILE = "file";
    
    public static final String FILE_NAME = "file-name";
    public static final String DEFAULT = "default";

    public static final String SERVER_CLUSTER = "jms-server-cluster";
    public static final String LOAD_BALANCE_MODE = "load-balance-mode";
    public static final String JMS_SERVER_INFO = "jms-server-info";
    public static final String IP_ADDRESS = "ip-address";
    public static final String DATA_PROVIDING = "is-data-providing";
    public static final String WEIGHT = "weight";

    /**
     * Numeric defaults whose names echo the init-capacity, min-hole-number, packing-rate and
     * file-count names above; as a worked number, 700 equals the packing rate 0.7 times the
     * initial capacity 1000.
     */
    public static final int DEFAULT_FilesInitCap = 1000;
    public static final int DEFAULT_FilesMinHoleNumber = 700;
    public static final float DEFAULT_FilesPackingRate = 0.7F;
    public static final int DEFAULT_MESSAGE_FilesCount = 5;
    public static final int DEFAULT_CONSUMER_FilesCount = 1;
    public static final int DEFAULT_DELIVER_FilesCount = 5;   
	
	public static final String BOTH = "stdout:file";

	/**
	 * Log levels held as upper-case strings, so String.equals matches only that exact case;
	 * EJBMainElement keeps its levels as ints 0 to 3 instead.
	 */
	public static final String FATAL = "FATAL";
	public static final String NOTICE = "NOTICE";
	public static final String INFORMATION = "INFORMATION";
	public static final String DEBUG = "DEBUG";

	/**
	 * A String here, whereas EJBMainElement.DEFAULT_BUFFER_SIZE is the int 1024; turning one into
	 * the other needs Integer.parseInt or String.valueOf.
	 */
	public static final String DEFAULT_BUFFER_SIZE = "4096";
}
