/*
 * Declares the circulation operations that a JAX-WS proxy turns into SOAP calls. Each call is
 * wrapped in a request element and unwrapped from a response element. Their classes sit in the
 * _interface package and become known to JAXB through the ObjectFactory listed in XmlSeeAlso.
 * Callers get an implementation from CirculationService.getCirculationPort rather than writing
 * one. Six of the seven operations return a String; getNUserid returns a long.
 */
package org.brimerix.service;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * This interface namespace differs from the service namespace used for the port and service
 * QNames; operations and wrapper elements are matched under this one.
 */
@WebService(name = "ICirculation", targetNamespace = "http://Interface.brimerix.org/")
@XmlSeeAlso({
    org.brimerix._interface.ObjectFactory.class
})
public interface ICirculation {


    // operationName keeps the capitalised wire name Renew while the Java method is renew, and
    // changing either side breaks the mapping to the Renew wrapper. The parameters go out as
    // unqualified elements arg0 to arg3 because their targetNamespace is empty.
    @WebMethod(operationName = "Renew")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "Renew", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.Renew")
    @ResponseWrapper(localName = "RenewResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.RenewResponse")
    public String renew(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        long arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3);

    // Without an operationName, the operation name defaults to the Java method name getNUserid,
    // which matches the wrapper localName; renaming the method would change the operation sent
    // over the wire.
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getNUserid", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetNUserid")
    @ResponseWrapper(localName = "getNUseridResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetNUseridResponse")
    public long getNUserid();

    // The empty namespace on @WebResult makes the result element unqualified; the value comes back
    // as a plain String, and any structure inside it is for the caller to parse.
    @WebMethod(operationName = "Loan")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "Loan", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.Loan")
    @ResponseWrapper(localName = "LoanResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.LoanResponse")
    public String loan(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1);

    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getBookInfo", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetBookInfo")
    @ResponseWrapper(localName = "getBookInfoResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetBookInfoResponse")
    public String getBookInfo(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0);

    // Its only argument is a long, so on the wire it is an XML long, unlike the String arguments
    // the other operations take.
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getLoanList", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetLoanList")
    @ResponseWrapper(localName = "getLoanListResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetLoanListResponse")
    public String getLoanList(
        @WebParam(name = "arg0", targetNamespace = "")
        long arg0);

    // Wire names follow parameter position: the first parameter always becomes arg0. Reordering
    // these four String parameters would therefore silently swap which value the server gets under
    // each name, with no compile error.
    @WebMethod(operationName = "Login")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "Login", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.Login")
    @ResponseWrapper(localName = "LoginResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.LoginResponse")
    public String login(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3);

    // The single long sits at arg3 between strings; the Java parameter order must follow the
    // RenewByReader wrapper's element order exactly.
    @WebMethod(operationName = "RenewByReader")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "RenewByReader", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.RenewByReader")
    @ResponseWrapper(localName = "RenewByReaderResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.RenewByReaderResponse")
    public String renewByReader(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        long arg3,
        @WebParam(name = "arg4", targetNamespace = "")
        String arg4,
        @WebParam(name = "arg5", targetNamespace = "")
        String arg5);

}
