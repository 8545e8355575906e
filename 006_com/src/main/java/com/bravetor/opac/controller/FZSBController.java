/*
 * Links a social-security-card identity to library reader cards for a mobile front end under
 * /m/fzSocialSecurity, and lets the linked reader register, bind or unbind a card, view their
 * centre, change or reset a password and renew loans. /space receives an encrypted, URL-encoded
 * "evidence" value, decrypts it with AESUtils into JSON, and stores the ID number, phone and name
 * in the session as rdCertify, rdPhone and rdName. The other handlers read these from the session
 * instead of from request parameters. The session's bindingCount holds the rdid of the bound
 * reader card, with "" meaning unbound, and mobileReader holds the loaded Reader. Registration
 * runs doRegister, then doregister, then a redirect to fzRegsuc, which creates the reader and
 * binds it. Handlers that find no evidence in the session fall back to the fzsb/space view, and
 * those that find no binding redirect to getCard with a returnUrl.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.PdSecurity;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.bravetor.opac.spring.annotation.TokenActionType;
import com.bravetor.opac.spring.annotation.ValidateToken;
import com.bravetor.share.utils.fzsbapp.utils.AESUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
 * 福州社会保障卡绑定借书证控制类
 */
@Controller
@RequestMapping(value = "/m/fzSocialSecurity")
public class FZSBController {
	private static Logger log = LoggerFactory.getLogger(FZSBController.class);


	@Autowired
	public LoanService loanService;
	
	@Autowired
	private ReaderService readerService;
	
	@Autowired
	public LibcodeDAO libcodeDao;
	
	/**
	 * Used only by fzRenewList, to put the "pbctypeMap" and "localMap" entries on a model when
	 * loans are found.
	 */
	@Autowired
	public 	CommonDataService commonDataService;
	
	/**
	 * Resolves message keys for the renewal and password-reset responses.
	 */
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	@Autowired
	public SystemOptionService systemOptionService;



	/**
	 * 进入福州市借书证绑定空间
	 * @return
	 */
	@RequestMapping(value = "/space")
	public ModelAndView fzsbSpace(@RequestParam(value = "", required = false) String evidence,HttpServletRequest req,HttpServletResponse res) {
		// Two entries: a request that carries evidence stores it in the session and decodes it; a
		// request without it must find both the stored evidence and an already loaded
		// mobileReader, otherwise the binding is cleared and the space view shows a nordid notice.
		ModelAndView mav = new ModelAndView("fzsb/space");
		HttpSession session = req.getSession();

		Reader reader = null;
		//判断借书证是否已经办理过融通卡 未办理的直接去办理借书证
		if(evidence != null && !"".equals(evidence)) {
			//从fz移动借阅端进入以及第二次从这里进入，把evidence存入session中
			session.setAttribute("evidence", evidence);
		}else {
			// String.valueOf turns a missing attribute into the text "null", not null, which is
			// why the check below also compares against "null".
			reader = (Reader)session.getAttribute("mobileReader");
			evidence = String.valueOf(session.getAttribute("evidence"));
			if(evidence == null || "".equals(evidence) || "null".equals(evidence)) {
				session.setAttribute("bindingCount", "");
				session.setAttribute("mobileReader", null);

				mav.addObject("nordid", "找不到相关的读者凭证，请尝试重新登录");
				return mav;
			}
			// Re-entering without evidence is only allowed once a reader has been loaded into the
			// session by an earlier pass.
			if(reader == null) {
				session.setAttribute("bindingCount", "");
				session.setAttribute("mobileReader", null);
				mav.addObject("nordid", "找不到相关的读者信息，请先办理读者证");
				return mav;
			}
		}

		// URLDecoder.decode turns '+' into a space, so literal plus signs in the ciphertext are
		// escaped first. For example, "ab+c" becomes "ab%2Bc" and decodes back to "ab+c"; without
		// the escape it would decode to "ab c" and decryption would get different input.
		String evidences = evidence.replaceAll("[+]", "%2B");
		String rdInfo = AESUtils.decrypt(URLDecoder.decode(evidences),"YOUR_AES_KEY");

		// The decrypted text is parsed as JSON whose cardNo, mobile and realName fields become the
		// reader's identity for the whole session.
		JSONObject jsonObject = JSONObject.parseObject(rdInfo);
		String rdCertify = jsonObject.getString("cardNo");// 身份证号
		String rdPhone = jsonObject.getString("mobile");// 手机号
		String rdName = jsonObject.getString("realName");// 读者姓名

		// These three session values are later read by doRegister, doregister, fzGetCard, resetPwd
		// and isSessionRdid.
		session.setAttribute("rdCertify", rdCertify);
		session.setAttribute("rdPhone", rdPhone);
		session.setAttribute("rdName", rdName);

		List<String> list = new ArrayList<String>();
		// The global library code selects how an existing reader is detected. One specific code
		// checks existence by ID number with the extra "RST" argument. Any other code looks up
		// rdids by ID number and name and keeps that list for auto-binding below.
		String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		boolean fzsbIsExitReader = false;
		if("P2FJ0591122".equals(globalLibraryCode)) {
			fzsbIsExitReader = readerService.isExistReader(rdCertify, "RST");
		}else {
			list = readerService.getRdidByCertifyAndName(rdCertify, rdName);
			if(CollectionUtils.isNotEmpty(list)) {
				fzsbIsExitReader = true;
			}
			
		}

		if (fzsbIsExitReader) {
			// Returns the rdid already bound to this ID number. When it is null, nothing is bound
			// and the view is returned without touching bindingCount or mobileReader.
			String bindingCount = readerService.getRDBindingCount(rdCertify);

			if(bindingCount != null) {
				boolean isExitReader = readerService.isExistReader(bindingCount);

				// Bound card still exists: cache its rdid and the loaded Reader in the session for
				// the other handlers.
				if(isExitReader) {
					//读者证存在
					session.setAttribute("bindingCount", bindingCount);
					reader = readerService.getReaderByRdid(bindingCount);
					session.setAttribute("mobileReader", reader);
				}else {
					//删除不存在的绑定记录
					boolean isDeleteCount = readerService.deleteRDBindingCount(bindingCount);
					// The stale binding row is removed first. The first rdid found by ID number
					// and name is then bound; for example, a list [A, B] binds A.
					if(isDeleteCount) {
						// 系统自动绑定查到的第一个读者证
						String waitingRdid = list.get(0);
						boolean isAddCount = readerService.addRDBindingCount(waitingRdid, rdCertify);
						if(isAddCount) {
							session.setAttribute("bindingCount", waitingRdid);
							reader = readerService.getReaderByRdid(waitingRdid);
							session.setAttribute("mobileReader", reader);	
						}else {
							// Each failure uses its own model key (bindingFail, message, nordid),
							// so the view can tell the cases apart.
							mav.addObject("bindingFail", "读者证绑定失败，请您到绑定读者证页面进行绑定");
						}
					}else {
						mav.addObject("message", "您之前绑定的读者证已被删除，系统删除绑定失败，请退出重试");
					}		
				}
			}
		} else {
			// No reader exists for this identity, so the binding is cleared and later handlers
			// treat the session as unbound.
			log.info("找不到相关的读者信息，请先办理读者证");
			session.setAttribute("bindingCount", "");
			session.setAttribute("mobileReader", null);
			mav.addObject("nordid", "找不到相关的读者信息，请先办理读者证");
		}

		return mav;
	}

	/**
	 * 办理借书证
	 * @param req
	 * @return
	 */
	@RequestMapping(value = "/finance/register")
	public ModelAndView doRegister(HttpServletRequest req) {
		// Shows the registration form prefilled from the session identity, unless a reader already
		// exists for the ID number, in which case it redirects to the personal centre.
		ModelAndView mav = new ModelAndView("fzsb/register");
		HttpSession session = req.getSession();
		String rdCertify =  (String)session.getAttribute("rdCertify");	
		String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		boolean isExitReader = false;
		// The non-special branch checks existence by ID number alone, whereas fzsbSpace matches on
		// ID number and name.
		if("P2FJ0591122".equals(globalLibraryCode)) {
			isExitReader = readerService.isExistReader(rdCertify, "RST");
		}else {
			isExitReader = readerService.isExistReader(rdCertify);
		}
		if(isExitReader){
			mav.setViewName("redirect:/m/fzSocialSecurity/personCenter");
		}else{
			//查询不到读者，直接办理借书证
			//如果是从获取借阅证页面返回过来的，为了带过去显示nordid的提示，重新向前端传对应的nordid信息
			if("true".equals(req.getParameter("nordid"))){
				String nordid = "找不到相关的读者信息，请先办理读者证";
				mav.addObject("nordid", nordid);
			}

			String rdName =  (String)session.getAttribute("rdName");	
			String rdPhone =  (String)session.getAttribute("rdPhone");
			// New registrations are placed in library "RT" unless fzRegsuc overrides it.
			String rdLib ="RT";

			mav.addObject("rdPhone",rdPhone);
			mav.addObject("rdCertify",rdCertify);
			mav.addObject("rdLib",rdLib);
			mav.addObject("rdName",rdName);
			// The view receives the phone and ID number as transformed by CommonUtils.filter in
			// its "mobile" and "certify" modes, alongside the raw values.
			mav.addObject("mobileFilter", CommonUtils.filter(rdPhone,"mobile"));
			mav.addObject("certNoFilter", CommonUtils.filter(rdCertify,"certify"));
		}		

		return mav;
	}
	
	/**
	 * 办理借书证提交
	 * @param reader
	 * @param req
	 * @return
	 */
	@RequestMapping(value = "/finance/doregister")
	public ModelAndView doregister(@ModelAttribute Reader reader, HttpServletRequest req,HttpSession session) {
		// Packs the submitted form fields and the session identity into one flat returnPara
		// string. It redirects to fzRegsuc only when the deposit is zero; any other deposit
		// renders the fzsb/doregister view without registering.
		ModelAndView m = new ModelAndView("fzsb/doregister");
		String rdPhone = req.getParameter("rdPhone");// 读者Phone
		String rdDeposit = req.getParameter("rdDeposit");// 押金
		String rdType = req.getParameter("rdType");// 读者类型
		String rdPasswd =  req.getParameter("rdPasswd");// 密码
		String rdCertify =  (String)session.getAttribute("rdCertify");	//读者身份证
		// This controller never sets rdSex in the session, so it can be null here, which appears
		// as "null" in returnPara; fzRegsuc maps that text to sex value 1.
		String rdSexText =  (String)session.getAttribute("rdSex");
		
		String rdName =  (String)session.getAttribute("rdName"); //读者名称
		try{
			// The name is URL-encoded twice. For example, 张 becomes %E5%BC%A0 and then
			// %25E5%25BC%25A0. Reading the redirected query parameter decodes one layer, and
			// fzRegsuc removes the remaining one with URLDecoder.
			rdName = URLEncoder.encode(rdName,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try{
			rdName = URLEncoder.encode(rdName,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		try{
			PdSecurity pdsec = new PdSecurity();
			// The redirect URL carries the PdSecurity-encrypted password, and fzRegsuc reverses it
			// with decrypt.
			rdPasswd = pdsec.encrypt(rdPasswd); 
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// A missing or non-numeric rdDeposit makes parseFloat throw NumberFormatException before
		// any redirect is built.
		float rdDepositMon = Float.parseFloat(rdDeposit);
		
		// Produces "key:value" pairs joined by commas without braces, for example
		// "rdPhone:x,rdDeposit:0,...". fzRegsuc wraps this in braces and parses it with org.json,
		// which accepts unquoted keys and values.
		String returnPara = "rdPhone:" + rdPhone + ",rdDeposit:" + rdDeposit + ",rdType:" + rdType + ",rdPd:" + rdPasswd+ ",rdCertify:" + rdCertify+ ",rdName:" + rdName+ ",rdSex:" + rdSexText;
		
		if (rdDepositMon == 0) {
			
			log.info("读者{}，正在办理免押证，参数：{}", rdCertify, returnPara);
			
		    m.setViewName("redirect:/m/fzSocialSecurity/finance/regsuc?returnPara=" + returnPara);
		} 
		
		return m;
	}

	/**
	 * Target of doregister's redirect. It parses returnPara and, if no reader exists for the ID
	 * number, creates a zero-deposit reader and binds it to the session. If the reader already
	 * exists, it only binds when the session's rdCertify matches.
	 */
	@RequestMapping(value = "/finance/regsuc")
	public ModelAndView fzRegsuc(@ModelAttribute Reader reader, HttpServletRequest req, HttpServletResponse res) throws JSONException {
		log.info("同步回调通知开始...");

		// getSession(false) returns null when no session exists; only the existing-reader branch
		// below checks for that.
		HttpSession session = req.getSession(false);

		ModelAndView m = new ModelAndView("fzsb/success");

		String returnPara = "{" + req.getParameter("returnPara") + "}";
		org.json.JSONObject returnParaJson = new org.json.JSONObject(returnPara);
		String rdCertify = returnParaJson.getString("rdCertify");//读者唯一证件号
		log.info("读者{}, 办证操作", rdCertify);

		String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// Existence is checked again here so that a repeated or replayed callback does not create
		// a second reader for the same ID number.
		boolean isExitReader = false;
		if("P2FJ0591122".equals(globalLibraryCode)) {
			isExitReader = readerService.isExistReader(rdCertify, "RST");
		}else {
			isExitReader = readerService.isExistReader(rdCertify);
		}
		if(!isExitReader){
			String rdPhone = returnParaJson.getString("rdPhone");
			String rdDepositString = returnParaJson.getString("rdDeposit");
			String rdType = returnParaJson.getString("rdType");
			String rdPasswd = returnParaJson.getString("rdPd");
			String rdName = null;
			try {
				rdName = URLDecoder.decode(returnParaJson.getString("rdName"), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String rdSexText = returnParaJson.getString("rdSex");
			String serialno = req.getParameter("payOrderNo");
			log.info("回调返回参数：rdCertify={}, rdPhone={}, rdDepositString={}, rdType=", rdCertify,rdPhone,rdDepositString,rdType );
			String rdLib = "RT";

			// Maps the sex text: "1" gives 0; "0", "" or "null" give 1; any other text keeps the
			// default 0. For example, the unset session value "null" yields 1.
			int rdSex=  0;
			if("1".equals(rdSexText)){
				rdSex = 0;
			}else if("0".equals(rdSexText) || "".equals(rdSexText)|| "null".equals(rdSexText)){
				rdSex = 1;
			}
			// Only zero-deposit registrations are created here; any other amount returns the
			// failure message without adding a reader.
			double rdDeposit = Double.parseDouble(rdDepositString);
			if(rdDeposit!=0){
				m.addObject("message", "办证失败!");
				return m;
			}
			try{
				PdSecurity pdsec = new PdSecurity();
				rdPasswd = pdsec.decrypt(rdPasswd); 
			}catch(Exception e){
				e.printStackTrace();
			}
			// No input stream is passed to addReader.
			InputStream fin = null;
			// The ID number becomes both the rdid and the certify value, the phone doubles as
			// login id, and the birth date comes from the ID number via CommonUtils.
			reader.setRdid(rdCertify);
			reader.setRdCertify(rdCertify);
			reader.setRdName(rdName);
			reader.setRdLib(rdLib);
			reader.setRegman("sbk");
			reader.setRdDeposit(rdDeposit);
			reader.setRdType(rdType);
			reader.setPaytype("7");
			reader.setSerialno(serialno);
			reader.setRdPhone(rdPhone);
			reader.setRdLoginId(rdPhone);
			reader.setRdBornDate(CommonUtils.getBirthDayFromIDCard(rdCertify));
			reader.setRdPasswd(rdPasswd);
			reader.setRdSex(rdSex);
			reader.setGlobal(true);
			reader.setRdGlobal(1);
			reader.setGlobalType("SMKMY_GJ");

			// For the special library code, the default registrant, library, password and global
			// type are replaced. The password becomes the eight characters at index 6 to 13 of the
			// ID number, so "ABCDEF12345678XXXX" gives "12345678".
			if("P2FJ0591122".equals(globalLibraryCode)) {
				reader.setRegman("xyjh");
				reader.setRdLib("SELIB");
				reader.setRdPasswd(rdCertify.substring(6, 14));
				reader.setGlobalType("XYJH_GJ");
			}

			// On success the new card is bound to the session. The special code binds whatever
			// rdid the Reader holds after addReader, and the others bind the ID number used as
			// rdid above.
			if(readerService.addReader(reader, -2048, fin)){
				if("P2FJ0591122".equals(globalLibraryCode)) {
					m.addObject("message", readerService.bindingReader(session, reader.getRdid(), rdCertify));
				}else {
					m.addObject("message", readerService.bindingReader(session, rdCertify, rdCertify));
				}
			} else{
				m.addObject("message", "办证失败!");
			}
		}else if(session!=null&&rdCertify.equals(session.getAttribute("rdCertify"))){		
			log.info("读者{}, 已存在证", rdCertify);
			m.addObject("message", readerService.bindingReader(session, rdCertify, rdCertify));		
		}else{
			m.addObject("message", "办证失败!");
		}
		
		return m;
	}

	/**
	 * 获取融通卡
	 * @param req
	 * @return
	 */
	@RequestMapping(value = "/getCard")
	public ModelAndView fzGetCard(HttpServletRequest req) {
		// Lets an unbound reader pick one of their cards to bind, or sends them elsewhere. With no
		// evidence it falls back to the space view. When already bound it redirects to freeCard.
		// When no card matches the ID number and name it redirects to registration.
		ModelAndView m = new ModelAndView("fzsb/getCard");
		HttpSession session = req.getSession(false);
		String bindingCount =  (String)session.getAttribute("bindingCount");
		String checkBinding = req.getParameter("checkBinding");
		Reader reader = (Reader)session.getAttribute("mobileReader");

		String evidence = String.valueOf(session.getAttribute("evidence"));

		if(evidence == null || "".equals(evidence) || "null".equals(evidence)) {
			m.setViewName("fzsb/space");
			session.setAttribute("bindingCount", "");
			session.setAttribute("mobileReader", null);
			m.addObject("nordid", "找不到相关的读者凭证，请尝试重新登录");
			return m;
		}

		if("true".equals(checkBinding)) {
			// Both checks are needed: "" is the cleared state set by other handlers, and null
			// means the attribute was never set.
			if("".equals(bindingCount) || bindingCount == null){
				m.addObject("message", "您还未绑定读者信息，请先进行绑定");
				System.out.println("您还未绑定读者信息，请先进行绑定");
				return m;
			}
		}

		// With checkBinding=true and no binding, the method has already returned above, so this
		// branch only runs for plain visits.
		if("".equals(bindingCount) || bindingCount == null){
			String rdCertify = (String) session.getAttribute("rdCertify");
			String rdName = (String) session.getAttribute("rdName");
			System.out.println((String) session.getAttribute("rdSex"));
			String rdSex = (String) session.getAttribute("rdSex");

			String avatar = "";
			// Avatar rule shared by several handlers: sex text "1" selects head.png, "0" selects
			// head_man.png, and anything else, including null, leaves it empty.
			if("1".equals(rdSex)){
				avatar = "/media/fz_app/images/head.png";
			}else if("0".equals(rdSex)){
				avatar = "/media/fz_app/images/head_man.png";//男的头像
			}

			//根据身份证号码和姓名查找读者记录
			List<String> list = new ArrayList<String>();
			list = readerService.getRdidByCertifyAndName(rdCertify,rdName);

			if(list.size() > 0){
				String returnUrl = req.getParameter("returnUrl");
				String wrong = req.getParameter("wrong");
				// The wrong and fail flags, and the echoed returnUrl, come from doGetCard's
				// failure redirects back to this page.
				if("true".equals(wrong)) {
					m.addObject("message", "账号或者密码错误");
				}

				String fail = req.getParameter("fail");
				if("true".equals(fail)) {
					m.addObject("message", "绑定出错，请稍后重试");
				}

				if(returnUrl != null) {
					m.addObject("returnUrl", returnUrl);
				}
				m.addObject("certNoFilter", CommonUtils.filter(rdCertify,"certify"));
				m.addObject("rdList",list);
				m.addObject("rdCertify",rdCertify);
				m.addObject("rdName", rdName);
				m.addObject("avatar", avatar);
			}else{
				// No card matches the ID number and name, so the reader is sent to registration
				// with the nordid notice.
				m.setViewName("redirect:/m/fzSocialSecurity/finance/register?nordid=true"); 
			}
		}else{
			m.setViewName("redirect:/m/fzSocialSecurity/freeCard");
		}

		return m;
	}

	/**
	 * 修改密码
	 * @param req
	 * @return
	 */
	@RequestMapping(value = "/changepd")
	public ModelAndView fzChangepd(HttpServletRequest req) {
		// Shows the password form for the bound rdid, with the name and avatar taken from the
		// session.
		ModelAndView m = new ModelAndView("fzsb/changepd");
		HttpSession session = req.getSession(false);
		String bindingCount =  (String)session.getAttribute("bindingCount");

		String rdSex = (String)session.getAttribute("rdSex");
		String rdName = (String) session.getAttribute("rdName");

		String avatar = "";
		if("1".equals(rdSex)){
			avatar = "/media/fz_app/images/head.png";
		}else if("0".equals(rdSex)){
			avatar = "/media/fz_app/images/head_man.png";//男的头像
		}
		m.addObject("rdName", rdName);
		m.addObject("rdid", bindingCount);
		m.addObject("avatar", avatar);
		return m;
	}

	/**
	 * 修改密码提交
	 * @param req
	 * @return
	 */
	@RequestMapping(value = "/dochangepd")
	public ModelAndView fzDoChangepd(HttpServletRequest req) {
		// The old password must pass validateLogin for the bound rdid before updatePassword runs.
		// The view reads code "1" for success and "0" for either failure.
		ModelAndView m = new ModelAndView("fzsb/changepd");
		HttpSession session = req.getSession(false);
		String bindingCount =  (String)session.getAttribute("bindingCount");
		String oldPasswd = req.getParameter("oldPasswd");
		String newPasswd = req.getParameter("newPasswd");

		boolean isOldTrue = readerService.validateLogin(bindingCount, oldPasswd, false);

		if(isOldTrue){
			boolean beUpdate = readerService.updatePassword(bindingCount, newPasswd);
			if(beUpdate){
				m.addObject("message", "修改成功");
				m.addObject("code", "1");
			}else{
				m.addObject("message", "密码修改失败，请退出重试！");
				m.addObject("code", "0");
			}
		}else{
			m.addObject("message", "您输入的旧密码不正确,请重试!");
			m.addObject("code", "0");
		}

		return m;
	}

	/**
	 * 读者中心
	 * @param req
	 * @return
	 */
	@RequestMapping(value = "/personCenter")
	public ModelAndView fzPersoncenter(@ModelAttribute Reader reader, HttpServletRequest req) {
		// Shows the bound reader's name and type. An unbound session with evidence is redirected
		// to getCard with a returnUrl pointing back here, so doGetCard returns to this page after
		// binding.
		ModelAndView m = new ModelAndView("fzsb/personCenter");
		HttpSession session = req.getSession(false);
		String bindingCount =  (String)session.getAttribute("bindingCount");
		if(!"".equals(bindingCount)){
			String rdSex = (String)session.getAttribute("rdSex");

			String avatar = "";
			if("1".equals(rdSex)){
				avatar = "/media/fz_app/images/head.png";
			}else if("0".equals(rdSex)){
				avatar = "/media/fz_app/images/head_man.png";//男的头像
			}

			// The name is read from the reader record here, whereas fzChangepd takes it from the
			// session.
			reader = readerService.getReaderByRdid(bindingCount);
			String rdType = reader.getRdType();
			String rdName = reader.getRdName();
			m.addObject("rdName", rdName);

			m.addObject("rdid", bindingCount);
			m.addObject("rdType", rdType);
			m.addObject("avatar", avatar);
		}else{
			String evidence = String.valueOf(session.getAttribute("evidence"));

			if(evidence == null || "".equals(evidence) || "null".equals(evidence)) {
				m.setViewName("fzsb/space");
				session.setAttribute("bindingCount", "");
				session.setAttribute("mobileReader", null);
				m.addObject("nordid", "找不到相关的读者凭证，请尝试重新登录");
				return m;
			}
			m.setViewName("redirect:/m/fzSocialSecurity/getCard?returnUrl=/m/fzSocialSecurity/personCenter"); 
		}

		return m;
	}
	
	/**
	 * 初始化重置密码
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/resetPwd")
	@ValidateToken(TokenActionType.CREATE)
	public ModelAndView resetPwd(HttpServletRequest request){
		// Lists every rdid matching the session's ID number and name so one can be chosen for a
		// reset. The CREATE token annotation pairs with the VALIDATE one on doResetPwd. rdEmail is
		// always passed as an empty string.
		ModelAndView m = new ModelAndView("fzsb/resetPwd");
		HttpSession session = request.getSession(false);
		String rdCertify = (String)session.getAttribute("rdCertify");
		String rdName = (String)session.getAttribute("rdName");
		String rdSex = (String)session.getAttribute("rdSex");
		List<String> rdidList =  readerService.getRdidByCertifyAndName(rdCertify, rdName);
		if(rdidList != null && rdidList.size() > 0) {
			String rdEmail="";

			String avatar = "";
			if("1".equals(rdSex)){
				avatar = "/media/fz_app/images/head.png";
			}else if("0".equals(rdSex)){
				avatar = "/media/fz_app/images/head_man.png";
			}

			m.addObject("rdName",rdName);
			m.addObject("rdidList",rdidList);
			m.addObject("avatar",avatar);
			m.addObject("rdEmail",rdEmail);
			m.addObject("certNoFilter", StringUtils.trimToEmpty(CommonUtils.filter(
					rdCertify,"certify")));
		}else {
			// No matching card: without evidence the space view is shown; with evidence the reader
			// is sent to registration.
			String evidence = String.valueOf(session.getAttribute("evidence"));
			if (evidence == null || "".equals(evidence) || "null".equals(evidence)) {
				m.setViewName("fzsb/space");
				session.setAttribute("bindingCount", "");
				session.setAttribute("mobileReader", null);
				m.addObject("nordid", "找不到相关的读者凭证，请尝试重新登录");
				return m;
			} else {
				m.setViewName("redirect:/m/fzSocialSecurity/finance/register?nordid=true");
			}
		}
		return m;
	}

	/**
	 * 当前续借列表
	 * @param paginator
	 * @param req
	 * @return
	 */
	@RequestMapping(value ="/renewList")
	public ModelAndView fzRenewList(
			@ModelAttribute Paginator paginator, @ModelAttribute Reader reader,    
			@RequestParam(required=false,value="searchType") String searchType,
			@RequestParam(required=false,value="searchValue") String searchValue, 
			HttpServletRequest req) {
		// Lists the bound reader's current loans through loanService, using the paginator and
		// optional search type and value. Unbound sessions are redirected to getCard with a
		// returnUrl back here, or to the space view when evidence is missing.
		ModelAndView m = new ModelAndView("fzsb/renewList");
		HttpSession session = req.getSession(false);
		String bindingCount = (String)session.getAttribute("bindingCount");
		
		if(!"".equals(bindingCount)){
			String rdSex = (String)session.getAttribute("rdSex");
			String avatar = "";
			if("1".equals(rdSex)){
				avatar = "/media/fz_app/images/head.png";
			}else if("0".equals(rdSex)){
				avatar = "/media/fz_app/images/head_man.png";//男的头像
			}
			reader = readerService.getReaderByRdid(bindingCount);
			String rdName = reader.getRdName();
			String rdType = reader.getRdType();

			m.addObject("rdid", bindingCount);
			m.addObject("rdName", rdName);
			m.addObject("rdType", rdType);
			m.addObject("avatar", avatar);

			List<Loan> loanList = loanService.getCurrentLoanList(bindingCount, true, paginator, searchType, searchValue);
			
			ModelAndView mav = new ModelAndView("m/loan/renew_list");
			// An empty loan list produces the localized renewList message instead of a loanList
			// attribute.
			if (loanList.size() > 0) {
				commonDataService.processWithModelAndView(mav, "pbctypeMap", "localMap");				
				m.addObject("loanList", loanList);
			} else {
				m.addObject("message", messageSourceAccessor.getMessage("loanController.renewList_message"));
			}

			String furl = req.getRequestURI();
			System.out.println("11111"+furl);
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.DATE, 3);
			
			mav.addObject("remindDate", calendar.getTime());
			mav.addObject("nowDate", new Date());
			mav.addObject("furl", furl);
			mav.addObject("searchType",searchType);
			mav.addObject("searchValue",searchValue);
			mav.addObject("formPostUrl", "/m/fzSocialSecurity/renewList");
		}else{
			String evidence = String.valueOf(session.getAttribute("evidence"));

			if(evidence == null || "".equals(evidence) || "null".equals(evidence)) {
				m.setViewName("fzsb/space");
				session.setAttribute("bindingCount", "");
				session.setAttribute("mobileReader", null);
				m.addObject("nordid", "找不到相关的读者凭证，请尝试重新登录");
				return m;
			} 
			m.setViewName("redirect:/m/fzSocialSecurity/getCard?returnUrl=/m/fzSocialSecurity/renewList");
		}

		return m;
	}
	
	/**
	 * 当前续借提交
	 * @param loan
	 * @param req
	 * @return
	 */
	@RequestMapping(value ="/dorenew")
	public ModelAndView fzDoRenew(@ModelAttribute Loan loan, 
			@ModelAttribute Reader reader, HttpServletRequest req) {
		// Renews the submitted barcodes for the reader bound in the session, with the referer
		// marked as "wx".
		HttpSession session = req.getSession(false);
		String bindingCount =  (String)session.getAttribute("bindingCount");
		reader = readerService.getReaderByRdid(bindingCount);
		List<String> barcodeList = null;

		barcodeList = loan.getBarcodeList();
		List<String> messages = new ArrayList<String>();
		boolean renewed = false;
		reader.setReferer("wx");//设置为微信扫码
		if (barcodeList != null && barcodeList.size() > 0){
			// renewBookByBarcode appends any notices to messages. No renewal is attempted when no
			// barcodes were submitted.
			renewed = loanService.renewBookByBarcode(barcodeList, reader, messages);
			System.out.println(renewed);
		}
		
		ModelAndView m = new ModelAndView("m/message");
		// Service messages take precedence. Only when there are none and barcodes were submitted
		// is the success text added, stored under "message" as a list. With no barcodes the view
		// gets neither attribute.
		if(messages.size() != 0) {
			m.addObject("messages", messages);
		}else if (barcodeList != null && barcodeList.size() > 0){
			messages.add(messageSourceAccessor.getMessage("loanController.doRenew_message"));
			m.addObject("message", messages);
		}
		return m;
	}
	
	/**
	 * 执行获取融通卡
	 * @param reader
	 * @param req
	 * @return
	 */
	@RequestMapping(value = "/doGetCard")
	public ModelAndView doGetCard(@ModelAttribute Reader reader, 
			HttpServletRequest req, HttpServletResponse res) {
		
		// Binds a chosen card after checking its password through readerService.login. On success
		// the session is updated and the reader is redirected to returnUrl only if
		// CommonUtils.isLocalUrl accepts it; otherwise it goes to freeCard.
		ModelAndView m = new ModelAndView("fzsb/getCard");
		HttpSession session = req.getSession(false);
		String rdCertify = (String) session.getAttribute("rdCertify");
		String rdid = req.getParameter("rdid");
		String pwd = req.getParameter("pwd");
		
		reader.setRdid(rdid);
		reader.setRdPasswd(pwd);
		List<String> message = new ArrayList<String>();
		boolean isGet = readerService.login(reader,message,false);
		String returnUrl = req.getParameter("returnUrl");

		if(isGet){
			// The binding row links the rdid to the session's ID number; the session is updated
			// only after it is stored.
			boolean isAddCount = readerService.addRDBindingCount(rdid,rdCertify);
			if(isAddCount){
				session.setAttribute("bindingCount", rdid);
				reader = readerService.getReaderByRdid(rdid);
				session.setAttribute("mobileReader", reader);
				if(CommonUtils.isLocalUrl(returnUrl)) {
					m.setViewName("redirect:"+returnUrl);
				}else {
					m.setViewName("redirect:/m/fzSocialSecurity/freeCard"); 
				}
			}else{
				// Failures return to getCard with fail=true when the binding could not be stored,
				// or wrong=true when login failed, echoing returnUrl so a later retry can still
				// return to the original page.
				m.setViewName("redirect:/m/fzSocialSecurity/getCard?fail=true&returnUrl="+returnUrl); 
			}
		}else{
			m.setViewName("redirect:/m/fzSocialSecurity/getCard?wrong=true&returnUrl="+returnUrl); 
		}
		return m;
	}
	
	/**
	 * 解绑
	 * @param req
	 * @return
	 */
	@RequestMapping(value ="/freeCard")
	public ModelAndView fzFreeCard(HttpServletRequest req) {
		// Shows the currently bound rdid, and an error notice when doFreeCard redirects back with
		// fail=true.
		ModelAndView m = new ModelAndView("fzsb/freeCard");
		HttpSession session = req.getSession(false);
		String bindingCount =  (String)session.getAttribute("bindingCount");
		String fail = req.getParameter("fail");
		if("true".equals(fail)) {
			m.addObject("message", "解绑出错，请稍后重试");
		}

		m.addObject("rdid",bindingCount);
		return m;
	}
	
	/**
	 * 执行解绑
	 * @param req
	 * @return
	 */
	@RequestMapping(value ="/doFreeCard")
	public ModelAndView dofzFreeCard(HttpServletRequest req,HttpServletResponse res) {
		// Deletes the binding row for the bound rdid and clears the session binding only when the
		// delete succeeds. On failure the session keeps the binding and the reader returns to
		// freeCard with fail=true.
		ModelAndView m = new ModelAndView("fzsb/freeCard");
		HttpSession session = req.getSession(false);
		String bindingCount =  (String)session.getAttribute("bindingCount");
		boolean isDeleteCount = readerService.deleteRDBindingCount(bindingCount);
		System.out.println(isDeleteCount);
		if(isDeleteCount){
			session.setAttribute("bindingCount", "");
			session.setAttribute("mobileReader", null);
			m.setViewName("redirect:/m/fzSocialSecurity/freeSuc");
		}else{
			m.setViewName("redirect:/m/fzSocialSecurity/freeCard?fail=true");
		}
		return m;
	}
	
	/**
	 * 解绑成功
	 * @param req
	 * @return
	 */
	@RequestMapping(value ="/freeSuc")
	public ModelAndView freeSuc(HttpServletRequest req,HttpServletResponse res) {
		// Plain view shown after a successful unbind.
		return new ModelAndView("fzsb/freeSuc");
	}

	/**
	 * 重置密码
	 * @param rdid
	 * @param retrieveWay
	 * @param email
	 * @return
	 */
	@RequestMapping(value = "/doResetPwd")
	@ResponseBody
	@ValidateToken(TokenActionType.VALIDATE)
	public Object doResetPwd(@RequestParam String rdid,@RequestParam String retrieveWay,@RequestParam String email){
		// Returns a JSON map whose code starts at "0" and becomes "1" only when retrievePassword
		// succeeds. Only retrieveWay "email" is handled; any other value returns code "0" with no
		// messages.
		Map<String, Object> map = new HashMap<>();
		map.put("code","0");
		log.info("retrieveWay={},rdid={}.",retrieveWay,rdid);
		if("email".equals(retrieveWay)){
			List<String> messages = new ArrayList<String >(); 
			// The method takes no request parameter, so the session is fetched from the request
			// bound to the current thread.
			HttpSession session = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
					.getRequest().getSession(false);
			if(session == null || !isSessionRdid(session, rdid)) {
				messages.add("找不到相关的读者信息.");
				map.put("messages", messages);
				return map;
			}
			Reader reader = readerService.getReaderByRdid(rdid);
			String rdEmail = reader.getRdEmail();			
			// If the reader record has an email, the submitted one must equal it. If not, the
			// submitted address is set on the loaded Reader before retrievePassword.
			if(StringUtils.isNotBlank(rdEmail)) {
				if(!rdEmail.equals(email)) {
					messages.add("您输入的邮箱与读者邮箱不同.");
					map.put("messages", messages);
					return map;
				}
			}else {
				reader.setRdEmail(email);
			}
			boolean retrieved = readerService.retrievePassword(reader, messages);
			if (retrieved) {
				map.put("message", messageSourceAccessor.getMessage("reader.sendMailSuccess"));
				map.put("code","1");
			
			} else {
				map.put("messages", messages);
			}
		}
		return map;
	}

	/**
	 * Checks that rdid is one of the cards found by the session's ID number and name, so a reset
	 * can only target the session owner's own cards. It returns false when the ID number or rdid
	 * is null.
	 */
	private boolean isSessionRdid(HttpSession session, String rdid) {
		String rdCertify = (String) session.getAttribute("rdCertify");
		String rdName = (String) session.getAttribute("rdName");
		if(rdCertify == null || rdid == null) {
			return false;
		}
		List<String> rdidList = readerService.getRdidByCertifyAndName(rdCertify, rdName);
		return rdidList != null && rdidList.contains(rdid);
	}
}
