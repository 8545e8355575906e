/*
 * Throttles incoming requests per client IP and request URI before they reach a handler. preHandle
 * uses RateLimiterProperties to decide whether the URI is covered. processRateLimiter then finds
 * or creates a token-bucket limiter for that IP and URI in a shared map and tries to take a
 * permit. When no permit is available, writeFailResponse sends a 403 JSON body. Limiters stay in
 * the map for the life of the interceptor instance, so counts carry across requests.
 */
package com.bravetor.opac.config;

import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.RateLimiter;
import com.bravetor.opac.common.ClientVisitUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 限流拦截器
 */
@EnableConfigurationProperties(RateLimiterProperties.class)
public class RateLimiterInterceptor extends HandlerInterceptorAdapter {

	private static final Logger log = LoggerFactory.getLogger(RateLimiterInterceptor.class);

	@Autowired
	RateLimiterProperties rateLimiterProperties;

	/**
	 * 请求超出QPS限制，返回客户端的响应码及错误信息
	 */
	private static final String FAIL_RESPONSE = new JSONObject(3).fluentPut("code", HttpServletResponse.SC_FORBIDDEN).fluentPut("msg", "您访问太频繁了，请稍后再试").toJSONString();

	/**
	 * Url <-> RateLimiter
	 * 限流器集合。以IP加URI为单位进行限流，不同IP进行独立计数，以免相互影响。
	 */
	private ConcurrentHashMap<String, RateLimiter> rateLimiterMap = new ConcurrentHashMap<>();



	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception
	{
		// Limiting applies only when it is enabled and a url setting exists. Otherwise the request
		// falls through to the default preHandle, which lets it proceed.
		if (rateLimiterProperties.isEnable() && Objects.nonNull(rateLimiterProperties.getUrl())) {

			if (Objects.equals("*", rateLimiterProperties.getUrl())) {
				//全部开启限流
				return processRateLimiter(request, response, handler);
			} else {
				//指定路径开启限流
				String requestURI = request.getRequestURI();
				// The url setting is a comma-separated list matched as substrings. With
				// "/search,/book", the URI "/opac/search/list" is limited while "/opac/home" is
				// not.
				if (Arrays.stream(rateLimiterProperties.getUrl().split(",")).anyMatch(e -> requestURI.contains(e))) {
					return processRateLimiter(request, response, handler);
				}
			}
		}

		return super.preHandle(request, response, handler);
	}

	/**
	 * 限流流程
	 * @param request
	 * @param response
	 * @param handler
	 * @return
	 * @throws Exception
	 */
	private boolean processRateLimiter(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		String ip=ClientVisitUtils.getRemortIP(request);
		if (("127.0.0.1".equals(ip) || "localhost".equals(ip))) {
			return super.preHandle(request, response, handler);
		}
		String requestURI = request.getRequestURI();
		String rateKey = ip + "#" + requestURI;

		// The qps value is read only when a key's limiter is first created, so a later change
		// leaves existing limiters at their old rate. Guava's tryAcquire below does not wait; it
		// returns false at once when no permit is ready.
		RateLimiter rateLimiter = rateLimiterMap.computeIfAbsent(rateKey, k -> RateLimiter.create(rateLimiterProperties.getQps()));

		// 获取令牌
		if (rateLimiter.tryAcquire()) {
			return super.preHandle(request, response, handler);
		} else {
			log.error(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date()) + "[限流器] 请求QPS已满{}，进行限流拦截，URI={}", rateLimiterProperties.getQps(), rateKey);
			// 直接返回错误响应消息
			writeFailResponse(response, requestURI);
			// Returning false stops the handler chain, so the 403 body written below is the whole
			// response.
			return false;
		}
	}

	/**
	 * 返回错误响应消息
	 * @param response
	 * @param requestURI
	 */
	private void writeFailResponse(HttpServletResponse response, String requestURI) {
		PrintWriter writer = null;
		try{
			// Status and content type are set before getWriter so the JSON body goes out as UTF-8
			// with the 403 code.
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			response.setContentType("application/json;charset=utf-8");
			writer = response.getWriter();
			writer.write(FAIL_RESPONSE);
			writer.flush();
			writer.close();
		}catch (IOException e){
			log.error("[限流器] 回写限流响应时发生异常，URI={}", requestURI, e);
		}finally {
			if(null != writer){
				writer.close();
			}
		}
	}
}
