/*
 * Builds signed XML requests to the WeChat Pay merchant API and turns each XML reply into a
 * ResponseTrade; the requests cover JSAPI and NATIVE unified orders, barcode payment, query,
 * refund, cancel and close, and an OAuth code is exchanged separately for an openid. Each payment
 * request fills an entity from the Facilor credentials and the optional WxPublic sub-merchant,
 * signs it with the merchant key, serialises it with XStream and posts it. Replies are parsed by a
 * per-call XStream that is limited to one reply class. When a barcode payment is not settled at
 * once, pay polls, and if the user is still paying it hands the order to a background cancel and
 * reports it revoked.
 */
package com.lb.wx;

import com.google.gson.Gson;
import com.lb.util.HttpClient;
import com.lb.util.IPUtil;
import com.lb.util.PayUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.math.BigDecimal;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：处理与微信交互
 *
 */
public class WxTradePay extends TradePay {

    /**
     * Unbounded cached pool. It is used only for fire-and-forget cancels from asyncCancel.
     */
    protected static ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Shared by all instances and threads for serialising requests. The "xml" alias is registered
     * once, before any toXML call.
     */
    private static XStream XSTREAM = new XStream();
    static {
        XSTREAM.alias("xml", WxMicroEntity.class);
    }

    /**
     * Optional callback address. Only create and precreate use it, and they add it as notify_url
     * only when it is non-blank.
     */
    private String wxNotifyUrl;
    
    public String getWxNotifyUrl() {
		return wxNotifyUrl;
	}

	public void setWxNotifyUrl(String wxNotifyUrl) {
		this.wxNotifyUrl = wxNotifyUrl;
	}

    /**
     * Supplies appid, secret, mch_id, the signing key and the certificate path. Every method
     * dereferences it without a check, so it must not be null.
     */
    private Facilor facilor;
    /**
     * Optional sub-merchant. When it is non-null, its mchId is sent as sub_mch_id. Null leaves the
     * sub-merchant fields out of every request.
     */
    private WxPublic wxPublic;

    public WxTradePay(Facilor facilor, WxPublic wxPublic) {
        super();
        this.facilor=facilor;
        this.wxPublic=wxPublic;
    }

    /**
     * 获取用户授权
     * @param code
     * @return
     */
    @Override
    public String getUseropenid(String code) {
        // Exchanges an OAuth code for the user's openid. The token URL is built from appid, secret
        // and code, the JSON reply is mapped to AuthOpenIdBean, and only its openid is returned.
        String appid=facilor.getAppid();
        String secret=facilor.getSecret();
        String acces_tokenUrl=accesTokenUrl+"?appid="+appid+"&secret="+secret+"&code="+code+"&grant_type=authorization_code";
        // The logged URL leaves out the secret that the request URL carries.
        log.info("请求授权="+accesTokenUrl+"?appid="+appid+"&code="+code);
        try {
            String result = HttpClient.send(acces_tokenUrl,"","UTF-8","UTF-8");
            log.info("请求授权返回result="+result);
            Gson gson = new Gson();
            AuthOpenIdBean bean = gson.fromJson(result, AuthOpenIdBean.class);
            // For an empty reply Gson yields null, so this dereference throws. That exception, and
            // any send or parse failure, lands in the catch, so callers get "" instead of an
            // exception.
            return bean.getOpenid();
        } catch (Exception e) {
            log.error("",e);
        }
        return "";
    }

    /**
     * Places a JSAPI unified order. Unlike pay, this method throws send and parse errors to the
     * caller instead of turning them into an error code.
     */
    @Override
    public ResponseTrade create(String subAppId,String openId,String subOpenId, String orderNo, String amount, String body) throws Exception{
        log.info("[create]...openId="+ openId+",orderNo="+orderNo+",amount="+amount);
        ResponseTrade trade = new ResponseTrade();
        String paycode = "0";
        String payMsg = "";
        // amount is a decimal string. Double.parseDouble throws on null or non-numeric text before
        // any request is built.
        int totalFee = getAmount(Double.parseDouble(amount),100);
        WxMicroEntity microEntity = new WxMicroEntity();
        microEntity.setAppid(facilor.getAppid());
        microEntity.setMch_id(facilor.getMchid());
        if(wxPublic!=null){
            microEntity.setSub_mch_id(wxPublic.getMchId());
        }
        microEntity.setNonce_str(PayUtils.getRandomString(16));
        microEntity.setBody(convertStringCode(body, null,"UTF-8"));
        microEntity.setOut_trade_no(orderNo);
        microEntity.setTotal_fee(totalFee + "");
        microEntity.setSpbill_create_ip("192.168.1.199");
        // Each optional field is set only when it is non-blank. A blank or null argument leaves
        // the field null, so XStream omits the element instead of sending it empty.
        if(wxNotifyUrl!=null && wxNotifyUrl.trim().length()>0){
        	microEntity.setNotify_url(wxNotifyUrl);
        }
        microEntity.setTrade_type("JSAPI");
        if(subOpenId!=null && subOpenId.trim().length()>0){
            microEntity.setSub_openid(subOpenId);
        }
        if(openId!=null && openId.trim().length()>0){
            microEntity.setOpenid(openId);
        }
        if(subAppId!=null && subAppId.trim().length()>0){
            microEntity.setSub_appid(subAppId);
        }
        log.info(microEntity.toString());
        // The sign is computed only after every other field is set. A field changed after this
        // line would not be covered by it.
        microEntity.setSign(signCreate(microEntity, facilor.getKey()));
        String micropayStr = XSTREAM.toXML(microEntity);
        // Restores element names such as out_trade_no to the single-underscore form the request
        // needs.
        micropayStr = micropayStr.replace("__", "_");
        System.out.println("[create] " + precreateUrl+"\n -> " + micropayStr);
        XStream replyXStream = new XStream();

        String result = HttpClient.send(precreateUrl, micropayStr,"UTF-8","UTF-8");
        replyXStream.alias("xml", WxUnifiedRes.class);
        // The alias and the type limits are both applied before fromXML. The root xml element
        // therefore maps to WxUnifiedRes, and only that class, String, primitives and null can be
        // built.
        restrictTypes(replyXStream, WxUnifiedRes.class);

        log.info("[create]: 统一下单接口返回result="+result);
        System.out.println(result);
        WxUnifiedRes wxPrepayResp = (WxUnifiedRes) replyXStream.fromXML(result);
        // return_code is checked first because it reports whether the call itself went through;
        // result_code is checked only after that. The message comes from return_msg or
        // err_code_des to match. The initial "0" is always replaced by one of the branches.
        if (!"SUCCESS".equals(wxPrepayResp.getReturn_code())) {
            paycode = PayStatusEmum.PAYERROR.getValue().toString();
            payMsg = wxPrepayResp.getReturn_msg();
        }else if(!"SUCCESS".equals(wxPrepayResp.getResult_code())){
            paycode = PayStatusEmum.PAYERROR.getValue().toString();
            payMsg = wxPrepayResp.getErr_code_des();
        }else{
            wxPrepayResp.setCode_url(wxPrepayResp.getCode_url());
            paycode = PayStatusEmum.SUCCESS.getValue().toString();
        }
        trade.setErrorCode(paycode);
        trade.setErrorMsg(payMsg);
        // The parsed reply is attached in every outcome, failures included, so callers can read
        // its error fields.
        trade.setWxUnifiedRes(wxPrepayResp);

        return trade;
    }

    /**
     * Follows the same flow as create, but for a NATIVE order. It sends product_id, sets no openid
     * or sub_appid fields, and signs with signPreCreate. Errors also propagate as exceptions.
     */
    @Override
    public ResponseTrade precreate(String productId, String orderNo, String amount, String body) throws Exception{
        log.info("[precreate]...productId="+ productId+",orderNo="+orderNo+",amount="+amount);
        ResponseTrade trade = new ResponseTrade();
        String paycode = "0";
        String payMsg = "";
        int totalFee = getAmount(Double.parseDouble(amount),100);
        WxMicroEntity microEntity = new WxMicroEntity();
        microEntity.setAppid(facilor.getAppid());
        microEntity.setMch_id(facilor.getMchid());
        if(wxPublic!=null){
            microEntity.setSub_mch_id(wxPublic.getMchId());
        }
        microEntity.setNonce_str(PayUtils.getRandomString(16));
        microEntity.setBody(convertStringCode(body, null,"UTF-8"));
        microEntity.setOut_trade_no(orderNo);
        microEntity.setTotal_fee(totalFee + "");
        microEntity.setSpbill_create_ip("192.168.1.199");
        microEntity.setProduct_id(productId);
        if(wxNotifyUrl!=null && wxNotifyUrl.trim().length()>0){
        	microEntity.setNotify_url(wxNotifyUrl);
        }
        microEntity.setTrade_type("NATIVE");
        log.info(microEntity.toString());
        microEntity.setSign(signPreCreate(microEntity, facilor.getKey()));
        String micropayStr = XSTREAM.toXML(microEntity);
        micropayStr = micropayStr.replace("__", "_");
        System.out.println("[wxprecreate] " + precreateUrl+"\n -> " + micropayStr);
        XStream replyXStream = new XStream();

        String result = HttpClient.send(precreateUrl, micropayStr,"UTF-8","UTF-8");
        replyXStream.alias("xml", WxUnifiedRes.class);
        restrictTypes(replyXStream, WxUnifiedRes.class);

        log.info("[wxprecreate]: 统一下单接口返回result="+result);
        System.out.println(result);
        WxUnifiedRes wxPrepayResp = (WxUnifiedRes) replyXStream.fromXML(result);
        if (!"SUCCESS".equals(wxPrepayResp.getReturn_code())) {
            paycode = PayStatusEmum.PAYERROR.getValue().toString();
            payMsg = wxPrepayResp.getReturn_msg();
        }else if(!"SUCCESS".equals(wxPrepayResp.getResult_code())){
            paycode = PayStatusEmum.PAYERROR.getValue().toString();
            payMsg = wxPrepayResp.getErr_code_des();
        }else{
            wxPrepayResp.setCode_url(wxPrepayResp.getCode_url());
            paycode = PayStatusEmum.SUCCESS.getValue().toString();
        }
        trade.setErrorCode(paycode);
        trade.setErrorMsg(payMsg);
        trade.setWxUnifiedRes(wxPrepayResp);

        return trade;
    }

    /**
     * @Title: pay
     * @Description:付款码支付
     * @param microEntity 微信标准收款参数对象entity
     * @return
     */
    @Override
    public ResponseTrade pay(WxMicroEntity microEntity) {
        // paycode starts as null so that the catch block can tell whether the SUCCESS branch was
        // reached before an exception.
        String paycode = null;
        String payMsg = "";
        ResponseTrade trade = new ResponseTrade();

        // The caller's entity is changed in place. total_fee arrives as a decimal amount and is
        // replaced by the getAmount result, so passing the same entity to pay a second time would
        // convert it twice.
        int totalFee = getAmount(Double.parseDouble(microEntity.getTotal_fee()),100);//如果 商户订单字段类型不为int 需要转换
        microEntity.setTotal_fee(totalFee+"");
        microEntity.setAppid(facilor.getAppid());
        // These optional fields are overwritten with empty strings whatever the caller set, so
        // they reach the request as empty elements.
        microEntity.setAttach("");
        microEntity.setGoods_tag("");
        microEntity.setDetail("");
        microEntity.setFee_type("");
        microEntity.setLimit_pay("");
        microEntity.setMch_id(facilor.getMchid());
        microEntity.setNonce_str(PayUtils.getRandomString(16));
        microEntity.setSpbill_create_ip(IPUtil.getLocalIP()); //Java获取本地网卡IP
         if (wxPublic!=null){
            microEntity.setSub_mch_id(wxPublic.getMchId());
        }
        String result = null;
        try {
        	//微信签名规则
            microEntity.setSign(sign(microEntity, facilor.getKey()));
            String micropayStr = XSTREAM.toXML(microEntity);
            micropayStr = micropayStr.replace("__", "_");   //xstream.toxml时, 会把'_'转换为双下划线
            XStream replyXStream = new XStream();
            result = HttpClient.send(payUrl, micropayStr,"UTF-8","UTF-8");
            replyXStream.alias("xml", WxMicroEntityRes.class);
            restrictTypes(replyXStream, WxMicroEntityRes.class);

            WxMicroEntityRes wxPrepayResp = (WxMicroEntityRes) replyXStream.fromXML(result);
            // There are three outcomes. A failed call becomes PAYERROR. result_code SUCCESS is a
            // completed payment. Any other result is treated as possibly pending and polled.
            if (!"SUCCESS".equals(wxPrepayResp.getReturn_code())) {
                paycode = PayStatusEmum.PAYERROR.getValue().toString();
                payMsg = wxPrepayResp.getReturn_msg();
                trade.setErrorCode(paycode);
                trade.setErrorMsg(payMsg);
            } else if ("SUCCESS".equals(wxPrepayResp.getResult_code())){
            	paycode=PayStatusEmum.SUCCESS.getValue().toString();
                   // The reply's total_fee is divided by 100 back into a decimal amount, e.g.
                   // "1050" becomes 10.5. A missing or non-integer value throws here after paycode
                   // is already SUCCESS, and the catch handles that case.
                   wxPrepayResp.setTotal_fee(String.valueOf( new BigDecimal(Integer.valueOf(wxPrepayResp.getTotal_fee())).divide(new BigDecimal(100))));
                   trade.setErrorCode(paycode);
                   trade.setErrorMsg(payMsg);
                   trade.setWxPrepayResp(wxPrepayResp);
            }else {
                log.info("用户支付中进行 轮询查询...");
                // loopQueryResult receives the same entity that was sent, with its converted
                // total_fee, nonce and sign.
                ResponseTrade response = loopQueryResult(microEntity, facilor.getKey());
                log.info("轮询返回：response+"+response.toString());
                if (response.getErrorCode().equals(PayStatusEmum.SUCCESS.getValue().toString())) {
                 	log.info("轮询查询成功...");
                 	paycode = response.getErrorCode();
                	// On a polled success, the first reply is kept but given the order number,
                	// transaction id, end time and amount from the polled reply. It is returned
                	// inside the polled ResponseTrade, not inside trade.
                	WxMicroEntityRes polledResp = response.getWxPrepayResp();
                	wxPrepayResp.setOut_trade_no(microEntity.getOut_trade_no());
                	wxPrepayResp.setTransaction_id(polledResp.getTransaction_id());
                	wxPrepayResp.setTime_end(polledResp.getTime_end());
                	wxPrepayResp.setTotal_fee(String.valueOf( new BigDecimal(Integer.valueOf(polledResp.getTotal_fee())).divide(new BigDecimal(100))));
    				response.setWxPrepayResp(wxPrepayResp);
    				return response;
                }else if ("USERPAYING".equals(wxPrepayResp.getErr_code()) || "NOTPAY".equals(wxPrepayResp.getErr_code())){
                    response = checkQueryAndCancel(response,microEntity.getOut_trade_no());
                    return response;
                }else {
                    paycode = PayStatusEmum.PAYERROR.getValue().toString();
                    payMsg = wxPrepayResp.getErr_code_des();
                    trade.setErrorCode(paycode);
                    trade.setErrorMsg(payMsg);
                }
            }
        } catch (Exception e) {
            log.error("",e);
            e.printStackTrace();
            // The exception may come after the SUCCESS branch set paycode, e.g. while total_fee is
            // parsed. In that case the success code is kept with an empty message, but no reply is
            // attached to trade.
            if (PayStatusEmum.SUCCESS.getValue().toString().equals(paycode)) {
                trade.setErrorCode(paycode);
                trade.setErrorMsg(payMsg);
            } else {
                trade.setErrorCode(PayStatusEmum.PAYERROR.getValue().toString());
                trade.setErrorMsg("系统异常");
            }
        }
        // Reached by every path that returns trade. The two polled returns above skip this log.
        log.info("扫码支付返回result=" + result);
        return trade;
    }

    /**
     * @Title: checkQueryAndCancel
     * @Description: 查询订单，查询结果为支付失败时撤销订单
     * @param orderNo 商户订单号
     * @return 撤销结果，未撤销时为null
     */
    public ResponseTrade checkQueryAndCancel(String orderNo){
        // Cancels synchronously only when query reports PAYERROR. query also returns PAYERROR for
        // a failed query call or an exception, not only for an unpaid order. A successful query
        // returns null here whatever the trade state.
        ResponseTrade queryResponse = query(orderNo);
        log.info("[checkQueryAndCancel] : PayStatusEmum.PAYERROR="+PayStatusEmum.PAYERROR.getValue()+" :  queryResponse="+queryResponse.toString());
        if(  queryResponse.getErrorCode().equals(PayStatusEmum.PAYERROR.getValue()+"") ){
            WxCancel cancel = new WxCancel();
          	return 	cancel.cancelOrder(orderNo,facilor,wxPublic);
        }
        return null;
    }

    /**
     * @Title: checkQueryAndCancel
     * @Description:开辟线程异步撤销订单，并返回已撤销状态
     * @param response
     * @param orderNo
     * @return
     */
    public ResponseTrade checkQueryAndCancel(ResponseTrade response,String orderNo){
        // The cancel runs on the shared pool and its ResponseTrade is discarded. The REVOKED code
        // set next is therefore reported before the cancel finishes, whatever its outcome.
        asyncCancel(orderNo, facilor, wxPublic);
        //关闭订单返回
        response.setErrorCode(PayStatusEmum.REVOKED.getValue().toString());
        response.setErrorMsg(PayStatusEmum.REVOKED.getMsg().toString());
        // The response passed in is modified and returned; no new object is built.
        return response;
    }

	/**
	 * The parameters are final so the anonymous Runnable can capture them. They shadow the fields
	 * of the same name, and the only caller passes those same fields in.
	 */
	private void asyncCancel(final String orderNo,final Facilor facilor, final WxPublic wxPublic) {
		executorService.submit(new Runnable() {
			public void run() {
				
				WxCancel cancel = new WxCancel();
				cancel.cancelOrder(orderNo,facilor,wxPublic);
				
			}
		});
	}

    /**
     * Starts by denying every type, then allows null, primitives, the given reply class and
     * String. It must run before fromXML, and any element that needs another type is refused
     * during parsing.
     */
    private static void restrictTypes(XStream xstream, Class<?> type) {
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[]{type, String.class});
    }

    /**
     * @Title: refund
     * @Description: 申请支付退款
     * @return
     */
    public ResponseTrade refund(WxMicroEntity microEntity){
        // Refund needs the merchant certificate, so it posts with sendPostSSL. Outcomes map to
        // SUCCESS, 9003 for a result_code failure, 9002 for a return_code failure and 9001 for any
        // exception.
        ResponseTrade trade = new ResponseTrade();
        // This local XStream has the same name as the static one and hides it. The alias is
        // therefore registered again below, before toXML.
        XStream XSTREAM = new XStream();
        try{
            // The refund amount and the order total are scaled by 100 with getAmount, as in pay. For
            // example "10.5" becomes 1050. A null or non-numeric value throws and ends in error
            // 9001.
            int refundFee = getAmount(Double.parseDouble(microEntity.getRefund_fee()),100);
            microEntity.setAppid(facilor.getAppid());
            microEntity.setMch_id(facilor.getMchid());
            microEntity.setNonce_str(PayUtils.getRandomString(16));
            if(wxPublic!=null){
                microEntity.setSub_mch_id(wxPublic.getMchId());
            }
            microEntity.setRefund_fee(refundFee+"");
            String orderTotal = microEntity.getTotal_fee();
            // A blank total_fee falls back to the converted refund amount, so both fields carry
            // the same value. Otherwise the total is converted the same way. This must come before
            // signRefund so that the sign covers the final values.
            microEntity.setTotal_fee((orderTotal==null || orderTotal.trim().length()==0 ? refundFee : getAmount(Double.parseDouble(orderTotal),100))+"");
            microEntity.setSign(signRefund(microEntity, facilor.getKey()));
            XSTREAM.alias("xml", WxMicroEntity.class);
            String micropayStr = XSTREAM.toXML(microEntity);
            micropayStr = micropayStr.replace("__", "_");   //xstream.toxml时, 会把'_'转换为双下划线
            System.out.println(micropayStr);
            XStream replyXStream = new XStream();
            String certPath = facilor.getCertpath();
            String result =  HttpClient.sendPostSSL(refundUrl, micropayStr,certPath,facilor.getMchid());
            log.info("退款订单返回result="+result);
            // The reply is passed through convertStringCode with GBK and UTF-8 before parsing.
            // cancelOrder and closeOrder do the same; query and the order calls do not.
            result = convertStringCode(result,"GBK","UTF-8");
            replyXStream.alias("xml", WxRefundRes.class);
            restrictTypes(replyXStream, WxRefundRes.class);
            log.info("退款订单["+microEntity.getOut_trade_no()+"]返回result="+result);
            WxRefundRes orderRes = (WxRefundRes) replyXStream.fromXML(result);
            if("SUCCESS".equals(orderRes.getReturn_code())){
                if( "SUCCESS".equals(orderRes.getResult_code())){
                    trade.setErrorCode(PayStatusEmum.SUCCESS.getValue().toString());
                    trade.setErrorMsg("");
                    trade.setWxRefundRes(orderRes);
                }else{
                    trade.setErrorCode("9003");
                    trade.setErrorMsg(orderRes.getErr_code_des());
                }
            }else{
                trade.setErrorCode("9002");
                trade.setErrorMsg(orderRes.getReturn_msg());
            }
        }catch(Exception e){
            trade.setErrorCode("9001");
            trade.setErrorMsg("系统异常");
            log.error("",e);
            e.printStackTrace();
        }

        return trade;

    }

    /**
     * @Title: query
     * @Description:查询订单
     * @param orderNo
     */
    public ResponseTrade query(String orderNo){
        // Builds a query for one out_trade_no, signed with signQuery. It never throws: every
        // failure becomes PAYERROR.
        log.info("process in queryOrder...");
        ResponseTrade trade = new ResponseTrade();
        try{

            WxMicroEntity microEntity = new WxMicroEntity();
            microEntity.setAppid(facilor.getAppid());
            microEntity.setMch_id(facilor.getMchid());
            microEntity.setNonce_str(PayUtils.getRandomString(16));
            if(wxPublic!=null){
                microEntity.setSub_mch_id(wxPublic.getMchId());
            }
            microEntity.setOut_trade_no(orderNo);
            // This second nonce replaces the one set above. Only this value is signed and sent.
            microEntity.setNonce_str(PayUtils.getRandomString(16));
            microEntity.setSign(signQuery(microEntity, facilor.getKey()));
            String micropayStr = XSTREAM.toXML(microEntity);
            micropayStr = micropayStr.replace("__", "_");   //xstream.toxml时, 会把'_'转换为双下划线
            System.out.println(micropayStr);
            XStream replyXStream = new XStream();

            String result =  HttpClient.send(queryUrl, micropayStr,"UTF-8","UTF-8");
            replyXStream.alias("xml", WxQueryOrderRes.class);
            restrictTypes(replyXStream, WxQueryOrderRes.class);
            log.info("查询订单["+microEntity.getOut_trade_no()+"]支付返回result="+result);
            System.out.println(result);
            WxQueryOrderRes orderRes = (WxQueryOrderRes) replyXStream.fromXML(result);
            if("SUCCESS".equals(orderRes.getReturn_code())){
                // SUCCESS here means the query call succeeded. The order's own state is only in
                // the attached WxQueryOrderRes, and its trade_state_desc is copied as the message.
                if( "SUCCESS".equals(orderRes.getResult_code())){
                    trade.setErrorCode(PayStatusEmum.SUCCESS.getValue().toString());
                    trade.setErrorMsg(orderRes.getTrade_state_desc());
                    trade.setWxQueryRes(orderRes);
                    log.info("查询订单返回:trade="+trade.toString());
                    return trade;
                }else{
                    //表示 查询订单异常派单
                    trade.setErrorCode(PayStatusEmum.PAYERROR.getValue()+"");
                    trade.setErrorMsg(orderRes.getErr_code_des());
                }
            }else{
                //表示 查询订单异常派单
                trade.setErrorCode(PayStatusEmum.PAYERROR.getValue()+"");
                trade.setErrorMsg(orderRes.getReturn_msg());
            }
        }catch(Exception e){
            trade.setErrorCode(PayStatusEmum.PAYERROR.getValue()+"");
            trade.setErrorMsg("系统异常");
            log.error("",e);
            e.printStackTrace();
        }
        log.info("查询订单返回:trade="+trade.toString());
        return trade;
    }


    /**
     * Cancels an order over the certificate connection, signed with signCancel. Success is the
     * literal "0", and failures use the same 9003, 9002 and 9001 codes as refund.
     */
    @Override
    public ResponseTrade cancelOrder(String orderNo) {
        log.info("process in cancelOrder...");
        ResponseTrade trade = new ResponseTrade();
        XStream XSTREAM = new XStream();
        try{
            WxMicroEntity queryOrder = new WxMicroEntity();
            queryOrder.setAppid(facilor.getAppid());
            queryOrder.setMch_id(facilor.getMchid());
            queryOrder.setNonce_str(PayUtils.getRandomString(16));
            if(wxPublic!=null){
                // Unlike the other requests, cancel and close also send the sub-merchant's appId
                // as sub_appid.
                queryOrder.setSub_appid(wxPublic.getAppId());
                queryOrder.setSub_mch_id(wxPublic.getMchId());
            }
            queryOrder.setOut_trade_no(orderNo);
            queryOrder.setSign(signCancel(queryOrder, facilor.getKey()));
            XSTREAM.alias("xml", WxMicroEntity.class);
            String micropayStr = XSTREAM.toXML(queryOrder);
            micropayStr = micropayStr.replace("__", "_");   //xstream.toxml时, 会把'_'转换为双下划线
            System.out.println(micropayStr);
            XStream replyXStream = new XStream();
            String certPath = facilor.getCertpath();
            String result =  HttpClient.sendPostSSL(cancelUrl, micropayStr,certPath,facilor.getMchid());
            result = convertStringCode(result,"GBK","UTF-8");
            // The cancel reply is read as WxQueryOrderRes; only its return and result codes and
            // messages are used.
            replyXStream.alias("xml", WxQueryOrderRes.class);
            restrictTypes(replyXStream, WxQueryOrderRes.class);
            log.info("撤销订单["+orderNo+"]返回result="+result);
            System.out.println(result);
            WxQueryOrderRes orderRes = (WxQueryOrderRes) replyXStream.fromXML(result);
            if("SUCCESS".equals(orderRes.getReturn_code())){
                if( "SUCCESS".equals(orderRes.getResult_code())){
                    trade.setErrorCode("0");
                    trade.setErrorMsg("");
                    return trade;
                }else{
                    trade.setErrorCode("9003");
                    trade.setErrorMsg(orderRes.getErr_code_des());
                }
            }else{
                trade.setErrorCode("9002");
                trade.setErrorMsg(orderRes.getReturn_msg());
            }
        }catch(Exception e){
            trade.setErrorCode("9001");
            trade.setErrorMsg("系统异常");
            log.error("",e);
            e.printStackTrace();
        }
        return trade;
    }

    /**
     * @Title: closeOrder
     * @Description:关闭订单
     * @param orderNo
     * @return
     */
    public ResponseTrade closeOrder(String orderNo) {
        // Does the same as cancelOrder except that it posts to closeUrl. It reuses signCancel, the
        // sub_appid field and the same result codes.
        log.info("process in cancelOrder...");
        ResponseTrade trade = new ResponseTrade();
        XStream XSTREAM = new XStream();
        try{
            WxMicroEntity queryOrder = new WxMicroEntity();
            queryOrder.setAppid(facilor.getAppid());
            queryOrder.setMch_id(facilor.getMchid());
            queryOrder.setNonce_str(PayUtils.getRandomString(16));
            if(wxPublic!=null){
                queryOrder.setSub_appid(wxPublic.getAppId());
                queryOrder.setSub_mch_id(wxPublic.getMchId());
            }
            queryOrder.setOut_trade_no(orderNo);
            queryOrder.setSign(signCancel(queryOrder, facilor.getKey()));
            XSTREAM.alias("xml", WxMicroEntity.class);
            String micropayStr = XSTREAM.toXML(queryOrder);
            micropayStr = micropayStr.replace("__", "_");   //xstream.toxml时, 会把'_'转换为双下划线
            System.out.println(micropayStr);
            XStream replyXStream = new XStream();
            String certPath = facilor.getCertpath();
            String result =  HttpClient.sendPostSSL(closeUrl, micropayStr,certPath,facilor.getMchid());
            result = convertStringCode(result,"GBK","UTF-8");
            replyXStream.alias("xml", WxQueryOrderRes.class);
            restrictTypes(replyXStream, WxQueryOrderRes.class);
            log.info("撤销订单["+orderNo+"]返回result="+result);
            WxQueryOrderRes orderRes = (WxQueryOrderRes) replyXStream.fromXML(result);
            if("SUCCESS".equals(orderRes.getReturn_code())){
                if( "SUCCESS".equals(orderRes.getResult_code())){
                    trade.setErrorCode("0");
                    trade.setErrorMsg("");
                    return trade;
                }else{
                    trade.setErrorCode("9003");
                    trade.setErrorMsg(orderRes.getErr_code_des());
                }
            }else{
                trade.setErrorCode("9002");
                trade.setErrorMsg(orderRes.getReturn_msg());
            }
        }catch(Exception e){
            trade.setErrorCode("9001");
            trade.setErrorMsg("系统异常");
            log.error("",e);
            e.printStackTrace();
        }
        return trade;
    }

}
