/*
 * Wraps one Apache Commons HttpClient that runs on a pooled, thread-safe connection manager, and
 * offers raw-body POST, form POST and GET calls. The first getInstance call builds the client,
 * sets pool limits and timeouts, registers the https scheme, and starts a thread that reaps idle
 * connections. Each request method builds its own method object and executes it on the shared
 * client. It decodes the response body to a String and always releases the connection in finally.
 * On HttpException or IOException it prints the stack trace and returns null.
 */
package com.meldavo.paytool.util.http;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.httpclient.util.IdleConnectionTimeoutThread;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 利用HttpClient进行post请求的工具类
 *
 */
public class HttpUtil {
	protected Log log = LogFactory.getLog(getClass());
	
	/**
	 * Created lazily by getInstance; the method is synchronized, so concurrent first calls still
	 * build only one instance and one reaper thread.
	 */
	private static HttpUtil instance = null;


    /**
     * Shared by every caller of the singleton; the multi-threaded connection manager is what lets
     * several threads execute methods on it at once.
     */
    private	HttpClient http;

    public static synchronized HttpUtil getInstance(){
    	if(instance==null){
    		instance = new HttpUtil();
    	}
    	return instance;
    }
    /**
     * The per-host limit equals the total of 200, so a single host may take the whole pool;
     * connect and socket read timeouts are both 30000 ms.
     */
    private HttpUtil(){
    	MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();      
    	connectionManager.getParams().setMaxTotalConnections(200);      
    	connectionManager.getParams().setDefaultMaxConnectionsPerHost(200);      
    	connectionManager.getParams().setConnectionTimeout(30000);      
    	connectionManager.getParams().setSoTimeout(30000);      
    	http = new HttpClient(connectionManager);
      /*开启https通信*/
    	Protocol myhttps = new Protocol("https", (ProtocolSocketFactory) new SSLProtocolSocketFactory(), 443);     	
        // Protocol.registerProtocol is static, so this mapping of https to port 443 applies to
        // every commons HttpClient in the JVM, not only to this instance.
        Protocol.registerProtocol("https", myhttps);
      /*超时回收线程：用于回收http空闲池中超过超时时间的连接*/
    	IdleConnectionTimeoutThread ict = new IdleConnectionTimeoutThread();   
    	ict.addConnectionManager(connectionManager);   
    	ict.setConnectionTimeout(60000);  
    	ict.start();
    }
    /**
     * Sends queryBody unchanged with the given content type and decodes the reply as UTF-8; the
     * status code is not checked, so an error page comes back as ordinary text.
     */
    public String post(String url,String queryBody,String contentType)  {
    	PostMethod post = new PostMethod(url);
        MyRequestEntity requestEntity = new MyRequestEntity(queryBody);
		requestEntity.setContentType(contentType);
        post.setRequestEntity(requestEntity);
        String response = null;
        try{
        	http.executeMethod(post);
        	response = new String(post.getResponseBody(),"utf-8");
        }catch (HttpException e) {
            e.printStackTrace();
            response = null;
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        } finally {
            // Returns the connection to the pool; without it every call would hold one of the 200
            // pooled connections until none were left.
            post.releaseConnection();
        }
        return response;
    }

    /**
     * Sends each map entry as a form parameter; values are cast to String, so a non-String value
     * throws ClassCastException, which is not caught here, while a null value is sent as "".
     */
    public String postIts(String url, Map params, String contentType)
    {
        PostMethod post = new PostMethod(url);
        MyRequestEntity requestEntity = new MyRequestEntity("");
        requestEntity.setContentType(contentType);
        post.setRequestEntity(requestEntity);
        Iterator<String> parameters = params.keySet().iterator();
        while(parameters.hasNext())
        {
            String key = parameters.next();
            String value = (String) params.get(key);
            post.addParameter(key,null==value?"":value);
        }
        String response = null;
        try
        {
            long start = System.currentTimeMillis();
            // Elapsed milliseconds are measured around executeMethod only; the body is read before
            // the status check, and any status other than 200 turns the result into null.
            int status = http.executeMethod(post);
            long end = System.currentTimeMillis();
            log.info("【HttpStatus】："+status);
            log.info("【请求耗时："+"】："+String.valueOf(end-start));
            response = new String(post.getResponseBody() ,"utf-8");
            if(status != HttpStatus.SC_OK){
                log.info("http请求失败！");
                response = null;
            }
        } catch (HttpException e)
        {
            e.printStackTrace();
            response = null;
        } catch (IOException e)
        {
            e.printStackTrace();
            response = null;
        } finally
        {
            post.releaseConnection();
        }

        return response;
    }
    
    /**
     * Passes a null content type to the three-argument post.
     */
    public String post(String url,String queryBody)  {
		return post(url,queryBody,null);
    }

    /**
     * Decodes the body with the caller's charset; as in post, a non-200 body is returned as text.
     */
    public String get(String url, String charSet) {
        GetMethod get = new GetMethod(url);
        String response = null;
        try {
            http.executeMethod(get);
            response = new String(get.getResponseBody(),charSet);
        } catch (HttpException e) {
            e.printStackTrace();
            response = null;
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        } finally {
            get.releaseConnection();
        }
        return response;
    }
}
