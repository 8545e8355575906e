/*
 * Builds the JAX-WS Service that hands out client proxies for the TcPostService interface. A
 * static initializer parses the built-in WSDL location once, when the class loads. A parse failure
 * is stored rather than thrown, so the class still loads. That stored failure is thrown only when
 * a constructor without a URL asks for the default location. Constructors that take a URL skip the
 * default entirely, and those that also take a QName replace the default service name. Callers
 * construct the service first, then call getTcPostServiceImpPort to get a proxy for the fixed port
 * name.
 */
package com.misanex.client;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

/**
 * Client-side service for the tcPostService web service.
 * 
 */
@WebServiceClient(name = "tcPostService", targetNamespace = "http://pack.gzpost.com", wsdlLocation = "http://203.0.113.10:18080/packageService/ws/tcPostService?wsdl")
public class TcPostService_Service
    extends Service
{

    private final static URL TCPOSTSERVICE_WSDL_LOCATION;
    private final static WebServiceException TCPOSTSERVICE_EXCEPTION;
    /**
     * Default service name; it must match a service element in the WSDL being read.
     */
    private final static QName TCPOSTSERVICE_QNAME = new QName("http://pack.gzpost.com", "tcPostService");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://203.0.113.10:18080/packageService/ws/tcPostService?wsdl");
        } catch (MalformedURLException ex) {
            // The exception is wrapped and kept because one thrown from a static initializer would
            // stop the class from loading at all.
            e = new WebServiceException(ex);
        }
        TCPOSTSERVICE_WSDL_LOCATION = url;
        TCPOSTSERVICE_EXCEPTION = e;
    }

    public TcPostService_Service() {
        // Uses the built-in location, so this constructor throws if that URL failed to parse.
        super(__getWsdlLocation(), TCPOSTSERVICE_QNAME);
    }

    public TcPostService_Service(WebServiceFeature... features) {
        super(__getWsdlLocation(), TCPOSTSERVICE_QNAME, features);
    }

    public TcPostService_Service(URL wsdlLocation) {
        super(wsdlLocation, TCPOSTSERVICE_QNAME);
    }

    public TcPostService_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, TCPOSTSERVICE_QNAME, features);
    }

    /**
     * Lets a caller pick a different service name from the same or another WSDL.
     */
    public TcPostService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public TcPostService_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns TcPostService
     */
    @WebEndpoint(name = "tcPostServiceImpPort")
    public TcPostService getTcPostServiceImpPort() {
        // The port QName is fixed, so the WSDL must define a port with this name under the chosen
        // service.
        return super.getPort(new QName("http://pack.gzpost.com", "tcPostServiceImpPort"), TcPostService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns TcPostService
     */
    @WebEndpoint(name = "tcPostServiceImpPort")
    public TcPostService getTcPostServiceImpPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://pack.gzpost.com", "tcPostServiceImpPort"), TcPostService.class, features);
    }

    private static URL __getWsdlLocation() {
        // The same stored exception instance is rethrown on every default-location construction.
        if (TCPOSTSERVICE_EXCEPTION!= null) {
            throw TCPOSTSERVICE_EXCEPTION;
        }
        return TCPOSTSERVICE_WSDL_LOCATION;
    }

}
