/*
 * Declares five history queries reached through ServicehistoryService.getServicehistoryPort. Each
 * returns a String read from the unqualified return element of its response wrapper. The card,
 * reserve, loan and finance histories start with two int arguments followed by strings.
 * getReserveServRequest takes four strings and ends with an int. The wrapper classes live in the
 * _interface package and are registered with JAXB through the ObjectFactory named in XmlSeeAlso.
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
 * This is the same interface namespace the other two interfaces use, and it is separate from the
 * service namespace that ServicehistoryService uses for its QNames.
 */
@WebService(name = "IServicehistory", targetNamespace = "http://Interface.brimerix.org/")
@XmlSeeAlso({
    org.brimerix._interface.ObjectFactory.class
})
public interface IServicehistory {


    // Sends seven unqualified elements, arg0 to arg6. The two leading ints are primitives and
    // cannot be null, unlike the five strings that follow.
    @WebMethod(operationName = "GetCardHistory")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetCardHistory", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetCardHistory")
    @ResponseWrapper(localName = "GetCardHistoryResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetCardHistoryResponse")
    public String getCardHistory(
        @WebParam(name = "arg0", targetNamespace = "")
        int arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        int arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3,
        @WebParam(name = "arg4", targetNamespace = "")
        String arg4,
        @WebParam(name = "arg5", targetNamespace = "")
        String arg5,
        @WebParam(name = "arg6", targetNamespace = "")
        String arg6);

    // Its parameter list is identical to GetCardHistory's, so the compiler cannot catch a call
    // meant for one going to the other; only the operation and wrapper names differ.
    @WebMethod(operationName = "GetReserveHistory")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetReserveHistory", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetReserveHistory")
    @ResponseWrapper(localName = "GetReserveHistoryResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetReserveHistoryResponse")
    public String getReserveHistory(
        @WebParam(name = "arg0", targetNamespace = "")
        int arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        int arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3,
        @WebParam(name = "arg4", targetNamespace = "")
        String arg4,
        @WebParam(name = "arg5", targetNamespace = "")
        String arg5,
        @WebParam(name = "arg6", targetNamespace = "")
        String arg6);

    // There is no operationName, so the Java name getReserveServRequest is the wire name; unlike
    // the other operations here, the int comes last, as arg4.
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getReserveServRequest", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetReserveServRequest")
    @ResponseWrapper(localName = "getReserveServRequestResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetReserveServRequestResponse")
    public String getReserveServRequest(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3,
        @WebParam(name = "arg4", targetNamespace = "")
        int arg4);

    // The longest list here: two ints and six strings, sent as arg0 to arg7. Adding or removing a
    // parameter shifts every later argN and must match the GetLoanHistory wrapper.
    @WebMethod(operationName = "GetLoanHistory")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetLoanHistory", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetLoanHistory")
    @ResponseWrapper(localName = "GetLoanHistoryResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetLoanHistoryResponse")
    public String getLoanHistory(
        @WebParam(name = "arg0", targetNamespace = "")
        int arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        int arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3,
        @WebParam(name = "arg4", targetNamespace = "")
        String arg4,
        @WebParam(name = "arg5", targetNamespace = "")
        String arg5,
        @WebParam(name = "arg6", targetNamespace = "")
        String arg6,
        @WebParam(name = "arg7", targetNamespace = "")
        String arg7);

    // Two ints and four strings, arg0 to arg5: one string fewer than card and reserve history, and
    // two fewer than loan history.
    @WebMethod(operationName = "GetFinanceHistory")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetFinanceHistory", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetFinanceHistory")
    @ResponseWrapper(localName = "GetFinanceHistoryResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetFinanceHistoryResponse")
    public String getFinanceHistory(
        @WebParam(name = "arg0", targetNamespace = "")
        int arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        int arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2,
        @WebParam(name = "arg3", targetNamespace = "")
        String arg3,
        @WebParam(name = "arg4", targetNamespace = "")
        String arg4,
        @WebParam(name = "arg5", targetNamespace = "")
        String arg5);

}
