/*
 * Drives single sign-on for a web app against a central authentication service, in a blocking form
 * (login) and a callback form (loginAsync). The request's func parameter picks the step. Signin
 * exchanges the artifact for user properties at the sub-center encoded in the artifact, checks
 * their signature with the shared secret, and stores the Assertion in the session and in
 * SSOSessionMappingStorage. Signout drops that mapping, and any other value redirects to the auth
 * center's login page with the current URL as retUrl. init must run first, because every step uses
 * the secret, appId and server list it sets.
 */
package cn.com.syrevik.uniauth.authclient;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.client.methods.HttpGet;

/**
 * webapp客户端
 *
 */
public class AuthClient {
	/**
	 * Eagerly created single instance; the constructor is private, so getInstance is the only way
	 * in.
	 */
	private static AuthClient authClient = new AuthClient();
	private AuthClient(){}
	
	public static AuthClient getInstance() {return authClient;}
	
	private SubCenters subCenters = new SubCenters();
	/**
	 * One secret serves both to sign outgoing artifacts and to check the signature on the
	 * properties the server returns.
	 */
	private String secretKey;
	private String appId;
	
	/**
	 * SubCenters.init ignores repeat calls, but secretKey and appId are overwritten each time.
	 */
	public void init(String authCenterUrl, String appId, String secretKey) {
		subCenters.init(authCenterUrl, appId);
		this.secretKey = secretKey;
		this.appId = appId;
	}
	
	/**
	 * Stops the server-list refresh timer and closes the process-wide async HTTP client.
	 */
	public void close() {
		subCenters.close();
		HttpClientTool.shutdown();
	}
	
	/**
	 * Rebuilds the signed text as artifact, appId, '-' and then "key:val," per property in array
	 * order. For example, artifact "A", appId "app" and one property name=x give "Aapp-name:x,".
	 * Reordered properties therefore fail the check.
	 */
	private void verifySign(String artifact, JSONArray props, String sn) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(artifact);
		sb.append(appId);
		sb.append('-');
		for (int i = 0; i < props.size(); ++i) {
			JSONObject prop = props.getJSONObject(i);
			sb.append(prop.get("key"));
			sb.append(':');
			sb.append(prop.get("val"));
			sb.append(',');
		}
		String	sign = SignTool.sign(secretKey, sb.toString());
		
	    if (!sign.equals(sn)) throw new Exception("Assertion签名错误");
	}
	
	/**
	 * The retUrl check runs before the network call, so a bad retUrl reports error without
	 * contacting any server; every failure, including a null serverUrl, reaches callback.error
	 * instead of throwing.
	 */
	private void fetchAssersionAsync(HttpServletRequest request, AsyncCallback callback) {
		final String artifact = request.getParameter("artifact");
		final String serverUrl = subCenters.getArtivactServerUrl(artifact);
		
		if (serverUrl == null) {
			callback.error(new Exception("没有可用的认证服务器"));
			return;
		}
		
	    final String sn = SignTool.sign(secretKey, artifact);
	    
	    final String retUrl = request.getParameter("retUrl");
	    
	    if (!isLocalUrl(request, retUrl)) {
	    	callback.error(new Exception("retUrl invalid"));
	    	return;
	    }
	    
	    HttpGet req = new HttpGet(serverUrl+"ifcuas/queryArtifact?artifact="+artifact+"&appId="+ appId + "&sn="+sn);
	    HttpClientTool.openUrl(req, new HttpClientTool.OpenUrlCallback() {
			@Override
			public void onHtml(String text) {
				try {
					//截取页面返回的属性对象（JSONObject）
					JSONObject result = JSONObject.parseObject(text);
					//截取属性数组
					JSONArray props = result.getJSONArray("props");
					
					if (props == null) 
						throw new Exception("artifact return empty props");
					
					// Properties are copied into the Assertion only after the signature matches,
					// so a tampered reply never reaches the session.
					verifySign(artifact, props, result.getString("sn"));
					
					Assertion assertion = new Assertion();
					assertion.setArtifact(artifact);
					assertion.setProps(new HashMap<String, String>());
					
					for (int i = 0; i < props.size(); ++i) {
						JSONObject prop = props.getJSONObject(i);
						assertion.getProps().put(prop.getString("key"), prop.getString("val"));
					}
					//将Assertion对象放在session
					request.getSession().setAttribute(Assertion.UAC_ASSERTION_ID, assertion);
					// Registering the artifact here lets a later signout request, which carries
					// only the artifact, find and clear this session.
					SSOSessionMappingStorage.getInstance().addSession(artifact, request.getSession());
					//调用异步登陆回调
					callback.login(assertion);
					//重定向
					callback.redirect(retUrl);
				}catch (Exception e) {
					callback.error(e);
				}
			}
			
			@Override
			public void onError(Exception ex) {
				//异步错误回调
				callback.error(ex);
			}
	    });
	    
	}
	/**
	 * 对认证中心返回的artifact验证并生成Assertion对象，处理登出请求，
	 * 未登录时回调重定向到认证中心
	 * @param request
	 * @param callback
	 */
	public void loginAsync(HttpServletRequest request, AsyncCallback callback) {
		try {

			String func = request.getParameter("func");
			if (func == null) func = "";
			
			if (func.startsWith("signin")) {
				fetchAssersionAsync(request, callback);
				return;
			} 
			
			// The assertion must be fetched before removeByArtifact, which strips it from the
			// session; afterwards it could no longer be passed to logout.
			if (func.startsWith("signout")) {
				String artifact = request.getParameter("artifact");
				Assertion assertion = SSOSessionMappingStorage.getInstance().getAssertion(artifact);
				
				// remove sessionmapping
				SSOSessionMappingStorage.getInstance().removeByArtifact(artifact);
				
				if (assertion != null) 
					callback.logout(assertion);
				
				return;
			} 
			//getQueryString()得到的是URL中：？后的查询语句
			String queryStr = request.getQueryString();
			StringBuffer sbUrl = request.getRequestURL();
			if (queryStr != null) {
				sbUrl.append('?');
				sbUrl.append(queryStr);
			}
			
			// The whole current URL, query included, is encoded as one parameter so the auth
			// center can send the browser back to this exact page.
			String retUrl = URLEncoder.encode(sbUrl.toString(), "utf-8");
			
			String redirectUrl = subCenters.getAuthUrl() + "ifcuas/login?appId="+this.appId+"&retUrl="+retUrl;
			
			callback.redirect(redirectUrl);
				
		} catch (Exception ex) {
			callback.error(ex);
		}		
	}
	
	private static boolean isLocalUrl(HttpServletRequest request, String url) {
		if (url == null || url.indexOf('\\') >= 0) return false;
		try {
			URI uri = new URI(url);
			if (uri.getScheme() == null && uri.getRawAuthority() == null) {
				return url.startsWith("/") && !url.startsWith("//");
			}
			String scheme = uri.getScheme();
			if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) return false;
			return uri.getHost() != null && uri.getHost().equalsIgnoreCase(request.getServerName());
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * Blocking GET that reads the whole body as UTF-8 in 512-char chunks; HttpURLConnection throws
	 * from getInputStream on an error status. The reader is closed before the connection is
	 * disconnected.
	 */
	public static String getHtml(String url) throws Exception {
		URL loginUrl = new URL(url);

        HttpURLConnection httpCon = (HttpURLConnection)loginUrl.openConnection();
        httpCon.setRequestMethod("GET");

        httpCon.setDefaultUseCaches(false);
        httpCon.setDoInput(true);
        httpCon.setInstanceFollowRedirects(true);

        // don't send data
        httpCon.setDoOutput(false);

        StringBuffer sb = new StringBuffer();

        try {
        	BufferedReader rd = new BufferedReader
        		(new InputStreamReader(httpCon.getInputStream(), "utf-8"));
        	try {
        		char[] buf = new char[512];
        		for (;;) {
        			int size = rd.read(buf);
        			if (size < 0) break;
        			sb.append(buf, 0, size);
        		}
        	} finally {
        		rd.close();
        	}
        	return sb.toString();
        } finally {
        	httpCon.disconnect();
        }
	}
	
	/**
	 * 在servlet的某个method的开头调用，如果返回null，表示在认证流程中，此时应该立即返回，
	 * 否则继续往下执行
	 */
	public Assertion login(
        HttpServletRequest request,
        HttpServletResponse response,String params) throws Exception {
		
		// Returns null whenever this call has already answered the request (signin redirect,
		// signout JSON, or redirect to login); the caller must then stop. It returns the Assertion
		// only when the session already holds one.
		String func = request.getParameter("func");
		
		if (func == null) func = "";
		//如果func字段以signin开头，则执行此代码
		if (func.startsWith("signin")) {
		
			String artifact = request.getParameter("artifact");
			String retUrl = request.getParameter("retUrl");
			
			if (!isLocalUrl(request, retUrl)) throw new Exception("retUrl invalid");

			Assertion assertion = queryArtifact(artifact);
			
			request.getSession().setAttribute(Assertion.UAC_ASSERTION_ID, assertion);
			SSOSessionMappingStorage.getInstance().addSession(artifact, request.getSession());
			// retUrl was validated above; the redirect happens only after the assertion is stored,
			// so the next request finds it.
			response.sendRedirect(retUrl);
			
			return null;
		} 
		//如果func字段以signout开头，则执行此代码
		if (func.startsWith("signout")) {
			
			String artifact = request.getParameter("artifact");
			SSOSessionMappingStorage.getInstance().removeByArtifact(artifact);
			
			PrintWriter writer = response.getWriter();
			// The signout answer is a fixed JSON body; it reports success even when the artifact
			// had no mapping.
			writer.write("{\"success\":true}");
			writer.close();
			return null ; 
		}
		
		Assertion assertion = Assertion.get(request);
		
		//如果assertion != null则登陆成功，返回assertion
		if (assertion != null) {
			return assertion;
		}
		
		String queryStr = request.getQueryString();
		
		//获得从客户端向服务器发送URL路径
		StringBuffer sbUrl = request.getRequestURL();
		
		if (queryStr != null) {
			sbUrl.append('?');
			sbUrl.append(queryStr);
		}
		
		//对url进行URL编码
		String retUrl = URLEncoder.encode(sbUrl.toString(), "utf-8");
		//subCenters.getAuthUrl()获得认证中心的URL地址
		String redirectUrl = subCenters.getAuthUrl() + "ifcuas/login?appId="+this.appId + "&params="+URLEncoder.encode(params,"utf-8")
				+"&retUrl="+retUrl;
		//重定向,重定向到认证中心
		response.sendRedirect(redirectUrl);
		
		return null;
	}	
	/**
	 * 判断artifact在集群中的服务器地址，找到后，即验证这个用户是否合法<br>
	 * 生成Assertion对象
	 * @param artifact
	 * @return
	 * @throws Exception
	 */
	private Assertion queryArtifact(String artifact) throws Exception {
		//截取artifact的信息得到其在集群中的服务器，Artifact的第二位和第三位是子集群的索引
		final String serverUrl = subCenters.getArtivactServerUrl(artifact);
			
		// A null URL comes from a malformed artifact or an unknown, unavailable or disabled
		// sub-center.
		if (serverUrl == null) throw new Exception("没有可用的认证服务器");
	    //调用SignTool的sign对artifact信息进行签名
	    final String sn = SignTool.sign(secretKey, artifact);
	    //连接获得属性
	    String text=getHtml(serverUrl+"ifcuas/queryArtifact?artifact="+artifact+"&appId="+ appId + "&sn="+sn);
	    //截取页面返回的属性对象（JSONObject）
		JSONObject result = JSONObject.parseObject(text);
		//截取属性数组
		JSONArray props = result.getJSONArray("props");
		
		if (props == null) throw new Exception("artifact return empty props");
		//验证签名
		verifySign(artifact, props, result.getString("sn"));
		
		Assertion assertion = new Assertion();
		assertion.setArtifact(artifact);
		//将得到的属性储存在Assertion对象里
		assertion.setProps(new HashMap<String, String>());
		
		for (int i = 0; i < props.size(); ++i) {
			JSONObject prop = props.getJSONObject(i);
			assertion.getProps().put(prop.getString("key"), prop.getString("val"));
		}
		return assertion;
	}
	
	/**
	 *  异步回调接口
	 *
	 */
	public interface AsyncCallback {
		/**
		 * Called only after the assertion is verified and stored in the session, just before
		 * redirect.
		 */
		public void login(Assertion assertion);
		/**
		 * Receives the assertion taken from the artifact's session; it is not called when the
		 * artifact had no mapping.
		 */
		public void logout(Assertion assertion);
		/**
		 * Receives either the validated retUrl after signin or the auth center's login URL.
		 */
		public void redirect(String url);
		public void error(Exception ex);
	}
}
