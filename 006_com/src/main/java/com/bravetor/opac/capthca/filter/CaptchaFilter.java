/*
 * Guards the search and book URLs behind a solved captcha. When enabled, it looks up the session's
 * pass flag in the cache that CaptchaCheckController fills. A true flag lets the request continue,
 * and otherwise the request is forwarded to the captcha page. Order 1 places it ahead of
 * FrequentlyVisitValidateFilter on the same URLs.
 */
package com.bravetor.opac.capthca.filter;

import cn.hutool.cache.Cache;

import com.bravetor.opac.capthca.util.CaptchaCacheUtil;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.Order;

@Order(value = 1)// 过滤器优先级，越小越高
@WebFilter(filterName = "captchaFilter", urlPatterns = {"/search", "/m/search", "/book/*"})
public class CaptchaFilter implements Filter {
    private static final Logger log = LoggerFactory.getLogger(CaptchaFilter.class);
    // No default value, so the property must be defined for the filter to be created.
    @Value("${opac.captcha.enabled}")
    private boolean enabled;
    @Value("${opac.captcha.prefilter:false}")
    private boolean prefilter;
    @Value("${opac.captcha.duration:7200}")
    private Integer checkDuration;
    // Spring injects a proxy that resolves to the current request's session, so session.getId()
    // differs per request.
    @Autowired
    private HttpSession session;
    @Autowired
    private CaptchaCacheUtil captchaCacheUtil;


    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        if (!this.enabled) {
            // 如果验证码功能没有开启，则不进行拦截
            filterChain.doFilter(request, response);
            return;
        }
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;
        SystemOptionService systemOptionService = WebApplicationManager.getBean(SystemOptionService.class);
        //如果session中pass为true，则直接放行，否则转到验证码校验
        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        // Must match the key written by CaptchaCheckController.verification.
        String cacheKey = "CaptchaFilterPass:" + session.getId();
        Cache<String, Boolean> passCache = captchaCacheUtil.getPassSessionCache();
        // Null when the session never passed verification or the entry has expired.
        Boolean pass = passCache.get(cacheKey);
        log.info("cacheKey:{}，pass：{}", cacheKey, pass);
        // For any library code except the two listed, a true flag passes here. For those two
        // codes, the BooleanUtils check below is what lets a true flag through.
        if (!StringUtils.equals("P2FJ0592021", globalLibraryCode)
                && !StringUtils.equals("P2FJ0595023", globalLibraryCode)) {
            if (pass != null && pass) {
                //对在session中标记为校验通过的会话直接放行
                filterChain.doFilter(request, response);
                return;
            }
        }

        // isTrue treats null as false, so only an explicit true passes.
        if (BooleanUtils.isTrue(pass)) {
            filterChain.doFilter(request, response);
            return;
        }
        // A session without a true pass flag, whether absent or expired, is forwarded to the
        // captcha page instead of reaching the requested handler.
        if (this.prefilter && pass != null && pass) {
            //对在session中标记为校验通过的会话直接放行
            filterChain.doFilter(request, response);
        } else {
            // session无记录或者已过期
            //验证码操作
            request.getRequestDispatcher("/captcha/").forward(req, response);
        }

    }
}
