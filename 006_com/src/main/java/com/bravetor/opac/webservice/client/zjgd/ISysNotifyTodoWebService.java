/*
 * Declares the single remote operation the client calls. JAX-WS builds a proxy from it that wraps
 * the argument in a sendTodo element and unwraps the sendTodoResponse reply.
 */
package com.bravetor.opac.webservice.client.zjgd;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Port type of the OA to-do notification service (sysNotifyTodoWebService).
 */
@WebService(targetNamespace = "http://webservice.notify.sys.kmss.landray.com/", name = "ISysNotifyTodoWebService")
public interface ISysNotifyTodoWebService {

    /**
     * The argument goes out as an unqualified arg0 element, and the result comes back as an
     * unqualified return element. A fault from the service reaches the caller as
     * Exception_Exception.
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "sendTodo", targetNamespace = "http://webservice.notify.sys.kmss.landray.com/", className = "com.bravetor.opac.webservice.client.zjgd.SendTodo")
    @ResponseWrapper(localName = "sendTodoResponse", targetNamespace = "http://webservice.notify.sys.kmss.landray.com/", className = "com.bravetor.opac.webservice.client.zjgd.SendTodoResponse")
    NotifyTodoAppResult sendTodo(@WebParam(name = "arg0", targetNamespace = "") NotifyTodoSendContext arg0)
        throws Exception_Exception;
}
