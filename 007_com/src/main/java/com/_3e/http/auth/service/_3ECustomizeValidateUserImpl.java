/*
 * Validates the token carried by a request and returns the user it belongs to. The token string
 * must be non-blank, must resolve to an AppUserToken through authServiceIF, and must be bound to
 * the requesting device. The user is then loaded according to the token's user type, and the
 * token's password is checked against the stored password. Every rejection throws a SysException
 * with Contants.MSGTYPE_TOLOGIN. Success returns either a VBaseUser or a VUnivBaseUser, the two
 * types that _3EValidateUserCallBack.callback handles.
 */
package com._3e.http.auth.service;

import com._3e.cachedao.StudentCacheDao;
import com._3e.common.utils.Tool;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.dao.VBaseUserDao;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.VBaseUser;
import com.mobile.common.contants.Contants;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.MD5Util;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.dto.AppUserToken;
import com.mobile.http.auth.service.AuthServiceIF;
import com.mobile.http.auth.service.CustomizeValidateUser;
import com.mobile.http.common.dao.AppUserDao;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.entity.VUnivBaseUser;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 自定义用户验证回调
 */
@Service("customizeValidateUser")
public class _3ECustomizeValidateUserImpl implements CustomizeValidateUser<Object>{

	private static Logger log = Logger.getLogger(_3EValidateUserCallBack.class);
	
	@Autowired
	private AppUserDao appUserDao;
	
	@Autowired
	private VBaseUserDao vBaseUserDao;
	
	@Autowired
	private StudentDao studentDao;
	
	@Autowired
	private StudentCacheDao studentCacheDao;
	
	@Autowired
	private TeacherDao teacherDao;
	
	@Autowired
	private VUnivBaseUserDao vUnivBaseUserDao;
	
	@Autowired
	private AuthServiceIF authServiceIF;
	
	@Override
	public Object customizeValidateUser(RequestInfo requestInfo)
			throws Exception {
		log.info("自定义用户验证回调......");
		
		//客户端没有带登陆令牌访问数据返回token为空
		if (StringUtils.isBlank(requestInfo.getToken())) {
			throw new SysException("请重新登录获取用户令牌",Contants.MSGTYPE_TOLOGIN);
		}
		
		// A null result means the token string is unknown to the token service, which is treated
		// as an expired token.
		AppUserToken appUserToken = authServiceIF.getAppUserTokenByToken(requestInfo.getToken());
		
		if (appUserToken == null) {
			throw new SysException("用户信息令牌已失效,请重新登录",Contants.MSGTYPE_TOLOGIN);
		}
		//账号异常
		if(!appUserToken.getDevice().equals(requestInfo.getDeviceInfo().getDeviceidentifier())){
			throw new SysException("帐号异常，在其他设备上登录过，请重新登录",Contants.MSGTYPE_TOLOGIN);
		}
		
		String userType = appUserToken.getUsertype();
		// pswo：库中密码；password：账号识别码
		String pswo = "",password="";
		Object baseUser = null;
		if("0".equals(userType)){
			//学生
			Student student = studentCacheDao.findByRecognizecode(appUserToken.getUserid());
			// If no student is found in the cache, this VBaseUser stays empty. Its password and
			// recognize code are then null, and the check below rejects the request.
			VBaseUser vBaseUser = new VBaseUser();
			if (student != null){
				ClassHelper.copyProperties(student, vBaseUser);
			}
			pswo = vBaseUser.getPassword();
			baseUser = vBaseUser;
			password = vBaseUser.getRecognizecode();
		}else if("1".equals(userType)){
			//老师
			VBaseUser vBaseUser = new VBaseUser();
			Teacher teacher = teacherDao.findByLoginno(appUserToken.getUserid());
			if (teacher != null){
				ClassHelper.copyProperties(teacher, vBaseUser);
				// The teacher id is copied into studentid and the login number into recognizecode
				// so that teachers fit the same VBaseUser shape as students.
				vBaseUser.setStudentid(teacher.getTeacherid());
				vBaseUser.setRecognizecode(teacher.getLoginno());
			}
			pswo = vBaseUser.getPassword();
			baseUser = vBaseUser;
			password = vBaseUser.getRecognizecode();
		}else if("4".equals(userType) ||"5".equals(userType) ){
			//大学生、大学老师  v_univ_base_user
			VUnivBaseUser vUnivBaseUser = vUnivBaseUserDao.findByLoginno(appUserToken.getUserid());
			// University users get no empty-object fallback, so a missing record fails right away.
			if (vUnivBaseUser == null) {
				throw new SysException("用户信息不存在，请重新登录",Contants.MSGTYPE_TOLOGIN);
			}
			pswo = vUnivBaseUser.getPassword();
			baseUser = vUnivBaseUser;
			password = vUnivBaseUser.getRecognizecode();
		}else{
			// Reached for any other type code, including a null type, because "0".equals(null) is
			// false.
			throw new SysException("账户类型不支持，请重新登录",Contants.MSGTYPE_TOLOGIN);
		}
		// Rejects the empty VBaseUser left when no student or teacher was found, and also a record
		// that has no recognize code.
		if (password == null) {
			throw new SysException("用户信息不存在，请重新登录",Contants.MSGTYPE_TOLOGIN);
		}
		//识别码以A开头的账号，库中密码可能是明文也可能是Tool.md5
		if (password.startsWith("A") || password.startsWith("a")){
			int pass = 0;
			// 令牌密码与库中密码直接相同
			if (appUserToken.getPassword().equals(pswo)){
				pass = 1;
			}
			// 令牌密码经Tool.md5后与库中密码相同
			if (Tool.md5(appUserToken.getPassword()).equals(pswo)){
				pass = 1;
			}
			// 如果都不符合那么需要重新登陆
			if (pass == 0) {
				throw new SysException("密码已在别处被修改，请重新登录",Contants.MSGTYPE_TOLOGIN);
			}
		} else {
			MD5Util md5Util=new MD5Util();
			// Accounts outside the A/a prefix use only MD5Util.checkPassword against the stored
			// value; there is no plain-text comparison.
			boolean pass = md5Util.checkPassword(appUserToken.getPassword(), pswo);
			if (!pass) {
				throw new SysException("密码已在别处被修改，请重新登录",Contants.MSGTYPE_TOLOGIN);
			}
		}
		
		// Returns a VBaseUser for type codes 0 and 1 and a VUnivBaseUser for codes 4 and 5.
		return baseUser;
	}

}
