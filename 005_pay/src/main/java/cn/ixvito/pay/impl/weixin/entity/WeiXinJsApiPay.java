package cn.ixvito.pay.impl.weixin.entity;

import cn.ixvito.frame.util.FrameAssertUtil;
import cn.ixvito.helper.RandomHelper;
import cn.ixvito.helper.SecureHelper;
import cn.ixvito.pay.impl.PayChannelAbstract;
import cn.ixvito.pay.util.PayUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parameters for a WeChat JSAPI payment call. Set package_r before sign, because sign
 * reads it into the signed string.
 */
public class WeiXinJsApiPay {

	private String appId;
	private String timeStamp;
	private String nonceStr;
	private String package_r;
	private String signType = "MD5";
	private String paySign;

	public void sign(String merchant_id, String channel_id) {
		PayChannelAbstract pay = PayUtil.getPayChannelImpl(merchant_id, channel_id);
		FrameAssertUtil.isNotNull(pay, "该商户的微信支付未启用，请选择其他支付方式！");
		this.appId = pay.getPayMerchantChannel().getBank_merchant_id();
		nonceStr = RandomHelper.getRandomValue(16);
		// Epoch seconds as text, e.g. 1700000000123 ms becomes "1700000000".
		timeStamp = "" + (new Date().getTime() / 1000);

		// String sort gives appId, nonceStr, package, signType, timeStamp, the order the pairs are
		// joined in.
		String[] array = { "appId", "timeStamp", "nonceStr", "package", "signType" };
		Arrays.sort(array);

		// HashMap keeps no order, so the keys are walked in the sorted array order
		Map<String, String> map = new HashMap<String, String>();
		map.put("nonceStr", nonceStr);
		map.put("timeStamp", timeStamp + "");
		// Signed under the name "package", not the field name package_r.
		map.put("package", package_r);
		map.put("signType", signType);
		map.put("appId", appId);

		String total = "";
		for (String key : array) {
			total += key + "=" + map.get(key) + "&";
		}
		// The merchant pass goes last as key=..., so paySign is MD5 of
		// "appId=..&nonceStr=..&package=..&signType=..&timeStamp=..&key=..".
		total += "key=" + pay.getPayMerchantChannel().getBank_merchant_pass();
		paySign = SecureHelper.md5(total);
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @param timeStamp
	 *            the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * @return the nonceStr
	 */
	public String getNonceStr() {
		return nonceStr;
	}

	/**
	 * @param nonceStr
	 *            the nonceStr to set
	 */
	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	/**
	 * @return the package
	 */
	public String getPackage_r() {
		return package_r;
	}

	/**
	 * @param package1
	 *            the package to set
	 */
	public void setPackage_r(String package1) {
		package_r = package1;
	}

	/**
	 * @return the signType
	 */
	public String getSignType() {
		return signType;
	}

	/**
	 * @param signType
	 *            the signType to set
	 */
	public void setSignType(String signType) {
		this.signType = signType;
	}

	/**
	 * @return the paySign
	 */
	public String getPaySign() {
		return paySign;
	}

	/**
	 * @param paySign
	 *            the paySign to set
	 */
	public void setPaySign(String paySign) {
		this.paySign = paySign;
	}

}
