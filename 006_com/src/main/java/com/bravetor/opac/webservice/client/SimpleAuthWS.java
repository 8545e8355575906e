/*
 * Gives a JAX-WS client entry point to the simpleAuthWS service. At class load a static block
 * resolves the default WSDL location into a URL once; the no-argument constructor pairs that URL
 * with the SERVICE name. Each getter asks the Service base class for a proxy implementing
 * SimpleAuthWSPortType at a different port: SOAP 1.1, SOAP 1.2 or plain HTTP. The port QNames must
 * match port names in the WSDL.
 */
package com.bravetor.opac.webservice.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "simpleAuthWS", targetNamespace = "http://hd.com/xsd", wsdlLocation = "file:/C:/Users/builder/Desktop/simpleAuthWS.wsdl")
public class SimpleAuthWS extends Service
{

    private final static URL SIMPLEAUTHWS_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(com.bravetor.opac.webservice.client.SimpleAuthWS.class.getName());

    private final static QName SERVICE = new QName("http://hd.com/xsd", "simpleAuthWS");
    private final static QName SimpleAuthWSHttpSoap11Endpoint = new QName("http://hd.com/xsd", "simpleAuthWSHttpSoap11Endpoint");
    private final static QName SimpleAuthWSHttpSoap12Endpoint = new QName("http://hd.com/xsd", "simpleAuthWSHttpSoap12Endpoint");
    private final static QName SimpleAuthWSHttpEndpoint = new QName("http://hd.com/xsd", "simpleAuthWSHttpEndpoint");
    static
    {
        URL url = null;
        try
        {
            URL baseUrl;
            // The second argument to new URL is an absolute file URL, so it overrides this base,
            // and the result does not depend on where the class was loaded from.
            baseUrl = com.bravetor.opac.webservice.client.SimpleAuthWS.class.getResource(".");
            url = new URL(baseUrl, "file:/C:/Users/builder/Desktop/simpleAuthWS.wsdl");
        }
        catch (MalformedURLException e)
        {
            logger.warning("Failed to create URL for the wsdl Location: 'file:/C:/Users/builder/Desktop/simpleAuthWS.wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        SIMPLEAUTHWS_WSDL_LOCATION = url;
    }

    /**
     * Lets callers pass their own WSDL URL and service QName, bypassing the fixed default
     * location.
     */
    public SimpleAuthWS(URL wsdlLocation, QName serviceName)
    {
        super(wsdlLocation, serviceName);
    }

    public SimpleAuthWS()
    {
        super(SIMPLEAUTHWS_WSDL_LOCATION, SERVICE);
    }

    /**
     * 
     * @return returns SimpleAuthWSPortType
     */
    @WebEndpoint(name = "simpleAuthWSHttpSoap11Endpoint")
    public SimpleAuthWSPortType getSimpleAuthWSHttpSoap11Endpoint()
    {
        // Each call returns a new proxy bound to the named port. All three getters differ only in
        // the port QName they pass.
        return super.getPort(SimpleAuthWSHttpSoap11Endpoint, SimpleAuthWSPortType.class);
    }

    /**
     * 
     * @return returns SimpleAuthWSPortType
     */
    @WebEndpoint(name = "simpleAuthWSHttpSoap12Endpoint")
    public SimpleAuthWSPortType getSimpleAuthWSHttpSoap12Endpoint()
    {
        return super.getPort(SimpleAuthWSHttpSoap12Endpoint, SimpleAuthWSPortType.class);
    }

    /**
     * 
     * @return returns SimpleAuthWSPortType
     */
    @WebEndpoint(name = "simpleAuthWSHttpEndpoint")
    public SimpleAuthWSPortType getSimpleAuthWSHttpEndpoint()
    {
        return super.getPort(SimpleAuthWSHttpEndpoint, SimpleAuthWSPortType.class);
    }

}
