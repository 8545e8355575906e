/*
 * Builds and signs WeChat Pay XML requests, posts them over HTTP, and writes signed or failure XML
 * replies for QR-scan callbacks. Every makePayBill overload funnels into the eight-argument form,
 * which checks the ids and delegates to the channel implementation looked up in PayModuleConfig.
 * sign produces the MD5 signature used for outgoing requests, for callback checks and for replies.
 * makeXmlFromEntity turns a JAXB entity into an XML fragment that both sendXmlRequest and the
 * reply writers send.
 */
package cn.ixvito.pay.impl.weixin;

import cn.ixvito.frame.exception.BusinessException;
import cn.ixvito.frame.util.FrameAssertUtil;
import cn.ixvito.helper.BeanHelper;
import cn.ixvito.helper.SecureHelper;
import cn.ixvito.helper.StringHelper;
import cn.ixvito.helper.qrcode.QrCodeEntity;
import cn.ixvito.helper.qrcode.QrCodeHelper;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.data.model.PayMerchantChannel;
import cn.ixvito.pay.impl.PayWeiXinChannelImpl;
import cn.ixvito.pay.impl.weixin.entity.GenerateOrderRequestEntity;
import cn.ixvito.pay.impl.weixin.entity.GenerateOrderResponseEntity;
import cn.ixvito.pay.impl.weixin.entity.GenerateOrderResultEntity;
import cn.ixvito.pay.impl.weixin.entity.GenerateRefundRequestEntity;
import cn.ixvito.pay.impl.weixin.entity.GenerateRefundResponseEntity;
import cn.ixvito.pay.impl.weixin.entity.QrCodePushEntity;
import cn.ixvito.pay.util.PayModuleConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

/**
 * 微信支付的工具类
 * 
 *
 */
public class WeiXinPayUtil {
	public static final String ChannelId = "WeiXin";

	/**
	 * 创建订单
	 * 
	 * @param merchant_id
	 * @param channel_id
	 * @param order_amount
	 * @param customer_id
	 * @param business_id
	 * @return
	 */
	public static PayBill makePayBill(String merchant_id, String channel_id, int order_amount, String customer_id, String business_type, String business_id,
			String product_name) {
		return makePayBill(merchant_id, channel_id, null, order_amount, customer_id, business_type, business_id, product_name);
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
	public static PayBill makePayBill(String merchant_id, String channel_id, int order_amount, String customer_id, String business_id) {
		// Fixes business_type to "HmPay" and leaves open_id and product_name null.
		return makePayBill(merchant_id, channel_id, null, order_amount, customer_id, "HmPay", business_id, null);
	}

	/**
	 * 
	 * @param merchant_id
	 * @param channel_id
	 * @param order_amount
	 * @param customer_id
	 * @param business_id
	 * @return
	 */
	public static PayBill makePayBill(String merchant_id, String channel_id, String open_id, int order_amount, String customer_id, String business_id) {
		return makePayBill(merchant_id, channel_id, open_id, order_amount, customer_id, "HmPay", business_id, null);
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
	public static PayBill makePayBill(String merchant_id, String channel_id, int order_amount, String customer_id, String business_type, String business_id) {
		return makePayBill(merchant_id, channel_id, null, order_amount, customer_id, business_type, business_id, null);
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
	 * @return
	 */
	public static PayBill makePayBill(String merchant_id, String channel_id, String open_id, int order_amount, String customer_id, String business_type,
			String business_id, String product_name) {
		// Empty ids fail with a BusinessException before any channel lookup is attempted.
		if (StringHelper.isEmpty(merchant_id))
			throw new BusinessException("创建支付订单失败：商户编号为空！");
		if (StringHelper.isEmpty(channel_id))
			throw new BusinessException("创建支付订单失败：支付方式为空！");
		// The cast assumes the configured channel is a WeChat implementation; any other non-null
		// type throws ClassCastException here, before the null check.
		PayWeiXinChannelImpl impl = (PayWeiXinChannelImpl) PayModuleConfig.getPayImpl(merchant_id, channel_id);
		FrameAssertUtil.isNotNull(impl, "该商户指定的支付渠道未能成功加载，请联系技术部门");
		return impl.makePayBill(open_id, order_amount, customer_id, business_type, business_id, product_name);
	}

	/**
	 * 微信签名算法
	 * 
	 * @param entity
	 *            待签名的实体
	 * @param mc
	 * @return
	 */
	public static String sign(Object entity, PayMerchantChannel mc) {
		Map<String, Object> map = BeanHelper.toMap(entity);
		// TreeMap sorts keys in natural String order, so the string is built in ascending key
		// order; for example, fields mch_id and appid give "appid=..&mch_id=..&".
		TreeMap<String, String> signMap = new TreeMap<String, String>();
		for (String key : map.keySet()) {
			// Fields that are null or whose toString is empty are dropped, so unset fields never
			// enter the signature.
			if (map.get(key) == null)
				continue;
			String value = map.get(key).toString();
			if (StringHelper.isEmpty(value))
				continue;
			signMap.put(key, value);
		}
		StringBuilder sb = new StringBuilder();
		for (String key : signMap.keySet()) {
			// The sign field itself is skipped, so an entity can be re-signed or verified while
			// its old sign is still set.
			if ("sign".equals(key))
				continue;
			sb.append(key + "=" + signMap.get(key) + "&");
		}
		// The merchant secret goes last; the loop's trailing & separates it, e.g.
		// "a=1&b=2&key=secret".
		sb.append("key=" + mc.getBank_merchant_pass());
		return SecureHelper.md5(sb.toString());
	}

	/**
	 * 将实体转成xml字符串
	 * 
	 * @param entity
	 * @return
	 */
	public static String makeXmlFromEntity(Object entity) {
		try {
			JAXBContext jc = JAXBContext.newInstance(entity.getClass());
			Marshaller m = jc.createMarshaller();
			// Fragment mode leaves out the XML declaration.
			m.setProperty("jaxb.fragment", Boolean.TRUE);
			m.setProperty("jaxb.encoding", "GBK");
			StringWriter swriter = new StringWriter();
			m.marshal(entity, swriter);
			// Escaped <, > and & are turned back into raw characters. & is restored last, so
			// "&amp;lt;" ends as "&lt;", not "<".
			return swriter.getBuffer().toString().replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&");
		} catch (Exception e) {
			e.printStackTrace();
			// Any marshalling failure is wrapped in a BusinessException with a fixed message.
			throw new BusinessException("无法将对象转换为xml字符串");
		}
	}

	/**
	 * 在扫码支付时，如果出现错误所执行的异常
	 * 
	 * @param mc
	 * @param msg
	 * @param response
	 */
	public static void writeScanError(PayMerchantChannel mc, String msg, HttpServletResponse response) {
		// Marks the reply FAIL with msg as its description; unlike writeScanResult, no sign is
		// set.
		GenerateOrderResultEntity entity = new GenerateOrderResultEntity(mc);
		entity.setResult_code("FAIL");
		entity.setErr_code_des(msg);
		String xmlString = makeXmlFromEntity(entity);
		try {
			// The header declares utf-8 and the bytes are encoded as utf-8 to match.
			response.setHeader("Content-type", "text/html;charset=utf-8");
			response.getOutputStream().write(xmlString.getBytes("utf-8"));
			response.getOutputStream().flush();
			// The stream is closed, so nothing more can be written to this response; I/O errors
			// are swallowed and the caller is not told.
			response.getOutputStream().close();
		} catch (Exception e) {
		}
	}

	/**
	 * 调用微信请求成功时返回的结果
	 * 
	 * @param mc
	 * @param prepay_id
	 * @param response
	 */
	public static void writeScanResult(PayMerchantChannel mc, String prepay_id, HttpServletResponse response) {
		GenerateOrderResultEntity entity = new GenerateOrderResultEntity(mc);
		entity.setPrepay_id(prepay_id);
		// 设置返回的签名
		entity.setSign(WeiXinPayUtil.sign(entity, mc));
		String xmlString = WeiXinPayUtil.makeXmlFromEntity(entity);
		try {
			response.setHeader("Content-type", "text/html;charset=utf-8");
			response.getOutputStream().write(xmlString.getBytes("utf-8"));
			response.getOutputStream().flush();
			response.getOutputStream().close();
		} catch (Exception e) {
		}
	}

	/**
	 * 验证扫码后的数据请求
	 * 
	 * @param entity
	 * @param response
	 * @return
	 */
	public static QrCodePushEntity checkQrCodeRequest(PayMerchantChannel mc, QrCodePushEntity entity, HttpServletResponse response) {
		// A null entity and a bad signature both write a FAIL reply and return null; by then the
		// response is closed, so callers should stop on null.
		if (entity == null) {
			writeScanError(mc, "无法正确解析提交的参数信息", response);
			return null;
		}

		// Recomputes the signature over the pushed fields and compares it with the sign the sender
		// supplied.
		String sign = sign(entity, mc);
		if (!sign.equals(entity.getSign())) {
			writeScanError(mc, "签名错误", response);
			return null;
		}
		return entity;
	}

	/**
	 * POSTs the marshalled entity as UTF-8 and unmarshals the reply body into clazz. Any failure
	 * on the way surfaces as one BusinessException with a generic message.
	 */
	public static <T> T sendXmlRequest(String url, Object entity, Class<T> clazz) {
		try {
			URL rUrl = new URL(url);
			String returnXmlString = makeXmlFromEntity(entity);
			HttpURLConnection http = (HttpURLConnection) rUrl.openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setDoInput(true);
			http.setRequestProperty("Connection", "Keep-Alive");
			http.setRequestProperty("Charset", "UTF-8");
			try {
				http.connect();
				PrintWriter out = new PrintWriter(new OutputStreamWriter(http.getOutputStream(), "UTF-8"));
				out.print(returnXmlString);
				out.flush();
				out.close();
			} catch (Exception e) {
				// A failed connect or write disconnects and rethrows into the outer catch.
				http.disconnect();
				throw e;
			}
			String message = null;// 具体的返回内容
			try {
				InputStream is = http.getInputStream();
				byte[] jsonBytes = is.readAllBytes();
				message = new String(jsonBytes, "UTF-8");
				is.close();
			} catch (Exception e) {
				// A read failure is only printed; message stays null, so new StringReader(message)
				// then throws NullPointerException into the outer catch.
				e.printStackTrace();
			} finally {
				try {
					http.disconnect();
					http = null;
				} catch (Exception e) {
				}
			}
			JAXBContext jc = JAXBContext.newInstance(clazz);
			Unmarshaller u = jc.createUnmarshaller();
			// 禁止解析DTD和外部实体
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			// The cast is unchecked: the result is whatever object the unmarshaller builds from
			// the root element.
			return (T) u.unmarshal(xif.createXMLStreamReader(new StringReader(message)));
		} catch (Exception e) {
			e.printStackTrace();
			throw new BusinessException("业务处理错误，请稍后重试");
		}
	}

	public static void checkSign(PayMerchantChannel mc, Object entity, String sign) {
		String v = sign(entity, mc);
		// Recomputes the signature over entity and fails through FrameAssertUtil when it differs
		// from the given sign.
		FrameAssertUtil.isEqual(sign, v, "验证签名失败");
	}

	/**
	 * 请求调用微信的生成订单
	 * 
	 * @param entity
	 */
	public static GenerateOrderResponseEntity requestMakeOrder(GenerateOrderRequestEntity entity, PayMerchantChannel mc)

	{
		// The sign is stored on the entity before marshalling so it travels inside the XML.
		entity.setSign(sign(entity, mc));
		// The gateway base comes from the weixin.pay.gateway system property, falling back to the
		// public API host.
		return sendXmlRequest(System.getProperty("weixin.pay.gateway", "https://api.mch.weixin.qq.com") + "/pay/unifiedorder", entity, GenerateOrderResponseEntity.class);
	}

	/**
	 * 请求调用微信的退款
	 * 
	 * @param entity
	 */
	public static GenerateRefundResponseEntity requestMakeOrder(GenerateRefundRequestEntity entity, PayMerchantChannel mc)

	{
		entity.setSign(sign(entity, mc));
		// Same flow as the order call, but posts to the refund path and parses a refund response.
		return sendXmlRequest(System.getProperty("weixin.pay.gateway", "https://api.mch.weixin.qq.com") + "/secapi/pay/refund", entity, GenerateRefundResponseEntity.class);
	}

	public static void makeQrCode(PayWeiXinChannelImpl impl, String code, OutputStream stream) {
		QrCodeEntity entity = new QrCodeEntity();
		entity.setQrContent(code);
		// The channel's WeChat image is passed in as the scale image for the encoded QR code;
		// stream is written by QrCodeHelper and not closed here.
		entity.setScaleImage(impl.getWeiXinImage());
		QrCodeHelper.encode(entity, stream);
	}
}
