/*
 * Implements the authentication checks for app requests: app version status, device status and
 * device black/white lists, request age and signature, and the user token, account and user/mobile
 * black/white lists. Login looks up the user by app code and user id, checks the deleted flag, the
 * lock status and the password, and builds a token with genToken. It then hands a login-log task
 * to a shared queue. Tokens are XXTEA-encrypted strings of seven fields joined by "-|-", and
 * getAppUserTokenByToken splits them back in the same order, so the two methods must change
 * together. Failures are reported by throwing SysException.
 */
package com.mobile.http.auth.service;

import com._3e.cachedao.AppCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dto._3EAppVersionJsonData;
import com.mobile.common.contants.Contants;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskConcurrentLinkedQueue;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.MD5Util;
import com.mobile.common.utils.ServerConfig;
import com.mobile.common.utils.XXTEAUtil;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.App;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.app.dao.AppDao;
import com.mobile.http.auth.dto.AppUserToken;
import com.mobile.http.auth.dto.ReqLogin;
import com.mobile.http.auth.dto.ResLogin;
import com.mobile.http.common.dao.AppBlackwhiteDao;
import com.mobile.http.common.dao.AppUserDao;
import com.mobile.http.devices.dao.AppDevicesDao;
import com.mobile.http.entity.AppBlackwhite;
import com.mobile.http.entity.AppDevices;
import com.mobile.http.entity.AppLoginLog;
import com.mobile.http.entity.AppUser;
import com.mobile.taskexecutor.LoginLogRecordTask;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A Spring service whose DAO fields are injected, so it must come from the container; an instance
 * created with new would have null DAOs.
 */
@Service
public class AuthServiceImpl implements AuthServiceIF {

	private static Logger log = Logger.getLogger(AuthServiceImpl.class);
	
	@Autowired
	private AppUserDao appUserDao;
	@Autowired
	private AppDao appDao;
	@Autowired
	private AppDevicesDao appDevicesDao;
	@Autowired
	private AppBlackwhiteDao blackwhiteDao;
	@Autowired
	private AppCacheDao appCacheDao;
	
	/**
	 * 用户登录
	 * @param requestInfo
	 * @param reqLogin 登录信息
	 * @return
	 * @throws SysException
	 */
	@Override
	public ResLogin login(RequestInfo requestInfo,ReqLogin reqLogin) throws SysException {
		
		App app = requestInfo.getAppInfo();
		
		// The user is looked up under the request's app code, not by user id alone.
		AppUser appUser = appUserDao.getAppUserByAppcodeAndUserid(app.getAppcode(), reqLogin.getUserid());
		
		// A delFlag of "1" marks a deleted user and is handled the same as a missing one; status
		// "2" below means locked.
		if(appUser==null||"1".equals(appUser.getDelFlag())){
			throw new SysException(Contants.MSGTYPE_TOLOGIN,"用户信息不存在,请先注册");
		}
		if("2".equals(appUser.getStatus())){
			throw new SysException(Contants.MSGTYPE_TOLOGIN,"用户已被锁定，无法登录");
		}
		MD5Util md5Util = new MD5Util();
		
		// The submitted password is checked against the stored value, and it is the stored value,
		// not the submitted one, that goes into the token.
		if(!md5Util.checkPassword(reqLogin.getPassword(), appUser.getPassword())){
			throw new SysException(Contants.MSGTYPE_TOLOGIN,"用户密码错误");
		}
		ResLogin resLogin  = new ResLogin();
		BeanUtils.copyProperties(appUser, resLogin);
		
		// The user type comes from the request's comefrom field and the school id is fixed at 0 on
		// this path. The device identifier binds the token to this device, which validateUserInfo
		// checks later.
		AppUserToken token = this.genToken(app.getAppcode(), 
				appUser.getUserid(), 
				reqLogin.getComefrom(), 
				appUser.getPassword(), 
				requestInfo.getDeviceInfo().getDeviceidentifier(),
				0);
		
		resLogin.setToken(token.getToken());
		
		//保存登录日志
		AppLoginLog appLoginLog = new AppLoginLog();
		ClassHelper.copyProperties(appUser, appLoginLog);
		ClassHelper.copyProperties(requestInfo.getAppInfo(), appLoginLog);
		ClassHelper.copyProperties(requestInfo.getDeviceInfo(), appLoginLog);
		// The id is cleared after all three copies so that no id taken over from a source object
		// stays on the new log entry.
		appLoginLog.setId(null);
		appLoginLog.setLogindate(new Date());
		appLoginLog.setDelFlag("0");
		LoginLogRecordTask loginTask = new LoginLogRecordTask(appLoginLog);
		// The log entry is queued as a task, so login returns without waiting for it to be stored.
		TaskConcurrentLinkedQueue.getInstance().put(loginTask);
		
		return resLogin;
	}
	
	/**
	 * 校验应用状态
	 * 
	 */
	@Override
	public void verificationApp(RequestInfo requestInfo)
			throws SysException {
		String appcode = requestInfo.getAppInfo().getAppcode();
		String version = requestInfo.getAppInfo().getAppversion();
		int appcodeNum = _3EUtil.getAppcodeNum(requestInfo.getAppInfo()
				.getAppcode());
		// 获取APP 版本信息
		String versionJson = appCacheDao.getVersionByAppcodeNum(appcodeNum,requestInfo.getAppInfo().getAppcode());
		
		// A null list means the app has no version data and ends the check. With an empty list,
		// currentVersion stays null, and the access inside the try block turns into the generic
		// comparison error.
		List<_3EAppVersionJsonData> list = _3EUtil.get_3EAppVersion_1(versionJson, requestInfo.getAppInfo().getAppcode(),null);
		if (list == null) {
			throw new SysException("应用信息不存在");
		}
		
		//如果当前服务不是版本检查 则进行检查
		if (!requestInfo.getServiceInfo().getAction().contains("checkUpdate")) {
			_3EAppVersionJsonData currentVersion = null;// 列表中的最后一个版本
			_3EAppVersionJsonData lastQZGXVersion = null;// 最后一个强制更新版本
			// One pass keeps the last entry as the current version and the last entry flagged
			// isqzgx "1" as the latest forced update, so the list order decides which entries
			// count.
			for (_3EAppVersionJsonData appVersionJsonData : list) {
				currentVersion = appVersionJsonData;
				if ("1".equals(appVersionJsonData.getIsqzgx())) {
					lastQZGXVersion = appVersionJsonData;
				}
			}
			try {
				String currentVersionStr = currentVersion.getVersion();
				String currentVersionStrs = currentVersion.getVersion();
				currentVersionStr = currentVersionStr.replaceAll("_", "");
				// Versions are parts joined by underscores; "3_2_5" splits into 3, 2 and 5.
				String currentVersionArr[] = currentVersionStrs.split("_");
				
				//iOS审核开启且已配置对应的iOS应用时，不做强制更新检查
				if("open".equals(ServerConfig.getValue("IOSAUDIT"))){
					if(!StringUtils.isBlank(ServerConfig.getValue("3E_IOS_PAD"))&&"3E_IOS_PAD".equals(appcode)||
							!StringUtils.isBlank(ServerConfig.getValue("3E_IOS_PHO"))&&"3E_IOS_PHO".equals(appcode)||
							!StringUtils.isBlank(ServerConfig.getValue("3E_UNIV_IOS"))&&"3E_UNIV_IOS".equals(appcode)||
							!StringUtils.isBlank(ServerConfig.getValue("3E_IOS_PHO_YOUKE"))&&"3E_IOS_PHO_YOUKE".equals(appcode)){
						lastQZGXVersion = null;
					}
				}
				
				 // The forced-update comparison runs only for these two app codes, and only when
				 // the client does not report version 3.0.1.
				 if("3E_AND_PHO".equals(requestInfo.getAppInfo().getAppcode())||
						 "3E_AND_SPEC".equals(requestInfo.getAppInfo().getAppcode())){
					 if(!version.equals("3.0.1")){
						 if (lastQZGXVersion != null) {
								String lastQZGXVersionStr = lastQZGXVersion.getVersion();
								String lastQZGXVersionStrs = lastQZGXVersion
										.getVersion();
								lastQZGXVersionStr = lastQZGXVersionStr.replaceAll(
										"_", "");
								String lastQZGXVersionArr[] = lastQZGXVersionStrs
										.split("_");
								// Parts are compared major, then minor, then patch. A forced 3_2_5
								// against a current 3_2_4 is refused at the patch step, while a
								// forced 3_1_9 against a current 3_2_0 passes because its minor
								// part is lower.
								if (Integer.valueOf(lastQZGXVersionArr[0]) == Integer
										.valueOf(currentVersionArr[0])) {
									if (Integer.valueOf(lastQZGXVersionArr[1]) == Integer
											.valueOf(currentVersionArr[1])) {
										if (Integer.valueOf(lastQZGXVersionArr[2]) > Integer
												.valueOf(currentVersionArr[2])) {
											throw new SysException("版本已过期，请重新下载最新版本或者关闭应用后重新打开或重启设备");
										}
									} else {
										if (Integer.valueOf(lastQZGXVersionArr[1]) > Integer
												.valueOf(currentVersionArr[1])) {
											throw new SysException("版本已过期，请重新下载最新版本或者关闭应用后重新打开或重启设备");
										}
									}
								} else {
									if (Integer.valueOf(lastQZGXVersionArr[0]) > Integer
											.valueOf(currentVersionArr[0])) {
										throw new SysException("版本已过期，请重新下载最新版本或者关闭应用后重新打开或重启设备");
									}
								}
							}  
					 }
				 }
				
			} catch (Exception e) {
				// A SysException from inside is rethrown with only its message kept. Any other
				// failure, such as a non-numeric part or fewer than three parts, becomes the
				// generic comparison error.
				if (e instanceof SysException) {
					throw new SysException(e.getMessage());
				}
				throw new SysException("对比版本信息异常");
			}
		// A disabled current version blocks the request even when no forced update applies; this
		// check sits outside the try, so its exception is not rewrapped.
		if ("1".equals(currentVersion.getIsdisabled())) {
			throw new SysException("版本已停用，请重新下载最新版本或者关闭应用后重新打开来检查版本更新");
		}
		}
		
		
	}

	@Override
	public void verificationDevice(RequestInfo requestInfo) throws SysException {

		List<AppBlackwhite> blackwhiteList = blackwhiteDao.getValidList(requestInfo.getAppInfo().getAppcode());
		
		String appcode = requestInfo.getAppInfo().getAppcode();
		String deviceidentifier = requestInfo.getDeviceInfo().getDeviceidentifier();
		AppDevices appDevices = appDevicesDao.getAppDevices(appcode, deviceidentifier);
		
		// A device with no record passes without any check. Only known devices are tested for the
		// disabled flag and the black/white lists.
		if(appDevices==null){
			return;
		}
		if("1".equals(appDevices.getDisabled())){
			throw new SysException("您的设备不能使用");
		}
		if(blackwhiteList==null||blackwhiteList.size()==0){
			return;
		}

		// Every valid rule must pass. With a blank whitelist, the device must not appear in the
		// comma-separated blacklist; otherwise it must appear in the whitelist, so a device "c" is
		// refused by a whitelist "a,b".
		for(AppBlackwhite appBlackwhite:blackwhiteList){
			
			if(StringUtils.isBlank(appBlackwhite.getDevicewhitelist())){
				String blackDevice = appBlackwhite.getDeviceblacklist()==null?"":appBlackwhite.getDeviceblacklist();
				String[] blackArr = blackDevice.split(",");
				for(String black:blackArr){
					if(black.equals(requestInfo.getDeviceInfo().getDeviceidentifier())){
						throw new SysException("不允许访问");
					}
				}
				continue;
			}
			String whiteDevice = appBlackwhite.getDevicewhitelist()==null?"":appBlackwhite.getDevicewhitelist();
			String[] whiteArr = whiteDevice.split(",");
			boolean whitelisted = false;
			for(String white:whiteArr){
				if(white.equals(requestInfo.getDeviceInfo().getDeviceidentifier())){
					whitelisted = true;
				}
			}
			if(!whitelisted){
				throw new SysException("不允许访问");
			}
		}
	
	}

	@Override
	public void verificationRequest(RequestInfo requestInfo) throws SysException {

		//校验请求超时
		String timestamp = requestInfo.getTimestamp();
		// The client's millisecond timestamp is turned into an age in minutes: a request
		// 36,000,001 ms old gives just over 600 and is refused. A future timestamp gives a
		// negative age and passes, and a non-numeric one throws NumberFormatException rather than
		// SysException.
		double diff = (System.currentTimeMillis()-Long.parseLong(timestamp))/(1000.0*60);
		if(diff>600){
			throw new SysException("请求已过期");
		}
		
		//验证签名获取
		String nonceStr = requestInfo.getNoncestr();
		String appcode = requestInfo.getAppInfo().getAppcode();
		String service = requestInfo.getServiceInfo().getService();
		String action = requestInfo.getServiceInfo().getAction();
		
		// The five values are sorted by natural String order before joining, so the client must
		// sort the same way. For example, nonce "b9", timestamp "17", appcode "A1", service "s"
		// and action "go" join as "17A1b9gos".
		String[] values = {nonceStr,timestamp,appcode,service,action};
		Arrays.sort(values);
		
		StringBuilder oldValues = new StringBuilder();
		for(int i=0;i<values.length;i++){
			oldValues.append(values[i]);
		}
		MD5Util md5Util = new MD5Util();
		// The bytes use the platform default charset, and the hex digest is compared to the
		// client's sign without regard to case.
		String newValues = md5Util.getMD5String(oldValues.toString().getBytes());
		
		if(!newValues.equalsIgnoreCase(requestInfo.getSign())){
			log.error("非法请求"
					+ "----------设备："+requestInfo.getDeviceInfo().getDevicemodel()
					+ "----生成签名字符串："+oldValues
					+ "----生成签名："+newValues
					+ "----客户端签名："+requestInfo.getSign());
			throw new SysException("非法请求");
		}
	}

	@Override
	public AppUserToken genToken(String appcode,String userid, String usertype,
			String password, String device,long schoolid) throws SysException {
		try {
			long logintime = new Date().getTime();
			// The login time makes each token differ even for the same user and device. A field
			// containing "-|-" would split into more than seven parts on decoding and be rejected.
			String token = XXTEAUtil.encrypt(appcode+"-|-"+userid + "-|-" + usertype + "-|-" + password+"-|-"+device+"-|-"+schoolid+"-|-"+logintime, "<TOKEN_KEY>");

			AppUserToken appUserToken = new AppUserToken();
			appUserToken.setAppcode(appcode);
			appUserToken.setUserid(userid);
			appUserToken.setUsertype(usertype);
			appUserToken.setPassword(password);
			appUserToken.setDevice(device);
			appUserToken.setLogintime(logintime);
			appUserToken.setToken(token);
			appUserToken.setSchoolid(schoolid);
			return appUserToken;
		} catch (Exception e) {
			// Any encryption failure becomes an error telling the user to log in again.
			throw new SysException("生成用户登录标识异常，请重新登录",Contants.MSGTYPE_TOLOGIN);
		}
	}

	@Override
	public AppUserToken getAppUserTokenByToken(String token) throws SysException {
		try {
			String userStr = XXTEAUtil.decrypt(token, "<TOKEN_KEY>");
			// split takes a regex, so the pipe is escaped to split on the literal "-|-".
			String[] userStrArr = userStr.split("-\\|-");
			// The SysException thrown here is caught by the catch below, which throws one with the
			// same message. Failures from decryption or Long.valueOf end the same way.
			if (userStrArr.length != 7) {
				throw new SysException("解析用户信息异常，请重新登录",Contants.MSGTYPE_TOLOGIN);
			} else {
				AppUserToken appUserToken = new AppUserToken();
				appUserToken.setAppcode(userStrArr[0]);
				appUserToken.setUserid(userStrArr[1]);
				appUserToken.setUsertype(userStrArr[2]);
				appUserToken.setPassword(userStrArr[3]);
				appUserToken.setDevice(userStrArr[4]);
				appUserToken.setSchoolid(Long.valueOf(userStrArr[5]));
				appUserToken.setLogintime(Long.valueOf(userStrArr[6]));
				appUserToken.setToken(token);
				return appUserToken;
			}
		} catch (Exception e) {
			throw new SysException("解析用户信息异常，请重新登录",Contants.MSGTYPE_TOLOGIN);
		}
	}

	@Override
	public void validateUserInfo(RequestInfo requestInfo,ValidateUserCallBack validateUserCallBack) throws Exception {
		
		// When getBean yields a non-null customizeValidateUser bean, it replaces every built-in
		// check, and its result goes to the callback if one is given. On the built-in path the
		// callback is not invoked.
		CustomizeValidateUser<?> customizeValidateUser = (CustomizeValidateUser<?>)ApplicationEngine.getBean("customizeValidateUser");
		
		if(customizeValidateUser!=null){
			Object object = customizeValidateUser.customizeValidateUser(requestInfo);
			if(validateUserCallBack!=null){
				validateUserCallBack.callback(requestInfo, object);
			}
			return;
		}
		
		
		String appcode = requestInfo.getAppInfo().getAppcode();
		List<AppBlackwhite> blackwhiteList = blackwhiteDao.getValidList(appcode);
		
		if(StringUtils.isBlank(requestInfo.getToken())){
			throw new SysException("请重新登录获取用户令牌",Contants.MSGTYPE_TOLOGIN);
		}
		AppUserToken appUserToken = this.getAppUserTokenByToken(requestInfo.getToken());
		if(appUserToken==null){
			throw new SysException("用户信息令牌不存在,请重新登录",Contants.MSGTYPE_TOLOGIN);
		}
		
		// A token used with a device identifier other than the one it was issued for is rejected,
		// so logging in on another device forces the first device to log in again.
		if(!appUserToken.getDevice().equals(requestInfo.getDeviceInfo().getDeviceidentifier())){
			throw new SysException("帐号异常，在其他设备上登录过，请重新登录",Contants.MSGTYPE_TOLOGIN);
		}
		
		AppUser appUser = appUserDao.getAppUserByAppcodeAndUserid(appUserToken.getAppcode(), appUserToken.getUserid());
		if(appUser==null||"1".equals(appUser.getDelFlag())){
			throw new SysException("用户信息不存在,请先注册",Contants.MSGTYPE_TOLOGIN);
		}
		if("2".equals(appUser.getStatus())){
			throw new SysException("用户已被锁定，无法登录",Contants.MSGTYPE_TOLOGIN);
		}
		
		// The token carries the stored password value, so changing the stored password makes
		// tokens issued before the change fail here.
		if(!appUserToken.getPassword().equals(appUser.getPassword())){
			throw new SysException("用户密码错误",Contants.MSGTYPE_TOLOGIN);
		}
		
		if(blackwhiteList==null||blackwhiteList.size()==0){
			return;
		}
		// Each rule checks the user id and then the mobile number, using the same
		// blacklist-or-whitelist scheme as devices. The continue only skips the mobile whitelist
		// part, because the user id part has already run for that rule.
		for(AppBlackwhite appBlackwhite:blackwhiteList){
			
			if(StringUtils.isBlank(appBlackwhite.getUserwhitelist())){
				String blackArr = appBlackwhite.getUserblacklist()==null?"":appBlackwhite.getUserblacklist();
				String[] uidArr = blackArr.split(",");
				for(String uid:uidArr){
					if(uid.equals(appUser.getUserid())){
						throw new SysException("不允许访问");
					}
				}
			}else{
				String whiteArr = appBlackwhite.getUserwhitelist()==null?"":appBlackwhite.getUserwhitelist();
				String[] uidArr = whiteArr.split(",");
				boolean whitelisted = false;
				for(String uid:uidArr){
					if(uid.equals(appUser.getUserid())){
						whitelisted = true;
					}
				}
				if(!whitelisted){
					throw new SysException("不允许访问");
				}
			}
			
			if(StringUtils.isBlank(appBlackwhite.getMobilewhitelist())){
				String blackArr = appBlackwhite.getMobileblacklist()==null?"":appBlackwhite.getMobileblacklist();
				String[] uidArr = blackArr.split(",");
				for(String uid:uidArr){
					if(uid.equals(appUser.getMobile())){
						throw new SysException("不允许访问");
					}
				}
				continue;
			}
			String whiteArr = appBlackwhite.getMobilewhitelist()==null?"":appBlackwhite.getMobilewhitelist();
			String[] uidArr = whiteArr.split(",");
			boolean whitelisted = false;
			for(String uid:uidArr){
				if(uid.equals(appUser.getMobile())){
					whitelisted = true;
				}
			}
			if(!whitelisted){
				throw new SysException("不允许访问");
			}
		}
	}
}
