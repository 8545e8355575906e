/*
 * Connects the payment flow to Alipay. init builds an SDK client from the channel and
 * merchant-channel settings. makeRequestString turns a bill into the body returned by the SDK's
 * pageExecute call. processReply checks a notice's RSA2 signature before marking the bill
 * complete. The parent's public init must run first, since every method here reads the client and
 * keys it sets up.
 */
package cn.ixvito.pay.impl;

import cn.ixvito.helper.BeanHelper;
import cn.ixvito.helper.JsonHelper;
import cn.ixvito.helper.LocalDateHelper;
import cn.ixvito.helper.StringHelper;
import cn.ixvito.log.LogHelper;
import cn.ixvito.pay.data.dao.PayBillDao;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.data.model.PayBillAlipay;
import cn.ixvito.pay.impl.alipay.AliPayOrderDetailRequest;
import cn.ixvito.pay.impl.alipay.AliPayOrderNoticeResponse;

import com.alipay.api.AlipayClient;
import com.alipay.api.AlipayRequest;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.internal.util.AlipaySignature;
import com.alipay.api.request.AlipayTradePagePayRequest;
import com.alipay.api.request.AlipayTradeWapPayRequest;

import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PayAliPayChannelImpl extends PayChannelAbstract {
	private AlipayClient alipayClient;
	private String gatewayUrl;
	private String app_id;
	private String merchant_private_key;
	private String charset;
	private String alipay_public_key;
	private String sign_type;
	/**
	 * Called from the parent's public init. It reads the gateway URL from the channel, and the app
	 * id and both keys from the merchant-channel record. It fixes utf-8 and RSA2 so that
	 * processReply verifies with the same charset and sign type.
	 */
	@Override
	protected boolean init() throws Exception {
		gatewayUrl = getChannel().getPay_url();
		app_id =  getPayMerchantChannel().getBank_merchant_id();
		merchant_private_key = getPayMerchantChannel().getPrivate_key_path();
		charset = "utf-8";
		alipay_public_key = getPayMerchantChannel().getPublic_key_path();
		sign_type = "RSA2";
		alipayClient = new DefaultAlipayClient(gatewayUrl, app_id, merchant_private_key, "json",charset, alipay_public_key, sign_type);
		return true;
	}
	/**
	 * Builds AL_<business type>_<time stamp>_<padded business id>, where the business id is
	 * left-padded with '0' to 8, so 42 gives 00000042. The time stamp is taken at each call, so
	 * two calls for one bill can give different numbers.
	 */
	@Override
	public String makeBillNo(PayBill bill) {
		String paddedBusinessId = StringHelper.leftPadding(bill.getBusiness_id(), 8, '0');
		return new StringBuilder("AL_").append(bill.getBusiness_type()).append("_").append(LocalDateHelper.formatLongNoSplit(LocalDateTime.now())).append("_").append(paddedBusinessId).toString();
	}
	@Override
	public String makeRequestString(PayBill bill) {
		AlipayRequest<?> alipayRequest = null;
		// The merchant-channel field small_image picks the page-pay request when it equals
		// alipay.trade.page.pay. Any other value, null included, gives the wap-pay request.
		if("alipay.trade.page.pay".equals(getPayMerchantChannel().getSmall_image())) {
			alipayRequest = new AlipayTradePagePayRequest();
		}  else  {
			alipayRequest = new AlipayTradeWapPayRequest();
		}
		alipayRequest.setReturnUrl(getPayMerchantChannel().getPage_url());
		alipayRequest.setNotifyUrl(getPayMerchantChannel().getNotice_url()); // 在公共参数中设置回跳和通知地址
		// 商户订单号，商户网站订单系统中唯一订单号，必填
		String out_trade_no = makeBillNo(bill);
		// The amount is divided by 100 and kept to two decimals, so 12345 becomes 123.45.
		String total_amount = String.format("%.2f",bill.getBill_amount() / 100.00);
		String subject = StringHelper.isEmpty(getPayMerchantChannel().getChannel_goods_name()) ? "" : getPayMerchantChannel().getChannel_goods_name();
		AliPayOrderDetailRequest detail = new AliPayOrderDetailRequest();
		detail.setOut_trade_no(out_trade_no);
		detail.setTotal_amount(total_amount);
		detail.setSubject(subject);
		detail.setProduct_code("FAST_INSTANT_TRADE_PAY");
		// The bill id goes out as passback_params, converted to text.
		detail.setPassback_params(bill.getBill_id() + "");
		
		// mc_params, when set, is sent as timeout_express.
		if(StringHelper.isNotEmpty(getPayMerchantChannel().getMc_params())){
			detail.setTimeout_express(getPayMerchantChannel().getMc_params());
		}
		
		// Same test as the branch above, so the cast always matches the request type created
		// there.
		if("alipay.trade.page.pay".equals(getPayMerchantChannel().getSmall_image())){
			((AlipayTradePagePayRequest)alipayRequest).setBizContent(JsonHelper.fromObject(detail));
		} else {
			((AlipayTradeWapPayRequest)alipayRequest).setBizContent(JsonHelper.fromObject(detail));
		}

		String result = "";
		try {
			 // Any SDK failure is logged and turned into a null result, so callers must treat null
			 // as no payment page.
			 result = alipayClient.pageExecute(alipayRequest).getBody();
		} catch (Exception e) {
			LogHelper.error(e);
			return null;
		}
		return result;
	}
	/**
	 * Returns the bill after a verified notice or an ignored one, and null only when completeBill
	 * throws. The caller must put the parsed notice in paramMap under AliPayOrderNoticeResponse.
	 */
	@Override
	public PayBill processReply(PayBillDao daoBill, PayBill bill, HttpServletRequest request, Map<String, Object> paramMap) {
		Map<String,String> params = getRequestMap(request);
		Map<String, String[]> requestParams = request.getParameterMap();
		// Overwrites each single value from getRequestMap with all of that name's values joined by
		// commas, so a=[x,y] gives "x,y". The signature is therefore checked over every submitted
		// value.
		for (Iterator<String> iter = requestParams.keySet().iterator(); iter.hasNext();) {
			String name = iter.next();
			String[] values = requestParams.get(name);
			String valueStr = "";
			for (int i = 0; i < values.length; i++) {
				valueStr = (i == values.length - 1) ? valueStr + values[i]
						: valueStr + values[i] + ",";
			}
			params.put(name, valueStr);
		}
		boolean signVerified = false;
		try {
			 // A thrown verification error leaves signVerified false, so it is handled like a bad
			 // signature.
			 signVerified = AlipaySignature.rsaCheckV1(params, alipay_public_key, charset, sign_type); // 调用SDK验证签名
		} catch (Exception e1) {
			LogHelper.error(e1);
		}
		if(signVerified) {
			AliPayOrderNoticeResponse entity = (AliPayOrderNoticeResponse) paramMap.get("AliPayOrderNoticeResponse");
			// Other trade statuses pass through with the bill left as it was.
			if ("TRADE_SUCCESS".equals(entity.getTrade_status())) {
				LocalDateTime pay_time = LocalDateHelper.parseDateTime(entity.getGmt_payment());
				// 完成支付请求
				bill.setReply_time(LocalDateTime.now());
				// The bill object is marked complete before the update, even if the update then
				// finds the bill already done.
				bill.setBill_status("Complete");
				bill.setChannel_no(entity.getTrade_no());
				try {
					int count = daoBill.completeBill(bill.getBill_id(), pay_time, bill.getReply_time(), entity.getTrade_no());
					// completeBill returning 0 means no row changed, so the Alipay detail record
					// is written only when this notice actually completed the bill.
					if (count == 0) {// 该记录已被完成处理
						return bill;
					}
					// Copies the notice fields into a detail row tied to the bill. An insert
					// failure is only logged, and the bill is still returned as complete.
					PayBillAlipay alipayBill = (PayBillAlipay) BeanHelper.copy(PayBillAlipay.class, entity);
					alipayBill.setBill_id(bill.getBill_id());
					try {
						daoBill.insert(alipayBill);
					} catch (Exception e) {
						LogHelper.error(e);
					}
					return bill;
				} catch (Exception e) {
					logReply(bill, "DatabaseError", "", request);
					return null;
				}
			}
		} else {
			// A bad or unverifiable signature is logged under HamcError, and the bill is returned
			// untouched.
			logReply(bill, "HamcError", "", request);
		}
		return bill;
	}
	
}
