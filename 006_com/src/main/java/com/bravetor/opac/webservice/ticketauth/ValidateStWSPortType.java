/*
 * Declares the remote operations of the ticket-validation service as JAX-WS clients see them.
 * validateSt sends a login id and a service ticket wrapped as ValidateSt and reads the String
 * result from ValidateStResponse. setWsutils sends an IWSUtils object wrapped as SetWsutils and,
 * being one-way, waits for no reply.
 */
package com.bravetor.opac.webservice.ticketauth;

import javax.jws.Oneway;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Shares the wrappers' target namespace, so request and response elements line up with their JAXB
 * bindings.
 */
@WebService(name = "validateStWSPortType", targetNamespace = "http://hd.com/xsd")
public interface ValidateStWSPortType {


    /**
     * 
     * @param serviceTicket
     * @param loginid
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "urn:validateSt")
    @WebResult(targetNamespace = "http://hd.com/xsd")
    @RequestWrapper(localName = "validateSt", targetNamespace = "http://hd.com/xsd", className = "com.bravetor.opac.webservice.ticketauth.ValidateSt")
    @ResponseWrapper(localName = "validateStResponse", targetNamespace = "http://hd.com/xsd", className = "com.bravetor.opac.webservice.ticketauth.ValidateStResponse")
    public String validateSt(
        @WebParam(name = "loginid", targetNamespace = "http://hd.com/xsd")
        String loginid,
        @WebParam(name = "serviceTicket", targetNamespace = "http://hd.com/xsd")
        String serviceTicket);

    /**
     * 
     * @param wsutils
     */
    @WebMethod(action = "urn:setWsutils")
    @Oneway
    @RequestWrapper(localName = "setWsutils", targetNamespace = "http://hd.com/xsd", className = "com.bravetor.opac.webservice.ticketauth.SetWsutils")
    public void setWsutils(
        @WebParam(name = "wsutils", targetNamespace = "http://hd.com/xsd")
        IWSUtils wsutils);

}
