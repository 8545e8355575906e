/*
 * Wraps one shared async HTTP client, built and started when the class loads, for non-blocking
 * GETs whose UTF-8 body goes to a callback. Completion reports through onHtml or onError. Failed
 * requests are resubmitted up to retryTimes more times. shutdown closes the shared client for all
 * users.
 */
package cn.com.syrevik.uniauth.authclient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.impl.nio.reactor.IOReactorConfig;

public class HttpClientTool {
	public static CloseableHttpAsyncClient httpclient;
	
	static {
		RequestConfig defaultRequestConfig = RequestConfig.custom().setCookieSpec("default").build();
		
		// 20 I/O threads; 120000 ms gives two-minute connect and socket timeouts.
		IOReactorConfig ioReactorConfig = IOReactorConfig.custom().setIoThreadCount(20)
				.setConnectTimeout(120000).setSoTimeout(120000)
				.build();
		
		httpclient = HttpAsyncClients.custom()
				.setDefaultRequestConfig(defaultRequestConfig)
				.setDefaultIOReactorConfig(ioReactorConfig)
				.setMaxConnPerRoute(2000)
				.setMaxConnTotal(10000)
				.build();
		
		httpclient.start();
	}
	
	public static void shutdown() {
		try {
			httpclient.close();
		}catch (Exception e) {e.printStackTrace();}
	}

	public static void openUrl(final HttpGet req, OpenUrlCallback callback) {
		openUrl(req, 0, callback);
	}
	
	/**
	 * 
	 * @param req
	 * @param retryTimes 失败重试次数
	 * @param callback
	 */
	public static void openUrl(final HttpGet req, final int retryTimes, final OpenUrlCallback callback) {
		
		httpclient.execute(req, new FutureCallback<HttpResponse>(){
			@Override
			public void cancelled() {
			}

			@Override
			public void completed(HttpResponse response) {
				StringBuffer sb = new StringBuffer();
				try {
					char[] buf = new char[512];
					//通过response获得请求数据
					InputStream is = response.getEntity().getContent();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));

					for (;;) {
						int size = bufferedReader.read(buf);
						if (size < 0) break;
						
						// The limit is checked before each append, so a body of up to 4095 + 512 =
						// 4607 chars still passes; only a further chunk aborts.
						if (sb.length() >= 4 * 1024) {
							req.abort();
							// Exceptions from the callback are swallowed so they do not propagate
							// into the HTTP client's thread.
							try {callback.onError(new Exception("response body exceeds 4 KB"));}catch (Exception e1) {}
							return;
						}
						sb.append(buf, 0, size);
					}
					//交给回调的onHtml处理返回的JSON
					callback.onHtml(sb.toString());
				}catch (Exception e) { 
					try { req.abort();}catch (Exception e1) {}
					try {callback.onError(e);}catch (Exception e1) {}
				} 
			}

			@Override
			public void failed(Exception ex) {
				// With retryTimes 2, a request is tried at most three times before onError
				// receives the last failure.
				if (retryTimes <= 0) {
					try {
						callback.onError(ex);
					} catch (Exception e) { }
				} else {
					// The same HttpGet is reused for the retry, so it is reset first.
					req.reset();
					
					openUrl(req, retryTimes - 1, callback);
				}
			}
		});
	}
	
	/**
	 * 异步打开url回调方法
	 */
	public interface OpenUrlCallback {
		public void onHtml(String text);
		/**
		 * 发生错误
		 * @param ex
		 */
		public void onError(Exception ex);
	}
}
