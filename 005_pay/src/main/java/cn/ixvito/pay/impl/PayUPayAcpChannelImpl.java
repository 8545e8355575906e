/*
 * Configures the ACP payment SDK from the merchant channel's settings, builds signed
 * consume-request form data for a bill, and completes the bill when an asynchronous notice reports
 * success. init checks the merchant id and private key file, then loads a Properties set into the
 * SDK-wide configuration returned by SDKConfig.getConfig(). makeRequestAttr reads version, sign
 * method and back URL back from that configuration, so init has to run first. processReply acts
 * only when respCode is "00" and the bill is still in "Request" status.
 */
package cn.ixvito.pay.impl;

import cn.ixvito.helper.LocalDateHelper;
import cn.ixvito.helper.StringHelper;
import cn.ixvito.pay.data.dao.PayBillDao;
import cn.ixvito.pay.data.model.PayBill;

import com.unionpay.acp.sdk.AcpService;
import com.unionpay.acp.sdk.SDKConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * 银联网关支付处理
 * <p>位置:cn.ixvito.pay.impl.PayUPayAcpChannelImpl.java</p>
 */
public class PayUPayAcpChannelImpl extends PayChannelAbstract {

	@Override
	protected boolean init() throws Exception {
		// The checks stop at the first missing setting and return the result of error() with its
		// message, before any SDK configuration is loaded.
		if (StringHelper.isEmpty(this.payMerchantChannel.getBank_merchant_id())) {
			return this.error("客户编号址为空");
		}
		if (StringHelper.isEmpty(this.payMerchantChannel.getPrivate_key_path())) {
			return this.error("私钥地址为空");
		}
		// The key path must name an existing file, which the SDK reads as a PKCS12 signing
		// certificate opened with the merchant password set below.
		File file = new File(payMerchantChannel.getPrivate_key_path());
		if (!file.exists()) {
			return this.error("未在指定位置[" + payMerchantChannel.getPrivate_key_path() + "]找到私钥文件");
		}

		Properties prop = new Properties();
		try {
			prop.put("acpsdk.frontTransUrl", this.getChannel().getPay_url());
			prop.put("acpsdk.backTransUrl", this.getChannel().getRefund_url());
			prop.put("acpsdk.version", this.getChannel().getPublic_version());
			prop.put("acpsdk.signMethod", "01");
			// Properties is Hashtable-backed and rejects null values with a NullPointerException,
			// so optional URLs are added only when present; any other null value lands in the
			// catch below and becomes an error result.
			if (this.payMerchantChannel.getNotice_url() != null) {
				prop.put("acpsdk.backUrl", this.payMerchantChannel.getNotice_url());
			}
			if (this.payMerchantChannel.getPage_url() != null) {
				prop.put("acpsdk.frontUrl", this.payMerchantChannel.getPage_url());
			}

			prop.put("acpsdk.signCert.path", payMerchantChannel.getPrivate_key_path());//证书文件签名私钥
			prop.put("acpsdk.signCert.pwd", payMerchantChannel.getBank_merchant_pass());//签名证书密码
			prop.put("acpsdk.signCert.type", "PKCS12");//签名证书格式
			// The public key path is used as a directory, with the root, encryption and middle
			// certificates expected inside it under fixed file names.
			prop.put("acpsdk.validateCert.dir", payMerchantChannel.getPublic_key_path());

			/** 证书路径配置 **/
			prop.put("acpsdk.rootCert.path", ((payMerchantChannel.getPublic_key_path()) + File.separator + ("acp_prod_root.cer")));//银联根证书，测试环境和生产环境验签证书不一样
			prop.put("acpsdk.encryptCert.path", ((payMerchantChannel.getPublic_key_path()) + File.separator+("acp_prod_enc.cer")));//敏感信息加密路径证书,测试环境和生产环境验签证书不一样
			prop.put("acpsdk.middleCert.path", ((payMerchantChannel.getPublic_key_path()) + File.separator + ("acp_prod_middle.cer")));//银联中级证书
			prop.put("acpsdk.signCert.path", payMerchantChannel.getPrivate_key_path());// 签名证书路径
		} catch (Exception e) {
			e.printStackTrace();
			return this.error("未知错误，" + e.getMessage());
		}
		// Loading happens only after every property is set; if an exception was caught above, init
		// has already returned and the SDK configuration is left as it was.
		SDKConfig.getConfig().loadProperties(prop);
		return true;
	}

	/**
	 * 根据业务信息生成订单号
	 * @param bill 推送的账单信息
	 * @return 推送的订单号
	 */
	public String makeBillNo(PayBill bill) {
		// Business id "123" pads to "0000123", and the formatted current time is then put in front
		// of it to form the order number.
		String orderNo = StringHelper.leftPadding(bill.getBusiness_id(), 7, '0');
		//加入当前时间
		orderNo = LocalDateHelper.formatMilliseconds(LocalDateTime.now()) + orderNo;
		return orderNo;

	}

	@Override
	public Map<String, String> makeRequestAttr(PayBill bill) {
		String merId = this.getPayMerchantChannel().getBank_merchant_id();
		// The amount is sent as its decimal string and, per the field comment below, is in fen, so
		// 1250 means 12.50 yuan.
		String txnAmt = bill.getBill_amount() + "";
		// orderId is read from bill_no, so the bill number has to be assigned before this call.
		String orderId = bill.getBill_no();

		String txnTime = LocalDateHelper.formatLongNoSplit(LocalDateTime.now());
		Map<String, String> requestData = new HashMap<String, String>();
		/***银联全渠道系统，产品参数***/
		requestData.put("version", SDKConfig.getConfig().getVersion());                	 //版本号
		requestData.put("encoding", "UTF-8");                    	 //字符集编码
		requestData.put("signMethod", SDKConfig.getConfig().getSignMethod());                    	 //签名方法
		requestData.put("txnType", "01");                    		 //交易类型 ，01：消费
		requestData.put("txnSubType", "01");                    	 //交易子类型， 01：自助消费
		requestData.put("bizType", "000201");                    	 //业务类型，B2C网关支付，手机wap支付
		requestData.put("channelType", "07");                    	 //渠道类型，07-PC，08-手机

		/***商户接入参数***/
		requestData.put("merId", merId);            			//商户号码
		requestData.put("accessType", "0");                     //接入类型，0：直连商户 
		requestData.put("orderId", orderId);             		//商户订单号，不同于账单的bill_id
		requestData.put("txnTime", txnTime);             		//订单发送时间，取系统时间，格式为YYYYMMDDhhmmss
		requestData.put("currencyCode", "156");                 //交易币种（156 人民币） 
		requestData.put("txnAmt", txnAmt);             			//交易金额，单位分

		requestData.put("reqReserved", bill.getBill_id() + "");       //请求方保留域，透传账单编号
        /***后台通知、消费成功跳转地址***/
		requestData.put("frontUrl", this.getPayMerchantChannel().getPage_url());  			//前台通知地址
		// backUrl comes from the SDK configuration, which init filled from the notice URL, while
		// frontUrl is read directly from the channel; payTimeout below is now plus 15*60*1000 ms,
		// so a request at 10:00:00 expires at 10:15:00.
		requestData.put("backUrl", SDKConfig.getConfig().getBackUrl());      		//后台通知地址
		//支付超时时间为当前时间后15分钟
		requestData.put("payTimeout", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date().getTime()+15*60*1000));

		/**对请求参数进行签名**/

		Map<String, String> submitFromData = AcpService.sign(requestData, "UTF-8");             //报文中certId,signature的值在签名时自动赋值
		return submitFromData;
	}

	/**
	 * This channel offers no status lookup and returns null for every bill.
	 */
	@Override
	public PayBill queryBill(PayBillDao daoBill, PayBill bill) {
		//暂不支持
		return null;
	}

	/**
	 * 处理支付渠道推送结果
	 * @param daoBill 账单数据访问对象
	 * @param bill 推送的账单信息
	 * @return 处理后的账单信息
	 */
	public PayBill processReply(PayBillDao daoBill, PayBill bill, HttpServletRequest request, Map<String, Object> paramMap) {
		// Any other respCode, including a missing one, returns null without touching the bill or
		// the database.
		if (!"00".equals(paramMap.get("respCode"))) {
			return null;
		}
		//完成付款，返回账单信息
		LocalDateTime reply_time = null;
		try {
			reply_time = LocalDateTime.now();
		} catch (Exception e) {
		}
		if (reply_time == null) {
			reply_time = LocalDateTime.now();
		}

		// Only a bill still in "Request" status is completed; a bill in any other status returns
		// null and is not written again.
		if (bill.getBill_status().equals("Request")) {
			try {
				// The same time is stored as both pay time and reply time, and queryId, or an
				// empty string when absent, is stored as the channel reference.
				daoBill.completeBill(bill.getBill_id(), reply_time, reply_time, //异步通知不收支付时间
						paramMap.get("queryId") == null ? "" : paramMap.get("queryId").toString(), null);
			} catch (Exception e) {
				// On a database failure the reply is logged and null returned, and the in-memory
				// bill keeps its old status.
				logReply("DatabaseError", bill.getBill_id() + "", request);
				return null;
			}
			bill.setBill_status("Complete");
			bill.setReply_time(reply_time);
			return bill;
		}
		return null;
	}
}
