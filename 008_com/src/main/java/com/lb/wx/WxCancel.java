/*
 * Sends a reverse (cancel) request for one order and turns the XML reply into a ResponseTrade
 * code. cancelOrder builds a WxMicroEntity from the facilor credentials and the optional wxPublic
 * sub-merchant ids. It signs the entity with signData, serializes it to XML and posts it over SSL
 * with the merchant certificate. The reply is read back through an XStream limited to
 * WxQueryOrderRes and String. Codes are "0" on success, "9003" when result_code fails, "9002" when
 * return_code fails and "9001" on any exception.
 */
package com.lb.wx;

import com.alipay.inf.trade.config.Configs;
import com.lb.util.HttpClient;
import com.lb.util.PayUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信撤销订单
 * 
 */
public class WxCancel {

    private Logger log = LoggerFactory.getLogger(WxCancel.class);
    
    /**
     * The endpoint is read from configuration once per instance, when the object is built.
     */
    private String wx_cancel=Configs.getConfigs().getString("wx_reverse_order");

 
    /**
     * Never returns null: every outcome, including an exception from a null facilor, ends as a
     * code in the returned ResponseTrade, and only the success path attaches the parsed reply.
     */
    public ResponseTrade cancelOrder(String orderNo,Facilor facilor,WxPublic wxPublic) {
        	log.info("process in cancelOrder...");
        	ResponseTrade trade =new ResponseTrade();
        	XStream XSTREAM = new XStream();
        	try {
	        	WxMicroEntity queryOrder = new WxMicroEntity();
	        	
	        	queryOrder.setAppid(facilor.getAppid());    
	        	queryOrder.setMch_id(facilor.getMchid());		        	
	        	queryOrder.setNonce_str(PayUtils.getRandomString(16));
	        	// The sub-merchant fields are set only when wxPublic is given; otherwise they keep
	        	// whatever the new entity holds.
	        	if(wxPublic!=null){
	        	    queryOrder.setSub_appid(wxPublic.getAppId());
	        	    queryOrder.setSub_mch_id(wxPublic.getMchId());
	        	}
	        	queryOrder.setOut_trade_no(orderNo);
	        	
	        	// The sign is computed from the other fields before setSign, so the sign itself is
	        	// part of the XML but not of its own input.
	        	String sign = signData(queryOrder, facilor.getKey());
	        	queryOrder.setSign(sign);
	        	
	        	// Aliasing WxMicroEntity to "xml" makes the root element <xml> instead of the
	        	// class name.
	        	XSTREAM.alias("xml", WxMicroEntity.class);
		        String micropayStr = XSTREAM.toXML(queryOrder);
		        // XStream writes an underscore in a field name as a double underscore (mch_id
		        // becomes mch__id), and this turns it back.
		        micropayStr = micropayStr.replace("__", "_");
		        System.out.println(micropayStr);
		        
		        
		        XStream replyXStream = new XStream();
		        
		        String certPath=facilor.getCertpath();
		        // Unlike the query call, this post carries the facilor certificate path and
		        // merchant id.
		        String result = HttpClient.sendPostSSL(wx_cancel,micropayStr,certPath, facilor.getMchid());
		        
		        replyXStream.alias("xml", WxQueryOrderRes.class);
		        // Starting from no allowed types and then admitting null, primitives,
		        // WxQueryOrderRes and String means fromXML builds only those types.
		        replyXStream.addPermission(NoTypePermission.NONE);
		        replyXStream.addPermission(NullPermission.NULL);
		        replyXStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		        replyXStream.allowTypes(new Class[] {WxQueryOrderRes.class, String.class});
		       
		     
		        log.info("撤销订单["+orderNo+"]返回result="+result);
		        System.out.println(result);   
		        // A reply that is not well-formed XML, or that names another type, throws here and
		        // ends in the 9001 branch.
		        WxQueryOrderRes orderRes = (WxQueryOrderRes)replyXStream.fromXML(result);
		        
		        
		        // return_code is checked before result_code, and each failure reports its own
		        // message field.
		        if("SUCCESS".equals(orderRes.getReturn_code())) {
		        	if("SUCCESS".equals(orderRes.getResult_code())) {
		        		trade.setErrorCode("0");
			        	trade.setErrorMsg("");
			        	trade.setWxQueryRes(orderRes);
			        	return trade;
		        	}else {
		        		trade.setErrorCode("9003");
			        	trade.setErrorMsg(orderRes.getErr_code_des());
		        	}
		        }else {
		        	trade.setErrorCode("9002");
		        	trade.setErrorMsg(orderRes.getReturn_msg());
		        }
	        }catch(Exception e) {	        	
	        	trade.setErrorCode("9001");
	        	trade.setErrorMsg("系统异常");
	        	log.error("", e);
	        	e.printStackTrace();
	        }
        
        return trade;
    }
    
    
    /**
     * Builds six key=value strings and joins them with PayUtils.genSortParams. It then hashes the
     * UTF-8 bytes of that string plus "&key=" and the merchant key with MD5 and returns the hex in
     * upper case. For a joined string P and key K the hashed text is "P&key=K".
     */
    private String signData(WxMicroEntity microEntity,String key) throws UnsupportedEncodingException {
    	
    	String[] params = {"appid="+microEntity.getAppid(),"sub_appid="+microEntity.getSub_appid(),
    						"mch_id="+microEntity.getMch_id(),"sub_mch_id="+microEntity.getSub_mch_id(),
    						"out_trade_no="+microEntity.getOut_trade_no(),"nonce_str="+microEntity.getNonce_str()};
    	
    	String param=PayUtils.genSortParams(params);
       
    	log.info("param="+param);
        String sign = DigestUtils.md5Hex(
                 (param + "&key=" + key).getBytes("utf-8")
                 ).toUpperCase();
    	
        log.info("sign="+sign+"");
        return sign;
    }
    
   
}
