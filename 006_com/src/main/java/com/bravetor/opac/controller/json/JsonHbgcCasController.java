/*
 * Completes a CAS-style sign-on for two configured library codes. A ticket from the query string
 * is sent to an external user-info service, and the returned user id is used as a work-card
 * number. A matching reader is then stored in the HTTP session. casclient serves the desktop site,
 * with session key reader and pages under /reader, and H5casclient serves the mobile site, with
 * key mobileReader and pages under /m/reader. Both build a JsonResult and redirect the browser
 * unless noRedirect is present with a value other than false. GetUserInfo makes the HTTP call
 * through the injected HttpClient, and safeRedirect limits the redirect target.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @description <p>说明：cas 登录接口</p>
 */
@Controller
@RequestMapping("/HBGCZY")
public class JsonHbgcCasController {
	
	/**
	 * Redirect target when no user id comes back and when safeRedirect rejects a URI; it is also
	 * an accepted prefix in safeRedirect.
	 */
	private static final String HBURI = "http://home.college.example/";
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	@Autowired
  public ReaderService readerService;
	
	@Autowired
	private HttpClient httpClient;
	
	@Autowired
	private SystemOptionService systemOptionService;
  
  @RequestMapping("/")
  @ResponseBody
  public JsonResult root(HttpServletRequest request, HttpServletResponse response) {
  	log.info("11111111111111111111111111111");
  	// Returns the configured GLOBAL_LIBRARY_CODE as data, with the result code LOGIN_FAILURE.
  	String glc = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
    
    JsonResult jsonResult = new JsonResult<String>(ResultCode.LOGIN_FAILURE);
		jsonResult.setData(glc);
		log.error("eeeee");
		
		return jsonResult;
  }
  
  /**
   * 通过cas 方式获取账户信息
   * @param request
   * @param response
   * @param redirecturi  --- 跳转的页面 为空时 跳转个人中心
   * @param noRedirect --- 不跳转页面
   * @return
   */
  @RequestMapping("/casclient")
  @ResponseBody
  public JsonResult casclient(HttpServletRequest request, HttpServletResponse response) {

  	String ticket = request.getParameter("ticket");
  	String noRedirect = request.getParameter("noRedirect");
  	String redirecturi = request.getParameter("redirecturi");
  	
    // Starts as LOGIN_FAILURE, and the branches below overwrite it.
    JsonResult jsonResult = new JsonResult(ResultCode.LOGIN_FAILURE);
    
    String glc = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
    // The first code is compared ignoring case, the second exactly. Other installations get only a
    // data message, but they are still redirected to the caller's redirecturi if safeRedirect
    // accepts it, and to HBURI otherwise.
    if("U1HBE027041".equalsIgnoreCase(glc) || "U1HBE0714069".equals(glc)) {
    	try {
				JSONObject user = GetUserInfo(ticket, null);
				String userID = user == null ? null : user.getString("UserID");//工号，学号
				String userType = user == null ? null : user.getString("UserType");//A=教师；B=员工；C=学生
				
				// A non-200 reply from the user-info service leaves user null, so it is handled as
				// not logged in rather than as an exception.
				if (userID == null || "".equals(userID)) {
					redirecturi = HBURI;//跳转地址无用户信息时
					jsonResult.setResultCode(ResultCode.NOT_LOGIN);
				} else {
					// For type A or B, the type letter as received is prefixed to the id, so A
					// with 1001 looks up work card A1001; any other type, such as C, keeps the
					// bare id.
					if("A".equalsIgnoreCase(userType) || "B".equalsIgnoreCase(userType)){
						userID = userType + userID;
					}
					
					Reader reader = new Reader();
					reader.setWorkCardNo(userID);
					log.info("setWorkCardNo : " + userID);
					// reader is replaced by the lookup result, so null means no reader has this
					// work-card number.
					reader = readerService.getReader(reader);
					
					if(reader != null) {
				  	jsonResult.setResultCode(ResultCode.SUCCESS);
				  	//添加收集IP
				    String hostIp = ClientVisitUtils.getRemortIP(request);
				    // The client IP is set on the reader object before it is placed in the
				    // session.
				    reader.setRdHostIp(hostIp);
				    request.getSession().setAttribute("reader", reader);
				    
				    // A redirecturi supplied by the caller takes priority; without one, the reader
				    // goes to the personal space page.
				    if(null == redirecturi || "".equals(redirecturi)){
					    redirecturi = request.getContextPath() + "/reader/space";
				    }
				  }
					else {
				    jsonResult.setResultCode(ResultCode.LOGIN_FAILURE);
				    redirecturi = request.getContextPath() + "/reader/login";
				  }
				}
			} catch (IOException e) {
			  // Only an IOException from GetUserInfo is caught here, and redirecturi keeps the
			  // caller's value.
			  jsonResult.setResultCode(ResultCode.EXCEPTION);	
			  log.error("示范高校 HBGCZY cas happen error", e);
			}
    }else {
    	jsonResult.setData("该接口仅示范高校可用");
    }
    try {
  		// The redirect happens when noRedirect is absent or equals false in any case. The
  		// JsonResult is returned afterwards either way, and a failed redirect is ignored.
  		if(null == noRedirect || "false".equalsIgnoreCase(noRedirect)){
  			response.sendRedirect(safeRedirect(redirecturi, request));
  	  }
		} catch (IOException e) {
			
		}
    return jsonResult;
  }
  
  /**
   * 通过cas 方式获取账户信息 mobile
   * @param request
   * @param response
   * @return
   */
  @RequestMapping("/H5casclient")
  @ResponseBody
  public JsonResult H5casclient(HttpServletRequest request, HttpServletResponse response) {

  	String ticket = request.getParameter("ticket");
  	String noRedirect = request.getParameter("noRedirect");//不跳转
  	String redirecturi = request.getParameter("redirecturi");
  	
    JsonResult jsonResult = new JsonResult(ResultCode.LOGIN_FAILURE);
    
    String glc = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
    // Same flow as casclient with the condition inverted; only the session key and the /m/reader
    // targets differ.
    if(!"U1HBE027041".equalsIgnoreCase(glc) && !"U1HBE0714069".equals(glc)) {
    	jsonResult.setData("该接口仅示范高校可用");
    } else {
    try {
			JSONObject user = GetUserInfo(ticket, null);
			String userID = user == null ? null : user.getString("UserID");//工号，学号
			String userType = user == null ? null : user.getString("UserType");//A=教师；B=员工；C=学生
			
			if (userID == null || "".equals(userID)) {
				jsonResult.setResultCode(ResultCode.NOT_LOGIN);
				redirecturi = HBURI;//跳转地址无用户信息时
			} else {
				if("A".equalsIgnoreCase(userType) || "B".equalsIgnoreCase(userType)){
					userID = userType + userID;
				}
				
				Reader reader = new Reader();
				reader.setWorkCardNo(userID);
				log.info("setWorkCardNo : " + userID);
				reader = readerService.getReader(reader);
				
				if(reader != null) {
			  	jsonResult.setResultCode(ResultCode.SUCCESS);
			  	//添加收集IP
			    String hostIp = ClientVisitUtils.getRemortIP(request);
			    reader.setRdHostIp(hostIp);
			    // The reader is stored under mobileReader, so an existing reader attribute from
			    // the desktop login is left in place.
			    request.getSession().setAttribute("mobileReader", reader);
			    
			    if(null == redirecturi || "".equals(redirecturi)){
				    redirecturi = request.getContextPath() + "/m/reader/space";
			    }
			  }
				else {
			    jsonResult.setResultCode(ResultCode.LOGIN_FAILURE);
			    redirecturi = request.getContextPath() + "/m/reader/login";
			  }
			}
		} catch (IOException e) {
		  jsonResult.setResultCode(ResultCode.EXCEPTION);	
		  log.error("示范高校 HBGCZY H5 cas happen error", e);
		}
    }
    try {
  		if(null == noRedirect || "false".equalsIgnoreCase(noRedirect)){
  			response.sendRedirect(safeRedirect(redirecturi, request));
  	  }
		} catch (IOException e) {
			
		}
    return jsonResult;
  }

  
  private JSONObject GetUserInfo(String ticket,HashMap<String, Object> parm) throws IOException {
    JSONObject user = null;
  	log.info("ticket : " + ticket);
  	
  	// String.valueOf turns a null ticket into the text null before encoding, so the service is
  	// still called.
  	GetMethod method =  new GetMethod("http://api.college.example/api/Login/GetUserInfo?ticket=" + URLEncoder.encode(String.valueOf(ticket), "utf-8"));
    try {
    int state = httpClient.executeMethod(method);
    // Any status other than 200 leaves user null. A 200 body is read as UTF-8 and parsed as a JSON
    // object.
    if (state == HttpStatus.SC_OK) {
      String userInfo = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
      log.info("userInfo : " + userInfo);
      user = JSONObject.parseObject(userInfo);
    }
    } finally {
      // abort runs in finally, so the method is released after every call, even when reading the
      // body throws.
      method.abort();
    }
    return user;
  }

  private String safeRedirect(String uri, HttpServletRequest request) {
    if (uri != null && (CommonUtils.isLocalUrl(uri) || uri.startsWith(HBURI)
        || uri.matches("(?i)https?://" + java.util.regex.Pattern.quote(request.getServerName()) + "([:/?#].*)?"))) {
      return uri;
    }
    return HBURI;
  }
}
