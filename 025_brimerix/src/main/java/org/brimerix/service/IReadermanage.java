/*
 * Declares the reader-account operations that JAX-WS clients reach through
 * ReadermanageService.getReadermanagePort. Each of its eight methods returns a String and travels
 * in request and response wrapper elements. Those wrapper classes, in the _interface package,
 * reach JAXB through the listed ObjectFactory. Methods whose @WebMethod has no operationName use
 * the Java name as the operation name. The others map a lower-case Java name to a capitalised wire
 * name, so a rename on either side must be matched in the annotations.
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
 * Uses the same interface namespace and the same ObjectFactory as ICirculation and
 * IServicehistory, so wrapper class names in that package must stay distinct across all three
 * interfaces.
 */
@WebService(name = "IReadermanage", targetNamespace = "http://Interface.brimerix.org/")
@XmlSeeAlso({
    org.brimerix._interface.ObjectFactory.class
})
public interface IReadermanage {


    // The two String parameters become unqualified arg0 and arg1 elements, and the result is read
    // from the unqualified return element of readerLoginResponse.
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "readerLogin", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.ReaderLogin")
    @ResponseWrapper(localName = "readerLoginResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.ReaderLoginResponse")
    public String readerLogin(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1);

    // The three getreaderxml lookups differ in their arguments: this one and getreaderxmlByIdx
    // start with a string and add more strings, while getreaderxmlByReaderno takes a single long.
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getreaderxmlByCardno", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetreaderxmlByCardno")
    @ResponseWrapper(localName = "getreaderxmlByCardnoResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetreaderxmlByCardnoResponse")
    public String getreaderxmlByCardno(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1);

    // The wire name ModifyCode comes from operationName, not from the Java name modifyCode, and it
    // must match the ModifyCode wrapper's localName exactly, including case.
    @WebMethod(operationName = "ModifyCode")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "ModifyCode", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.ModifyCode")
    @ResponseWrapper(localName = "ModifyCodeResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.ModifyCodeResponse")
    public String modifyCode(
        @WebParam(name = "arg0", targetNamespace = "")
        long arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2);

    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getreaderxmlByIdx", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetreaderxmlByIdx")
    @ResponseWrapper(localName = "getreaderxmlByIdxResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetreaderxmlByIdxResponse")
    public String getreaderxmlByIdx(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1,
        @WebParam(name = "arg2", targetNamespace = "")
        String arg2);

    // LostCardForReader and RecoverCardForReader take the same long-then-string arguments, so
    // swapping their annotations would make each Java call invoke the other operation without any
    // compile error.
    @WebMethod(operationName = "LostCardForReader")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "LostCardForReader", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.LostCardForReader")
    @ResponseWrapper(localName = "LostCardForReaderResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.LostCardForReaderResponse")
    public String lostCardForReader(
        @WebParam(name = "arg0", targetNamespace = "")
        long arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1);

    // Only the operation and wrapper names set this apart from lostCardForReader; the argument
    // types and wire names arg0 and arg1 are the same.
    @WebMethod(operationName = "RecoverCardForReader")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "RecoverCardForReader", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.RecoverCardForReader")
    @ResponseWrapper(localName = "RecoverCardForReaderResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.RecoverCardForReaderResponse")
    public String recoverCardForReader(
        @WebParam(name = "arg0", targetNamespace = "")
        long arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        String arg1);

    // The one lookup keyed by a long alone; there are no extra string arguments to send with it.
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getreaderxmlByReaderno", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetreaderxmlByReaderno")
    @ResponseWrapper(localName = "getreaderxmlByReadernoResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.GetreaderxmlByReadernoResponse")
    public String getreaderxmlByReaderno(
        @WebParam(name = "arg0", targetNamespace = "")
        long arg0);

    // Takes a single long; the capitalised name ReaderPayArrea must stay exactly as written in all
    // three annotations to match the server's element names.
    @WebMethod(operationName = "ReaderPayArrea")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "ReaderPayArrea", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.ReaderPayArrea")
    @ResponseWrapper(localName = "ReaderPayArreaResponse", targetNamespace = "http://Interface.brimerix.org/", className = "org.brimerix._interface.ReaderPayArreaResponse")
    public String readerPayArrea(
        @WebParam(name = "arg0", targetNamespace = "")
        long arg0);

}
