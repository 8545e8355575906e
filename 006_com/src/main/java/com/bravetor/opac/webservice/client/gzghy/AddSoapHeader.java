/*
 * A CXF outbound interceptor, registered for the WRITE phase, that builds a new DOM header for
 * every message and adds it to the message's SOAP headers.
 */
package com.bravetor.opac.webservice.client.gzghy;

import javax.xml.namespace.QName;

import org.apache.cxf.binding.soap.SoapHeader;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.helpers.DOMUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Outgoing CXF interceptor that signs each call to the OA to-do service in with a
 * RequestSOAPHeader carrying the user and password of {@link WebServiceConfig}.
 */
public class AddSoapHeader extends AbstractSoapInterceptor {

    private static final String NS = "http://sys.webservice.client";

    public AddSoapHeader() {
        super(Phase.WRITE);
    }

    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        // The config is fetched for each message, not cached in the interceptor.
        WebServiceConfig cfg = WebServiceConfig.getInstance();
        Document doc = DOMUtils.createDocument();
        Element header = doc.createElementNS(NS, "tns:RequestSOAPHeader");
        Element user = doc.createElementNS(NS, "tns:user");
        user.setTextContent(cfg.getUser());
        Element password = doc.createElementNS(NS, "tns:password");
        password.setTextContent(cfg.getPassword());
        header.appendChild(user);
        header.appendChild(password);
        // The QName matches the root element's namespace and local name; the header holds the user
        // element and then the password element, both with the tns prefix in the same namespace.
        message.getHeaders().add(new SoapHeader(new QName(NS, "RequestSOAPHeader"), header));
    }
}
