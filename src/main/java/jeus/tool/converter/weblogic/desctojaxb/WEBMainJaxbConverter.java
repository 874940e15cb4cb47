/*
 * Builds the web container section for a WebLogic domain: one context group named with
 * CONTEXT_GROUP_PREFIX plus the domain name, carrying a single HTTP listener "http1" on the
 * domain's port with a default thread pool. The static method holds no state, so each call returns
 * a new container.
 */
package jeus.tool.converter.weblogic.desctojaxb;

import javax.xml.bind.JAXBException;

import jeus.tool.common.ValidString;
import jeus.tool.converter.weblogic.descriptor.WLDomainConfigDescriptor;
import jeus.xml.binding.jeusDD.ContextGroupType;
import jeus.xml.binding.jeusDD.HttpListenerType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.ThreadPoolType;
import jeus.xml.binding.jeusDD.WebContainerType;
import jeus.xml.binding.jeusDD.WebserverConnectionType;

public class WEBMainJaxbConverter {
    public static String CONTEXT_GROUP_PREFIX = "CtxGrp_";
    public static String CONTEXT_GROUP_DOC_PREFIX = "GroupDoc_";

    public static WebContainerType constructJaxbObject(String domainName, WLDomainConfigDescriptor wlDomainInfo)
            throws JAXBException {
        ObjectFactory webMainFactory = new ObjectFactory();
        WebContainerType webContainer = webMainFactory.createWebContainerType();

        // A missing domain descriptor yields null rather than an empty container.
        if (wlDomainInfo == null) return null;
        ContextGroupType contextGroup = webMainFactory.createContextGroupType();
        String ctxGroupName = CONTEXT_GROUP_PREFIX + domainName;
        String ctxGroupDocBase = CONTEXT_GROUP_DOC_PREFIX + domainName;
        if (ValidString.notEmptyString(ctxGroupName)) contextGroup.setGroupName(ctxGroupName);

        WebserverConnectionType webserverConnection = webMainFactory.createWebserverConnectionType();
        HttpListenerType httpListener = webMainFactory.createHttpListenerType();
        httpListener.setListenerId("http1");
        // The listener takes its port directly from the WebLogic domain, e.g. port 7001 in the
        // domain stays 7001 here.
        httpListener.setPort(wlDomainInfo.getPortNumber());
        ThreadPoolType threadPool = webMainFactory.createThreadPoolType();
        httpListener.setThreadPool(threadPool);
        webserverConnection.getWebtobListenerOrHttpListenerOrTcpListener().add(httpListener);
        contextGroup.setWebserverConnection(webserverConnection);

        webContainer.getContextGroup().add(contextGroup);
        return webContainer;
    }
}
