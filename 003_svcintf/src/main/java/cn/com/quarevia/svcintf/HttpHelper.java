/*
 * Opens one HTTP connection per call, writes the whole XML body, reads the reply into memory, and
 * disconnects in finally whatever the outcome.
 */
package cn.com.quarevia.svcintf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向接口服务 POST 一个 ifcsvc XML 文档（UTF-8），返回应答正文；连接或读取失败时返回 null。
 */
public class HttpHelper {

	public static String post(String url, String xml) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			// Connecting gives up after 10 s and each read after 60 s; a timeout ends in the catch
			// and yields null.
			con.setConnectTimeout(10000);
			con.setReadTimeout(60000);
			con.setRequestProperty("Content-Type", "text/xml; charset=" + SvcConsts.INTFSVC_XMLENCODING);
			OutputStream out = con.getOutputStream();
			out.write(xml.getBytes(SvcConsts.INTFSVC_XMLENCODING));
			out.close();
			InputStream in = con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString(SvcConsts.INTFSVC_XMLENCODING);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) con.disconnect();
		}
	}
}
