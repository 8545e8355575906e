/*
 * Declares the remote card service contract that a JAX-WS client proxy implements, where each
 * method is one SOAP operation. A call marshals its arguments into the request wrapper class named
 * on that method, sends it, and unmarshals the reply's return element from the named response
 * wrapper class. Callers get an implementation from ICardServiceService.getICardServicePort rather
 * than writing one. The interface keeps no state, and nothing here imposes an order on the calls.
 */
package cn.com.pririlor;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The targetNamespace here has to stay equal to the one in every RequestWrapper, ResponseWrapper
 * and ObjectFactory QName, because wrapper elements are matched by namespace plus local name.
 * XmlSeeAlso pulls ObjectFactory into the JAXB context, so every wrapper and payload class it
 * creates is known when messages are built. Parameters and results use an empty namespace, so
 * arg0, arg1 and return travel unqualified inside each wrapper. Several operations share types:
 * lostCard and reLostCard both return RespLostCard, both register operations take
 * ReqRegisterUserinfo and return RespRegisterUserinfo, and sayResp returns RespUpdPwd, so editing
 * one of those classes changes several operations at once.
 */
@WebService(name = "ICardService", targetNamespace = "http://webservice.readercard.quarevia.com.cn/")
@XmlSeeAlso({ ObjectFactory.class })
public interface ICardService {

	/**
	 * 
	 * @param arg0
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "sayHello", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.SayHello")
	@ResponseWrapper(localName = "sayHelloResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.SayHelloResponse")
	public String sayHello(
			@WebParam(name = "arg0", targetNamespace = "") String arg0);

	/**
	 * 
	 * @param arg0
	 * @return returns cn.com.pririlor.RespUpdPwd
	 */
	@WebMethod
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "updatePwd", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.UpdatePwd")
	@ResponseWrapper(localName = "updatePwdResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.UpdatePwdResponse")
	public RespUpdPwd updatePwd(
			@WebParam(name = "arg0", targetNamespace = "") ReqUpdPwd arg0);

	/**
	 * 
	 * @param arg1
	 * @param arg0
	 * @return returns cn.com.pririlor.RespLostCard
	 */
	@WebMethod
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "lostCard", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.LostCard")
	@ResponseWrapper(localName = "lostCardResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.LostCardResponse")
	public RespLostCard lostCard(
			@WebParam(name = "arg0", targetNamespace = "") String arg0,
			@WebParam(name = "arg1", targetNamespace = "") String arg1);

	/**
	 * 
	 * @param arg0
	 * @return returns cn.com.pririlor.RespUpdPwd
	 */
	@WebMethod
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "sayResp", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.SayResp")
	@ResponseWrapper(localName = "sayRespResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.SayRespResponse")
	public RespUpdPwd sayResp(
			@WebParam(name = "arg0", targetNamespace = "") String arg0);

	/**
	 * 
	 * @param arg0
	 * @return returns cn.com.pririlor.RespRegisterUserinfo
	 */
	@WebMethod
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "registerUserinfoCard", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.RegisterUserinfoCard")
	@ResponseWrapper(localName = "registerUserinfoCardResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.RegisterUserinfoCardResponse")
	public RespRegisterUserinfo registerUserinfoCard(
			@WebParam(name = "arg0", targetNamespace = "") ReqRegisterUserinfo arg0);

	/**
	 * 
	 * @param arg1
	 * @param arg0
	 * @return returns cn.com.pririlor.RespLostCard
	 */
	@WebMethod
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "reLostCard", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.ReLostCard")
	@ResponseWrapper(localName = "reLostCardResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.ReLostCardResponse")
	public RespLostCard reLostCard(
			@WebParam(name = "arg0", targetNamespace = "") String arg0,
			@WebParam(name = "arg1", targetNamespace = "") String arg1);

	/**
	 * 
	 * @param arg0
	 * @return returns cn.com.pririlor.RespRegisterUserinfo
	 */
	@WebMethod
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "registerUserinfoVoucher", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.RegisterUserinfoVoucher")
	@ResponseWrapper(localName = "registerUserinfoVoucherResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.RegisterUserinfoVoucherResponse")
	public RespRegisterUserinfo registerUserinfoVoucher(
			@WebParam(name = "arg0", targetNamespace = "") ReqRegisterUserinfo arg0);

	/**
	 * 
	 * @param arg0
	 * @return returns cn.com.pririlor.RespCTypeResult
	 */
	@WebMethod
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "updateCType", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.UpdateCType")
	@ResponseWrapper(localName = "updateCTypeResponse", targetNamespace = "http://webservice.readercard.quarevia.com.cn/", className = "cn.com.pririlor.UpdateCTypeResponse")
	public RespCTypeResult updateCType(
			@WebParam(name = "arg0", targetNamespace = "") ReqCType arg0);

}
