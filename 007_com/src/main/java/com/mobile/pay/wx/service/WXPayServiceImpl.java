/*
 * Creates payment orders and checks payment notifications. For an order, it builds a WXPayOrderReq
 * with start time, timestamp, expiry, price and nonce, and has WXRequestUtil turn it into signed
 * parameters. It then posts them as XML to UNIFIED_ORDER_URL and maps a reply that carries a
 * prepay_id into the client result. A notification is read as XML, bound to WxBuyNotifyPost, and
 * accepted only when its recomputed signature matches.
 */
package com.mobile.pay.wx.service;

import com.mobile.common.utils.HttpsUtil;
import com.mobile.exception.BizException;
import com.mobile.pay.wx.WxBuyNotifyPost;
import com.mobile.pay.wx.dto.WXPayOrderReq;
import com.mobile.pay.wx.dto.WXPayOrderRes;
import com.mobile.pay.wx.dto.WxPayReq;
import com.mobile.pay.wx.util.MessageUtil;
import com.mobile.pay.wx.util.WXRequestUtil;
import com.mobile.pay.wx.util.WxPayUtil;
import com.mobile.pay.wx.util.XMLUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.JDOMException;
import org.springframework.stereotype.Service;

@Service
public class WXPayServiceImpl implements WXPayServiceIF{
	protected Log log = LogFactory.getLog(WXPayServiceImpl.class);


	@Override
	public WXPayOrderRes doGetWxPayNumber(WxPayReq WayPayReq) throws BizException,IOException,JDOMException {
		 Properties props = new Properties();
		 
		 // Settings are reread on every call, and try-with-resources closes the stream. If the
		 // resource is absent, the stream is null and Properties.load throws NullPointerException
		 // out of this method.
		 try (InputStream settingsIn = Thread.currentThread().getContextClassLoader().getResourceAsStream("settings.properties")) {
			 props.load(settingsIn);
		 }
		
		//生成请求的数据对象
		 WXPayOrderReq jsonPayOrder=new WXPayOrderReq();
		 //订单起始时间
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		 // A single Date feeds both time_start and the millisecond timeStamp, so the two agree.
		 // The expiry adds 1000*60*30 = 1,800,000 ms to that same instant and is formatted as
		 // yyyyMMddHHmmss.
		 Date date=new Date(System.currentTimeMillis());
		 jsonPayOrder.setTimestart(sdf.format(date));
		 //获取时间戳
		 long datelong=date.getTime();
		 //生成订单使用中的时间戳
		 jsonPayOrder.setTimeStamp(datelong);
		//订单过期时间（30分钟）
		 datelong += (1000 * 60 * 30);
		 Date dt = new Date(datelong);
		
		 // The price string is passed on unchanged, and WXRequestUtil converts it to fen later. A
		 // null price becomes the text "null" here, and that, like any non-numeric price, makes
		 // the later BigDecimal conversion throw NumberFormatException.
		 jsonPayOrder.setPayprice(String.valueOf(WayPayReq.getPrice()));
		 jsonPayOrder.setTimeexpire(sdf.format(dt));
		 jsonPayOrder.setNonceStr(WxPayUtil.CreateNoncestr());
		 jsonPayOrder.setOrderinfo("xxx支付");
		 jsonPayOrder.setOrdertype("1");
		 
		//生成getRequest的对象数据
		 SortedMap<Object,Object> parameters=WXRequestUtil.getRequest2WXSortedMap(jsonPayOrder);
		 System.out.println(parameters.toString());
		 //请求xml的字符串
		 String requestXML = WxPayUtil.getRequestXml(parameters);
		 //请求的结果
		 String wxresult=HttpsUtil.doPost(props.getProperty("UNIFIED_ORDER_URL"), requestXML);
		 // Three checks run in order: an empty reply, then a return_code of FAIL (with return_msg
		 // as the message), then a reply without prepay_id. Each one throws BizException, so no
		 // partial result reaches the client.
		 if(StringUtils.isBlank(wxresult)) {
			 throw new BizException("调用微信统一支付接口时返回数据错误");
		 }
		 //解析结果的xml返回所有的结果
		 Map<String, String> wxresultMap=XMLUtil.doXMLParse(wxresult);
		 //判断返回结果是否错误
		 if("FAIL".equals(wxresultMap.get("return_code"))) {
			 throw new BizException("调用微信统一支付接口时得到的错误："+wxresultMap.get("return_msg"));
		 } else if (StringUtils.isBlank(wxresultMap.get("prepay_id"))){
			 throw new BizException("调用微信统一支付接口时返回prepay_id为空，返回数据错误");
		 } 
		// The client result reuses the nonce and timestamp that were sent with the order.
		return WXRequestUtil.getResponse2ClientSortedMap(wxresultMap,jsonPayOrder);
	}

	/**
	 * 接收微信支付结果的通知
	 */
	@Override
	public String doWxPayNotify(HttpServletRequest request, HttpServletResponse response) {
		
		// postData stays null until XStream binds the body. Any exception while reading, binding
		// or checking the signature lands in the catch below and yields fail.
		WxBuyNotifyPost postData = null;
        try {
            // 获取请求内容并且解析xml文件
			ServletInputStream in = request.getInputStream();
			XStream xs = new XStream(new DomDriver());
			// 只允许反序列化通知对象，防止任意类型的反序列化
			XStream.setupDefaultSecurity(xs);
			xs.allowTypes(new Class[] { WxBuyNotifyPost.class });
			xs.alias("xml", WxBuyNotifyPost.class);
			// The body is read once into a string because it is parsed twice: by XStream into
			// WxBuyNotifyPost, and by XMLUtil into a map for the signature check.
			String xmlMsg = MessageUtil.inputStream2String(in);
			postData = (WxBuyNotifyPost) xs.fromXML(xmlMsg);

            //验签结果
            boolean temp=isValidNotifySign(XMLUtil.doXMLParse(xmlMsg));
            if (!temp)
            {
                return "fail";
            }
            if ("SUCCESS".equalsIgnoreCase(postData.getReturn_code()))
            {
                //TODO 更新订单状态
            }
            // Once the signature matches, success is returned whatever return_code says. Only a
            // bad signature or an exception produces fail.
            return "success";
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	log.error(e.getCause());
        }
        return "fail";
	}

	/**
	 * 校验微信支付通知中的签名
	 */
	private boolean isValidNotifySign(Map<String, String> notifyMap) {
		// Rebuilds the signed parameter set from the notification. Every entry except sign that
		// has a non-empty value goes into a TreeMap, so the keys are in ascending order, and
		// WxPayUtil.createSign recomputes the signature for an exact, case-sensitive comparison.
		// For example, {a=1, b=, sign=X} is re-signed as {a=1}. A null map or a blank sign returns
		// false before any hashing.
		if (notifyMap == null) {
			return false;
		}
		String sign = notifyMap.get("sign");
		if (StringUtils.isBlank(sign)) {
			return false;
		}
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		for (Map.Entry<String, String> entry : notifyMap.entrySet()) {
			if (!"sign".equals(entry.getKey()) && StringUtils.isNotEmpty(entry.getValue())) {
				parameters.put(entry.getKey(), entry.getValue());
			}
		}
		String expected = WxPayUtil.createSign("UTF-8", parameters);
		return sign.equals(expected);
	}

}
