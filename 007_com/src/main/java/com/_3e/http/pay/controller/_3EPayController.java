/*
 * Exposes the payment endpoints under /http/3e/pay: the price list and group-buy flag, order
 * listing and creation, UnionPay and Alipay payment numbers, the Alipay and WeChat Pay
 * notification callbacks, and a pay-display flag. Every handler delegates to the injected
 * _3EPayServiceIF. The request-side handlers wrap the service result in ResponseSuccess, while the
 * notification handlers return a plain string body. Alipay notifications must carry a success
 * trade status and pass an RSA signature check before they reach the service. WeChat notifications
 * are parsed from XML and must carry SUCCESS in both return_code and result_code. The v2
 * notification endpoints follow the same flow with the second account's key and service methods.
 */
package com._3e.http.pay.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.pay.dto._3EReqOrderInfo;
import com._3e.http.pay.dto._3EReqOrderPayNumber;
import com._3e.http.pay.dto._3EResGoodsPriceDefi;
import com._3e.http.pay.dto._3EResOrderList;
import com._3e.http.pay.dto._3EResOrderPayNumber;
import com._3e.http.pay.service._3EPayServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.alipay.api.internal.util.AlipaySignature;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.calvaFen.alipay.config.AlipayConfigAPP;
import com.calvaFen.alipay.config.AlipayConfigAPP_HENAN;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jdom.JDOMException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.xml.sax.SAXException;

@Controller
@RequestMapping(value = "/http/3e/pay")
public class _3EPayController {
	/**
	 * Shared by all requests; the notification handlers also log their entry and success traces at
	 * error level.
	 */
	private static Logger log = Logger.getLogger(_3EPayController.class);

	/**
	 * Field-injected by Spring and never null-checked, so every handler depends on the container
	 * having wired a _3EPayServiceIF bean.
	 */
	@Autowired
	private _3EPayServiceIF _3EPayServiceIF;

	/**
	 * 查询价格表
	 * 
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @return
	 * @throws BizException
	 * @throws IOException
	 * @throws JDOMException
	 * @throws SysException
	 */
	@RequestMapping(value = "/getGoodsPriceDefi/v1")
	@ResponseBody
	public Response<List<_3EResGoodsPriceDefi>> getGoodsPriceDefi(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, HttpServletRequest request,HttpServletResponse response)
			throws BizException, IOException, JDOMException, SysException {
		// The price lookup receives only the resolved user info.
		List<_3EResGoodsPriceDefi> goodsList = _3EPayServiceIF.getGoodsPrice(_3EReqUserInfo);
		return new ResponseSuccess<List<_3EResGoodsPriceDefi>>(goodsList, "加载成功");
	}
	
	@RequestMapping(value = "/getIsGroupBuy/v1")
	@ResponseBody
	public Response<Integer> getIsGroupBuy(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EReqUserInfo, HttpServletRequest request,HttpServletResponse response){
		// The controller does not interpret the Integer flag; it is passed through as the response
		// data.
		Integer groupBuy = _3EPayServiceIF.getIsGroupBy(_3EReqUserInfo);
		return new ResponseSuccess<Integer>(groupBuy, "加载成功");
	}

	/**
	 * 查询订单列表
	 *
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @return
	 * @throws BizException
	 * @throws IOException
	 * @throws JDOMException
	 * @throws SysException
	 */
	@RequestMapping(value = "/orderlist/v1")
	@ResponseBody
	public Response<List<_3EResOrderList>> orderListV1(@ReqInfoBean RequestInfo requestInfo,
														   @_3EReqUser _3EReqUserInfo _3EReqUserInfo,HttpServletRequest request,HttpServletResponse response)
			throws BizException, IOException, JDOMException, SysException {
		List<_3EResOrderList> orderList = _3EPayServiceIF.findOrderList(requestInfo, _3EReqUserInfo,request,response);
		return new ResponseSuccess<List<_3EResOrderList>>(orderList, "加载成功");
	}

	/**
	 * 查询订单列表
	 *
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @return
	 * @throws BizException
	 * @throws IOException
	 * @throws JDOMException
	 * @throws SysException
	 */
	@RequestMapping(value = "/orderlist/v2")
	@ResponseBody
	public Response<List<_3EResOrderList>> orderListV2(@ReqInfoBean RequestInfo requestInfo,
													   @_3EReqUser _3EReqUserInfo _3EReqUserInfo,HttpServletRequest request,HttpServletResponse response)
			throws BizException, IOException, JDOMException, SysException {
		// Same as orderListV1 except that it calls findOrderListV2; the servlet request and
		// response are passed to the service as well.
		List<_3EResOrderList> orderList = _3EPayServiceIF.findOrderListV2(requestInfo, _3EReqUserInfo,request,response);
		return new ResponseSuccess<List<_3EResOrderList>>(orderList, "加载成功");
	}

	/**
	 * 生成订单
	 * 
	 * @param _3EReqUserInfo
	 * @param _3EReqOrderInfo
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws IOException
	 * @throws JDOMException
	 * @throws SysException
	 */
	@RequestMapping(value = "/payOrder/v1")
	@ResponseBody
	public Response<_3EResOrderList> payOrderV1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
											  @ReqDataBean _3EReqOrderInfo _3EReqOrderInfo, HttpServletRequest request, HttpServletResponse response)
			throws BizException, IOException, JDOMException, SysException {
		_3EResOrderList resOrder = new _3EResOrderList();

		// The service returns only a string; the handler stores it as the paynumber of a fresh
		// _3EResOrderList, which is the only field set here.
		String orderinfo = _3EPayServiceIF.doPayOrder(requestInfo, _3EReqUserInfo, _3EReqOrderInfo, request, response);
		resOrder.setPaynumber(orderinfo);
		return new ResponseSuccess<_3EResOrderList>(resOrder, "生成订单成功");
	}

	/**
	 * 生成订单
	 *
	 * @param _3EReqUserInfo
	 * @param _3EReqOrderInfo
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws IOException
	 * @throws JDOMException
	 * @throws SysException
	 */
	@RequestMapping(value = "/payOrder/v2")
	@ResponseBody
	public Response<_3EResOrderList> payOrderV2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
												@ReqDataBean _3EReqOrderInfo _3EReqOrderInfo, HttpServletRequest request, HttpServletResponse response)
			throws BizException, IOException, JDOMException, SysException {
		_3EResOrderList resOrder = new _3EResOrderList();
		// Same as payOrderV1 except that it calls doPayOrder_1.
		String orderinfo = _3EPayServiceIF.doPayOrder_1(requestInfo, _3EReqUserInfo, _3EReqOrderInfo, request, response);
		resOrder.setPaynumber(orderinfo);
		return new ResponseSuccess<_3EResOrderList>(resOrder, "生成订单成功");
	}

	/**
	 * 银联获取支付流水号
	 * 
	 * @param _3EReqOrderPayNumber
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws IOException
	 * @throws JDOMException
	 */
	@RequestMapping(value = "/unionPayNumber/v1")
	@ResponseBody
	public Response<_3EResOrderPayNumber> unionPayNumberV1(@ReqDataBean _3EReqOrderPayNumber _3EReqOrderPayNumber,
														 HttpServletRequest request, HttpServletResponse response) throws BizException, IOException, JDOMException {
		// No user info or RequestInfo is bound on this endpoint, so the lookup depends only on the
		// posted _3EReqOrderPayNumber.
		_3EResOrderPayNumber _3EResOrderPayNumber = _3EPayServiceIF.doUnionGetPayNumber (_3EReqOrderPayNumber);
		return new ResponseSuccess<_3EResOrderPayNumber>(_3EResOrderPayNumber, "获取成功");
	}
	
	/**
	 * 支付宝获取支付签名
	 * @param _3EReqOrderPayNumber
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws IOException
	 * @throws JDOMException
	 */
	@RequestMapping(value = "/aliPayNumber/v1")
	@ResponseBody
	public Response<_3EResOrderPayNumber> aliPayNumberV1(@ReqDataBean _3EReqOrderPayNumber _3EReqOrderPayNumber,
														 HttpServletRequest request, HttpServletResponse response) throws BizException, IOException, JDOMException {
		_3EResOrderPayNumber _3EResOrderPayNumber = _3EPayServiceIF.doAliGetPayNumber (_3EReqOrderPayNumber);
		return new ResponseSuccess<_3EResOrderPayNumber>(_3EResOrderPayNumber, "获取成功");
	}
	

	/**
	 * 银联支付返回异步地址
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/unionPayNotify/v1")
	@ResponseBody
	public String unionPayNotifyV1(HttpServletRequest request, HttpServletResponse response)  {
		// The service reads the notification from the servlet request, and its string is written
		// back unchanged; unlike the Alipay and WeChat handlers, the controller runs no status or
		// signature check here.
		String notify = _3EPayServiceIF.doUnionPayNotify(request,response);
		return  notify;
	}
	
	
	/**
	 * 支付宝支付返回异步地址
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/aliPayNotify/v1")
	@ResponseBody
	public String aliPayNotify(HttpServletRequest request, HttpServletResponse response)  {
		log.error("进入支付宝：[/http/3e/pay/aliPayNotify/v1]");

		/* 实际验证过程建议商户务必添加以下校验：
		1、需要验证该通知数据中的out_trade_no是否为商户系统中创建的订单号，
		2、判断total_amount是否确实为该订单的实际金额（即商户订单创建时的金额），
		3、校验通知中的seller_id（或者seller_email) 是否为out_trade_no这笔单据的对应的操作方（有的时候，一个商户可能有多个seller_id/seller_email）
		4、验证app_id是否为该商户本身。
		*/
		if("TRADE_SUCCESS".equals(request.getParameter("trade_status")) || "TRADE_FINISHED".equals(request.getParameter(
				"trade_status"))){//交易状态
			// Reached only for TRADE_SUCCESS or TRADE_FINISHED; any other or missing status, such
			// as WAIT_BUYER_PAY, skips verification and gets failure. Every parameter is copied
			// because rsaCheckV1 checks the signature over the whole parameter set.
			Enumeration<?> pNames = request.getParameterNames();
			Map<String,String> param = new HashMap<String,String>();
			try {
				while(pNames.hasMoreElements()){
					String pName = (String)pNames.nextElement();
					// getParameter returns the first value of a repeated name, so only that value
					// enters the map.
					param.put(pName, request.getParameter(pName));
				}
				
				//调用SDK验证签名
				boolean signVerified = AlipaySignature.rsaCheckV1(param, AlipayConfigAPP.ALIPAY_PUBLIC_KEY, "UTF-8");				
				// Checked against AlipayConfigAPP's public key; only a verified map reaches the
				// service, whose string becomes the reply.
				if(signVerified) {
					log.error("订单校验签名正确：" + param);
					return _3EPayServiceIF.doAliPayNotify(param);
				} else {
					log.error("***被攻击***==>验证失败不是来至支付宝的信息：["+param+"]");
					// A signature mismatch is answered with failure, and the service is not
					// called.
					return "failure";
				}
			} catch (Exception e) {
				// Any exception here, whether from rsaCheckV1 or from doAliPayNotify, is printed
				// and falls through to the failure below.
				e.printStackTrace();
			}
			// Reached only after an exception inside the try block.
			return "failure";
		}else {
			return "failure";
		}
	}
	
	
	/**
	 * 微信支付返回异步地址
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws DocumentException
	 * @throws IOException
	 */
	@RequestMapping(value = "/weixinPayNotify/v1")
	@ResponseBody
	public String weixinPayNotify(HttpServletRequest request, HttpServletResponse response)throws DocumentException,IOException {
		// Holds the notification fields, keyed by element name.
		Map<String, String> map = new HashMap<String, String>();  
		
		log.error("进入微信：[/http/3e/pay/weixinPayNotify/v1]");
		// Before reading, DOCTYPE declarations are rejected and external general and parameter
		// entities are turned off. If the parser refuses a feature, the SAXException is only
		// logged and parsing goes ahead without that setting.
		SAXReader reader = new SAXReader();
		//解决XXE漏洞
		try {
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			log.error(e.getMessage());
		}
		
		
        // Reads the whole body as XML; a malformed body throws DocumentException out of the
        // handler instead of returning FAIL.
        Document document = reader.read(request.getInputStream());  
        Element rootElt = document.getRootElement();
        // Collects only the root's direct children; nested elements are not descended into.
        List<Element> elements=rootElt.elements();
        Iterator<Element> iterator = elements.iterator();

        while(iterator.hasNext()){
            Element e = iterator.next();
            // Stores each element's text content; a repeated name keeps its last value. For
            // example,
            // <xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code></xml>
            // yields both codes as SUCCESS.
            map.put(e.getName(), (String)e.getData());
        }
        
		log.debug(map.toString());
		// 通讯标识   SUCCESS FAIL
		if (!"SUCCESS".equals(map.get("return_code"))) { 
			// A missing or non-SUCCESS return_code is a communication-level failure, so the
			// business result is never examined.
			return "FAIL";
		}
		log.debug(map.get("return_code"));
		// 业务标识
		if (!"SUCCESS".equals(map.get("result_code"))) {  
			// Communication succeeded but the business result did not, so the service is not
			// called.
			return "FAIL";
		}
		log.debug(map.get("result_code"));
		// Both codes are SUCCESS, so the service's string becomes the reply.
		return _3EPayServiceIF.doWeixinPayNotify(map);
	}
	

	/**
	 * 支付宝支付返回异步地址----河南申请的支付账号
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/aliPayNotify/v2")
	@ResponseBody
	public String aliPayNotify_1(HttpServletRequest request, HttpServletResponse response)  {
		// Same flow as aliPayNotify, except that it verifies with AlipayConfigAPP_HENAN's public
		// key and hands the map to doAliPayNotify_1.
		log.error("进入支付宝：[/http/3e/pay/aliPayNotify/v2]");

		/* 实际验证过程建议商户务必添加以下校验：
		1、需要验证该通知数据中的out_trade_no是否为商户系统中创建的订单号，
		2、判断total_amount是否确实为该订单的实际金额（即商户订单创建时的金额），
		3、校验通知中的seller_id（或者seller_email) 是否为out_trade_no这笔单据的对应的操作方（有的时候，一个商户可能有多个seller_id/seller_email）
		4、验证app_id是否为该商户本身。
		*/
		if("TRADE_SUCCESS".equals(request.getParameter("trade_status")) || "TRADE_FINISHED".equals(request.getParameter(
				"trade_status"))){//交易状态
			Enumeration<?> pNames = request.getParameterNames();
			Map<String,String> param = new HashMap<String,String>();
			try {
				while(pNames.hasMoreElements()){
					String pName = (String)pNames.nextElement();
					param.put(pName, request.getParameter(pName));
				}
				
				//调用SDK验证签名
				boolean signVerified = AlipaySignature.rsaCheckV1(param, AlipayConfigAPP_HENAN.ALIPAY_PUBLIC_KEY, "UTF-8");				
				if(signVerified) {
					log.error("订单校验签名正确：" + param);
					return _3EPayServiceIF.doAliPayNotify_1(param);
				} else {
					log.error("***被攻击***==>验证失败不是来至支付宝的信息：["+param+"]");
					return "failure";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "failure";
		}else {
			return "failure";
		}
	}
	
	/**
	 * 微信支付返回异步地址----河南申请的支付账号
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/weixinPayNotify/v2")
	@ResponseBody
	public String weixinPayNotify_1(HttpServletRequest request, HttpServletResponse response)throws DocumentException,IOException {
		// Same parsing and checks as weixinPayNotify, except that the result goes to
		// doWeixinPayNotify_1.
		Map<String, String> map = new HashMap<String, String>();  
		
		log.error("进入微信：[/http/3e/pay/weixinPayNotify/v2]");
		SAXReader reader = new SAXReader();
		//解决XXE漏洞
		try {
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			log.error(e.getMessage());
		}
		
		
        Document document = reader.read(request.getInputStream());  
        Element rootElt = document.getRootElement();
        List<Element> elements=rootElt.elements();
        Iterator<Element> iterator = elements.iterator();

        while(iterator.hasNext()){
            Element e = iterator.next();
            map.put(e.getName(), (String)e.getData());
        }
        
		log.debug(map.toString());
		// 通讯标识   SUCCESS FAIL
		if (!"SUCCESS".equals(map.get("return_code"))) { 
			return "FAIL";
		}
		log.debug(map.get("return_code"));
		// 业务标识
		if (!"SUCCESS".equals(map.get("result_code"))) {  
			return "FAIL";
		}
		log.debug(map.get("result_code"));
		return _3EPayServiceIF.doWeixinPayNotify_1(map);
	}
	
	@RequestMapping(value = "/isShowPay/v1")
	@ResponseBody
	public Response<String> isShowPay()
			throws BizException, IOException, JDOMException, SysException{
		// No request data is bound, so the service returns the same flag regardless of the caller.
		String isShowPay = _3EPayServiceIF.isShowPay();
		return new ResponseSuccess<String>(isShowPay, "请求成功");
	}
	
}
