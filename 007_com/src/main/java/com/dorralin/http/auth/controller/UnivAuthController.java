/*
 * Exposes the user account endpoints under /http/univ/auth. These are registration in two
 * versions, password login, profile lookup by token, profile, avatar, password and welcome-text
 * updates, and logout, each delegating to UnivAuthServiceIF and wrapping the result in
 * ResponseSuccess with a fixed message. It also hands out cloud-storage details for uploads and
 * downloads, from _7NClient or, for upload info, from AliOssClient, chosen by the YUNTYPE server
 * setting. Failures reach the client as BizException or SysException, thrown from the service or
 * from the few checks here. The controller keeps no state beyond the injected service.
 */
package com.dorralin.http.auth.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.auth.dto._3EReq7NDownLoad;
import com._3e.http.auth.dto._3EReq7NUpload;
import com._3e.http.auth.dto._3EReqLogin;
import com._3e.http.auth.dto._3EReqUpdateAvatar;
import com._3e.http.auth.dto._3ERes7nProp;
import com._3e.http.auth.dto._3EResLogin;
import com._3e.http.auth.dto._3EResUpReturn;
import com._3e.http.auth.dto._3EResUpdateAvatar;
import com._3e.http.auth.dto._3EUpdatePwd;
import com._3e.http.auth.dto._3EUpdateUserInfo;
import com._3e.http.auth.dto._3EUpdateWelcome;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.dto._3EReqRegister;
import com.dorralin.http.auth.service.UnivAuthServiceIF;
import com.zalbezo._7n._7NClient;
import com.zalbezo.alioss.AliOssClient;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.ParseException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/univ/auth")
public class UnivAuthController {

	@Autowired
	private UnivAuthServiceIF univAuthServiceIF;
	
	/**
	 * 注册
	 * @param requestInfo
	 * @param register
	 * @param request
	 * @param response
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	@RequestMapping(value = "/register/v1")
	@ResponseBody
	public Response<String> register(@ReqInfoBean RequestInfo requestInfo, @ReqDataBean _3EReqRegister register,
                                     HttpServletRequest request, HttpServletResponse response) throws SysException, BizException {
		// The service builds the message text; the request and response objects go to it unchanged
		// and this method only wraps the result.
		String msg = univAuthServiceIF.doRegisterV1(requestInfo, register, request, response);
		return new ResponseSuccess<String>(msg);
	}

    @RequestMapping(value = "/register/v2")
    @ResponseBody
    public Response<String> registerV2(@ReqInfoBean RequestInfo requestInfo, @ReqDataBean _3EReqRegister register,
                                       HttpServletRequest request, HttpServletResponse response) throws SysException, BizException {
        // Same shape as register/v1 but routed to doRegisterV2, so any difference between the two
        // versions lives in the service.
        String msg = univAuthServiceIF.doRegisterV2(requestInfo, register, request, response);
        return new ResponseSuccess<String>(msg);
    }
	/**
	 * 用户登录
	 * @param requestInfo
	 * @param reqLogin
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws ParseException
	 * @throws IOException 
	 */
	@RequestMapping(value = "/login/v1")
	@ResponseBody
	public Response<_3EResLogin> loginV1(@ReqInfoBean RequestInfo requestInfo, @ReqDataBean _3EReqLogin reqLogin,HttpServletRequest request,HttpServletResponse response) throws BizException, SysException, DataAccessException, ParseException, IOException
	{
		// The success message is fixed here, so a failed login can only surface as an exception
		// thrown from login.
		_3EResLogin reslogin = univAuthServiceIF.login(requestInfo, reqLogin);
		return new ResponseSuccess<_3EResLogin>(reslogin, "登录成功");
	}
	
	
	@RequestMapping(value = "/getUserInfoBytoken/v1")
	@ResponseBody
	public Response<_3EResLogin> loginByTokenV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,HttpServletRequest request,HttpServletResponse response) throws BizException, SysException, DataAccessException, ParseException
	{
		// Checked before the service is called, so an empty or whitespace-only token fails with a
		// clear message instead of reaching the lookup.
		if (StringUtils.isBlank(requestInfo.getToken())) {
			throw new BizException("token参数为空或token参数不存在");
		}
		_3EResLogin reslogin = univAuthServiceIF.get_3EReqLoginByToken(requestInfo, _3EReqUserInfo);
		// The response carries the same token the client sent, copied from the request header, not
		// one issued by the service.
		reslogin.setToken(requestInfo.getToken());
		return new ResponseSuccess<_3EResLogin>(reslogin, "获取数据成功");
	}

	
	/**
	 * 修改个人基本信息
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EUpdateUserInfo
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updateuserinfo/v1")
	@ResponseBody
	public Response<String> updateUserinfoV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EUpdateUserInfo _3EUpdateUserInfo,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException
	{
		// Returns an empty success response; any rejection of the update has to come back as an
		// exception from the service.
		univAuthServiceIF.doUpdateUserinfo(requestInfo, _3EReqUserInfo, _3EUpdateUserInfo);
		return new ResponseSuccess<String>();
	}
	
	/**
	 * 修改用户头像
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EUpdateAvatar
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updateavatar/v1")
	@ResponseBody
	public Response<_3EResUpdateAvatar> updateAvatarV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EReqUpdateAvatar _3EUpdateAvatar,
			 HttpServletRequest request, HttpServletResponse response) throws BizException, SysException
	{
		_3EResUpdateAvatar _3eResUpdateAvatar = univAuthServiceIF.doUpdateAvatar(requestInfo, _3EReqUserInfo, _3EUpdateAvatar);
		return new ResponseSuccess<_3EResUpdateAvatar>(_3eResUpdateAvatar, "修改成功");
	}
	
	/**
	 * 修改用户密码
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EUpdatePwd
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updatepwd/v1")
	@ResponseBody
	public Response<String> updatepwdV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EUpdatePwd _3EUpdatePwd, HttpServletRequest request, HttpServletResponse response) throws BizException, SysException
	{
		// The message tells the user to log in again; what happens to existing sessions is decided
		// inside doUpdatePwd.
		univAuthServiceIF.doUpdatePwd(requestInfo, _3EReqUserInfo, _3EUpdatePwd);
		return new ResponseSuccess<String>("修改密码成功,请重新登录");
	}
	
	/**
	 * 修改用户欢迎词
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EUpdateWelcome
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updatewelcome/v1")
	@ResponseBody
	public Response<String> updateWelcomeV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EUpdateWelcome _3EUpdateWelcome, HttpServletRequest request, HttpServletResponse response) throws BizException, SysException
	{
		univAuthServiceIF.doUpdateWelcome(requestInfo, _3EReqUserInfo, _3EUpdateWelcome);
		return new ResponseSuccess<String>("修改欢迎词成功");
	}
	/**
	 * 退出登录
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param request
	 * @param response
	 * @return
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws BizException
	 */
	@RequestMapping(value = "/loginout/v1")
	@ResponseBody
	public Response<String> loginoutV1(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo, HttpServletRequest request, HttpServletResponse response) throws SysException, DataAccessException, BizException
	{
		// Returns an empty success response; the logout work itself is done entirely in loginOut.
		univAuthServiceIF.loginOut(requestInfo, _3EReqUserInfo);
		return new ResponseSuccess<String>();
	}
	
	/**
	 * 获取七牛上传的配置信息
	 * @param request
	 * @param response
	 * @return
	 * @throws SysException
	 */
	@RequestMapping(value = "/get7nprop/v1")
	@ResponseBody
	public Response<_3ERes7nProp> get7nprop(HttpServletRequest request, HttpServletResponse response) throws SysException {
		// Returns the shared instance from _3ERes7nProp.getInstance() with a null message; nothing
		// from the request is used.
		return new ResponseSuccess<_3ERes7nProp>(_3ERes7nProp.getInstance(), null);
	}
		
	/**
	 * 唯一凭证的上传接口 不带回调，过期时间自定义
	 * @param _3EReq7NUpload
	 * @return
	 * @throws SysException
	 */
	@RequestMapping(value = "/get7nuploadtoken/v1")
	@ResponseBody
	public Response<String> get7nuploadtoken(@ReqDataBean _3EReq7NUpload _3EReq7NUpload) throws SysException {
		// Key and expiry come from the client unchanged; the third argument is null, matching the
		// no-callback behaviour in the description.
		String uploadToken = _7NClient.getUpToken2(_3EReq7NUpload.getKey(), _3EReq7NUpload.getExpires(), null);
		return new ResponseSuccess<String>(uploadToken, "获取上传token成功");
	}
	
	
	/**
	 * 按配置的云存储类型(QINIU/ALIOSS)获取上传信息
	 * @param _3EReq7NUpload
	 * @return
	 * @throws SysException
	 * @throws IOException 
	 */
	@RequestMapping(value = "/getuploadinfo/v1")
	@ResponseBody
	public Response<_3EResUpReturn> get7nuploadinfo(@ReqDataBean _3EReq7NUpload _3EReq7NUpload) throws SysException, IOException {
		_3EResUpReturn _3EResUpReturn = new _3EResUpReturn();
		// YUNTYPE selects the branch, and the same value is echoed as target so the client knows
		// which upload protocol to follow.
		String yunType = ServerConfig.getValue("YUNTYPE");
		_3EResUpReturn.setTarget(yunType);
		// Putting the constant first in equals keeps a missing setting from throwing here; it
		// falls through to the SysException at the end.
		if ("QINIU".equals(yunType)){
			_3EResUpReturn.setMethod("POST");
			String uploadToken = _7NClient.getUpToken2(_3EReq7NUpload.getKey(), _3EReq7NUpload.getExpires(), null);
			// In the QINIU branch the token travels as a query parameter, and the form needs two
			// fields: a file part named file and a text field key holding the object key.
			_3EResUpReturn.setUpurl(_7NClient.getUPLOADURL()+"?token="+uploadToken);
			// Params is an inner class, so each one needs an enclosing _3EResUpReturn; a throwaway
			// instance is created for that, while the params are added to the response object's
			// own list.
			_3EResUpReturn.Params params = new _3EResUpReturn().new Params();
			params.setIsfile(true);
			params.setKey("file");
			params.setKeyvalue("");
			_3EResUpReturn.getParams().add(params);
			params = new _3EResUpReturn().new Params();
			params.setIsfile(false);
			params.setKey("key");
			params.setKeyvalue(_3EReq7NUpload.getKey());
			_3EResUpReturn.getParams().add(params);
		}else if("ALIOSS".equals(yunType)){
			// In the ALIOSS branch the client gets a PUT URL from AliOssClient; the file entry is
			// labelled with the object key, and a Content-Type entry is listed with an empty
			// value.
			_3EResUpReturn.setMethod("PUT");
			_3EResUpReturn.setUpurl(AliOssClient.getUpLoadUrl(_3EReq7NUpload.getKey(), _3EReq7NUpload.getExpires()));
			_3EResUpReturn.Params params = new _3EResUpReturn().new Params();
			params.setIsfile(true);
			params.setKey(_3EReq7NUpload.getKey());
			params.setKeyvalue("");
			_3EResUpReturn.getParams().add(params);
			params = new _3EResUpReturn().new Params();
			params.setIsfile(false);
			params.setKey("Content-Type");
			params.setKeyvalue("");
			_3EResUpReturn.getParams().add(params);
		}else {
			// Any other value, including a missing setting, ends the request with SysException
			// before a response is built.
			throw new SysException("暂不支持的方式");
		}
		
		return new ResponseSuccess<_3EResUpReturn>(_3EResUpReturn, "获取上传信息成功");
	}
	
	/**
	 * 七牛下载文件地址
	 * @param _3EReqKey
	 * @return
	 * @throws SysException 
	 */
	@RequestMapping(value = "/get7ndownloadurl/v1")
	@ResponseBody
	public Response<String> get7ndownloadurl(@ReqDataBean _3EReq7NDownLoad _3EReqKey) throws SysException
	{
		// The value returned is a download address built from the key and expiry in the request.
		String uploadToken = _7NClient.genDownLoadUrl(_3EReqKey.getKey(), _3EReqKey.getExpires());
		return new ResponseSuccess<String>(uploadToken, "获取下载地址成功");
	}
	
	/**用户修改个人基本信息
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param _3EUpdateUserInfo
	 * @param request
	 * @param response
	 * @return
	 * @throws BizException
	 * @throws SysException
	 */
	@RequestMapping(value = "/updateuserinfo/v2")
	@ResponseBody
	public Response<String> updateUserinfoV2(@ReqInfoBean RequestInfo requestInfo,@_3EReqUser _3EReqUserInfo _3EReqUserInfo,@ReqDataBean _3EUpdateUserInfo _3EUpdateUserInfo,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException
	{
		// Same request DTO and response as updateuserinfo/v1, but handled by doUpdateUserinfo_1
		// instead of doUpdateUserinfo.
		univAuthServiceIF.doUpdateUserinfo_1(requestInfo, _3EReqUserInfo, _3EUpdateUserInfo);
		return new ResponseSuccess<String>();
	}
	
	
}
