/*
 * Runs on every path. When a request carries an OPAC-TOKEN header or parameter, it parses the
 * value as a JWT using the configured secret and looks up the reader named by the "tokenName"
 * claim. That reader is bound to the session under "reader" and "mobileReader". Requests without a
 * token pass through unchanged, and a valid token also continues down the chain once the session
 * is set. A token that fails to parse, or names no reader, ends the request with a JSON JsonResult
 * error instead.
 */
package com.bravetor.opac.filter.special;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.JwtTokenProvider;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import io.jsonwebtoken.Claims;

import java.io.IOException;
import java.io.PrintWriter;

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
import org.springframework.web.client.RestTemplate;

/**
 * 自定义过滤器
 */
@WebFilter(filterName = "specialWxFilter", urlPatterns = {"/*"}, asyncSupported = true)
public class SpecialJwtFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(SpecialJwtFilter.class);

    @Autowired
    public ReaderService readerService;

    @Autowired
    private SystemOptionService systemOptionService;

    @Autowired
    private RestTemplate restTemplate;

    @Value("${specialJwt.suiteId:YOUR_SUITE_ID}")
    private String SuiteId;
    @Value("${specialJwt.suiteKey:YOUR_SUITE_KEY}")
    private String SuiteKey;

    // One name serves both the header and the parameter. The header wins when both are present.
    private static final String loginKey = "OPAC-TOKEN";
    @Value("${opacToken.jwtSecret:YOUR_JWT_SECRET}")
    private String jwtSecret;

    /**
     * 解析请求中的 opac-token，并将对应读者绑定到会话
     */
    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

        HttpServletRequest req = (HttpServletRequest) servletRequest;
        HttpServletResponse res = (HttpServletResponse) servletResponse;

        // 先从请求头取token，取不到再从请求参数中取
        String opacToken = req.getHeader(loginKey);
        if (StringUtils.isBlank(opacToken)) {
            opacToken = req.getParameter(loginKey);
        }

        //未携带token时直接放行
        if (StringUtils.isBlank(opacToken)) {
            // Without a token the session is left alone, so readers logged in by other means are
            // not affected.
            filterChain.doFilter(req, res);
            return;
        }


        /**
         * 先解析检查token 是否合格 再查用户信息
         */
        try {
            // A provider is built per request from jwtSecret. Any exception while parsing falls to
            // the generic catch below and produces an INVALID_TOKEN reply.
            Claims claims = new JwtTokenProvider(jwtSecret).parseToken(opacToken);
            // The claim is cast to String, so a claim of another type throws ClassCastException,
            // which the generic catch also handles.
            Reader readerByRdid = readerService.getReaderByRdid((String) claims.get("tokenName"));
            if (readerByRdid == null) {
                throw new BusinessErrorException(ResultCode.INVALID_TOKEN, "认证读者失败，找不到对应读者");
            }
            // Both keys are written, matching the keys the other login paths read, so each kind of
            // check finds this reader.
            req.getSession().setAttribute("reader", readerByRdid);
            req.getSession().setAttribute("mobileReader", readerByRdid);
        } catch (BusinessErrorException e) {
            // The exception's code string is converted to an int with Integer.parseInt and
            // returned with its message and data as JSON.
            res.setContentType("application/json;charset=UTF-8");
            PrintWriter printWriter = res.getWriter();
            printWriter.write(JSONObject.toJSONString(JsonResult.build(Integer.parseInt(e.getCode()), e.getMessage(), e.getData())));
            printWriter.flush();
            printWriter.close();
            return;
        } catch (Exception e) {
            log.error("Jwt解析失败", e);
            res.setContentType("application/json;charset=UTF-8");
            PrintWriter printWriter = res.getWriter();
            printWriter.write(JSONObject.toJSONString(new JsonResult(ResultCode.INVALID_TOKEN)));
            printWriter.flush();
            printWriter.close();
            return;
        }
        // Reached only after the reader is stored, so later handlers in the chain see the token's
        // reader in the session.
        filterChain.doFilter(req, res);
    }
}
