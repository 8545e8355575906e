/*
 * Receives payment notifications from third-party channels and turns each accepted one into a
 * PayUtil.reply call with a bill id, the request and a map holding the parsed notice. Each handler
 * parses its channel's format: XML for WeiXin and fudan, request parameters for the others, and a
 * JSON parameter for Anxin. Most handlers check that channel's success status before calling reply
 * and then write the acknowledgement text the channel expects. Where a notice carries a bill
 * number rather than an id, the bill is first found by bill_no. Two read-only endpoints let a page
 * poll a bill's completion status or fetch the bill itself.
 */
package cn.ixvito.pay.control;

import cn.ixvito.application.web.Ajax;
import cn.ixvito.application.web.AjaxControl;
import cn.ixvito.helper.JsonHelper;
import cn.ixvito.helper.SecureHelper;
import cn.ixvito.helper.StringHelper;
import cn.ixvito.helper.http.HttpHelper;
import cn.ixvito.log.LogHelper;
import cn.ixvito.pay.constants.PayBillStatus;
import cn.ixvito.pay.data.dao.PayBillDao;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.impl.PayChannelAbstract;
import cn.ixvito.pay.impl.alipay.AliPayOrderNoticeResponse;
import cn.ixvito.pay.impl.alipay.AliPayOrderReturnResponse;
import cn.ixvito.pay.impl.anxinpay.AnxinPayOrderNoticeResponse;
import cn.ixvito.pay.impl.fudan.ReturnResponse;
import cn.ixvito.pay.impl.weixin.entity.PayNoticeResponse;
import cn.ixvito.pay.impl.weixin.entity.PayNoticeResult;
import cn.ixvito.pay.util.PayUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PayReplyControl extends AjaxControl {

	@Autowired
	private PayBillDao daoBill;

	@RequestMapping("/pay/reply/weixin")
	public Ajax weixinReply(HttpServletRequest request) {

		// The notice arrives as a raw XML body rather than as form parameters.
		String value = HttpHelper.getRequestString(request);

		if (StringHelper.isEmpty(value)) {
			return new Ajax();
		}

		PayNoticeResponse entity = null;

		try {
			// DTD support and external entities are switched off on the stream reader, so the
			// notice XML is parsed without resolving any declared entities.
			JAXBContext jc = JAXBContext.newInstance(PayNoticeResponse.class);
			Unmarshaller u = jc.createUnmarshaller();
			// 禁用 DTD 与外部实体
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			entity = (PayNoticeResponse) u.unmarshal(xif.createXMLStreamReader(new StringReader(value)));
		} catch (Exception e) {
			// A parse failure is only logged; entity stays null and the caller gets an empty Ajax
			// with no XML acknowledgement.
			LogHelper.error(e);
		}
		if (entity == null) {
			return new Ajax();
		}


		// Both the return code and the result code must be SUCCESS. Otherwise reply is not called
		// and no PayNoticeResult is written.
		if ("SUCCESS".equals(entity.getReturn_code()) && "SUCCESS".equals(entity.getResult_code())) {
			Map<String, Object> map = new HashMap<>();
			map.put("XmlString", value);
			map.put("ResponseEntity", entity);
			// attach carries the bill id, the same first argument the Anxin and fudan handlers
			// build from bill.getBill_id(). The map holds both the raw XML and the parsed entity.
			PayUtil.reply(entity.getAttach(), request, map);
			HttpHelper.writeXmlString(getResponse(), new PayNoticeResult());
		}
		return new Ajax();
	}

	/**
	 * 回复： OrderStatus=0000
	 * 
	 * @param request
	 */
	@RequestMapping("/pay/reply/upay")
	public void uPayRelpy(HttpServletRequest request) {

		Map<String, Object> map = PayChannelAbstract.getRequestMapWithObject(request);

		// Any OrderStatus other than "0000" returns without calling reply and without writing a
		// response.
		if (!"0000".equals(map.get("OrderStatus"))) {
			return;
		}
		// MerResv carries the bill id back from this channel.
		PayUtil.reply(request.getParameter("MerResv"), request, map);

		writeText("SUCCESS");
	}

	/**
	 * 回复： respCode=00
	 * 
	 * @param request
	 */
	@RequestMapping("/pay/reply/uacp")
	public void uAcpRelpy(HttpServletRequest request) {

		Map<String, Object> map = PayChannelAbstract.getRequestMapWithObject(request);

		if (!"00".equals(map.get("respCode"))) {
			writeText("request error");
			return;
		}

		// reqReserved carries the bill id for this channel.
		PayUtil.reply(request.getParameter("reqReserved"), request, map);
		writeText("SUCCESS");
	}

	/**
	 * 安心付 -- 回复： status=00
	 * 
	 * @param request
	 */
	@RequestMapping("/pay/reply/anxinpay")
	public void anxinPayRelpy(HttpServletRequest request) {

		Map<String, Object> map = PayChannelAbstract.getRequestMapWithObject(request);


		// The notice body is a JSON string in the json parameter, signed by the separate signature
		// parameter.
		String json = map.get("json").toString();
		String signature = map.get("signature").toString();

		// 解析成实体类
		AnxinPayOrderNoticeResponse notice = JsonHelper.toObject(json, AnxinPayOrderNoticeResponse.class);

		if ((notice == null) || !"00".equals(notice.getStatus())) {
			writeText("request error");
			return;
		}

		// Anxin returns the bill number as orderno, so the bill is looked up by bill_no to get its
		// id and its merchant and channel.
		PayBill bill = daoBill.find("bill_no", notice.getOrderno());

		if (bill == null) {
			LogHelper.error("error anxinpay reply .. bill not exists");
			writeText("request error");
			return;
		}

		// The merchant-channel settings of this bill supply bank_merchant_pass. The expected
		// signature is the lowercase MD5 of the JSON text followed by that value, and it must
		// equal the signature parameter exactly.
		PayChannelAbstract payImpl = PayUtil.getPayChannelImpl(bill.getMerchant_id(), bill.getChannel_id());

		// 验证签名
		if (!SecureHelper.md5(new StringBuilder(json).append(payImpl.getPayMerchantChannel().getBank_merchant_pass()).toString()).toLowerCase().equals(signature)) {
			LogHelper.error("error anxinpay reply .. signature error");
			writeText("signature error");
			return;
		}

		// 成功之后用Json返回
		PayUtil.reply(bill.getBill_id() + "", request, map);
		// Anxin expects a JSON acknowledgement with respcode 00, not plain text.
		writeText("{\"respcode\":\"00\",\"respdesc\":\"\"}");

	}

	/**
	 * 支付宝同步返回
	 */
	@RequestMapping("/pay/reply/alipay/return")
	public void returnAliPay(HttpServletRequest request, AliPayOrderReturnResponse alipay) {
		// The browser return only shows a message; bill state is changed only by the asynchronous
		// notice below.
		writeAlert("支付宝流程完成，请返回页面查看支付结果");
	}

	/**
	 * 支付宝异步通知返回
	 */
	@RequestMapping("/pay/reply/alipay/notice")
	public void noticeAliPay(HttpServletRequest request, AliPayOrderNoticeResponse alipay) {
		// 非交易成功状态（如交易关闭）直接应答
		if (!"TRADE_SUCCESS".equals(alipay.getTrade_status())) {
			// Notices for any other trade status are still answered with "success", so the sender
			// treats them as handled, but reply is not called.
			writeText("success");
			return;
		}
		Map<String, Object> map = new HashMap<>();
		map.put("AliPayOrderNoticeResponse", alipay);
		// passback_params carries the bill id for Alipay.
		PayUtil.reply(alipay.getPassback_params(), request, map);
		try {
			// Write errors on the acknowledgement are ignored, because reply has already run by
			// this point.
			getResponse().getOutputStream().println("success");
		} catch (Exception e) {
		}
	}

	/**
	 * 查询当前订单状态
	 * 
	 * @param bill_id
	 * @return
	 */
	@RequestMapping("/pay/reply/bill/status")
	public Ajax queryBillStatus(int bill_id) {

		PayBill bill = daoBill.findByBillId(bill_id);
		// Returns true only for a bill in Complete status; a missing bill or any other status
		// returns false.
		if ((bill == null) || !PayBillStatus.Complete.equals(bill.getBill_status())) {
			return new Ajax(false);
		}
		return new Ajax(true);
	}


	/**
	 * 查询当前订单
	 * 
	 * @param bill_id
	 * @return
	 */
	@RequestMapping("/pay/reply/bill/info")
	public Ajax queryBill(int bill_id) {

		// A missing bill is returned as a null payload rather than an error.
		PayBill bill = daoBill.findByBillId(bill_id);

		return new Ajax(bill);
	}

	@RequestMapping("/pay/reply/fudan")
	public Ajax fudan(HttpServletRequest request, String sign, String data) {

		System.out.println(data);

		ReturnResponse entity = null;

		try {
			JAXBContext jc = JAXBContext.newInstance(ReturnResponse.class);
			Unmarshaller u = jc.createUnmarshaller();
			// 禁用 DTD 与外部实体
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			// The data parameter is parsed as XML with the same DTD and external-entity settings
			// as the WeiXin handler; any failure is logged and an empty Ajax is returned.
			entity = (ReturnResponse) u.unmarshal(xif.createXMLStreamReader(new StringReader(data)));
		} catch (Exception e) {
			LogHelper.error(e);
		}
		if (entity == null) {
			return new Ajax();
		}

		Map<String, Object> map = new HashMap<>();
		map.put("ResponseEntity", entity);
		map.put("XmlString", data);
		// The fudan response identifies the bill by billno, so it is looked up by bill_no to get
		// the id passed to reply.
		PayBill bill = daoBill.find("bill_no", entity.getBillno());
		if (bill == null) {
			LogHelper.error("error fudan reply .. bill not exists");
			return new Ajax();
		}
		// The map passed to reply holds both the parsed ReturnResponse and the raw XML.
		PayUtil.reply(bill.getBill_id() + "", request, map);

		return new Ajax();
	}

}
