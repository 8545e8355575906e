/*
 * Provides the JAX-WS Service that creates client proxies for IReaderService. A hard-coded WSDL
 * URL is parsed once in a static block. Constructors without a URL use that location, while the
 * others use the caller's URL and optional service QName and features. getIReaderServicePort then
 * asks the base Service for a proxy bound to the named port.
 */
package com.sx.yfs;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "IReaderServiceService", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", wsdlLocation = "http://192.168.170.51:8080/readercard/services/reader?wsdl")
public class IReaderServiceService extends Service {

    /**
     * After class initialization exactly one of this location and the exception below is non-null;
     * a malformed URL is kept as an exception so that loading the class itself never fails.
     */
    private final static URL IREADERSERVICESERVICE_WSDL_LOCATION;
    private final static WebServiceException IREADERSERVICESERVICE_EXCEPTION;
    private final static QName IREADERSERVICESERVICE_QNAME = new QName("http://webservice.readercard.quarevia.com.cn/", "IReaderServiceService");
    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://192.168.170.51:8080/readercard/services/reader?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        IREADERSERVICESERVICE_WSDL_LOCATION = url;
        IREADERSERVICESERVICE_EXCEPTION = e;
    }

    public IReaderServiceService() {
        // Throws the stored WebServiceException if the built-in URL was malformed; otherwise the
        // base Service reads the WSDL from that location while this object is being constructed.
        super(__getWsdlLocation(), IREADERSERVICESERVICE_QNAME);
    }

    public IReaderServiceService(WebServiceFeature... features) {
        super(__getWsdlLocation(), IREADERSERVICESERVICE_QNAME, features);
    }

    /**
     * Supplying a URL skips the built-in location and its stored exception, for example to point
     * at a local copy of the WSDL.
     */
    public IReaderServiceService(URL wsdlLocation) {
        super(wsdlLocation, IREADERSERVICESERVICE_QNAME);
    }

    public IReaderServiceService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, IREADERSERVICESERVICE_QNAME, features);
    }

    public IReaderServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public IReaderServiceService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return returns IReaderService
     */
    @WebEndpoint(name = "IReaderServicePort")
    public IReaderService getIReaderServicePort() {
        // The port QName must name a port in the loaded WSDL's service; the returned proxy sends
        // each IReaderService call as a SOAP request.
        return super.getPort(new QName("http://webservice.readercard.quarevia.com.cn/", "IReaderServicePort"), IReaderService.class);
    }

    /**
     * 
     * @param features A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return returns IReaderService
     */
    @WebEndpoint(name = "IReaderServicePort")
    public IReaderService getIReaderServicePort(WebServiceFeature... features) {
        return super.getPort(new QName("http://webservice.readercard.quarevia.com.cn/", "IReaderServicePort"), IReaderService.class, features);
    }

    /**
     * Rethrows the failure recorded in the static block here, so only the constructors that rely
     * on the built-in location are affected by it.
     */
    private static URL __getWsdlLocation() {
        if (IREADERSERVICESERVICE_EXCEPTION != null) {
            throw IREADERSERVICESERVICE_EXCEPTION;
        }
        return IREADERSERVICESERVICE_WSDL_LOCATION;
    }

}
