/*
 * Runs after the SSO client library reports a successful sign-in. onSuccessSignIn posts the
 * signed-in identity to this application's own /guilinlib/getReader endpoint on the same host,
 * port and context path. It then parses the JSON reply into a Reader and stores it in the session
 * under "reader". The request carries the identity, a timestamp and an MD5 value built from the
 * identity, a static key from system options and that timestamp. One static HttpClient serves
 * every call, and any failure is answered with a plain error message. onSetupNeeded does nothing.
 */
package com.bravetor.opac.filter.special;

import bingo.sso.client.web.AbstractSingleSignOnServlet;
import bingo.sso.client.web.Authentication;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.SystemOptionService;

import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 单点登录成功后 根据传递过来的用户标识请求本系统接口获取读者信息 并写入会话
 */
@Component
public class SingleSignOnServlet extends AbstractSingleSignOnServlet {

    private static final long serialVersionUID = 1L;

    /**
     * 会话中保存读者信息的键名
     */
    private static final String READER_IN_SESSION_KEY = "reader";

    /**
     * A single static client with a multithreaded connection manager is shared by concurrent
     * requests. Each call must therefore give its connection back, which the finally block in
     * onSuccessSignIn does.
     */
    private static HttpClient httpClient = new HttpClient(new MultiThreadedHttpConnectionManager());

    @Autowired
    private transient SystemOptionService systemOptionService;

    /**
     * 从会话中取出登录信息
     */
    public static Authentication getAuthentication(HttpServletRequest req) {
        Authentication userInfo =
                (Authentication) req.getSession().getAttribute(READER_IN_SESSION_KEY);
        return userInfo;
    }

    /**
     * 登录成功后获取读者信息并保存到会话
     */
    @Override
    protected void onSuccessSignIn(HttpServletRequest req, HttpServletResponse response, Authentication auth) throws Exception {
        // Starts as null so the finally block can tell whether a request object was ever built.
        PostMethod postMethod = null;

        try {
            //获取用户详细信息
            postMethod = new PostMethod("http://" + req.getServerName() + ":" + req.getServerPort()
                    + req.getContextPath() + "/guilinlib/getReader");
            // Epoch milliseconds, sent as "time" and also hashed into "key", so both parameters
            // must come from this one value.
            long time = new Date().getTime();
            //用用户id、静态密钥和时间戳生成校验值来做请求
            String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
            postMethod.addParameter("rdid", auth.getIdentity());
            // The key is the MD5 of "identity|staticKey|time". For example, identity r1 at time
            // 1000 hashes the string "r1|" + staticKey + "|1000".
            postMethod.addParameter("key", MD5Utils.encode(auth.getIdentity() + "|" + staticKey + "|" + time));
            postMethod.addParameter("time", String.valueOf(time));
//          向本系统接口请求读者信息
            httpClient.executeMethod(postMethod);
//          将获取到的读者信息封装后写入会话
            JSONObject readerJson = JSONObject.parseObject(postMethod.getResponseBodyAsString());
            // A connection failure or a reply that is not JSON throws here and is answered with
            // the error text in the catch, not with a session entry.
            Reader reader = JSONObject.toJavaObject(readerJson, Reader.class);
            // Any reader stored earlier under this key is overwritten on each successful sign-in.
            req.getSession().setAttribute(READER_IN_SESSION_KEY, reader);
        } catch (Exception e) {
            String errorText = "验证无法通过，非法登录或者用户名错误！(id=" + auth.getIdentity() + ")";
            response.setContentType("application/json;charset=UTF-8");
            PrintWriter printWriter = response.getWriter();
            printWriter.write(errorText);
            printWriter.flush();
            printWriter.close();
        } finally {
            // The request is aborted and then released, so the pooled connection returns to the
            // shared manager even when the body was not fully read.
            if (postMethod != null) {
                postMethod.abort();
                postMethod.releaseConnection();
            }
        }
    }

    /**
     * 需要补充用户信息时不做处理
     */
    @Override
    protected void onSetupNeeded(HttpServletRequest req, HttpServletResponse response, String returnUrl) throws Exception {
    }
}
