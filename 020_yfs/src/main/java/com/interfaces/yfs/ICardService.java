/*
 * Declares the SOAP operations of a remote card service as a JAX-WS endpoint interface, which a
 * client proxy implements at runtime. Each of the eight operations is wrapper style: the runtime
 * builds the named request wrapper bean, puts the Java argument into its arg0 field, marshals it,
 * and on reply hands back the value held in the response wrapper's return element. For lostCard,
 * that means a LostCard bean carrying the String and a LostCardResponse whose _return field holds
 * the RespLostCard. Several operations share payload types: lostCard and reLostCard both return
 * RespLostCard, updatePwd and sayResp both return RespUpdPwd, and the two register operations take
 * ReqRegisterUserinfo and return RespRegisterUserinfo. The wrapper and payload classes are the
 * JAXB types that ObjectFactory registers, and ICardServiceService supplies the proxy for this
 * interface.
 */
package com.interfaces.yfs;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The target namespace here must equal the namespace in every wrapper annotation below and in the
 * QName constants of ObjectFactory, because the runtime matches XML elements by namespace and
 * local name. Changing it in one place alone leaves requests or replies unmatched. The name
 * attribute is the port type name the client looks for in the WSDL.
 */
@WebService(name = "ICardService", targetNamespace = "http://webservice.readercard.quarevia.com.cn/")
@XmlSeeAlso({
    // Listing ObjectFactory makes the JAXB context also load every class the factory creates. This
    // includes the wrapper beans, which the annotations below name only through class-name
    // strings, so they can be marshalled without appearing in any method signature.
    ObjectFactory.class
})
public interface ICardService {


    /**
     * 
     * @param arg0
     * @return
     *     returns com.interfaces.yfs.RespLostCard
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "lostCard", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.LostCard")
    @ResponseWrapper(localName = "lostCardResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.LostCardResponse")
    public RespLostCard lostCard(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0);

    /**
     * 
     * @param arg0
     * @return
     *     returns com.interfaces.yfs.RespUpdPwd
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "updatePwd", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.UpdatePwd")
    @ResponseWrapper(localName = "updatePwdResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.UpdatePwdResponse")
    public RespUpdPwd updatePwd(
        @WebParam(name = "arg0", targetNamespace = "")
        ReqUpdPwd arg0);

    /**
     * 
     * @param arg0
     * @return
     *     returns com.interfaces.yfs.RespLostCard
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "reLostCard", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.ReLostCard")
    @ResponseWrapper(localName = "reLostCardResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.ReLostCardResponse")
    public RespLostCard reLostCard(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0);

    /**
     * 
     * @param arg0
     * @return
     *     returns com.interfaces.yfs.RespRegisterUserinfo
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "registerUserinfoCard", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.RegisterUserinfoCard")
    @ResponseWrapper(localName = "registerUserinfoCardResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.RegisterUserinfoCardResponse")
    public RespRegisterUserinfo registerUserinfoCard(
        @WebParam(name = "arg0", targetNamespace = "")
        ReqRegisterUserinfo arg0);

    /**
     * 
     * @param arg0
     * @return
     *     returns com.interfaces.yfs.RespUpdPwd
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "sayResp", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.SayResp")
    @ResponseWrapper(localName = "sayRespResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.SayRespResponse")
    public RespUpdPwd sayResp(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0);

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "sayHello", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.SayHello")
    @ResponseWrapper(localName = "sayHelloResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.SayHelloResponse")
    public String sayHello(
        @WebParam(name = "arg0", targetNamespace = "")
        String arg0);

    /**
     * 
     * @param arg0
     * @return
     *     returns com.interfaces.yfs.RespRegisterUserinfo
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "registerUserinfoVoucher", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.RegisterUserinfoVoucher")
    @ResponseWrapper(localName = "registerUserinfoVoucherResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.RegisterUserinfoVoucherResponse")
    public RespRegisterUserinfo registerUserinfoVoucher(
        @WebParam(name = "arg0", targetNamespace = "")
        ReqRegisterUserinfo arg0);

    /**
     * 
     * @param arg0
     * @return
     *     returns com.interfaces.yfs.RespCTypeResult
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "updateCType", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.UpdateCType")
    @ResponseWrapper(localName = "updateCTypeResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "com.interfaces.yfs.UpdateCTypeResponse")
    public RespCTypeResult updateCType(
        @WebParam(name = "arg0", targetNamespace = "")
        ReqCType arg0);

}
