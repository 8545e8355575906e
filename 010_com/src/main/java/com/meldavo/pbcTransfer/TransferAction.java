/*
 * Calls two form-POST endpoints of a transfer service: one submits a fund transfer and the other
 * queries its result. Each public method first signs the request and stores the sign on it. The
 * sign is an uppercase MD5 of the URL-encoded fields joined in a fixed order, followed by the
 * merchant id and the MD5 of the key. The request bean is then flattened into a parameter map by
 * introspection, sent through HttpClient, and the JSON reply is parsed into TransferBaseResponse.
 * Failures are mapped to statuses: "01" for I/O errors, "03" for a reply that is not JSON, and
 * "02" for anything else. An empty reply yields null instead of a response object.
 */
package com.meldavo.pbcTransfer;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meldavo.paytool.log.Logger;
import com.meldavo.paytool.util.MD5;
import com.meldavo.pbcTransfer.request.QueryTransferResultRequest;
import com.meldavo.pbcTransfer.request.ServiceTransferAccountsRequest;
import com.meldavo.pbcTransfer.response.TransferBaseResponse;
import com.meldavo.pbcTransfer.util.HttpClient;
import com.meldavo.pbcTransfer.util.PasswordEncryption;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/** 资金动账接口协议
 * 描述：
 * 第一步，资金划拨
 * 第二步，资金划拨结果查阅
 */
public class TransferAction {
	//资金划拨地址
	private static String serviceTransferAccountsUrl=System.getProperty("pbc.transfer.url", "http://posp.payment.example/QS_wallet/index.php")+"?app=Interface_agent_business&act=service_transfer_accounts";
	//资金划拨结果查询地址
	private static String queryTransferResultUrl=System.getProperty("pbc.transfer.url", "http://posp.payment.example/QS_wallet/index.php")+"?app=Interface_agent_business&act=query_transfer_result";

	
	/**  资金划拨
	 * @param request 划拨请求对象
	 * @param key 加密密钥
	 * @return 返回基本结果类型
	 */
	public TransferBaseResponse serviceTransferAccount(ServiceTransferAccountsRequest request,String key){
		// This default object exists only so the catch blocks have something to fill with a
		// status; a successful Gson parse replaces it.
		TransferBaseResponse response = new TransferBaseResponse();
        String respStr = null;
        try {
            // Must run before the password is replaced: getSerTrAccSign encrypts
            // request.getPassword() itself, so signing afterwards would encrypt the
            // already-encrypted value, and the sign would not match the password that is sent.
            request.setSign(getSerTrAccSign(request, key));
            String encryptedPass = PasswordEncryption.encrypt(request.getPassword(), key);
            request.setPassword(encryptedPass);
            // Uses larger time values than the query call (15000 and 20000 against 5000 and
            // 15000).
            HttpClient client = new HttpClient(serviceTransferAccountsUrl, 15 * 1000, 20 * 1000);
            respStr = client.send(toMap(request), "UTF-8");
            Logger.info("[serviceTransferAccount] respStr = "+respStr);
            // A null or empty reply returns null rather than a status-coded object, so callers
            // must handle both a null result and an error status.
            if (StringUtils.isEmpty(respStr)) {
                  Logger.error("[serviceTransferAccount] response is null");
                  return null;
            }

            // Gson throws a JsonParseException subclass on malformed text, which the next-but-one
            // catch turns into status "03" carrying the raw reply.
            response = new Gson().fromJson(respStr, TransferBaseResponse.class);
      } catch (IOException e) {
        response.setStatus("01");
        Logger.error("[serviceTransferAccount] " + e.toString());
        response.setResult("通讯异常");
        e.printStackTrace();
      } catch (JsonParseException e) {
          Logger.info("[serviceTransferAccount] response is not standard json");
          response.setStatus("03");
          response.setResult(respStr);
      } catch (Exception e) {
          Logger.error("[serviceTransferAccount] " + e.toString());
          response.setStatus("02");
          response.setResult("服务器异常");
          e.printStackTrace();
      }

      return response;
	}
	
	/** 查询划拨结果
	 * @param request 查询对象
	 * @param key 加密密钥
	 * @return 返回基本结果类型
	 */
	public TransferBaseResponse queryTransferResult(QueryTransferResultRequest request,String key){
		TransferBaseResponse response = new TransferBaseResponse();
        String respStr = null;
        try {
            request.setSign(getQueryTrResSign(request, key));
            HttpClient client = new HttpClient(queryTransferResultUrl, 5 * 1000, 15 * 1000);
            respStr = client.send(toMap(request), "UTF-8");
            Logger.info("[queryTransferResult] respStr = "+respStr);
            if (StringUtils.isEmpty(respStr)) {
                  Logger.error("[queryTransferResult] response is null");
                  return null;
            }

            response = new Gson().fromJson(respStr, TransferBaseResponse.class);
      } catch (IOException e) {
      	response.setStatus("01");
      	Logger.error("[queryTransferResult] " + e.toString());
      	response.setResult("通讯异常");
      	e.printStackTrace();
      } catch (JsonParseException e) {
          Logger.info("[queryTransferResult] response is not standard json");
          response.setStatus("03");
          response.setResult(respStr);
      } catch (Exception e) {
      	Logger.error("[queryTransferResult] " + e.toString());
      	response.setStatus("02");
      	response.setResult("服务器异常");
      	e.printStackTrace();
      }

      return response;
	}
	
	/** 资金划拨参数签名
	 * @param request 划拨请求对象
	 * @param key 加密密钥
	 * @return 签名(大写)
	 * @throws UnsupportedEncodingException
	 */
	private String getSerTrAccSign(ServiceTransferAccountsRequest request,String key) throws UnsupportedEncodingException{
		// The key is never sent; only its MD5 hash is appended at the end of the signed string.
		String md5Key = MD5.MD5Encode(key);

    StringBuilder oriStr = new StringBuilder();
    // The field order here is what the signature depends on. Null fields contribute "", and the
    // price is formatted to two decimals, the same way toMap sends it.
    oriStr.append(stringOrNot(request.getVersion()))
          .append(stringOrNot(request.getTrade_type()))
          .append(stringOrNot(request.getSerialNum()))
    			.append(stringOrNot(request.getCardholder()))
          .append(stringOrNot(request.getBankaccount()))
          .append(stringOrNot(request.getAccountType()))
          .append(stringOrNot(request.getPhone_num()))
          .append(stringOrNot(request.getBank_num()))
          .append(stringOrNot(request.getBank_name()))
          .append(parsePrice(request.getPayprice()))
          .append(stringOrNot(request.getCardType()))
          .append(stringOrNot(request.getTrack35()))
          .append(stringOrNot(request.getTrack55()))
          .append(stringOrNot(request.getExpireDate()))
          .append(stringOrNot(PasswordEncryption.encrypt(request.getPassword(), key)))
          .append(stringOrNot(request.getReceive_cardholder()))
          .append(stringOrNot(request.getReceive_bankaccount()))
          .append(stringOrNot(request.getReceive_bank_num()))
          .append(stringOrNot(request.getReceive_bank_name()))
          .append(stringOrNot(request.getReceive_phone_num()))
          .append(stringOrNot(request.getRemark()))
          .append(stringOrNot(request.getNeed_to_resend()))
          .append(stringOrNot(request.getOriginal_pay_id()));

  // URL-encoding is applied only to the joined fields; for example, a space becomes "+" and each
  // UTF-8 byte of a Chinese character becomes %XX. The merchant id and the key hash are appended
  // unencoded before hashing.
  String encode = URLEncoder.encode(oriStr.toString(), "UTF-8");
  String sign = MD5.MD5Encode(encode + stringOrNot(request.getMerchant_id()) + md5Key).toUpperCase();
  Logger.info("sign:" + sign);

  return sign;
	}
	
	/**转换金额格式位小数点两位
	 * @param price 划拨金额
	 * @return
	 */
	private String parsePrice(float price){
        // Converting through String.valueOf avoids float widening noise. For 0.1f, a direct cast
        // gives 0.10000000149…, but "0.1" parses to 0.1 and formats as "0.10", and 12.5f gives
        // "12.50". Locale.US keeps "." as the decimal separator in any default locale.
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(String.valueOf(price)));
	}
	
	/**判断字符串为空处理
	 * @param o 对象，空处理为空串
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String stringOrNot(Object o) throws UnsupportedEncodingException{
		// Uses string concatenation, so a non-null value becomes its toString() and null becomes
		// "".
		return null == o?"":o+"";
	}
	
	/**查询划拨结果签名
	 * @param request 查询对象
	 * @param key 加密密钥
	 * @return 签名(大写)
	 * @throws UnsupportedEncodingException
	 */
	private String getQueryTrResSign(QueryTransferResultRequest request,String key) throws UnsupportedEncodingException{
		String md5Key = MD5.MD5Encode(key);
	
        StringBuilder oriStr = new StringBuilder();
        // The query sign covers only version and query_transferNo, then the same merchant-id and
        // key-hash suffix as the transfer sign.
        oriStr.append(stringOrNot(request.getVersion()))
              .append(stringOrNot(request.getQuery_transferNo()));

        String encode = URLEncoder.encode(oriStr.toString(), "UTF-8");
        Logger.info("encode:" + encode);
        String sign = MD5.MD5Encode(encode + stringOrNot(request.getMerchant_id()) + md5Key).toUpperCase();
        Logger.info("sign:" + sign);

        return sign;
	}

	/** 将Java对象转换为map对象
	 * @param bean Java对象
	 * @return
	 * @throws IntrospectionException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private Map<String, Object> toMap(Object bean) throws IntrospectionException, IllegalAccessException, InvocationTargetException {
		// Every readable bean property except the synthetic "class" becomes a parameter, including
		// the sign and the encrypted password already stored on the request. A null property is
		// sent as "".
		Map<String, Object> returnMap = new HashMap<String, Object>();
		BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
		PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
		for (int i = 0; i < propertyDescriptors.length; i++) {
			PropertyDescriptor descriptor = propertyDescriptors[i];
			String propertyName = descriptor.getName();
			if (!propertyName.equals("class")) {
				Method readMethod = descriptor.getReadMethod();
				Object result = readMethod.invoke(bean);
				if (result != null) {
					if (propertyName.equals("payprice")) {
						// Formatted with parsePrice so the sent amount matches the string that was
						// signed.
						returnMap.put(propertyName, parsePrice((Float) result));
					} else if (propertyName.equals("cardType")) {
						// Introspector lowercases the leading letter of getCardType and the three
						// properties below, so these branches restore the capitalized parameter
						// names.
						returnMap.put("CardType", result);
					} else if (propertyName.equals("track35")) {
						returnMap.put("Track35", result);
					} else if (propertyName.equals("track55")) {
						returnMap.put("Track55", result);
					} else if (propertyName.equals("expireDate")) {
						returnMap.put("ExpireDate", result);
					} else {
						returnMap.put(propertyName, result);
					}
				} else {
					returnMap.put(propertyName, "");
				}
			}
		}

		return returnMap;
	}
}
