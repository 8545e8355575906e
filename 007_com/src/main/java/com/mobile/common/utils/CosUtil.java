/*
 * Submits text to a content-auditing HTTP endpoint and turns a non-passing verdict into a
 * BizException. CosSignV2 builds the XML request with Base64-encoded content, signs it with
 * authorization, posts it to the configured base URL plus /text/auditing, and reads JobsDetail
 * from the XML reply. CosSign wraps that call and replaces every failure except the verdict itself
 * with a generic BizException, so callers see a single exception type.
 */
package com.mobile.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.dom4j.DocumentHelper;

import com.mobile.exception.BizException;
import com.zenvafen.api.constant.ConstantsConfig;

/**
 * 腾讯云 COS 数据万象文本审核：用 COS 签名提交文本，审核不通过时抛出 BizException
 */
public class CosUtil {

	private static Logger log = Logger.getLogger(CosUtil.class);

	/** 签名有效期（秒） */
	private static final long SIGN_SECONDS = 600;

	/**
	 * 审核文本，不合规或审核失败时抛出 BizException
	 */
	public static void CosSign(String text) throws BizException {
		try {
			CosSignV2(text);
		} catch (BizException e) {
			throw e;
		} catch (Exception e) {
			// Only the message is logged, and the user-facing text stays generic.
			log.error("文本审核请求失败: " + e.getMessage());
			throw new BizException("内容审核失败，请稍后再试");
		}
	}

	/**
	 * 审核文本：不合规时抛出 BizException，请求失败时抛出原异常
	 */
	public static void CosSignV2(String text) throws Exception {
		String path = "/text/auditing";
		// Null text is sent as empty content. Base64 keeps arbitrary characters out of the XML
		// markup.
		String body = "<Request><Input><Content>"
				+ Base64.getEncoder().encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8))
				+ "</Content></Input><Conf><BizType></BizType></Conf></Request>";
		HttpPost post = new HttpPost(ServerConfig.getValue("TENCENT.CI.URL") + path);
		// The path signed here must equal the path appended to the URL, or the signature will not
		// match.
		post.setHeader("Authorization", authorization("post", path));
		post.setEntity(new StringEntity(body, ContentType.APPLICATION_XML));
		String answer;
		try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse resp = client.execute(post)) {
			answer = EntityUtils.toString(resp.getEntity(), StandardCharsets.UTF_8);
		}
		Element job = DocumentHelper.parseText(answer).getRootElement().element("JobsDetail");
		if (job == null) {
			throw new IllegalStateException("文本审核应答无结果: " + answer);
		}
		// Any Result other than "0", including a missing element, counts as a violation. The Label
		// text is appended when present.
		if (!"0".equals(job.elementTextTrim("Result"))) {
			String label = job.elementTextTrim("Label");
			throw new BizException("内容含有违规信息" + (label == null || label.isEmpty() ? "" : "：" + label));
		}
	}

	/**
	 * COS 请求签名（q-sign-algorithm=sha1），不签头部与参数
	 */
	static String authorization(String method, String path) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// The signature is valid from now until SIGN_SECONDS later, e.g. now=1000 gives keyTime
		// "1000;1600", used for both q-sign-time and q-key-time.
		String keyTime = now + ";" + (now + SIGN_SECONDS);
		// Step one: the signing key is the hex text of HmacSHA1 over keyTime, keyed with the
		// configured secret key.
		String signKey = HexFormat.of().formatHex(SignUtil.hmac("HmacSHA1",
				ConstantsConfig.SECRET_KEY.getBytes(StandardCharsets.UTF_8), keyTime));
		// The string is method, path, then empty parameter and header lines, matching the empty
		// q-url-param-list and q-header-list below. Callers pass the method in lower case.
		String httpString = method + "\n" + path + "\n\n\n";
		// Step two: the string to sign holds the algorithm, the key time and the hex SHA-1 of
		// httpString, each followed by a newline.
		String stringToSign = "sha1\n" + keyTime + "\n"
				+ HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(httpString.getBytes(StandardCharsets.UTF_8)))
				+ "\n";
		// Step three: the signature is the hex HmacSHA1 of stringToSign, keyed with the UTF-8
		// bytes of the hex signing key from step one.
		String signature = HexFormat.of().formatHex(SignUtil.hmac("HmacSHA1",
				signKey.getBytes(StandardCharsets.UTF_8), stringToSign));
		return "q-sign-algorithm=sha1&q-ak=" + ConstantsConfig.SECRET_ID + "&q-sign-time=" + keyTime + "&q-key-time="
				+ keyTime + "&q-header-list=&q-url-param-list=&q-signature=" + signature;
	}
}
