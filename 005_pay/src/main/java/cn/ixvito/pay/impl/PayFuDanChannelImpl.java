/*
 * Sends FuDan payments as form fields. makeRequestAttr fills an XML bill template, URL-encodes it,
 * and signs it with MD5 over sysid, subsysid, the certificate value and the raw XML. processReply
 * takes an already parsed reply from paramMap and marks the bill complete. init only checks that
 * the channel has a payment URL.
 */
package cn.ixvito.pay.impl;

import cn.ixvito.helper.LocalDateHelper;
import cn.ixvito.helper.SecureHelper;
import cn.ixvito.helper.StringHelper;
import cn.ixvito.pay.data.dao.PayBillDao;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.impl.fudan.ReturnResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PayFuDanChannelImpl extends PayChannelAbstract {

	/**
	 * Placeholders starting with # are filled by buildXml, and feeord is fixed at 1.
	 */
	static String XMLMode = "<?xml version=\"1.0\" encoding=\"GBK\"?>"
			+ "<billinfo>"
			+ "<version>1.0.0.2</version>"
			+ "<billno>#billno</billno>"
			+ "<orderinfono>#orderinfono</orderinfono>"
			+ "<orderinfoname>#orderinfoname</orderinfoname>"
			+ "<returnURL>#returnURL</returnURL>"
			+ "<billdtl>"
			+ "<feeitemid>#feeitemid</feeitemid>"
			+ "<feeord>1</feeord>"
			+ "<amt>#amt</amt>"
			+ "</billdtl>"
			+ "</billinfo>";
	
	@Override
	protected boolean init() throws Exception {
		// An empty gateway URL is logged through error and makes init fail.
		if(StringHelper.isEmpty(channel.getPay_url())) {
			return error("支付网关未配置");
		}
		return true;
	}
	
	@Override
	public String makeBillNo(PayBill bill) {
		String paddedBusinessId = StringHelper.leftPadding(bill.getBusiness_id(), 8, '0');
		return new StringBuilder("FD_").append(bill.getBusiness_type()).append("_").append(LocalDateHelper.formatLongNoSplit(LocalDateTime.now())).append("_").append(paddedBusinessId).toString();
	}
	
	/**
	 * paramMap must hold the parsed reply under ResponseEntity and the raw XML under XmlString. An
	 * unparseable paidtime leaves pay_time null instead of failing. The update count is not
	 * checked, and a database error logs the raw XML and returns null.
	 */
	@Override
	public PayBill processReply(PayBillDao daoBill, PayBill bill, HttpServletRequest request, Map<String, Object> paramMap) {
		ReturnResponse entity = (ReturnResponse) paramMap.get("ResponseEntity");
		String value = paramMap.get("XmlString").toString();
		LocalDateTime reply_time = LocalDateTime.now();
		LocalDateTime pay_time = null;
		try {
			pay_time = LocalDateHelper.parseDateTime(entity.getPaidtime(),LocalDateHelper.LongDateFormatter);
		} catch (Exception e) {
		}
		bill.setPay_time(pay_time);
		bill.setReply_time(reply_time);
		bill.setBill_status("Complete");
		try {
			daoBill.completeBill(bill.getBill_id(), pay_time,reply_time,entity.getTrade_no());
			return bill;
		} catch (Exception e) {
			e.printStackTrace();
			logReply(bill,"DatabaseError",value,request);
			return null;
		}
	}

	@Override
	public Map<String, String> makeRequestAttr(PayBill bill) {
		// feeid, sysid and subsysid come from the merchant-channel mc_params map. The customer id
		// is used for both the order info number and the name.
		String feeid = merchantParamMap.get("feeid");
		String xmlStr = buildXml(bill.getBill_no(),bill.getCustomer_id(),bill.getCustomer_id(),payMerchantChannel.getNotice_url(),feeid,bill.getBill_amount());
		System.out.println(xmlStr);
		String sysid = merchantParamMap.get("sysid");
		String subsysid = merchantParamMap.get("subsysid");
		String cert = payMerchantChannel.getPublic_key_path();
		String data = null;
		try {
			data = URLEncoder.encode(xmlStr,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The signature covers the unencoded XML, while data carries its UTF-8 URL-encoded form.
		String sign = SecureHelper.md5(sysid + subsysid + cert + xmlStr).toLowerCase();
		Map<String,String> map = new HashMap<>();
		map.put("sign", sign);
		map.put("sysid", sysid);
		map.put("subsysid", subsysid);
		map.put("data", data);
		return map;
	}
	
	/**
	 * Each placeholder is replaced with String.replace, so every value must be non-null. amt is
	 * divided by 100.00 and printed as a double, so 12345 gives 123.45 and 1000 gives 10.0.
	 */
	private String buildXml(String billno,String userno,String username,String returnurl,String feeitemid,int amt) {
		return XMLMode.replace("#billno", billno).replace("#orderinfono", userno).replace("#orderinfoname", username).replace("#returnURL", returnurl).replace("#feeitemid", feeitemid).replace("#amt",( amt/100.00)+"");
	}
}
