/*
 * Serves the captcha page and checks a solved captcha. On success it records a pass flag for the
 * session, which CaptchaFilter reads, and removes the rate-limit mark that
 * FrequentlyVisitValidateFilter set. Both cache keys must be built exactly as the filters build
 * them, or a verified user keeps being forwarded here.
 */
package com.bravetor.opac.capthca.controller;

import cn.hutool.core.date.DateUnit;

import com.anji.captcha.model.common.ResponseModel;
import com.anji.captcha.model.vo.CaptchaVO;
import com.anji.captcha.service.CaptchaService;
import com.bravetor.opac.capthca.util.CaptchaCacheUtil;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/captcha")
public class CaptchaCheckController {
    private static final Logger log = LoggerFactory.getLogger(CaptchaCheckController.class);
    @Autowired
    private CaptchaService captchaService;
    @Autowired
    private HttpSession session;
    @Autowired
    private CaptchaCacheUtil captchaCacheUtil;
    /**
     * Lifetime of the pass flag in seconds; the default 7200 becomes 7,200,000 ms below.
     */
    @Value("${opac.captcha.duration:7200}")
    private Integer checkDuration;//通过校验后在session中记录时间（s）
    /**
     * "ip" keys the limit by client address, "session" by session id; any other value falls back
     * to the address.
     */
    @Value("${opac.captcha.limitLevel:session}")
    private String limitLevel; //用于频率限制的访问级别（session，ip）

    /**
     * Both filters forward here, so this renders verifies/captcha under the originally requested
     * URL.
     */
    @GetMapping(value = "/")
    public ModelAndView captcha() {
        return new ModelAndView("verifies/captcha");
    }

    /**
     * 行为校验然后保存在session,并清除当前ip或session的频率限制记录
     */
    @ResponseBody
    @PostMapping("/verification")
    public JsonResult verification(String captchaVerification) {
        //二次校验取值
        CaptchaVO captchaVO = new CaptchaVO();
        // Only the verification token is set: this is the second check of a captcha already solved
        // on the page.
        captchaVO.setCaptchaVerification(captchaVerification);
        ResponseModel captchaResp = captchaService.verification(captchaVO);

        // Success needs both the success flag and repCode "0000"; otherwise the service's message
        // goes back with FAIL.
        if (captchaResp.isSuccess() && StringUtils.equals("0000", captchaResp.getRepCode())) {
            // 校验成功(REPCODE_0000)
            String cacheKey = "CaptchaFilterPass:" + session.getId();
            // Same key format as CaptchaFilter's lookup, so later requests in this session pass
            // until the TTL ends.
            captchaCacheUtil.getPassSessionCache().put(cacheKey, true, checkDuration * DateUnit.SECOND.getMillis());
            //清除当前ip或session的频率限制记录
            HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            // Removes the false mark so FrequentlyVisitValidateFilter stops forwarding this key.
            // The per-key RateLimiter itself is left in place.
            captchaCacheUtil.getLimitIpCache().remove(getFrequentlyVisitCacheKey(req));
            return new JsonResult(ResultCode.SUCCESS);
        }
        return new JsonResult(ResultCode.FAIL, captchaResp.getRepMsg());
    }

    /**
     * Same derivation as in FrequentlyVisitValidateFilter. At "session" level, getSession creates
     * a session if none exists.
     */
    private String getFrequentlyVisitCacheKey(HttpServletRequest req) {
        String requestURI = req.getRequestURI();
        String rateKey = ClientVisitUtils.getRemortIP(req);
        if (StringUtils.equals("ip", limitLevel)) {
            rateKey = ClientVisitUtils.getRemortIP(req);
        } else if (StringUtils.equals("session", limitLevel)) {
            rateKey = req.getSession().getId();
        }
        return rateKey;
    }

}
