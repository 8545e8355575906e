/*
 * Supplies IServicehistory proxies for ServicehistoryPort through the JAX-WS Service base class.
 * The built-in WSDL URL is parsed once in the static block, and a malformed URL is kept as a
 * WebServiceException instead of failing class loading. The no-argument and features-only
 * constructors fetch that URL through __getWsdlLocation and so rethrow the stored failure. The
 * remaining constructors use whatever WSDL URL and service name the caller passes.
 */
package org.brimerix.service;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ServicehistoryService", targetNamespace = "http://service.brimerix.org/", wsdlLocation = "http://203.0.113.10/WSBusiness/servicehistory?wsdl")
public class ServicehistoryService
    extends Service
{

    /**
     * Holds the parsed built-in URL, or null if parsing failed, and is paired with the exception
     * field below, which is then set.
     */
    private final static URL SERVICEHISTORYSERVICE_WSDL_LOCATION;
    private static final WebServiceException SERVICEHISTORYSERVICE_EXCEPTION;
    private static final QName SERVICEHISTORYSERVICE_QNAME = new QName("http://service.brimerix.org/", "ServicehistoryService");

    static {
        URL url = null;
        // Both locals start as null so that exactly one of the two final fields ends up non-null
        // after the try.
        WebServiceException e = null;
        try {
            url = new URL("http://203.0.113.10/WSBusiness/servicehistory?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        SERVICEHISTORYSERVICE_WSDL_LOCATION = url;
        SERVICEHISTORYSERVICE_EXCEPTION = e;
    }

    /**
     * Construction reads the WSDL from the built-in location, so this fails if that location
     * cannot be reached or parsed.
     */
    public ServicehistoryService() {
        super(__getWsdlLocation(), SERVICEHISTORYSERVICE_QNAME);
    }

    public ServicehistoryService(WebServiceFeature... features) {
        super(__getWsdlLocation(), SERVICEHISTORYSERVICE_QNAME, features);
    }

    /**
     * Using a caller-supplied WSDL URL avoids the built-in location entirely, including its stored
     * failure.
     */
    public ServicehistoryService(URL wsdlLocation) {
        super(wsdlLocation, SERVICEHISTORYSERVICE_QNAME);
    }

    public ServicehistoryService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICEHISTORYSERVICE_QNAME, features);
    }

    /**
     * getServicehistoryPort still requests the fixed ServicehistoryPort name, so a service chosen
     * here has to declare that port.
     */
    public ServicehistoryService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ServicehistoryService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns IServicehistory
     */
    @WebEndpoint(name = "ServicehistoryPort")
    public IServicehistory getServicehistoryPort() {
        // Builds the port QName in the service namespace, not in the interface namespace that
        // IServicehistory's operations use.
        return super.getPort(new QName("http://service.brimerix.org/", "ServicehistoryPort"), IServicehistory.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns IServicehistory
     */
    @WebEndpoint(name = "ServicehistoryPort")
    public IServicehistory getServicehistoryPort(WebServiceFeature... features) {
        // The features configure only this proxy; supported features not listed keep their default
        // values.
        return super.getPort(new QName("http://service.brimerix.org/", "ServicehistoryPort"), IServicehistory.class, features);
    }

    /**
     * On the failure path every call throws the same stored exception object; otherwise it returns
     * the URL the static block parsed.
     */
    private static URL __getWsdlLocation() {
        if (SERVICEHISTORYSERVICE_EXCEPTION!= null) {
            throw SERVICEHISTORYSERVICE_EXCEPTION;
        }
        return SERVICEHISTORYSERVICE_WSDL_LOCATION;
    }

}
