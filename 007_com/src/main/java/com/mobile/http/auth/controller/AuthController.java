/*
 * Serves the HTTP endpoints under /http/auth: login, which hands off to the auth service, and a
 * set of SMS verification flows. Each send endpoint first checks the phone against the account
 * tables. It then applies a per-phone send throttle kept in CacheHelper under the bare phone
 * number, caches a random four-digit code, and sends it with a template chosen by the app code.
 * The check and binding endpoints read the code back from the same cache key, compare it with the
 * value the client submits, and delete it on success. Codes stored by v1 and v2 use the key
 * "ranStr"+phone and are consumed by checkmessagecode/v1 or bindingcellphone/v1, while v3 to v7
 * add the user type to the key and pair with checkmessagecode/v2.
 */
package com.mobile.http.auth.controller;

import com._3e.annotation._3EReqUser;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.TeacherCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.VBaseUserDao;
import com._3e.entity.Register;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.VBaseUser;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.cache.CacheHelper;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.common.utils.MD5Util;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.dto.ReqLogin;
import com.mobile.http.auth.dto.ResLogin;
import com.mobile.http.auth.dto._3EReqPhone;
import com.mobile.http.auth.dto._3EResPhone;
import com.mobile.http.auth.service.AuthServiceIF;
import com.ralronex.config.AppConfig;
import com.ralronex.lib.MESSAGEXsend;
import com.ralronex.utils.ConfigLoader;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value ="/http/auth")
public class AuthController {
	
	/**
	 * Performs the login check; the controller only wraps whatever it returns.
	 */
	@Autowired
	private AuthServiceIF authServiceIF;
	/**
	 * Cache-backed student reads and writes, used to read the current bound phone in v1 and to
	 * update it when binding.
	 */
	@Autowired
	private StudentCacheDao studentCacheDao;
	/**
	 * Teacher counterpart of the student cache, used in the same two places.
	 */
	@Autowired
	private TeacherCacheDao teacherCacheDao;
	/**
	 * Queried directly in v5 for every account already bound to a cellphone, whatever its type.
	 */
	@Autowired
	VBaseUserDao vBaseUserDao;
	/**
	 * Resolves an account from its login number in v2 and v3 before the bound phone is compared.
	 */
	@Autowired
	VBaseUserCacheDao vBaseUserCacheDao;
	/**
	 * Used for the phone-to-accounts query, register lookups and student lookups by recognizecode
	 * or cellphone, including in flows that end up handling teachers.
	 */
	@Autowired
	private StudentDao studentDao;
		
	/**
	 * Teacher register, login-number and cellphone lookups for the branches where the user type is
	 * not the student value.
	 */
	@Autowired
	private TeacherDao teacherDao;
		
	/**
	 * Shared log4j logger for all handlers.
	 */
	private static Logger logger = Logger.getLogger(AuthController.class);
	/**
	 * 用户登录
	 * @param requestInfo  请求应用与设备
	 * @param req_login 登录请求参数
	 */
	@RequestMapping(value="/login.action")
	@ResponseBody
	public Response<ResLogin> login(@ReqInfoBean RequestInfo requestInfo,@ReqDataBean ReqLogin req_login,
							  HttpServletRequest request,HttpServletResponse response,Model model) throws BizException,SysException {		 
		// Any login failure comes out of the service as BizException or SysException, so the next
		// line only ever runs on success.
		ResLogin resLogin = authServiceIF.login(requestInfo, req_login);
		return new ResponseSuccess<ResLogin>(resLogin,"登录成功");
	}
	
	/**
	 * 为当前用户绑定新手机号发送验证短信
	 * @param requestInfo 请求服务的终端信息
	 * @param user  当前用户信息
	 * @param phoneRes 校验时间及校验验证码
	 * @param phoneReq 请求的信息（例如电话号码）
	 */
	@RequestMapping(value ="/getMessageCode/v1")
	@ResponseBody
	public Response<_3EResPhone> getMobileCode(@ReqInfoBean RequestInfo requestInfo, 
			@_3EReqUser _3EReqUserInfo user, 
			@ReqDataBean _3EResPhone phoneRes, 
			@ReqDataBean _3EReqPhone phoneReq,	 
			HttpServletRequest request, HttpServletResponse response,
			ModelMap model) throws BizException, SysException{
		
		String oldsTime = phoneRes.getVerdate();//得到短信验证码请求时间
		// Stays null when userType is neither "0" nor "1", in which case the same-number check
		// below is skipped entirely.
		String cellphoneNum = null;
		String phone = phoneReq.getPhone();//电话
		
		// User type "0" is read as a student and "1" as a teacher here; both branches need the
		// cache to return an entity, since a null would raise NullPointerException on the
		// getCellphone call.
		if("0".equals(user.getUserType())){
			//得到缓存中的学生信息
			Student student  = studentCacheDao.findByStudentid(user.getStudentid());
			cellphoneNum = student.getCellphone();
			// A null current number never matches, so a user with no bound phone always passes
			// this check.
			if(cellphoneNum != null && cellphoneNum.equals(phoneReq.getPhone())){
				throw new BizException("该手机号与当前绑定的手机号相同");
			}
		}else if("1".equals(user.getUserType())){
			//得到缓存中的老师信息	
			Teacher teacher = teacherCacheDao.findById(user.getStudentid());
			cellphoneNum = teacher.getCellphone();
			if(cellphoneNum != null && cellphoneNum.equals(phoneReq.getPhone())){
				throw new BizException("该手机号与当前绑定的手机号相同");
			}
		}
		//判断电话号码是否已绑定用户
		Map<String, Object> map = new HashMap<String, Object>();
		// The userType and cellphone keys are the parameters the findUsersByPhoneNum query
		// receives.
		map.put("userType", user.getUserType());
		map.put("cellphone", phone);
		//查库匹配
		List<VBaseUser> usersByPhoneNum = studentDao.findUsersByPhoneNum(map);

		// Type "0" looks in the student register; every other value, null included, uses the
		// teacher register.
		Register register = null;
		if("0".equals(user.getUserType())){
			register = studentDao.findRegister(phone);
		}else{
			register = teacherDao.findRegister(phone);
		}		
		// Both lookups must come back empty, meaning no account bound to the number and no
		// registration under it; otherwise the request falls to the final else and is rejected.
		if(usersByPhoneNum.size() == 0 && register == null ){
			// The throttle key is the bare phone number and is shared by every send endpoint in
			// this class, so a send to this number from any of them blocks this one until the
			// entry expires.
			if(CacheHelper.hasKey(phone)){
				throw new BizException("您的发送频率过高，请稍后再试");
			}else{
				// The throttle entry is written before the code is generated or the SMS is sent,
				// so even when the send fails below, the number stays blocked for the entry's
				// lifetime.
				CacheHelper.put(phone, oldsTime, 60);	
				//生成4位数的验证码
				String ranStr = getRandomStr(4);
				logger.error("获取手机号:"+phone);
				//验证码存入缓存
				CacheHelper.put("ranStr"+phone, ranStr, 600);
				
				// OVERTIME is parsed as whole minutes; a missing or non-numeric value throws
				// NumberFormatException after the throttle entry and the code are already cached.
				// It feeds only the SMS text and the computed expiry, not the fixed 600 lifetime
				// given to the cached code.
				int minute = Integer.parseInt(ServerConfig.getValue("OVERTIME"));//验证时间域
				// The message configuration is loaded again on every request; nothing is kept
				// between calls.
				AppConfig config = ConfigLoader.load(ConfigLoader.ConfigType.Message);
				MESSAGEXsend submail = new MESSAGEXsend(config);
				submail.addTo(phone);
				// Calling equals on the literal means a null app code simply selects the default
				// template, but a null getAppInfo() would still throw.
				if ("3E_AND_HEAR".equals(requestInfo.getAppInfo().getAppcode())) {
					submail.setProject(config.getMessHearMUban());
					
				} else {
					submail.setProject(config.getMessMUban());
				}
				// The template receives the code as mcode and the OVERTIME minutes as the text of
				// time, e.g. 10 becomes "10".
				submail.addVar("mcode", ranStr);
				submail.addVar("time", 
				minute+"");
				// Only a null reply counts as a failure; any non-null reply, whatever it contains,
				// is treated as a successful send.
				String sendReply = submail.xsend();
				
				Boolean sent = (sendReply!=null);
				_3EResPhone resPhone = new _3EResPhone();
				
				if(sent){
					//短信发送成功生成安全相关信息
					Calendar cal = Calendar.getInstance();
					Date date = new Date();
					cal.setTime(date);
					cal.add(Calendar.MINUTE, minute);
					//短信验证码有效期
					String overDate = cal.getTimeInMillis()+"";
					//服务器端安全密钥
					String secret = ServerConfig.getValue("SECRET");
					//安全因子
					String digest = phone+ranStr+overDate+secret;
					//生成手机，验证码和安全因子的MD5字串
					MD5Util md5 = new MD5Util();
					// The hash input is phone, code, expiry and secret concatenated with no
					// separators, so the same parts in the same order always give the same token.
					String token = md5.getMD5String(digest);
					
					resPhone.setVerdate(overDate);
					
					resPhone.setVertoken(token);
					
					return new ResponseSuccess<_3EResPhone>(phoneRes,
							"您的短信验证码已发送，请注意查收");
				}else{
					// Reached when the sender returns null; the throttle entry and the cached code
					// written earlier stay in place.
					throw new BizException("系统异常，请稍后重试");
				}
			}
		}else{
			// Reached when the number is already bound to an account of this type or appears in
			// the matching register.
			throw new BizException("抱歉，该手机号已被其他用户绑定");
		}
	}
	

	/**
	 * 向账户已绑定的手机号发送验证短信
	 * @param requestInfo  请求服务的终端信息
	 * @param phoneRes 校验时间及校验验证码
	 * @param phoneReq 手机号与账号
	 */
	@RequestMapping(value ="/getMessageCode/v2")
	@ResponseBody
	public Response<_3EResPhone> getMobileCode_2(@ReqInfoBean RequestInfo requestInfo, 
			@ReqDataBean _3EResPhone phoneRes, 
			@ReqDataBean _3EReqPhone phoneReq, 
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException{
		
		String oldsTime = phoneRes.getVerdate();//得到短信验证码请求时间
		
		String phone = phoneReq.getPhone();//电话
		// The login number is upper-cased before lookup, so the client may send it in any case; a
		// null login number throws NullPointerException here.
		String recognizecode = phoneReq.getLoginno(); //登录时手机号码，账号
		
		// Only the login number is used for the lookup, unlike v3, which also passes the user
		// type.
		VBaseUser user = vBaseUserCacheDao.findByLoginno_1(recognizecode.toUpperCase());
		if(null == user){
			throw new BizException("您输入的信息有误，请检查后重新输入");
		}
		// The request phone must equal the account's stored cellphone exactly; an account with no
		// stored cellphone always fails, and a null request phone throws.
		if(!phone.equals(user.getCellphone())){
			throw new BizException("此手机号与该账户非绑定状态,您可以联系客服400-000-0000重置密码。\n建议您登录后前往“设置”绑定手机,方便您日后重置密码。");
		}

		// Same shared per-phone throttle as v1; it is checked only after the account checks pass,
		// so rejected requests do not start a throttle window.
		if(CacheHelper.hasKey(phone)){
			throw new BizException("您的发送频率过高，请稍后再试");
		}else{
			CacheHelper.put(phone, oldsTime, 60);	
			//生成4位数的验证码
			String ranStr = getRandomStr(4);
			//验证码存入缓存
			CacheHelper.put("ranStr"+phone, ranStr, 600);
			
			// From here the send and token steps match v1, with the code cached under
			// "ranStr"+phone for 600.
			int minute = Integer.parseInt(ServerConfig.getValue("OVERTIME"));//验证时间域
			AppConfig config = ConfigLoader.load(ConfigLoader.ConfigType.Message);
			MESSAGEXsend submail = new MESSAGEXsend(config);
			submail.addTo(phone);
			if ("3E_AND_HEAR".equals(requestInfo.getAppInfo().getAppcode())) {
				submail.setProject(config.getMessHearMUban());
				
			} else {
				submail.setProject(config.getMessMUban());
			}
			submail.addVar("mcode", ranStr);
			submail.addVar("time", 
			minute+"");
			// As in v1, a null reply is the only failure signal, and the throttle and code remain
			// cached when it occurs.
			String sendReply = submail.xsend();
			
			Boolean sent = (sendReply!=null);
			_3EResPhone resPhone = new _3EResPhone();
			
			if(sent){
				//短信发送成功生成安全相关信息
				Calendar cal = Calendar.getInstance();
				Date date = new Date();
				cal.setTime(date);
				cal.add(Calendar.MINUTE, minute);
				//短信验证码有效期
				String overDate = cal.getTimeInMillis()+"";
				//服务器端安全密钥
				String secret = ServerConfig.getValue("SECRET");
				//安全因子
				String digest = phone+ranStr+overDate+secret;
				//生成手机，验证码和安全因子的MD5字串
				MD5Util md5 = new MD5Util();
				// Same unseparated phone+code+expiry+secret hash as v1.
				String token = md5.getMD5String(digest);
				
				resPhone.setVerdate(overDate);
				
				resPhone.setVertoken(token);
				
				return new ResponseSuccess<_3EResPhone>(phoneRes,
						"您的短信验证码已发送，请注意查收");
			}else{
				throw new BizException("系统异常，请稍后重试");
			}
		}
	}
	
	
	
	/**
	 * 用户绑定手机号
	 */
	@RequestMapping(value ="/bindingcellphone/v1")
	@ResponseBody
	public Response<_3EResPhone> bindingCellphone(@_3EReqUser _3EReqUserInfo user,
			@ReqDataBean _3EResPhone phoneRes,
			@ReqDataBean _3EReqPhone phoneReq,
			HttpServletRequest request) 
			throws SysException, BizException {
		// Uses the same "0" student and "1" teacher convention as v1.
		String userType = user.getUserType();
		//从缓存中取验证码
		String ranStr = null;			
		// The code is read only while its key exists; after expiry or deletion ranStr stays null
		// and the request takes the mismatch branch.
		if(CacheHelper.hasKey("ranStr"+phoneReq.getPhone())){
			//未失效
			ranStr = (String)CacheHelper.get("ranStr"+phoneReq.getPhone());
		}
		
		// The client submits the SMS code in the vertoken field, and it is compared as a plain
		// string, so a cached "0427" does not match a submitted "427".
		String vertoken = phoneRes.getVertoken();
			
		// Requiring a non-null cached value means a missing code can never match, even if the
		// client also sends null.
		if(null != ranStr && ranStr.equals(vertoken)){
			//验证码正确绑定手机号
			if("0".equals(userType)){
				//得到缓存中的学生信息
				Student student  = studentCacheDao.findByStudentid(user.getStudentid());
				// For students whose source is 9, 11, 12 or 13 and whose current cellphone has
				// exactly 11 characters, a map-driven update may also change the recognizecode;
				// any other student only has the cellphone replaced and the entity saved.
				if((student.getSource() == 9 || student.getSource() == 11||student.getSource() == 12||student.getSource() == 13) && student.getCellphone() != null && student.getCellphone().length() == 11) {
					Map<String, Object> map = new HashMap<String, Object>();
					// The recognizecode is replaced by the new phone only when it has 11
					// characters and starts with "1"; for example, "1" followed by ten digits is
					// replaced, while "A123" is kept.
					if ( student.getRecognizecode().length() == 11 && student.getRecognizecode().startsWith("1") ) {
						map.put("newRecognizecode", phoneReq.getPhone());
					}else {
						map.put("newRecognizecode", student.getRecognizecode());
					}
					map.put("newCellphone", phoneReq.getPhone());
					map.put("oldRecognizecode", student.getRecognizecode());
					map.put("oldCellphone", student.getCellphone());
					map.put("studentId", student.getStudentid());
					// The value 20 is passed through unchanged to doSaveUpdateReco along with the
					// old and new values.
					map.put("paratype", 20);
					studentCacheDao.doSaveUpdateReco(map);
				}else {
					student.setCellphone(phoneReq.getPhone());
					studentCacheDao.doSaveUpdate(student);
				}
				
			}else if("1".equals(userType)){
				//得到缓存中的老师信息	
				Teacher teacher = teacherCacheDao.findById(user.getStudentid());
				// The teacher branch accepts sources 11, 12 and 13 only, and it tests loginno
				// rather than recognizecode to decide whether the new phone replaces it.
				if((teacher.getSource() == 11||teacher.getSource() == 12||teacher.getSource() == 13) && teacher.getCellphone() != null && teacher.getCellphone().length() == 11) {
					Map<String, Object> map = new HashMap<String, Object>();
					if ( teacher.getLoginno().length() == 11 && teacher.getLoginno().startsWith("1") ) {
						map.put("newRecognizecode", phoneReq.getPhone());
					}else {
						map.put("newRecognizecode", teacher.getLoginno());
					}
					map.put("newCellphone", phoneReq.getPhone());
					map.put("oldRecognizecode", teacher.getRecognizecode());
					map.put("oldCellphone", teacher.getCellphone());
					map.put("studentId", teacher.getTeacherid());
					map.put("paratype", 20);
					teacherCacheDao.doSaveUpdateReco(map);
				}else {
					teacher.setCellphone(phoneReq.getPhone());
					teacherCacheDao.doSaveUpdate(teacher);
				}
			}
			// The code is deleted only after the update returns, so one code completes one
			// binding; an exception from the save skips the delete and leaves the code usable for
			// a retry.
			CacheHelper.del("ranStr"+phoneReq.getPhone());

			return new ResponseSuccess<_3EResPhone>(phoneRes,"您已成功绑定手机号");
		}else{
			// wrongCode receives the key and the cached value, which is null when the code is
			// missing or expired, and the request is then rejected.
			CacheHelper.wrongCode("ranStr"+phoneReq.getPhone(), ranStr);
			throw new BizException("验证码错误");
		}
	}
	
	/**
	 * 校验短信验证码
	 */
	@RequestMapping(value ="/checkmessagecode/v1")
	@ResponseBody
	public Response<String> getmessagecode(@ReqDataBean _3EReqPhone phoneReq, 
			HttpServletRequest request) 
			throws SysException, BizException {
		
		//从缓存中取验证码
		String ranStr = null;			
		// Reads the "ranStr"+phone key written by v1 and v2, so codes sent by v3 to v7 are never
		// found here.
		if(CacheHelper.hasKey("ranStr"+phoneReq.getPhone())){
			//未失效
			ranStr = (String)CacheHelper.get("ranStr"+phoneReq.getPhone());
		}
				
		String vertoken = phoneReq.getVertoken();
					
		if(null != ranStr && ranStr.equals(vertoken)){

			// Deleting on success makes each code single-use: a second check with the same code
			// finds no key and fails.
			CacheHelper.del("ranStr"+phoneReq.getPhone());

			return new ResponseSuccess<String>("验证成功");
		}else{
			// Same failure path as binding: the attempt is passed to wrongCode, then rejected.
			CacheHelper.wrongCode("ranStr"+phoneReq.getPhone(), ranStr);
			throw new BizException("验证码错误");
		}
	}
	
	/**
	 * 生成num位的数字随机串
	 */
	private String getRandomStr(int num){
		// The result has exactly num characters, leading zeros included; num of zero or less
		// returns an empty string.
		String code="";
		for (int i = 0; i < num; i++) {
			// Each pass appends one digit from 0 to 9 using a fresh SecureRandom; for example,
			// draws of 0, 4, 2 and 7 give "0427".
			code += new SecureRandom().nextInt(10);
		}
		return code;
	}
	
	/**
	 * 按用户类型向账户已绑定的手机号发送验证短信
	 * @param requestInfo  请求服务的终端信息
	 * @param phoneRes 校验时间及校验验证码
	 * @param phoneReq 手机号、账号与用户类型
	 */
	@RequestMapping(value ="/getMessageCode/v3")
	@ResponseBody
	public Response<_3EResPhone> getMobileCode_3(@ReqInfoBean RequestInfo requestInfo, 
			@ReqDataBean _3EResPhone phoneRes, 
			@ReqDataBean _3EReqPhone phoneReq, 
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException{
		
		String oldsTime = phoneRes.getVerdate();//得到短信验证码请求时间
		
		String phone = phoneReq.getPhone();//电话
		String recognizecode = phoneReq.getLoginno(); //登录时手机号码，账号
		
		// The lookup also passes the user type, so the same login number can resolve to different
		// accounts depending on the type the client sends.
		VBaseUser user = vBaseUserCacheDao.findByLoginno(recognizecode.toUpperCase(),phoneReq.getUsertype());
		if(null == user){
			throw new BizException("您输入的信息有误，请检查后重新输入");
		}
		// Same exact-match rule as v2: a null stored cellphone always fails.
		if(!phone.equals(user.getCellphone())){
			throw new BizException("此手机号与该账户非绑定状态,您可以联系客服400-000-0000重置密码。\n建议您登录后前往“设置”绑定手机,方便您日后重置密码。");
		}

		if(CacheHelper.hasKey(phone)){
			throw new BizException("您的发送频率过高，请稍后再试");
		}else{
			// The code for this flow is cached under "ranStr_"+usertype+"_"+phone, e.g. type "2"
			// with phone P gives "ranStr_2_P", and only checkmessagecode/v2 reads that key.
			CacheHelper.put(phone, oldsTime, 60);	
			//生成4位数的验证码
			String ranStr = getRandomStr(4);
			//验证码存入缓存
			CacheHelper.put("ranStr_"+phoneReq.getUsertype()+"_"+phone, ranStr, 600);
			
			int minute = Integer.parseInt(ServerConfig.getValue("OVERTIME"));//验证时间域
			AppConfig config = ConfigLoader.load(ConfigLoader.ConfigType.Message);
			MESSAGEXsend submail = new MESSAGEXsend(config);
			submail.addTo(phone);
			if ("3E_AND_HEAR".equals(requestInfo.getAppInfo().getAppcode())) {
				submail.setProject(config.getMessHearMUban());
				
			} else {
				submail.setProject(config.getMessMUban());
			}
			submail.addVar("mcode", ranStr);
			submail.addVar("time", 
			minute+"");
			// Send, expiry and token steps follow v1; a null reply is the only failure.
			String sendReply = submail.xsend();
			
			Boolean sent = (sendReply!=null);
			_3EResPhone resPhone = new _3EResPhone();
			
			if(sent){
				//短信发送成功生成安全相关信息
				Calendar cal = Calendar.getInstance();
				Date date = new Date();
				cal.setTime(date);
				cal.add(Calendar.MINUTE, minute);
				//短信验证码有效期
				String overDate = cal.getTimeInMillis()+"";
				//服务器端安全密钥
				String secret = ServerConfig.getValue("SECRET");
				//安全因子
				String digest = phone+ranStr+overDate+secret;
				//生成手机，验证码和安全因子的MD5字串
				MD5Util md5 = new MD5Util();
				String token = md5.getMD5String(digest);
				
				resPhone.setVerdate(overDate);
				
				resPhone.setVertoken(token);
				
				return new ResponseSuccess<_3EResPhone>(phoneRes,
						"您的短信验证码已发送，请注意查收");
			}else{
				throw new BizException("系统异常，请稍后重试");
			}
		}
	}
	
	/**
	 * 按用户类型校验短信验证码
	 */
	@RequestMapping(value ="/checkmessagecode/v2")
	@ResponseBody
	public Response<String> getmessagecode_1(@ReqInfoBean RequestInfo requestInfo,@ReqDataBean _3EReqPhone phoneReq, 
			HttpServletRequest request) 
			throws SysException, BizException {
		
		//从缓存中取验证码
		String ranStr = null;
		// The client must send the same usertype it used when requesting the code; a different
		// type builds another key, finds nothing and fails.
		String key = "ranStr_"+phoneReq.getUsertype()+"_"+phoneReq.getPhone();
		if(CacheHelper.hasKey(key)){
			//未失效
			ranStr = (String)CacheHelper.get(key);
		}
				
		String vertoken = phoneReq.getVertoken();
					
		if(null != ranStr && ranStr.equals(vertoken)){

			// Successful checks delete the key, so each code passes once.
			CacheHelper.del(key);

			return new ResponseSuccess<String>("验证成功");
		}else{
			// Mismatches and expired codes both go through wrongCode before being rejected.
			CacheHelper.wrongCode(key, ranStr);
			throw new BizException("验证码错误");
		}
	}
	
	/**
	 * 向已绑定用户的手机号发送验证短信
	 * @param requestInfo  请求服务的终端信息
	 * @param phoneRes 校验时间及校验验证码
	 * @param phoneReq 手机号与用户类型
	 */
	@RequestMapping(value ="/getMessageCode/v4")
	@ResponseBody
	public Response<_3EResPhone> getMobileCode_4(@ReqInfoBean RequestInfo requestInfo, 
			@ReqDataBean _3EResPhone phoneRes, 
			@ReqDataBean _3EReqPhone phoneReq, 
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException{
		
		// The throttle value here is taken from the server clock rather than from the request.
		String oldsTime = System.currentTimeMillis()+"";;//得到短信验证码请求时间
		
		String phone = phoneReq.getPhone();//电话
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userType", phoneReq.getUsertype());
		map.put("cellphone", phone);
		// Finds the accounts of the requested type bound to this phone; both a null and an empty
		// result are rejected before any throttle or SMS work.
		List<VBaseUser> user = studentDao.findUsersByPhoneNum(map);
		if(null == user || user.size() == 0) {
			throw new BizException("此手机号与账户非绑定状态,您可以联系客服400-000-0000重置密码。\n建议您登录后前往“设置”绑定手机,方便您日后重置密码。");
		}
		// 以A开头的账号需在内蒙古和校园客户端重置密码
		for (VBaseUser vBaseUser : user) {
			// The first bound account whose recognizecode starts with "A" ends the request, with
			// _3EUtil.isStudent on its studentid choosing which of the two messages to use; a null
			// recognizecode would throw NullPointerException.
			if(vBaseUser.getRecognizecode().startsWith("A")){
			if(_3EUtil.isStudent(vBaseUser.getStudentid())){
					throw new BizException("请您前往内蒙古和校园家长版进行密码重置/找回");
				}else{
					throw new BizException("请您前往内蒙古和校园教师版进行密码重置/找回");
				}	
		 }
			
	}
		
		// The throttle is checked only after the account checks, so rejected requests do not use
		// up the window.
		if(CacheHelper.hasKey(phone)){
			throw new BizException("您的发送频率过高，请稍后再试");
		}else{
			CacheHelper.put(phone, oldsTime, 60);	
			//生成4位数的验证码
			String ranStr = getRandomStr(4);
			//验证码存入缓存
			CacheHelper.put("ranStr_"+phoneReq.getUsertype()+"_"+phone, ranStr, 600);
			
			int minute = Integer.parseInt(ServerConfig.getValue("OVERTIME"));//验证时间域
			AppConfig config = ConfigLoader.load(ConfigLoader.ConfigType.Message);
			MESSAGEXsend submail = new MESSAGEXsend(config);
			submail.addTo(phone);
			if ("3E_AND_HEAR".equals(requestInfo.getAppInfo().getAppcode())) {
				submail.setProject(config.getMessHearMUban());
				
			} else {
				submail.setProject(config.getMessMUban());
			}
			submail.addVar("mcode", ranStr);
			submail.addVar("time", 
			minute+"");
			// Send and token steps as in v1, with the code cached under the typed key for 600.
			String sendReply = submail.xsend();
			
			Boolean sent = (sendReply!=null);
			_3EResPhone resPhone = new _3EResPhone();
			
			if(sent){
				//短信发送成功生成安全相关信息
				Calendar cal = Calendar.getInstance();
				Date date = new Date();
				cal.setTime(date);
				cal.add(Calendar.MINUTE, minute);
				//短信验证码有效期
				String overDate = cal.getTimeInMillis()+"";
				//服务器端安全密钥
				String secret = ServerConfig.getValue("SECRET");
				//安全因子
				String digest = phone+ranStr+overDate+secret;
				//生成手机，验证码和安全因子的MD5字串
				MD5Util md5 = new MD5Util();
				String token = md5.getMD5String(digest);
				
				resPhone.setVerdate(overDate);
				
				resPhone.setVertoken(token);
				
				return new ResponseSuccess<_3EResPhone>(phoneRes,
						"您的短信验证码已发送，请注意查收");
			}else{
				throw new BizException("系统异常，请稍后重试");
			}
		}
	}
	
	/**
	 * 绑定手机号发送验证短信
	 * @param requestInfo  请求服务的终端信息
	 * @param phoneRes 校验时间及校验验证码
	 * @param phoneReq 手机号与用户类型
	 */
	@RequestMapping(value ="/getMessageCode/v5")
	@ResponseBody
	public Response<_3EResPhone> getMobileCode_5(@ReqInfoBean RequestInfo requestInfo, 
			@ReqDataBean _3EResPhone phoneRes, 
			@ReqDataBean _3EReqPhone phoneReq, 
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException{
		
		String phone = phoneReq.getPhone();//电话
		String usertype = phoneReq.getUsertype();
		
		// Fetches every account bound to this cellphone, whatever its type, before the
		// type-specific check.
		List<VBaseUser> users = vBaseUserDao.findByCellphone(phone);
		if(users != null && users.size() > 0) {
			// 用户id第8位区分学生与老师
			if("1".equals(usertype)) {
				for (VBaseUser user : users) {
					String substring = String.valueOf(user.getStudentid()).substring(7, 8);
					if("1".equals(substring)) {
						throw new BizException("该手机号码已被其他学生账号绑定！");
					}
				}
			}else {
				for (VBaseUser user : users) {
					String substring = String.valueOf(user.getStudentid()).substring(7, 8);
					if("2".equals(substring)) {
						throw new BizException("该手机号码已被其他老师账号绑定！");
					}
				}
			}
		}
		
		// 查询用此手机号是否注册
		HashMap<String,Object> registerParams = new HashMap<String, Object>();
		registerParams.put("userid", phone);
		// usertype must be numeric; null or non-numeric text throws NumberFormatException before
		// any throttle or SMS work.
		registerParams.put("usertype", Integer.parseInt(usertype));
		// Looks up a registration whose userid is the phone for the given numeric type; any hit
		// rejects the request.
		Register register = studentDao.findRegisterByUserType(registerParams);
		if(register != null) {
			throw new BizException("该手机号码已被其他账号绑定！");
		}
		// The throttle timestamp comes from the server clock, as in v4.
		String oldsTime = System.currentTimeMillis()+"";;//得到短信验证码请求时间
		
		if(CacheHelper.hasKey(phone)){
			throw new BizException("您的发送频率过高，请稍后再试");
		}else{
			CacheHelper.put(phone, oldsTime, 60);	
			//生成4位数的验证码
			String ranStr = getRandomStr(4);
			//验证码存入缓存
			CacheHelper.put("ranStr_"+phoneReq.getUsertype()+"_"+phone, ranStr, 600);
			
			int minute = Integer.parseInt(ServerConfig.getValue("OVERTIME"));//验证时间域
			AppConfig config = ConfigLoader.load(ConfigLoader.ConfigType.Message);
			MESSAGEXsend submail = new MESSAGEXsend(config);
			submail.addTo(phone);
			if ("3E_AND_HEAR".equals(requestInfo.getAppInfo().getAppcode())) {
				submail.setProject(config.getMessHearMUban());
				
			} else {
				submail.setProject(config.getMessMUban());
			}
			submail.addVar("mcode", ranStr);
			submail.addVar("time", 
			minute+"");
			// Send and token steps as in v1, with a typed key and a 600 lifetime for the code.
			String sendReply = submail.xsend();
			
			Boolean sent = (sendReply!=null);
			_3EResPhone resPhone = new _3EResPhone();
			
			if(sent){
				//短信发送成功生成安全相关信息
				Calendar cal = Calendar.getInstance();
				Date date = new Date();
				cal.setTime(date);
				cal.add(Calendar.MINUTE, minute);
				//短信验证码有效期
				String overDate = cal.getTimeInMillis()+"";
				//服务器端安全密钥
				String secret = ServerConfig.getValue("SECRET");
				//安全因子
				String digest = phone+ranStr+overDate+secret;
				//生成手机，验证码和安全因子的MD5字串
				MD5Util md5 = new MD5Util();
				String token = md5.getMD5String(digest);
				
				resPhone.setVerdate(overDate);
				
				resPhone.setVertoken(token);
				
				return new ResponseSuccess<_3EResPhone>(phoneRes,
						"您的短信验证码已发送，请注意查收");
			}else{
				throw new BizException("系统异常，请稍后重试");
			}
		}
	}
	
	/**
	 * 向未注册、未绑定的手机号发送验证短信
	 * @param requestInfo  请求服务的终端信息
	 * @param phoneRes 校验时间及校验验证码
	 * @param phoneReq 手机号与用户类型
	 */
	@RequestMapping(value ="/getMessageCode/v6")
	@ResponseBody
	public Response<_3EResPhone> getMobileCode_6(@ReqInfoBean RequestInfo requestInfo, 
			@ReqDataBean _3EResPhone phoneRes, 
			@ReqDataBean _3EReqPhone phoneReq, 
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException{
		
		String phone = phoneReq.getPhone();//电话
		String usertype = phoneReq.getUsertype();
		
		// 查询用此手机号是否注册
		HashMap<String,Object> registerParams = new HashMap<String, Object>();
		registerParams.put("userid", phone);
		registerParams.put("usertype", Integer.parseInt(usertype));
		// Runs up to three checks in order: registration, an account that uses the phone as its
		// login, and an account bound to the phone; the first hit throws with its own message.
		Register register = studentDao.findRegisterByUserType(registerParams);
		if(register != null) {
			throw new BizException("该手机号已被注册使用\n请更换其他手机号进行注册！");
		}
		// Here usertype "1" is checked against the student tables, and every other value against
		// the teacher tables.
		if("1".equals(usertype)) {
			Student byRecognizecode = studentDao.findByRecognizecode(phone);
			if(byRecognizecode != null) {
				throw new BizException("该手机号已被注册使用\n请更换其他手机号进行注册！");
			}
			Student byCellPhone = studentDao.findByCellPhone(phone);
			if(byCellPhone != null) {
				throw new BizException("该手机号已被其他账号绑定\n如需使用该号注册\n请先解除该号与原账号的绑定关系");
			}
		}else {
			Teacher byRecognizecode = teacherDao.findByLoginno(phone);
			if(byRecognizecode != null) {
				throw new BizException("该手机号已被注册使用\n请更换其他手机号进行注册！");
			}
			Teacher byCellPhone = teacherDao.findByCellphone(phone);
			if(byCellPhone != null) {
				throw new BizException("该手机号已被其他账号绑定\n如需使用该号注册\n请先解除该号与原账号的绑定关系");
			}
		}
		String oldsTime = System.currentTimeMillis()+"";;//得到短信验证码请求时间
		
		if(CacheHelper.hasKey(phone)){
			throw new BizException("您的发送频率过高，请稍后再试");
		}else{
			// Unlike v1 to v5, the code is cached with a lifetime of 120 instead of 600, while the
			// SMS still states the OVERTIME minutes.
			CacheHelper.put(phone, oldsTime, 60);	
			//生成4位数的验证码
			String ranStr = getRandomStr(4);
			//验证码存入缓存
			CacheHelper.put("ranStr_"+phoneReq.getUsertype()+"_"+phone, ranStr, 120);
			
			int minute = Integer.parseInt(ServerConfig.getValue("OVERTIME"));//验证时间域
			AppConfig config = ConfigLoader.load(ConfigLoader.ConfigType.Message);
			MESSAGEXsend submail = new MESSAGEXsend(config);
			submail.addTo(phone);
			if ("3E_AND_HEAR".equals(requestInfo.getAppInfo().getAppcode())) {
				submail.setProject(config.getMessHearMUban());
				
			} else {
				submail.setProject(config.getMessMUban());
			}
			submail.addVar("mcode", ranStr);
			submail.addVar("time", 
			minute+"");
			// Send and token steps as in v1.
			String sendReply = submail.xsend();
			
			Boolean sent = (sendReply!=null);
			_3EResPhone resPhone = new _3EResPhone();
			
			if(sent){
				//短信发送成功生成安全相关信息
				Calendar cal = Calendar.getInstance();
				Date date = new Date();
				cal.setTime(date);
				cal.add(Calendar.MINUTE, minute);
				//短信验证码有效期
				String overDate = cal.getTimeInMillis()+"";
				//服务器端安全密钥
				String secret = ServerConfig.getValue("SECRET");
				//安全因子
				String digest = phone+ranStr+overDate+secret;
				//生成手机，验证码和安全因子的MD5字串
				MD5Util md5 = new MD5Util();
				String token = md5.getMD5String(digest);
				
				resPhone.setVerdate(overDate);
				
				resPhone.setVertoken(token);
				
				return new ResponseSuccess<_3EResPhone>(phoneRes,
						"您的短信验证码已发送，请注意查收");
			}else{
				throw new BizException("系统异常，请稍后重试");
			}
		}
	}
	
	/**
	 * 查询手机号是否已注册或已被绑定
	 * @param requestInfo  请求服务的终端信息
	 * @param phoneRes 原样返回
	 * @param phoneReq 手机号与用户类型
	 */
	@RequestMapping(value ="/getMessageCode/v8")
	@ResponseBody
	public Response<_3EResPhone> getMobileCode_8(@ReqInfoBean RequestInfo requestInfo, 
			@ReqDataBean _3EResPhone phoneRes, 
			@ReqDataBean _3EReqPhone phoneReq, 
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException{
		
		String phone = phoneReq.getPhone();//电话
		String usertype = phoneReq.getUsertype();
		
		// 查询用此手机号是否注册
		HashMap<String,Object> registerParams = new HashMap<String, Object>();
		registerParams.put("userid", phone);
		registerParams.put("usertype", Integer.parseInt(usertype));
		// Runs the same three checks as v6, but nothing is cached, throttled or sent.
		Register register = studentDao.findRegisterByUserType(registerParams);
		if(register != null) {
			throw new BizException("该手机号已被注册使用\n请更换其他手机号进行注册！");
		}
		if("1".equals(usertype)) {
			Student byRecognizecode = studentDao.findByRecognizecode(phone);
			if(byRecognizecode != null) {
				throw new BizException("该手机号已被注册使用\n请更换其他手机号进行注册！");
			}
			Student byCellPhone = studentDao.findByCellPhone(phone);
			if(byCellPhone != null) {
				throw new BizException("该手机号已被其他账号绑定\n如需使用该号注册\n请先解除该号与原账号的绑定关系");
			}
		}else {
			Teacher byRecognizecode = teacherDao.findByLoginno(phone);
			if(byRecognizecode != null) {
				throw new BizException("该手机号已被注册使用\n请更换其他手机号进行注册！");
			}
			Teacher byCellPhone = teacherDao.findByCellphone(phone);
			if(byCellPhone != null) {
				throw new BizException("该手机号已被其他账号绑定\n如需使用该号注册\n请先解除该号与原账号的绑定关系");
			}
		}
		// Success only means that no check matched; the request's phoneRes is returned as given.
		return new ResponseSuccess<_3EResPhone>(phoneRes,
				"查询成功");
	}
	
	/**
	 * 向已绑定的手机号发送验证短信
	 * @param requestInfo  请求服务的终端信息
	 * @param phoneRes 校验时间及校验验证码
	 * @param phoneReq 手机号与用户类型
	 */
	@RequestMapping(value ="/getMessageCode/v7")
	@ResponseBody
	public Response<_3EResPhone> getMobileCode_7(@ReqInfoBean RequestInfo requestInfo, 
			@ReqDataBean _3EResPhone phoneRes, 
			@ReqDataBean _3EReqPhone phoneReq, 
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException{
		
		String phone = phoneReq.getPhone();//电话
		String usertype = phoneReq.getUsertype();
		
		// This is the reverse of v6: the phone must already be bound, to a student when usertype
		// is "1" and to a teacher otherwise, and registrations are not consulted.
		if("1".equals(usertype)) {
			Student byCellPhone = studentDao.findByCellPhone(phone);
			if(byCellPhone == null) {
				throw new BizException("该手机号码没有被绑定！");
			}
		}else {
			Teacher byCellPhone = teacherDao.findByCellphone(phone);
			if(byCellPhone == null) {
				throw new BizException("该手机号码没有被绑定！");
			}
		}
		
		String oldsTime = System.currentTimeMillis()+"";;//得到短信验证码请求时间
		
		// Shared per-phone throttle, checked only after the binding check passes.
		if(CacheHelper.hasKey(phone)){
			throw new BizException("您的发送频率过高，请稍后再试");
		}else{
			// As in v6, the typed code key below gets a lifetime of 120 instead of 600.
			CacheHelper.put(phone, oldsTime, 60);	
			//生成4位数的验证码
			String ranStr = getRandomStr(4);
			//验证码存入缓存
			CacheHelper.put("ranStr_"+phoneReq.getUsertype()+"_"+phone, ranStr, 120);
			
			int minute = Integer.parseInt(ServerConfig.getValue("OVERTIME"));//验证时间域
			AppConfig config = ConfigLoader.load(ConfigLoader.ConfigType.Message);
			MESSAGEXsend submail = new MESSAGEXsend(config);
			submail.addTo(phone);
			if ("3E_AND_HEAR".equals(requestInfo.getAppInfo().getAppcode())) {
				submail.setProject(config.getMessHearMUban());
				
			} else {
				submail.setProject(config.getMessMUban());
			}
			submail.addVar("mcode", ranStr);
			submail.addVar("time", 
			minute+"");
			// Send and token steps match the other send endpoints; a null reply raises the system
			// error while the throttle and code stay cached.
			String sendReply = submail.xsend();
			
			Boolean sent = (sendReply!=null);
			_3EResPhone resPhone = new _3EResPhone();
			
			if(sent){
				//短信发送成功生成安全相关信息
				Calendar cal = Calendar.getInstance();
				Date date = new Date();
				cal.setTime(date);
				cal.add(Calendar.MINUTE, minute);
				//短信验证码有效期
				String overDate = cal.getTimeInMillis()+"";
				//服务器端安全密钥
				String secret = ServerConfig.getValue("SECRET");
				//安全因子
				String digest = phone+ranStr+overDate+secret;
				//生成手机，验证码和安全因子的MD5字串
				MD5Util md5 = new MD5Util();
				String token = md5.getMD5String(digest);
				
				resPhone.setVerdate(overDate);
				
				resPhone.setVertoken(token);
				
				return new ResponseSuccess<_3EResPhone>(phoneRes,
						"您的短信验证码已发送，请注意查收");
			}else{
				throw new BizException("系统异常，请稍后重试");
			}
		}
	}
	
}
