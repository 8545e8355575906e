/*
 * Serves the mobile pages under /m that list a reader's unpaid fees and send them to payment, and
 * the card-registration flows under /m/fz and /m/pt. A payment starts when financeService.doOrder
 * records an order under a fresh id. The return page, the WeChat notify and the Alipay notify
 * later load that order by id and call syncFinanceState. Registration packs the applicant's data
 * into a returnPara string and passes it through the credit platform's pay page. The return or
 * notify handler, whichever runs first, then rebuilds a Reader from it. The GLOBAL_LIBRARY_CODE
 * option selects library-specific branches, and static helpers build the WeChat XML and MD5
 * signatures.
 */
package com.bravetor.opac.controller.mobile;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.AlgorithmTools;
import com.bravetor.opac.common.Base64;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.Des;
import com.bravetor.opac.common.DesUtil;
import com.bravetor.opac.common.HttpKit;
import com.bravetor.opac.common.JsonUtil;
import com.bravetor.opac.common.LogUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.PdSecurity;
import com.bravetor.opac.common.SHA1Util;
import com.bravetor.opac.common.XmlKit;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.domain.weixin.PayJsRequest;
import com.bravetor.opac.domain.weixin.Unifiedorder;
import com.bravetor.opac.domain.weixin.UnifiedorderResult;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.FzAuthCodeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.PromptMsgService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.selledor.utils.LanguageUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.SingleValueConverter;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.security.ForbiddenClassException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.WebUtils;

/**
 * 
 * @ClassName: MobileFinanceController 
 * @Description: 手机客户端 债务方法
 */
@Controller 
@RequestMapping(value = {"/m"}) 
public class MobileFinanceController {

	// Static logger used mostly by the fz and pt registration handlers; the instance logger
	// further down serves the payment and notify code.
	private static final Logger log = LoggerFactory.getLogger(MobileFinanceController.class);
	
	// Owns fee records and payment orders: listing unpaid fees, creating an order with doOrder and
	// settling it with syncFinanceState once a channel reports back.
	@Autowired
	public FinanceService financeService;
	
	// Puts named dictionaries into a view; here always finInfoMap, localMap and libcodeMap next to
	// fee rows.
	@Autowired
	public CommonDataService commonDataService;
	
	@Autowired
    private MessageSourceAccessor messageSourceAccessor;
	
	@Autowired
	private WeixinReaderService weixinReaderService;
	
	@Autowired
	private CacheManager cacheManager;
	
	@Autowired
	private WeixinAutoReplyRuleService weixinAutoReplyRuleService;
	
	@Autowired
	public SystemOptionService systemOptionService;
	@Autowired
	private ReaderService readerService;
	// Credit-platform helper used by the fz and pt registration flows for the credit score, the
	// e-card check, storing authorisation codes and building the pay page script.
	@Autowired
	private FzAuthCodeService FzAuthCodeService;
	@Autowired
	private LibcodeService libcodeService;
	@Autowired 
	public PromptMsgService promptMsgService;
	
	// Shared HTTP client; getSendMsg posts the city-service payment message with it.
	@Autowired
	public HttpClient httpClient;
	
	// Looks up holdings by barcode so fee rows can show the title of the book they concern.
	@Autowired
	private HoldingDAO holdingDAO;
	
	// Instance logger used by the ordering, payment result and notify code.
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 分页获取当前读者的财经记录，第一页时先同步最近一次订单
	 */
	@RequestMapping(value = "/finance/financeList")
	public ModelAndView getFinanceHistoryList(@ModelAttribute Paginator paginator, HttpSession session) {
		// Requires a mobile reader in the session; without one the next line throws
		// NullPointerException before any view is built.
		Reader reader=(Reader)session.getAttribute("mobileReader");
		String rdid=reader.getRdid();
		ModelAndView mav = new ModelAndView("m/finance_list");
		// Only the first page syncs the latest order, so the paid state is refreshed once when the
		// list opens and not again while paging.
		if(paginator.getPage()==1){
			this.financeService.syncLatestFinanceOrder(rdid);
		}
		List<Finance> financeList = this.financeService.getFinanceHistory(rdid, null, true, paginator);
		if(financeList!=null&&financeList.size()>0){
			for (Finance finance : financeList) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String sRegtime = sdf.format(finance.getRegtime()) ;
				finance.setRegTimeInStr(sRegtime);
				// Rows of fee type 201 carry a barcode; the holding's bibliographic title is
				// attached for the view. A missing holding or biblio leaves the title unset.
				if("201".equals(finance.getFeetype())){
					Holding holding = holdingDAO.getHoldingByBarcode(finance.getBarcode());
					if(holding!=null&&holding.getBiblios()!=null){
						finance.setBookTitle(holding.getBiblios().getTitle());
					}
					
				}
			}
			// The lookup maps are added only when there are rows to render; an empty list gets the
			// no-record message instead.
			this.commonDataService.processWithModelAndView(mav, "finInfoMap", "localMap","libcodeMap");
			mav.addObject("financeList", financeList);
		}
		else {
			mav.addObject("message", messageSourceAccessor.getMessage("financeController.noRelevantRecord"));
		}
		mav.addObject("formPostUrl","/m/finance/financeList");
		return mav;
	}
	
	@RequestMapping(value="/finance/register/{libcode}")
    public ModelAndView register(HttpServletRequest request,@PathVariable String libcode,@RequestParam(value="openid",required=true) String openid) {
		ModelAndView mav = new ModelAndView("wm_reader_register");
		List<PRcType> pRcTypeList=readerService.getPRcTypeList();
		List<PRcType> libPrcTypeList=new ArrayList<PRcType>();
		// registerRdtypes is a comma-separated list of reader types open to self-registration; an
		// empty option leaves libPrcTypeList empty, so the page shows the not-open message.
		if(!"".equals(systemOptionService.getOptionValue("registerRdtypes"))){
			List<String> configRdtypes=Arrays.asList(systemOptionService.getOptionValue("registerRdtypes").split(","));
			if(configRdtypes!=null&&pRcTypeList!=null){
				for (PRcType pRcType : pRcTypeList) {
					// A type qualifies when it belongs to library 999 or to the library in the
					// path, and its reader type is listed. For example, option "A,B" with types
					// A@999, B@lib2 and C@lib1 and path lib1 keeps only A.
					if("999".equals(pRcType.getLibcode())||libcode.equals(pRcType.getLibcode())){
						if(configRdtypes.contains(pRcType.getReaderType())){
							libPrcTypeList.add(pRcType);
						}
					}
	            }
			}
		}
		if(libPrcTypeList!=null&&libPrcTypeList.size()>0){
			mav.addObject("openid",openid);
			mav.addObject("libcode",libcode);
			Libcode libObj=libcodeService.getLibcode(libcode);
			if(libObj!=null){
				mav.addObject("libcodeName",libObj.getName());
			}
			mav.addObject("libPrcTypeList", libPrcTypeList);
			mav.addObject("openid", openid);
			// Prompt messages under parent 6 are loaded in the request's language and shown with
			// the form.
			mav.addObject("promptMsg", promptMsgService.findConentByParentAndLang(6, LanguageUtil.getLanguage(request)));
		}else{
			mav.addObject("message", "图书馆暂未开通办证功能");
		}
        return mav;
	}
	
	

	@RequestMapping(value="/fz/finance/register")
	public ModelAndView fzRegister(@ModelAttribute Reader reader,HttpServletRequest req, HttpServletResponse res) {
		ModelAndView m = new ModelAndView("fz/register");
		// Reads identity values that an earlier step stored in the session; getSession(false)
		// never creates one, so these attributes must already be there.
		HttpSession session =req.getSession(false);
		String rdCertify = (String) session.getAttribute("rdCertify");
		String accessToken=(String) session.getAttribute("accessToken");
		 String globalLibraryCode = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		boolean isExitReader;
		// For one configured library code the existence check is scoped with "RST"; every other
		// library uses the plain check. The same split recurs in fzRegsuc and existRdid.
		if ("P2FJ0591122".equals(globalLibraryCode)) {
			isExitReader=readerService.isExistReader(rdCertify,"RST");
		}else {
			isExitReader=readerService.isExistReader(rdCertify);
		}
		if(isExitReader) {//已有证的读者直接跳转到个人中心
			m.setViewName("redirect:/m/reader/fz/personCenter");
		}else {
			String nordid =req.getParameter("nordid");
			// A request with nordid=true adds a prompt telling the user to apply for a card first.
			if ("true".equals(nordid)) {
				  nordid="找不到相关的读者信息，请先办理读者证";
			      m.addObject("nordid",nordid);}
			String rdName=(String) session.getAttribute("rdName");
			 String rdPhone=(String) session.getAttribute("rdPhone");
			 String rdSexText=(String) session.getAttribute("rdSex");
			 int rdSex=0;
			 String rdLib="RT";
			 String avatar="";
			 // The session's sex text maps inversely: "1" gives rdSex 0 and the head.png avatar,
			 // "0" gives rdSex 1 and head_man.png, and any other value keeps 0 with no avatar.
			 // fzRegsuc and fzNotiy use the same mapping.
			 if("1".equals(rdSexText)) {
				 avatar="/media/fz_app/images/head.png";
				 rdSex=0;
			 }else if("0".equals(rdSexText)) {
				 avatar="/media/fz_app/images/head_man.png";
				 rdSex=1;
			 }
			 //获取读者信用分
			 long StartTime = System.currentTimeMillis();
			 String creditScore="";
			 if ("P2FJ0591122".equals(globalLibraryCode)) {
				 creditScore=FzAuthCodeService.getCreditScore(rdCertify);
			}else {
			 creditScore=FzAuthCodeService.getCreditScore(rdName,rdCertify);
			 }
			 long EndTime = System.currentTimeMillis();
			 logger.info("获取读者茉莉分所用时间:{},{}的茉莉分是:{}",EndTime-StartTime,rdName,creditScore);
			 // Only libraries other than the configured one check the access token for an e-card
			 // and expose hasYCcard to the view.
			 if (!"P2FJ0591122".equals(globalLibraryCode)) {
				 boolean hasYCcard=FzAuthCodeService.getEcards(accessToken);
				 m.addObject("hasYCcard", hasYCcard);
			}
			 m.addObject("rdPhone",rdPhone);
			 m.addObject("rdCertify",rdCertify);
			 m.addObject("rdLib",rdLib);
			 m.addObject("avatar",avatar);
			 m.addObject("creditScore",creditScore);
			 m.addObject("rdName",rdName);
			 // The view gets masked copies of the phone and certificate numbers for display, next
			 // to the raw values used by the form.
			 m.addObject("mobileFilter", CommonUtils.filter(rdPhone, "mobile"));
			 m.addObject("certNoFilter", CommonUtils.filter(rdCertify, "certify"));
		}
		return m;
	}
	@RequestMapping(value="/fz/finance/regsuc")//同步回调地址，支付成功通知
	public ModelAndView fzRegsuc(@ModelAttribute Reader reader,HttpServletRequest req, HttpServletResponse res)  throws  JSONException{
		log.info("======= 同步回调通知开始 =======");
		log.info("======= 读者信息 ======={}",reader);
		HttpSession session =req.getSession(false);
		ModelAndView m = new ModelAndView("fz/success");
		// paid turns true only when the data parameter parses and its tranStatus is "2". A missing
		// or unparsable data leaves it false, which lets the zero-deposit redirect from doregister
		// continue.
		boolean paid=false;
		try {
			JSONObject json=new JSONObject(req.getParameter("data"));
			log.info("传入data{}",json);
			String tranStatus=StringUtils.trimToEmpty(json.getString("tranStatus"));
			// Any other status stops here with a failure message, before any reader is created.
			if(!"2".equals(tranStatus)){
				m.addObject("message", "申请办证失败！");
				return m;
			}
			paid=true;
		} catch (Exception e) {
			log.info("校验支付报错{}",e);
			e.printStackTrace();
		}
		// Paid returns carry returnPara with braces, while the zero-deposit redirect from
		// doregister sends returnPara01 without them, so braces are added: "rdPhone:1,rdDeposit:0"
		// becomes "{rdPhone:1,rdDeposit:0}". If neither is present the text is "{null}" and
		// parsing throws JSONException out of the handler.
		String returnPara=req.getParameter("returnPara");
		if (req.getParameter("returnPara")==null) {
			returnPara="{"+req.getParameter("returnPara01")+"}";
		}
		JSONObject returnParaJson=new JSONObject(returnPara);
		log.info("传入信息{}",returnPara);
		String rdCertify=returnParaJson.getString("rdCertify");
		log.info("读者{}, 办证操作", rdCertify);
		String globalLibraryCode = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		boolean isExitReader;
		if ("P2FJ0591122".equals(globalLibraryCode)) {
			isExitReader=readerService.isExistReader(rdCertify,"RST");
		}else {
			isExitReader=readerService.isExistReader(rdCertify);
		}
		// If fzNotiy already created the reader, creation is skipped here and the card is only
		// bound when the session belongs to the same certificate.
		if(!isExitReader){
			String rdPhone=returnParaJson.getString("rdPhone");
			String rdDepositString=returnParaJson.getString("rdDeposit");
			String rdType=returnParaJson.getString("rdType");
			String rdPasswd=returnParaJson.getString("rdPd");
			String rdName=null;
			// Only returnPara01 carries the twice URL-encoded name from doregister. The container
			// decodes the query once and this decodes the rest: 张 is sent as %25E5%25BC%25A0,
			// arrives as %E5%BC%A0 and decodes to 张.
			if (req.getParameter("returnPara")==null) {
				try {
					rdName=URLDecoder.decode(returnParaJson.getString("rdName"), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}else {
				rdName=returnParaJson.getString("rdName");
			}
			String rdSexText=returnParaJson.getString("rdSex");
			String serialno=req.getParameter("payOrderNo");
			log.info("回调返回参数：rdCertify={}, rdPhone={}, rdDepositString={}, rdType={}",
					rdCertify, rdPhone, rdDepositString, rdType);
			int rdSex=0;
			String rdLib="RT";
			if("1".equals(rdSexText)) {
				rdSex=0;
			}else if("0".equals(rdSexText)) {
				rdSex=1;
			}
			
			// A blank deposit or the literal text null counts as 0; any other non-numeric text
			// throws NumberFormatException.
			double rdDeposit = 0.0f;
			if(rdDepositString != null && !rdDepositString.trim().isEmpty() && !"null".equalsIgnoreCase(rdDepositString.trim()))
			rdDeposit=Double.parseDouble(rdDepositString);
			// A nonzero deposit requires a confirmed payment; only zero-deposit applications pass
			// without paid.
			if(!paid&&rdDeposit!=0){
				m.addObject("message", "申请办证失败！");
				return m;
			}
			// The password was encrypted with PdSecurity in doregister. If decryption throws, the
			// value stays as received.
			try {
				PdSecurity pdsec = new PdSecurity();
				rdPasswd= pdsec.decrypt(rdPasswd);
			} catch (Exception e) {
				log.info("报错了", e);
				e.printStackTrace();
			}
			InputStream fin = null;
			// The certificate number serves as the card id, the phone as the login id, and the
			// birth date is derived from the certificate.
			reader.setRdid(rdCertify);
			reader.setRdCertify(rdCertify);
			reader.setRdName(rdName);
			reader.setRdLib(rdLib);
			reader.setRegman("wkf");
			reader.setRdDeposit(rdDeposit);
			reader.setRdType(rdType);
			reader.setPaytype("7");
			reader.setSerialno(serialno);
			reader.setRdPhone(rdPhone);
			reader.setRdLoginId(rdPhone);
			reader.setRdBornDate((CommonUtils.getBirthDayFromIDCard(rdCertify)));
			reader.setRdPasswd(rdPasswd);
			reader.setRdSex(rdSex);
			reader.setGlobal(true);
			reader.setGlobalType(rdType);
			// The configured library stores the card under SELIB with regman mljh and replaces the
			// password with characters 6 to 13 of the certificate. A certificate shorter than 14
			// characters throws StringIndexOutOfBoundsException.
			if ("P2FJ0591122".equals(globalLibraryCode)) {
				reader.setRdLib("SELIB");
				reader.setRegman("mljh");
				reader.setRdPasswd(rdCertify.substring(6, 14));
			}
			// A session source of mzt overrides regman for this card.
			if("mzt".equals(session.getAttribute("source"))){
				reader.setRegman("mzt");
			}
			// The -2048 and the null photo stream are passed the same way by every addReader call
			// in this class.
			if (readerService.addReader(reader, -2048, fin)) {
				log.info("读者 {} 办证成功", rdCertify);
				// For the configured library the bound reader is also kept in the session under
				// "reader".
				if ("P2FJ0591122".equals(globalLibraryCode)) {
					String message = readerService.bindingReader(session, reader.getRdid(), rdCertify);
					m.addObject("message", message);
					session.setAttribute("reader", reader);
				}else{
					m.addObject("message", readerService.bindingReader(session, rdCertify, rdCertify));
				}
			}else{
				log.error("读者 {} 办证失败", rdCertify);
				m.addObject("message", "办证失败!");
			}
		}else if(session!=null&&rdCertify.equals(session.getAttribute("rdCertify"))){
			log.info("读者 {} 已存在证，直接绑定", rdCertify);
			m.addObject("message", readerService.bindingReader(session, rdCertify, rdCertify));
		}else{
			m.addObject("message", "办证失败!");
		}
		log.info("======= 同步回调通知结束 =======");
		return m;
	}
	@RequestMapping(value="/fz/finance/doregister")
	public ModelAndView doregister(@ModelAttribute Reader reader,HttpServletRequest req,HttpSession session) {
		// The phone, deposit, type and password come from the form; the certificate, sex and name
		// come from the session filled by the registration page.
		ModelAndView m = new ModelAndView("fz/doregister");
		String rdPhone = req.getParameter("rdPhone");
		String rdDeposit = req.getParameter("rdDeposit");
		String rdType=req.getParameter("rdType");
		String rdPasswd=req.getParameter("rdPasswd");
		String rdCertify = (String) session.getAttribute("rdCertify");
		String rdSexText = (String) session.getAttribute("rdSex");
		String rdName = (String) session.getAttribute("rdName");
		// The name is URL-encoded twice so that one level survives the decode of the redirect
		// query; fzRegsuc decodes the remaining level.
		String rdNameTest = null;
		try {
			rdNameTest = URLEncoder.encode(rdName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		log.info("请求参数手机号{},押金{},读者类型{},读者密码{},读者姓名{},身份证{},",rdPhone,rdDeposit,rdType,"******",rdName,rdCertify);
		
		try {
			rdNameTest = URLEncoder.encode(rdNameTest, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The password travels encrypted inside returnPara and is decrypted again by fzRegsuc or
		// fzNotiy.
		try {
			PdSecurity pdsec = new PdSecurity();
			rdPasswd= pdsec.encrypt(rdPasswd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		log.info("请求参数手机号{},押金{},读者类型{},读者密码{},读者姓名{},身份证{},",rdPhone,rdDeposit,rdType,rdPasswd,rdNameTest,rdCertify);
		
		// A missing deposit counts as 0 and takes the free path; non-numeric text throws
		// NumberFormatException.
		float rdDepositMon=0;
		if(rdDeposit!=null)
		rdDepositMon=Float.parseFloat(rdDeposit);
		
		// Both strings use unquoted keys and values, which org.json accepts. returnPara01 holds
		// the double-encoded name and no braces for the redirect. returnPara holds the raw name
		// and goes to the pay page; the callbacks read it back from their returnPara field.
		String returnPara01 = "rdPhone:"+rdPhone+",rdDeposit:"+rdDeposit+",rdType:"+rdType+",rdPd:"+rdPasswd+",rdCertify:"+rdCertify+",rdName:"+rdNameTest+",rdSex:"+rdSexText;
		String returnPara ="{rdPhone:"+rdPhone+",rdDeposit:"+rdDeposit+",rdType:"+rdType+",rdPd:"+rdPasswd+",rdCertify:"+rdCertify+",rdName:"+rdName+",rdSex:"+rdSexText+"}";
		
		log.info("针对押金为0returnPara01{}",returnPara01);
		log.info("针对押金不为0returnPara{}",returnPara);
		// Zero deposit skips payment: the redirect goes straight to regsuc, where paid stays false
		// but the deposit check passes.
		if(rdDepositMon==0) {
			log.info("读者{}，正在办理免押证，参数：{}", rdCertify, returnPara01);
			m.setViewName("redirect:/m/fz/finance/regsuc?returnPara01="+returnPara01);
			return m;
		}
		// userAuthCode must already be in the session; without it no pay script is built and the
		// view shows an error with an empty script.
		String userPlatAuthCode =(String) session.getAttribute("userAuthCode");
		String scriptReturn="";
		String contextUrl =req.getScheme()+"://"+req.getServerName()+":"+req.getServerPort()+req.getContextPath();
		log.info("用户授权码userPlatAuthCode{}",userPlatAuthCode);
		if(userPlatAuthCode==null) {
			m.addObject("message", "获取用户授权码出错,请退出重试或者联系系统管理员");
		}else{
			scriptReturn = FzAuthCodeService.getBsPayPage(userPlatAuthCode,rdDeposit,rdType,rdPasswd,contextUrl,returnPara);
		}
		m.addObject("scriptReturn",scriptReturn);
		return m;
	}
	@RequestMapping(value="/fz/finance/callbackUrl")//信用平台认证授权回调地址
	public ModelAndView callbackUrl(@ModelAttribute Reader reader,HttpServletRequest req) {
		ModelAndView m = new ModelAndView("fz/doregister");
		// The credit platform returns here after authorisation. authState 1 means granted and 2
		// means refused; any other value renders the view with no message.
		String merchantId=req.getParameter("merchantId");
		String authState=req.getParameter("authState");

		String rdPhone = req.getParameter("rdPhone");
		String rdDeposit = req.getParameter("rdDeposit");
		String rdType=req.getParameter("rdType");
		String rdPasswd=req.getParameter("rdPd");
		System.out.println(rdPhone);
		if("1".equals(authState)) {
			String userPlatAuthCode =req.getParameter("userPlatAuthCode");
			String userId=req.getParameter("userId");
			// A granted code is stored against the phone, and the form values are then replayed
			// into doregister as query parameters.
			boolean beAdd= FzAuthCodeService.addAuthCode(rdPhone,userPlatAuthCode,merchantId,userId);
			if(beAdd) {
				m.setViewName("redirect:/m/fz/finance/doregister?rdPhone="+rdPhone+"&rdDeposit="+rdDeposit+"&rdType="+rdType+"&rdPasswd="+rdPasswd);
			}else {
				m.addObject("msg","授权码添加失败");
			}
		}else if("2".equals(authState)){//用户授权失败
			m.addObject("msg","授权失败");
		}
		return m;
	}
	@RequestMapping(value="/fz/finance/error")//信用平台认证授权回调错误地址
	public ModelAndView fzError(HttpServletRequest req) {
		ModelAndView m = new ModelAndView("fz/fzNotiy");
		m.addObject("msg","授权不存在,请联系系统管理员");
		log.info("授权不存在");
		// The full request URI, query included, is only printed to standard out; a null query
		// becomes empty text.
		String StringUri = req.getScheme()+"://"+req.getServerName()+":"+req.getServerPort()+req.getContextPath()+req.getServletPath()+"?"+(req.getQueryString() == null ? "" : req.getQueryString());
		System.out.println(StringUri);
		return m;
	}
	@RequestMapping(value="/fz/finance/notify")//异步回调地址，支付成功通知
	@ResponseBody
	public String fzNotiy(@ModelAttribute Reader reader,HttpServletRequest req, HttpServletResponse res) {
		log.info("报文接收开始：");
		// getParametersStartingWith with an empty prefix returns every request parameter, and each
		// is logged before processing.
		Map<String,Object> map = org.springframework.web.util.WebUtils.getParametersStartingWith(req, "");
		Iterator iterator =map.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, String> elem=(Map.Entry) iterator.next();
			log.info("[{}:{}]",elem.getKey(),elem.getValue());
		}
		log.info("报文接收结束：");
		String StringUri = req.getScheme()+"://"+req.getServerName()+":"+req.getServerPort()+req.getContextPath()+req.getServletPath()+"?"+req.getQueryString();
		String data=req.getParameter("data");

		log.info("asy notify data: {}", data);
		try{
	        // data is JSON whose returnPara field holds the string built by doregister. A missing
	        // parameter or field throws, and the handler answers "fail".
	        JSONObject json=new JSONObject(data);
			String returnPara=json.getString("returnPara");
			String serialno=json.getString("payOrderNo");
			// tranAmt is read as an int, and the code below divides it by 100 to compare it with
			// the deposit.
			int tranAmt = json.getInt("tranAmt");
			
			String tranStatus=StringUtils.trimToEmpty(json.getString("tranStatus"));
			if(!tranStatus.equals("2")){
				return "fail";
			}
			JSONObject returnParaJson=new JSONObject(returnPara);
			String rdPhone=returnParaJson.getString("rdPhone");
			String rdDepositString=returnParaJson.getString("rdDeposit");
			String rdType=returnParaJson.getString("rdType");
			String rdPasswd=returnParaJson.getString("rdPd");
			String rdCertify=returnParaJson.getString("rdCertify");
			String rdName=returnParaJson.getString("rdName");
			String rdSexText=returnParaJson.getString("rdSex");
			// Paid amounts map to reader types. When the mapped type differs from the one in
			// returnPara, the mapped one wins, so the card type follows the amount paid. When no
			// entry matches, rdtype_dep is null and a non-empty rdType is replaced by null.
			String deposit_rdtype = "{5000:\"RT_A0_TJTH\",10000:\"RT_A1_TJTH\",20000:\"RT_A2_TJTH\",30000:\"RT_A3_TJTH\",40000:\"RT_A4_TJTH\",50000:\"RT_A5_TJTH\"}";
			Map<Integer, String> dep_type_map = (Map<Integer, String>)JSON.parseObject(deposit_rdtype, Map.class);
			String rdtype_dep = dep_type_map.get(tranAmt);
			if(!(StringUtils.trimToEmpty(rdtype_dep)).equals(rdType)){
				rdType = rdtype_dep;
			}
			
			// Integer division: tranAmt 5000 gives "50", and so does 5050. The paid amount
			// replaces the deposit from returnPara when they differ.
			String tranAmtStr = String.valueOf(tranAmt/100);
			log.info("rdtype_dep: {}, tranAmtStr: {}", rdtype_dep, tranAmtStr);
			if(!rdDepositString.equals(tranAmtStr)){
				rdDepositString = tranAmtStr;
			}
			
			// If fzRegsuc already created the reader, nothing is written and the handler still
			// answers "success".
			boolean isExitReader=readerService.isExistReader(rdCertify);
			if(!isExitReader){
				int rdSex=0;
				String rdLib="RT";
				if("1".equals(rdSexText)) {
					rdSex=0;
				}else if("0".equals(rdSexText)) {
					rdSex=1;
				}
				double rdDeposit=Double.parseDouble(rdDepositString);
				try {
					PdSecurity pdsec = new PdSecurity();
					rdPasswd= pdsec.decrypt(rdPasswd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				InputStream fin = null;
				reader.setRdid(rdCertify);
				reader.setRdCertify(rdCertify);
				reader.setRdName(rdName);
				reader.setRdLib(rdLib);
				reader.setRegman("wkf");
				reader.setRdDeposit(rdDeposit);
				reader.setRdType(rdType);
				reader.setPaytype("7");
				reader.setSerialno(serialno);
				reader.setRdLib(rdLib);
				reader.setRdPhone(rdPhone);
				reader.setRdBornDate((CommonUtils.getBirthDayFromIDCard(rdCertify)));
				reader.setRdPasswd(rdPasswd);
				reader.setRdSex(rdSex);
				reader.setGlobal(true);
				reader.setGlobalType(rdType);
				// A failed addReader is only logged; the answer stays "success".
				if (readerService.addReader(reader, -2048, fin)) {
					log.info("异步通知：办证成功!");
				}else{
					log.info("异步通知：办证失败!");
				}
			}
		}catch(Exception e){
			log.error("错误:{}", e.getMessage());
			// "fail" goes back for a status other than 2 or for any exception, such as a missing
			// key in returnPara.
			return "fail";
		}
		return "success";
		
	}
	@RequestMapping(value="/pt/finance/register")
	public ModelAndView ptRegister(@ModelAttribute Reader reader,HttpServletRequest req, HttpServletResponse res) {
		ModelAndView m = new ModelAndView("pt/register");
		// Works like fzRegister without the credit score and e-card steps, using library PT and
		// the head_man_1 avatar.
		HttpSession session =req.getSession(false);
		String rdCertify = (String) session.getAttribute("rdCertify");
		boolean isExitReader=readerService.isExistReader(rdCertify);
		if(isExitReader) {//已有证的读者直接跳转到个人中心
			m.setViewName("redirect:/m/reader/pt/personCenter");
		}else {
			String nordid =req.getParameter("nordid");
			if ("true".equals(nordid)) {
				  nordid="找不到相关的读者信息，请先办理读者证";
			      m.addObject("nordid",nordid);}
			String rdName=(String) session.getAttribute("rdName");
			 String rdPhone=(String) session.getAttribute("rdPhone");
			 String rdSexText=(String) session.getAttribute("rdSex");
			 int rdSex=0;
			 String rdLib="PT";
			 String avatar="";
			 if("1".equals(rdSexText)) {
				 avatar="/media/fz_app/images/head.png";
				 rdSex=0;
			 }else if("0".equals(rdSexText)) {
				 avatar="/media/fz_app/images/head_man_1.png";
				 rdSex=1;
			 }
			 m.addObject("rdPhone",rdPhone);
			 m.addObject("rdCertify",rdCertify);
			 m.addObject("rdLib",rdLib);
			 m.addObject("avatar",avatar);
			 m.addObject("rdName",rdName);
			 m.addObject("mobileFilter", CommonUtils.filter(rdPhone, "mobile"));
			 m.addObject("certNoFilter", CommonUtils.filter(rdCertify, "certify"));
		}
		return m;
	}
	@RequestMapping(value="/pt/finance/checkPayStatus")//检查支付后是否已办证，已办证则绑定
	public ModelAndView ptRegsuc(HttpServletRequest req,HttpServletResponse res) throws JSONException,UnsupportedEncodingException {
		HttpSession session =req.getSession(false);
		ModelAndView m = new ModelAndView("pt/success");

		String rdCertify=req.getParameter("rdCertify");
		log.info("检查支付状态读者证件：{}", rdCertify);
		// The certificate in the query must match the session's, so only the applicant's own
		// session can bind. The card itself comes from ptNotiy; this step only checks that it
		// exists and binds it.
		if(session==null||rdCertify==null||!rdCertify.equals(session.getAttribute("rdCertify"))){
			m.addObject("message", "办证失败!");
			return m;
		}
		boolean isExitReader=readerService.isExistReader(rdCertify);
		if(!isExitReader){
			m.addObject("message", "办证失败!");
			log.info("惠民宝办证失败!");
		}else{
			m.addObject("message", readerService.bindingReader(session, rdCertify, rdCertify));
		}
		return m;
	}
	@RequestMapping(value="/pt/finance/regsuc")//支付完成后的返回地址
	public ModelAndView ptRegsuc(HttpServletRequest req) {
		ModelAndView mav = new ModelAndView("pt/pay_redirect");
		// Hands the certificate from the pay platform's return to the pay_redirect view unchanged.
		String rdCertify=req.getParameter("rdCertify");
		log.info("支付return返回证件：{}", rdCertify);
		mav.addObject("rdCertify", rdCertify);
		return mav;
	}
	@RequestMapping(value="/pt/finance/noDeposit")
	public ModelAndView ptRegNoDeposit(@ModelAttribute Reader reader,HttpServletRequest req, HttpServletResponse res)  throws JSONException,UnsupportedEncodingException{
		HttpSession session =req.getSession(false);
		ModelAndView m = new ModelAndView("pt/success");
		// Mirrors fzRegsuc for PT: paid comes from data.tranStatus, and zero-deposit redirects
		// arrive with returnPara01.
		boolean paid=false;
		try {
			JSONObject json=new JSONObject(req.getParameter("data"));
			String tranStatus=StringUtils.trimToEmpty(json.getString("tranStatus"));
			log.info("return_url--订单支付状态: tranStatus={}.", tranStatus);
			if(!"2".equals(tranStatus)){
				m.addObject("message", "申请办证失败！");
				return m;
			}
			paid=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String returnPara=req.getParameter("returnPara");
		if (req.getParameter("returnPara")==null) {
			returnPara="{"+req.getParameter("returnPara01")+"}";
		}
		JSONObject returnParaJson=new JSONObject(returnPara);
		String rdCertify=returnParaJson.getString("rdCertify");
		boolean isExitReader=readerService.isExistReader(rdCertify);
		if(!isExitReader){
			String rdPhone=returnParaJson.getString("rdPhone");
			String rdDepositString=returnParaJson.getString("rdDeposit");
			String rdType=returnParaJson.getString("rdType");
			String rdPasswd=returnParaJson.getString("rdPd");
			String rdName=null;
			if (req.getParameter("returnPara")==null) {
				try {
					rdName=URLDecoder.decode(returnParaJson.getString("rdName"), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}else {
				rdName=returnParaJson.getString("rdName");
			}
			String rdSexText=returnParaJson.getString("rdSex");
			String serialno=req.getParameter("payOrderNo");
			int rdSex=0;
			String rdLib="PT";
			if("1".equals(rdSexText)) {
				rdSex=0;
			}else if("0".equals(rdSexText)) {
				rdSex=1;
			}
			// Unlike fzRegsuc, a blank deposit is not defaulted here and throws
			// NumberFormatException.
			double rdDeposit=Double.parseDouble(rdDepositString);
			if(!paid&&rdDeposit!=0){
				m.addObject("message", "申请办证失败！");
				return m;
			}
			try {
				PdSecurity pdsec = new PdSecurity();
				rdPasswd= pdsec.decrypt(rdPasswd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			InputStream fin = null;
			reader.setRdid(rdCertify);
			reader.setRdCertify(rdCertify);
			// The name is trimmed, regman hmbApp marks cards from this flow, and the phone doubles
			// as the login id.
			reader.setRdName(rdName.trim());
			reader.setRdLib(rdLib);
			reader.setRegman("hmbApp");
			reader.setRdDeposit(rdDeposit);
			reader.setRdType(rdType);
			reader.setPaytype("7");
			reader.setSerialno(serialno);
			reader.setRdPhone(rdPhone);
			reader.setRdLoginId(rdPhone);
			reader.setRdBornDate((CommonUtils.getBirthDayFromIDCard(rdCertify)));
			reader.setRdPasswd(rdPasswd);
			reader.setRdSex(rdSex);
			reader.setGlobal(true);
			reader.setGlobalType(rdType);
			// A successful add here also binds the session to the new card at once.
			if (readerService.addReader(reader, -2048, fin)) {
				m.addObject("message", readerService.bindingReader(session, rdCertify, rdCertify));
			}else{
				m.addObject("message", "办证失败!");
				log.info("惠民宝零押金办证失败!");
			}
		}else if(session!=null&&rdCertify.equals(session.getAttribute("rdCertify"))){
			m.addObject("message", readerService.bindingReader(session, rdCertify, rdCertify));
		}else {
			m.addObject("message", "办证失败!");
		}
		return m;
	}
	@RequestMapping(value="/pt/finance/doregister")
	public ModelAndView ptDoRegister(@ModelAttribute Reader reader,HttpServletRequest req,HttpSession session) throws UnsupportedEncodingException 
	{
		ModelAndView m = new ModelAndView("pt/doregister");
		String rdPhone = req.getParameter("rdPhone");
		String rdDeposit = req.getParameter("rdDeposit");
		String rdType=req.getParameter("rdType");
		String rdPasswd=req.getParameter("rdPasswd");
		String rdCertify = (String) session.getAttribute("rdCertify");
		String rdSexText = (String) session.getAttribute("rdSex");
		String rdName = (String) session.getAttribute("rdName");
		String rdNameTest = null;
		try {
			rdNameTest = URLEncoder.encode(rdName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			rdNameTest = URLEncoder.encode(rdNameTest, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			PdSecurity pdsec = new PdSecurity();
			rdPasswd= pdsec.encrypt(rdPasswd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The deposit must be numeric; a missing one throws, whereas doregister treats it as 0.
		float rdDepositMon=Float.parseFloat(rdDeposit);
		
		// rdType is wrapped in single quotes so org.json keeps it as a string; the other values
		// stay unquoted.
		String returnPara01 = "rdPhone:"+rdPhone+",rdDeposit:"+rdDeposit+",rdType:'"+rdType+"',rdPd:"+rdPasswd+",rdCertify:"+rdCertify+",rdName:"+rdNameTest+",rdSex:"+rdSexText;
		String returnPara ="{rdPhone:"+rdPhone+",rdDeposit:"+rdDeposit+",rdType:'"+rdType+"',rdPd:"+rdPasswd+",rdCertify:"+rdCertify+",rdName:"+rdName+",rdSex:"+rdSexText+"}";
		// Zero deposit goes to noDeposit without payment.
		if(rdDepositMon==0) {
			m.setViewName("redirect:/m/pt/finance/noDeposit?returnPara01="+returnPara01);
			return m;
		}
		String userPlatAuthCode =(String) session.getAttribute("userAuthCode");
		String scriptReturn="";
		String contextUrl =req.getScheme()+"://"+req.getServerName()+":"+req.getServerPort()+req.getContextPath();
		// isBlank also rejects an empty code, whereas doregister only rejects null.
		if(StringUtils.isBlank(userPlatAuthCode)) {
			m.addObject("message", "获取用户授权码出错,请退出重试或者联系系统管理员");
		}else{
			// getPtBsPayPage also receives the certificate, unlike the fz variant.
			scriptReturn = FzAuthCodeService.getPtBsPayPage(userPlatAuthCode,rdDeposit,rdType,rdPasswd,contextUrl,returnPara,rdCertify);
		}
		m.addObject("scriptReturn",scriptReturn);
		return m;
	}
	@RequestMapping(value="/pt/finance/error")//信用平台认证授权回调错误地址
	public ModelAndView ptError(HttpServletRequest req) {
		ModelAndView m = new ModelAndView("pt/fzNotiy");
		m.addObject("msg","授权不存在,请联系系统管理员");
		return m;
	}
	@RequestMapping(value="/pt/finance/notify")//异步回调地址，支付成功通知
	@ResponseBody
	public String ptNotiy(@ModelAttribute Reader reader,HttpServletRequest req, HttpServletResponse res) {
		log.info("异步通知开始...");
		Map<String,Object> map = org.springframework.web.util.WebUtils.getParametersStartingWith(req, "");
		Iterator iterator =map.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, String> elem=(Map.Entry) iterator.next();
			log.info("[{}:{}]",elem.getKey(),elem.getValue());
		}
		String StringUri = req.getScheme()+"://"+req.getServerName()+":"+req.getServerPort()+req.getContextPath()+req.getServletPath()+"?"+req.getQueryString();
		
		String data=req.getParameter("data");
		log.info("asy notify data: {}", data);
		try{
	        JSONObject json=new JSONObject(data);
			String returnPara=json.getString("returnPara");
			String serialno=json.getString("payOrderNo");
			String tranStatus=StringUtils.trimToEmpty(json.getString("tranStatus"));
			log.info("notify_url支付状态: tranStatus={}.", tranStatus);
			if(!tranStatus.equals("2")){
				return "fail";
			}
			// The integer amount is shifted two decimal places and trailing zeros are stripped:
			// 10000 becomes "100", 1 becomes "0.01" and 15050 becomes "150.5".
			String tranAmt = new BigDecimal(json.getInt("tranAmt")).movePointLeft(2).stripTrailingZeros().toPlainString();
			JSONObject returnParaJson=new JSONObject(returnPara);
			String rdPhone=returnParaJson.getString("rdPhone");
			String rdDepositString=returnParaJson.getString("rdDeposit");
			String rdType=returnParaJson.getString("rdType");
			String rdPasswd=returnParaJson.getString("rdPd");
			String rdCertify=returnParaJson.getString("rdCertify");
			String rdName=returnParaJson.getString("rdName");
			String rdSexText=returnParaJson.getString("rdSex");
			// The deposit from returnPara is normalised the same way, so "100.00" becomes "100"
			// and the two strings compare by value.
			String rdDeposit_int=new BigDecimal(rdDepositString).stripTrailingZeros().toPlainString();
			log.info("异步通知方法app返回的支付金额: {}, opac传输携带的参数金额为: {}", tranAmt, rdDeposit_int);
			if(!tranAmt.equals(rdDeposit_int)){
				log.info("两个金额不同，目前以app方传回为准.");
				rdDepositString = String.valueOf(tranAmt);
			}
			// The normalised amount selects the reader type, which replaces the type from
			// returnPara when they differ. An amount with no entry gives null: "100" gives "000",
			// while "150" gives null.
			Map<String, String> amt_rdtype = new HashMap<String, String>();
			amt_rdtype.put("100", "000");
			amt_rdtype.put("200", "001");
			amt_rdtype.put("300", "011");
			amt_rdtype.put("500", "003");
			amt_rdtype.put("0.01", "007");
			String readerType = amt_rdtype.get(rdDepositString);
			log.info("根据押金匹配的读者类型：{}, opac传参读者类型：{}", readerType, rdType);
			if(!rdType.equals(readerType)){
				log.info("两个类型不同，以押金匹配为准");
				rdType = readerType;
			}
			
			// ptRegNoDeposit and this handler each create a card only when none exists for the
			// certificate.
			boolean isExitReader = readerService.isExistReader(rdCertify);
			if(!isExitReader){
				int rdSex=0;
				String rdLib="PT";
				if("1".equals(rdSexText)) {
					rdSex=0;
				}else if("0".equals(rdSexText)) {
					rdSex=1;
				}
				double rdDeposit=Double.parseDouble(rdDepositString);
				try {
					PdSecurity pdsec = new PdSecurity();
					rdPasswd= pdsec.decrypt(rdPasswd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				InputStream fin = null;
				reader.setRdid(rdCertify);
				reader.setRdCertify(rdCertify);
				reader.setRdName(rdName);
				reader.setRegman("hmbApp");
				reader.setRdDeposit(rdDeposit);
				reader.setRdType(rdType);
				reader.setPaytype("7");
				reader.setSerialno(serialno);
				reader.setRdLib(rdLib);
				reader.setRdPhone(rdPhone);
				reader.setRdLoginId(rdPhone);
				reader.setRdBornDate((CommonUtils.getBirthDayFromIDCard(rdCertify)));
				reader.setRdPasswd(rdPasswd);
				reader.setRdSex(rdSex);
				reader.setGlobal(true);
				reader.setGlobalType(rdType);
				if (readerService.addReader(reader, -2048, fin)) {
					log.info("异步通知：办证成功!");
				}else{
					log.info("异步通知：办证失败!");
				}
			}
		}catch(Exception e){
			log.error("错误:{}", e.getMessage());
			return "fail";
		}
		return "success";
		
	}
	@RequestMapping(value="/fz/payFinance")//支付缴纳罚款页面

		public ModelAndView fzPayFinance(HttpServletRequest request) {
			return new ModelAndView("fz/payFinance");
		}

		@RequestMapping( value= "/existRdid")
		public ModelAndView existRdid(@ModelAttribute Reader reader, HttpServletRequest req) {
			// The view name is left unset, so Spring falls back to its default view for the
			// request path.
			ModelAndView m = new ModelAndView();
		    HttpSession session =req.getSession(false);
			String rdCertify = (String) session.getAttribute("rdCertify");
			String globalLibraryCode = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			boolean isExitReader;
			
			if ("P2FJ0591122".equals(globalLibraryCode)) {
				isExitReader=readerService.isExistReader(rdCertify,"RST");
			}else {
				isExitReader=readerService.isExistReader(rdCertify);
			}
			
			
			// code "0" means a card already exists for the certificate, and "1" means it may
			// register.
			if(isExitReader) {//有读者证提示不要办理
				m.addObject("message","该馆已有证号为："+rdCertify+"的读者证了，请跟图书馆确认是否已经办理了？");
				m.addObject("code","0");
			}else {//没有读者证能办证
				m.addObject("message","读者证不存在，可办理");
				m.addObject("code","1");
			}
			return m;
		}
	@RequestMapping(value = "/finance/registerNotice")
	public ModelAndView sucPayNotice(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("wxregister_notice");
		String trade_no = StringUtils.trimToEmpty(request.getParameter("trade_no"));
		String rdid = StringUtils.trimToEmpty(request.getParameter("rdid"));
		mav.addObject("msg", "支付成功，稍后我们将办证结果通过服务窗消息告知您");
		// A non-blank rdid wins and reports success; otherwise the payment-received text stays
		// whether or not trade_no is present.
		if(!"".equals(rdid)){
			mav.addObject("rdid", rdid);
			mav.addObject("msg", "办证成功");
		}else {
			if(!"".equals(trade_no)){
				mav.addObject("msg", "支付成功，稍后我们将办证结果通过服务窗消息告知您");
			}
		}
		return mav;
	}
	
	@RequestMapping("/finance/doRegister")
	public ModelAndView doRegister(HttpServletRequest request,@ModelAttribute Reader reader,
			@RequestParam(value="openid",required=false) String openid){
		ModelAndView mav = new ModelAndView("wxregister_notice");
		mav.addObject("msg", "办证失败!");
		String hostIp=request.getRemoteHost();
		// The x-forwarded-for header, when present, is stored unchanged as the host IP and may
		// list several addresses; otherwise the remote host is used.
		if(request.getHeader("x-forwarded-for")==null){
			reader.setRdHostIp(hostIp);
		}else{
			reader.setRdHostIp(request.getHeader("x-forwarded-for"));
		}
		try{

			// Only reader types whose deposit is exactly 0 are handled; a null or nonzero deposit
			// gives the not-open message. A null type throws, is logged, and keeps the failure
			// text.
			PRcType pRcType=readerService.getPRcType(reader.getRdType());
			if (pRcType.getDeposity()!=null&&pRcType.getDeposity()==0) {
				if (pRcType.getDeposity()==0) {//办证免押金
					String rdid = readerService.getAutocreateRdid(reader.getRdLib());
					if (rdid!=null) {
						reader.setRdid(rdid);
						reader.setRdBornDate((CommonUtils.getBirthDayFromIDCard(reader.getRdCertify())));
						reader.setReferer("wx");
						// For one configured library the certificate is moved into the remark and
						// cleared from the certificate field.
						if("P1LN024018".equals(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
							reader.setRdRemark(reader.getRdCertify());
							reader.setRdCertify(null);
						}
						if(readerService.addReader(reader, -2048, null)){
							mav.addObject("rdid", rdid);
							mav.addObject("msg", "申请办证成功,您获得的读者证号是:"+rdid);
						}else{
							mav.addObject("msg", "办证失败!");
						}
					}
					
				}
			}else{
				mav.addObject("msg", "图书馆暂未开通微支付押金办证功能。!");
			}
		}catch(Exception e){
			logger.error("finace controller doRegister error, msg:",e);
		}
		return mav;
	}
	
	
	@RequestMapping("/finance/ordering")
	public ModelAndView ordering(HttpServletRequest request,HttpSession session){
		ModelAndView mav = new ModelAndView();
		
		// Without a mobile reader nothing is ordered and the view name stays unset.
		Reader reader=(Reader)session.getAttribute("mobileReader");
		String ip = "";
		try{
			ClientVisitUtils cvu = new ClientVisitUtils(request);
			ip = cvu.getIp();
		}catch(Exception e){
			ip = "";
		}
		if(reader!=null){
			String rdid=reader.getRdid();
			// totalFee is the sum of unpaid costs. With no rows it stays 0, and doOrder still
			// receives the empty or null list.
			double totalFee = 0;
			List<Finance> financeList = financeService.getNonPaymentFinance(rdid);
			if(financeList!=null&&financeList.size()>0){
				for (Finance finance : financeList) {
					totalFee +=finance.getCost() ;
				}
			}
			// An Alipay client user agent switches refer to alipay and businessSystem to 12; every
			// other agent counts as WeChat with 13.
			String agent = StringUtils.trimToEmpty(request.getHeader("User-Agent")).toLowerCase();
			String refer="wx";
			String businessSystem="13";
			if(agent.contains("alipayclient")){
				refer="alipay";
				businessSystem="12";
			}
			// The order id is the digest of a random UUID. It is the key that payResult and the
			// notify handlers later use to find the order.
			String id = MD5Utils.encode(UUID.randomUUID().toString());
			// For one configured library the latest order is synced first, and -1 stops the
			// request with a retry message. The id then becomes dglib, a 17-digit timestamp and a
			// digest, cut to 32 characters, so only 10 digest characters remain.
			if("P2GD0769005".equals(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
				int i=financeService.syncLatestDGFinanceOrder(reader.getRdid());
				if(i==-1){
					mav.setViewName("debt_finance_list");
					mav.addObject("message", "查询最近一次支付状态异常，请稍后再提交支付申请。");
					return mav;
				}
				SimpleDateFormat sdff = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				id="dglib"+sdff.format(new Date())+MD5Utils.encode(UUID.randomUUID().toString());
				if(id.length()>32){
					id=id.substring(0, 32);
				}
			}
			
			// new BigDecimal(double) keeps the binary error, so the total is rounded half-up to 2
			// places wherever it is used: 0.1+0.2 becomes 0.3.
			BigDecimal bdFin = new BigDecimal(totalFee);
			String openid =StringUtils.trimToEmpty(request.getParameter("openid"));
			// That library also needs openid, which goes into its signed parameters; a blank one
			// stops with the expired-link message.
			if("P2GD0769005".equals(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))&&"".equals(openid)){
				mav.setViewName("debt_finance_list");
				mav.addObject("message", "该链接已失效，请从微服务大厅重新提交支付请求！");
				return mav;
			}
			boolean ordered=financeService.doOrder(financeList, rdid, ip,id,bdFin.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),refer);
			if (ordered){
				StringBuffer sf = new StringBuffer();
				try{
				System.out.println(totalFee+"<---totalFee");
				// The return address points back to payResult with the same order id and card
				// number.
				String noticeUrl=systemOptionService.getOptionValue("ALIPAY_OPAC_BASEURL")+"/m/finance/payResult/"+id+"/"+rdid;
				System.out.println(noticeUrl+ "<--noticeUrl");
				// For this library each parameter is DES-encrypted separately. orderTimeoutDate is
				// 20 minutes from now and businessDateStr is now, both formatted by minDate.
				if("P1ZJ0571017".equals(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
					sf.append("/pay.html?outTradeNo="+DesUtil.encryptDES(id))
				   .append("&subject="+DesUtil.encryptDES("逾期费"))
				   .append("&totalFee="+DesUtil.encryptDES(bdFin.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+""))
				   .append("&body="+DesUtil.encryptDES("逾期费"))
				   .append("&orderTimeoutDate="+DesUtil.encryptDES(minDate(20)))
				   .append("&isWap=0")
				   .append("&cardNo="+DesUtil.encryptDES(rdid))
				   .append("&businessDateStr="+DesUtil.encryptDES(minDate(0)))
				   .append("&clerk="+DesUtil.encryptDES("bravetor"))//业务员
				   .append("&remark="+DesUtil.encryptDES("逾期费"))
				   .append("&businessType="+DesUtil.encryptDES("201"))
				   .append("&businessSystem="+DesUtil.encryptDES(businessSystem))
				    .append("&ip="+DesUtil.encryptDES(ip))
				   .append("&returnUrl="+DesUtil.encryptDES(noticeUrl));
				}
				else if("P2GD0769005".equals(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
					// For the other library the six fields become a JSON string that is signed
					// with the financePrKey option and sent as checkinfo. The front and back
					// notify URLs are URL-encoded, and the back one targets finaceNotify.
					logger.info("finance-ordering,ip:"+ip+",orderi:"+id);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String appid="YOUR_WX_APPID";
					String totalfee=bdFin.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"";
					String channel="WX";
					String frontnotifyurl=systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL")+"/m/finance/payResult/"+id+"/"+rdid;
					String backnotifyurl=systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL")+"/m/finaceNotify";
					String timestamp=sdf.format(new Date());
					String[] Key={"appid","originorderid","openid","totalfee","channel","timestamp"};
					String[] Value={appid,id,openid,totalfee,channel,timestamp};
					String json=AlgorithmTools.creatJsonString(Key, Value);
					System.out.println(json);
					String checkinfo=AlgorithmTools.signData(systemOptionService.getOptionValue("financePrKey"), json);
					sf = new StringBuffer();
					sf.append("/mobile/wechat/bodLibraryWechatPay.html?")
					.append("appid="+appid)
					.append("&originorderid="+id)
					.append("&openid="+openid)
					.append("&totalfee="+totalfee)
					.append("&channel="+channel)
					.append("&timestamp="+timestamp)
					.append("&checkinfo="+checkinfo)
					.append("&frontnotifyurl="+URLEncoder.encode(frontnotifyurl, "utf-8"))
					.append("&backnotifyurl="+URLEncoder.encode(backnotifyurl, "utf-8"));
					
				}
				}catch (Exception e) {
					// A failure while building the query is logged, and the redirect goes to
					// financePayUrl with whatever sf already holds.
					logger.error("finance->ordering error,",e);
				}

				logger.info(systemOptionService.getOptionValue("financePayUrl")+sf.toString());
				// For libraries with no branch above, sf is empty and the redirect is
				// financePayUrl alone.
				mav.setViewName("redirect:"+systemOptionService.getOptionValue("financePayUrl")+sf.toString());
			}else{
				// A failed doOrder sends the reader back to the unpaid fee page.
				mav.setViewName("redirect:/m/finance/getFinance");
			}
		}

		return mav;
	}
	
	@RequestMapping("/finances/orderingForApp")
	@ResponseBody
	public Map<String,String> orderingForApp(HttpServletRequest request){
		Map<String,String> resultMap=new HashMap<String, String>();
		// flag "0" means the ticket check failed; "1" means it passed, whatever happens
		// afterwards.
		resultMap.put("flag", "0");
		try{
			String rdid=request.getParameter("rdid");
			// The ticket is the digest of the card number plus a fixed suffix, and the caller must
			// send the same value.
			String ticket = MD5Utils.encode(rdid+"YOUR_TICKET_SALT");
			if(!ticket.equals(request.getParameter("ticket"))) return resultMap;
			resultMap.put("flag", "1");
			this.financeService.syncLatestFinanceOrder(rdid);
			String ip ="";
			try{
				ClientVisitUtils cvu = new ClientVisitUtils(request);
				ip = cvu.getIp();
			}catch(Exception e){
				ip = "";
			}
			double totalFee = 0;
			List<Finance> financeList = financeService.getNonPaymentFinance(rdid);
			// With no unpaid rows the map holds only flag, with no totalFee and no payUrl.
			if(financeList != null && financeList.size() > 0){
				for (Finance finance : financeList) {
					totalFee += finance.getCost();
				}
				resultMap.put("totalFee", totalFee+"");
				String agent = StringUtils.trimToEmpty(request.getParameter("agent"));
				String refer = "wx";
				// refer comes from the agent parameter here, not from the user agent.
				if("alipay".equals(agent)){
					refer = "alipay";
				}
				String id = MD5Utils.encode(UUID.randomUUID().toString());
				BigDecimal bdFin = new BigDecimal(totalFee);
				boolean ordered = financeService.doOrder(financeList, rdid, ip,id,bdFin.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),refer);
				if(ordered){
					StringBuffer sf = new StringBuffer();
					// refer=app is appended so that payResult passes it on to its view.
					String noticeUrl=systemOptionService.getOptionValue("ALIPAY_OPAC_BASEURL")+"/m/finance/payResult/"+id+"/"+rdid+"?refer=app";
					System.out.println(noticeUrl+ "<--noticeUrl");
					// Only one library gets encrypted parameters, with businessSystem 1; for
					// others payUrl is financePayUrl alone.
					if("P1ZJ0571017".equals(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
						sf.append("/pay.html?outTradeNo="+DesUtil.encryptDES(id))
					   .append("&subject="+DesUtil.encryptDES("逾期费"))
					   .append("&totalFee="+DesUtil.encryptDES(bdFin.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+""))
					   .append("&body="+DesUtil.encryptDES("逾期费"))
					   .append("&orderTimeoutDate="+DesUtil.encryptDES(minDate(20)))
					   .append("&isWap=0")
					   .append("&cardNo="+DesUtil.encryptDES(rdid))
					   .append("&businessDateStr="+DesUtil.encryptDES(minDate(0)))
					   .append("&clerk="+DesUtil.encryptDES("bravetor"))//业务员
					   .append("&remark="+DesUtil.encryptDES("逾期费"))
					   .append("&businessType="+DesUtil.encryptDES("201"))
					   .append("&businessSystem="+DesUtil.encryptDES("1"))
					    .append("&ip="+DesUtil.encryptDES(ip))
					   .append("&returnUrl="+DesUtil.encryptDES(noticeUrl));
					}
					resultMap.put("payUrl", systemOptionService.getOptionValue("financePayUrl")+sf.toString());
				}else{
					// A failed doOrder reports totalFee 0 and no payUrl.
					resultMap.put("totalFee", "0");
				}
			}
		}catch (Exception e) {
			logger.error("finance->ordering error,",e);
		}
		return resultMap;
	}
	
	@RequestMapping("/finance/financeHistory")
	public ModelAndView getAllFinanceHistoryList(@ModelAttribute Paginator paginator, HttpSession session) {
		ModelAndView mav = new ModelAndView("m_pay_history");
		Object mobileReader=session.getAttribute("mobileReader");
		// Without a session reader the user is sent to login with this page as the return address.
		if(mobileReader==null){
			mav.setViewName("redirect:/m/reader/login?returnUrl=/m/finance/financeHistory");
		}else{
			String rdid=((Reader)session.getAttribute("mobileReader")).getRdid();
			System.out.println(paginator.getPage()+"<--page");
			if(paginator.getPage()==1){
				this.financeService.syncLatestFinanceOrder(rdid);
			}
			// The page is forced back to 1 after the sync check, so every request lists the first
			// page.
			paginator.setPage(1);
			List<Finance> financeList = this.financeService.getZjFinanceHistory (rdid, true, paginator);
			if (financeList != null && financeList.size() > 0) {
				mav.addObject("financeList", financeList);
			}
		}
		return mav;
	}
	@RequestMapping("/finance/payResult/{id}/{rdid}")
	public ModelAndView payResult(@PathVariable String id,@PathVariable String rdid,HttpServletRequest request){
		ModelAndView mav=new ModelAndView("m_finance_result");
		// The order is loaded by id and card number, and its fee rows are synced whatever the
		// channel reported.
		DebtOrder order=this.financeService.getDebtOrderById(id,rdid);
		if(order!=null){
			financeService.syncFinanceState(order);
		}
		// The city-service result page is used only when financeCityTempldate is set, the browser
		// is WeChat and the reloaded order has an openid.
		if(!"".equals(systemOptionService.getOptionValue("financeCityTempldate"))){
			String agent = StringUtils.trimToEmpty(request.getHeader("User-Agent")).toLowerCase();
			if(agent.contains("micromessenger")){
				String financeCityTempldate=systemOptionService.getOptionValue("financeCityTempldate");
				order=this.financeService.getDebtOrderById(id,rdid);
				if(order!=null&&order.getOpenid()!=null){
					String uwToken = systemOptionService.getOptionValue("weixinToken");
					String redirectUrl=this.getSendMsg(order, uwToken, financeCityTempldate);
					// A null from getSendMsg keeps the local result view.
					if(redirectUrl!=null){
						mav.setViewName("redirect:"+redirectUrl);
					}
				}
			}
		}
		// refer lets the view distinguish app payments, where orderingForApp adds refer=app, from
		// the others.
		mav.addObject("refer",request.getParameter("refer"));
		return mav;
	}
	// Posts a city-service payment message for the order and returns the result page URL from the
	// reply, or null on any failure. financeCityTempldate needs at least two comma-separated
	// parts, the template id and the result page style id; with fewer, the split throws and null
	// is returned. The map is written with Jackson and posted to
	// weixinApiUrl/cityservice/sendmsgdata with the central library account's access token. The
	// returned URL is HTML-unescaped, so &amp; becomes &.
	private String getSendMsg(DebtOrder order,String uwToken,String financeCityTempldate){
		PostMethod method=null;
		try {
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("uid", uwToken+"cityfinance");
			map.put("pass", MD5Utils.encode(uwToken+"YOUR_PASS_SUFFIX"));
			map.put("token", uwToken);
			map.put("openid", order.getOpenid());
			map.put("url", "http://u.portal.example/index.php?g=Fun&a=gourl&t=19&token="+uwToken);
			map.put("code", MD5Utils.encode(order.getOpenid()+"YOUR_CODE_SALT"));
			map.put("order_no", order.getId());
			map.put("biz_template_id", financeCityTempldate.split(",")[0]);
			map.put("result_page_style_id", financeCityTempldate.split(",")[1]);
			map.put("openid", order.getOpenid());
			map.put("url", "http://u.portal.example/index.php?g=Fun&a=gourl&t=19&token="+uwToken);
			Map<String,Object> dataMap=new HashMap<String, Object>();
			Map<String,String> firstMap=new HashMap<String, String>();
			firstMap.put("value","您好，您已缴费成功\n");
			firstMap.put("color", "#173177");
			dataMap.put("first", firstMap);
			Map<String,String> keyword1Map=new HashMap<String, String>();
			// A missing due time falls back to now for the payment time field.
			Date duetime=order.getDuetime();
			if(duetime==null){
				duetime=new Date();
			}
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			keyword1Map.put("value", sdf.format(duetime)+"\n");
			keyword1Map.put("color", "#173177");
			dataMap.put("JFSJ", keyword1Map);
			Map<String,String> keyword2Map=new HashMap<String, String>();
			keyword2Map.put("value","微信支付\n");
			keyword2Map.put("color", "#173177");
			dataMap.put("JFFS", keyword2Map);
			Map<String,String> keyword3Map=new HashMap<String, String>();
			keyword3Map.put("value", order.getFee()+"\n");
			keyword3Map.put("color", "#173177");
			dataMap.put("JFJE", keyword3Map);
			Map<String,String> remarkMap=new HashMap<String, String>();
			remarkMap.put("value", "感谢你的使用。");
			remarkMap.put("color", "#173177");
			dataMap.put("REMARK", remarkMap);
			map.put("data", dataMap);
			ObjectMapper datamapper=new ObjectMapper();
			StringWriter sw=new StringWriter();
			JsonGenerator gen = new JsonFactory().createJsonGenerator(sw);
			datamapper.writeValue(gen, map);
			gen.close();
			String result=sw.toString();
			System.out.println(result);
			WxAccount account=this.weixinAutoReplyRuleService.getCentralLibraryAccount();
			if(account==null){
				logger.error("未配置总馆微信公众号信息");
				return null;
			}
			method = new PostMethod(systemOptionService.getOptionValue("weixinApiUrl") + "/cityservice/sendmsgdata?access_token="+this.weixinReaderService.getAccessToken(account.getAppId(), account.getPasswd(),account.getToken()));
			// The body is sent as UTF-8 bytes with an explicit length and a JSON content type.
			byte[] b = result.getBytes("utf-8");
			InputStream is = new ByteArrayInputStream(b, 0, b.length);
			RequestEntity re = new InputStreamRequestEntity(is, b.length, "application/json;charset=utf-8");
			method.setRequestEntity(re);
			int state =this.httpClient.executeMethod(method);
			if(state!=200){
				return null;
			}
			String returnMsg=IOUtils.toString(method.getResponseBodyAsStream(),"utf-8");
			System.out.println(returnMsg);
			ObjectMapper mapper=new ObjectMapper();
			Map<String,Object> resultMap=mapper.readValue(returnMsg, Map.class);
			if(resultMap!=null&&resultMap.get("result_page_url")!=null){
				return StringEscapeUtils.unescapeHtml(resultMap.get("result_page_url").toString());
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			// abort releases the connection on every exit path, after the reply has been read.
			if(method!=null){
				method.abort();
			}
		}
		return null;
	}
	/**
	 * 当前时间加上指定分钟数后的时间字符串
	 */
	public static String minDate(int sxMin){
		String dayStr="";
		DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			Calendar c=Calendar.getInstance();
			// Minutes are added to the current time in the default time zone: 20 at 10:00:00 gives
			// 10:20:00, and a negative count moves backwards. An empty string is returned only if
			// formatting throws.
			c.add(Calendar.MINUTE, sxMin);
			Date temp_date=c.getTime();
			dayStr=format.format(temp_date);
		}catch(Exception e){
			e.printStackTrace();
		}
		return dayStr;
	}
	@RequestMapping("/finance/getFinance")
	public ModelAndView getFinance(@RequestParam(required=false)String libcode,@RequestParam(required=false)String rdid,@RequestParam(required=false)String openid,@RequestParam(required=false)String account,HttpServletRequest req,HttpSession session){
		ModelAndView mav = new ModelAndView("m/weixinPayDebt");
		String globalLibraryCode = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		String global_code = "";
		boolean authLogin = false;
		// Encrypted link parameters are decoded only when openid and rdid are non-blank. libcode
		// and account are also needed; a null one throws inside the try and leaves authLogin
		// false.
		if(!"".equals(StringUtils.trimToEmpty(openid))&&!"".equals(StringUtils.trimToEmpty(rdid))&&!"".equals(StringUtils.trimToEmpty(openid))){
			try {
				// libcode is hex text whose bytes are Base64; they decrypt, with the
				// pushLinkDesKey option or a built-in default, to a global library code.
				global_code = new String(Des.hexToBytes(libcode.toCharArray()));
				String linkKey = this.systemOptionService.getOptionValue("pushLinkDesKey");
				byte[] b = Des.decrypt(StringUtils.defaultIfBlank(linkKey, "YOUR_DES_KEY"), Base64.decode(global_code, 0));
				global_code = new String(b, "UTF-8");
				// Only a link for this installation's global code is accepted. The key for the
				// other fields is pushLinkDesKey if set, otherwise the code padded with zeros to 8
				// characters and doubled: LIB1 gives LIB10000LIB10000.
				if(globalLibraryCode.equals(global_code)){
					String glc = global_code + "00000000";
					if(glc.length() > 8){
						glc = glc.substring(0, 8);
					}
					glc = StringUtils.defaultIfBlank(linkKey, glc + glc);
					// rdid, openid and account each go through the same hex, Base64 and DES steps.
					rdid = new String(Des.hexToBytes(rdid.toCharArray()));
					byte[] bb = Des.decrypt(glc, Base64.decode(rdid, 0));
					rdid = new String(bb, "UTF-8");

					openid = new String(Des.hexToBytes(openid.toCharArray()));
					bb = Des.decrypt(glc, Base64.decode(openid, 0));
					openid = new String(bb, "UTF-8");

					account = new String(Des.hexToBytes(account.toCharArray()));
					bb = Des.decrypt(glc, Base64.decode(account, 0));
					account = new String(bb, "UTF-8");
					authLogin = true;
				}
			} catch (Exception e) {
				logger.error("finance.getFinance decrypt error ",e);
			}
		}
		//配置了financePayUrl时走外部支付页面
		if(!"".equals(this.systemOptionService.getOptionValue("financePayUrl"))){
			Object mobileReader=session.getAttribute("mobileReader");
			// A decoded link logs the reader in by putting it in the session, replacing any reader
			// already there.
			if(authLogin){
				Reader reader=this.readerService.getReaderByRdid(rdid);
				session.setAttribute("mobileReader", reader);
				mobileReader=reader;
			}
			if( mobileReader==null&&!authLogin){
				mav.setViewName("redirect:/m/reader/login?returnUrl=/m/finance/getFinance");
			}else{
				Reader reader=(Reader)mobileReader;
				rdid=reader.getRdid();
				// rdid is taken from the session reader, so a decoded link's rdid matters only
				// through getReaderByRdid.
				this.financeService.syncLatestFinanceOrder(rdid);
				mav.setViewName("debt_finance_list");
				List<Finance> financeList = this.financeService.getNonPaymentFinance(rdid);
				if(financeList!=null&&financeList.size()>0){
					double totalFee = 0;
					this.commonDataService.processWithModelAndView(mav, "finInfoMap", "localMap", "libcodeMap");
					for (Finance finance : financeList) {
						totalFee += finance.getCost();
						if(finance.getBarcode()!=null){
							Holding holding = holdingDAO.getHoldingByBarcode(finance.getBarcode());
							if(holding!=null&&holding.getBiblios()!=null){
								finance.setBookTitle(holding.getBiblios().getTitle());
							}
							
						}
					}
					// The rounded total, the row count and the openid go to the view.
					BigDecimal bd=new BigDecimal(totalFee);
					mav.addObject("totalFee", bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"");
					mav.addObject("totalNum", financeList.size());
					mav.addObject("openid", openid);
					mav.addObject("financeList", financeList);
				}else {
					mav.addObject("message", "您没有需要缴纳的财经记录");
				}
			}
			return mav;
		}
		// Without financePayUrl the page pays directly by WeChat JSAPI and requires a decoded
		// link.
		try{
			if(!authLogin){
				// Messages on this path are set as request attributes, not as model entries.
				req.setAttribute("message", "全局馆代码错误");
			}else{
				this.financeService.syncLatestFinanceOrder(rdid);
				List<Finance> financeList = this.financeService.getNonPaymentFinance(rdid);
				if(financeList.size()>0){
					// account selects the WeChat account that supplies the appid, merchant id and
					// pay key, plus the libcode written onto each fee row.
					WxAccount wxAccount = weixinAutoReplyRuleService.getWxAccountByAccount(account);
					if(wxAccount==null){
						req.setAttribute("message", "请联系管理员修改配置");
						return mav;
					}
					String PAYKEY = wxAccount.getPaykey();
					double totalFee = 0;
					this.commonDataService.processWithModelAndView(mav, "finInfoMap", "localMap", "libcodeMap");
					for (Finance finance : financeList) {
						totalFee += finance.getCost();
						finance.setReglib(wxAccount.getLibcode());
					}
					// Rows whose costs add up to 0 need no payment.
					if(totalFee==0){
						mav.addObject("message", "您没有需要缴纳的逾期费用!");
						return mav;
					}
					String noceStr=getRandom();
				     // trade_no is the first 32 characters of a random UUID, hyphens included.
				     String trade_no=UUID.randomUUID().toString().substring(0,32);
				     String ip ="";
				     String contextPath=req.getContextPath();
				     try{
				    	 ClientVisitUtils cvu = new ClientVisitUtils(req);
				    	 ip = cvu.getIp();
				     }catch(Exception e){
				    	 ip = "";
				     }
				     BigDecimal bdFins = new BigDecimal(totalFee);
				     boolean ordered=financeService.doOrder(financeList, rdid, ip, trade_no, bdFins.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),"wx","1",StringUtils.trimToEmpty(wxAccount.getLibcode()));
				     if(!ordered){
				    	 req.setAttribute("message", "网络繁忙请稍候再试!");
				    	 return mav;
				     }
				     // The notify URL is this request's URL with finance/getFinance replaced, so
				     // the reply reaches the finaceNotify handler of this controller.
				     String notifyUrl = req.getRequestURL().toString().replace("finance/getFinance","finaceNotify");
				     String mchId=wxAccount.getMchid();
				     Unifiedorder unifiedorder=new Unifiedorder();
				     unifiedorder.setAppid(wxAccount.getAppId());
				     unifiedorder.setAttach("交付逾期费");
				     unifiedorder.setBody("交付逾期费");
				     unifiedorder.setMch_id(mchId);
				     unifiedorder.setNonce_str(noceStr);
				     unifiedorder.setNotify_url(notifyUrl);
				     unifiedorder.setOpenid(openid);
				     unifiedorder.setOut_trade_no(trade_no);
				     unifiedorder.setSpbill_create_ip(req.getRemoteHost());
				     // The total is sent as an integer number of hundredths: 12.35 becomes 1235,
				     // and 0.1+0.2 still gives 30 after rounding.
				     BigDecimal bdFin = new BigDecimal(totalFee*100);
				     unifiedorder.setTotal_fee((int)bdFin.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue()+"");
				     unifiedorder.setTrade_type("JSAPI");
				     // The signature must be set before getXml and covers every non-null field;
				     // see getSign.
				     unifiedorder.setSign(getSign(unifiedorder, PAYKEY));
				     String xml=getXml(unifiedorder);
				     System.out.println(xml);
				     LogUtils.println("rdid:"+rdid+":"+xml);
				     String url=systemOptionService.getOptionValue("weixinPayApiUrl") + "/pay/unifiedorder";
				     System.out.println(url);
				     String postResult=HttpKit.post(url, xml);
				     System.out.println(postResult);
				     LogUtils.println("rdid:"+rdid+":"+postResult);
				     // return_code is checked before result_code, and either failure shows the
				     // gateway's message.
				     UnifiedorderResult unifiedorderResult=getUnifiedorderResult(postResult);
				     if(!unifiedorderResult.getReturn_code().equals("SUCCESS")){
				    	 req.setAttribute("message", unifiedorderResult.getReturn_msg());
						return mav;
				     }
				     if(!unifiedorderResult.getResult_code().equals("SUCCESS")){
				    	 req.setAttribute("message", unifiedorderResult.getErr_code_des());
						return mav;
				     }
				     // The JS payment request is signed with the same key over the fields set
				     // here. paySign is still null when getSign runs, so it is left out of its own
				     // signature; timeStamp is in seconds.
				     PayJsRequest payJsRequest=new PayJsRequest();
				     payJsRequest.setAppId(wxAccount.getAppId());
				     payJsRequest.setNonceStr(UUID.randomUUID().toString());
				     payJsRequest.setPackage_("prepay_id="+unifiedorderResult.getPrepay_id());
				     payJsRequest.setSignType("MD5");
				     payJsRequest.setTimeStamp(System.currentTimeMillis()/1000+"");
				     payJsRequest.setPaySign(getSign(payJsRequest, PAYKEY));
				     String json=JsonUtil.toJSONString(payJsRequest);
				     System.out.println(json);
				     LogUtils.println("rdid:"+rdid+":"+json);
				     // tradeNo and json reach the page as request attributes for the JS payment
				     // call.
				     req.setAttribute("tradeNo", trade_no);
				     req.setAttribute("json", json);
					mav.addObject("financeList", financeList);
					BigDecimal bd=new BigDecimal(totalFee);
					unifiedorder.setTotal_fee((int)bdFin.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue()+"");
					req.setAttribute("totalFee", bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"");
					// The tranids of all rows are logged together with the order number for
					// tracing.
					String tranids="";
					for (Finance finance : financeList) {
						tranids+=finance.getTranid()+",";
					}
					LogUtils.println("rdid:"+rdid+"一共欠款"+bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"元，订单号为："+trade_no+",tranid分别为："+tranids);
				}else{
					mav.addObject("message", "您没有需要缴纳的财经记录");
				}
			}
		}catch (Exception e) {
			// Any failure shows a generic error and is logged with the card number.
			e.printStackTrace();
			mav.addObject("message", "服务器出现了一个错误");
			LogUtils.println("rdid:"+rdid+"查询滞纳金出错");
			LogUtils.println(e.getMessage());
			LogUtils.printErr("rdid:"+rdid+"查询滞纳金出错");
			LogUtils.printErr(e);
		}
		return mav;
	}
	@RequestMapping("/finance/getFinanceForAli/{libcode}")
	public ModelAndView getFinanceForAli(@PathVariable String libcode,HttpServletRequest req,HttpSession session){
		ModelAndView mav = new ModelAndView("m/aliPayDebt");
		// Lists unpaid fees like the financePayUrl branch of getFinance, but requires a logged-in
		// reader and returns to this path after login.
		Object mobileReader=session.getAttribute("mobileReader");
		if(mobileReader==null){
			mav.setViewName("redirect:/m/reader/login?returnUrl=/m/finance/getFinanceForAli/"+libcode);
		}else{
			Reader reader=(Reader)mobileReader;
			String rdid=reader.getRdid();
			this.financeService.syncLatestFinanceOrder(rdid);
			List<Finance> financeList = this.financeService.getNonPaymentFinance(rdid);
			if(financeList!=null&&financeList.size()>0){
				double totalFee = 0;
				this.commonDataService.processWithModelAndView(mav, "finInfoMap", "localMap", "libcodeMap");
				for (Finance finance : financeList) {
					totalFee += finance.getCost();
					if(finance.getBarcode()!=null){
						Holding holding = holdingDAO.getHoldingByBarcode(finance.getBarcode());
						if(holding!=null&&holding.getBiblios()!=null){
							finance.setBookTitle(holding.getBiblios().getTitle());
						}
						
					}
				}
				BigDecimal bd=new BigDecimal(totalFee);
				mav.addObject("totalFee", bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"");
				mav.addObject("totalNum", financeList.size());
				mav.addObject("financeList", financeList);
			}else {
				mav.addObject("message", "您没有需要缴纳的财经记录");
			}
		}
		return mav;
	}
	@RequestMapping("/finance/orderingForAli/{libcode}")
	public ModelAndView orderingForAli(HttpServletRequest request,@PathVariable String libcode,HttpSession session){
		ModelAndView mav = new ModelAndView();
		Reader reader=(Reader)session.getAttribute("mobileReader");
		String ip = "";
		try{
			ClientVisitUtils cvu = new ClientVisitUtils(request);
			ip = cvu.getIp();
		}catch(Exception e){
			ip = "";
		}
		if(reader!=null){
			this.financeService.syncLatestFinanceOrder(reader.getRdid());
			String rdid=reader.getRdid();
			double totalFee = 0;
			List<Finance> financeList = financeService.getNonPaymentFinance(rdid);
			if(financeList!=null&&financeList.size()>0){
				for (Finance finance : financeList) {
					totalFee +=finance.getCost() ;
				}
			}
			String id = MD5Utils.encode(UUID.randomUUID().toString());
			BigDecimal bdFin = new BigDecimal(totalFee);
			// doOrder records refer alipay and the path libcode, and the id becomes out_trade_no.
			boolean ordered=financeService.doOrder(financeList, rdid, ip,id,bdFin.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),"alipay","1",StringUtils.trimToEmpty(libcode));
			if (ordered){
				try{
				 String sign_type="MD5";
				 String sign = "";
				 String validateKey =systemOptionService.getOptionValue("alipayValidateKey");
				 String partner = systemOptionService.getOptionValue("alipayPartner");
				 String return_url = systemOptionService.getOptionValue("ALIPAY_OPAC_BASEURL")+"/m/finance/payResult/"+id+"/"+rdid;
				 String notify_url = systemOptionService.getOptionValue("ALIPAY_OPAC_BASEURL")+"/m/alipay/notifyForAli";
				 String service="alipay.wap.create.direct.pay.by.user";
				 String out_trade_no = id;
				 String total_fee=bdFin.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"";
				 String seller_id=systemOptionService.getOptionValue("alipayPartner");
				 String _input_charset="utf-8";
				 String subject="缴纳逾期费";
				 String payment_type="1";
				 String it_b_pay="1d";
				 // The parameters are sorted as "key=value" strings, joined with &, and
				 // validateKey is appended before MD5. _input_charset sorts first because _
				 // precedes lowercase letters, followed by it_b_pay, notify_url and the rest.
				 String[] parameters={"service="+service,"partner="+partner,"notify_url="+notify_url,"return_url="+return_url,"out_trade_no="+out_trade_no,"total_fee="+total_fee,"seller_id="+seller_id,"_input_charset="+_input_charset,"subject="+subject,"payment_type="+payment_type,"it_b_pay="+it_b_pay};
				 Arrays.sort(parameters);
				 StringBuffer strBuf = new StringBuffer() ;
					for(String param:parameters){
						strBuf.append(param+"&");
					}
					// The signed text uses the raw values; only the URL below encodes notify_url,
					// return_url, out_trade_no and subject.
					sign = strBuf.substring(0, strBuf.length()-1)+validateKey;
					logger.info(sign+"<--alipay sign before encode");
					sign =MD5Utils.encode(sign);
					String  reqUrl ="https://mapi.alipay.com/gateway.do?service="+service+"&partner="+partner+"&notify_url="+URLEncoder.encode(notify_url,"utf-8")+"&return_url="+URLEncoder.encode(return_url,"utf-8")+"&out_trade_no="+URLEncoder.encode(out_trade_no,"utf-8")+"&total_fee="+total_fee+"&seller_id="+seller_id+"&_input_charset="+_input_charset+"&subject="+
					URLEncoder.encode(subject,"utf-8")+"&payment_type="+payment_type+"&it_b_pay="+it_b_pay+"&sign="+sign+"&sign_type="+sign_type;
					mav.setViewName("redirect:"+reqUrl);
				}catch (Exception e) {
					// Any failure here, like a failed doOrder, returns to the fee list for the
					// same libcode.
					mav.addObject("libcode", libcode);
					mav.setViewName("redirect:/m/finance/getFinanceForAli/" + libcode);
					logger.error("finance->ordering error,",e);
				}
			}else{
				mav.addObject("libcode", libcode);
				mav.setViewName("redirect:/m/finance/getFinanceForAli/" + libcode);
			}
		}else{
			mav.addObject("libcode", libcode);
			mav.setViewName("redirect:/m/reader/login?returnUrl=/m/finance/orderingForAli/"+libcode);
		}	
		return mav;
	}
	@RequestMapping(value = "/notifyForAli")
	@ResponseBody
	public String notifyForAli(HttpServletRequest request){
		ArrayList<String> param = new ArrayList<String>();
		Set<String> sets = request.getParameterMap().keySet();
		StringBuffer strBuf=new StringBuffer();
		for(String key: sets){
			
			param.add(key);
		}
		String trade_status=request.getParameter("trade_status");
		String sign=request.getParameter("sign");
		String trade_no=StringUtils.trimToEmpty(request.getParameter("trade_no"));
		String out_trade_no=StringUtils.trimToEmpty(request.getParameter("out_trade_no"));
		String paydt=StringUtils.trimToEmpty(request.getParameter("gmt_payment"));
		String payer=StringUtils.trimToEmpty(request.getParameter("buyer_email"));
		String state="00";
		logger.info("====================notifyForRegister:"+trade_status+"========================");
		try{
			 // Only TRADE_SUCCESS and TRADE_FINISHED settle the order found by out_trade_no.
			 // "success" is returned only when syncFinanceState reports true; every other case
			 // answers an empty body.
			 if("TRADE_SUCCESS".equals(trade_status)||"TRADE_FINISHED".equals(trade_status)){
				 DebtOrder order=this.financeService.getDebtOrderById(out_trade_no,null);
				 if(order!=null&&financeService.syncFinanceState(order)){
					 return "success";
				 }
			 }
		}catch (Exception e) {
			logger.error("notifyForAli error ",e);
		}
		return "";
	}
	

	
	@RequestMapping(value = "/finaceNotify")
	@ResponseBody
	public String notify(@RequestBody String body,HttpServletRequest req) throws Exception{
		try{
		
		LogUtils.println(body);
		// With financePayUrl set, the body is JSON from the external pay page and originorderid
		// identifies the order; this branch answers the FAIL XML whatever the sync did.
		if(!"".equals(this.systemOptionService.getOptionValue("financePayUrl"))){
			System.out.println(body+"<---body");
			ObjectMapper mapper=new ObjectMapper();
			Map<String,String> resultMap=mapper.readValue(body, Map.class);
			String id=resultMap.get("originorderid");
			System.out.println(id+"<---id");
			DebtOrder order=this.financeService.getDebtOrderById(id, null);
			if(order!=null){
				financeService.syncFinanceState(order);
			}

			return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[hehe]]></return_msg></xml>";
		}
		System.out.println("pay notify!!....................");
		// Otherwise the body is WeChat's XML. return_code is only printed, and the order is found
		// by out_trade_no.
		String tagText=XmlKit.getTagText(body, "return_code");
		System.out.println(tagText);
		 String trade_no=XmlKit.getTagText(body, "out_trade_no");
		 DebtOrder debtOrder=this.financeService.getDebtOrderById(trade_no,null);
		 // SUCCESS is returned only when the order exists and syncFinanceState returns true.
		 if(debtOrder!=null&&financeService.syncFinanceState(debtOrder)){
			return "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[hehe]]></return_msg></xml>";
		 }
		return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[hehe]]></return_msg></xml>";
		}catch(Exception e){
			// Errors are logged together with the body and answered with the FAIL XML.
			e.printStackTrace();
			LogUtils.printErr(new Date().toLocaleString());
			LogUtils.printErr(e);
			LogUtils.printErr(body);
			LogUtils.printErr("-----------------------------------------------");
			return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[hehe]]></return_msg></xml>";
		}
		
		
	}
	// Serialises a request object to XML with XStream, using the class's XStream annotations if
	// any. The XmlFriendlyReplacer keeps underscores in field names single, so mch_id is written
	// as mch_id rather than mch__id. Strings pass through the converter unchanged, and escaped
	// angle brackets are restored afterwards, so a value holding markup appears raw.
	public static String getXml(Object unifiedorder){  
		XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));  
		xstream.autodetectAnnotations(true);
		// The registered converter handles String only and returns the value as is in both
		// directions.
		xstream.registerConverter(new SingleValueConverter(){  
			    
			   @Override  
			   public boolean canConvert(Class type) {  
			    return type.equals(String.class);  
			   }  
			    
			   @Override  
			   public String toString(Object obj) {  
			    return (String) obj;
			   }

			   @Override
			   public Object fromString(String str) {
				   return str;
			   }  
			  });  
		String result =xstream.toXML(unifiedorder);
		// The replacement runs after serialisation: &lt;b&gt; becomes <b>, while other escapes
		// such as &amp; stay.
		result=result.replaceAll("&lt;", "<").replaceAll("&gt;",">");
		return result;
	}
	// Rebuilds the request URL with the first value of each parameter appended unencoded. The last
	// character is cut, which removes the trailing & or, with no parameters, the ?: /a?x=1&y=2 or
	// just /a.
	private String getRequestUrl(HttpServletRequest req){
		String url = req.getRequestURL().toString()+"?";
		@SuppressWarnings("unchecked")
		Enumeration<String> parameterNames = req.getParameterNames();
		while(parameterNames.hasMoreElements()){
			String name = parameterNames.nextElement();
			String parameter = req.getParameter(name);
			url +=name+"="+parameter+"&";
		}
		url = url.substring(0, url.length()-1);
		return url;
	}
	// Signs a JSAPI config by joining the four fields as key=value with & in alphabetical key
	// order and hashing the result with SHA-1 through SHA1Util.
	public static String getSignature(String jsapi_ticket,String timestamp,String noncestr,String url) throws NoSuchAlgorithmException{
		StringBuffer sf = new StringBuffer();
		sf.append("jsapi_ticket="+jsapi_ticket).append("&noncestr="+noncestr).append("&timestamp="+timestamp).append("&url="+url);
		String signature=sf.toString();
		signature=SHA1Util.digest(signature);
		return signature;
	}
	// Parses the unified-order reply, aliasing the root element xml to UnifiedorderResult. If
	// XStream's security layer rejects the type with ForbiddenClassException, the XML is converted
	// to JSON with org.json and mapped with fastjson. If that also fails, the original exception
	// is rethrown, and other XStream errors reach the caller.
	public static UnifiedorderResult getUnifiedorderResult(String xml){
		UnifiedorderResult result=null;
		try{
			XStream xstream = new XStream(new DomDriver());

			xstream.autodetectAnnotations(true);
			xstream.alias("xml", UnifiedorderResult.class);
			Object fromXML = xstream.fromXML(xml);
			result=(UnifiedorderResult) fromXML;
		}catch (ForbiddenClassException e) {
			LogUtils.printErr(e);
			try{
				result = JSON.parseObject(org.json.XML.toJSONObject(xml).getJSONObject("xml").toString(),UnifiedorderResult.class);
			}catch (JSONException ex) {
				throw e;
			}
		}
		return result;
	}
	// Builds ten characters drawn at random from the lowercase letters and digits; getFinance uses
	// it as nonce_str.
	public static String getRandom(){
		String base="abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<10;i++){
			int number=random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}
	// Builds the MD5 pay signature by reflection. Declared field names are sorted, null values
	// skipped, package_ renamed to package, and attach or body replaced by the fixed text. Each
	// pair becomes &name=value, the first & is dropped and &key=PAYKEY appended: appid=a, body=x,
	// mch_id=m with key K gives appid=a&body=交付逾期费&mch_id=m&key=K, hashed as UTF-8 to upper-case
	// hex. Every non-null field must be a String or the cast throws, and with no non-null field
	// the substring throws.
	public static String getSign(Object unifiedorder,String PAYKEY) throws Exception{
		String str="";
		Class clazz = unifiedorder.getClass(); 
		Field[] declaredFields = clazz.getDeclaredFields();
		List<String> fieldNames = new ArrayList<String>();
		for (Field field : declaredFields) {
			fieldNames.add(field.getName());
		}
		// Sorting gives ascending key order, and getDeclaredFields leaves out inherited fields.
		Collections.sort(fieldNames);
		for (String fieldName : fieldNames) {
			Field field=clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			Object object=field.get(unifiedorder);
			if(object!=null){
				if(fieldName.equals("package_")){
					fieldName="package";
				}
				else if(fieldName.equals("attach")||fieldName.equals("body")){
					object="交付逾期费";
				}
				str+="&"+fieldName+"="+(String)object;
			}
		}
		str=str.substring(1,str.length());
		str+="&key="+PAYKEY;
		System.out.println(str);
		str=DigestUtils.md5DigestAsHex(str.getBytes("utf-8")).toUpperCase();
		System.out.println(str);
		return str;
	}
	@RequestMapping( value= "/payFinance")
	@ResponseBody
	public String payFinance(@RequestParam String trade_no,HttpServletRequest req) throws Exception {
		// Answers the fixed text error! whatever trade_no is.
		return "error!";
	}
	
}
