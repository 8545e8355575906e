/*
 * Handles WeChat Pay for the payment channel: init checks the required merchant settings and looks
 * for an optional large image, and makePayBill saves a new bill, requests a prepaid order and
 * stores the returned code URL and prepay id. processReply verifies a notice's signature before
 * completing the bill and recording the notice details. makePayBill saves the bill before the
 * remote call and sends its bill id as the attach value. The form-request mode is not supported
 * and throws.
 */
package cn.ixvito.pay.impl;

import cn.ixvito.application.SpringHelper;
import cn.ixvito.frame.exception.BusinessException;
import cn.ixvito.helper.BeanHelper;
import cn.ixvito.helper.LocalDateHelper;
import cn.ixvito.helper.StringHelper;
import cn.ixvito.log.LogHelper;
import cn.ixvito.pay.data.dao.PayBillDao;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.impl.weixin.WeiXinPayUtil;
import cn.ixvito.pay.impl.weixin.entity.GenerateOrderRequestEntity;
import cn.ixvito.pay.impl.weixin.entity.GenerateOrderResponseEntity;
import cn.ixvito.pay.impl.weixin.entity.PayBillWeixin;
import cn.ixvito.pay.impl.weixin.entity.PayNoticeResponse;
import cn.ixvito.pay.service.PayBillService;

import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.time.LocalDateTime;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 微信网关支付处理
 * <p>位置:cn.ixvito.pay.impl.PayWeiXinChannelImpl.java</p>
 */
public class PayWeiXinChannelImpl extends PayChannelAbstract {

	/**
	 * 微信默认支付图片
	 */
	public File WeiXinImage = null;
	

	@Override
	protected boolean init() throws Exception {
		// Checks run in order and return error()'s result for the first empty setting; the
		// bank_merchant_* fields hold the AppId, key, API address and merchant name.
		if (StringHelper.isEmpty(this.channel.getPay_url())) {
			return this.error("支付网关未配置");
		}
		if (StringHelper.isEmpty(this.payMerchantChannel.getBank_merchant_id())) {
			return this.error("AppId为空");
		}
		if (StringHelper.isEmpty(this.payMerchantChannel.getBank_merchant_pass())) {
			return this.error("支付密钥为空");
		}
		if (StringHelper.isEmpty(this.payMerchantChannel.getBank_merchant_key())) {
			return this.error("支付API部署地址(IP)为空");
		}
		if (StringHelper.isEmpty(this.payMerchantChannel.getBank_merchant_name())) {
			return this.error("支付商户为空");
		}
		//获取微信大图
		if (StringHelper.isNotEmpty(this.payMerchantChannel.getLarge_image())) {
			// The image is resolved under the web application's real root path; if it is missing,
			// not a regular file, or the lookup throws, WeiXinImage keeps its current value.
			try {
				File file = new File(SpringHelper.WebServletContext.getRealPath("/") + payMerchantChannel.getLarge_image());
				if (file.exists() && file.isFile()) {
					WeiXinImage = file;
				}
			} catch (Exception e2) {
			}
		}
		return true;
	}

	/**
	 * 根据业务信息生成订单号(WX_业务类型_当前时间_业务id)
	 * @param bill 推送的账单信息
	 * @return 推送的订单号
	 */
	public String makeBillNo(PayBill bill) {
		//业务id左补零至8位
		String orderNo = StringHelper.leftPadding(bill.getBusiness_id(), 8, '0');
		// Business type "A" and business id "42" give "WX_A_" plus the timestamp plus "_00000042".
		orderNo = "WX_" + bill.getBusiness_type() + "_" + LocalDateHelper.formatLongNoSplit(LocalDateTime.now()) + "_"
				+ orderNo;
		return orderNo;
	}

	public LinkedTreeMap<String, String> makeRequestAttr(PayBill bill) {
		// Every call throws BusinessException; for this channel, makePayBill creates the order
		// instead.
		throw new BusinessException("微信支付暂不支持此支付模式");
	}

	/**
	 * 处理支付渠道推送结果
	 * @param daoBill 账单数据访问对象
	 * @param bill 推送的账单信息
	 * @return 处理后的账单信息
	 */
	public PayBill processReply(PayBillDao daoBill, PayBill bill, HttpServletRequest request,
			Map<String, Object> paramMap) {
		// paramMap must carry the parsed notice under "ResponseEntity" and the raw XML under
		// "XmlString"; a missing XmlString throws a NullPointerException at toString.
		PayNoticeResponse entity = (PayNoticeResponse) paramMap.get("ResponseEntity");
		String value = paramMap.get("XmlString").toString();
		try { //微信校验签名
			WeiXinPayUtil.checkSign(this.payMerchantChannel, entity, entity.getSign());
		} catch (Exception e2) {
			// A failed signature check logs "HamcError" and returns null before any bill field is
			// changed.
			logReply(null, "HamcError", value, request);
			return null;
		}
		// Both the communication result and the business result must be SUCCESS; any other notice
		// is logged as "BusiError" and gives null.
		if ("SUCCESS".equals(entity.getReturn_code()) && "SUCCESS".equals(entity.getResult_code())) {
			//完成付款，返回账单信息
			LocalDateTime reply_time = LocalDateTime.now();
			LocalDateTime pay_time = null;
			try {
				// time_end is parsed with the no-separator formatter; if parsing fails, pay_time
				// stays null and is still stored.
				pay_time = LocalDateHelper.parseDateTime(entity.getTime_end(),
						LocalDateHelper.LongDateStringWithoutSplitFormatter);
			} catch (Exception e) {
			}
			// The bill object is marked Complete before the database update, so it carries these
			// values even when the update throws and null is returned.
			bill.setPay_time(pay_time);
			bill.setReply_time(reply_time);
			bill.setBill_status("Complete");
			try {
				//完成支付状态更新
				int ret = daoBill.completeBill(bill.getBill_id(), pay_time, reply_time,
						entity.getTransaction_id());
				// When completeBill returns 0, the bill is returned without recording the notice
				// details.
				if (ret == 0) {
					return bill;
				}
				//完成后向微信池内记录结果
				PayBillWeixin wx = (PayBillWeixin) BeanHelper.copy(PayBillWeixin.class, entity);
				wx.setBill_id(bill.getBill_id());
				try {
					daoBill.insert(wx);
				} catch (Exception e1) { //这里不影响交易
					e1.printStackTrace();
					LogHelper.error(e1);
				}
				return bill;
			} catch (Exception e) {
				e.printStackTrace();
				logReply(bill, "DatabaseError", value, request);
			}
		} else {
			//未成功
			logReply("BusiError", value, request);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public PayBill makePayBill(String open_id, int order_amount, String customer_id, String business_type,
			String business_id, String product_name) {
		//添加账单
		PayBillService sBill = SpringHelper.getBean(PayBillService.class);
		PayBill bill = new PayBill();
		bill.setBill_amount(order_amount);
		bill.setBill_status("Request");
		bill.setBill_time(LocalDateTime.now());
		bill.setBusiness_id(business_id);
		bill.setBusiness_type(business_type);
		bill.setChannel_id(this.channel.getChannel_id());
		bill.setChannel(this.channel.getChannel_name());
		bill.setCustomer_id(customer_id);
		bill.setMerchant_id(this.merchant.getMerchant_id());
		bill.setBill_no(this.makeBillNo(bill));
		sBill.optrBill(bill);
		//开始请求微信支付
		GenerateOrderRequestEntity entity = new GenerateOrderRequestEntity(this.payMerchantChannel);
		// The product name falls back to the channel's goods name and then to "支付费用" when both are
		// empty or null.
		product_name = StringHelper.isEmpty(product_name) ? payMerchantChannel.getChannel_goods_name() == null ? "支付费用"
				: payMerchantChannel.getChannel_goods_name() : product_name;
		try {
			entity.setBody(product_name);
		} catch (Exception e1) {
		}
		entity.setOut_trade_no(bill.getBill_no()); //订单
		entity.setTotal_fee(order_amount);
		//设置支付类型
		//NATIVE 扫码支付 JSAPI 公众号支付
		if (StringHelper.isEmpty(open_id)) {
			entity.setTrade_type("NATIVE");
		} else {
			//公众号支付需要设置OPENID表示唯一用户
			entity.setTrade_type("JSAPI");
			entity.setOpenid(open_id);
		}
		entity.setAttach(bill.getBill_id() + "");
		GenerateOrderResponseEntity response = WeiXinPayUtil.requestMakeOrder(entity, this.payMerchantChannel);
		// A null response, a non-SUCCESS return_code, or a non-SUCCESS result_code each throws,
		// quoting return_msg or err_code_des respectively.
		if (response == null) {
			throw new BusinessException("创建微信订单失败，请重试");
		} else if (!"SUCCESS".equals(response.getReturn_code())) {
			throw new BusinessException("创建微信订单失败,失败原因[" + response.getReturn_msg() + "]，请重试");
		} else if (!"SUCCESS".equals(response.getResult_code())) {
			throw new BusinessException("创建微信订单失败,失败原因[" + response.getErr_code_des() + "]，请重试");
		}
		//更新账单
		bill.setBill_param(response.getCode_url());
		bill.setChannel_no(response.getPrepay_id());
		try {
			sBill.optrBill(bill);
		} catch (Exception e) {
			throw new BusinessException("创建微信订单失败,失败原因[同一支付提交频率过于频繁]，请重试");
		}
		return bill;
	}

	public File getWeiXinImage() {
		return WeiXinImage;
	}

}
