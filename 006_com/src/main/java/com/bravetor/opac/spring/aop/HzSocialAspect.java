/*
 * Chains a one-card registration onto two HzSocialService calls. analysisQRCodeAround runs the
 * QR-code analysis and parses its JSON reply. When the outer code is "00" and the inner data code
 * is "1" with outData present, it calls JsonHzSocialController.psamOneCardRegister with identity
 * fields from the reply. doAfterReturning does the same after readEntityCardInfo, using fields
 * parsed from the card data. getAAB301 and getAAB300 supply the region code and library name,
 * keyed by BAZ411, with request parameters as fallback for unlisted keys. Registration errors are
 * logged and never change what the service returned.
 */
package com.bravetor.opac.spring.aop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.controller.json.JsonHzSocialController;
import com.bravetor.opac.controller.json.domain.JsonResult;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * HzSocialService 调用成功后的一卡通注册处理
 * 
 * @see com.bravetor.opac.service.HzSocialService
 * @see com.bravetor.opac.controller.json.JsonHzSocialController
 */
@Order(Integer.MAX_VALUE)
@Component
@Aspect
public class HzSocialAspect {

  private static final Logger log = LoggerFactory.getLogger(HzSocialAspect.class);

  // 二维码解析
  @Pointcut("execution(public * com.bravetor.opac.service.HzSocialService.analysisQRCode(..))")
  public void analysisQRCode() {}

  /**
   * 二维码解析成功后调用一卡通注册
   * 
   * @see JsonHzSocialController
   */
  @Around("analysisQRCode() && args(uri,MSGNO,qrCode,busiType,AAB301,BAZ411,scene,appkey,timemillis,sign)")
  public String analysisQRCodeAround(ProceedingJoinPoint proceedingJoinPoint, String uri,
      String MSGNO, String qrCode, String busiType, String AAB301, String BAZ411, String scene,
      String appkey, long timemillis, String sign) throws Throwable {
    // The thread-bound request is read for APPID, RECORD and TERMINAL_NUM when registering.
    HttpServletRequest req = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes())
        .getRequest();
    // The analysis string is returned unchanged on every path; registration is only a side effect.
    String analysisQRCode = (String)proceedingJoinPoint.proceed();
    if (StringUtils.isBlank(analysisQRCode)) {
      return analysisQRCode;
    }
    // The reply's data part is parsed as a Datas object; this parse sits outside the try, so a
    // reply that cannot be parsed throws to the caller.
    JsonResult<JsonHzSocialController.Datas> qrcodeResp = JSON.parseObject(analysisQRCode,
        new TypeReference<JsonResult<JsonHzSocialController.Datas>>() {});
    if (!StringUtils.equals("00", qrcodeResp.getCode())) {
      return analysisQRCode;
    }

    JsonHzSocialController.Datas datas = qrcodeResp.getData();
    // Registration runs only when the data code is "1" and outData exists; an outer "00" with data
    // code "0" returns without registering.
    if (!(StringUtils.equals("1", datas.getCode()) && datas.getOutData() != null)) {
      return analysisQRCode;
    }

    try {
      // Identity number and name come from outData. The region code comes from getAAB301(BAZ411),
      // not from the AAB301 argument. timemillis is formatted as yyyy/MM/dd HH:mm:ss and
      // URL-encoded, so "/" becomes "%2F", ":" becomes "%3A" and the space becomes "+". APPID
      // falls back to TERMINAL_NUM and then to "", and RECORD does the same.
      WebApplicationManager.getBean(JsonHzSocialController.class).psamOneCardRegister("7832",
          getAAB301(BAZ411), getAAB300(BAZ411), BAZ411, datas.getOutData().getAac002(),
          datas.getOutData().getAac003(), "01",
          URLEncoder.encode(DateFormatUtils.format(timemillis, "yyyy/MM/dd HH:mm:ss"),
              StandardCharsets.UTF_8.toString()),
          "03", "0", "001",
          StringUtils.isNotBlank(req.getParameter("APPID")) ? req.getParameter("APPID")
              : (
                  StringUtils.isNotBlank(req.getParameter("TERMINAL_NUM"))
                      ? req.getParameter("TERMINAL_NUM")
                      : ""),
          StringUtils.isNotBlank(req.getParameter("RECORD")) ? req.getParameter("RECORD")
              : (
                  StringUtils.isNotBlank(req.getParameter("TERMINAL_NUM"))
                      ? req.getParameter("TERMINAL_NUM")
                      : ""),
          "");
    } catch (Throwable e) {
      // Catching Throwable keeps any registration failure from reaching the caller, including a
      // NullPointerException from switching on a null BAZ411.
      log.error("", e);
    }

    return analysisQRCode;
  }

  // 读取实体IC卡数据
  @Pointcut("execution(public * com.bravetor.opac.service.HzSocialService.readEntityCardInfo(..))")
  public void readEntityCardInfo() {}

  /**
   * 读取实体IC卡数据，如果成功的话，则自动调用一卡通注册
   * 
   * @see JsonHzSocialController
   */
  @AfterReturning(
      value = "readEntityCardInfo() && args(uri,MSGNO,AAZ501,AAZ507,AFLAG,SJS1,SJS2,SJS3,SJS4,AAB301,BAZ411,TERMINAL_NUM,scene,appkey,timemillis,sign)",
      returning = "res")
  public void doAfterReturning(JoinPoint joinPoint, String res, String uri, String MSGNO,
      String AAZ501, String AAZ507, String AFLAG, String SJS1, String SJS2, String SJS3,
      String SJS4, String AAB301, String BAZ411, String TERMINAL_NUM, String scene, String appkey,
      long timemillis, String sign) throws Throwable {
    HttpServletRequest req = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes())
        .getRequest();
    // res is the value the service returned; as after-returning advice, this method cannot change
    // it.
    String readEntityCardInfo = res;
    if (StringUtils.isBlank(readEntityCardInfo)) {
      return;
    }
    // Here the data part is itself a JSON string, parsed a second time into EntityData below.
    JsonResult<String> entityResp = JSON.parseObject(readEntityCardInfo,
        new TypeReference<JsonResult<String>>() {});
    if (!StringUtils.equals("00", entityResp.getCode())) {
      return;
    }
    JsonHzSocialController.EntityData entityData = JSON.parseObject(entityResp.getData(),
        JsonHzSocialController.EntityData.class);
    // Responsecode "9" with either result field non-blank is treated as a failure and stops here.
    if (StringUtils.equals("9", entityData.getResponsecode())
        && (StringUtils.isNotBlank(entityData.getResult1())
            || StringUtils.isNotBlank(entityData.getResult2()))) {
      // 失败
      return;
    }
    // Otherwise registration needs responsecode "1" and a non-null aac002; any other code ends
    // without registering.
    if (!(StringUtils.equals("1",
        entityData.getResponsecode()) && entityData.getAac002() != null)) {
      return;
    }
    try {
      // Unlike the QR path, the name aac003 is URL-encoded here, and "03" and "02" are passed
      // where the QR path passes "01" and "03"; the register reply is logged.
      String registerReply = WebApplicationManager.getBean(JsonHzSocialController.class).psamOneCardRegister(
          "7832", getAAB301(BAZ411), getAAB300(BAZ411), BAZ411, entityData.getAac002(),
          URLEncoder.encode(entityData.getAac003(), StandardCharsets.UTF_8.toString()), "03",
          URLEncoder.encode(DateFormatUtils.format(timemillis, "yyyy/MM/dd HH:mm:ss"),
              StandardCharsets.UTF_8.toString()),
          "02",
          "0", "001",
          StringUtils.isNotBlank(req.getParameter("APPID")) ? req.getParameter("APPID")
              : (
                  StringUtils.isNotBlank(req.getParameter("TERMINAL_NUM"))
                      ? req.getParameter("TERMINAL_NUM")
                      : ""),
          StringUtils.isNotBlank(req.getParameter("RECORD")) ? req.getParameter("RECORD")
              : (
                  StringUtils.isNotBlank(req.getParameter("TERMINAL_NUM"))
                      ? req.getParameter("TERMINAL_NUM")
                      : ""),
          "");
      log.info(registerReply);
    } catch (Throwable e) {
      log.error("", e);
    }

  }

  /**
   * @return 图书馆名称
   */
  public static String getAAB300(String BAZ411) {
    // Maps each listed BAZ411 key to a fixed library name; an unlisted key takes the AAB300
    // request parameter, or "" when that is blank or absent. A null key makes the switch throw
    // NullPointerException.
    String res = null;
    switch (BAZ411) {
      case "de71cf0b48ef427fb35c1a4b8df6bd30":
        res = "杭州图书馆";
        break;
      case "18e1c77310f440b6bf4b5725dcd2a3a2":
        res = "上城区图书馆";
        break;
      case "63fbd608363b4072a03a77c2f7b95dce":
        res = "临安区图书馆";
        break;
      case "5475df556d834488a8a0429709217126":
        res = "滨江区图书馆";
        break;
      case "1da1bd5a42bd4360bb509189803be870":
        res = "富阳区图书馆";
        break;
      case "9c8634d69e294042a31cae1454f1a500":
        res = "拱墅区图书馆";
        break;
      case "6573222555e745449c2c0a0620e87d0c":
        res = "西湖区图书馆";
        break;
      case "534dec9850ad4193b12bc24ff33e0141":
        res = "临平区图书馆";
        break;
      case "45232f82ec724d6a8e05fe88c2b763e1":
        res = "淳安县图书馆";
        break;
      case "88088970cb5c420a857179fdf2dcd243":
        res = "萧山图书馆";
        break;
      case "997f4ba8fe1940589c690f2514c643ba":
        res = "桐庐县图书馆";
        break;
      case "38bf63903244bf01016ec3d04a198147":
        res = "余杭区图书馆";
        break;
      case "fa0d873a6f3ed326a633f0d521c3d95a":
        res = "钱塘区社会发展局";
        break;
      case "c48cfe51da464a33808d7388405cdcf9":
        res = "建德市图书馆";
        break;
      default:
        // This fallback needs a request bound to the current thread, so an unlisted key outside a
        // web request cannot be resolved.
        HttpServletRequest req = ((ServletRequestAttributes)RequestContextHolder
            .getRequestAttributes()).getRequest();
        res = StringUtils.isNotBlank(req.getParameter("AAB300")) ? req.getParameter("AAB300") : "";
        break;
    }
    return res;
  }

  public static String getAAB301(String BAZ411) {
    // Uses the same keys as getAAB300, and several keys share a region code, for example the first
    // two both give "330199". Unlisted keys fall back to the AAB301 request parameter, or "".
    String res = null;
    //@formatter:off
    switch (BAZ411) {
        case "de71cf0b48ef427fb35c1a4b8df6bd30": res = "330199";break;
        case "18e1c77310f440b6bf4b5725dcd2a3a2": res = "330199";break;
        case "63fbd608363b4072a03a77c2f7b95dce": res = "330185";break;
        case "5475df556d834488a8a0429709217126": res = "330199";break;
        case "1da1bd5a42bd4360bb509189803be870": res = "330183";break;
        case "9c8634d69e294042a31cae1454f1a500": res = "330199";break;
        case "6573222555e745449c2c0a0620e87d0c": res = "330199";break;
        case "534dec9850ad4193b12bc24ff33e0141": res = "330113";break;
        case "45232f82ec724d6a8e05fe88c2b763e1": res = "330127";break;
        case "88088970cb5c420a857179fdf2dcd243": res = "330109";break;
        case "997f4ba8fe1940589c690f2514c643ba": res = "330122";break;
        case "38bf63903244bf01016ec3d04a198147": res = "330110";break;
        case "fa0d873a6f3ed326a633f0d521c3d95a": res = "330199";break;
        case "c48cfe51da464a33808d7388405cdcf9": res = "330182";break;
    //@formatter:on
      default:
        HttpServletRequest req = ((ServletRequestAttributes)RequestContextHolder
            .getRequestAttributes()).getRequest();
        res = StringUtils.isNotBlank(req.getParameter("AAB301")) ? req.getParameter("AAB301") : "";
        break;
    }
    return res;
  }

}
