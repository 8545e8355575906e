/*
 * Serves the admin console's login, logout and index pages under /admin, gating them through an IP
 * whitelist read from the adminIP system option and checked by isPassIp. doLogin counts attempts
 * per login id in the loginDefaetWaitTime cache and asks for a captcha once the count passes two
 * or when isEnableSecurityCode is 2. It then decrypts the RSA-encrypted password and authenticates
 * through one of two AdminService paths, chosen by the opacBossLogin option. On success the Admin,
 * with its password blanked, is stored under the session attribute admin, which adminLogin, logout
 * and index read to decide where the user goes. Any return URL must pass isLocalRedirect before it
 * is used in a redirect.
 */
package com.bravetor.opac.controller.admin;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.RSAUtil;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Admin;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.service.AdminService;
import com.bravetor.opac.service.LogService;
import com.bravetor.opac.service.SystemOptionService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/admin")
public class AdminController {

	private static final Logger log = LoggerFactory.getLogger(AdminController.class);

	@Autowired
	private AdminService adminService;
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	@Autowired
	public CacheManager cacheManager;	
	@Autowired
	public LogService logService;
	
	/**
	 * 管理员登录(管理页面)
	 * @param request
	 * @param response
	 * @param returnUrl
	 * @return
	 */
	@RequestMapping("/login")
	public ModelAndView adminLogin(HttpServletRequest request, HttpServletResponse response, @RequestParam(value="returnUrl", required=false) String returnUrl){
		// The login page receives the SM4 key and encryption mode map as libraryConfig. A blocked
		// IP switches the view to message, but the method still continues after that.
		ModelAndView mav = new ModelAndView("admin_login");		
		String iptables=systemOptionService.getOptionValue("adminIP");
		Map<String,Object> map = systemOptionService.getSM4keyAndEncryMode();
		mav.addObject("libraryConfig", map);
		String remoteIP = ClientVisitUtils.getRemortIP(request);
		log.info("用户请求的ip为：" + remoteIP);
		if(!isPassIp(remoteIP, iptables)){
			mav.setViewName("message");
			mav.addObject("remoteIP", remoteIP);
			mav.addObject("message","IP访问被限制，请联系技术部管理员！");
		}

		mav.addObject("returnUrl", CommonUtils.xssEncode(returnUrl));
		
		// This check runs last, so a session that already holds an admin is redirected to /admin
		// even when the IP check above chose the message view.
		if(null!=request.getSession().getAttribute("admin")){
			mav.setViewName("redirect:/admin");
		}
		return mav;
	}
	
	
	/**
	 * 执行登录
	 * @param returnUrl
	 * @param loginValidateCode
	 * @param admin
	 * @param session
	 * @param request
	 * @return
	 */
	@RequestMapping("/doLogin")
	public ModelAndView doLogin(@RequestParam(value="returnUrl", required=false) String returnUrl,@RequestParam(value="loginValidateCode", required=false) String loginValidateCode, @ModelAttribute Admin admin, HttpSession session, HttpServletRequest request) {
		// The default outcome is a redirect to the console, and each failure path below replaces
		// the view name.
		ModelAndView mav = new ModelAndView("redirect:/admin/");
 
		String iptables=systemOptionService.getOptionValue("adminIP");
		if(!isPassIp(ClientVisitUtils.getRemortIP(request), iptables)){
			mav.setViewName("message");
			mav.addObject("message","IP访问被限制，请联系技术部管理员！");
			return mav;
		}
		//登录失败计数
		Cache loginDefaetWaitTime = cacheManager.getCache("loginDefaetWaitTime");
		// Both keys embed the submitted login id, so counts and locks are kept per account; login
		// id abc uses adminLoginFailCount_abc and adminLoginFail_abc.
		String loginFailKey = "adminLoginFailCount_" + admin.getLoginId();
		String loginLockKey = "adminLoginFail_" + admin.getLoginId();
		// Cache.get returns a value wrapper or null, so the stored value is unwrapped and parsed.
		// A value that does not parse as an int leaves the count at 0.
		Object loginFailCountObj = loginDefaetWaitTime.get(loginFailKey) != null ? loginDefaetWaitTime.get(loginFailKey).get() : null;
		int loginFailCount = 0;
		if(loginFailCountObj!=null){
			try {
				loginFailCount = Integer.parseInt(loginFailCountObj.toString());
			} catch (NumberFormatException e) {
			}
		}	
		
		//重置session
		Map<String, Object> sessionMap= new HashMap<String, Object>();
	    // Every session attribute is copied, the session is invalidated and a new one is created
	    // with the same attributes. The user gets a new session id before authentication, while
	    // values such as the captcha under adminLoginCode are kept.
	    @SuppressWarnings("unchecked")
		Enumeration<String> names = session.getAttributeNames();   
        while(names.hasMoreElements()) {   
            String key = names.nextElement();   
            Object value = session.getAttribute(key);   
            sessionMap.put(key, value);
        }   
		
        session.invalidate();
        session = request.getSession();
        for(String key : sessionMap.keySet()){
        	Object value  = sessionMap.get(key);
        	session.setAttribute(key, value);
        }
		
		boolean loggedIn;
		// The count is the one read before this attempt, so a stored 5 (the sixth consecutive
		// attempt) sets the lock flag. The count is then raised before the outcome is known and is
		// cleared only on success.
		if(loginFailCount>=5){
			loginDefaetWaitTime.put(loginLockKey, true);
		}
		loginDefaetWaitTime.put(loginFailKey, loginFailCount+1);
		// A stored count of 3 or more, meaning the fourth consecutive attempt onward, requires the
		// captcha. Setting isEnableSecurityCode to 2 requires it on every attempt.
		if(loginFailCount>2||systemOptionService.getOptionValue("isEnableSecurityCode").equals("2")){//登录失败3次及以上或开启验证码时需要验证码			
		
			// The code is removed from the session before the comparison, so each captcha can be
			// checked once. A blank or mismatched code returns to the login page without trying
			// the password, and the attempt has already been counted.
			String code = (String) session.getAttribute("adminLoginCode");
			session.removeAttribute("adminLoginCode");
			
			if(StringUtils.isBlank(loginValidateCode)||!StringUtils.equals(code, loginValidateCode)){
				mav.addObject("message", messageSourceAccessor.getMessage("reader.loginValidateCodeError"));
				mav.setViewName("forward:/admin/login");
				
				return mav;
			}
		}
		try {
			// The password is decrypted with the pri.key private key at 1024 bits. If decryption
			// throws, the error is logged and the password stays as submitted.
			String depass =RSAUtil.decrypt("pri.key", admin.getPassword(), 1024);
			admin.setPassword(depass);
		} catch (Exception e) {
			log.error("Can not decrypt password. Cause by:",e);
		}
		String opacBossLogin=systemOptionService.getOptionValue("opacBossLogin");
        log.info("opacBossLogin:" + opacBossLogin);
		// When opacBossLogin is exactly 1, both authentication and the later account lookup go
		// through the Compet service methods; any other value uses the standard ones.
		if(StringUtils.isNotBlank(opacBossLogin)&&"1".equals(opacBossLogin)){
			loggedIn = adminService.opacBossLoginCompet(admin);			
		}else {
			
			loggedIn = adminService.adminLogin(admin);
		}
		// A set lock flag overrides a correct password for as long as that cache entry exists.
		boolean loginLocked = loginDefaetWaitTime.get(loginLockKey)!=null&&(Boolean)loginDefaetWaitTime.get(loginLockKey).get();
		if(loginLocked){
			log.info("adminLoginFail...");
			loggedIn=false;
		}
		if(loggedIn){
			// Success clears only the failure counter.
			loginDefaetWaitTime.evict(loginFailKey);
			if(StringUtils.isNotBlank(opacBossLogin)&&"1".equals(opacBossLogin)){
				 // The Admin is reloaded by login id, so the session holds the stored record
				 // rather than the form-bound object.
				 admin = adminService.getAdminByIdCompet(admin.getLoginId());
	        }else {
	        	admin = adminService.getAdminById(admin.getLoginId());	
	        }
			//登录之后，需清空此处的登录密码
			admin.setPassword("");
			
			// The returnUrl replaces the default redirect only when it is non-empty and accepted
			// by isLocalRedirect.
			if (returnUrl != null && !"".equals(returnUrl) && isLocalRedirect(returnUrl, request)) {
				mav.setViewName("redirect:" + returnUrl);
			}
			
			session.setAttribute("admin", admin);
			LogVendor logVendor=new LogVendor();
			// The login is recorded with the client IP, library code and login id in data2.
			logVendor.setLogType("30147");
			logVendor.setIpAddr(ClientVisitUtils.getRemortIP(request));
			logVendor.setLibcode(admin.getLibcode());
			logVendor.setData2(""+admin.getLoginId());
			//保存日志
			logService.createLogCir(logVendor, admin.getLoginId()); 	
	    }else{
	    	// A locked account gets the fixed five-failures text; other failures use the
	    	// admin.loginError message. Both cases forward to /admin/login, which runs the IP
	    	// check again.
	    	mav.addObject("message", loginLocked ? "错误次数超过5次，请3分钟后重试" : messageSourceAccessor.getMessage("admin.loginError"));
	    	mav.setViewName("forward:/admin/login");
	    }
		return mav;
	}	
	
	
	
	/**
	 * 管理员退出(管理页面)
	 * @param request
	 * @param returnUrl
	 * @return
	 */
	@RequestMapping("/logout")
	public ModelAndView logout(HttpServletRequest request, @RequestParam(value="returnUrl", required=false) String returnUrl) {
		// Only a session holding an admin writes the logout entry and loses that attribute; all
		// other session attributes are kept.
		if (null != request.getSession().getAttribute("admin")) {
			Admin admin=(Admin)request.getSession().getAttribute("admin");
			
			LogVendor logVendor=new LogVendor();
			logVendor.setLogType("30148");
			logVendor.setIpAddr(ClientVisitUtils.getRemortIP(request));
			logVendor.setLibcode(admin.getLibcode());
			logVendor.setData2(""+admin.getLoginId());
			//保存日志
			logService.createLogCir(logVendor, admin.getLoginId());
			request.getSession().removeAttribute("admin");
		}
		
		// The same local-redirect rule as in doLogin applies here; otherwise the user goes back to
		// the login page.
		if (returnUrl != null && !"".equals(returnUrl) && isLocalRedirect(returnUrl, request)) {
			return new ModelAndView("redirect:" + returnUrl);
		}

		return new ModelAndView("redirect:/admin/login");
	}
	
	@RequestMapping({"/",""})
	public String index(Model model, HttpServletRequest request) {
		// With no admin in session, the login view is rendered directly after the IP check. With
		// one, the console index is shown and the IP is not checked again.
		Object admin = request.getSession().getAttribute("admin");
		if (admin == null) {
			String iptables=systemOptionService.getOptionValue("adminIP");
			String remoteIP = ClientVisitUtils.getRemortIP(request);
			if(!isPassIp(remoteIP, iptables)){
				request.setAttribute("message","IP访问被限制，请联系技术部管理员！");
				return "message";
			}
			log.info("IP [" + remoteIP + "] was allowed to visit admin console.");
			return "admin_login";
		}
		model.addAttribute("ACTIVE_MENU", "admin_index");		
		return "admin/index";
	}
	
	public static void main(String[] args) {
		isPassIp("10.10.2.67","10.10.2.1-67");
	}

	/**
	 * Accepts relative URLs with no scheme and no authority, such as /admin/list. Also accepts
	 * absolute http or https URLs whose host equals the request's server name, ignoring case.
	 * Scheme-relative URLs such as //other.host/x, other schemes and unparsable strings return
	 * false.
	 */
	private static boolean isLocalRedirect(String url, HttpServletRequest request) {
		try {
			URI uri = new URI(url);
			if (uri.getScheme() == null && uri.getRawAuthority() == null) {
				return true;
			}
			String scheme = uri.getScheme();
			return scheme != null
					&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& uri.getHost() != null
					&& uri.getHost().equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			return false;
		}
	}
    
	/**
	 * 判断IP是否允许访问系统
	 * @param src
	 * @param pat
	 * @return 
	 * 
	 */
	public static boolean isPassIp(String src,String pat){
		// A blank client IP passes only when the whitelist is blank too.
		if(StringUtils.isBlank(src)){
			if(StringUtils.isBlank(pat)){
				return true;
			}
			return false;
		}else{
			// The IPv6 loopback address always passes, and a blank whitelist lets every address
			// through.
			if("0:0:0:0:0:0:0:1".equals(src)){//本地请求
				return true;
			}
			if(StringUtils.isBlank(pat)){
				return true;
			}
			String srcThree = src.substring(0, src.lastIndexOf("."));//三段
			int srcEndIp = Integer.valueOf(src
					.substring(src.lastIndexOf(".") + 1));//第四段
			String[] patArr = pat.split(";");
			for (int i = 0; i < patArr.length; i++) {
				String[] patlist = patArr[i].split("\\.");
				int endIp = Integer
						.valueOf(patlist[3].substring(patlist[3].indexOf("-") + 1));//第四段结束ip
				int startIp = Integer.valueOf(patlist[3].indexOf("-") < 0 ? patlist[3] : patlist[3].substring(0,
						patlist[3].indexOf("-")));//第四段开始ip
				if (patArr[i].trim().startsWith(srcThree + ".")) {//白名单三段与请求ip匹配
					for (int j = startIp; j <= endIp; j++) {
						if (srcEndIp == j) {//第四段匹配
							return true;
						}
					}
				}
			}
			return false;
		}

	}
	//判断是否对接短信平台
	@ResponseBody
	@RequestMapping("/api/isDockingSmsPlatform")
	public JsonResult isDockingSmsPlatform(){
		// Reports NORMAL when any one of the four SMS interface options is non-blank, and
		// NOT_METHOD otherwise.
		String messageType = systemOptionService.getOptionValue("messageType");
		String messageInterfaceURL = systemOptionService.getOptionValue("messageInterfaceURL");
		String messageInterfaceUser = systemOptionService.getOptionValue("messageInterfaceUser");
		String messageInterfacePassword = systemOptionService.getOptionValue("messageInterfacePassword");
		JsonResult jsonResult = new JsonResult(ResultCode.NOT_METHOD);
		if( StringUtils.isNotBlank(messageType)||StringUtils.isNotBlank(messageInterfaceURL)||
				StringUtils.isNotBlank(messageInterfaceUser)||StringUtils.isNotBlank(messageInterfacePassword)){
			jsonResult.setResultCode(ResultCode.NORMAL);
		}
		return jsonResult;
	}
}
