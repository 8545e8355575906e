/*
 * Sends one HTTP request while the object is being constructed and keeps the response stream and
 * status code for the caller. doConnection writes the query string as the request body, then opens
 * the response. getText reads that stream into one string and closes it, so the response can be
 * read only once. Errors are printed, not thrown, which leaves resultStream null and resultCode at
 * -1.
 */
package com.selledor.clusterloan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyHttpConnection {
	private final String default_method = "GET";
	private final String default_charset = "ISO-8859-1";

	private InputStream resultStream = null;
	public int resultCode = -1;

	/**
	*默认编码:ISO-8859-1
	*/
	public MyHttpConnection(String method, String baseUrlStr, String queryStr) {
		// A null or empty method falls back to GET.
		if (method==null || method.equals(""))	{	method = default_method;}
		doConnection(method, baseUrlStr, queryStr);
	}

	public MyHttpConnection(String baseUrlStr, String queryStr) {
		doConnection(default_method, baseUrlStr, queryStr);
	}

	public MyHttpConnection(MyUrlEncode myURLEncode){
		doConnection(default_method, myURLEncode.getBaseUrl(), myURLEncode.getQuery());
	}

	public MyHttpConnection(MyUrlEncode myURLEncode, String charset){
		doConnection(default_method, myURLEncode.getBaseUrl(), myURLEncode.getQuery(charset));
	}

	private void doConnection(String method, String baseUrlStr, String queryStr){
		try {
			URL url = new URL(baseUrlStr);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// Connect waits up to 8 seconds and read up to 15 seconds before an IOException.
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(15000);
			PrintWriter outt = new PrintWriter(connection.getOutputStream());
			outt.print(queryStr);
			System.out.println(baseUrlStr+"\n"+queryStr);
			outt.close();

			// getInputStream throws for error statuses before getResponseCode runs, so resultCode
			// is set only when a response body is available.
			resultStream = connection.getInputStream();
			resultCode = connection.getResponseCode();
		} catch (MalformedURLException me) {
			System.out.println("MalformedURLException" + me.toString());
		} catch (IOException ie) {
			System.out.println("IOException" + ie.toString());
		}
	}

	public InputStream getInputStream(){
		return resultStream;
	}

	public String getText(String charset){
		// Returns an empty string when no response stream exists or reading fails.
		if (charset==null || charset.equals("")){charset = default_charset;}
		if (resultStream==null){return "";}
		StringBuffer sb = new StringBuffer();
		BufferedReader in = null;
		try{
			in = new BufferedReader(new InputStreamReader(resultStream, charset));
			String line;
			// readLine drops line terminators, so lines "a" and "b" come back as "ab".
			while ((line = in.readLine()) != null)	{sb.append(line);}
			return sb.toString();
	   } catch (UnsupportedEncodingException ue) {
	   		System.out.println("不支持字符集的异常:" + ue.toString());
	   } catch (IOException ie) {
	   		System.out.println("I/O异常:" + ie.toString());
	   } finally {
	   		try {
	   			// Closing the reader also closes resultStream; the else branch closes the stream
	   			// when the reader was never built.
	   			if (in != null) {in.close();} else {resultStream.close();}
	   		} catch (IOException ce) {
	   			System.out.println("I/O异常:" + ce.toString());
	   		}
	   }
	   return "";
	}


}
