/*
 * Contract this side exposes to the microservice platform, covering setup, token handling, user
 * lookup, and the login and registration pages the platform builds on its behalf. Results come
 * back wrapped in JsonResult, except the token check, which reduces to a boolean.
 */
package com.bravetor.opac.igjApp.service;

import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.igjApp.domain.dto.UserQueryDto;

public interface InitService {

    /**
     * 微服务平台初始化
     * @return
     */
    public JsonResult getInitInfo();

    /**
     * 获取access_token
     * @return
     */
    public JsonResult getTokenInfo();

    /**
     * 查询用户access_token
     * @return
     */
    public boolean checkToken(String accessToken);

    /**
     * 微服务根据自身的规则获取用户信息
     * @return
     */
    public JsonResult getUserInfo(UserQueryDto userQueryDto);

    /**
     * 微服务代为开发登录页面时,对接其登录界面
     * @param userQueryDto
     * @return
     */
    JsonResult doLogin(UserQueryDto userQueryDto);

    /**
     * 微服务代为开发注册页面时,对接注册登录
     * @param reader
     * @return
     */
    JsonResult doRegister(Reader reader);
}
