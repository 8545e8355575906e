/*
 * Builds JAX-WS client proxies for the to-do notification web service. A static initializer parses
 * the default WSDL address once and stores any parse failure instead of throwing it. The
 * constructors without a URL go through __getWsdlLocation, which rethrows that stored failure,
 * while the constructors taking a URL bypass the default address entirely. Proxies come from the
 * two port getters, which differ only in whether features are applied.
 */
package com.bravetor.opac.webservice.client.zjgd;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

/**
 * 通用待办接口
 */
@WebServiceClient(name = "ISysNotifyTodoWebServiceService", wsdlLocation = "file:/C:/Users/devuser/Desktop/sysNotifyTodoWebService.wsdl", targetNamespace = "http://webservice.notify.sys.kmss.landray.com/")
public class ISysNotifyTodoWebServiceService extends Service {

    /**
     * Default WSDL address; null only when parsing failed, in which case EXCEPTION holds the
     * cause.
     */
    private final static URL WSDL_LOCATION;
    /**
     * Stored parse failure for later rethrow; null when the address parsed.
     */
    private final static WebServiceException EXCEPTION;
    private final static QName SERVICE = new QName(
            "http://webservice.notify.sys.kmss.landray.com/",
            "ISysNotifyTodoWebServiceService");
    static {
        // Temporaries let both final fields be assigned exactly once, whichever branch runs.
        URL tmp_url = null;
        WebServiceException tmp_ex = null;
        try {
            tmp_url = new URL(
                    "https://todo.example/sys/webservice/sysNotifyTodoWebService?wsdl");
        } catch (MalformedURLException e) {
            // Wrapping instead of throwing keeps class loading from failing; the error surfaces
            // only when a default-address constructor runs.
            tmp_ex = new WebServiceException(e);
        }
        WSDL_LOCATION = tmp_url;
        EXCEPTION = tmp_ex;
    }

    /**
     * Default address and service name; throws the stored WebServiceException if the address
     * failed to parse.
     */
    public ISysNotifyTodoWebServiceService() {
        super(__getWsdlLocation(), SERVICE);
    }

    public ISysNotifyTodoWebServiceService(WebServiceFeature... features) {
        super(__getWsdlLocation(), SERVICE, features);
    }

    /**
     * Caller-supplied WSDL with the fixed service name; the static address is not consulted.
     */
    public ISysNotifyTodoWebServiceService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ISysNotifyTodoWebServiceService(URL wsdlLocation,
            WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    /**
     * Both WSDL and service name come from the caller.
     */
    public ISysNotifyTodoWebServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ISysNotifyTodoWebServiceService(URL wsdlLocation, QName serviceName,
            WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return returns ISysNotifyTodoWebService
     */
    @WebEndpoint(name = "ISysNotifyTodoWebServicePort")
    public ISysNotifyTodoWebService getISysNotifyTodoWebServicePort() {
        // The port name must match a port in the loaded WSDL for getPort to succeed.
        return super.getPort(
                new QName("http://webservice.notify.sys.kmss.landray.com/",
                        "ISysNotifyTodoWebServicePort"),
                ISysNotifyTodoWebService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure
     *            on the proxy. Supported features not in the
     *            <code>features</code> parameter will have their default
     *            values.
     * @return returns ISysNotifyTodoWebService
     */
    @WebEndpoint(name = "ISysNotifyTodoWebServicePort")
    public ISysNotifyTodoWebService getISysNotifyTodoWebServicePort(
            WebServiceFeature... features) {
        return super.getPort(
                new QName("http://webservice.notify.sys.kmss.landray.com/",
                        "ISysNotifyTodoWebServicePort"),
                ISysNotifyTodoWebService.class, features);
    }

    /**
     * Every call rethrows the same exception instance while parsing has failed.
     */
    private static URL __getWsdlLocation() {
        if (EXCEPTION != null) {
            throw EXCEPTION;
        }
        return WSDL_LOCATION;
    }

}
