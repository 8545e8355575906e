/*
 * Checks upload credentials that the controller builds without any network call. It asks
 * get7nuploadinfo for a key and takes apart the Qiniu token in the returned upload url,
 * recomputing its HMAC-SHA1 with the local secret and reading the key scope from the decoded
 * policy. It then checks that the Aliyun presigned PUT url names the same key.
 */
package com._3e.http.auth.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._3e.http.auth.dto._3EReq7NUpload;
import com._3e.http.auth.dto._3EResUpReturn;
import com.mobile.common.response.ResponseSuccess;
import com.zalbezo.alioss.AliOssClient;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * Upload credentials are signed locally: the Qiniu upload info (YUNTYPE=QINIU) carries a token
 * signed with QINIU.SECRET_KEY for the requested key, and the Aliyun OSS PUT url is presigned.
 */
class UploadInfoTest {

	@Test
	void uploadInfoIsSignedLocally() throws Exception {
		_3EReq7NUpload req = new _3EReq7NUpload();
		req.setKey("voice/42/a.mp3");
		_3EResUpReturn info = ((ResponseSuccess<_3EResUpReturn>) new _3EAuthController().get7nuploadinfo(req)).getResult();

		assertEquals("QINIU", info.getTarget());
		assertEquals("voice/42/a.mp3", info.getParams().get(1).getKeyvalue());
		// The token is everything after "?token=", which is 7 characters long, so the offset skips
		// the marker itself.
		String token = info.getUpurl().substring(info.getUpurl().indexOf("?token=") + 7);
		// The token must have three colon-separated parts: the access key, the signature, and the
		// url-safe base64 policy.
		String[] parts = token.split(":");
		assertEquals("local-access-key", parts[0]);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("local-secret-key".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		// The signature covers the policy in its encoded form, not the decoded JSON, so the MAC is
		// fed parts[2] exactly as it appears in the token.
		String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(parts[2].getBytes(StandardCharsets.UTF_8)));
		assertEquals(sign, parts[1]);
		String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
		assertTrue(policy.contains("\"scope\":\"3e:voice/42/a.mp3\""), policy);

		String put = AliOssClient.getUpLoadUrl("voice/42/a.mp3", 60);
		assertTrue(put.contains("voice/42/a.mp3") && put.contains("Signature="), put);
	}
}
