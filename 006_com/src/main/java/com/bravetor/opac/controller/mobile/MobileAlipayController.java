/*
 * Runs the mobile Alipay flows for a library reader card: upgrading an existing card's type and
 * registering a new card. Registration starts with Alipay OAuth (initRegister, then toRegister,
 * then registerUI). That reads the Alipay user's identity and puts the encrypted mobile and ID
 * number into the form. doRegister then registers a zero-deposit card directly through a
 * SOAP-over-HTTP card service, sends the user to a credit authorization for no-deposit
 * registration, or builds an MD5-signed Alipay WAP payment URL whose return and notify calls land
 * in sucPayNotice and notifyForRegister. An upgrade checks the card through getDeposite, then
 * calls updateCType after a credit-score check or stores an order and redirects to a finance pay
 * page. The logged-in reader is shared between handlers through the session attribute
 * "mobileReader".
 */
package com.bravetor.opac.controller.mobile;

import com.alipay.api.AlipayClient;
import com.alipay.api.request.AlipayMobilePublicMessageCustomSendRequest;
import com.alipay.api.request.AlipaySystemOauthTokenRequest;
import com.alipay.api.request.AlipayUserUserinfoShareRequest;
import com.alipay.api.response.AlipayMobilePublicMessageCustomSendResponse;
import com.alipay.api.response.AlipaySystemOauthTokenResponse;
import com.alipay.api.response.AlipayUserUserinfoShareResponse;
import com.bravetor.opac.common.AlipayAPIClientFactory;
import com.bravetor.opac.common.Base64;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.Des;
import com.bravetor.opac.common.DesUtil;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.MonitorDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.AlipayRegisterOrder;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.AlipayReaderService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.sx.yfs.ReqSearchUserInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every handler is mapped under /m/alipay; the injected services are the only fields, so no
 * request data is kept on the controller between calls.
 */
@Controller
@RequestMapping("/m/alipay")
public class MobileAlipayController {
	@Autowired
	public  AlipayAPIClientFactory alipayAPIClientFactory;
	@Autowired
	public ReaderService readerService;
	@Autowired
	public SystemOptionService systemOptionService;
	@Autowired
	public ReaderDAO readerDao;
	@Autowired
	public CommonDataService commonDataService;
	
	@Autowired
	private HttpClient httpClient;
	@Autowired
	private MonitorDAO monitorDAO;
	@Autowired
	private AlipayReaderService alipayReaderService;
	
	private Logger log = LoggerFactory.getLogger((getClass()));
	
	/**
	 * Posts a SOAP getUserInfoByVoucher request built from the reader's rdid and rdCertify.
	 * Returns a map with "cardType" and "cardState" as strings and "deposit" as a Double, but only
	 * when the response holds all three elements. It returns null on a non-200 status, on a
	 * missing element or on any exception, and callers read null as "card info unavailable".
	 */
	public Map<String,Object>  getDeposite(Reader reader){
		 Map<String,Object> dataMap = null;
		 Double deposit = null;
		 try {
			 String soapRequestData = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.readercard.quarevia.com.cn/\"><soapenv:Header/><soapenv:Body><web:getUserInfoByVoucher><arg0>"
						 +reader.getRdid()+"</arg0><arg1>" 
 						 +reader.getRdCertify() +"</arg1></web:getUserInfoByVoucher></soapenv:Body></soapenv:Envelope>";
				 // String.replace swaps every occurrence of "/card" for "/reader" in the
				 // configured base URL, so this request goes to the reader path, while the upgrade
				 // and registration calls post to the base URL as configured.
				 PostMethod method = new PostMethod(systemOptionService.getOptionValue("yingfushenUrl").replace("/card", "/reader").replace("/card", "/reader") + "/getUserInfoByVoucher/arg0");
					 byte[] b = soapRequestData.getBytes("utf-8");
					 InputStream is = new ByteArrayInputStream(b, 0, b.length);
					 // The entity length is the UTF-8 byte count of the envelope, not its
					 // character count, so multibyte text in the rdid or certificate is sent
					 // whole.
					 RequestEntity re = new InputStreamRequestEntity(is, b.length, "application/xml;charset=utf-8");  
					 method.setRequestEntity(re);
					 try {
					 int   statusCode = httpClient.executeMethod(method);
					 if(statusCode == 200){
						 String resultMsg = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
						 System.out.println(resultMsg+"<-resultMsg");
						 SAXReader saxReader = new SAXReader();   
						 // With DOCTYPE declarations disallowed, the parser rejects any response
						 // that carries a DTD; that throws, is caught below, and the method
						 // returns null.
						 saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						 Document document = saxReader.read(new ByteArrayInputStream(resultMsg.getBytes("UTF-8")));
						 // The "//" XPath matches the element at any depth, so the SOAP Body
						 // nesting does not matter; if the element occurs more than once, the
						 // first match is used.
						 Node n =  document.selectSingleNode("//deposit");
						 Node cardType =  document.selectSingleNode("//cardType");
						 Node cardState =  document.selectSingleNode("//cardState");
						 if(n!=null&&cardType!=null&&cardState!=null){
							 dataMap = new HashMap<String,Object>(); 
							 // deposit starts at 0, so an unparsable value such as "abc" still
							 // yields a map with deposit 0.0; the error is only logged.
							 deposit = 0d;
							 try{deposit=Double.parseDouble(n.getStringValue());}catch(Exception e){
								 log.error(n.getStringValue()+"<-deposit = Double.parseDouble(n.getStringValue()) error"+reader.getRdid());
							 }
							 if(cardType!=null){dataMap.put("cardType", cardType.getStringValue());}
							 if(cardState!=null){dataMap.put("cardState", cardState.getStringValue());}
							 dataMap.put("deposit", deposit);
						 }
					 }
					 } finally {
						 // Releasing in finally returns the HTTP connection even when reading or
						 // parsing the body throws.
						 method.releaseConnection();
					 }
		 } catch (Exception e) {
				log.error("getDeposite error",e);
		 }
		 return dataMap;
	 }
	
 
	
	/**
	 * Shows the upgrade tips page, or redirects to login with a return URL pointing back here when
	 * no reader is in the session. enableExType tells the view what to offer: "1" when the card
	 * service reports state "2" or "3" and type "14" (with chmodUrl); "3" for any other state; "2"
	 * when getDeposite returns null. No value is set when the state qualifies but the type is not
	 * "14".
	 */
	@RequestMapping(value = "/updateCType/{libcode}")
	public ModelAndView updateCType(@PathVariable String libcode,HttpServletRequest request){
		ModelAndView mav = new ModelAndView("alipay_updateCTypeTips");
		Object sessionReader = request.getSession().getAttribute("mobileReader");
		Reader reader =null;
		if(sessionReader!=null){
			// Puts the reader-type map ("rdtypeMap") into the model for the view.
			commonDataService.processWithModelAndView(mav, "rdtypeMap");
			String rdid = ((Reader)sessionReader).getRdid();
			// The latest stored upgrade order is synced before the reader is reloaded, so an
			// upgrade that was paid but not yet applied shows up in the card data read below.
			AlipayRegisterOrder order = monitorDAO.getLatestOrder(rdid);
			if(order!=null){
				readerService.syncUpdateCType(order);//查询订单状态
			}
			reader = readerService.getReaderByRdid(((Reader)sessionReader).getRdid());
			System.out.println(reader.getRdType()+":"+reader.getRdid());
			Map<String,Object> readerInfoMap = getDeposite(reader);
			if(readerInfoMap!=null){
				String rdtype = (String)readerInfoMap.get("cardType");
				String cardState = (String)readerInfoMap.get("cardState");
				if("2".equals(cardState)||"3".equals(cardState)){
					if("14".equals(rdtype) ){
						mav.addObject("enableExType", "1");
						// sid is the MD5 of a random UUID, a fresh token for each page view. Any
						// sid other than "0" sends doUpdateCType into the credit-score branch, and
						// the rdtype segment of the link is fixed at "1".
						String sid = MD5Utils.encode(UUID.randomUUID().toString());
						try {
							// If the option lookup throws, the error is logged and the page still
							// shows enableExType "1", but without a chmodUrl.
							String	chmod_url = systemOptionService.getOptionValue("ALIPAY_OPAC_BASEURL")+"/m/alipay/doUpdateCType/"+reader.getRdLib()+"/1/"+sid;
							mav.addObject("chmodUrl", chmod_url);
						} catch (Exception e) {
							log.error("chmod_url error,msg:",e);
						}
					}
				}else{
					mav.addObject("enableExType", "3");
				}
			}else{
				mav.addObject("enableExType", "2");
			}
			mav.addObject("currentReader",reader);
		}else{
			mav.setViewName("redirect:/m/reader/login?returnUrl=/m/alipay/updateCType/"+libcode);
		}
		return mav;
	}
	/**
	 * 阅览读者证升级
	 * @param libcode
	 * @param sid
	 * @param rdtype
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/doUpdateCType/{libcode}/{rdtype}/{sid}")
	public ModelAndView doUpdateCType(@PathVariable String libcode,@PathVariable String sid,@PathVariable String rdtype,HttpServletRequest request){
		// The default view redirects back to updateCType. Any path that does not replace it falls
		// back to reloading the tips page: no session reader is handled separately, but card info
		// unavailable, a state or type that does not qualify, or an order that could not be stored
		// all land here.
		ModelAndView mav = new ModelAndView();
		mav.setViewName("redirect:/m/alipay/updateCType/"+libcode);
		Object sessionReader = request.getSession().getAttribute("mobileReader");
		Reader reader =null;
		if(sessionReader!=null){
			reader = readerService.getReaderByRdid(((Reader)sessionReader).getRdid());
			String ip = "";
			try {
				ClientVisitUtils cvu = new ClientVisitUtils(request);
				ip = cvu.getIp();
			} catch (Exception e1) {}
			// Eligibility is checked again against the card service here, not taken from the link,
			// so a stale or hand-made URL still needs state "2" or "3" and type "14".
			Map<String,Object> readerInfoMap = getDeposite(reader);
			if(readerInfoMap!=null){
				String cardType = (String)readerInfoMap.get("cardType");
				String cardState = (String)readerInfoMap.get("cardState");
				if(("2".equals(cardState)||"3".equals(cardState))&&"14".equals(cardType) ){
					// deposit and this remark are used only by the payment path below; the credit
					// branch replaces remark before building its request.
					String deposit = "100";
					String remark = "阅览读者升级个人用户";
					// sid "0" selects the paid upgrade; any other sid goes through the credit
					// check, and that branch always returns from inside this block.
					if(!"0".equals(sid)){
						// The failure message set here stays unless the card service later answers
						// with respCode "200".
						mav.setViewName("alipay_updateCTypeNotice");
						mav.addObject("msg", "文献借阅功能开通失败！");
						String isZm = "true";
						if("true".equals(isZm)){
							// By the messages chosen here, a score of 0 means below the 550
							// threshold passed in, and -1 means the lookup failed; any other value
							// lets the upgrade go on.
							int score = readerService.getZmScore(sid, 550);
							if(score == 0){
								mav.addObject("msg", "抱歉，当前您的芝麻信用积分没达到550，感谢您的参与!");
								return mav;
							}
							if(score == -1){
								mav.addObject("msg", "芝麻信用积分获取失败，请稍候再试!！");
								return mav;
							}
							remark = "阅览读者升级信用读者";
							String newCardTypeName = "个人用户";
							String regman = systemOptionService.getOptionValue("alipayRegman");
							// createDate stays null if DatatypeFactory cannot be created, and
							// string concatenation then writes the text "null" into the envelope.
							XMLGregorianCalendar createDate = null;
							try{
							GregorianCalendar cal = new GregorianCalendar();
							cal.setTime(new Date());
							createDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
							}catch(Exception e){}
							try{
								// Builds the updateCType request: new type code 21 named 个人用户, the
								// reader's card number, the configured alipayRegman as creator,
								// deposit 0 with derate type 8, and pay type 1.
								String soapRequestData = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.readercard.quarevia.com.cn/\">" +
										"<soapenv:Header/><soapenv:Body><web:updateCType><arg0><newCardTypeCode><![CDATA["+21+"]]></newCardTypeCode>" +
										"<newCardTypeName><![CDATA["+newCardTypeName+"]]></newCardTypeName><cardNo><![CDATA["+reader.getRdid()+"]]></cardNo><createUser><![CDATA["+regman+"]]></createUser>" +
										"<createDate><![CDATA["+createDate+"]]></createDate><deposit><![CDATA[0]]></deposit><depositDerateType><![CDATA[8]]></depositDerateType><remark><![CDATA[支付宝证升级，读者芝麻分达550分免押金办理]]></remark><payType><![CDATA[1]]></payType></arg0></web:updateCType></soapenv:Body></soapenv:Envelope>";
										System.out.println(soapRequestData);
										PostMethod method = new PostMethod(systemOptionService.getOptionValue("yingfushenUrl") + "/updateCType/arg0");
										byte[] b = soapRequestData.getBytes("utf-8");
										InputStream is = new ByteArrayInputStream(b, 0, b.length);
										RequestEntity re = new InputStreamRequestEntity(is, b.length, "application/xml;charset=utf-8");
										method.setRequestEntity(re);
										int   statusCode = httpClient.executeMethod(method);
										System.out.println(statusCode);
										if(statusCode == 200){
											String responseStr = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
											System.out.println(responseStr);
											if(responseStr!=null&&responseStr.indexOf("<respCode>")>-1&&responseStr.indexOf("</respCode>")>-1){
												// respCode is cut out by plain text search, where
												// +10 is the length of "<respCode>". For example
												// "...<respCode>200</respCode>..." gives "200"; only
												// that exact value counts as success.
												String respCode = responseStr.substring(responseStr.indexOf("<respCode>")+10, responseStr.indexOf("</respCode>"));
												if("200".equals(respCode)){
													mav.addObject("msg", "文献借阅功能已开通！");
													// The confirmation goes to the first Alipay user id
													// linked to this card through a service-window
													// custom message. A failed send is only printed and
													// does not change the success message already set.
													List<String> alipayUserId = alipayReaderService.getOpenIDsByRdid(reader.getRdid(), false,"");
										    		if( alipayUserId !=null && alipayUserId.size() > 0 ){
														String sendMsg = "{'msgType':'text','text':{'content':'恭喜，您的证升级办理成功！'}, 'toUserId':'"+alipayUserId.get(0)+"'}";
										    				try {
																AlipayClient alipayClient = alipayAPIClientFactory.getAlipayClient();
																AlipayMobilePublicMessageCustomSendRequest req = new AlipayMobilePublicMessageCustomSendRequest();
																req.setBizContent(sendMsg);
																AlipayMobilePublicMessageCustomSendResponse response = alipayClient.execute(req);

																if(null!=response&& response.isSuccess()){
																	System.out.println("异步发送成功，结果为：" + response.getBody());
																}else{
																	System.out.println("异步发送失败 code="+response.getCode()+"msg："+response.getMsg());
																}
															} catch (Exception e) {
																System.out.println("异步发送失败");
															}
										    		}
												}
												
											}else{
												remark+=responseStr;
											}

										}
										method.releaseConnection();
							}catch(Exception e){
								log.error("doUpdateCType error,msg:",e);
							}
						}else if("false".equals(isZm)){
							mav.addObject("msg", "抱歉，当前您的芝麻信用积分没达到550，感谢您的参与");
						}else{
							mav.addObject("msg", "芝麻信用获取失败。");
						}
						return mav;
					}
					System.out.println(deposit+"<---deposit");
					// id is both the stored order id and a path segment of noticeUrl, which lets
					// updateCTypeNotice find this order when the finance system sends the user
					// back.
					String id = MD5Utils.encode(UUID.randomUUID().toString());
					String noticeUrl = systemOptionService.getOptionValue("ALIPAY_OPAC_BASEURL")+"/m/alipay/updateCTypeNotice/"+id+"/"+reader.getRdid();
					 // Stores a pending order with status "0", deposit "100" and a change text
					 // such as "14->1" (old type, then requested type). The user is redirected to
					 // payment only when storing succeeds and the GLOBAL_LIBRARY_CODE option
					 // equals this exact value; otherwise the default redirect back to the tips
					 // page stays.
					 if(readerDao.insertOrupdateAplipayCir("",id, "", "", "0", reader.getRdName(), reader.getRdCertify(), deposit,
							 reader.getRdType()+"->"+rdtype, reader.getRdid(),rdtype)
							 &&"P1ZJ0571017".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){//入库成功
							// Each query value is DES-encrypted with DesUtil. The order timeout
							// and business date both come from CommonUtils.minDate, and the return
							// URL is the noticeUrl built above.
							StringBuffer sf = new StringBuffer();
							sf.append("/pay.html?outTradeNo="+DesUtil.encryptDES(id)).append("&subject="+DesUtil.encryptDES(remark)).append("&totalFee="+DesUtil.encryptDES(deposit))
							.append("&body="+DesUtil.encryptDES(remark)).append("&orderTimeoutDate="+DesUtil.encryptDES(CommonUtils.minDate(20))).append("&isWap=0")
							.append("&cardNo="+DesUtil.encryptDES(reader.getRdid())).append("&businessDateStr="+DesUtil.encryptDES(CommonUtils.minDate(0)))
							.append("&clerk="+DesUtil.encryptDES("bravetor")).append("&remark="+DesUtil.encryptDES(remark))
							.append("&businessType="+DesUtil.encryptDES("109")).append("&businessSystem="+DesUtil.encryptDES("12")).append("&ip="+DesUtil.encryptDES(ip))
							.append("&returnUrl="+DesUtil.encryptDES(noticeUrl));
						// The finance pay URL comes from the financePayUrl option, and the
						// encrypted query is appended to it as it is.
						mav.setViewName("redirect:"+systemOptionService.getOptionValue("financePayUrl")+sf.toString());
							log.info(systemOptionService.getOptionValue("financePayUrl")+sf.toString());
					 }
				}
			}
		}else{
			mav.setViewName("redirect:/m/reader/login?returnUrl=/m/alipay/updateCType/"+libcode);
		}
		return mav;
	}
	
	/***
	 * 提交订单立即处理
	 * @param request
	 * @param id
	 * @param rdid
	 * @return
	 */
	@RequestMapping(value = "/updateCTypeNotice/{id}/{rdid}")
	public ModelAndView updateCTypeNotice(HttpServletRequest request,@PathVariable String id,@PathVariable String rdid){
		// Return page for an upgrade payment. It builds an order holding only id and rdid and asks
		// syncUpdateCType to apply it. A true result shows success; false shows the "paid, result
		// sent later" message. flag passes the boolean on to the view.
		ModelAndView mav = new ModelAndView("alipay_updateCTypeNotice");
		AlipayRegisterOrder order = new AlipayRegisterOrder();
		order.setId(id);
		order.setRdid(rdid);
		boolean upgraded = readerService.syncUpdateCType(order);
		if(upgraded){
			mav.addObject("msg", "证升级成功");
		}else{
			mav.addObject("msg", "支付成功，稍后我们将证升级结果通过服务窗消息告知您");
		}
		mav.addObject("flag", upgraded);
		return mav;
	}
	
	@RequestMapping(value = "/register/{libcode}")
	public ModelAndView beforeRegister(@PathVariable String libcode,HttpServletRequest request){
		// Registration tips page. auth_code falls back to "123" when the parameter is missing or
		// blank, so the view always receives a non-empty code together with libcode.
		ModelAndView mav = new ModelAndView("alipay_registerTips");
		String auth_code ="123";
		if(!"".equals(StringUtils.trimToEmpty(request.getParameter("auth_code")))){
			auth_code = StringUtils.trimToEmpty(request.getParameter("auth_code"));
		}
		mav.addObject("auth_code", auth_code);
		mav.addObject("libcode",libcode );
		return mav;
	}
	/****
	 * 支付宝自动跳转
	 * @param libcode
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/toRegister/{libcode}")
	public ModelAndView toRegister(@PathVariable String libcode,HttpServletRequest request){
		// Target of the OAuth redirect_uri that initRegister builds. It applies the same "123"
		// fallback and moves the code into a path segment of registerUI.
		String auth_code="123";
		if(!"".equals(StringUtils.trimToEmpty(request.getParameter("auth_code")))){
			auth_code = StringUtils.trimToEmpty(request.getParameter("auth_code"));
		}
		return new ModelAndView("redirect:/m/alipay/registerUI/"+libcode+"/"+auth_code);
	}
	@RequestMapping(value = "/initRegister/{libcode}")
	public ModelAndView initRegister(@PathVariable String libcode,HttpServletRequest request){
		// Sends the browser to Alipay's public-app authorize page with scope auth_userinfo; the
		// redirect_uri is URL-encoded and points at toRegister/{libcode}. When cmdAct is "tcshop",
		// it also stores a second authorize URL ending in tcshopLogin under the session attribute
		// loginSuccessToUrl. Any exception (option lookup or encoding) is logged and null is
		// returned.
		try {
			System.out.println(request.getParameter("cmdAct") + "<--cmdAct");
			if ("tcshop".equals(request.getParameter("cmdAct"))) {
				request.getSession().setAttribute(
						"loginSuccessToUrl",
						"https://openauth.alipay.com/oauth2/publicAppAuthorize.htm?app_id="
								+ systemOptionService
										.getOptionValue("ALIPAY_APPID")
								+ "&auth_skip=false&scope=auth_userinfo&redirect_uri="
								+ URLEncoder
										.encode(systemOptionService
												.getOptionValue("ALIPAY_OPAC_BASEURL")
												+ "/alipay/account/service/oAuth/"
												+ systemOptionService
														.getOptionValue("ALIPAY_APPID")
												+ "/tcshopLogin", "utf-8"));

			}

			return new ModelAndView(
					"redirect:https://openauth.alipay.com/oauth2/publicAppAuthorize.htm?app_id="
							+ systemOptionService.getOptionValue("ALIPAY_APPID")
							+ "&auth_skip=false&scope=auth_userinfo&redirect_uri="
							+ URLEncoder.encode(
									systemOptionService
											.getOptionValue("ALIPAY_OPAC_BASEURL")
											+ "/m/alipay/toRegister/" + libcode,
									"utf-8"));
		} catch (Exception e) {
			log.error("initRegister error, msg:",e);
			return  null;
		}
	}
	
	@RequestMapping(value = "/registerUI/{libcode}/{auth_code}")
	public ModelAndView register(@PathVariable String libcode,@PathVariable String auth_code,HttpServletRequest request){
		// Exchanges auth_code for an access token, then fetches the shared user info. It either
		// pre-fills the registration form or sets a message that explains why registration is
		// refused. Early returns skip adding libcode and auth_code to the model.
		ModelAndView mav = new ModelAndView("alipay_register");
		boolean isSucGetUserInfo = false;
		// Only an empty code skips the Alipay calls; the "123" fallback from the earlier handlers
		// is still sent to Alipay.
		if("".equals(auth_code)){
			log.info("====================== auth_code is null =============================");
			mav.addObject("message", "网络繁忙,请重试");
		}
		else{
			try {
					AlipayClient alipayClient = alipayAPIClientFactory.getAlipayClient();
					AlipaySystemOauthTokenRequest oAuthReq = new AlipaySystemOauthTokenRequest();
					oAuthReq.setCode(auth_code);
					oAuthReq.setGrantType("authorization_code");
					AlipaySystemOauthTokenResponse response = alipayClient.execute(oAuthReq);
					// Each Alipay step must report isSuccess. A failure at any step leaves
					// isSucGetUserInfo false, which adds the generic error message after the try
					// block.
					if(response!=null&&response.isSuccess()){
						String accessToken = response.getAccessToken();
						if(!"".equals(StringUtils.trimToEmpty(accessToken))){
							AlipayUserUserinfoShareRequest userReq = new AlipayUserUserinfoShareRequest();
							AlipayUserUserinfoShareResponse userRes = alipayClient.execute(userReq, accessToken);
							if(userRes!=null&&userRes.isSuccess()){
								// Set as soon as the user info arrives, so the generic error is
								// not added even when a more specific refusal follows.
								isSucGetUserInfo=true;
								String uId = userRes.getUserId();
								
								String real_name = userRes.getRealName();
								String mobile = userRes.getMobile();
								String is_certified = userRes.getIsCertified();
								String cert_no = userRes.getCertNo();
								String cert_type = userRes.getCertTypeValue();
								String avatar = StringUtils.trimToEmpty(userRes.getAvatar());//头像地址
								
								// Registration needs a certified account ("T") whose certificate
								// type is "0"; otherwise the refusal message is shown on the same
								// form view.
								if(!"T".equals(is_certified)||!"0".equals(cert_type)){
									mav.addObject("message","当前支付宝账号未进行身份证实名，不允许办证。");
								}else{
									// Two lookups decide the outcome: a local reader with this ID
									// number, and the card service's record found by real name
									// plus ID number.
									Reader r = readerService.getReaderByColumnName("rdcertify", cert_no);
									ReqSearchUserInfo userinfo = readerService.getYfSUserInfoByFullNme(real_name, cert_no);
									// The card service has no matching record (null or respCode
									// other than "200"). An existing local reader then blocks a
									// duplicate; otherwise the form is pre-filled.
									if (userinfo == null || !"200".equals(userinfo.getRespCode())) {
										if (r != null) {
											mav.addObject("message","该身份证号已经办理过读者证，不能重复办证。");
											return mav;
										} else{
											// Mobile and ID number are encrypted with Des, and the
											// resulting string's bytes are hex-encoded. doRegister
											// reverses this by hex-decoding, Base64-decoding and
											// decrypting with the same key.
											String mobileDes	=	new Des().encrypt(mobile, "DES_KEY_PLACEHOLDER");
											mobileDes = Des.byteArrayToHexString(mobileDes.getBytes());
											
											String rdCertifyDes	= new Des().encrypt(cert_no, "DES_KEY_PLACEHOLDER");
											rdCertifyDes = Des.byteArrayToHexString(rdCertifyDes.getBytes());
											
											mav.addObject("rdName",real_name);
											mav.addObject("rdLoginId",mobileDes);
											mav.addObject("rdCertify",rdCertifyDes);
											
											// CommonUtils.filter gives masked versions of the
											// plain values for display, while the encrypted ones
											// travel in the form.
											mav.addObject("rdLoginIdFilter",CommonUtils.filter(mobile,"mobile"));
											mav.addObject("rdCertifyFilter",CommonUtils.filter(cert_no,"certify"));
											
											mav.addObject("userId",uId);
											if(!"".equals(avatar)){
												mav.addObject("avatar", avatar);
											}
										}
									}else{
										// The card service already knows this person. A local
										// reader whose rdcfstate is set and is not 5 is logged in
										// through the session and sent to the reader space; any
										// other case gets the duplicate message.
										if(r!=null&&r.getRdcfstate()!=null&&r.getRdcfstate().intValue()!=5){
											log.info("=====================redirect:/m/reader/space=====================");
											System.out.println("=====================redirect:/m/reader/space=====================");
											request.getSession().setAttribute("mobileReader", r);
											mav.setViewName("redirect:/m/reader/space");
											return mav;
										}
										mav.addObject("message","该身份证号已经办理过读者证，不能重复办证。");
									}
									// The age check runs after both branches unless one returned
									// early. It adds 12 years to the birth date read from the ID
									// number, and if that date is still in the future the
									// applicant is under 12 and refused.
									Calendar  calendar = Calendar.getInstance();
									calendar.setTime(CommonUtils.getBirthDayFromIDCard(cert_no));
									calendar.add(Calendar.YEAR, 12);
									if (calendar.getTime().after(new Date())) {
										mav.addObject("message","办证需年满12周岁");
										return mav;
									}
								}
							}
						}
					}
			} catch (Exception e) {
				log.error("alipay oAuth getUserInfo errror,",e);
			}
			if(!isSucGetUserInfo){
				mav.addObject("message", "获取用户信息异常，请重试");
			}
		}
		// libcode and auth_code go back to the view on every path that reaches this point, so the
		// form can post or retry with them.
		mav.addObject("libcode", libcode);
		mav.addObject("auth_code", auth_code);
		return mav;
	}
	
	@RequestMapping(value = "/doRegister")
	public ModelAndView doRegister(@ModelAttribute Reader reader,HttpServletRequest request){
		// Handles the registration form. The mobile (rdLoginId) and ID number arrive encrypted
		// from registerUI and must be decrypted first; a failure on either shows 办证失败. After that,
		// rdDeposit and noPayDeposit choose one of three paths: direct zero-deposit registration,
		// no-deposit credit authorization, or Alipay payment.
		ModelAndView mav = new ModelAndView();
		String mobileForm = reader.getRdLoginId();
		String certifyForm = reader.getRdCertify();
		try{
			// Reverses registerUI's encoding: hex text to a Base64 string, then Base64 decode,
			// then DES decrypt, then read the bytes as UTF-8.
			String mobileBase64 = new String(Des.hexToBytes(mobileForm.toCharArray()));
			byte[] b = Des.decrypt("DES_KEY_PLACEHOLDER", Base64.decode(mobileBase64, 0));
			reader.setRdLoginId(new String(b,"UTF-8"));
		}catch(Exception e){
			log.error("doRegister decrypt rdLoginId error",e);
			mav.setViewName("alipay_notice");
			mav.addObject("msg", "办证失败");
			return mav;
		}
		try{
			String certifyBase64 = new String(Des.hexToBytes(certifyForm.toCharArray()));
			byte[] b = Des.decrypt("DES_KEY_PLACEHOLDER", Base64.decode(certifyBase64, 0));
			reader.setRdCertify(new String(b,"UTF-8"));
		}catch(Exception e){
			log.error("doRegister decrypt rdCertify error",e);
			mav.setViewName("alipay_notice");
			mav.addObject("msg", "办证失败");
			return mav;
		}
		
		// out_trade_no ties the temporary reader record to its payment or credit flow; later
		// handlers find the card number again through getrdidByTradeNo with it.
		String out_trade_no=UUID.randomUUID().toString();
		
		String noPayDeposit= request.getParameter("noPayDeposit");
		String auth_code = request.getParameter("auth_code");
		String rdid = null;
		reader.setTradeNo(out_trade_no);

		// fee is fixed at "100", so the fee test below always passes and noPayDeposit "1" alone
		// selects the no-payment path.
		String fee = "100" ;
		// An rdDeposit of exactly 0 registers directly with the card service; null or any other
		// amount goes to the no-payment or payment path further down.
		if(reader.getRdDeposit()!=null&&reader.getRdDeposit()==0d){
			mav = new ModelAndView("alipay_notice");
			// getRdidByTmpReader supplies the new card number; a null or empty result skips
			// registration and ends with 办证失败.
			rdid = readerDao.getRdidByTmpReader(reader);
			if(rdid!=null&&!"".equals(rdid)){
			String fullname = reader.getRdName();
			String voucherNo = reader.getRdCertify();
			String passwd = reader.getRdPasswd();
			String libcode = reader.getRdLib();
			String sex = CommonUtils.getSexFromIDCard(voucherNo);
			// Cards registered on this path are type 14 (阅览读者) with deposit 0.
			String rdtype = "14";
			String rdtypeName = "阅览读者";
			double deposit = 0d;
			String regman = systemOptionService.getOptionValue("alipayRegman");
			// Both calendars stay null if DatatypeFactory fails, and "null" is then written into
			// the envelope.
			XMLGregorianCalendar birthcalendar =null,paycalendar=null;
			try{
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(CommonUtils.getBirthDayFromIDCard(voucherNo));
			birthcalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
			cal.setTime(new Date());
			paycalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
			}catch(Exception e){}

			// The values the user can influence go through cdata() so they cannot end their CDATA
			// section early; the card number, sex, type and dates are inserted as they are.
			String soapRequestData ="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.readercard.quarevia.com.cn/\">" +
					"<soapenv:Header/>" +
					"<soapenv:Body><web:registerUserinfoCard><arg0><userType>1</userType><readerType>1</readerType><isBinding>N</isBinding>" +
					"<fullname><![CDATA["+cdata(fullname)+"]]></fullname><voucherType>1</voucherType><voucherNo><![CDATA["+cdata(voucherNo)+"]]></voucherNo>" +
					"<mobile><![CDATA["+cdata(reader.getRdLoginId())+"]]></mobile>" +
					"<birthday><![CDATA["+birthcalendar+"]]></birthday><payDate><![CDATA["+paycalendar+"]]></payDate>" +
					"<password><![CDATA["+cdata(passwd)+"]]></password><branchcode><![CDATA["+cdata(libcode)+"]]></branchcode>" +
					"<sex><![CDATA["+sex+"]]></sex>" +
					"<cardNo><![CDATA["+rdid+"]]></cardNo><cardSn><![CDATA["+rdid+"]]></cardSn><cardType><![CDATA["+rdtype+"]]></cardType>" +
					"<cardTypeName><![CDATA["+rdtypeName+"]]></cardTypeName><deposit><![CDATA["+deposit+"]]></deposit><isGlobal>0</isGlobal>" +
					"<libCode><![CDATA["+cdata(libcode)+"]]></libCode><isCard>N</isCard><createUser><![CDATA["+regman+"]]></createUser>" +
					"<payType>2</payType>" +
					"<regWay>4</regWay><cardReceive>N</cardReceive></arg0></web:registerUserinfoCard></soapenv:Body></soapenv:Envelope>";
			System.out.println("=======================================");
			System.out.println(soapRequestData);
			// respCode stays "" on a non-200 status, a response without the tag, or an exception,
			// and that leads to the 办证失败 result.
			String respCode = "";
			try{
			PostMethod method = new PostMethod(systemOptionService.getOptionValue("yingfushenUrl") +  "/registerUserinfoCard/arg0");
			byte[] b = soapRequestData.getBytes("utf-8");
			InputStream is = new ByteArrayInputStream(b, 0, b.length);
			RequestEntity re = new InputStreamRequestEntity(is, b.length, "application/xml;charset=utf-8");
			method.setRequestEntity(re);
			int   statusCode = httpClient.executeMethod(method);
			if(statusCode == 200){
				String responseStr = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
				System.out.println(responseStr);
				if(responseStr!=null&&responseStr.indexOf("<respCode>")>-1&&responseStr.indexOf("</respCode>")>-1){
					respCode = responseStr.substring(responseStr.indexOf("<respCode>")+10, responseStr.indexOf("</respCode>"));
				}
			}
			method.releaseConnection();
			}catch(Exception e){
				log.error("services/card/registerUserinfoCard/arg0 error,",e);
			}
			if("200".equals(respCode)){
				// Tells the new card number to the Alipay user id carried by the form; a failed
				// send is only printed and registration still counts as done.
				String sendMsg = "{'msgType':'text','text':{'content':'办证成功，您的证号是："+rdid+"'}, 'toUserId':'"+reader.getAlipayUserId()+"'}";
				try {
					AlipayClient alipayClient = alipayAPIClientFactory.getAlipayClient();
					AlipayMobilePublicMessageCustomSendRequest req = new AlipayMobilePublicMessageCustomSendRequest();
					req.setBizContent(sendMsg);
					AlipayMobilePublicMessageCustomSendResponse response = alipayClient.execute(req);

					if(null!=response&& response.isSuccess()){
						System.out.println("异步发送成功，结果为：" + response.getBody());
					}else{
						System.out.println("异步发送失败 code="+response.getCode()+"msg："+response.getMsg());
					}
				} catch (Exception e) {
					System.out.println("异步发送失败");
				}
				mav.addObject("rdid", rdid);
				mav.addObject("msg", "办证成功");
				mav.addObject("flag", "1");
				// The session login finds the reader by ID number, because a reader record for the
				// new card is looked up after the card service call.
				Reader r = readerService.getReaderByColumnName("rdcertify", voucherNo);
				if(r!=null){
					request.getSession().setAttribute("mobileReader", r);
				}
				return mav;
			}
	    	}
			mav.addObject("msg", "办证失败");
			return mav;
		}
		
		String redirectUrl = null;
		boolean isNopayDeposit = false;
		// With noPayDeposit "1", no payment URL is built. Otherwise buildRequest returns the
		// signed gateway URL, or null when building fails, and null sends the user back to the
		// form.
		if("1".equals(noPayDeposit)&&"100".equals(fee)){
			isNopayDeposit=true;
		}else{
			redirectUrl = buildRequest(fee, out_trade_no);
		}
		// addReaderForTemp runs first and must succeed. Because && short-circuits, a failed save
		// never redirects; a save that succeeds while redirectUrl is null still shows the form
		// again.
		if(readerService.addReaderForTemp(reader)&&(redirectUrl!=null||isNopayDeposit)){
			if(isNopayDeposit){
			     try {
			    	 String sid = MD5Utils.encode(UUID.randomUUID().toString());
	    			 // chmod_url points at doRegisterNoPay with library, auth code, trade number
	    			 // and a fresh MD5 token. It is URL-encoded and passed as reUrl to the
	    			 // authorization page, together with the mobile number and the same sid.
	    			 String chmod_url = systemOptionService.getOptionValue("ALIPAY_OPAC_BASEURL")+"/m/alipay/doRegisterNoPay/"+reader.getRdLib()+"/"+auth_code+"/"+out_trade_no+"/"+sid;
					mav.setViewName("redirect:https://openauth.alipay.com/oauth2/publicAppAuthorize.htm?app_id=YOUR_ALIPAY_APP_ID&auth_skip=false&scope=auth_zhima&redirect_uri=http://203.0.113.10:8050/zjcas/zmRe.jsp?reUrl="+URLEncoder.encode(chmod_url, "utf-8")+"&mobile="+reader.getRdLoginId()+"&sid="+sid);

				} catch (Exception e) {
					log.error("chmod_url error,msg:",e);
				}
			}else{
			mav.setViewName("redirect:"+redirectUrl);
			}
		}else{
			// The form is shown again with the original encrypted mobileForm and certifyForm, so a
			// resubmit decrypts correctly; the masked values are made from the decrypted plain
			// text.
			mav.addObject("msg", "操作失败，请重试。");
			mav.addObject("rdName",reader.getRdName());
			mav.addObject("rdLoginId",mobileForm);
			mav.addObject("rdCertify",certifyForm);
			
			mav.addObject("rdLoginIdFilter",CommonUtils.filter(reader.getRdLoginId(),"mobile"));
			mav.addObject("rdCertifyFilter",CommonUtils.filter(reader.getRdCertify(),"certify"));
			
			mav.addObject("userId",reader.getAlipayUserId());
			mav.addObject("libcode",reader.getRdLib());
			mav.setViewName("alipay_register");
		}
		return mav;
	}
	@RequestMapping(value = "/chomd/{libcode}/{auth_code}/{out_trade_no}")
	public ModelAndView chomd(@PathVariable String libcode,@PathVariable String auth_code,@PathVariable String out_trade_no,HttpServletRequest request){
		// Only forwards the three path values to the chomd_credit view.
		ModelAndView mav = new ModelAndView("chomd_credit");
		mav.addObject("libcode", libcode);
		mav.addObject("auth_code", auth_code);
		mav.addObject("out_trade_no", out_trade_no);
		return mav;
	}
	@RequestMapping(value = "/doRegisterNoPay/{libcode}/{auth_code}/{out_trade_no}/{sid}")
	public ModelAndView doRegisterNoPay(@PathVariable String libcode,@PathVariable String auth_code,@PathVariable String out_trade_no,@PathVariable String sid,HttpServletRequest request){
		// Landing point after the credit authorization started by doRegister. addReaderForZJNoPay
		// creates the card for out_trade_no using sid and fills messages with reasons on failure.
		// On success the new card number is looked up by trade number; otherwise the first message
		// or a generic failure is shown.
		ModelAndView mav = new ModelAndView("alipay_notice");
		List<String> messages = new ArrayList<String>();
		String isZm = "true";
		if("true".equals(isZm)){
			if(readerService.addReaderForZJNoPay(out_trade_no, messages, sid)){
				String rdid = readerService.getrdidByTradeNo(out_trade_no);
				mav.addObject("rdid", rdid);
				mav.addObject("flag", "1");
				mav.addObject("msg", "办证成功");
			}else if(messages!=null&&messages.size()>0){
				mav.addObject("msg",  messages.get(0));
			}else{
				mav.addObject("msg", "办证失败。");
			}
		}else if("false".equals(isZm)){
			mav.addObject("msg", "抱歉，当前您的芝麻信用积分没达到550，感谢您的参与");
		}else{
			
			mav.addObject("msg", "芝麻信用获取失败。");
		}
		mav.addObject("libcode", libcode);
		mav.addObject("auth_code", auth_code);
		return mav;
	}
	
	@RequestMapping(value = "/sucPayNotice")
	public ModelAndView sucPayNotice(HttpServletRequest request){
		// Synchronous return from the Alipay payment. The signature is rebuilt from every
		// non-empty parameter except sign and sign_type as key=value, sorted, joined with "&",
		// with alipayValidateKey appended and MD5-hashed. For example b=2 and a=1 give "a=1&b=2"
		// plus the key. The hash is compared with sign without regard to case.
		ModelAndView mav = new ModelAndView("alipay_notice");
			String is_success = request.getParameter("is_success");
			String out_trade_no = request.getParameter("out_trade_no");
			// rdid is looked up before verification but only used once is_success is "T" and the
			// signature matches.
			String rdid = readerService.getrdidByTradeNo(out_trade_no);
			String sign = StringUtils.trimToEmpty(request.getParameter("sign"));
			List<String> parameters = new ArrayList<String>();
			for(String key:request.getParameterMap().keySet()){
				String value = request.getParameter(key);
				if(!("sign_type".equals(key)||"sign".equals(key))&&!StringUtils.isEmpty(value)){
					parameters.add(key+"="+value);
				}
			}
			String[] paraStr = parameters.toArray(new String[0]);
			Arrays.sort(paraStr);
			String keyCode = MD5Utils.encode(StringUtils.join(paraStr, "&")+systemOptionService.getOptionValue("alipayValidateKey"));
			boolean verified = !"".equals(sign) && keyCode != null && MessageDigest.isEqual(keyCode.toLowerCase().getBytes(), sign.toLowerCase().getBytes());
			if("T".equals(is_success) && verified){
				mav.addObject("flag", "1");
				// The card may not exist yet if the asynchronous notify has not been handled, so
				// an empty rdid shows the "paid, result sent later" message instead of logging in.
				if(!StringUtils.trimToEmpty(rdid).equals("")){
					Reader r = readerService.getReaderByRdid(rdid);
					if(r!=null){
						request.getSession().setAttribute("mobileReader", r);
					}
					mav.addObject("rdid", rdid);
					mav.addObject("msg", "办证成功");
				}else{
					mav.addObject("msg", "支付成功，稍后我们将办证结果通过服务窗消息告知您");
				}
			}else{
				mav.addObject("msg", "支付失败。");
			}
		return mav;
	}
	
	@RequestMapping(value = "/notifyForRegister")
	@ResponseBody
	public String notifyForRegister(HttpServletRequest request){
		List<String> parameters = new ArrayList<String>();
		Set<String> paramsKey = request.getParameterMap().keySet();
		StringBuffer sf = new StringBuffer();
		String trade_status = request.getParameter("trade_status");
		String sign = StringUtils.trimToEmpty(request.getParameter("sign"));
		String trade_no = StringUtils.trimToEmpty(request.getParameter("trade_no"));
		String out_trade_no = StringUtils.trimToEmpty(request.getParameter("out_trade_no"));
		String gmt_payment = StringUtils.trimToEmpty(request.getParameter("gmt_payment"));
		String buyer_email = StringUtils.trimToEmpty(request.getParameter("buyer_email"));
		String validateKey = systemOptionService.getOptionValue("alipayValidateKey");
		String state = "00";
		String keyCode = "";
		boolean verified = false;
		log.info("====================notifyForRegister:"+trade_status+"========================");
		
		try {
			for(String key:paramsKey){
				String value = request.getParameter(key);
				if(!("sign_type".equals(key)||"sign".equals(key))&&!StringUtils.isEmpty(value)){
					parameters.add(key+"="+value);
				}
				sf.append(key+":"+value+"\n");
			}
			String[] paraStr = parameters.toArray(new String[0]);
			Arrays.sort(paraStr); 
			StringBuffer strBuf = new StringBuffer();
			for(String param:paraStr){
				strBuf.append(param+"&");
			}
			// Guards against substring(0, -1) when no parameter is left to sign; an empty content
			// still gets the key appended and hashed.
			String signContent = strBuf.length() > 0 ? strBuf.substring(0, strBuf.length()-1) : "";
			keyCode = MD5Utils.encode(signContent+validateKey);
			// A blank sign never verifies, so a request without a signature returns "" below and
			// no card is created.
			verified = !"".equals(sign) && keyCode != null
					&& MessageDigest.isEqual(keyCode.toLowerCase().getBytes("UTF-8"), sign.toLowerCase().getBytes("UTF-8"));
			if(verified){
				if("TRADE_SUCCESS".equals(trade_status)||"TRADE_FINISHED".equals(trade_status)) {
					state = "01";
				}else {
					state = "03";
				}
			}

		} catch (Exception e) {
			log.error("notifyForRegister error ",e);
		}
		if(!verified){
			log.warn("notifyForRegister sign mismatch, out_trade_no:"+out_trade_no);
			return "";
		}
		// The trade number, payment time, buyer email and state from this notification go to
		// addReaderForZJ, with false as its last argument.
		if(readerService.addReaderForZJ(trade_no, out_trade_no, gmt_payment, buyer_email,state,false)){
			return "success";
		}else {
			return "";
		}
	}
	
	/**
	 * Splits any "]]>" so the value cannot close the surrounding CDATA section. For example
	 * "a]]>b" becomes "a]]]]><![CDATA[>b", which an XML parser joins back into "a]]>b". A null
	 * value becomes the text "null" through String.valueOf.
	 */
	private static String cdata(Object value){
		return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
	}
	
	/**
	 * Builds the Alipay WAP direct-pay gateway URL for the given amount and trade number. It
	 * returns null when an option lookup or URL encoding throws, and doRegister treats null as
	 * failure. seller_id is the same partner option, and it_b_pay "1d" is the payment time limit
	 * sent to the gateway.
	 */
	public String buildRequest(String money,String tradeNo){
		String reqUrl = null;
		try {
			String sign_type = "MD5";
			String sign = "";
			String validateKey = systemOptionService.getOptionValue("alipayValidateKey");
			String partner = systemOptionService.getOptionValue("alipayPartner");
			String notify_url = systemOptionService.getOptionValue("ALIPAY_OPAC_BASEURL")+"/m/alipay/notifyForRegister";
			String return_url = systemOptionService.getOptionValue("ALIPAY_OPAC_BASEURL")+"/m/alipay/sucPayNotice";
			String service = "alipay.wap.create.direct.pay.by.user";
			String out_trade_no = tradeNo;
			String total_fee = money;
			String seller_id = systemOptionService.getOptionValue("alipayPartner");
			String _input_charset = "utf-8";
			String subject = "支付宝服务窗办理个人用户证";
			String payment_type = "1";
			String it_b_pay = "1d";
			
			String[] parameters = {"service="+service,
					"partner="+partner,
					"notify_url="+notify_url,
					"return_url="+return_url,
					"out_trade_no="+out_trade_no,
					"total_fee="+total_fee,
					"seller_id="+seller_id,
					"_input_charset="+_input_charset,
					"subject="+subject,
					"payment_type="+payment_type,
					"it_b_pay="+it_b_pay
			};
			// The signature is taken over the sorted raw values, while the URL below sends
			// notify_url, return_url, out_trade_no and subject URL-encoded. The gateway decodes
			// them before checking, so both describe the same content.
			Arrays.sort(parameters);
			StringBuffer strBuf = new StringBuffer();
			for(String param:parameters){
				strBuf.append(param+"&");
			}
			// substring drops the trailing "&" left by the loop, and the validate key is appended
			// with no separator before hashing.
			sign = strBuf.substring(0, strBuf.length()-1)+validateKey;
			// 日志中不输出签名密钥
			log.info(strBuf.substring(0, strBuf.length()-1)+"<--alipay sign before encode");
			sign = MD5Utils.encode(sign);
			// sign and sign_type are appended after the signed fields; sign_type itself is not
			// part of the signed content.
			reqUrl = "https://mapi.alipay.com/gateway.do?service="+service+"&partner="+partner+"&notify_url="+
			java.net.URLEncoder.encode(notify_url,"utf-8")+"&return_url="+
			java.net.URLEncoder.encode(return_url,"utf-8")+"&out_trade_no="
			+java.net.URLEncoder.encode(out_trade_no,"utf-8")+"&total_fee="+total_fee+"&seller_id="+seller_id+"&_input_charset="+
			_input_charset+"&subject="+java.net.URLEncoder.encode(subject,"utf-8")+"&payment_type="+payment_type+"&it_b_pay="+it_b_pay+"&sign="+sign+"&sign_type="+sign_type;
			System.out.println(reqUrl);
		} catch (Exception e) {
			log.error("buildRequest", e);
		}
		return reqUrl;
	}

}
