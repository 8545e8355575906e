/*
 * Queries the payment state of one order and maps the reply onto a ResponseTrade. queryOrder
 * copies ids from the caller's entity into a fresh request, signs it with signData and serializes
 * it through the shared static XStream. It then posts the XML with HttpClient.send, UTF-8 both
 * ways and without a certificate. A per-call XStream limited to WxQueryOrderRes and String parses
 * the reply. On full success the code comes from PayStatusEmum for the trade state; otherwise it
 * is the PAYERROR value.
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
 * 微信订单查询
 * 
 */
public class WxQueryOrder {

    private Logger log = LoggerFactory.getLogger(WxQueryOrder.class);
    
    /**
     * This instance is static, so every WxQueryOrder shares it; the alias is registered once,
     * before any toXML call.
     */
    private static XStream XSTREAM = new XStream();
    static {
        XSTREAM.alias("xml", WxMicroEntity.class);
    }
    
    /**
     * The endpoint is read from configuration once per instance, when the object is built.
     */
    private String wx_query=Configs.getConfigs().getString("wx_order_query");
    
  
	 /**
     * 查询微信订单支付状态
     */    
    public ResponseTrade queryOrder(WxMicroEntity microEntity,String facilorKey) {
    	
        	// The caller's entity is only read. The request gets a new 16-character nonce, so each
        	// call signs a different string.
        	log.info("process in queryOrder...");
        	ResponseTrade trade =new ResponseTrade();
        	try {
	        	WxMicroEntity queryOrder = new WxMicroEntity();
	        	
	        	queryOrder.setAppid(microEntity.getAppid());    
	        	queryOrder.setMch_id(microEntity.getMch_id());		        	
	        	queryOrder.setNonce_str(PayUtils.getRandomString(16));
	        	queryOrder.setSub_appid(microEntity.getSub_appid());
	        	queryOrder.setSub_mch_id(microEntity.getSub_mch_id());
	        	
	        	queryOrder.setOut_trade_no(microEntity.getOut_trade_no());
	        	
	        	// The sign is computed from the other fields before setSign, so it is not part of
	        	// its own input.
	        	String sign = signData(queryOrder, facilorKey);
	        	queryOrder.setSign(sign);
	        	
		        String micropayStr = XSTREAM.toXML(queryOrder);
		        // XStream writes field underscores as double underscores (out_trade_no becomes
		        // out__trade__no), and this turns them back.
		        micropayStr = micropayStr.replace("__", "_");
		        System.out.println(micropayStr);
		        
		        
		        XStream replyXStream = new XStream();
		        
		        
		        String result = HttpClient.send(wx_query, micropayStr,"UTF-8","UTF-8");		       
		        replyXStream.alias("xml", WxQueryOrderRes.class);
		        // Starting from no allowed types and then admitting null, primitives,
		        // WxQueryOrderRes and String limits what fromXML will build.
		        replyXStream.addPermission(NoTypePermission.NONE);
		        replyXStream.addPermission(NullPermission.NULL);
		        replyXStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		        replyXStream.allowTypes(new Class[] {WxQueryOrderRes.class, String.class});
		       
		     
		        log.info("查询订单["+microEntity.getOut_trade_no()+"]支付返回result="+result);
		        System.out.println(result);   
		        // Malformed or foreign XML throws here and ends in the catch, which reports
		        // PAYERROR with a generic message.
		        WxQueryOrderRes orderRes = (WxQueryOrderRes)replyXStream.fromXML(result);
		        
		        
		        if("SUCCESS".equals(orderRes.getReturn_code())) {
		        	if("SUCCESS".equals(orderRes.getResult_code())) {
		        		// PayStatusEmum.getValBMsg maps the trade_state text to a status value,
		        		// and joining it with "" makes that value the String error code.
		        		trade.setErrorCode(PayStatusEmum.getValBMsg(orderRes.getTrade_state())+"");
			        	trade.setErrorMsg(orderRes.getTrade_state_desc());	
			        	// Only transaction id, end time and total fee are passed back to the
			        	// caller.
			        	WxMicroEntityRes resps=new WxMicroEntityRes();
			        	resps.setTransaction_id(orderRes.getTransaction_id());
			        	resps.setTime_end(orderRes.getTime_end());
			        	resps.setTotal_fee(orderRes.getTotal_fee());
			        	trade.setWxPrepayResp(resps);
			        	log.info("查询订单返回:trade="+trade.toString());
			        	// The success path logs and returns here; the other paths share the log at
			        	// the end.
			        	return trade;
		        	}else {
		        		// Both failure branches give the same PAYERROR code and differ only in
		        		// which reply field fills the message.
		        		trade.setErrorCode(PayStatusEmum.PAYERROR.getValue()+"");
			        	trade.setErrorMsg(orderRes.getErr_code_des());
		        	}
		        }else {
		        	trade.setErrorCode(PayStatusEmum.PAYERROR.getValue()+"");
		        	trade.setErrorMsg(orderRes.getReturn_msg());
		        }
	        }catch(Exception e) {
	        	
	        	trade.setErrorCode(PayStatusEmum.PAYERROR.getValue()+"");
	        	trade.setErrorMsg("系统异常");
	        	log.error("", e);
	        	e.printStackTrace();
	        }
        	log.info("查询订单返回:trade="+trade.toString());
        return trade;
    }
    
    
    /**
     * Uses the same signing scheme as the cancel request: six key=value strings joined by
     * PayUtils.genSortParams, then "&key=" plus the key, MD5 of the UTF-8 bytes, in upper-case
     * hex.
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
