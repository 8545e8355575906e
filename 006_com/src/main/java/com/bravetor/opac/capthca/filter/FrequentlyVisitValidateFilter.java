/*
 * Limits request rate per client on the search and book URLs and sends offenders to the captcha.
 * It runs after CaptchaFilter. Client IPs matching the IPwhiteList option bypass it. A key already
 * marked false in the shared limit cache is forwarded at once. Otherwise each key, the session id
 * or client IP depending on limitLevel, draws from its own Guava RateLimiter. A failed draw marks
 * the key for 7200 s until CaptchaCheckController clears it. The limiter map is bounded by
 * cacheNumber.
 */
package com.bravetor.opac.capthca.filter;

import cn.hutool.core.date.DateUnit;

import com.google.common.util.concurrent.RateLimiter;
import com.bravetor.opac.capthca.util.CaptchaCacheUtil;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.Order;

@Order(value = 2)// 过滤器优先级，越小越高
@WebFilter(filterName = "frequentlyVisitValidateFilter", urlPatterns = {"/search", "/m/search", "/book/*"})
public class FrequentlyVisitValidateFilter implements Filter {
    private static final Logger log = LoggerFactory.getLogger(FrequentlyVisitValidateFilter.class);
    @Autowired
    private SystemOptionService systemOptionService;
    // One limiter per rate key, kept in a concurrent map because the single filter instance serves
    // all request threads.
    private ConcurrentHashMap<String, RateLimiter> rateLimiterMap = new ConcurrentHashMap<>();
    @Autowired
    private CaptchaCacheUtil captchaCacheUtil;
    @Value("${opac.captcha.enabled}")
    private boolean enabled;
    /**
     * 频率限制的缓存记录条数限制
     */
    @Value("${aj.captcha.cache-number:3000}")
    private Integer cacheNumber;
    /**
     * 每秒的限制请求次数，默认5个每秒
     */
    @Value("${opac.captcha.limitQps:5.0}")
    private Double limitQps;
    @Value("${opac.captcha.limitLevel:session}")
    private String limitLevel; //用于频率限制的访问级别（session，ip）


    public List<String> getAllowIpInList(String allowIPWildcard) {
        List<String> allowList = new ArrayList<>();
        String[] allowIPWildcards = allowIPWildcard.split(",|;");
        if (allowIPWildcards.length > 0) {
            for (String ip : allowIPWildcards) {
                if (ip.indexOf("*") != -1) {
                    // The Java literal holds "\\d", which replaceAll turns into "\d" in the
                    // resulting regex.
                    ip = ip.replaceAll("\\*", "(25[0-5]|2[0-4]\\\\d|[0-1]\\\\d{2}|[1-9]?\\\\d)");
                }
                allowList.add(ip);
            }
        }
        return allowList;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;
        // Start time for the elapsed-milliseconds values in the debug logs.
        long start = System.currentTimeMillis();
        if (!this.enabled) {
            // 如果验证码功能没有开启，则不进行拦截
            filterChain.doFilter(request, response);
            return;
        }
        // trimToEmpty keeps ip non-null for the matches calls below.
        String ip = StringUtils.trimToEmpty(ClientVisitUtils.getRemortIP(req));
        String key = getFrequentlyVisitCacheKey(req);
        log.debug("请求方式：{}，请求ip：{}，cacheKey：{}，当前访问URL：{}", req.getMethod(), ip, key, req.getRequestURL() + req.getQueryString());
        // The whitelist is read from the system options on every request, so changes take effect
        // without a restart.
        String allIps = StringUtils.trimToEmpty(systemOptionService.getOptionValue("IPwhiteList"));
        List<String> allowList = getAllowIpInList(allIps);
        // String.matches needs the whole IP to match. Dots in entries are regex wildcards, not
        // literal dots.
        boolean iscontains = allowList.stream().anyMatch(item -> ip.matches(item));
        if (iscontains) {
            log.debug("当前ip：{}在白名单中,不进行拦截", ip);
            filterChain.doFilter(request, response);
            return;
        }
        // A limited key maps to false. It stays limited until captcha verification removes it or
        // its 7200 s expire.
        if (captchaCacheUtil.getLimitIpCache().containsKey(key) && !captchaCacheUtil.getLimitIpCache().get(key)) {
            log.debug("cacheKey：{}，已经在限制列表 ,耗时{}ms", key, System.currentTimeMillis() - start);
            request.getRequestDispatcher("/captcha/").forward(req, response);
            return;
        }
        RateLimiter rateLimiter = getRateLimiter(req);
        // tryAcquire does not wait: it returns false at once when no permit is available.
        boolean res = rateLimiter.tryAcquire();
        if (!res) {
            log.debug(" cacheKey[{}] 获取令牌失败，进行拦截限制", key);
            log.debug("cacheKey：{}，获取令牌失败，进行拦截限制 ,耗时{}ms", key, System.currentTimeMillis() - start);
            //记录限制状态
            captchaCacheUtil.getLimitIpCache().put(key, false, 7200L * DateUnit.SECOND.getMillis());
            request.getRequestDispatcher("/captcha/").forward(req, response);
            return;
        }
        log.debug(" cacheKey[" + key + "] 获取令牌成功");
        log.debug("cacheKey：{}，获取令牌成功,耗时{}ms", key, System.currentTimeMillis() - start);
        filterChain.doFilter(request, response);
    }

    // A plain get serves the common case. Eviction runs only on a miss, and computeIfAbsent keeps
    // concurrent misses for one key to a single limiter.
    private RateLimiter getRateLimiter(HttpServletRequest req) {
        String rateKey = getFrequentlyVisitCacheKey(req);
        RateLimiter rateLimiter = rateLimiterMap.get(rateKey);
        if (rateLimiter == null) {
            evictRateLimitersOverLimit();
            rateLimiter = rateLimiterMap.computeIfAbsent(rateKey, k -> {
                log.debug(" cacheKey[{}] 创建RateLimiter,limitQps:{}", k, limitQps);
                return RateLimiter.create(this.limitQps);
            });
        }
        return rateLimiter;
    }

    // Removes keys in the map's iteration order until its size is below cacheNumber, leaving room
    // for the new key. At cacheNumber 3000 and size 3000, one key is removed, and that key gets a
    // new limiter on its next request.
    private void evictRateLimitersOverLimit() {
        if (cacheNumber == null || cacheNumber <= 0) {
            return;
        }
        Iterator<String> keys = rateLimiterMap.keySet().iterator();
        while (rateLimiterMap.size() >= cacheNumber && keys.hasNext()) {
            keys.next();
            keys.remove();
        }
    }

    // Must match CaptchaCheckController's derivation so that a verified key is cleared from the
    // limit cache.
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
