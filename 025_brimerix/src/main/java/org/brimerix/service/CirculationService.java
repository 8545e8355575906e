/*
 * Gives client code a typed proxy for the circulation SOAP endpoint. A static block parses the
 * built-in WSDL location once, when the class loads. The constructors pass that location, or one
 * the caller supplies, together with a service name to javax.xml.ws.Service. getCirculationPort
 * then asks the base class for an ICirculation proxy bound to CirculationPort. Constructors
 * without a URL go through __getWsdlLocation, so a bad built-in location shows up at construction
 * rather than at class loading.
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

@WebServiceClient(name = "CirculationService", targetNamespace = "http://service.brimerix.org/", wsdlLocation = "http://203.0.113.10/WSBusiness/circulation?wsdl")
public class CirculationService
    extends Service
{

    /**
     * Set only by the static block; it is null when the built-in location failed to parse, and in
     * that case the exception field below is non-null.
     */
    private final static URL CIRCULATIONSERVICE_WSDL_LOCATION;
    private static final WebServiceException CIRCULATIONSERVICE_EXCEPTION;
    private static final QName CIRCULATIONSERVICE_QNAME = new QName("http://service.brimerix.org/", "CirculationService");

    static {
        // The parse failure is caught and stored rather than thrown, so loading the class never
        // fails; the first constructor that needs the URL reports it.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://203.0.113.10/WSBusiness/circulation?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        CIRCULATIONSERVICE_WSDL_LOCATION = url;
        CIRCULATIONSERVICE_EXCEPTION = e;
    }

    /**
     * The base class loads and reads the WSDL from the built-in location here, so that location
     * has to be reachable when the object is built.
     */
    public CirculationService() {
        super(__getWsdlLocation(), CIRCULATIONSERVICE_QNAME);
    }

    public CirculationService(WebServiceFeature... features) {
        super(__getWsdlLocation(), CIRCULATIONSERVICE_QNAME, features);
    }

    /**
     * Passing your own URL skips __getWsdlLocation, so this constructor and those below it work
     * even if the built-in location is malformed.
     */
    public CirculationService(URL wsdlLocation) {
        super(wsdlLocation, CIRCULATIONSERVICE_QNAME);
    }

    public CirculationService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, CIRCULATIONSERVICE_QNAME, features);
    }

    /**
     * The caller also chooses the service QName here, but getCirculationPort still asks for the
     * fixed CirculationPort name, so the chosen service must define that port.
     */
    public CirculationService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public CirculationService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns ICirculation
     */
    @WebEndpoint(name = "CirculationPort")
    public ICirculation getCirculationPort() {
        // The port QName uses the service namespace, while ICirculation's operations use the
        // interface namespace; each has to match its own part of the WSDL.
        return super.getPort(new QName("http://service.brimerix.org/", "CirculationPort"), ICirculation.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ICirculation
     */
    @WebEndpoint(name = "CirculationPort")
    public ICirculation getCirculationPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://service.brimerix.org/", "CirculationPort"), ICirculation.class, features);
    }

    /**
     * If the built-in URL failed, every call rethrows the same stored WebServiceException object;
     * otherwise it returns the parsed URL.
     */
    private static URL __getWsdlLocation() {
        if (CIRCULATIONSERVICE_EXCEPTION!= null) {
            throw CIRCULATIONSERVICE_EXCEPTION;
        }
        return CIRCULATIONSERVICE_WSDL_LOCATION;
    }

}
