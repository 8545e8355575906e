/*
 * Creates or reuses payment bills, hands them to the channel implementation loaded for their
 * merchant and channel, and handles that channel's result callbacks and status queries. Every path
 * stores bills through the injected PayBillDao and gets the channel from
 * PayModuleConfig.getPayImpl, raising a business error when none is loaded. A new bill starts in
 * status "Request". When a bill is "Complete", reply starts the configured callback service on a
 * separate thread.
 */
package cn.ixvito.pay.service;

import cn.ixvito.application.SpringHelper;
import cn.ixvito.frame.exception.BusinessException;
import cn.ixvito.frame.util.FrameAssertUtil;
import cn.ixvito.helper.StringHelper;
import cn.ixvito.log.LogHelper;
import cn.ixvito.pay.data.dao.PayBillDao;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.impl.PayChannelAbstract;
import cn.ixvito.pay.util.PayModuleConfig;
import cn.ixvito.pay.util.PayParamUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PayBillService {

	@Autowired
	private PayBillDao daoBill;

	/**
	 * Chooses insert or update by whether bill_id is null, so a bill that has not been saved yet
	 * is inserted.
	 */
	public void optrBill(PayBill bill) {
		if (bill.getBill_id() == null) {
			daoBill.insert(bill);
		} else {
			daoBill.update(bill);
		}
	}

	/**
	 * 订单处理操作。
	 * 
	 * @param merchant_id
	 *            要处理的订单所对应的商户ID
	 * @param channel_id
	 *            要处理的订单所对应的渠道ID
	 * @param order_amount
	 *            订单金额
	 * @param bill_no
	 *            订单号，如果没有可以传入NULL
	 * @param bill_param
	 *            订单其他参数
	 * @return 渠道自行提交时返回渠道生成的请求串，否则返回自动提交到支付地址的表单HTML
	 */
	public String order(String merchant_id, String channel_id, String customer_id, int order_amount, String business_type, String business_id, String bill_no, String bill_param) {
		// Checked before any lookup, so a zero or negative amount never reaches the DAO or the
		// channel.
		if (order_amount <= 0) {
			throw new BusinessException("订单金额必须大于0");
		}
		FrameAssertUtil.checkParam(new String[] { merchant_id, channel_id, customer_id, business_id });
		PayChannelAbstract payImpl = PayModuleConfig.getPayImpl(merchant_id, channel_id);
		FrameAssertUtil.isNotNull(payImpl, "该商户指定的支付渠道未能成功加载，请联系技术部门");
		PayBill bill = null;
		// With a bill number, an existing bill is reused rather than a new one created, but only
		// if it has the same customer and amount. For example, a stored amount of 100 with
		// order_amount 100 is reused, while 120 fails. Without bill_no a new bill is always
		// created.
		if (StringHelper.isNotEmpty(bill_no)) {
			List<PayBill> billArray = daoBill.listByBillNo(merchant_id, channel_id, bill_no);
			if (billArray.size() > 1) {
				throw new BusinessException("订单号[" + bill_no + "]对应了多个多个订单，请联系系统管理员");
			} else if (billArray.size() == 1) {
				bill = billArray.get(0);
			}
			if (bill != null) {
				FrameAssertUtil.isEqual(customer_id, bill.getCustomer_id(), "订单号[" + bill_no + "]已经存在，订单所属客户不一致，请联系系统管理员");
				if (bill.getBill_amount() - order_amount != 0) {
					throw new BusinessException("订单号[" + bill_no + "]已经存在，原有金额与本次金额不一致，请联系系统管理员");
				}
			}
		}

		// The bill number comes from the channel's makeBillNo, which is called before insert, so
		// bill_id is still null while the number is built.
		if (bill == null) {
			bill = new PayBill();
			bill.setBill_amount(order_amount);
			bill.setBill_param(bill_param);
			bill.setBill_status("Request");
			bill.setBill_time(LocalDateTime.now());
			bill.setBusiness_id(business_id);
			bill.setBusiness_type(business_type);
			bill.setChannel_id(channel_id);
			bill.setChannel(payImpl.getChannel().getChannel_name());
			bill.setCustomer_id(customer_id);
			bill.setMerchant_id(merchant_id);
			bill.setBill_no(payImpl.makeBillNo(bill));
			daoBill.insert(bill);
		}
		// A channel whose "OwnerSubmit" parameter equals "true" in any letter case builds its own
		// request string. Any other value gets the form page below.
		String type = payImpl.getChannelParamMap().get("OwnerSubmit");
		if ("true".equalsIgnoreCase(type)) {
			return payImpl.makeRequestString(bill);
		}

		Map<String, String> requestMap = payImpl.makeRequestAttr(bill);
		// The page posts each request attribute as a hidden field to the channel's pay_url and
		// submits itself on load. Values sit inside single quotes, which escapeHtmlAttr also
		// encodes.
		StringBuilder sb = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head><body>");
		sb.append("<form name=\"form1\" method=\"post\" action=\"" + escapeHtmlAttr(payImpl.getChannel().getPay_url()) + "\">");
		for (String key : requestMap.keySet()) {
			String value = requestMap.get(key);
			String name = escapeHtmlAttr(key);
			sb.append("<input type=\"hidden\" id=\"" + name + "\" name=\"" + name + "\" value='" + escapeHtmlAttr(value) + "'>");
		}
		sb.append("</form></body><script type=\"text/javascript\">window.onload = function(){document.form1.submit();}</script></html>");
		return sb.toString();
	}

	/**
	 * 支付结果回调处理
	 * 
	 * @param bill_id
	 *            订单编号
	 * @param request
	 *            支付平台回调的HttpRequest
	 * @return 系统订单信息
	 */
	public PayBill reply(Integer bill_id, HttpServletRequest request) {
		return this.reply(bill_id, request, null);
	}

	/**
	 * 支付结果回调处理
	 * 
	 * @param bill_id
	 *            订单编号
	 * @param request
	 *            支付平台回调的HttpRequest
	 * @param paramMap
	 *            其他参数
	 * @return 系统订单信息
	 */
	public PayBill reply(Integer bill_id, HttpServletRequest request, Map<String, Object> paramMap) {
		FrameAssertUtil.checkParam(new Object[] { bill_id });
		PayBill bill = daoBill.find(bill_id);
		FrameAssertUtil.isNotNull(bill, "未找到内部编号为[" + bill_id + "]的订单");
		// A bill that is already "Complete" skips channel processing, so a repeated callback does
		// not run processReply again.
		if (!bill.getBill_status().equals("Complete")) {
			PayChannelAbstract payImpl = PayModuleConfig.getPayImpl(bill.getMerchant_id(), bill.getChannel_id());
			if (payImpl == null) {
				LogHelper.error("该商户[" + bill.getMerchant_id() + "]指定的支付渠道[" + bill.getChannel_id() + "]未能成功加载，请联系技术部门");
				throw new BusinessException("该商户[" + bill.getMerchant_id() + "]指定的支付渠道[" + bill.getChannel_id() + "]未能成功加载，请联系技术部门");
			}
			payImpl.processReply(daoBill, bill, request, paramMap);
		}
		// Checked again after processReply, so a status it set on this bill is seen here. Each
		// call that finds the bill complete starts the callback, repeats included. reply returns
		// without waiting for it, and its exceptions do not reach the caller.
		if (bill.getBill_status().equals("Complete")) {
			new Thread() {
				@Override
				public void run() {
					PayAbstractService pay = SpringHelper.getBean(PayParamUtil.PayCallbackService);
					pay.pay(bill);
				}
			}.start();
		}
		return bill;
	}

	/**
	 * Encodes the five characters that matter in HTML text and quoted attributes; for example
	 * a"b<c becomes a&quot;b&lt;c. Null becomes an empty string.
	 */
	private static String escapeHtmlAttr(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * 订单查询操作
	 * 
	 * @param bill_id
	 *            订单ID
	 * @return 渠道查询后的订单信息，订单不存在时返回null
	 */
	public PayBill queryBill(int bill_id) {
		// Returns null for an unknown id without calling any channel; otherwise the channel's
		// queryBill result is returned.
		PayBill bill = daoBill.findByBillId(bill_id);
		if (bill == null) {
			return null;
		}
		PayChannelAbstract payImpl = PayModuleConfig.getPayImpl(bill.getMerchant_id(), bill.getChannel_id());
		FrameAssertUtil.isNotNull(payImpl, "该商户指定的支付渠道未能成功加载，请联系技术部门");
		return payImpl.queryBill(daoBill, bill);
	}

}
