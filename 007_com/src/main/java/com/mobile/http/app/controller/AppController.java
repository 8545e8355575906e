/*
 * Serves the app update-check and pad-binding endpoints under /http/app. The update check branches
 * on the caller's appcode. Some appcodes get an error or a fixed answer at once. An "open"
 * IOSAUDIT switch in server config can report the app as current. Every other request goes to the
 * service's checkUpdateV2 with the type taken from the request data. Binding passes its request
 * data straight to the auth service.
 */
package com.mobile.http.app.controller;

import com._3e.cachedao.AppCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.http.auth.dto._3EBindingPad;
import com._3e.http.auth.service._3EAuthServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONObject;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.app.dto.AppRes;
import com.mobile.http.app.dto._3EVersionUpdate;
import com.mobile.http.app.service.AppServiceIF;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/***
 * app 版本 API 接口
 */

@Controller
@RequestMapping("/http/app")
public class AppController {

    @Autowired
    private AppServiceIF appServiceIF;

    @Autowired
    private AppCacheDao appCacheDao;

    @Autowired
    private _3EAuthServiceIF authServiceIF;

    private static Logger log = Logger.getLogger(AppController.class);

    @RequestMapping(value = "/checkUpdate/v1")
    @ResponseBody
    public Response<AppRes> checkUpdateV1(_3EReqUserInfo userInfo,
                                          @ReqInfoBean RequestInfo requestInfo,
                                          @ReqDataBean _3EVersionUpdate versionUpdate) throws BizException, SysException, DataAccessException, IOException {
        String appcode = requestInfo.getAppInfo().getAppcode();
        // This appcode is always refused, and no version data is read. The BizException carries a
        // message asking the user to uninstall and install a newer app from the market.
        if ("3E".equals(appcode)) {
            throw new BizException("为了给您提供更好的服务，请您卸载本应用，在应用市场搜索【3E口语】下载最新版本");
        }
        // This appcode gets a constant answer without touching config, cache or service: latestv
        // "0" and qzupdate "2", with an empty description and URL.
        if ("3E_IOS_PAD".equals(appcode)) {
            AppRes appRes = new AppRes();
            appRes.setLatestv("0");
            appRes.setQzupdate("2");
            appRes.setDescr("");
            appRes.setUpdateurl("");
            return new ResponseSuccess<>(appRes, "加载成功");
        }
        AppRes appRes = null;
        // IOS 审核开关打开且 examine 为 0 时，直接返回无需升级
        if ("open".equals(ServerConfig.getValue("IOSAUDIT"))) {
            // The version JSON is looked up by the numeric code derived from the appcode plus the
            // appcode itself, which is the same lookup checkUpdateV2 performs.
            int appcodeNum = _3EUtil.getAppcodeNum(appcode);
            String versionJson = appCacheDao.getVersionByAppcodeNum(appcodeNum, appcode);
            JSONObject jsonObject = JSONObject.parseObject(versionJson);
            if ("0".equals(jsonObject.getString("examine"))) {
                appRes = new AppRes();
                appRes.setLatestv("1");
                appRes.setQzupdate("0");
                appRes.setDescr("");
                appRes.setUpdateurl("");
                return new ResponseSuccess<>(appRes, "加载成功");
            }
        }
        // Reached when the audit switch is not "open" or examine is anything other than "0". A
        // blank type is defaulted inside the service.
        appRes = appServiceIF.checkUpdateV2(requestInfo, versionUpdate.getType());
        return new ResponseSuccess<>(appRes, "加载成功");
    }
    /**
     * 绑定平板和学校账号
     * @param bindingPad
     * @return
     * @throws SysException
     * @throws BizException
     */
    @RequestMapping(value = "/bindingPad/v1")
    @ResponseBody
    public Response<String> bindingPadV1(@ReqDataBean _3EBindingPad bindingPad) throws SysException, BizException {
        // Failures surface as the declared exceptions, so the fixed success message is returned
        // only after the update call returns.
        authServiceIF.doUpdateSchoolUser(bindingPad);
        return new ResponseSuccess<String>("绑定成功");
    }
}
