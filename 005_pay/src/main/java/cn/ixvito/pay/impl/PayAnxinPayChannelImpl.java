/*
 * Handles the Anxin payment channel. Order creation happens in makePayBill, and makeRequestString
 * throws. makePayBill saves a new bill, then posts a JSON order signed with the MD5 of the JSON
 * plus the merchant password. It verifies the reply the same way and stores the returned QR data
 * on the bill. processReply checks notices with the same MD5 scheme and marks the bill complete
 * through the DAO. Both rely on fields set by the parent's public init, so that init must be
 * called first.
 */
package cn.ixvito.pay.impl;

import cn.ixvito.application.SpringHelper;
import cn.ixvito.frame.exception.BusinessException;
import cn.ixvito.helper.JsonHelper;
import cn.ixvito.helper.LocalDateHelper;
import cn.ixvito.helper.SecureHelper;
import cn.ixvito.helper.StringHelper;
import cn.ixvito.helper.http.HttpHelper;
import cn.ixvito.helper.http.HttpRequestEntity;
import cn.ixvito.pay.data.dao.PayBillDao;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.impl.anxinpay.AnxinPayBillParamResponse;
import cn.ixvito.pay.impl.anxinpay.AnxinPayBillRequest;
import cn.ixvito.pay.impl.anxinpay.AnxinPayBillResponse;
import cn.ixvito.pay.impl.anxinpay.AnxinPayOrderNoticeResponse;
import cn.ixvito.pay.service.PayBillService;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PayAnxinPayChannelImpl extends PayChannelAbstract {

	@Override
	protected boolean init() throws Exception {
		return true;
	}

	/**
	 * Same layout as the other channels with the prefix AXP_, so business id 7 ends in _00000007.
	 */
	@Override
	public String makeBillNo(PayBill bill) {
		String paddedBusinessId = StringHelper.leftPadding(bill.getBusiness_id(), 8, '0');
		return new StringBuilder("AXP_").append(bill.getBusiness_type()).append("_").append(LocalDateHelper.formatLongNoSplit(LocalDateTime.now())).append("_").append(paddedBusinessId).toString();
	}

	@Override
	public String makeRequestString(PayBill bill) {
		throw new BusinessException("未实现");
	}

	/**
	 * paramMap must hold the raw notice JSON under json. The signature is taken from paramMap
	 * first, and from the request parameter otherwise.
	 */
	@Override
	public PayBill processReply(PayBillDao daoBill, PayBill bill, HttpServletRequest request, Map<String, Object> paramMap) {
		String json = paramMap.get("json").toString();
		Object signatureValue = paramMap.get("signature");
		String signature = signatureValue != null ? signatureValue.toString() : request.getParameter("signature");
		// The expected signature is the lower-case MD5 of the JSON followed by the merchant
		// password. The received one is lower-cased too, so case does not matter.
		String checkMd5 = SecureHelper.md5(json + getPayMerchantChannel().getBank_merchant_pass()).toLowerCase();
		// A missing or mismatched signature is logged with the raw JSON, and the bill is returned
		// unchanged.
		if (StringHelper.isEmpty(signature) || !checkMd5.equals(signature.toLowerCase())) {
			logReply(bill, "HamcError", json, request);
			return bill;
		}
		AnxinPayOrderNoticeResponse notice = JsonHelper.toObject(json, AnxinPayOrderNoticeResponse.class);
		// paytime is parsed with the no-separator date format.
		LocalDateTime pay_time = LocalDateHelper.parseDateTimeNoSplit(notice.getPaytime());
		// 完成支付请求
		bill.setReply_time(LocalDateTime.now());
		bill.setPay_time(pay_time);
		bill.setBill_status("Complete");
		bill.setChannel_no(notice.getUnion_order_no());
		try {
			// Either update count yields the same bill. Only a thrown database error gives null,
			// after a DatabaseError log.
			int count = daoBill.completeBill(bill.getBill_id(), pay_time, bill.getReply_time(), notice.getUnion_order_no());
			if (count == 0) {// 该记录已被完成处理
				return bill;
			}
			return bill;
		} catch (Exception e) {
			logReply(bill, "DatabaseError", "", request);
			return null;
		}
	}
	/**
	 * Reads channel, merchant and payMerchantChannel directly, so the parent's init must have run.
	 * order_amount is divided by 100 for the request, so 12345 is sent as 123.45. Every failure
	 * after the first save throws BusinessException, which leaves the bill saved in Request
	 * status.
	 */
	public PayBill makePayBill(int order_amount,String customer_id,String business_type,String business_id,String product_name) {
		PayBillService sBill = SpringHelper.getBean(PayBillService.class);
		PayBill bill = new PayBill();
		bill.setBill_amount(order_amount);
		bill.setBill_status("Request");
		bill.setBill_time(LocalDateTime.now());
		bill.setBusiness_id(business_id);
		bill.setBusiness_type(business_type);
		bill.setChannel_id(channel.getChannel_id());
		bill.setChannel(channel.getChannel_name());
		bill.setCustomer_id(customer_id);
		bill.setMerchant_id(merchant.getMerchant_id());
		// The bill number is set before saving and is reused below as orderno.
		bill.setBill_no(makeBillNo(bill));
		sBill.optrBill(bill);

		AnxinPayBillRequest entity = new AnxinPayBillRequest();
		entity.setBusiness_channel(getPayMerchantChannel().getBank_merchant_name());
		entity.setPay_channel(getPayMerchantChannel().getPublic_key_path());
		// pay_mode falls back to scan when bank_merchant_key is empty.
		entity.setPay_mode(StringHelper.isEmpty(getPayMerchantChannel().getBank_merchant_key()) ? "scan" : getPayMerchantChannel().getBank_merchant_key());
		// The product name is chosen in this order: the argument, then the channel goods name,
		// then the fixed default text.
		product_name = StringHelper.isEmpty(product_name) ? (payMerchantChannel.getChannel_goods_name()==null?"支付费用":payMerchantChannel.getChannel_goods_name()) : product_name;
		entity.setOrderno(bill.getBill_no());
		entity.setAmt(String.format("%.2f",bill.getBill_amount() / 100.00));
		entity.setFeename(product_name);
		entity.setBack_notify_url(getPayMerchantChannel().getNotice_url());
		String json = JsonHelper.fromObject(entity);
		// The signature covers exactly the serialized JSON sent as json, with the merchant
		// password appended. Its lower-case MD5 is sent as signature.
		String value = JsonHelper.fromObject(entity) + getPayMerchantChannel().getBank_merchant_pass();
		String md5 = SecureHelper.md5(value);
		// 发送
		HttpRequestEntity rq = new HttpRequestEntity();
		rq.setHttp_url(getPayMerchantChannel().getPage_url());
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("json", json);
		map.put("signature", md5.toLowerCase());
		rq.setRequestMap(map);
		System.out.println(getPayMerchantChannel().getPage_url());
		String line = null;
		// A failed post only prints the stack trace, leaving line null. The empty check below
		// turns that into a BusinessException.
		try {
			line = (String) HttpHelper.URLPost(rq).get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (StringHelper.isEmpty(line)) {
			throw new BusinessException("创建订单失败：无法访问安心付服务器！");
		}
		// The reply is expected as json=<JSON>&signature=<MD5>. For example,
		// json={"a":1}&signature=ab12 splits into {"a":1} and ab12, and a reply without the json=
		// prefix is split the same way.
		int signIndex = line.indexOf("&signature=");
		if (signIndex < 0) {
			throw new BusinessException("安心付订单创建失败");
		}
		String returnMD5 = line.substring(signIndex + ("&signature=").length());
		String returnJson = line.substring(line.startsWith("json=") ? ("json=").length() : 0, signIndex);
		String checkMd5 = SecureHelper.md5(returnJson + getPayMerchantChannel().getBank_merchant_pass()).toLowerCase();
		// returnMD5 is not lower-cased, so the reply's signature must already be in lower case to
		// match.
		if (checkMd5.equals(returnMD5)) {
			AnxinPayBillResponse response = JsonHelper.toObject(returnJson, AnxinPayBillResponse.class);
			// The order is accepted only with respcode 00, a non-empty payparam, and a qr_data
			// inside payparam once it is parsed as JSON.
			if (response == null || !"00".equals(response.getRespcode())) {
				throw new BusinessException("安心付订单创建失败");
			}
			if (StringHelper.isEmpty(response.getPayparam())) {
				throw new BusinessException("安心付订单创建失败");
			}
			AnxinPayBillParamResponse payParam =  JsonHelper.toObject(response.getPayparam(),AnxinPayBillParamResponse.class);
			if (payParam == null || StringHelper.isEmpty(payParam.getQr_data())) {
				throw new BusinessException("安心付订单创建失败");
			}
			// The QR data is stored on the bill, which is then saved a second time. A failure of
			// that save is reported as a too-frequent submission.
			bill.setBill_param(payParam.getQr_data());
			try {
				sBill.optrBill(bill);
			} catch (Exception e) {
				throw new BusinessException("安心付订单创建失败,失败原因[同一支付提交频率过于频繁]，请重试");
			}
			return bill;
		} else {
			throw new BusinessException("创建订单失败：MD5验证失败！");
		}
	}
}
