package cn.ixvito.pay.impl.anxinpay;

import cn.ixvito.frame.util.FrameAssertUtil;
import cn.ixvito.helper.qrcode.QrCodeEntity;
import cn.ixvito.helper.qrcode.QrCodeHelper;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.impl.PayAnxinPayChannelImpl;
import cn.ixvito.pay.util.PayModuleConfig;

import java.io.OutputStream;

/**
 * 安心付支付的工具类
 * 
 * 
 */
public class AnxinPayUtil {
	/**
	 * 生成支付二维码
	 * 
	 * @param code
	 * @param stream
	 */
	public static void makeQrCode(String code, OutputStream stream) {
		QrCodeEntity entity = new QrCodeEntity();
		entity.setQrContent(code);
		QrCodeHelper.encode(entity, stream);
	}

	/**
	 * 创建订单--HmPay--
	 * 
	 * @param merchant_id
	 * @param channel_id
	 * @param order_amount
	 * @param customer_id
	 * @param business_id
	 * @return
	 */
	public static PayBill makePayBill(String merchant_id, String channel_id, int order_amount, String customer_id,
			String business_id) {
		return makePayBill(merchant_id, channel_id, order_amount, customer_id, "HmPay", business_id, null);
	}

	/**
	 * 创建订单--自定义交易类型--
	 * 
	 * @param merchant_id
	 * @param channel_id
	 * @param order_amount
	 * @param customer_id
	 * @param business_type
	 * @param business_id
	 * @return
	 */
	public static PayBill makePayBill(String merchant_id, String channel_id, int order_amount, String customer_id,
			String business_type, String business_id) {
		return makePayBill(merchant_id, channel_id, order_amount, customer_id, business_type, business_id, null);
	}

	/**
	 * 创建订单--自定义交易类型和名称
	 * 
	 * @param merchant_id
	 * @param channel_id
	 * @param order_amount
	 * @param customer_id
	 * @param business_type
	 * @param business_id
	 * @param product_name
	 * @return
	 */
	public static PayBill makePayBill(String merchant_id, String channel_id, int order_amount, String customer_id,
			String business_type, String business_id, String product_name) {
		FrameAssertUtil.checkParam(new String[] { merchant_id, channel_id });
		PayAnxinPayChannelImpl impl = (PayAnxinPayChannelImpl) PayModuleConfig.getPayImpl(merchant_id, channel_id);
		FrameAssertUtil.isNotNull(impl, "该商户指定的支付渠道未能成功加载，请联系技术部门");
		return impl.makePayBill(order_amount, customer_id, business_type, business_id, product_name);
	}
}
