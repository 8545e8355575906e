/*
 * Exposes HTTP endpoints under /http/3e/auth for login, account, password, class membership,
 * registration, feedback and client-log work, plus helpers that tell clients how to upload or
 * download files. Most endpoints take their inputs through the @ReqInfoBean, @_3EReqUser and
 * @ReqDataBean argument annotations. They hand those inputs to the single injected
 * _3EAuthServiceIF field and wrap what comes back in a ResponseSuccess with a fixed message.
 * Failures are not caught here; exceptions from the service or from the guards in this class leave
 * the method as thrown. The upload-info endpoints build their answer locally, choosing a storage
 * branch from the YUNTYPE server setting. One of them keeps a per-student counter in CacheHelper
 * that is shared across requests.
 */
package com._3e.http.auth.controller;

import com._3e.annotation._3EReqUser;
import com._3e.dto.ClassStudentDto;
import com._3e.entity.Parameter;
import com._3e.entity.Suggestion;
import com._3e.entity.VBaseUser;
import com._3e.http.auth.dto.PhoneticCompare;
import com._3e.http.auth.dto.ReqHomePage;
import com._3e.http.auth.dto.ResHomePage;
import com._3e.http.auth.dto.UserDateDto;
import com._3e.http.auth.dto._3EGetLoginNo;
import com._3e.http.auth.dto._3EReq7NDownLoad;
import com._3e.http.auth.dto._3EReq7NUpload;
import com._3e.http.auth.dto._3EReqClassStatus;
import com._3e.http.auth.dto._3EReqLogin;
import com._3e.http.auth.dto._3EReqLogoutUser;
import com._3e.http.auth.dto._3EReqRegisterXinHua;
import com._3e.http.auth.dto._3EReqSuggestion;
import com._3e.http.auth.dto._3EReqUpdateAvatar;
import com._3e.http.auth.dto._3ERes7nProp;
import com._3e.http.auth.dto._3EResLogin;
import com._3e.http.auth.dto._3EResLogoutUser;
import com._3e.http.auth.dto._3EResUpReturn;
import com._3e.http.auth.dto._3EResUpdateAvatar;
import com._3e.http.auth.dto._3EUpdatePwd;
import com._3e.http.auth.dto._3EUpdatePwd_p;
import com._3e.http.auth.dto._3EUpdateUserInfo;
import com._3e.http.auth.dto._3EUpdateUserInfo_1;
import com._3e.http.auth.dto._3EUpdateWelcome;
import com._3e.http.auth.service._3EAuthServiceIF;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myspace.dto._3EResClassMates;
import com._3e.http.myspace.dto._3EResSchoolClass;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.cache.CacheHelper;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.common.utils.ServerConfig;
import com.mobile.common.utils.XXTEAUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;
import com.zalbezo.alioss.AliOssClient;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/auth")
public class _3EAuthController {

	/**
	 * The field has the same name as its interface type. Java resolves a simple name that could be
	 * a variable or a type to the variable, so every call written as _3EAuthServiceIF.x(...) in
	 * this class goes through this injected instance.
	 */
	@Autowired
	private _3EAuthServiceIF _3EAuthServiceIF;

	/**
	 * 用户登录V1
	 * @param requestInfo
	 * @param reqLogin
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/login/v1")
	@ResponseBody
	public Response<_3EResLogin> loginV1(@ReqInfoBean RequestInfo requestInfo,
										 @ReqDataBean _3EReqLogin reqLogin,
										 HttpServletRequest request, HttpServletResponse response) throws Exception {

		// All credential checking happens in the service. A rejected login leaves as an exception,
		// so the success wrapper below is built only when login returns normally.
		_3EResLogin resLogin = _3EAuthServiceIF.login(requestInfo,reqLogin);

		return new ResponseSuccess<_3EResLogin>(resLogin,"登录成功");
	}


	/**
	 * 用户登录V2
	 * @param requestInfo
	 * @param reqLogin
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/login/v2")
	@ResponseBody
	public Response<_3EResLogin> loginV2(@ReqInfoBean RequestInfo requestInfo,
										 @ReqDataBean _3EReqLogin reqLogin,
										 HttpServletRequest request,
										 HttpServletResponse response) throws BizException, SysException, DataAccessException, ParseException, IOException, Exception {

		// This is the same request and response shape as V1; the only difference visible here is
		// that login_1 is called instead of login.
		_3EResLogin resLogin = _3EAuthServiceIF.login_1(requestInfo,reqLogin);
		return new ResponseSuccess<_3EResLogin>(resLogin,"登录成功");
	}

	/**
	 * 用户登录V3
	 * @param requestInfo
	 * @param reqLogin
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/login/v3")
	@ResponseBody
	public Response<_3EResLogin> loginV3(@ReqInfoBean RequestInfo requestInfo,
										 @ReqDataBean _3EReqLogin reqLogin,
										 HttpServletRequest request, HttpServletResponse response) throws Exception {

		// V3 follows the same pattern, routed to login_3.
		_3EResLogin resLogin = _3EAuthServiceIF.login_3(requestInfo,reqLogin);

		return new ResponseSuccess<_3EResLogin>(resLogin,"登录成功");
	}


	/**
	 * token 获取用户信息 V1
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 * @throws IOException
	 */
	@RequestMapping(value = "/getUserInfoBytoken/v1")
	@ResponseBody
	public Response<_3EResLogin> loginByTokenV1(@ReqInfoBean RequestInfo requestInfo,
												@_3EReqUser _3EReqUserInfo reqUserInfo,
												HttpServletRequest request,
												HttpServletResponse response) throws BizException, SysException, DataAccessException, ParseException, IOException {

		// StringUtils.isBlank is true for null, empty and whitespace-only tokens, so each of those
		// is rejected here before the service is reached.
		if (StringUtils.isBlank(requestInfo.getToken())) {
			throw new BizException("token参数为空或token参数不存在");
		}
		// The caller object resolved by @_3EReqUser is passed through unchanged alongside the
		// request info that holds the token.
		_3EResLogin resLogin = _3EAuthServiceIF.get_3EReqLoginByToken(requestInfo,reqUserInfo);
		return new ResponseSuccess<_3EResLogin>(resLogin,"获取数据成功");
	}

	/**
	 * 获取用户日期数据
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 * @throws IOException
	 */
	@RequestMapping(value = "/getUserDate/v1")
	@ResponseBody
	public Response<UserDateDto> getUserDateV1(@ReqInfoBean RequestInfo requestInfo,
											   @_3EReqUser _3EReqUserInfo reqUserInfo,
											   HttpServletRequest request,
											   HttpServletResponse response) throws BizException, SysException, DataAccessException, ParseException, IOException {

		// This is the same token guard as getUserInfoBytoken. Without it, a request with no token
		// would reach getUserDate.
		if (StringUtils.isBlank(requestInfo.getToken())) {
			throw new BizException("token参数为空或token参数不存在");
		}

		// The result is returned as the data of the response; the service fills in its fields.
		UserDateDto date = _3EAuthServiceIF.getUserDate(requestInfo, reqUserInfo);
		return new ResponseSuccess<UserDateDto>(date,"获取数据成功");
	}

	/**
	 * 更新用户信息 V1
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param updateUserInfo
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updateuserinfo/v1")
	@ResponseBody
	public Response<String> updateUserinfoV1(@ReqInfoBean RequestInfo requestInfo,
											 @_3EReqUser _3EReqUserInfo reqUserInfo,
											 @ReqDataBean _3EUpdateUserInfo updateUserInfo,
											 HttpServletRequest request,
											 HttpServletResponse response) throws BizException, SysException {
		// V1 and V2 of this endpoint differ in the payload type (_3EUpdateUserInfo versus
		// _3EUpdateUserInfo_1) and in the service method called. Both return an empty success.
		_3EAuthServiceIF.doUpdateUserinfo(requestInfo, reqUserInfo, updateUserInfo);

		// The no-argument ResponseSuccess carries neither data nor a custom message.
		return new ResponseSuccess<String>();
	}

	/**
	 * 更新用户信息 V2
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param updateUserInfo
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updateuserinfo/v2")
	@ResponseBody
	public Response<String> updateUserinfoV2(@ReqInfoBean RequestInfo requestInfo,
											 @_3EReqUser _3EReqUserInfo reqUserInfo,
											 @ReqDataBean _3EUpdateUserInfo_1 updateUserInfo,
											 HttpServletRequest request,
											 HttpServletResponse response) throws BizException, SysException {
		// The V2 payload type _3EUpdateUserInfo_1 goes to doUpdateUserinfo_1.
		_3EAuthServiceIF.doUpdateUserinfo_1(requestInfo, reqUserInfo, updateUserInfo);

		return new ResponseSuccess<String>();
	}


	/**
	 * 更新头像 V1
	 * @param requestInfo
	 * @param reqUserInfo
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updateavatar/v1")
	@ResponseBody
	public Response<_3EResUpdateAvatar> updateAvatarV1(@ReqInfoBean RequestInfo requestInfo,
													   @_3EReqUser _3EReqUserInfo reqUserInfo,
													   @ReqDataBean _3EReqUpdateAvatar updateUserInfo,
													   HttpServletRequest request,
													   HttpServletResponse response) throws BizException, SysException {
		// Unlike the other update endpoints, this one returns the service's result object as data,
		// together with a success message.
		_3EResUpdateAvatar upateAvatar = _3EAuthServiceIF.doUpdateAvatar(requestInfo, reqUserInfo, updateUserInfo);

		return new ResponseSuccess<_3EResUpdateAvatar>(upateAvatar, "修改成功");
	}

	/**
	 * 修改密码 V1
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param updatePwd
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updatepwd/v1")
	@ResponseBody
	public Response<String> updatepwdV1(@ReqInfoBean RequestInfo requestInfo,
										@_3EReqUser _3EReqUserInfo reqUserInfo,
										@ReqDataBean _3EUpdatePwd updatePwd,
										HttpServletRequest request,
										HttpServletResponse response) throws BizException, SysException {
		// The message tells the client to log in again after the change. Whatever invalidation
		// that implies is done in doUpdatePwd, not here.
		_3EAuthServiceIF.doUpdatePwd(requestInfo, reqUserInfo, updatePwd);

		return new ResponseSuccess<String>("修改密码成功,请重新登录");
	}


	/**
	 * 修改密码 V1
	 * @param requestInfo
	 * @param updatePwd
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updatepwd_p/v1")
	@ResponseBody
	public Response<String> updatepwdV1_p(@ReqInfoBean RequestInfo requestInfo,
										  @ReqDataBean _3EUpdatePwd_p updatePwd,
										  HttpServletRequest request,
										  HttpServletResponse response) throws BizException, SysException {
		// This variant has no @_3EReqUser argument, so the service receives only the request info
		// and the _3EUpdatePwd_p payload.
		_3EAuthServiceIF.doUpdatePwd_p(requestInfo, updatePwd);

		return new ResponseSuccess<String>("修改密码成功,请重新登录");
	}


	/**
	 * 重置密码
	 * @param requestInfo
	 * @param updatePwd
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updatepwd_reset/v1")
	@ResponseBody
	public Response<String> updatepwd_reset(@ReqInfoBean RequestInfo requestInfo,
											@ReqDataBean _3EUpdatePwd_p updatePwd,
											HttpServletRequest request,
											HttpServletResponse response) throws BizException, SysException {
		// This uses the same payload type as updatepwd_p but calls doUpdatePwd_reset.
		_3EAuthServiceIF.doUpdatePwd_reset(requestInfo, updatePwd);

		return new ResponseSuccess<String>("修改密码成功,请重新登录");
	}


	/**
	 * 修改欢迎词 V1
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param updateWelcome
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updatewelcome/v1")
	@ResponseBody
	public Response<String> updateWelcomeV1(@ReqInfoBean RequestInfo requestInfo,
											@_3EReqUser _3EReqUserInfo reqUserInfo,
											@ReqDataBean _3EUpdateWelcome updateWelcome,
											HttpServletRequest request,
											HttpServletResponse response) throws BizException, SysException {
		// The caller and the welcome payload are both forwarded; the success message is fixed.
		_3EAuthServiceIF.doUpdateWelcome(requestInfo, reqUserInfo, updateWelcome);

		return new ResponseSuccess<String>("修改欢迎词成功");
	}


	/**
	 * 注销登录 V1
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param request
	 * @param response
	 * @return
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws BizException
	 */
	@RequestMapping(value = "/loginout/v1")
	@ResponseBody
	public Response<String> loginoutV1(@ReqInfoBean RequestInfo requestInfo,
									   @_3EReqUser _3EReqUserInfo reqUserInfo,
									   HttpServletRequest request,
									   HttpServletResponse response) throws SysException, DataAccessException, BizException {
		// The caller's session handling is left to loginOut; an empty success is returned if it
		// does not throw.
		_3EAuthServiceIF.loginOut(requestInfo, reqUserInfo);

		return new ResponseSuccess<String>();
	}


	/**
	 * 7N 配置信息
	 * @param request
	 * @param response
	 * @return
	 * @throws SysException
	 */
	@RequestMapping(value = "/get7nprop/v1")
	@ResponseBody
	public Response<_3ERes7nProp> get7nprop(HttpServletRequest request, HttpServletResponse response) throws SysException {

		// This returns the object given by _3ERes7nProp.getInstance() with a null message; it
		// takes no request arguments and does no checks.
		return new ResponseSuccess<_3ERes7nProp>(_3ERes7nProp.getInstance(), null);
	}


	/**
	 * 获取上传token
	 * @param _3EReq7NUpload
	 * @return
	 * @throws SysException
	 */
	@RequestMapping(value = "/get7nuploadtoken/v1")
	@ResponseBody
	public Response<String> get7nuploadtoken(@ReqDataBean _3EReq7NUpload _3EReq7NUpload) throws SysException {

		// The key and expiry come from the payload, and the third argument is passed as null. The
		// raw token string becomes the response data.
		String uploadToken = _7NClient.getUpToken2(_3EReq7NUpload.getKey(), _3EReq7NUpload.getExpires(), null);
		return new ResponseSuccess<String>(uploadToken, "获取上传token成功");
	}

	/**
	 * 获取上传信息
	 * @param _3EReq7NUpload
	 * @return
	 * @throws SysException
	 * @throws IOException
	 */
	@RequestMapping(value = "/getuploadinfo/v1")
	@ResponseBody
	public Response<_3EResUpReturn> get7nuploadinfo(@ReqDataBean _3EReq7NUpload _3EReq7NUpload) throws SysException, IOException {
		// The response is filled in field by field below. Target echoes the configured storage
		// type so the client knows which branch produced the rest.
		_3EResUpReturn _3eResUpReturn = new _3EResUpReturn();

		// The comparisons below put the literal first, so a missing YUNTYPE value (null) does not
		// throw there and falls to the final else.
		String yunType = ServerConfig.getValue("YUNTYPE"); //云类型  ALIOSS  QINIU

		_3eResUpReturn.setTarget(yunType);

		// In the QINIU branch the client POSTs a form: one file part plus a "key" field.
		if ("QINIU".equals(yunType)) {
			_3eResUpReturn.setMethod("POST");
			// The token is tied to the requested key and expiry, and it is placed in the URL
			// rather than in a form field.
			String uploadToken = _7NClient.getUpToken2(_3EReq7NUpload.getKey(), _3EReq7NUpload.getExpires(), null);
			// For example, a token t gives an upload URL of _7NClient.getUPLOADURL() followed by
			// "?token=t".
			_3eResUpReturn.setUpurl(_7NClient.getUPLOADURL() + "?token="+uploadToken);

			// Params is an inner class and needs an enclosing instance, so a throwaway
			// _3EResUpReturn is created for it. The param is added to the list of _3eResUpReturn,
			// not to that throwaway object.
			_3EResUpReturn.Params params = new _3EResUpReturn().new Params();
			// The file part is marked isfile=true under the form name "file". Its value is left
			// empty because the client supplies the bytes.
			params.setIsfile(true);
			params.setKey("file");
			params.setKeyvalue("");
			_3eResUpReturn.getParams().add(params);

			// The variable is reused for a second, non-file field named "key". Its value is the
			// requested object key, matching the key the token was issued for.
			params = new _3EResUpReturn().new Params();
			params.setIsfile(false);
			params.setKey("key");
			params.setKeyvalue(_3EReq7NUpload.getKey());
			_3eResUpReturn.getParams().add(params);
		} else if ("ALIOSS".equals(yunType)) {
			// In the ALIOSS branch the client PUTs to a URL built from the key and expiry; no
			// separate token is returned.
			_3eResUpReturn.setMethod("PUT");
			_3eResUpReturn.setUpurl(AliOssClient.getUpLoadUrl(_3EReq7NUpload.getKey(), _3EReq7NUpload.getExpires()));

			// Here the file param is named by the object key itself rather than "file".
			_3EResUpReturn.Params params = new _3EResUpReturn().new Params();
			params.setIsfile(true);
			params.setKey(_3EReq7NUpload.getKey());
			params.setKeyvalue("");
			_3eResUpReturn.getParams().add(params);

			// A Content-Type entry is listed with an empty value for the client to fill in.
			params = new _3EResUpReturn().new Params();
			params.setIsfile(false);
			params.setKey("Content-Type");
			params.setKeyvalue("");
			_3eResUpReturn.getParams().add(params);
		} else {
			// Any YUNTYPE other than the two literals, including null, ends in a SysException and
			// no response body is built.
			throw new SysException("暂不支持的方式");
		}

		return new ResponseSuccess<_3EResUpReturn>(_3eResUpReturn, "获取上传信息成功");
	}

	/**
	 * 获取上传信息
	 * @param _3EReq7NUpload
	 * @return
	 * @throws SysException
	 */
	@RequestMapping(value = "/getuploadinfo/v3")
	@ResponseBody
	public Response<_3EResUpReturn> get7nuploadinfo_3(@ReqDataBean _3EReq7NUpload _3EReq7NUpload) throws SysException {
		// V3 repeats the V1 construction step for step. The only difference is in the ALIOSS
		// branch.
		_3EResUpReturn _3eResUpReturn = new _3EResUpReturn();
		//云类型  ALIOSS  QINIU
		String yunType = ServerConfig.getValue("YUNTYPE");

		_3eResUpReturn.setTarget(yunType);

		// The QINIU handling is identical to V1: POST, a token in the URL query, and the "file"
		// and "key" params.
		if ("QINIU".equals(yunType)) {
			_3eResUpReturn.setMethod("POST");
			String uploadToken = _7NClient.getUpToken2(_3EReq7NUpload.getKey(), _3EReq7NUpload.getExpires(), null);
			_3eResUpReturn.setUpurl(_7NClient.getUPLOADURL() + "?token="+uploadToken);

			_3EResUpReturn.Params params = new _3EResUpReturn().new Params();
			params.setIsfile(true);
			params.setKey("file");
			params.setKeyvalue("");
			_3eResUpReturn.getParams().add(params);

			params = new _3EResUpReturn().new Params();
			params.setIsfile(false);
			params.setKey("key");
			params.setKeyvalue(_3EReq7NUpload.getKey());
			_3eResUpReturn.getParams().add(params);
		} else if ("ALIOSS".equals(yunType)) {
			_3eResUpReturn.setMethod("PUT");
			// V3 asks AliOssClient.getUpLoadUrl1 for the PUT URL where V1 calls getUpLoadUrl, with
			// the same key and expiry arguments.
			_3eResUpReturn.setUpurl(AliOssClient.getUpLoadUrl1(_3EReq7NUpload.getKey(), _3EReq7NUpload.getExpires()));

			_3EResUpReturn.Params params = new _3EResUpReturn().new Params();
			params.setIsfile(true);
			params.setKey(_3EReq7NUpload.getKey());
			params.setKeyvalue("");
			_3eResUpReturn.getParams().add(params);

			params = new _3EResUpReturn().new Params();
			params.setIsfile(false);
			params.setKey("Content-Type");
			params.setKeyvalue("");
			_3eResUpReturn.getParams().add(params);
		} else {
			// An unrecognised storage type throws the same SysException as in V1.
			throw new SysException("暂不支持的方式");
		}

		return new ResponseSuccess<_3EResUpReturn>(_3eResUpReturn, "获取上传信息成功");
	}

	/**
	 * 获取上传信息
	 * @param _3EReq7NUpload
	 * @return
	 * @throws SysException
	 * @throws BizException
	 * @throws UnsupportedEncodingException
	 */
	@CrossOrigin(origins = "*",maxAge = 1800)
	@RequestMapping(value = "/getuploadinfo/v2")
	@ResponseBody
	public Response<_3EResUpReturn> get7nuploadinfo_1(_3EReq7NUpload _3EReq7NUpload) throws SysException, BizException, UnsupportedEncodingException {

		// The studentId from the payload must decrypt to a non-null value; otherwise the request
		// is rejected before any counting or URL building. This method has no @ReqDataBean, so
		// Spring binds _3EReq7NUpload from request parameters by its default rules.
		String studentId = XXTEAUtil.decrypt(_3EReq7NUpload.getStudentId(), "XXTEA_KEY_PLACEHOLDER");
		if (studentId == null) {
			// A null decrypt result is reported to the client as an invalid user.
			throw new BizException("无效用户");
		}
		// 按学生计数，每日上传次数有上限
		String key = "CACHE_RACERANK_ONE_" + studentId;
		// Locking on the class object serialises the read-check-write of the counter across all
		// requests in this JVM. Without it, two concurrent calls for the same student could read
		// the same count and both pass.
		synchronized (_3EAuthController.class) {
			if (CacheHelper.hasKey(key)) {
				// The cast expects an Integer, which is what the puts below store.
				int num = (int) CacheHelper.get(key);
				// Trace: the first call stores 1, calls that read 1 through 5 store 2 through 6,
				// and a call that reads 6 is rejected. So six calls are accepted while the entry
				// exists.
				if(num > 5){
					throw new BizException("已达今日上传上限");
				}else{
					// Each accepted call writes the new count with the same 60*60*24 = 86400
					// argument used for the first write.
					CacheHelper.put(key, num + 1, 60 * 60 * 24L);
				}
			} else {
				// The first call for a student creates the entry at 1.
				CacheHelper.put(key, 1, 60 * 60 * 24L);
			}
		}

		// Building starts only after the counter step has passed, so a rejected call returns no
		// upload details.
		_3EResUpReturn _3eResUpReturn = new _3EResUpReturn();
		String yunType = ServerConfig.getValue("YUNTYPE");

		_3eResUpReturn.setTarget(yunType);

		// The QINIU branch matches V1: POST, the token in the URL query, and the "file" and "key"
		// params.
		if ("QINIU".equals(yunType)) {
			_3eResUpReturn.setMethod("POST");
			String uploadToken = _7NClient.getUpToken2(_3EReq7NUpload.getKey(), _3EReq7NUpload.getExpires(), null);
			_3eResUpReturn.setUpurl(_7NClient.getUPLOADURL() + "?token=" + uploadToken);
			_3EResUpReturn.Params params = new _3EResUpReturn().new Params();

			params.setIsfile(true);
			params.setKey("file");
			params.setKeyvalue("");
			_3eResUpReturn.getParams().add(params);

			params = new _3EResUpReturn().new Params();
			params.setIsfile(false);
			params.setKey("key");
			params.setKeyvalue(_3EReq7NUpload.getKey());
			_3eResUpReturn.getParams().add(params);
		} else if ("ALIOSS".equals(yunType)) {
			_3eResUpReturn.setMethod("PUT");
			// In this version the ALIOSS upload URL is the fastjson string of
			// AliOssClient.getUrl(), not a per-key URL. The requested key appears only as the file
			// param name below.
			_3eResUpReturn.setUpurl(JSON.toJSONString(AliOssClient.getUrl()));

			_3EResUpReturn.Params params = new _3EResUpReturn().new Params();
			params.setIsfile(true);
			params.setKey(_3EReq7NUpload.getKey());
			params.setKeyvalue("");
			_3eResUpReturn.getParams().add(params);

			params = new _3EResUpReturn().new Params();
			params.setIsfile(false);
			params.setKey("Content-Type");
			params.setKeyvalue("");
			_3eResUpReturn.getParams().add(params);
		} else {
			// This is reached after the counter has already been written, so an attempt with an
			// unsupported storage type still counts toward the student's limit.
			throw new SysException("暂不支持的方式");
		}

		return new ResponseSuccess<_3EResUpReturn>(_3eResUpReturn, "获取上传信息成功");
	}

	/**
	 * 获取下载地址
	 * @param _3EReq7NDownLoad
	 * @return
	 * @throws SysException
	 */
	@RequestMapping(value = "/get7ndownloadurl/v1")
	@ResponseBody
	public Response<String> get7ndownloadurl(@ReqDataBean _3EReq7NDownLoad _3EReq7NDownLoad) throws SysException {

		// genDownLoadUrl builds the address from the key and expiry. Despite the variable name,
		// the value returned as data is that download URL.
		String uploadToken = _7NClient.genDownLoadUrl(_3EReq7NDownLoad.getKey(), _3EReq7NDownLoad.getExpires());
		return new ResponseSuccess<String>(uploadToken, "获取下载地址成功");
	}


	/**
	 * 重置密码 V2
	 * @param requestInfo
	 * @param updatePwd
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updatepwd_reset/v2")
	@ResponseBody
	public Response<String> updatepwd_reset_1(@ReqInfoBean RequestInfo requestInfo,
											  @ReqDataBean _3EUpdatePwd_p updatePwd,
											  HttpServletRequest request,
											  HttpServletResponse response) throws BizException, SysException {
		// Reset V2 uses the same payload type as V1 but calls doUpdatePwd_reset_1.
		_3EAuthServiceIF.doUpdatePwd_reset_1(requestInfo, updatePwd);

		return new ResponseSuccess<String>("修改密码成功,请重新登录");
	}

	/**
	 * 重置密码 V3 不需要token，返回 loginno
	 * @param updatePwd
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updatepwd_reset/v3")
	@ResponseBody
	public Response<String> updatepwd_reset_2(@ReqDataBean _3EUpdatePwd_p updatePwd,
											  HttpServletRequest request,
											  HttpServletResponse response) throws BizException, SysException {
		// No request info or caller is passed. The service returns the account's loginno, which
		// becomes the response data.
		String loginno = _3EAuthServiceIF.doUpdatePwd_reset_2(updatePwd);

		return new ResponseSuccess<String>(loginno,"修改密码成功,请重新登录");
	}


	/**
	 * 获取loginno
	 * @param getloginno
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/getloginno/v1")
	@ResponseBody
	public Response<String> getloginno(@ReqDataBean _3EGetLoginNo getloginno,
									   HttpServletRequest request,
									   HttpServletResponse response) throws BizException, SysException {
		// Only the _3EGetLoginNo payload is used; the looked-up loginno is returned as data.
		String loginno = _3EAuthServiceIF.getloginno(getloginno);

		return new ResponseSuccess<String>(loginno,"获取成功");
	}


	/**
	 * 注销用户 V1
	 * @param requestInfo
	 * @param reqUserInfo
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/logoutuser/v1")
	@ResponseBody
	public Response<String> logoutuser(@ReqInfoBean RequestInfo requestInfo,
										@_3EReqUser _3EReqUserInfo reqUserInfo) throws SysException, BizException {
		// V1 returns only a message. V2 below returns a _3EResLogoutUser object from logoutuser1.
		_3EAuthServiceIF.logoutuser(requestInfo, reqUserInfo);

		return new ResponseSuccess<String>("注销成功");
	}

	/**
	 * This takes a ClassStudentDto payload in addition to the caller and passes both to
	 * doUpdateLogoutStudent. It returns the same message as logoutuser.
	 */
	@RequestMapping(value = "/logoutstudent/v1")
	@ResponseBody
	public Response<String> logoutstudent(@ReqInfoBean RequestInfo requestInfo,
									   @_3EReqUser _3EReqUserInfo reqUserInfo,
                                          @ReqDataBean ClassStudentDto classStudentDto) throws SysException, BizException {
		_3EAuthServiceIF.doUpdateLogoutStudent(requestInfo, reqUserInfo,classStudentDto);

		return new ResponseSuccess<String>("注销成功");
	}


	/**
	 * 注销用户 V2
	 * @param requestInfo
	 * @param reqUserInfo
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/logoutuser/v2")
	@ResponseBody
	public Response<_3EResLogoutUser> logoutuser1(@ReqInfoBean RequestInfo requestInfo,
												  @_3EReqUser _3EReqUserInfo reqUserInfo) throws SysException, BizException {
		// The service's _3EResLogoutUser is returned as data with the success message.
		_3EResLogoutUser logoutuser = _3EAuthServiceIF.logoutuser1(requestInfo, reqUserInfo);

		return new ResponseSuccess<_3EResLogoutUser>(logoutuser, "注销成功");
	}



	/**
	 * 我的页面 ---撤出 V1
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/cancel/v1")
	@ResponseBody
	public Response<String> cancelV1(@ReqInfoBean RequestInfo requestInfo,
									 @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
									 @ReqDataBean _3EReqLogoutUser eReqLogoutUser) throws SysException, BizException {
		// The _3EReqLogoutUser payload is forwarded with the caller; only the fixed message is
		// returned.
		_3EAuthServiceIF.doUpdateCancelV1(requestInfo, _3EReqUserInfo, eReqLogoutUser);

		return new ResponseSuccess<String>("撤出成功");
	}

	/**
	 * 我的页面 ---申请
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/submit/v1")
	@ResponseBody
	public Response<String> submitV1(@ReqInfoBean RequestInfo requestInfo,
									 @_3EReqUser _3EReqUserInfo _3EReqUserInfo) throws SysException, BizException {
		// The caller alone drives the submission; no payload argument is taken.
		_3EAuthServiceIF.doSaveSubmitV1(requestInfo, _3EReqUserInfo);

		return new ResponseSuccess<String>("申请成功");
	}

	/**
	 * 我的页面 ---是否在待审批状态中
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/isPending/v1")
	@ResponseBody
	public Response<String> isPendingV1(@ReqInfoBean RequestInfo requestInfo,
									 @_3EReqUser _3EReqUserInfo _3EReqUserInfo) throws SysException, BizException {
		// The pending state is whatever string isPending returns; this method does not interpret
		// it.
		String isPending = _3EAuthServiceIF.isPending(requestInfo, _3EReqUserInfo);

		return new ResponseSuccess<String>(isPending,"查询成功");
	}


	/**
	 * 我的页面 ---意见反馈
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/suggestion/v1")
	@ResponseBody
	public Response<String> doSaveSuggestionV1(@ReqInfoBean RequestInfo requestInfo,
									 @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
										 @ReqDataBean _3EReqSuggestion eReqSuggestion) throws SysException, BizException {
		// The feedback payload and caller go to doSaveSuggestionV1; a fixed message is returned.
		_3EAuthServiceIF.doSaveSuggestionV1(requestInfo, _3EReqUserInfo,eReqSuggestion);

		return new ResponseSuccess<String>("反馈成功");
	}


	/**
	 * 我的页面 ---获取意见反馈信息
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/historySuggestion/v1")
	@ResponseBody
	public Response<List<Suggestion>> getHistorySuggestionV1(@ReqInfoBean RequestInfo requestInfo,
														 @_3EReqUser _3EReqUserInfo _3EReqUserInfo) throws SysException, BizException {
		// The Suggestion list from the service is returned as data, whatever its contents.
		List<Suggestion> list = _3EAuthServiceIF.getHistorySuggestionV1(requestInfo, _3EReqUserInfo);

		return new ResponseSuccess<List<Suggestion>>(list,"反馈成功");
	}


	/**
	 * 进班管理-申请班级
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param classStatus
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/applyClassByTeacher/v1")
	@ResponseBody
	public Response<List<_3EResClassMates>> doSaveApplyClassByTeacher(@ReqInfoBean RequestInfo requestInfo,
																	  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
																	  @ReqDataBean _3EReqClassStatus classStatus) throws SysException, BizException {
		// The list of _3EResClassMates produced by the service is returned as data after the class
		// application is saved.
		List<_3EResClassMates> list = _3EAuthServiceIF.doSaveApplyClassByTeacher(requestInfo, _3EReqUserInfo,classStatus);

		return new ResponseSuccess<List<_3EResClassMates>>(list,"操作成功");
	}

	/**
	 * 一键重置密码
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param classStatus
	 * @return
	 * @throws BizException
	 */
	@RequestMapping(value = "/resetStudentsPassword/v1")
	@ResponseBody
	public Response<String> resetStudentsPassword(@ReqInfoBean RequestInfo requestInfo,
																	  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
																	  @ReqDataBean _3EReqClassStatus classStatus) throws  BizException {
		// The Boolean decides the outcome. True returns "重置成功" as both data and message; false
		// throws a BizException, so the client sees the error path.
		Boolean flag = _3EAuthServiceIF.doResetStudentsPassword(requestInfo, _3EReqUserInfo,classStatus);

		if (flag) {
			return new ResponseSuccess<String>("重置成功","重置成功");
		} else {
			// A false result is turned into an exception rather than a success wrapper carrying a
			// failure flag.
			throw new BizException("重置失败");
		}

	}

	/**
	 * 教师申请进班管理 V2
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param classStatus
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/applyClassByTeacher/v2")
	@ResponseBody
	public Response<List<_3EResClassMates>> doSaveApplyClassByTeacher2(@ReqInfoBean RequestInfo requestInfo,
																	  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
																	  @ReqDataBean _3EReqClassStatus classStatus) throws SysException, BizException {
		// V2 has the same argument and return types as V1 but is routed to
		// doSaveApplyClassByTeacher2.
		List<_3EResClassMates> list = _3EAuthServiceIF.doSaveApplyClassByTeacher2(requestInfo, _3EReqUserInfo,classStatus);

		return new ResponseSuccess<List<_3EResClassMates>>(list,"操作成功");
	}

	/**
	 * 解散班级
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param classStatus
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/dissolutionClass/v1")
	@ResponseBody
	public Response<String> doSaveDissolutionClass(@ReqInfoBean RequestInfo requestInfo,
																	  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
																	  @ReqDataBean _3EReqClassStatus classStatus) throws SysException, BizException {
		// The class-status payload and caller go to doSavedissolutionClass. A fixed string is
		// returned as data.
		_3EAuthServiceIF.doSavedissolutionClass(requestInfo, _3EReqUserInfo,classStatus);

		return new ResponseSuccess<String>("解散成功","操作成功");
	}

	/**
	 * 确认解散班级
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param classStatus
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/determineDissolutionClass/v1")
	@ResponseBody
	public Response<String> doSaveDetermineDissolutionClass(@ReqInfoBean RequestInfo requestInfo,
						  					  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
						  					  @ReqDataBean _3EReqClassStatus classStatus) throws SysException, BizException {
		// This is a separate endpoint that calls doSaveDetermineDissolutionClass with the same
		// three arguments.
		_3EAuthServiceIF.doSaveDetermineDissolutionClass(requestInfo, _3EReqUserInfo,classStatus);

		return new ResponseSuccess<String>("操作成功","操作成功");
	}


	/**
	 * 进班管理-加载学校与班级
	 * @param requestInfo
	 * @param _3eReqClass
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/getSchoolAndClass/v1")
	@ResponseBody
	public Response<_3EResSchoolClass> getSchoolAndClass(@ReqInfoBean RequestInfo requestInfo,
												  @ReqDataBean _3EReqClassMessage _3eReqClass) throws SysException, BizException {
		// V1 takes no @_3EReqUser argument, so the lookup depends only on the request info and the
		// class-message payload.
		_3EResSchoolClass eResSchoolClass = _3EAuthServiceIF.getSchoolAndClass(requestInfo, _3eReqClass);

		return new ResponseSuccess<_3EResSchoolClass>(eResSchoolClass,"加载成功");
	}

	/**
	 * 进班管理-加载学校与班级 V2
	 * @param requestInfo
	 * @param _3eReqClass
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/getSchoolAndClass/v2")
	@ResponseBody
	public Response<_3EResSchoolClass> getSchoolAndClass2(@ReqInfoBean RequestInfo requestInfo,
														  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
														  @ReqDataBean _3EReqClassMessage _3eReqClass) throws SysException, BizException {
		// V2 also passes the resolved caller to getSchoolAndClass2.
		_3EResSchoolClass eResSchoolClass = _3EAuthServiceIF.getSchoolAndClass2(requestInfo,_3EReqUserInfo, _3eReqClass);

		return new ResponseSuccess<_3EResSchoolClass>(eResSchoolClass,"加载成功");
	}


	/**
	 * 进班管理-审核加入班级
	 * @param requestInfo
	 * @param _3eReqClass
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/auditJoinClass/v1")
	@ResponseBody
	public Response<String> doSaveAuditJoinClass(@ReqInfoBean RequestInfo requestInfo,
										  @ReqDataBean _3EReqClassMessage _3eReqClass) throws Exception {
		// Neither audit version takes a caller argument; only the request info and the payload
		// reach the service.
		_3EAuthServiceIF.doSaveAuditJoinClass(requestInfo, _3eReqClass);

		return new ResponseSuccess<String>("查询成功","加载成功");
	}

	/**
	 * 我的页面-加入班级审核 V2
	 * @param requestInfo
	 * @param _3eReqClass
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/auditJoinClass/v2")
	@ResponseBody
	public Response<String> doSaveAuditJoinClass2(@ReqInfoBean RequestInfo requestInfo,
												  @ReqDataBean _3EReqClassMessage _3eReqClass) throws Exception {
		 // V2 calls doSaveAuditJoinClass2 and returns the same fixed strings as V1.
		 _3EAuthServiceIF.doSaveAuditJoinClass2(requestInfo, _3eReqClass);

		return new ResponseSuccess<String>("查询成功","加载成功");
	}


	/**
	 * 我的页面-修改加入班级状态
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3eReqClass
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/doSaveJoinClassStatus/v1")
	@ResponseBody
	public Response<String> doSaveJoinClassStatus(@ReqInfoBean RequestInfo requestInfo,
												  @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
												  @ReqDataBean _3EReqClassMessage _3eReqClass) throws Exception {
		// Unlike the audit endpoints, this one forwards the caller together with the payload.
		_3EAuthServiceIF.doSaveJoinClassStatus(requestInfo,_3EReqUserInfo, _3eReqClass);

		return new ResponseSuccess<String>("修改成功","加载成功");
	}


	/**
	 * 进班管理-注册
	 * @param reqRegister
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/xinhua/register")
	@ResponseBody
	public Response<String> doSaveXinHuaRegister(@ReqDataBean _3EReqRegisterXinHua reqRegister) throws Exception {
		// Registration uses only the payload: no request info or caller is resolved. Any
		// validation failure must surface as an exception from the service.
		_3EAuthServiceIF.doSaveXinHuaRegister(reqRegister);

		return new ResponseSuccess<String>("注册成功","注册成功");
	}

	/**
	 * 用户解绑-获取用户信息
	 * @param reqRegister
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/Unbinding/getUser")
	@ResponseBody
	public Response<VBaseUser> getUnbindingUser(@ReqDataBean _3EReqRegisterXinHua reqRegister) throws Exception {
		// The VBaseUser entity from the service is returned directly as the response data.
		VBaseUser user = _3EAuthServiceIF.getUnbindingUser(reqRegister);

		return new ResponseSuccess<VBaseUser>(user,"注册成功");
	}

	/**
	 * 用户解绑-解绑功能
	 * @param reqRegister
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/Unbinding/UnbindingPhone")
	@ResponseBody
	public Response<String> doSaveUnbindingPhone(@ReqDataBean _3EReqRegisterXinHua reqRegister) throws Exception {
		// The same _3EReqRegisterXinHua payload type as registration is passed whole to
		// doSaveUnbindingPhone.
		_3EAuthServiceIF.doSaveUnbindingPhone(reqRegister);

		return new ResponseSuccess<String>("解绑成功","解绑成功");
	}

	/**
	 * 进班管理-校验身份证
	 * @param reqRegister
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/xinhua/verifyPassport")
	@ResponseBody
	public Response<String> verifyPassport(@ReqDataBean _3EReqRegisterXinHua reqRegister) throws Exception {
		// The check is entirely in verifyPassport. A failed check leaves as an exception, so
		// reaching the return means it passed.
		_3EAuthServiceIF.verifyPassport(reqRegister);

		return new ResponseSuccess<String>("验证成功","验证成功");
	}

	/**
	 * 进班管理-根据身份证获取版本与学校
	 * @param reqRegister
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/xinhua/getEditionAndSchool")
	@ResponseBody
	public Response<Map> getEditionAndSchool(@ReqDataBean _3EReqRegisterXinHua reqRegister) throws Exception {

		// Only the passport field of the payload is forwarded. The service's Map is returned as
		// is, under a raw Map type.
		Map<String,Object> map = _3EAuthServiceIF.getEditionAndSchool(reqRegister.getPassport());

		return new ResponseSuccess<Map>(map,"加载成功");
	}

	/**
	 * 进班管理-保存虚拟班级
	 * @param classMessage
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/xinhua/doSaveVirtualClass")
	@ResponseBody
	public Response<String> doSaveVirtualClass(@ReqDataBean _3EReqClassMessage classMessage) throws Exception {
		// The class-message payload alone is forwarded; no caller or request info is passed.
		_3EAuthServiceIF.doSaveVirtualClass(classMessage);

		return new ResponseSuccess<String>("加载成功","完善成功");
	}

	/**
	 * 进班管理-老师通过识别码获取当前学段
	 * @param reqRegister
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/xinhua/getLearnStage")
	@ResponseBody
	public Response<String> getLearnStage(@ReqDataBean _3EReqRegisterXinHua reqRegister) throws Exception {
		// Only the recognizeCode field is forwarded, and the returned string becomes the data.
		String learnStage = _3EAuthServiceIF.getLearnStage(reqRegister.getRecognizeCode());

		return new ResponseSuccess<String>(learnStage,"完善成功");
	}

	/**
	 * 进班管理-学生通过识别码获取当前学段
	 * @param reqRegister
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/xinhua/getStudentLearnStage")
	@ResponseBody
	public Response<String> getStudentLearnStage(@ReqDataBean _3EReqRegisterXinHua reqRegister) throws Exception {
		// This is the student counterpart of getLearnStage: same payload field, different service
		// method.
		String learnStage = _3EAuthServiceIF.getStudentLearnStage(reqRegister.getRecognizeCode());

		return new ResponseSuccess<String>(learnStage,"完善成功");
	}


    /**
     * 获取比赛与配音数据
     * @param reqHomePage
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/raceAndDubVoice")
    @ResponseBody
    public Response<ResHomePage> getRaceAndDubVoice(@ReqDataBean ReqHomePage reqHomePage) throws Exception {
        // The uid comes from the payload rather than from a resolved caller, so the request
        // chooses whose data is loaded.
        ResHomePage resHomePage = _3EAuthServiceIF.getRaceAndDubVoice(reqHomePage.getUid());

        return new ResponseSuccess<ResHomePage>(resHomePage,"加载成功");
    }

    /**
     * 获取服务器当前时间
     * @return
     * @throws Exception
     */
	@RequestMapping(value = "/getNowTime")
	@ResponseBody
	public Response<Date> getNowTime() throws Exception {

		// The Date is taken when the method runs. How it appears in the body depends on the JSON
		// serialisation configured for the application.
		return new ResponseSuccess<Date>(new Date(),"获取成功");
	}

	/**
	 * 获取音标比较表
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getPhoneticCompare")
	@ResponseBody
	public Response<List<PhoneticCompare>> getPhoneticCompare() throws Exception {
		// This takes no arguments and returns the service's list as data.
		List<PhoneticCompare> phoneticCompares = _3EAuthServiceIF.getPhoneticCompare();

		return new ResponseSuccess<List<PhoneticCompare>>(phoneticCompares,"获取成功");
	}

	/**
	 * AndroidLog-->安卓客户端日志数据获取
	 * @param paramater
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getAndLog")
	@ResponseBody
	public Response<String> getAndLog(@RequestBody Parameter paramater) throws Exception {
		// @RequestBody makes Spring read Parameter from the request body through its message
		// converters, instead of using the @ReqDataBean binding used elsewhere.
		String andLog = _3EAuthServiceIF.getAndLog(paramater);

		return new ResponseSuccess<String>(andLog,"获取成功");
	}

	/**
	 * AndroidLog-->安卓客户端日志数据保存
	 * @param paramater
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/doSaveAndLog")
	@ResponseBody
	public Response<String> doSaveAndLog(@RequestBody Parameter paramater) throws Exception {
		// The save result string is returned as data under the same "获取成功" message used by the
		// fetch endpoint.
		String andLog = _3EAuthServiceIF.doSaveAndLog(paramater);

		return new ResponseSuccess<String>(andLog,"获取成功");
	}

	/**
	 * AndroidLog-->安卓客户端日志数据删除
	 * @param paramater
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/doDeleteAndLog")
	@ResponseBody
	public Response<String> doDeleteAndLog(@RequestBody Parameter paramater) throws Exception {
		// Delete follows the same pattern: the Parameter comes from the body, and the service's
		// string is returned as data.
		String andLog = _3EAuthServiceIF.doDeleteAndLog(paramater);

		return new ResponseSuccess<String>(andLog,"获取成功");
	}

}
