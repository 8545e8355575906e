/*
 * Web endpoints under /commonXM for the app integration. Two handlers return the sorry and
 * registration-portal views. The JSON handlers delegate to injected services: app user lookup by
 * token, token validation that yields the bound reader id, password comparison, and payment-record
 * sync guarded by the stored payment flag.
 */
package com.bravetor.opac.thirdservice.xmapp.controller;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.RegisterInfoService;
import com.bravetor.opac.thirdservice.xmapp.po.RegisterInfo;
import com.bravetor.opac.thirdservice.xmapp.service.ReaderXMService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/commonXM")
public class CommonXmController {
    private static final Logger LOG = LoggerFactory.getLogger(CommonXmController.class);

    @Autowired
    private ReaderXMService readerXMService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private ReaderService readerService;
    @Autowired
    private RegisterInfoService registerInfoService;
    @Autowired
    private ReaderXMAppController readerXMAppController;

    @RequestMapping("/sorry")
    public ModelAndView toSorryWeb() {
        return new ModelAndView("xm/sorry");
    }

    @RequestMapping("/appUserInfo")
    @ResponseBody
    public Object getAppUserInfo(@RequestParam String token) {
        // Returns whatever the service produces for the token, serialized by @ResponseBody.
        return readerXMService.getAppUserInfoFromApp(token);
    }

    @RequestMapping("/appUserRdid")
    @ResponseBody
    public Map<String, Object> getRdidBindedFromApp(@RequestParam String token) {
        // The map from tokenValidate is logged as JSON and returned unchanged.
        Map<String, Object> map = orderService.tokenValidate(token);
        LOG.info("GET Rdid From XMAPP And Wrapper Reader Info From Local Database: {}",
                JSON.toJSONString(map));
        return map;
    }

    @RequestMapping("/validation/pwd")
    @ResponseBody
    public boolean validatePwdXMApp(@RequestParam String rdid, @RequestParam String prePwd) {
        Reader reader = readerService.getReaderByRdid(rdid);
        String orgPass = reader.getRdPasswd();
        // The submitted password is passed through isPasswordEncrypted, and the result must equal
        // the stored password exactly, case included.
        prePwd = IsRdInfoEncryptUtil.isPasswordEncrypted(prePwd);
        boolean rs = orgPass.equals(prePwd);
        LOG.info("密码验证结果: {}", rs);
        return rs;
    }

    @RequestMapping("/syn/payInfo")
    @ResponseBody
    public boolean synRegisterToXmapp(@RequestParam String rdid, @RequestParam String orderNo) {
        LOG.info("Syn payinfo rdid={},orderNo={}", rdid, orderNo);
        readerService.getReaderByRdid(rdid);
        RegisterInfo registerInfo = registerInfoService.getRegisterInfoByOrderNo(orderNo);
        // Only an existing record whose haspay is 0 blocks the sync. For an unknown orderNo the
        // record is null and is still passed to doSynPayOrderInfo, whose result decides the
        // response.
        if (registerInfo != null) {
            if (0 == (registerInfo.getHaspay())) {
                LOG.info("未支付成功，同步被拦截。");
                return false;
            }
        }
        return registerInfoService.doSynPayOrderInfo(registerInfo);
    }

    @RequestMapping("/register/portal")
    public ModelAndView registerPortal(@RequestParam String from) {
        ModelAndView mav = new ModelAndView();
        // The "from" value goes into the view model unchanged, so the portal page can read it.
        mav.addObject("from", from);
        mav.setViewName("xm/commPortal");
        return mav;
    }

    @RequestMapping(value = "/boss/doNotify")
    @ResponseBody
    public boolean doNotifyManual(HttpServletRequest request, @RequestParam String orderNo) {
        return false;
    }

}
