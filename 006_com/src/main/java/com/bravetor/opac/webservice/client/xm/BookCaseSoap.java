/*
 * Declares the one SOAP operation of the book-case service: a book id string goes in and a
 * location string comes back. The wrapper classes named in the annotations carry that single field
 * each way, and BookCase hands out proxies of this interface.
 */
package com.bravetor.opac.webservice.client.xm;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Namespace and interface name must match the service contract, since calls are matched against
 * it.
 */
@WebService(targetNamespace = "http://tempuri.org/", name = "BookCaseSoap")
@XmlSeeAlso({ObjectFactory.class})
public interface BookCaseSoap {

    /**
     * 查馆藏地址
     */
    @WebMethod(operationName = "GetBookCaseLocation", action = "http://tempuri.org/GetBookCaseLocation")
    @WebResult(name = "GetBookCaseLocationResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "GetBookCaseLocation", targetNamespace = "http://tempuri.org/", className = "com.bravetor.opac.webservice.client.xm.GetBookCaseLocation")
    @ResponseWrapper(localName = "GetBookCaseLocationResponse", targetNamespace = "http://tempuri.org/", className = "com.bravetor.opac.webservice.client.xm.GetBookCaseLocationResponse")
    public java.lang.String getBookCaseLocation(
            @WebParam(name = "i_book_id", targetNamespace = "http://tempuri.org/")
            java.lang.String iBookId
    );
}
