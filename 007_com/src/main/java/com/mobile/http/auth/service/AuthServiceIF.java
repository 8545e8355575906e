package com.mobile.http.auth.service;

import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.dto.AppUserToken;
import com.mobile.http.auth.dto.ReqLogin;
import com.mobile.http.auth.dto.ResLogin;

public interface AuthServiceIF {
	
	public ResLogin login(RequestInfo requestInfo,ReqLogin reqLogin) throws SysException;
	
	/**
	 * 应用校验
	 * @param requestInfo
	 * @throws SysException
	 */
	public void verificationApp(RequestInfo requestInfo) throws SysException;
	
	/**
	 * 设备校验
	 * @param requestInfo
	 * @throws SysException
	 */
	public void verificationDevice(RequestInfo requestInfo) throws SysException;
	
	/**
	 * 请求校验
	 * @param requestInfo
	 * @throws SysException
	 */
	public void verificationRequest(RequestInfo requestInfo) throws SysException;
	
	/**
	 * 用户其他信息验证（如：用户状态，类型，是否在黑白名单内）
	 * @param requestInfo
	 * @param validateUserCallBack
	 * @throws Exception
	 */
	public void validateUserInfo(RequestInfo requestInfo,ValidateUserCallBack validateUserCallBack) throws Exception;
	
	/**
	 * 生成用户登录标识
	 * @param appcode
	 * @param userid
	 * @param usertype
	 * @param password
	 * @param device
	 * @param schoolid
	 * @return
	 * @throws SysException
	 */
	public AppUserToken genToken(String appcode,String userid,String usertype,String password,String device,long schoolid) throws SysException;
	public AppUserToken getAppUserTokenByToken(String token) throws SysException;
}
