/*
 * Carries out CAS single sign-on in two steps. getTicket sends the browser to the CAS server's
 * login page. The CAS server then returns the browser with a ticket, and the caller passes that
 * ticket to validateLogin together with the same service URL. validateLogin asks the CAS
 * serviceValidate endpoint who the ticket belongs to. It reads the user id from either a JSON or
 * an XML reply and looks that id up as a reader. getResult then issues a one-day JWT and returns
 * it with the reader's id and name. Both endpoints read casServerUrl from the system options, so
 * that option must be set before either is used.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.CASServiceUtil;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.JwtTokenProvider;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.TokenClaims;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * All endpoints sit under /casLogin, so the CAS login entry is /casLogin/getTicket and ticket
 * validation is /casLogin/validateLogin.
 */
@RequestMapping("/casLogin")
@Controller
public class CasSingleLoginController {

    /**
     * Used to turn the user id returned by the CAS server into a local Reader record.
     */
    @Autowired
    private ReaderService readerService;
    /**
     *  jwt 生成算法key
     */
    @Value("${signOn.jwtSecret:JWT_SECRET_PLACEHOLDER}")
    private String jwtSecret;@Autowired
    private SystemOptionService systemOptionService;

    private static final Logger log = LoggerFactory.getLogger(CasSingleLoginController.class);

    /**
     * 单点登录入口请求，重定向到CAS登录页
     * @param redirect_uri 回调地址 = 业务系统登录请求
     */
    @RequestMapping("/getTicket")
    public void getTicket(@RequestParam(name = "redirect_uri")String redirect_uri) throws IOException {
        // Both options must be non-blank to start a login, but only casServerUrl goes into the
        // redirect; casDockingWay is only checked for presence here.
        String casServerUrl = systemOptionService.getOptionValue("casServerUrl");
        String casDockingWay = systemOptionService.getOptionValue("casDockingWay");
        if (StringUtils.isBlank(casDockingWay) || StringUtils.isBlank(casServerUrl)) {
            throw new RuntimeException("未开启单点登录功能");
        }
        // The response is pulled from RequestContextHolder rather than taken as a parameter, so
        // this only works on a thread that is serving a servlet request.
        HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
        // redirect_uri is URL-encoded so that its own query string stays inside the service
        // parameter; for example "a?b=1" is sent as "a%3Fb%3D1".
        String redUrl = casServerUrl+"/login?service="+ URLEncoder.encode(redirect_uri,StandardCharsets.UTF_8.toString());
        response.sendRedirect(redUrl);
    }

    /**
     * 验证ticket，拿用户id 登录用
     * @return 响应体
     */
    @RequestMapping("/validateLogin")
    @ResponseBody
    public JsonResult<Object> validateLogin(@RequestParam(name = "ticket") String ticket, @RequestParam(name = "service")String service, HttpServletRequest req) throws IOException {
        // 用户通过cas服务器登录请求成功后的响应
        String casServerUrl = systemOptionService.getOptionValue("casServerUrl");
        String validateUrl = casServerUrl +"/serviceValidate";
        // The service value is encoded the same way as in getTicket, because CAS validates a
        // ticket only against the service it was issued for.
        service = URLEncoder.encode(service,StandardCharsets.UTF_8.toString());
        String rdid = null;
        log.info("ticket验证连接："+validateUrl+"?ticket="+ticket+"&service="+service);
        JsonResult<Object> jsonResult = new JsonResult<>();
        // The raw text from the CAS server is returned here and parsed below as JSON or XML,
        // depending on its first and last characters.
        String casRes = CASServiceUtil.getSTValidate(validateUrl, ticket, service);
        log.info("返回的认证信息res."+casRes);
        // Any exception while parsing goes to the catch block and produces a 401 reply. This
        // covers a null reply, which fails in isJson's trim, and a missing node along the path.
        try{
            // json校验
            if (isJson(casRes)){
                JSONObject validateJson = JSONObject.parseObject(casRes);
                JSONObject serviceResponse = validateJson.getJSONObject("serviceResponse");
                JSONObject successNode = serviceResponse.getJSONObject("authenticationSuccess");
                rdid = successNode.getString("user");
            }
            // xml校验
            if (isXml(casRes)){
                rdid = XML.toJSONObject(casRes).getJSONObject("cas:serviceResponse")
                            .getJSONObject("cas:authenticationSuccess").getString("cas:user");
                log.info("获取认证服务id{}",rdid);
            }
            // An empty reply matches neither format, so it reaches this check and is turned into
            // the 401 reply.
            if (StringUtils.isEmpty(casRes)){
                throw new RuntimeException("获取cas认证信息异常,No principal was found in the response from the CAS server.");
            }
        }catch (Exception e){
            // A failure sets status and code to 401 and fills both message and msg.
            log.info("cas认证服务返回信息失败",e);
            jsonResult.setMessage("登录失败");
            jsonResult.setStatus(401);
            jsonResult.setCode("401");
            jsonResult.setMsg("服务请求失败");
            return jsonResult;
        }
        log.info("获取到id"+rdid);
        // 查询用户信息若存在登录
        Reader reader = readerService.getReaderByRdid(rdid);
        // A valid ticket for a user who has no local reader record still yields a 401, but without
        // msg.
        if (reader == null){
            jsonResult.setMessage("用户不存在");
            jsonResult.setStatus(401);
            jsonResult.setCode("401");
            return jsonResult;
        }
        // id is passed as null, so the returned map holds only rdid, name and token.
        return getResult(req, reader, jsonResult, null);
    }
    /**
     * Builds the token claims from the reader's rdid, which serves as the name, the pass and the
     * rdid. It adds the caller's IP and sets the expiry to exactly one day after issue, so a token
     * issued at 10:00 expires at 10:00 the next day. The token is signed with jwtSecret, and the
     * result is written into the given jsonResult.
     */
    public JsonResult<Object> getResult(HttpServletRequest request,Reader reader,JsonResult<Object> jsonResult,String id){
        TokenClaims tokenClaims = new TokenClaims();
        tokenClaims.setTokenName(reader.getRdid());
        tokenClaims.setTokenPass(reader.getRdid());
        tokenClaims.setIp(ClientVisitUtils.getRemortIP(request));
        tokenClaims.setRdid(reader.getRdid());
        tokenClaims.setIssuedAt(new Date());
        tokenClaims.setExpiration(DateUtils.addDays(new Date(), 1));
        // A new provider is built with the configured secret on each call.
        String access_token = new JwtTokenProvider(jwtSecret).createToken(tokenClaims);
        log.info("rdid:" + reader.getRdid());
        HashMap<String,String> map = new HashMap<>();
        map.put("rdid",reader.getRdid());
        map.put("name",reader.getRdName());
        map.put("token",access_token);
        // The optional id is added only when a caller supplies one.
        if (id !=null ){
            map.put("id",id);
        }
        // Only code and data are set on success; any other fields keep what the caller put in
        // jsonResult.
        jsonResult.setCode(ResultCode.SUCCESS.val());
        jsonResult.setData(map);
        return jsonResult;
    }

    /**
     * Checks only the first and last characters after trimming, so "{x}" counts as JSON. Because a
     * JSON match and an XML match need different first characters, at most one parse branch runs.
     */
    private boolean isJson(String input) {
        // 简单判断字符串是否为JSON格式
        input = input.trim();
        return input.startsWith("{") && input.endsWith("}");
    }
    /**
     * The same shallow check for angle brackets; "<a>" passes.
     */
    private boolean isXml(String input) {
        // 简单判断字符串是否为XML格式
        input = input.trim();
        return input.startsWith("<") && input.endsWith(">");
    }
}
