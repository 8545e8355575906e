package com.dorralin.http.auth.service;

import com._3e.http.auth.dto._3EReqLogin;
import com._3e.http.auth.dto._3EReqUpdateAvatar;
import com._3e.http.auth.dto._3EResLogin;
import com._3e.http.auth.dto._3EResUpdateAvatar;
import com._3e.http.auth.dto._3EUpdatePwd;
import com._3e.http.auth.dto._3EUpdateUserInfo;
import com._3e.http.auth.dto._3EUpdateWelcome;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.dto._3EReqRegister;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.ParseException;

import org.springframework.dao.DataAccessException;

/**
 * 登录接口
 */
public interface UnivAuthServiceIF {
    /**
     * 注册
     *
     * @param registerInfo
     * @return
     * @throws SysException
     * @throws BizException
     */
    public String doRegisterV1(
            RequestInfo requestInfo,
            _3EReqRegister registerInfo,
            HttpServletRequest request,
            HttpServletResponse response
    ) throws SysException, BizException;

    /**
     * 登录
     *
     * @param _3EReqLogin
     * @return
     * @throws BizException
     * @throws DataAccessException
     * @throws SysException
     */
    public _3EResLogin login(
            RequestInfo requestInfo,
            _3EReqLogin _3EReqLogin
    ) throws BizException, DataAccessException, SysException, ParseException, IOException;

    /**
     * 验证登录，判断是否存在
     *
     * @param requestInfo
     * @return
     * @throws BizException
     * @throws DataAccessException
     * @throws SysException
     */
    public _3EResLogin get_3EReqLoginByToken(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo
    ) throws BizException, DataAccessException, SysException, ParseException;

    /**
     * 修改用户信息
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EUpdateUserInfo
     * @throws BizException
     * @throws DataAccessException
     * @throws SysException
     */
    public void doUpdateUserinfo(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo,
            _3EUpdateUserInfo _3EUpdateUserInfo
    ) throws BizException, DataAccessException, SysException;

    /**
     * 修改用户密码
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EUpdatePwd
     * @throws BizException
     * @throws DataAccessException
     * @throws SysException
     */
    public void doUpdatePwd(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo,
            _3EUpdatePwd _3EUpdatePwd
    ) throws BizException, DataAccessException, SysException;

    /**
     * 修改用户头像
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqUpdateAvatar
     * @throws BizException
     * @throws DataAccessException
     * @throws SysException
     */
    public _3EResUpdateAvatar doUpdateAvatar(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo,
            _3EReqUpdateAvatar _3EReqUpdateAvatar
    ) throws BizException, DataAccessException, SysException;

    /**
     * 修改用户邀请语
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EUpdateWelcome
     * @throws BizException
     * @throws DataAccessException
     * @throws SysException
     */
    public void doUpdateWelcome(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo,
            _3EUpdateWelcome _3EUpdateWelcome
    ) throws BizException, DataAccessException, SysException;

    /**
     * 退出登录
     *
     * @param requestInfo
     * @param _3EReqUserInfo
     * @throws BizException
     * @throws DataAccessException
     * @throws SysException
     */
    public void loginOut(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo
    ) throws BizException, DataAccessException, SysException;

    /**
     * 获取时间差
     *
     * @param time
     */
    public int getRemainderminute(long time) throws SysException, ParseException;

    /**
     * 修改用户信息
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EUpdateUserInfo
     * @throws BizException
     * @throws DataAccessException
     * @throws SysException
     */
    void doUpdateUserinfo_1(
            RequestInfo requestInfo,
            _3EReqUserInfo _3EReqUserInfo,
            _3EUpdateUserInfo _3EUpdateUserInfo
    ) throws BizException, DataAccessException, SysException;

    /**
     * Second registration entry point. It takes exactly the same arguments as doRegisterV1 and
     * also returns a String, so a caller can move between the two versions without changing what
     * it passes. Like V1 it receives the raw servlet request and response, so an implementation
     * can read the request or write to the response itself rather than only through the returned
     * value. Only SysException and BizException are declared. ParseException and IOException,
     * which login may throw, are checked, so they cannot escape an implementation of this method
     * unless they are caught and wrapped. DataAccessException is a Spring runtime exception, so
     * leaving it off the list does not stop it from propagating. Adding a checked exception here
     * later would break every caller that does not already handle it.
     */
    public String doRegisterV2(
            RequestInfo requestInfo,
            _3EReqRegister registerInfo,
            HttpServletRequest request,
            HttpServletResponse response
    ) throws BizException, SysException;

}
