/*
 * Signs and verifies query strings and JSON objects with a shared secret key. Signing adds the key
 * as a _key entry, lets SignUtil compute a signature over all entries, and then exposes the result
 * as _sign plus a _signver version, keeping the key out of the output. Verifying reverses this: it
 * takes out _sign and _signver, adds _key again, recomputes and compares, then returns the data
 * without those fields. The two-argument overloads use UTF-8.
 */
package cysanor.cloud.access.security.sign;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import cysanor.cloud.access.security.sign.exception.SignException;
import cysanor.cloud.access.security.var.VersionVar;
import cysanor.cloud.nt.util.QueryStringUtil;

import java.nio.charset.Charset;
import java.util.Map;

public class KeySignUtil {
	
	public static String signQueryString(String queryString, String signKey) throws SignException {
		Charset defaultCharset = Charset.forName("UTF-8");
		return signQueryString(queryString, signKey, defaultCharset.name());
	}
	
	public static String signQueryString(String queryString, String signKey, String charset) throws SignException {
		if(null == queryString || queryString.length() == 0) {
			throw new SignException("Key签名失败, 待签名数据为空");
		}
		if(null == signKey || signKey.length() == 0) {
			throw new SignException("Key签名失败, 签名key不存在");
		}
		Map<String, Object> reqMap = QueryStringUtil.parse2Map(queryString, charset);
		// The secret goes only into the map, so it feeds the signature but never appears in the
		// returned string.
		reqMap.put("_key", signKey);
		String sign = SignUtil.sign(reqMap, charset);
		// The original text is kept and the fields are appended: a=1 becomes
		// a=1&_sign=S&_signver=V, where S is the computed signature and V is the version string.
		return queryString.concat("&_sign=").concat(sign).concat("&_signver=").concat(VersionVar.V1_0_0.getVersion());
	}
	
	public static JsonNode signJsonNode(JsonNode jsonNode, String signKey) throws SignException {
		Charset defaultCharset = Charset.forName("UTF-8");
		return signJsonNode(jsonNode, signKey, defaultCharset.name());
	}
	
	public static JsonNode signJsonNode(JsonNode jsonNode, String signKey, String charset) throws SignException {
		if(null == jsonNode || null == jsonNode.toString() || jsonNode.toString().length() == 0) {
			throw new SignException("Key签名失败, 待签名数据为空");
		}
		if(null == signKey || signKey.length() == 0) {
			throw new SignException("Key签名失败, 签名key不存在");
		}
		// The caller's node is changed in place. A node that is not an ObjectNode, such as an
		// array, fails this cast with ClassCastException.
		ObjectNode objectNode = (ObjectNode) jsonNode;
		objectNode.put("_key", signKey);
		String sign = SignUtil.sign(objectNode, charset);
		
		// _key is dropped before _sign is added, so the secret is not returned and _sign is not
		// part of its own input.
		objectNode.without("_key");
		objectNode.put("_sign", sign);
		objectNode.put("_signver", VersionVar.V1_0_0.getVersion());
		return objectNode;
	}
	
	public static String verifyQueryString(String queryString, String signKey) throws SignException {
		Charset defaultCharset = Charset.forName("UTF-8");
		return verifyQueryString(queryString, signKey, defaultCharset.name());
	}
	
	public static String verifyQueryString(String queryString, String signKey, String charset) throws SignException {
		if(null == queryString || queryString.length() == 0) {
			throw new SignException("Key验签失败, 签名数据为空");
		}
		if(null == signKey || signKey.length() == 0) {
			throw new SignException("Key验签失败, 签名key不存在");
		}
		Map<String, Object> reqMap = QueryStringUtil.parse2Map(queryString, charset);
		String sign = (String) reqMap.get("_sign");
		// Both signature fields must be removed before recomputing, because signing added them
		// only after the signature was computed.
		reqMap.remove("_sign");
		reqMap.remove("_signver");
		reqMap.put("_key", signKey);
		String computedSign = SignUtil.sign(reqMap, charset);
		// When _sign is absent, sign is null and equals returns false, so an unsigned query is
		// rejected here.
		if(!computedSign.equals(sign)) {
			throw new SignException("Key验签失败, 签名数据不匹配");
		}
		reqMap.remove("_key");
		// The result is rebuilt from the map rather than the original text, and it excludes _key,
		// _sign and _signver.
		return QueryStringUtil.format4Map(reqMap, charset);
	}
	
	public static JsonNode verifyJsonNode(JsonNode jsonNode, String signKey) throws SignException {
		Charset defaultCharset = Charset.forName("UTF-8");
		return verifyJsonNode(jsonNode, signKey, defaultCharset.name());
	}
	
	public static JsonNode verifyJsonNode(JsonNode jsonNode, String signKey, String charset) throws SignException {
		if(null == jsonNode || null == jsonNode.toString() || jsonNode.toString().length() == 0) {
			throw new SignException("Key验签失败, 签名数据为空");
		}
		if(null == signKey || signKey.length() == 0) {
			throw new SignException("Key验签失败, 签名key不存在");
		}
		ObjectNode objectNode = (ObjectNode) jsonNode;
		// get returns null when _sign is absent, so such a node is refused here before any signature
		// comparison.
		JsonNode signNode = objectNode.get("_sign");
		if(null == signNode) {
			throw new SignException("Key验签失败, 签名数据不匹配");
		}
		String sign = signNode.asText();
		objectNode.remove("_sign");
		objectNode.remove("_signver");
		objectNode.put("_key", signKey);
		String computedSign = SignUtil.sign(objectNode, charset);
		if(!computedSign.equals(sign)) {
			throw new SignException("Key验签失败, 签名数据不匹配");
		}
		// Removing _key last leaves the node with only the entries that were signed.
		objectNode.remove("_key");
		return objectNode;
	}
	
}
