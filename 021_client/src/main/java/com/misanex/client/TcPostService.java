/*
 * Declares the JAX-WS contract that client proxies implement: three wrapped-style operations, each
 * sending one string and returning one string. For each method, the request and response wrapper
 * annotations name the bean classes JAXB uses to wrap the parameter in an element and to unwrap
 * the returned value. The Action annotation fixes the addressing action URIs for the input and
 * output messages. Calls reach the server only through a proxy from the generated Service
 * subclass. The interface holds no state and requires no call order. The element names and
 * namespaces here must match the WSDL, or messages will not line up with the server's operations.
 */
package com.misanex.client;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Service endpoint interface of the tcPostService web service.
 * 
 */
@WebService(name = "tcPostService", targetNamespace = "http://pack.gzpost.com")
@XmlSeeAlso({
    // Listing the factory brings its element declarations and the wrapper bean classes it creates
    // into the JAXB context built for this interface, so the wrappers named below can be
    // marshalled and unmarshalled.
    ObjectFactory.class
})
public interface TcPostService {


    /**
     * 
     * @param confirm
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "mailResultConfirm", targetNamespace = "http://pack.gzpost.com", className = "com.misanex.client.MailResultConfirm")
    @ResponseWrapper(localName = "mailResultConfirmResponse", targetNamespace = "http://pack.gzpost.com", className = "com.misanex.client.MailResultConfirmResponse")
    @Action(input = "http://pack.gzpost.com/tcPostService/mailResultConfirmRequest", output = "http://pack.gzpost.com/tcPostService/mailResultConfirmResponse")
    public String mailResultConfirm(
        @WebParam(name = "confirm", targetNamespace = "")
        String confirm);

    /**
     * 
     * @param request
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "createMailDeliverOrder", targetNamespace = "http://pack.gzpost.com", className = "com.misanex.client.CreateMailDeliverOrder")
    @ResponseWrapper(localName = "createMailDeliverOrderResponse", targetNamespace = "http://pack.gzpost.com", className = "com.misanex.client.CreateMailDeliverOrderResponse")
    @Action(input = "http://pack.gzpost.com/tcPostService/createMailDeliverOrderRequest", output = "http://pack.gzpost.com/tcPostService/createMailDeliverOrderResponse")
    public String createMailDeliverOrder(
        @WebParam(name = "request", targetNamespace = "")
        String request);

    /**
     * 
     * @param request
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "mailResultQuery", targetNamespace = "http://pack.gzpost.com", className = "com.misanex.client.MailResultQuery")
    @ResponseWrapper(localName = "mailResultQueryResponse", targetNamespace = "http://pack.gzpost.com", className = "com.misanex.client.MailResultQueryResponse")
    @Action(input = "http://pack.gzpost.com/tcPostService/mailResultQueryRequest", output = "http://pack.gzpost.com/tcPostService/mailResultQueryResponse")
    public String mailResultQuery(
        @WebParam(name = "request", targetNamespace = "")
        String request);

}
