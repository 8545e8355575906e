/*
 * Declares the service endpoint interface that JAX-WS proxies implement, with four operations in
 * the hd.com/xsd namespace. The two setters are one-way: they return void and send no reply.
 * simpleAuth and commonSimpleAuth are request-response. Their parameters are wrapped in the
 * SimpleAuth or CommonSimpleAuth element, and their result is read from the return child of the
 * matching response wrapper.
 */
package com.bravetor.opac.webservice.client;

import javax.jws.Oneway;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://hd.com/xsd", name = "simpleAuthWSPortType")
public interface SimpleAuthWSPortType
{
    @RequestWrapper(localName = "setWsutils", targetNamespace = "http://hd.com/xsd", className = "com.bravetor.opac.webservice.client.SetWsutils")
    @WebMethod(action = "urn:setWsutils")
    @Oneway
    public void setWsutils(@WebParam(name = "wsutils", targetNamespace = "http://hd.com/xsd") IWSUtils wsutils);

    @RequestWrapper(localName = "setAuthorityDao", targetNamespace = "http://hd.com/xsd", className = "com.bravetor.opac.webservice.client.SetAuthorityDao")
    @WebMethod(action = "urn:setAuthorityDao")
    @Oneway
    public void setAuthorityDao(@WebParam(name = "authorityDao", targetNamespace = "http://hd.com/xsd") IAuthorityDAO authorityDao);

    /**
     * The Object parameter becomes the simpleAuth child of a SimpleAuth request. The Object result
     * is read from SimpleAuthResponse's "return" element.
     */
    @WebResult(targetNamespace = "http://hd.com/xsd")
    @ResponseWrapper(localName = "simpleAuthResponse", targetNamespace = "http://hd.com/xsd", className = "com.bravetor.opac.webservice.client.SimpleAuthResponse")
    @RequestWrapper(localName = "simpleAuth", targetNamespace = "http://hd.com/xsd", className = "com.bravetor.opac.webservice.client.SimpleAuth")
    @WebMethod(action = "urn:simpleAuth")
    public Object simpleAuth(@WebParam(name = "simpleAuth", targetNamespace = "http://hd.com/xsd") Object simpleAuth);
    
    /**
     * loginid and password are sent as two child elements, in that order, inside commonSimpleAuth.
     * The String result comes from the return element of CommonSimpleAuthResponse.
     */
    @WebResult(targetNamespace = "http://hd.com/xsd")
    @ResponseWrapper(localName = "commonSimpleAuthResponse", targetNamespace = "http://hd.com/xsd", className = "com.bravetor.opac.webservice.client.CommonSimpleAuthResponse")
    @RequestWrapper(localName = "commonSimpleAuth", targetNamespace = "http://hd.com/xsd", className = "com.bravetor.opac.webservice.client.CommonSimpleAuth")
    @WebMethod(action = "urn:commonSimpleAuth")
    public String commonSimpleAuth(@WebParam(name = "loginid", targetNamespace = "http://hd.com/xsd") String loginid,
                          @WebParam(name = "password", targetNamespace = "http://hd.com/xsd") String password);
   
}
