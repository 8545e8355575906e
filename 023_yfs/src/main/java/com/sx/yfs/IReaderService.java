/*
 * Declares the client-side contract of a remote SOAP service with six operations: three lookups
 * that return a ReqSearchUserInfo (by full name, by login id, and a card validation check), plus
 * user-info update, password update and registration, each of which takes one request bean and
 * returns its own response bean. For every method the JAX-WS runtime fills the request wrapper
 * class named in @RequestWrapper from the positional arguments arg0, arg1, arg2 in declaration
 * order. It then takes the "return" element of the @ResponseWrapper class as the method's result.
 * Empty targetNamespace values keep parameter and result elements unqualified, matching the
 * wrapper beans' schema. Callers get an implementation from
 * IReaderServiceService.getIReaderServicePort rather than implementing this interface themselves.
 */
package com.sx.yfs;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "IReaderService", targetNamespace = "http://webservice.readercard.quarevia.com.cn/")
@XmlSeeAlso({ com.sx.yfs.ObjectFactory.class })
public interface IReaderService {

    /**
     * 
     * @param arg0
     * @param arg1
     * @return returns com.sx.yfs.ReqSearchUserInfo
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getUserInfoByFullNme", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.GetUserInfoByFullNme")
    @ResponseWrapper(localName = "getUserInfoByFullNmeResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.GetUserInfoByFullNmeResponse")
    public ReqSearchUserInfo getUserInfoByFullNme(@WebParam(name = "arg0", targetNamespace = "") String arg0,
            @WebParam(name = "arg1", targetNamespace = "") String arg1);

    /**
     * 
     * @param arg0
     * @return returns com.sx.yfs.RespUpdUserInfo
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "updateUserInfo", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.UpdateUserInfo")
    @ResponseWrapper(localName = "updateUserInfoResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.UpdateUserInfoResponse")
    public RespUpdUserInfo updateUserInfo(@WebParam(name = "arg0", targetNamespace = "") ReqUpdUserInfo arg0);

    /**
     * 
     * @param arg0
     * @param arg1
     * @param arg2
     * @return returns com.sx.yfs.ReqSearchUserInfo
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getUserInfoByLoginId", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.GetUserInfoByLoginId")
    @ResponseWrapper(localName = "getUserInfoByLoginIdResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.GetUserInfoByLoginIdResponse")
    public ReqSearchUserInfo getUserInfoByLoginId(@WebParam(name = "arg0", targetNamespace = "") String arg0,
            @WebParam(name = "arg1", targetNamespace = "") String arg1,
            @WebParam(name = "arg2", targetNamespace = "") String arg2);

    /**
     * 
     * @param arg0
     * @param arg1
     * @return returns com.sx.yfs.ReqSearchUserInfo
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getValidateRegistCard", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.GetValidateRegistCard")
    @ResponseWrapper(localName = "getValidateRegistCardResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.GetValidateRegistCardResponse")
    public ReqSearchUserInfo getValidateRegistCard(@WebParam(name = "arg0", targetNamespace = "") String arg0,
            @WebParam(name = "arg1", targetNamespace = "") String arg1);

    /**
     * 
     * @param arg0
     * @return returns com.sx.yfs.RespUpdPwd
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "updatePwd", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.UpdatePwd")
    @ResponseWrapper(localName = "updatePwdResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.UpdatePwdResponse")
    public RespUpdPwd updatePwd(@WebParam(name = "arg0", targetNamespace = "") ReqUpdPwd arg0);

    /**
     * 
     * @param arg0
     * @return returns com.sx.yfs.RespRegisterUserinfo
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "registerUserinfo", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.RegisterUserinfo")
    @ResponseWrapper(localName = "registerUserinfoResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.sx.yfs.RegisterUserinfoResponse")
    public RespRegisterUserinfo registerUserinfo(@WebParam(name = "arg0", targetNamespace = "") ReqRegisterUserinfo arg0);

}
