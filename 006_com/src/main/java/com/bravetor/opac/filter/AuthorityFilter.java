/*
 * Guards reader pages by making sure a "reader" object is in the session. If none is there, it
 * first tries a per-library sign-in chosen by the GLOBAL_LIBRARY_CODE entry of the servlet-context
 * options map, and otherwise redirects to the login page. The sign-in paths are tried in order: a
 * container principal attribute, a single sign-on ticket exchange, an MD5-signed userid link and
 * an app token. Each successful path either redirects, so that the next request finds the session
 * reader, or sets sessionReader for this request. Signed-in readers may then be sent to complete
 * their details before the chain continues.
 */
package com.bravetor.opac.filter;

import com.bingo.asp.authentication.AttributePrincipal;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.controller.ReaderController;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.ReaderService;
import com.rometools.rome.io.impl.Base64;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AuthorityFilter implements Filter{
	
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	public ReaderService readerService;
	@Autowired
	public OrderService orderService;
	@Autowired
	public HttpClient httpClient;

	@Override
	public void destroy() {

	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException,
			ServletException {
		HttpServletRequest req=(HttpServletRequest)request;
		HttpServletResponse res=(HttpServletResponse)response;
		// This snapshot is what later branches test; the token path assigns it so that the final
		// checks treat the request as signed in.
		Object sessionReader=req.getSession().getAttribute("reader");
		// Every branch below reads GLOBAL_LIBRARY_CODE from this map, so the map and that entry
		// must exist for the equals calls to run.
		Map<String, String> systemOptionMap =(Map<String, String>) req.getSession().getServletContext().getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
	   
		// For one library code, the recommendation-add URI goes straight down the chain with no
		// login check.
		if(req.getRequestURI().contains("/recommend/addCommend") && systemOptionMap.get("GLOBAL_LIBRARY_CODE").equals("U1HBE027093")){
			filterChain.doFilter(request,response);
			return;
		}
		/*
		 * 统一身份验证(单点登录)
		 */
		if(systemOptionMap.get("GLOBAL_LIBRARY_CODE").equals("P2GD020003")){
			boolean isLogined = sessionReader != null;
			AttributePrincipal  principal = (AttributePrincipal)req.getUserPrincipal();
			// Runs only when nobody is signed in and the container supplied a principal, whose
			// attributes are searched for identifyNum.
			if(!isLogined && principal != null){
				Map<String, Object> userAttributes = principal.getAttributes();
				String rdCertify="";
	            // Takes the trimmed value of the first identifyNum key and stops; all other
	            // attributes are ignored.
	            for (String key : userAttributes.keySet()) {
	                String value = (String) userAttributes.get(key);
	                if (key.equals("identifyNum")) {
	                	rdCertify = StringUtils.trimToEmpty(value);
	                	break;
	                }
	            }
	            // A blank certify number skips this block and falls through to the later checks.
	            if(StringUtils.isNotBlank(rdCertify)) {
	            	Reader loginReader = new Reader();
	        		loginReader.setRdCertify(rdCertify);
	            	Reader reader = readerService.getReader(loginReader);
	            	if(reader!=null) {
						HttpSession session = req.getSession();
						String hostIp = ClientVisitUtils.getRemortIP(req);
				         reader.setRdHostIp(hostIp);
	            		session.setAttribute("reader", reader);
						String returnUrl = req.getRequestURI();
						// Redirecting to the same URI, without its query string, makes the browser
						// ask again, now with a session reader.
						res.sendRedirect(returnUrl);
	            		return;
	            	}
	            	// A principal with no matching reader is forwarded to the registration page
	            	// rather than the login page.
	            	req.getRequestDispatcher("/gzreader/showGzDigitReaderRegister").forward(req,res);
            		return ;
	            }
			}
		}
		if(systemOptionMap.get("GLOBAL_LIBRARY_CODE").equals("U1SH021010")){
			 String casServerLoginUrl="https://cas.university.example/cas/login";
			 String casServerServiceValidateUrl="https://cas.university.example/cas/serviceValidate";
			
			boolean isSSOLogin=sessionReader!=null;	
			
			// targetUrl defaults to the reader space. A "BASE64:" value is the form this branch
			// put into the service URL on the earlier round trip, so it is decoded back.
			String targetUrl=req.getParameter("targetUrl");
			if(targetUrl==null||targetUrl.length()==0){
				targetUrl=req.getContextPath()+"/reader/space";
			}else{
				if(targetUrl.startsWith("BASE64:")){
					targetUrl=targetUrl.replace("BASE64:", "");
					targetUrl=Base64.decode(targetUrl);
				}
			}
			logger.info("Logging with targetUrl:{} and ticket:{}", targetUrl,req.getParameter("ticket"));
			if(!isSSOLogin){
				// The service string is this request URL plus the re-encoded target. It must come
				// out the same on the login redirect and on validation, because the server checks
				// the ticket against that service.
				String service=req.getRequestURL().toString();
				targetUrl="BASE64:"+Base64.encode(targetUrl);
				service+="?targetUrl="+targetUrl;
				String ticket=req.getParameter("ticket");
				// With no ticket yet, the browser is sent to the SSO login page, which returns
				// here with a ticket parameter.
				if(ticket==null||ticket.length()==0){//校验ticket
					
					String loginUrl=casServerLoginUrl+"?service="+URLEncoder.encode(service);
					res.sendRedirect(loginUrl);
					return;
				}else{

					// Validates the ticket with a GET; the first cas:user element of the XML reply
					// gives the rdid.
					String serviceValidateUrl=casServerServiceValidateUrl+"?ticket="+ticket+"&service="+URLEncoder.encode(service);
					GetMethod get=new GetMethod(serviceValidateUrl);
					String rdid=null;
					try {
						httpClient.executeMethod(get);
						SAXReader reader=new SAXReader();
						// Makes the parser reject any reply that carries a DOCTYPE declaration.
						reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						logger.info("单点获取返回值:"+new String(get.getResponseBody()));
						Document document=reader.read(get.getResponseBodyAsStream());
						logger.info("Request url:{} and response:{}\n",serviceValidateUrl,document.asXML());
						List<Node> nodes=document.selectNodes("//cas:user");
						if(nodes!=null&&nodes.size()>0){
							rdid=nodes.get(0).getText().trim();
							logger.info("Login with rdid:{}",rdid);
						}
					} catch (DocumentException e) {
						logger.error("Document Parsing Exception.", e);
					} catch (Exception e) {
						logger.error("Document Loading Exception.",e);
					}finally{
						// The connection is released whether or not validation worked.
						get.abort();
						get.releaseConnection();
					}
					Reader reader = null;
					if(rdid!=null){
						reader=readerService.getReaderByRdid(rdid);
						if(reader!=null){
							 String hostIp=ClientVisitUtils.getRemortIP(req);
							 reader.setRdHostIp(hostIp);
							 req.getSession().setAttribute("reader", reader);
							 // targetUrl still holds the BASE64 form built for the service URL, so
							 // it is decoded again. Targets that isLocalUrl rejects are replaced
							 // by the reader space.
							 targetUrl=targetUrl.replace("BASE64:", "");
							 targetUrl=Base64.decode(targetUrl);
							 if(!CommonUtils.isLocalUrl(targetUrl)){
								 targetUrl=req.getContextPath()+"/reader/space";
							 }
							 logger.info("Loggin successfully and redirect to {}",targetUrl);
							 res.sendRedirect(targetUrl);
							 return;
						}else{
						     logger.info("No reader found for rdid:{}",rdid);
						}
					}
					// Both failure cases, no rdid or no matching reader, end at the reader login
					// page. When a reader is already signed in, the ticket logic is skipped and
					// the checks further down run.
					res.sendRedirect(req.getContextPath() + "/reader/login");
					return ;
				}
			}
			
		}
		/* 集成登录
	     * 参数：userid  datetime  authkey
	     * authkey = MD5（userid+密钥+datetime）
	     */
		if(systemOptionMap.get("GLOBAL_LIBRARY_CODE").equals("U2SD0532011")){	    
	    	String userid = req.getParameter("userid");    
			String datetime = req.getParameter("datetime");
			String authkey = req.getParameter("authkey");
			
			// Runs only when a userid is given and nobody is signed in.
			if(!StringUtils.trimToEmpty(userid).equals("") && sessionReader==null) {
				// The digest input is userid, then the fixed key string, then datetime. A missing
				// datetime is concatenated as the text "null".
				String inStr = userid+"AUTH_SECRET_PLACEHOLDER"+datetime;
	    		StringBuffer hexValue = new StringBuffer();
	    		try{
					MessageDigest md5 = MessageDigest.getInstance("MD5");
					char[] charArray =inStr.toCharArray();
					byte[] byteArray = new byte[charArray.length];
					for (int i = 0; i < charArray.length; i++){
						// Each char is cut to its low byte, so characters above 255 hash
						// differently than they would under a UTF-8 encoding.
						byteArray[i] = (byte) charArray[i];
					}
					byte[] md5Bytes = md5.digest(byteArray);
					for (int i = 0; i < md5Bytes.length; i++){
						// Masking with 0xff maps signed bytes to 0–255, and values below 16 get a
						// leading zero, so each byte adds exactly two lowercase hex digits. For
						// example, byte -1 gives "ff" and byte 10 gives "0a".
						int val = ((int) md5Bytes[i]) & 0xff;
						if (val < 16){
							hexValue.append("0");
						}
						hexValue.append(Integer.toHexString(val));
					}
								
				}catch(Exception e){
					e.printStackTrace();
				}
	    		
		    	String MD5KEY = hexValue.toString();
		    			    	
		    	// authkey must match the computed hex exactly, including case. A digest failure
		    	// leaves hexValue empty and is only printed.
		    	if(MD5KEY.equals(authkey)) {
		    		try {    	
	    				Reader loginReader = new Reader();
	    				// The reader is looked up with rdid set to userid. On a match, the
	    				// same-URI redirect brings the browser back signed in; with no match,
	    				// control falls through.
	    				loginReader.setRdid(userid);
	    				Reader reader = readerService.getReader(loginReader);
	    				if(reader!=null) {
	    					HttpSession session = req.getSession();
	    					String hostIp = ClientVisitUtils.getRemortIP(req);
	    				    reader.setRdHostIp(hostIp);
	    					session.setAttribute("reader", reader);
	    					String returnUrl = req.getRequestURI();
	    					res.sendRedirect(returnUrl);
	    		    		return;
	    				}
		    		}catch(Exception e) {
		    			e.printStackTrace();
		    		}
		    	}
			}
		}
		//token免登录
		if(sessionReader == null){
			String appToken = req.getParameter("appToken");
			//检查token，模拟用户登录
				if("P2FJ0592021".equals(systemOptionMap.get("GLOBAL_LIBRARY_CODE")) && StringUtils.isNotBlank(appToken)){
					if(!"testToken".equals(appToken)) {
					logger.info("Login with token");
					Map<String,Object> resmap=null ;
					resmap=orderService.tokenValidate(appToken);
					
					String appRdid=(String)resmap.get("rdid");
					if(StringUtils.isNotBlank(appRdid)) {
						Reader appReader = readerService.getReaderByRdid(appRdid);
						if (appReader != null) {
							// The reader is stored both as "reader" and as "mobileReader", and
							// sessionReader is updated so this request passes without a redirect.
							req.getSession().setAttribute("reader", appReader);
							req.getSession().setAttribute("mobileReader", appReader);
							sessionReader=appReader;
						}
					}
				}else{
						 // The literal "testToken" instead signs in the reader whose rdid is held
						 // in the testBookReturnAppRdid option, when that option is set.
						 String testBookReturnAppRdid = systemOptionMap.get("testBookReturnAppRdid");
					   if(StringUtils.isNotBlank(testBookReturnAppRdid)){
                           Reader appReader = readerService.getReaderByRdid(testBookReturnAppRdid);
						   if (appReader != null) {
								req.getSession().setAttribute("reader", appReader);
								req.getSession().setAttribute("mobileReader", appReader);
								sessionReader=appReader;
								logger.info("use testToken and rdid:"+testBookReturnAppRdid);
							}
					   }
				}
			}
		}
		//该馆未登录也直接放行
		if("EZJ0571150".equals(systemOptionMap.get("GLOBAL_LIBRARY_CODE")) && sessionReader==null){
			filterChain.doFilter(req,res);
			return ;
		}
		
		if(sessionReader==null){
			//未登录状态
			String returnUrl = req.getServletPath();
			String parameters = StringUtils.trimToEmpty(req.getQueryString());
			returnUrl += (parameters.equals("")?"":"?" + URLEncoder.encode(parameters));
			// Requests whose path contains /loan/api continue without a login.
			if(returnUrl.contains("/loan/api")){
				filterChain.doFilter(request,response);
				return ;
			}
			String prefix = "";
			// With view=mobile, a reader kept under "mobileReader" is restored as "reader" and
			// passed on; otherwise the login redirect uses the /m prefix.
			if("mobile".equals(req.getParameter("view"))){
				Object mReader = req.getSession().getAttribute("mobileReader");
				if(mReader!=null){
					req.getSession().setAttribute("reader", mReader);
					filterChain.doFilter(request,response);
					return ;
				}
				prefix = "/m";
			}
			res.sendRedirect(req.getContextPath() + prefix + "/reader/login"+"?returnUrl=" + returnUrl);
		}else{
			// 需要完善信息
			Reader rd=(Reader)sessionReader;
			
			// The else branch, which forces the improveAndPerfectRdInfo page, runs only when three
			// things hold: the library code equals that one value, the improveAndPerfectRdInfo
			// option is "1", and the reader lacks an email or a login id. Because && binds tighter
			// than ||, the two null checks form one term.
			if(rd.getRdEmail() != null&& rd.getRdLoginId()!= null||!systemOptionMap.get("improveAndPerfectRdInfo").equals("1")||!systemOptionMap.get("GLOBAL_LIBRARY_CODE").equals("U1HNQ0898001")){
				//读者登录信息补充
					    String  requestUri= req.getRequestURI();
					    boolean passUrl=false;
						// These three reader pages skip the completeness check, so a reader sent
						// to complete details can open and save them without being redirected
						// again.
						if(requestUri.contains("/reader/getReaderInfo")||
							requestUri.contains("/reader/updateReader")||
							requestUri.contains("/reader/updatePassword")){passUrl=true;}
					  // For this library code with buChongGeRenZiLiao set to "1", completeness
					  // comes from ReaderController's private hasNullInfo, called by reflection on
					  // a new no-arg instance rather than on a container-managed controller.
					  if(systemOptionMap.get("GLOBAL_LIBRARY_CODE").equals("P2ZJ0577016")&&systemOptionMap.get("buChongGeRenZiLiao").equals("1")&&!passUrl){
                          //验证读者信息
							  boolean hasNullInfo = false;
								try {
	                             Class<ReaderController> clz = ReaderController.class;
	                             Method hasNullInfoMethod = clz.getDeclaredMethod("hasNullInfo", Reader.class);
	                             hasNullInfoMethod.setAccessible(true);
		                         hasNullInfo = (Boolean) hasNullInfoMethod.invoke(clz.newInstance(),rd);
			                } catch (IllegalAccessException e) {
				                    e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								    e.printStackTrace();
							} catch (InstantiationException e) {
								    e.printStackTrace();
							} catch (NoSuchMethodException e) {
								    e.printStackTrace();
							} catch (SecurityException e) {
								    e.printStackTrace();
							}
								Date now = new Date();
								// Redirects to the details page only when the reader's end date is
								// already past and hasNullInfo reported missing details.
								if(rd.getEndDate().before(now)&&hasNullInfo){
		                             // 读者登录成功之后,读者信息不完整,提示读者补充信息
		                             String url = req.getContextPath()+ "/reader/getReaderInfo";						
		                             res.sendRedirect(url);
		                             return;	
										}
					     }
			    // Readers who pass the completeness checks continue down the chain.
			    filterChain.doFilter(req,res);
			}else{
				// 读者登录成功之后,读者信息不完整,提示读者补充信息
				String url = req.getContextPath()+ "/reader/improveAndPerfectRdInfo";						
				res.sendRedirect(url);
			}
		}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {

	}

}
