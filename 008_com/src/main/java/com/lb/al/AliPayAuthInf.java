/*
 * Exchanges an authorization code or refresh token for an app authorization token, and queries
 * what an existing app token grants. Both calls go through one AlipayClient, which a constructor
 * builds from zfbinfo.properties via Configs or from an AliMsg. Each call hand-builds biz_content
 * with jsonText escaping and prints the raw response body. Results are reported through
 * setErrorCode and setErrorMsg: 0 and "success" on success, the numeric response code and
 * sub-message on a business failure, and -51 when the SDK throws. The response is returned as is,
 * or as null after an exception.
 */
package com.lb.al;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.request.AlipayOpenAuthTokenAppQueryRequest;
import com.alipay.api.request.AlipayOpenAuthTokenAppRequest;
import com.alipay.api.response.AlipayOpenAuthTokenAppQueryResponse;
import com.alipay.api.response.AlipayOpenAuthTokenAppResponse;
import com.alipay.inf.trade.config.Configs;
import com.lb.msg.AliMsg;

/**
 * 支付宝平台开发接口
 * 
 */
public class AliPayAuthInf extends Inf {
	
	/**
	 * Values for the auth_code argument of getAuthTokenByCode.
	 */
	public  static String AUTH_CODE="authorization_code";
	public  static String REFRESH_TOKEN="refresh_token";
	
	public AlipayClient alipayClient;
	private   AliMsg aliMsg;
	public AliPayAuthInf(){
		// Configs is initialised from zfbinfo.properties first, because the client below is built
		// from the domain, app id, keys and sign type it then returns.
		Configs.init("zfbinfo.properties");
		alipayClient = new DefaultAlipayClient(Configs.getOpenApiDomain(),
                Configs.getAppid(), 
                Configs.getPrivateKey(), "json", "UTF-8",
                Configs.getAlipayPublicKey(), Configs.getSignType());
	}
	
	public AliPayAuthInf(AliMsg aliMsg){
		// Builds the client from the AliMsg's domain, app id, keys and sign type, leaving Configs
		// untouched.
		alipayClient = new DefaultAlipayClient(aliMsg.getDomain(),
				aliMsg.getAppId(),
				aliMsg.getPrivateKey(), "json", "UTF-8",
				aliMsg.getAliPublicKey(), aliMsg.getSignType());
	}
	

	/**
	 * 用于授权码换取授权令牌。
	 * @param auth_code   取值：authorization_code，或refresh_token。
	 * @param code   授权码
	 */
	public  AlipayOpenAuthTokenAppResponse getAuthTokenByCode(String auth_code,String code){
		AlipayOpenAuthTokenAppRequest request = new AlipayOpenAuthTokenAppRequest();
		AlipayOpenAuthTokenAppResponse response=null;
		// grant_type comes from auth_code and code from code, both escaped by jsonText, so a null
		// for either becomes the string "null".
		request.setBizContent("{"  
				+ "    \"grant_type\":\""+jsonText(auth_code)+"\","   
				+ "    \"code\":\""+jsonText(code)+"\"  "
				+ "}");  
		try {
			response = alipayClient.execute(request);
			System.out.println(response.getBody());
			if(response.isSuccess()){
				setErrorCode(0);
				setErrorMsg("success");
			}else{
				// The response code is parsed with Integer.parseInt, so a non-numeric code throws
				// NumberFormatException out of this method.
				setErrorCode(Integer.parseInt(response.getCode()));
				setErrorMsg(response.getSubMsg());
			}
		} catch (AlipayApiException e) {
			e.printStackTrace();
			// An SDK exception leaves response null, and that null is what the caller gets back.
			setErrorCode(-51);
			setErrorMsg("系统错误");
		}
		return response;
	}
	/**
	 * 商户将应用的授权令牌通过这个接口查询当前令牌的具体授权信息。如果令牌失效或者令牌异常会直接返回错误。
	 * @param auth_token 应用授权令牌
	 */
	public AlipayOpenAuthTokenAppQueryResponse queryAuthToken(String auth_token){
		AlipayOpenAuthTokenAppQueryRequest request = new AlipayOpenAuthTokenAppQueryRequest();
		com.alipay.api.response.AlipayOpenAuthTokenAppQueryResponse response=null;
		request.setBizContent("{    \"app_auth_token\":\""+jsonText(auth_token)+"\"  }");  
		try {
			response = alipayClient.execute(request);
			System.out.println(response.getBody());
			if(response.isSuccess()){
				setErrorCode(0);
				setErrorMsg("success");
			}else{
				setErrorCode(Integer.parseInt(response.getCode()));
				setErrorMsg(response.getSubMsg());
			}
		} catch (AlipayApiException e) {
			// Unlike getAuthTokenByCode, the exception is not printed; response stays null and is
			// returned.
			setErrorCode(-51);
			setErrorMsg("系统错误");
		}
		return response;
	}
	
	/**
	 * Only constructs an instance, which loads the configuration and builds the client.
	 */
	public static void main(String[] args) {
		new AliPayAuthInf();
	}

	private static String jsonText(String s) {
		if (s == null) return "null";
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
