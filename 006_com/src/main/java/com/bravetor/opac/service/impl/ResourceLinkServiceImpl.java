/*
 * Supplies resource links in two ways: as a plain list from ResourceLinkDAO, and as a grouped list
 * fetched over SOAP from the single sign-on service named by the "bravetorSSOURL" system option.
 * getSSOresourceList sends a bare getAllSubsysInfo request and turns each sysgroupsList element
 * into a map of group name, priority and links. It keeps only groups with a priority under 100,
 * sorts them by priority and caches the result. getResourceLinkNode converts one link element for
 * it.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.ResourceLinkDAO;
import com.bravetor.opac.domain.ResourceLink;
import com.bravetor.opac.service.ResourceLinkService;
import com.bravetor.opac.service.SystemOptionService;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Service
public class ResourceLinkServiceImpl implements ResourceLinkService {
    private static Logger logger = LoggerFactory.getLogger(ResourceLinkServiceImpl.class);

    @Autowired
    public ResourceLinkDAO resourceLinkDAO;

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    public CacheManager cacheManager;

    @Override
    public List<ResourceLink> getResourceLinkList() {
        return resourceLinkDAO.getResourceLinkList();
    }

    @Override
    public LinkedList<Map<String, Object>> getSSOresourceList() {
        String ssoService = systemOptionService.getOptionValue("bravetorSSOURL");
        LinkedList<Map<String, Object>> list = null;
        // An empty "bravetorSSOURL" option turns this feature off. In that case the method returns
        // null, not an empty list.
        if (ssoService.equals("")) {
            return list;
        }
        // A non-empty result is stored under the single key "SSOresource" in the "SSOresourceList"
        // cache, so all callers share one list. Empty or failed fetches are never stored, so the
        // SOAP call is made again on the next request.
        Cache visitsCache = cacheManager.getCache("SSOresourceList");
        Cache.ValueWrapper vw = visitsCache.get("SSOresource");
        if (vw != null) {
            return (LinkedList<Map<String, Object>>) vw.get();
        } else {
            String wsdl = ssoService + "/webservice/sysgroupsWS?wsdl";
            String ns = "http://api.interlibsso.com/";
            QName sname = new QName(ns, "SysgroupsWSService");
            try {
                javax.xml.ws.Service xservice = javax.xml.ws.Service.create(new URL(wsdl), sname);
                String servicePort = "SysgroupsWSPort";
                Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, servicePort), SOAPMessage.class, javax.xml.ws.Service.Mode.MESSAGE);
                Map<String, Object> context = dispatch.getRequestContext();
                // Both timeouts are in milliseconds for the JDK's built-in JAX-WS runtime, so
                // connecting and waiting for the reply are each capped at five seconds before an
                // exception reaches the catch below.
                context.put("com.sun.xml.internal.ws.connect.timeout", 5000);
                context.put("com.sun.xml.internal.ws.request.timeout", 5000);
                //Invoking Web Service
                SOAPMessage msg = MessageFactory.newInstance("SOAP 1.1 Protocol").createMessage();
                SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
                SOAPBody body = envelope.getBody();
                QName ename = new QName(ns, "getAllSubsysInfo");
                // The body holds only the empty getAllSubsysInfo element in the service namespace;
                // no arguments are sent.
                body.addBodyElement(ename);
                //response is SOAPMessage
                SOAPMessage response = dispatch.invoke(msg);
                Document doc = response.getSOAPPart().getEnvelope().getBody().extractContentAsDocument();
                NodeList gnl = doc.getElementsByTagName("sysgroupsList");
                if (gnl != null) {
                    list = new LinkedList<Map<String, Object>>();
                    for (int i = 0; i < gnl.getLength(); i++) {
                        NodeList gcnl = gnl.item(i).getChildNodes();
                        Map<String, Object> map = new HashMap<String, Object>();
                        List<ResourceLink> rl = new ArrayList<>();
                        String key = "";
                        // A group whose sysgroupPriority is missing or is not a number keeps this
                        // default of 100, so the priority < 100 check below drops it.
                        int priority = 100;
                        for (int j = 0; j < gcnl.getLength(); j++) {
                            Node gcnode = gcnl.item(j);
                            String nodeName = gcnode.getNodeName();
                            if (nodeName.equals("greltionses")) {
                                ResourceLink resl = getResourceLinkNode(gcnode);
                                // A link whose sessiontime was "-1" comes back with showOrder -1
                                // and is left out. Every other link is kept, including one with no
                                // sessiontime.
                                if (resl.getShowOrder()==null||!resl.getShowOrder().equals(-1)){
                                    rl.add(resl);
                                }
                            } else if (nodeName.equals("sysgroupname")) {
                                key = gcnode.getTextContent();
                            } else if (nodeName.equals("sysgroupPriority")) {
                                try {
                                    priority = Integer.parseInt(gcnode.getTextContent());
                                } catch (NumberFormatException e) {
                                    logger.warn("Sysgroup Priority parsing error:" + e.getMessage());
                                }
                            }
                        }
                        // Only groups with a priority below 100 are kept. For example, groups with
                        // priorities 3, 100 and 1 leave two entries, which the sort then orders as
                        // 1, 3.
                        if (priority < 100) {
                            map.put("groupname", key);
                            map.put("priority", priority);
                            map.put("greltionses", rl);
                            list.add(map);
                        }
                    }
                    // Collections.sort is stable, so groups with equal priority keep the order in
                    // which the reply listed them.
                    Collections.sort(list, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                            try {
                                Integer i1 = Integer.parseInt(o1.get("priority").toString());
                                Integer i2 = Integer.parseInt(o2.get("priority").toString());
                                return i1.compareTo(i2);
                            } catch (NumberFormatException e) {
                                return 0;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure is logged here, from a bad URL to a timeout or an unexpected reply.
                // A list that was partly filled before the failure still goes through the check
                // below and can be returned and cached.
                logger.error("Getting SSO resource error.", e);
            }
            // Callers get null both when the feature is off and when nothing was collected, never
            // an empty list.
            if (list != null && list.size() > 0) {
                visitsCache.put("SSOresource", list);
                return list;
            }  else {
                return null;
            }
        }
    }

    /**
     * Builds one ResourceLink from a greltionses element by scanning its children. sysid becomes
     * recno, sysname becomes linkName, and a sessiontime of exactly "-1" sets showOrder to -1 as a
     * hide marker; all other children and values are ignored.
     */
    private static ResourceLink getResourceLinkNode(Node node) {
        ResourceLink rl = new ResourceLink();
        for (int j = 0; j < node.getChildNodes().getLength(); j++) {
            Node cnode = node.getChildNodes().item(j);
            String nodeName = cnode.getNodeName();
            if (nodeName.equals("sysid")) {
                try {
                    // A non-numeric sysid is logged and recno stays unset, so one bad link does
                    // not abort the whole group.
                    rl.setRecno(Long.parseLong(cnode.getTextContent()));
                } catch (Exception e) {
                    logger.error("Getting resource link error." + e.getMessage());
                }
            } else if (nodeName.equals("sysname")) {
                rl.setLinkName(cnode.getTextContent());
            } else if (nodeName.equals("sessiontime")){
                if("-1".equals(cnode.getTextContent())){
                    rl.setShowOrder(-1);
                }
            }
        }
        return rl;
    }
}
