/*
 * Provides a JAX-WS client service for the ticket-validation endpoint and resolves its WSDL
 * location once, when the class loads. Callers either pass their own WSDL URL and service name or
 * use the no-argument constructor with the resolved location. They then ask for one of three
 * ports, each returning the same ValidateStWSPortType interface.
 */
package com.bravetor.opac.webservice.ticketauth;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "validateStWS", targetNamespace = "http://hd.com/xsd", wsdlLocation = "file:/C:/Users/builder/Desktop/validateStWS.wsdl")
public class ValidateStWS
    extends Service
{

    /**
     * Set only in the static block; it stays null if the URL cannot be built, and the no-argument
     * constructor then passes null on to Service.
     */
    private final static URL VALIDATESTWS_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(ValidateStWS.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            baseUrl = ValidateStWS.class.getResource(".");
            // The location string is an absolute file URL, so the class-relative base from
            // getResource does not change the result.
            url = new URL(baseUrl, "file:/C:/Users/builder/Desktop/validateStWS.wsdl");
        } catch (MalformedURLException e) {
            // On failure only warnings are logged, and url keeps its null value.
            logger.warning("Failed to create URL for the wsdl Location: 'file:/C:/Users/builder/Desktop/validateStWS.wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        VALIDATESTWS_WSDL_LOCATION = url;
    }

    public ValidateStWS(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ValidateStWS() {
        super(VALIDATESTWS_WSDL_LOCATION, new QName("http://hd.com/xsd", "validateStWS"));
    }

    /**
     * 
     * @return
     *     returns ValidateStWSPortType
     */
    @WebEndpoint(name = "validateStWSHttpSoap11Endpoint")
    public ValidateStWSPortType getValidateStWSHttpSoap11Endpoint() {
        // The three getters differ only in the port name they request, each matching a port
        // declared in the WSDL.
        return super.getPort(new QName("http://hd.com/xsd", "validateStWSHttpSoap11Endpoint"), ValidateStWSPortType.class);
    }

    /**
     * 
     * @return
     *     returns ValidateStWSPortType
     */
    @WebEndpoint(name = "validateStWSHttpSoap12Endpoint")
    public ValidateStWSPortType getValidateStWSHttpSoap12Endpoint() {
        return super.getPort(new QName("http://hd.com/xsd", "validateStWSHttpSoap12Endpoint"), ValidateStWSPortType.class);
    }

    /**
     * 
     * @return
     *     returns ValidateStWSPortType
     */
    @WebEndpoint(name = "validateStWSHttpEndpoint")
    public ValidateStWSPortType getValidateStWSHttpEndpoint() {
        return super.getPort(new QName("http://hd.com/xsd", "validateStWSHttpEndpoint"), ValidateStWSPortType.class);
    }

}
