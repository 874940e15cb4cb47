/*
 * Builds a JEUS JMS server configuration from a WebLogic domain descriptor. constructJaxbObject
 * adds one service config and copies each destination and connection factory. It then appends
 * default topic and queue factories, and sets database storage when the first JMS JDBC store's
 * pool matches a transactional data source. It returns null when the domain or its JMS server
 * descriptor is missing.
 */
package jeus.tool.converter.weblogic.desctojaxb;

import java.util.Vector;

import javax.xml.bind.JAXBException;

import jeus.descriptor.jms.ConnectionFactoryDescriptor;
import jeus.descriptor.jms.DestinationDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLDBConnPoolDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLDataSourceDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLDomainConfigDescriptor;
import jeus.tool.converter.weblogic.descriptor.WLJMSServerDescriptor;
import jeus.xml.binding.jeusDD.ConnectionFactoryType;
import jeus.xml.binding.jeusDD.DbStorageType;
import jeus.xml.binding.jeusDD.DestinationType;
import jeus.xml.binding.jeusDD.DestinationTypeType;
import jeus.xml.binding.jeusDD.FactoryTypeType;
import jeus.xml.binding.jeusDD.JmsServerType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.ServiceConfig;
import jeus.xml.binding.jeusDD.StorageType;

public class JMSMainJaxbConverter {

    public JMSMainJaxbConverter() {
    }

    /**
     * Static; each call uses its own ObjectFactory and returns a new JmsServerType.
     */
    public static JmsServerType constructJaxbObject(WLDomainConfigDescriptor wlDomainInfo) throws JAXBException {
        ObjectFactory jmsMainFactory = new ObjectFactory();
        JmsServerType jmsServer = jmsMainFactory.createJmsServerType();

        // The empty server created above is discarded on this path.
        if (wlDomainInfo == null) {
            return null;
        }

        WLJMSServerDescriptor wljmsDesc = wlDomainInfo.getJMSServerDesc();
        if (wljmsDesc == null)
        		return null;

        ServiceConfig service = jmsMainFactory.createServiceConfig();
        // For example, a count of 3 gives port 9003; the service name is always "JEUSMQ".
        service.setPort(9000 + WLDomainConfigDescriptor.count);
        service.setName("JEUSMQ");
        jmsServer.getServiceConfig().add(service);

        // Destinations are copied in order, and a type that is neither the queue nor the topic
        // index leaves the JEUS type unset.
        for (int i = 0; i < wljmsDesc.getDestinations().size(); i++) {
            DestinationDescriptor dc = (DestinationDescriptor) wljmsDesc.getDestinations().get(i);
            DestinationType destination = jmsMainFactory.createDestinationType();

            // type 1 is a queue, type 2 is a topic
            if (dc.getType() == WLJMSServerDescriptor.QUEUE_INDEX) {
                destination.setType(DestinationTypeType.fromValue("queue"));
            } else if (dc.getType() == WLJMSServerDescriptor.TOPIC_INDEX) {
                destination.setType(DestinationTypeType.fromValue("topic"));
            }

            // The name and export name are set only when non-null, so missing WebLogic values
            // leave the JEUS fields empty.
            String name = dc.getName();
            if (name != null) {
                destination.setName(name);
            }

            String exportName = dc.getJNDIName();
            if (exportName != null) {
                destination.setExportName(exportName);
            }

            jmsServer.getDestination().add(destination);
        }

        Vector cfList = wlDomainInfo.getJMSConnectionFactories();
        for (int i = 0; i < cfList.size(); i++) {
            ConnectionFactoryDescriptor cfDes = (ConnectionFactoryDescriptor) cfList.get(i);
            ConnectionFactoryType cfType = jmsMainFactory.createConnectionFactoryType();
            // Every copied WebLogic factory is typed "topic", whatever its WebLogic kind.
            cfType.setType(FactoryTypeType.fromValue("topic"));

            String name = cfDes.getName();
            if (name != null) {
                cfType.setName(name);
            }

            String exportName = cfDes.getJNDIName();
            if (exportName != null) {
                cfType.setExportName(exportName);
            }
            jmsServer.getConnectionFactory().add(cfType);
        }

        // These two defaults are appended after the copied factories, with names but no export
        // names.
        ConnectionFactoryType cfType = jmsMainFactory.createConnectionFactoryType();
        cfType.setType(FactoryTypeType.fromValue("topic"));
        cfType.setName("TopicConnectionFactory");
        jmsServer.getConnectionFactory().add(cfType);

        cfType = jmsMainFactory.createConnectionFactoryType();
        cfType.setType(FactoryTypeType.fromValue("queue"));
        cfType.setName("QueueConnectionFactory");
        jmsServer.getConnectionFactory().add(cfType);

        StorageType storage = jmsMainFactory.createStorageType();

        Vector jmsJDBCList = wlDomainInfo.getJmsJDBCStoreList();
        // Only the first JMS JDBC store is used. Storage is set from the first data source (plain
        // or transactional) whose pool name matches that store's pool; if none matches, no storage is set.
        if (jmsJDBCList.size() > 0) {
            WLDataSourceDescriptor jmsJDBCStore = (WLDataSourceDescriptor) jmsJDBCList.elementAt(0);
            // The pool is looked up by the store's connection pool name.
            WLDBConnPoolDescriptor wlpoolInfo = wlDomainInfo.getPoolInfoWithName(jmsJDBCStore.getConnectionPool());

            Vector TXDataSource = wlDomainInfo.getTxDataSourceList();
            // Only the transactional data source list is searched; the first whose pool name
            // equals the pool's name gives the storage its JNDI name as the data source name.
            for (int i = 0; i < TXDataSource.size(); i++) {
                WLDataSourceDescriptor dataSource = (WLDataSourceDescriptor) TXDataSource.elementAt(i);
                if (dataSource.getPoolName().equals(wlpoolInfo.getName())) {

                    DbStorageType storageType = jmsMainFactory.createDbStorageType();
                    storageType.setDataSourceName(dataSource.getJNDIName());
                    storage.setDbStorage(storageType);
                    jmsServer.setStorage(storage);
                    // Returns the same object as the final return, with storage now attached.
                    return jmsServer;
                }
            }
        }
        // When nothing matched, the storage object is left unattached.
        return jmsServer;
    }
}
