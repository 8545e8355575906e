/*
 * Rate-limits calls to the verification-code sender by wrapping
 * PhoneValidateService.sendValidateCode with around advice. Before the real call runs, four checks
 * read the Spring caches: a recent send to the same number, a daily count per client IP, a daily
 * count per phone number, and the set of distinct numbers used by the HTTP session. The first
 * check that fails stops the send and returns a marker string. Counters are written only after a
 * successful phone send, so failed sends and email sends leave every cache untouched. All
 * check-and-update work runs under this aspect's lock.
 */
package com.bravetor.opac.spring.aop;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.exception.BusinessErrorException;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Lowest precedence makes this the innermost of any aspects advising the same method, so outer
 * advice runs before these limits are checked.
 */
@Order(Ordered.LOWEST_PRECEDENCE)
@Component
@Aspect
public class SendValidateCodeAspect {
    private static final Logger log = LoggerFactory.getLogger(SendValidateCodeAspect.class);
    /**
     * Supplies the named caches used by every check and update; a cache the manager cannot supply
     * makes its check pass and its update do nothing.
     */
    @Autowired
    private CacheManager cacheManager;

    @Pointcut("execution(public * com.bravetor.opac.service.PhoneValidateService.sendValidateCode(..))")
    public void sendValidateCode() {
    }

    /**
     * The args(phone, email) binding limits the advice to calls whose two arguments bind to the
     * String parameters below.
     */
    @Around("sendValidateCode() && args(phone, email)")
    public synchronized String sendValidateCodeAround(ProceedingJoinPoint proceedingJoinPoint, String phone, String email) throws Throwable {
        // Requires a request bound to the current thread; outside a web request requireNonNull
        // throws before any check runs.
        HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
        HttpServletResponse response = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getResponse();
        String ip = ClientVisitUtils.getRemortIP(request);
        String sessionId = request.getSession().getId();
        try {
            // Checks run in this order and the first to throw wins, e.g. a number sent to seconds
            // ago is refused for frequency even if the IP is also over its daily limit.
            checkSendInterval(phone, 60);
            checkIpDailyLimit(ip, 20);
            checkPhoneDailyLimit(phone, 5);
            checkSessionPhoneLimit(phone, 3);
        } catch (BusinessErrorException e) {
            // The refused send never reaches the target method; the exception's data goes into the
            // "desc" response header and the caller receives "sendCodeLimit" as the result.
            String data = (String) e.getData();
            response.setHeader("desc", data);
            return "sendCodeLimit";
        }

        // 调用实际的 sendValidateCode 方法
        String result = (String) proceedingJoinPoint.proceed();

        // 仅在短信发送成功后更新计数器
        if(StringUtils.equals("phoneSended", result)){
            updateCounters(ip, phone);
        }
        return result;
    }

    // 60秒内是否给此手机号码发送过短信
    private void checkSendInterval(String phoneNumber, int interval) {
        Cache cache = cacheManager.getCache("smsSendIntervalCache");
        // Any entry for the number blocks the send, so the wait lasts exactly as long as the cache
        // keeps the timestamp written by updateCounters.
        if (cache != null && cache.get(phoneNumber) != null) {
            throw new BusinessErrorException(ResultCode.PARAMS_LIMIT, "Too frequent operations. Please try again after " + 60 + " seconds");
        }
    }

    // 每日IP点击次数是否已达上限
    private void checkIpDailyLimit(String ip, int ipDailyLimit) {
        Cache cache = cacheManager.getCache("ipDailyLimitCache");
        Integer count = (cache != null) ? cache.get(ip, Integer.class) : null;
        // With the limit of 20, a stored count of 19 passes; the successful send raises it to 20
        // and the next request from that IP is refused.
        if (count != null && count >= ipDailyLimit) {
            throw new BusinessErrorException(ResultCode.PARAMS_LIMIT, "Today's send limit has been reached");
        }
    }

    // 每日手机号码接受验证码次数是否已达上限
    private void checkPhoneDailyLimit(String phoneNumber, int phoneDailyLimit) {
        Cache cache = cacheManager.getCache("phoneDailyLimitCache");
        Integer count = (cache != null) ? cache.get(phoneNumber, Integer.class) : null;
        // A number with 5 recorded sends is refused; a missing entry counts as zero.
        if (count != null && count >= phoneDailyLimit) {
            throw new BusinessErrorException(ResultCode.PARAMS_LIMIT, "This phone number has exceeded today is send limit");
        }
    }

    // 同一session是否接收了超过上限个数的不同手机号的验证码
    private void checkSessionPhoneLimit(String phoneNumber, int sessionPhoneLimit) {
        HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
        String sessionId = request.getSession().getId();

        // The per-session sets live in the same cache as the per-phone counts, keyed by session id
        // instead of by number.
        Cache cache = cacheManager.getCache("phoneDailyLimitCache");
        if (cache == null) {
            return;
        }
        Set<String> sentPhones = (Set<String>) cache.get(sessionId, HashSet.class);
        if (sentPhones == null) {
            sentPhones = new HashSet<>();
        }
        // A number already in the set is always allowed; with a limit of 3 and the set {A, B, C},
        // sending to A passes while sending to a fourth number D is refused.
        if (!sentPhones.contains(phoneNumber) && sentPhones.size() >= sessionPhoneLimit) {
            throw new BusinessErrorException(ResultCode.PARAMS_LIMIT, "Each session can send to a maximum of 3 distinct mobile numbers");
        }
    }

    // 更新限制条件
    private void updateCounters(String ip, String phoneNumber) {
        // 更新给手机号码发送短信的发送时间
        Cache intervalCache = cacheManager.getCache("smsSendIntervalCache");
        if (intervalCache != null) {
            // Only the presence of this entry is checked; the timestamp value itself is not read
            // anywhere in this class.
            intervalCache.put(phoneNumber, System.currentTimeMillis());
        }

        // 更新每日IP点击次数
        Cache ipCache = cacheManager.getCache("ipDailyLimitCache");
        if (ipCache != null) {
            Integer ipCount = ipCache.get(ip, Integer.class);
            // Read-then-put is not atomic by itself; it relies on the caller's synchronized lock,
            // e.g. a stored 4 becomes 5 and a missing entry starts at 1.
            ipCache.put(ip, ipCount == null ? 1 : ipCount + 1);
        }

        // 更新每日每手机号接受验证码次数
        Cache phoneCache = cacheManager.getCache("phoneDailyLimitCache");
        if (phoneCache != null) {
            Integer phoneCount = phoneCache.get(phoneNumber, Integer.class);
            phoneCache.put(phoneNumber, phoneCount == null ? 1 : phoneCount + 1);
        }

        // 更新同一session已接收验证码的手机号集合
        HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
        String sessionId = request.getSession().getId();

        // The set is put back after adding so that the cache holds the new member even if it
        // returned a copy instead of the stored object.
        Cache sessionCache = cacheManager.getCache("phoneDailyLimitCache");
        if (sessionCache != null) {
            Set<String> sentPhones = (Set<String>) sessionCache.get(sessionId, HashSet.class);
            if (sentPhones == null) {
                sentPhones = new HashSet<>();
            }
            sentPhones.add(phoneNumber);
            sessionCache.put(sessionId, sentPhones);
        }
    }
}
