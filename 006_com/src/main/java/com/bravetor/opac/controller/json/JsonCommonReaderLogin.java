/*
 * Serves signed reader requests under /json/websearch: a single sign-on that puts the reader into
 * the HTTP session, a web-service login, password and profile updates, and a check of whether a
 * reader exists. The signed endpoints build an MD5 from the reader ID, the
 * commonReaderLoginStaticKey system option and a time value, compare it case-insensitively with
 * the caller's signature, and require the time to pass isTimeRight. isTimeRight accepts only the
 * current, previous or next hour in yyyyMMddHH form. Both password endpoints share
 * updatePasswordProcess, and the licensed one checks an interface licence first. Most results are
 * short numeric string codes, while commonlogin writes a script literal that may be wrapped in a
 * callback.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.propertyeditor.DatePropertyEditor;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/json/websearch")
public class JsonCommonReaderLogin {
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired 
	private ReaderDAO readerDAO;
	
	@Autowired
	public ReaderService readerService;
	
	@InitBinder
	public void initBinder(WebDataBinder binder) {
		binder.registerCustomEditor(Date.class,new DatePropertyEditor());
	}
	
	/**
	 * Single sign-on: sn must equal MD5(uid + static key + the reader's stored password + the
	 * whole time parameter), so the caller must hold the same password the DAO returns. Whatever
	 * the outcome, the response is written directly rather than through a view.
	 */
	@RequestMapping(value="/commonlogin")
	public void process(HttpSession session, HttpServletRequest req, HttpServletResponse res) throws IOException {
	
		String callback = StringUtils.trimToEmpty(req.getParameter("callback"));//请求的回调方法
		String rdid = StringUtils.trimToEmpty(req.getParameter("uid"));//读者ID
		String time = StringUtils.trimToEmpty(req.getParameter("time"));//请求时间
		String sn = StringUtils.trimToEmpty(req.getParameter("sn"));//MD5(uid+静态key值+读者密码+time)
		String data = "";
		boolean loggedIn = false;
		res.setContentType("text/html;charset=UTF-8");

		//检查有没有该读者，如果有该读者则保存到session中
		Reader reader = readerDAO.getReaderByRdid(rdid);
		// Only the first 10 characters of time (yyyyMMddHH) are checked against the hour window,
		// and time must be longer than 10 characters. A bare 10-digit hour is refused, while 12
		// digits whose first 10 match the current hour pass. The remaining characters still enter
		// the signature.
		if (reader != null && time.length() > 10 && isTimeRight(time.substring(0, 10))) {
			/*读者密码*/
			String pwd = reader.getRdPasswd();
			// trimToEmpty turns a missing option into an empty key part instead of the text "null"
			// being concatenated.
			String encodedKey = MD5Utils.encode(rdid+StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"))+pwd+time);
			if(sn.equalsIgnoreCase(encodedKey)){
				// The session ID is renewed before the reader is stored, so an ID issued before
				// login does not carry over to the authenticated session.
				req.changeSessionId();
				session.setAttribute(READER_IN_SESSION_KEY, reader); // 保存到session中
				loggedIn = true;
			}
		}

		if (loggedIn) {
			// The body is a JavaScript object literal with unquoted keys and a single-quoted name,
			// not strict JSON, so clients read it as script through the callback wrapper.
			data = "{code:1,displayname:'" + reader.getRdName() + "'}";
		} else {
			data = "{code:0}";
		}
		
		// 回调名只接受标识符字符，防止脚本注入
		if (!callback.equals("") && callback.matches("[\\w.$]+"))
			data = callback + "(" + data + ")";
		
		res.getWriter().write(data);
	}
	
		/**
		 * Session attribute name under which commonlogin stores the Reader.
		 */
		private static final String READER_IN_SESSION_KEY = "reader";
	
	/**
	 * 登陆webservice
	 * 
	 */
	@RequestMapping(value = "/loginforWs")
	@ResponseBody
	public String loginforWs(HttpServletRequest request, @ModelAttribute Reader reader) {	
		String s_ticket = StringUtils.trimToNull(request.getParameter("s_ticket"));
		String ticketLoginId= StringUtils.trimToNull(request.getParameter("login_id"));
		String wsdlLocation = request.getSession().getServletContext().getInitParameter("wsdlLocation");
		String ticketAuthWsdlLocation = request.getSession().getServletContext().getInitParameter("ticketAuthWsdlLocation");
		// When both a ticket and login_id are given, login_id replaces any bound rdid, so the
		// service checks the ticket against that ID.
		if (ticketLoginId != null && s_ticket != null) {
			reader.setRdid(ticketLoginId);	
		}
		// Any failure inside the service is logged by message only and reported as "0", the same
		// as a rejected login.
		try {
			
			return readerService.login(reader,wsdlLocation,ticketAuthWsdlLocation,s_ticket) ? "1" : "0";
		} catch (Exception e) {
			log.error("loginForWs error :" + e.getMessage());
			return "0";
		}
	}
	
	
	
	/**
	 * 修改密码接口
	 */
	@RequestMapping(value="/updateReaderPasswd")
	@ResponseBody
	public String updatePasswd(HttpServletRequest request){
		// New parameter names take priority; rdid and rdPasswd are only used when loginid is empty
		// (see updatePasswordProcess).
		String loginid = StringUtils.trimToEmpty(request.getParameter("loginid"));//用户登录号
		String passwd = StringUtils.trimToEmpty(request.getParameter("passwd"));//用户密码
		String rdid = StringUtils.trimToEmpty(request.getParameter("rdid"));//用户登录号
		String rdPasswd = StringUtils.trimToEmpty(request.getParameter("rdPasswd"));//用户密码
		String regman = StringUtils.trimToEmpty(request.getParameter("regman"));//操作人员
		String time = StringUtils.trimToEmpty(request.getParameter("time"));//请求时间	
		String keycode = StringUtils.trimToEmpty(request.getParameter("keycode"));
		// Unlike commonlogin, the key is not trimmed here, so surrounding whitespace in the option
		// becomes part of the signature.
		String key = systemOptionService.getOptionValue("commonReaderLoginStaticKey");//秘钥
		return updatePasswordProcess(request,loginid, passwd, rdid, rdPasswd, regman, time, keycode, key);
	}
	
	@RequestMapping(value="/updateAuthorizeReaderPasswd")
	@ResponseBody
	public String updateAuthorizeReaderPasswd(HttpServletRequest request){
			String loginid = StringUtils.trimToEmpty(request.getParameter("loginid"));//用户登录号
			String passwd = StringUtils.trimToEmpty(request.getParameter("passwd"));//用户密码
			String rdid = StringUtils.trimToEmpty(request.getParameter("rdid"));//用户登录号
			String rdPasswd = StringUtils.trimToEmpty(request.getParameter("rdPasswd"));//用户密码
			String regman = StringUtils.trimToEmpty(request.getParameter("regman"));//操作人员
			String time = StringUtils.trimToEmpty(request.getParameter("time"));//请求时间	
			String keycode = StringUtils.trimToEmpty(request.getParameter("keycode"));
			String key = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
			// validInterface reports a missing licence by throwing a RuntimeException, which is
			// mapped to "5", the same code as a failed signature.
			try {
				ServiceLicenseUtil.validInterface("infcode045");
			} catch (RuntimeException e) {
				log.info("证号："+loginid+"-->  没接口授权infcode045");
				return "5";
			}
			return updatePasswordProcess(request,loginid, passwd, rdid, rdPasswd, regman, time, keycode, key);
	}
	
	
	/**
	 * Return codes: 2 missing login or password, 5 time or signature rejected, 3 no such reader, 6
	 * new password equals the stored one, 4 update returned false or threw, 1 updated. Here time
	 * must equal an accepted yyyyMMddHH string exactly, and the signature covers only login ID,
	 * key and time, not the password.
	 */
	protected String updatePasswordProcess(HttpServletRequest request, String loginid, String passwd, String rdid,
			String rdPasswd, String regman, String time, String keycode, String key) {
		//兼容老参数。以新参数优先
		if(loginid.equals("")){
			loginid = rdid;//用户登录号
			passwd = rdPasswd;//用户密码
		}
		if(loginid.equals("")||passwd.equals("")){
			return "2";
		}
		if (!isTimeRight(time)) {
			return "5";
		}
		//验签keycode=MD5（读者ID+静态key+时间戳）
		String encodedKey = MD5Utils.encode(loginid + key + time);
		if (!keycode.equalsIgnoreCase(encodedKey)) {
			return "5";
		}
		//查询是否有这个读者
		Reader reader = readerDAO.getReaderByRdid(loginid);
		// The update object carries only ID, new password, operator and client IP, not the loaded
		// reader's other fields.
		Reader newReader = new Reader();
		if(reader!=null){//有这个读者，再更新读者信息
			// Plain string comparison with the stored value as getRdPasswd returns it.
			if(passwd.equals(reader.getRdPasswd())){
				return "6";//旧密码与新密码一样
			}
			String hostIp = ClientVisitUtils.getRemortIP(request);//获取浏览器IP
			newReader.setRdHostIp(hostIp);
			newReader.setRdid(loginid);
			newReader.setRdPasswd(passwd);
			newReader.setRegman(regman);
			boolean updated=false;
			try {
				updated = readerDAO.updateReader(newReader);
			} catch (Exception e) {
				log.error(e.getMessage());
			}
			if(updated){
				return "1";//更新成功
			}else{
				return "4";//更新出错
			}
			
		}else{//没有读者则返回错误码
			return "3";
		}
	}
	
	@RequestMapping(value="/isExistReader")
	@ResponseBody
	public String isExistReader(HttpServletRequest request){
		String rdid = StringUtils.trimToEmpty(request.getParameter("rdid"));
		//查询是否有这个读者
		Reader reader = readerDAO.getReaderByRdid(rdid);
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		if(reader!=null){
			// For one configured library code, a reader in state 5 with a null or non-positive
			// deposit is reported as not existing.
			if(glc.equals("P2FJ0592021")&&reader.getRdcfstate()!=null&&5==reader.getRdcfstate().intValue()){
				//证状态为5且无保证金时视为不存在
				if(reader.getRdDeposit()==null||reader.getRdDeposit()<=0){
					return "0";
				}
			}
			// Success replies are "1_" followed by the reader ID, so callers learn the ID even
			// when they searched by certificate number.
			return "1_" + reader.getRdid();
		}else{
			//按身份证号查找读者
			if ("P2GD0769005".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
				if (readerDAO.isExistReaderByCertify(rdid)) {
					return "1_" + rdid;
				}
			} else {
				reader = readerService.getReaderByRdCertify(rdid);
				if (reader != null) {
					return "1_" + reader.getRdid();
				}
			}
		}
		return "0";
	}
	
	@RequestMapping(value="/updateReaderInfo")
	@ResponseBody
	public String updateReaderInfo(HttpServletRequest request, @ModelAttribute Reader reader) {
		String loginid = StringUtils.trimToEmpty(reader.getRdid());//用户登录号
		String time = StringUtils.trimToEmpty(request.getParameter("time"));//请求时间	
		String keycode = StringUtils.trimToEmpty(request.getParameter("keycode"));
		String key = systemOptionService.getOptionValue("commonReaderLoginStaticKey");//秘钥
		// A blank or missing key rejects the request with "5" before any other check.
		if("".equals(StringUtils.trimToEmpty(key))){
			return "5";
		}
		if(loginid.equals("")){
			return "2";
		}
		
		if (!isTimeRight(time)) {
			return "5";
		}
		//验签keycode=MD5（读者ID+静态key+时间戳）
		String encodedKey = MD5Utils.encode(loginid + key + time);
		if (!keycode.equalsIgnoreCase(encodedKey)) {
			return "5";
		}
		//查询是否有这个读者
		if (readerDAO.isExistReader(loginid)) {//有这个读者，再更新读者信息
			String hostIp = ClientVisitUtils.getRemortIP(request);//获取浏览器IP
			reader.setRdHostIp(hostIp);
			
			boolean updated=false;
			try {
				updated = readerDAO.updateReader(reader);
			} catch (Exception e) {
				log.error(e.getMessage());
			}
			if(updated){
				return "1";//更新成功
			}else{
				return "4";//更新出错
			}
			
		}else{//没有读者则返回错误码
			return "3";
		}
	}
	
	/**
	 * Compares time with now, now minus one hour and now plus one hour, each formatted yyyyMMddHH
	 * in the server's default time zone. At 14:59 a stamp for hour 13 still passes, nearly two
	 * hours old, while at 14:00 the same stamp is only one hour old. Calendar.add rolls the date,
	 * so at 00:10 the previous hour belongs to the prior day.
	 */
	static boolean isTimeRight(String time) {
		SimpleDateFormat yyyyMMddHH = new SimpleDateFormat("yyyyMMddHH");
		Date date = new Date();
		String currentHourTime = yyyyMMddHH.format(date);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.HOUR_OF_DAY, -1);
		Date prevHourDate = calendar.getTime();
		String prevHourTime = yyyyMMddHH.format(prevHourDate);
		
		// 允许与客户端相差1个小时
		calendar.setTime(date);
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		Date nextHourDate = calendar.getTime();
		String nextHourTime = yyyyMMddHH.format(nextHourDate);
		
		if (!time.equals(currentHourTime) && !time.equals(prevHourTime) && !time.equals(nextHourTime)) {
			return false;
		}
		return true;
	}
}
