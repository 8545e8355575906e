/*
 * Wraps one OSSClient, built from configuration when the class loads, to hand out upload and
 * download details for a single bucket. Download links are plain CDN URLs with a time query, and
 * PUT uploads get presigned URLs. Browser form uploads get a POST policy, its Base64 form and a
 * signature, bundled in a map with the access key id, the target host and the expiry in epoch
 * seconds. All methods are static and share the bucket, keys and client set up in the static
 * block.
 */
package com.zalbezo.alioss;

import com.aliyun.oss.HttpMethod;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.common.utils.BinaryUtil;
import com.aliyun.oss.model.GeneratePresignedUrlRequest;
import com.aliyun.oss.model.MatchMode;
import com.aliyun.oss.model.PolicyConditions;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.SysException;
import com.calvaFen.alipay.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * @fun 阿里云OSS
 */
public class AliOssClient {

	private static String BUCKETNAME = "";

	private static String ACCESS_KEY = "";

	private static String SECRET_KEY = "";

	private static String ALIOSS_CDNURL = "";

	private static String ALIOSS_ENDPOINT = "";

	private static String ALIOSS_REGION = "";

	private static String ALIOSS_URL = "";

	private static OSSClient ossClient = null;

	// 静态代码块
	static {

		BUCKETNAME = ServerConfig.getValue("ALIOSS.BUCKETNAME");

		ACCESS_KEY = ServerConfig.getValue("ALIOSS.ACCESS_KEY");

		SECRET_KEY = ServerConfig.getValue("ALIOSS.SECRET_KEY");

		ALIOSS_CDNURL = ServerConfig.getValue("ALIOSS.CDNURL");

		ALIOSS_URL = ServerConfig.getValue("ALIOSS.URL");

		ALIOSS_ENDPOINT = ServerConfig.getValue("ALIOSS.ENDPOINT");

		ALIOSS_REGION = ServerConfig.getValue("ALIOSS.REGION");

		// The endpoint and keys are read first because the client is built only once, from them.
		ossClient = new OSSClient(ALIOSS_ENDPOINT, ACCESS_KEY, SECRET_KEY);
	}

	private AliOssClient() {
	}

	/**
	 * @fun 生成文件下载路径
	 *
	 * @param aliKey
	 */
	public static String genDownLoadUrl(String aliKey) throws SysException {

		// Blank keys yield an empty string instead of a URL.
		if (StringUtils.isBlank(aliKey)) {
			return "";
		}

		Date date = new Date();

		// The link is unsigned; the time query only makes each call's URL differ, e.g. key "a.jpg"
		// gives CDNURL + "/a.jpg?time=" plus the current milliseconds.
		return ALIOSS_CDNURL + "/" + aliKey + "?time=" + date.getTime();

	}

	/**
	 * @fun 生成PUT上传用的签名URL
	 *
	 * @param key
	 * @param expires
	 *            有效时间，单位：秒，不大于0时为30分钟
	 */
	public static String getUpLoadUrl(String key, long expires) throws SysException, IOException {

		// The default expiry is now plus 30*60*1000 = 1,800,000 ms; a positive expires replaces
		// it, e.g. 120 gives now plus 120,000 ms.
		long currentTime = System.currentTimeMillis() + 30 * 60 * 1000;

		if (expires > 0) {

			currentTime = System.currentTimeMillis() + expires * 1000;
		}

		Date date = new Date(currentTime);

		java.net.URL url = ossClient.generatePresignedUrl(BUCKETNAME, key, date, HttpMethod.PUT);

		return url.toString();
	}

	/**
	 * @fun 生成PUT上传用的签名URL，Content-Type为image/jpeg
	 *
	 * @param key
	 * @param expires
	 *            有效时间，单位：秒，不大于0时为30分钟
	 */
	public static String getUpLoadUrl1(String key, long expires) throws SysException {

		long currentTime = System.currentTimeMillis() + 30 * 60 * 1000;

		if (expires > 0) {

			currentTime = System.currentTimeMillis() + expires * 1000;
		}

		Date date = new Date(currentTime);

		GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest(BUCKETNAME, key, HttpMethod.PUT);

		request.setExpiration(date);

		// The content type is part of the signed request, so the later PUT has to send image/jpeg
		// to match.
		request.setContentType("image/jpeg");

		java.net.URL url = ossClient.generatePresignedUrl(request);

		return url.toString();
	}

	public static Map<String, String> getUrl() throws SysException, UnsupportedEncodingException {

		long expireTime = 300;

		// Uploads under this policy must use keys starting with this prefix, and the policy lasts
		// 300 seconds.
		String dir = "studentStylePic/";

		long expireEndTime = System.currentTimeMillis() + expireTime * 1000;

		Date expiration = new Date(expireEndTime);

		PolicyConditions policyConds = new PolicyConditions();

		// 限制上传文件的大小
		policyConds.addConditionItem(PolicyConditions.COND_CONTENT_LENGTH_RANGE, 0, 1048576000);

		policyConds.addConditionItem(MatchMode.StartWith, PolicyConditions.COND_KEY, dir);

		// The policy text is Base64-encoded for the form, and the SDK's calculatePostSignature
		// signs the same text.
		String postPolicy = ossClient.generatePostPolicy(expiration, policyConds);

		byte[] binaryData = postPolicy.getBytes("utf-8");

		String encodedPolicy = Base64.encode(binaryData);

		String postSignature = ossClient.calculatePostSignature(postPolicy);

		String endpointNoScheme = ALIOSS_ENDPOINT.substring(7);

		String host = "http://" + BUCKETNAME + "." + endpointNoScheme;

		Map<String, String> respMap = new LinkedHashMap<String, String>();

		respMap.put("accessid", ACCESS_KEY);

		respMap.put("policy", encodedPolicy);

		respMap.put("signature", postSignature);

		respMap.put("dir", dir);

		respMap.put("host", host);

		// The expiry is returned in epoch seconds, the millisecond end time divided by 1000.
		respMap.put("expire", String.valueOf(expireEndTime / 1000));

		return respMap;

	}

	/**
	 *
	 * 生成oss上传签名信息
	 *
	 * @throws SysException
	 *             ,UnsupportedEncodingException
	 *
	 */
	public static Map<String, String> getSouthUrl() throws SysException, UnsupportedEncodingException {

		long expireTime = 300;

		long expireEndTime = System.currentTimeMillis() + expireTime * 1000;

		Date expiration = new Date(expireEndTime);

		PolicyConditions policyConds = new PolicyConditions();

		// 限制上传的bucket
		policyConds.addConditionItem("bucket", BUCKETNAME);

		// 限制上传文件的大小
		policyConds.addConditionItem(PolicyConditions.COND_CONTENT_LENGTH_RANGE, 1, 1048576000);

		// Unlike getUrl, this policy pins the bucket and requires at least 1 byte but sets no key
		// prefix, and the returned map uses different key names.
		String postPolicy = ossClient.generatePostPolicy(expiration, policyConds);

		byte[] binaryData = postPolicy.getBytes("utf-8");

		String encodedPolicy = Base64.encode(binaryData);

		String postSignature = ossClient.calculatePostSignature(postPolicy);

		String endpointNoScheme = ALIOSS_ENDPOINT.substring(7);

		String host = "http://" + BUCKETNAME + "." + endpointNoScheme;

		Map<String, String> respMap = new LinkedHashMap<String, String>();

		respMap.put("ossaccessKeyId", ACCESS_KEY);

		respMap.put("policy", encodedPolicy);

		respMap.put("signature", postSignature);

		respMap.put("uploadUrl", host);

		respMap.put("expires", String.valueOf(expireEndTime / 1000));

		return respMap;
	}

	/**
	 * 生成OSS加密信息
	 *
	 * @param type
	 *            决定上传目录
	 */
	public static Map<String, Object> OSSSign(int type) {
		String host = "http://" + BUCKETNAME + "." + ALIOSS_ENDPOINT.substring(7);

		String dir;
		// Types 4, 5 and 6 pick specific folders; any other value falls back to ugc/essay/.
		switch (type) {
		case 4:
			dir = "ugc/essay/demand/";
			break;
		case 5:
			dir = "ugc/essay/content/";
			break;
		case 6:
			dir = "ugc/certificates/";
			break;
		default:
			dir = "ugc/essay/";
			break;
		}
		long expireTime = 300;

		long expireEndTime = System.currentTimeMillis() + expireTime * 1000;

		// java.sql.Date extends java.util.Date, so it is accepted as the policy expiration.
		java.sql.Date expiration = new java.sql.Date(expireEndTime);

		PolicyConditions policyConds = new PolicyConditions();
		// 限制上传文件的大小
		policyConds.addConditionItem(PolicyConditions.COND_CONTENT_LENGTH_RANGE, 0, 1048576000);
		policyConds.addConditionItem(MatchMode.StartWith, PolicyConditions.COND_KEY, dir);

		String postPolicy = ossClient.generatePostPolicy(expiration, policyConds);

		byte[] binaryData = postPolicy.getBytes(StandardCharsets.UTF_8);

		// The OSS SDK's BinaryUtil does the Base64 encoding here, where getUrl and getSouthUrl use
		// a separate Base64 class.
		String encodedPolicy = BinaryUtil.toBase64String(binaryData);

		String postSignature = ossClient.calculatePostSignature(postPolicy);

		Map<String, Object> result = new HashMap<String, Object>(16);
		result.put("accessid", ACCESS_KEY);
		result.put("policy", encodedPolicy);
		result.put("signature", postSignature);
		result.put("dir", dir);
		result.put("host", host);
		result.put("expire", String.valueOf(expireEndTime / 1000));
		return result;
	}

}
