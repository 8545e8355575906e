/*
 * Handles payment notifications sent by GET or POST. It builds a JsonAliPayOrder either by
 * SAX-parsing the notify_data XML or from plain request parameters. It replies "success" when it
 * has an order whose status is not WAIT_BUYER_PAY, and "fail" otherwise, including after any
 * exception.
 */
package com.mobile.pay.alipay;

import com.mobile.pay.alipay.util.AliPayXmlPaser;
import com.mobile.pay.alipay.util.JsonAliPayOrder;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * @title AlipayNotifyServlet.java
 * @package com.mobile.pay.alipay
 * @description: AlipayNotifyServlet
 */
public class AlipayNotifyServlet extends HttpServlet{

	private static final long	serialVersionUID	= 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			//获取支付宝的通知返回参数
			String notify_data = req.getParameter("notify_data");
			JsonAliPayOrder order;
			if(notify_data != null){
				order = parseData(notify_data);
			}else{	//没有notify_data时直接从请求参数读取，金额乘以100
				order = new JsonAliPayOrder();
				order.setOut_trade_no(req.getParameter("out_trade_no"));
				order.setSubject(req.getParameter("subject"));
				// Scales the amount by 100 and rounds half-up to a whole number, so "12.345"
				// becomes 1234.5 and then "1235". A missing total_fee makes the BigDecimal
				// constructor throw, and the catch block turns that into a "fail" reply.
				order.setTotal_fee(new BigDecimal(req.getParameter("total_fee")).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString());
				order.setTrade_no(req.getParameter("trade_no"));
				order.setTrade_status(req.getParameter("trade_status"));
			}
			
			// A null order means the XML could not be parsed. A null status is not WAIT_BUYER_PAY,
			// so it still leads to "success".
			if(order != null && !"WAIT_BUYER_PAY".equals(order.getTrade_status())){
				// All requests share the one servlet instance, so this block runs for one
				// notification at a time. Returning here skips the "fail" write below.
				synchronized (this) {	//获取订单锁
					order.getOut_trade_no();
					resp.getWriter().write("success");	//向服务器返回
					return;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		resp.getWriter().write("fail");
		
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);	//全部交由get方式处理
	}
	
	/**
	 * @title: parseData
	 * @description: 解析返回的xml字符数据
	 * @param data
	 * @return JsonAliPayOrder，解析失败时为null
	 */
	private JsonAliPayOrder parseData(String data){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		 try {  
	            //禁止解析外部实体
	            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	            javax.xml.parsers.SAXParser parser = factory.newSAXParser();  
	            XMLReader reader = parser.getXMLReader();  
	            AliPayXmlPaser paser = new AliPayXmlPaser();  
	            reader.setContentHandler(paser);  
	            InputSource source = new InputSource(new StringReader(data));  
	            reader.parse(source);  
	            // The AliPayXmlPaser handler fills in the order while the reader walks the
	            // document. Any error falls through to the null return.
	            return paser.getOrder();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
		return null;
	}
}
