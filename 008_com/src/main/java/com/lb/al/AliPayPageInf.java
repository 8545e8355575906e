/*
 * Issues Alipay OpenAPI calls for page payments: refund query, OAuth code exchange, trade
 * creation, trade query and trade cancel. Each call goes through one AlipayClient, which a
 * constructor builds from zfbinfo.properties via Configs or from an AliMsg. Four of the calls
 * build their biz_content JSON by hand, passing every string through jsonText so quotes,
 * backslashes and control characters cannot break the object. Outcomes are reported through
 * setErrorCode and setErrorMsg: 0 and "success" on success, and the response code parsed as an
 * integer with its sub-message on a business failure. When the SDK throws, a fixed negative code
 * is set with a generic message.
 */
package com.lb.al;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.request.AlipaySystemOauthTokenRequest;
import com.alipay.api.request.AlipayTradeCancelRequest;
import com.alipay.api.request.AlipayTradeCreateRequest;
import com.alipay.api.request.AlipayTradeFastpayRefundQueryRequest;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.response.AlipaySystemOauthTokenResponse;
import com.alipay.api.response.AlipayTradeCancelResponse;
import com.alipay.api.response.AlipayTradeCreateResponse;
import com.alipay.api.response.AlipayTradeFastpayRefundQueryResponse;
import com.alipay.api.response.AlipayTradeQueryResponse;
import com.alipay.inf.trade.config.Configs;
import com.alipay.inf.trade.config.Constants;
import com.lb.msg.AliMsg;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 支付宝页面接入
 * 
 */
public class AliPayPageInf extends Inf {
	/**
	 * Selectors for OauthToke's returnType argument: TOKEN returns the access token and USERID the
	 * user id.
	 */
	public static int TOKEN=1;
	public static int USERID=2;
	/**
	 * Per instance, so each constructor sets only the client of that instance.
	 */
	public  AlipayClient alipayClient;
	private   AliMsg aliMsg;
	public AliPayPageInf() {
		// Configs must be loaded first, since the client is built from the values it then exposes.
		Configs.init("zfbinfo.properties");
		alipayClient = new DefaultAlipayClient(Configs.getOpenApiDomain(),
                Configs.getAppid(),
                Configs.getPrivateKey(), "json", "UTF-8",
                Configs.getAlipayPublicKey(), Configs.getSignType());
	}

	public AliPayPageInf(AliMsg aliMsg) {
		// Builds the client from the AliMsg's domain, app id, keys and sign type, without touching
		// Configs.
		alipayClient = new DefaultAlipayClient(aliMsg.getDomain(),
				aliMsg.getAppId(),
				aliMsg.getPrivateKey(), "json", "UTF-8",
				aliMsg.getAliPublicKey(), aliMsg.getSignType());
	}

	/**
	 * 退款查询：以商户订单号作为退款请求号查询退款情况。
	 * @param trade_no 支付宝交易号
	 * @param out_trade_no 商户订单号
	 */
	public AlipayTradeFastpayRefundQueryResponse refund_query(String trade_no,String out_trade_no){
		 AlipayTradeFastpayRefundQueryRequest request = new AlipayTradeFastpayRefundQueryRequest();
		 AlipayTradeFastpayRefundQueryResponse response=null;
		 // The merchant order number is sent as both out_trade_no and out_request_no, so this
		 // finds refunds requested with the order number as the request number.
		 request.setBizContent("{" + "\"trade_no\":\""+jsonText(trade_no)+"\"," 
				 				 + "\"out_trade_no\":\""+jsonText(out_trade_no)+"\"," 	
				                 + "\"out_request_no\":\""+jsonText(out_trade_no)+"\"  }");
		 
		 try {
			response = alipayClient.execute(request);
			System.out.println(response.getBody());
			if(response.isSuccess()){
				setErrorCode(0);
				setErrorMsg("success");
			}else{
				// The response code must be numeric, because Integer.parseInt throws otherwise;
				// the sub-message is recorded alongside it.
				setErrorCode(Integer.parseInt(response.getCode()));
				setErrorMsg(response.getSubMsg());
			}
		} catch (AlipayApiException e) {
			// An SDK exception leaves response null, and that null is returned with code -51.
			setErrorCode(-51);
			setErrorMsg("系统错误");
		}
		 return response;
	}
	/**
	 * 用授权码换取accessToken或用户ID
	 * @param authCode 授权码
	 * @param returnType TOKEN返回accessToken，USERID返回用户ID
	 */
	public String OauthToke(String authCode,int returnType){
		AlipaySystemOauthTokenRequest request = new AlipaySystemOauthTokenRequest();
		request.setCode(authCode);
		request.setGrantType("authorization_code");
		try {
            AlipaySystemOauthTokenResponse oauthTokenResponse = alipayClient.execute(request);
            // A failed exchange records the parsed code and sub-message and returns null before
            // anything is printed.
            if(!oauthTokenResponse.isSuccess()){
                setErrorCode(Integer.parseInt(oauthTokenResponse.getCode()));
                setErrorMsg(oauthTokenResponse.getSubMsg());
                return null;
            }
            System.out.println(oauthTokenResponse.getAccessToken());
            setErrorCode(0);
            setErrorMsg("success");
            // Even after success, a returnType other than TOKEN (1) or USERID (2) yields null
            // while the error code stays 0.
            if(returnType==TOKEN){  				 
        		return oauthTokenResponse.getAccessToken();
        	}else if(returnType==USERID){
        		return oauthTokenResponse.getUserId();
        	}
            return null;
        } catch (AlipayApiException e) {
            // SDK exceptions record -10 and return null.
            setErrorCode(-10);
            setErrorMsg("系统错误");
            e.printStackTrace();
            return null;
        }
	}

	public String trade_create(Map<String, String> params) {
	    // Logs every parameter key and value before the request is built.
	    Set<Map.Entry<String, String>> set = params.entrySet();
	    Iterator<Map.Entry<String, String>> iter = set.iterator();
	    while (iter.hasNext()) {
	        Map.Entry<String, String> entry = iter.next();
	        String key = entry.getKey();
	        String value = entry.getValue();
	        System.out.println("[trade_create] : " + key + " :" + value);
	    }
	    AlipayTradeCreateRequest request = new AlipayTradeCreateRequest();
        String notifyUrl =  params.get("notifyUrl");
        // notifyUrl is set only when it is present and not blank after trimming.
        if(notifyUrl != null && notifyUrl.trim().length()>0){
            request.setNotifyUrl(notifyUrl);
        }
	    // orderNo, amount, subject, body and timeoutExpress are always written. sellerId, buyerId,
	    // storeCode, merchantId and sysServiceProviderId add their field only when non-blank. Each
	    // optional fragment ends with a comma, so the fixed timeout_express field keeps the object
	    // well formed. "m" is appended to that field, turning a timeoutExpress of "30" into "30m".
	    request.setBizContent(
	            "{" 
	                    +"\"out_trade_no\":\""+jsonText(params.get("orderNo"))+"\"," 
	                    +(params.get("sellerId")==null ||  params.get("sellerId").trim().length()==0?"": "\"seller_id\":\""+jsonText(params.get("sellerId"))+"\",") 
	                    +"\"total_amount\":\""+jsonText(params.get("amount"))+"\"," 
	                    +"\"subject\":\""+jsonText(params.get("subject"))+"\"," 
	                    +"\"body\":\""+jsonText(params.get("body"))+"\"," 
	                    +(params.get("buyerId")==null || params.get("buyerId").trim().length()==0 ?"": "\"buyer_id\":\""+jsonText(params.get("buyerId"))+"\",") 
	                    +(params.get("storeCode")==null || params.get("storeCode").trim().length()==0 ?"": "\"store_id\":\""+jsonText(params.get("storeCode"))+ "\",") 
	                    +(params.get("merchantId")==null || params.get("merchantId").trim().length()==0  ?"": "\"sub_merchant\":{" + "\"merchant_id\":\"" + jsonText(params.get("merchantId")) + "\"    },") 
	                    +(params.get("sysServiceProviderId")==null || params.get("sysServiceProviderId").trim().length()==0 ?"":"\"extend_params\":{" + "\"sys_service_provider_id\":\""+jsonText(params.get("sysServiceProviderId"))+"\"    },")
	                    +"\"timeout_express\":\""+jsonText(params.get("timeoutExpress"))+ "m\"  }"
	            );

	    System.out.println("trade_create : " + request.getBizContent());
	    // A non-blank appAuthToken is sent as the app_auth_token text parameter, outside
	    // biz_content.
	    if(params.get("appAuthToken")!=null && params.get("appAuthToken").trim().length()>0 ){
	    	request.putOtherTextParam("app_auth_token", params.get("appAuthToken"));
	    }
        try {
            AlipayTradeCreateResponse  response = alipayClient.execute(request);
            dumpResponse(response);
            // Success is judged by comparing the response code to Constants.SUCCESS rather than by
            // isSuccess(). The Alipay trade number is returned only on that match.
            if (Constants.SUCCESS.equals(response.getCode())) {
                setErrorCode(0);
                setErrorMsg("success");
                return response.getTradeNo() ;
            } else {
                setErrorCode(Integer.parseInt(response.getCode()));
                setErrorMsg(response.getSubMsg());
            }
        } catch (AlipayApiException e) {
            // SDK exceptions record -11 and fall through to return null.
            setErrorCode(-11);
            setErrorMsg("系统错误");
            e.printStackTrace();
        }
	    return null;
	}

	
	/**
	 * 支付宝订单查询接口
	 * @param orderNo 系统订单号
	 */
	public AlipayTradeQueryResponse trade_query(String orderNo) {

		AlipayTradeQueryRequest request = new AlipayTradeQueryRequest();
		request.setBizContent("{"  
				+ "\"out_trade_no\":\""+jsonText(orderNo)+"\"  }");
		try {
			AlipayTradeQueryResponse response = alipayClient.execute(request);
            // The response is returned whether or not the business call succeeded; only an SDK
            // exception, recorded as -21, gives null.
            if (response.isSuccess()) {
                setErrorCode(0);
                setErrorMsg("success");
            } else {
                setErrorCode(Integer.parseInt(response.getCode()));
                setErrorMsg(response.getSubMsg());
            }
            return response;
		} catch (AlipayApiException e) {
		    setErrorCode(-21);
            setErrorMsg("系统错误");
            e.printStackTrace();
		}
	    return null;
	}
    /**
     * 交易取消接口
     * @param orderNo 系统订单号
     */
	public AlipayTradeCancelResponse trade_cancel(String orderNo) {
        AlipayTradeCancelRequest  request=new AlipayTradeCancelRequest();
        request.setBizContent("{" 
                + "\"out_trade_no\":\""+ jsonText(orderNo) + "\"  }");
        try{
            AlipayTradeCancelResponse  response = alipayClient.execute(request);
            // Unlike trade_query, a business failure returns null, so callers get the response
            // only when the cancel succeeded.
            if(response.isSuccess()){
                setErrorCode(0);
                setErrorMsg("success");
                return response;
            }else{
                setErrorCode(Integer.parseInt(response.getCode()));
                setErrorMsg(response.getSubMsg());
            }
        }catch (AlipayApiException e){
            // Uses the same -21 code as trade_query for SDK exceptions.
            setErrorCode(-21);
            setErrorMsg("系统错误");
            e.printStackTrace();
        }
        return null;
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
