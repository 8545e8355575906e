/*
 * Signs query strings and JSON objects with an RSA private key and checks them with the public
 * key. SignUtil first builds a string from all entries, RSASignatureUtil signs that string's
 * bytes, and the signature text travels as _sign together with a _signver version. No shared key
 * entry is added. Verification removes _sign and _signver, rebuilds the string from what remains,
 * and has RSASignatureUtil check it against the carried signature. The two-argument overloads use
 * UTF-8.
 */
package cysanor.cloud.access.security.sign;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import cysanor.cloud.access.security.sign.exception.SignException;
import cysanor.cloud.access.security.var.VersionVar;
import cysanor.cloud.nt.util.LogUtil;
import cysanor.cloud.nt.util.QueryStringUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Map;

public class RSASignUtil {
	
	public static String signQueryString(String queryString, PrivateKey cloudLocalKey) throws SignException {
		Charset defaultCharset = Charset.forName("UTF-8");
		return signQueryString(queryString, cloudLocalKey, defaultCharset.name());
	}
	
	public static String signQueryString(String queryString, PrivateKey key, String charset) throws SignException {
		if(null == queryString || queryString.length() == 0) {
			// Null or empty input is returned unchanged, with nothing appended.
			return queryString;
		}
		Map<String, Object> reqMap = QueryStringUtil.parse2Map(queryString, charset);
		String sign = SignUtil.sign(reqMap, charset);
		try {
			// The SignUtil string is encoded with the given charset before signing. The signature
			// bytes become text with the platform default charset, and verification turns them
			// back with getBytes() without a charset.
			queryString = queryString.concat("&_sign=").concat(new String(RSASignatureUtil.signPrivate(sign.getBytes(charset), key))).concat("&_signver=").concat(VersionVar.V1_0_0.getVersion());
		} catch (UnsupportedEncodingException e) {
			LogUtil.error(RSASignUtil.class, "不支持的Charset-" + charset, e);
			throw new SignException("不支持的Charset", e);
		}
		return queryString;
	}
	
	public static JsonNode signJsonNode(JsonNode jsonNode, PrivateKey key) throws SignException {
		Charset defaultCharset = Charset.forName("UTF-8");
		return signJsonNode(jsonNode, key, defaultCharset.name());
	}
	
	public static JsonNode signJsonNode(JsonNode jsonNode, PrivateKey key, String charset) throws SignException {
		// The caller's node is cast and changed in place, so it gains _sign and _signver.
		ObjectNode objectNode = (ObjectNode) jsonNode;
		String sign = SignUtil.sign(objectNode, charset);
		try {
			// _sign is added only after SignUtil has run, so it is not covered by its own
			// signature.
			objectNode.put("_sign", new String(RSASignatureUtil.signPrivate(sign.getBytes(charset), key)));
			objectNode.put("_signver", VersionVar.V1_0_0.getVersion());
		} catch (UnsupportedEncodingException e) {
			LogUtil.error(RSASignUtil.class, "不支持的Charset-" + charset, e);
			throw new SignException("不支持的Charset", e);
		}
		return objectNode;
	}
	
	public static String verifyQueryString(String queryString, PublicKey key) throws SignException {
		Charset defaultCharset = Charset.forName("UTF-8");
		return verifyQueryString(queryString, key, defaultCharset.name());
	}
	
	public static String verifyQueryString(String queryString, PublicKey key, String charset) throws SignException {
		Map<String, Object> reqMap = QueryStringUtil.parse2Map(queryString, charset);
		String sign = (String) reqMap.get("_sign");
		// A missing or empty _sign is refused before any RSA work.
		if(null == sign || sign.length() == 0) {
			throw new SignException("签名信息为空");
		}
		reqMap.remove("_sign");
		reqMap.remove("_signver");
		// The string is rebuilt only after both signature fields are gone, so it matches what the
		// signer computed.
		String computedSign = SignUtil.sign(reqMap, charset);
		try {
			if(!RSASignatureUtil.verifyPublic(computedSign.getBytes(charset), sign.getBytes(), key)) {
				throw new SignException("签名验证不通过");
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.error(RSASignUtil.class, "不支持的Charset-" + charset, e);
			throw new SignException("不支持的Charset", e);
		}
		// The returned query is rebuilt from the map and no longer carries _sign or _signver.
		return QueryStringUtil.format4Map(reqMap, charset);
	}
	
	public static JsonNode verifyJsonNode(JsonNode jsonNode, PublicKey key) throws SignException {
		Charset defaultCharset = Charset.forName("UTF-8");
		return verifyJsonNode(jsonNode, key, defaultCharset.name());
	}
	
	public static JsonNode verifyJsonNode(JsonNode jsonNode, PublicKey key, String charset) throws SignException {
		ObjectNode objectNode = (ObjectNode) jsonNode;
		// path gives empty text for an absent _sign, so such a node is rejected by the empty check.
		String sign = objectNode.path("_sign").asText();
		if(null == sign || sign.length() == 0) {
			throw new SignException("签名信息为空");
		}
		// These removals change the caller's node, so on success it comes back without the
		// signature fields.
		objectNode.remove("_sign");
		objectNode.remove("_signver");
		String computedSign = SignUtil.sign(objectNode, charset);
		try {
			if(!RSASignatureUtil.verifyPublic(computedSign.getBytes(charset), sign.getBytes(), key)) {
				throw new SignException("签名验证不通过");
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.error(RSASignUtil.class, "不支持的Charset-" + charset, e);
			throw new SignException("不支持的Charset", e);
		}
		return objectNode;
	}
	
}
