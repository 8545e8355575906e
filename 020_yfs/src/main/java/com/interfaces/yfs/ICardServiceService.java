/*
 * Creates client proxies for ICardService through the standard JAX-WS Service machinery. A static
 * initializer fixes the WSDL location once per class load, and the no-argument constructor reads
 * the WSDL from it under a fixed service name. getICardServicePort then asks the base Service for
 * a proxy bound to the named port.
 */
package com.interfaces.yfs;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ICardServiceService", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", wsdlLocation = "http://203.0.113.10:8080/readercard/services/card?wsdl")
public class ICardServiceService
    extends Service
{

    /**
     * Stays null when building the URL threw MalformedURLException, and the no-argument
     * constructor then passes that null on to Service.
     */
    private final static URL ICARDSERVICESERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(com.interfaces.yfs.ICardServiceService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            // The spec resolved below is absolute, so this base only matters for relative specs
            // and may itself be null.
            baseUrl = com.interfaces.yfs.ICardServiceService.class.getResource(".");
            url = new URL(baseUrl, "http://203.0.113.10:8080/readercard/services/card?wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://203.0.113.10:8080/readercard/services/card?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        ICARDSERVICESERVICE_WSDL_LOCATION = url;
    }

    public ICardServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ICardServiceService() {
        // The service name and namespace must match the service element in the WSDL, otherwise the
        // Service constructor rejects them.
        super(ICARDSERVICESERVICE_WSDL_LOCATION, new QName("http://webservice.readercard.quarevia.com.cn/", "ICardServiceService"));
    }

    /**
     * 
     * @return
     *     returns ICardService
     */
    @WebEndpoint(name = "ICardServicePort")
    public ICardService getICardServicePort() {
        // The port QName selects the port element in the WSDL whose binding and address the
        // returned proxy uses.
        return super.getPort(new QName("http://webservice.readercard.quarevia.com.cn/", "ICardServicePort"), ICardService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ICardService
     */
    @WebEndpoint(name = "ICardServicePort")
    public ICardService getICardServicePort(WebServiceFeature... features) {
        // Uses the same port as the no-argument overload, with the given features applied to the
        // returned proxy.
        return super.getPort(new QName("http://webservice.readercard.quarevia.com.cn/", "ICardServicePort"), ICardService.class, features);
    }

}
