/*
 * Sends requests to the Alipay overseas gateway for barcode payment (BSCPay), QR code generation
 * (CSBPay), query, cancel and refund, and turns each XML reply into a response object with status
 * strings. Every call posts a parameter map through AlipaySubmit using the shared partner, key and
 * alipayUrl, so these must be set before any call. Each reply is checked before its fields are
 * trusted: a null reply means the network failed, then the signature is recomputed locally from
 * the reply fields and compared with the sign element. After that, is_success and the result_code
 * under response/alipay decide the status. parseXml is the single XML entry point, and it rejects
 * DOCTYPE declarations.
 */
package com.meldavo.alipay;

import com.google.gson.JsonObject;
import com.meldavo.alipay.util.AlipaySubmit;
import com.meldavo.paytool.log.Logger;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class AlipayOverSea {
    /**
     * Partner ID. query and cancel send it as the partner parameter, and BSCPay passes it to the
     * request's parameter builder.
     */
    private String partner;
    /**
     * Merchant key. It is handed to every AlipaySubmit, both for sending requests and for
     * recomputing the sign of replies in checkSign(Map, String).
     */
    private String key;
    private String language = "zh";

    public static final String defaultPayUrl = "https://intlmapi.alipay.com/gateway.do";
    /**
     * Gateway address, starting at defaultPayUrl. Every request and every local sign computation
     * uses whatever value is current when the call runs.
     */
    private String alipayUrl = defaultPayUrl;

    public void setLanguage(String lan) {
        language = lan;
    }

    public void setAlipayUrl(String url) {
        this.alipayUrl = url;
    }

    public String getAlipayUrl() {
        return this.alipayUrl;
    }

    public void setPartnerID(String value) {
        partner = value;
    }

    public void setKey(String value) {
        key = value;
    }

    public String getPID() {
        return partner;
    }

    public String getKey() {
        return key;
    }
    /**
     * Manual check: builds a client, cancels one merchant trade number and prints the response.
     */
    public static void testCancel(){
        AlipayOverSea alipay = new AlipayOverSea();
        alipay.setPartnerID("YOUR_PARTNER_ID");
        alipay.setKey("YOUR_KEY");
        AliOverSeaCancelResponse res = alipay.cancel("320151217100500");
        System.out.println(res.toString());
    }
    /**
     * Manual check: builds a client, queries one merchant trade number and prints the response.
     */
    public static void testQuery(){
        AlipayOverSea alipay = new AlipayOverSea();
        alipay.setPartnerID("YOUR_PARTNER_ID");
        alipay.setKey("YOUR_KEY");
        AliOverSeaQueryResponse res = alipay.query("420151217100500");
        System.out.println(res.toString());
    }

    /**
     * Manual check: sends a barcode payment in THB with a fixed pay code and prints the response.
     */
    public static void testBSC(){
        AlipayOverSea alipay = new AlipayOverSea();
        alipay.setPartnerID("YOUR_PARTNER_ID");
        alipay.setKey("YOUR_KEY");
        AliOverSeaBSCPayRequest request = new AliOverSeaBSCPayRequest();

        //依次指定币种、付款码、商品名称等参数
        request.setCurrency("THB");
        request.setPayCode("289110334129276736");
        request.setTradeName("海外付测试");
        request.setTradeNo("2201512180500");
        request.setTransAmount("5");
        request.setTransCreateTime("20151218121803");

        // extend_info is sent as JSON text built with Gson, carrying the secondary merchant and
        // terminal fields shown.
        JsonObject extendInfo = new JsonObject();
        extendInfo.addProperty("secondary_merchant_industry","5311");
        extendInfo.addProperty("secondary_merchant_name","Lotte");
        extendInfo.addProperty("secondary_merchant_id","123");
        extendInfo.addProperty("terminal_id","212133131");

        System.out.println("Json"+extendInfo.toString());
        //指定其他额外参数
        request.setExtend_info(extendInfo.toString());

        //调用支付并打印结果
        AliOverSeaBSCPayResponse res = alipay.BSCPay(request);
        System.out.println(res.toString());
    }
    /**
     * Barcode payment. Possible payResult values are SUCCESS, FAIL and UNKNOW, but a result_code
     * outside the cases handled below is passed through as given. UNKNOW marks an outcome that
     * could not be determined, such as no reply, a sign mismatch, an exception or system_error.
     * The caller then has to settle it through query.
     */
    public AliOverSeaBSCPayResponse BSCPay(AliOverSeaBSCPayRequest request) {
        Logger.info("call BSCPay begin");
        String resultMsg = null;
        AliOverSeaBSCPayResponse result = new AliOverSeaBSCPayResponse();

        try {
            Logger.info("partner:" + request.getOverSeaPayParaMap(partner).toString());
             // The parameter map is built once for the log line above and again here for the
             // request that is actually sent.
             resultMsg = new AlipaySubmit(this.key, this.alipayUrl).buildRequest("", "",
                    request.getOverSeaPayParaMap(partner));
            if (resultMsg == null) {
                result.setPayResult("UNKNOW");
                result.setResultMsg("Connection Error");
                return result;
            }

            Logger.info(resultMsg);
            if(resultMsg!=null) {
                result.setRawData(resultMsg);
            }
            // checkSign parses the reply itself and returns false on any exception. A malformed
            // reply therefore stops here as "Check sign fail" and never reaches the parse below.
            if (!checkSign(resultMsg)) {
                result.setPayResult("UNKNOW");
                result.setResultMsg("Check sign fail");
                return result;
            }
        } catch (Exception e) {
            result.setPayResult("UNKNOW");
            result.setResultMsg("Exception：" + e.getMessage());
            Logger.error("exception:" + e.getMessage());
            return result;
        }

        Document document = null;
        try {
            document = parseXml(resultMsg);
            Element root = document.getRootElement();

            //0是否成功
            Element isSuccess = root.element("is_success");
            // is_success "T" only means the gateway accepted the request; the payment outcome is
            // in result_code under response/alipay.
            if ("T".equals(isSuccess.getStringValue())) {
                Element responseNode = root.element("response").element("alipay");
                String resultCode = responseNode.element("result_code").getStringValue();
                // The raw result_code is stored first. A code that none of the branches below
                // matches, for example "PROCESSING", stays as the payResult, with the error text
                // as the message if the reply has one.
                result.setPayResult(resultCode);
                
                // The error and alipay_trans_id elements are optional. The error text is set as
                // the message here and may be replaced by the branches below.
                Element errorDetail = responseNode.element("error");
                Element tradeNoE = responseNode.element("alipay_trans_id");
                if(tradeNoE!=null){
                    result.setAlipayTradeNo(tradeNoE.getStringValue());
                }
                if(errorDetail!=null){
                    result.setResultMsg(errorDetail.getStringValue());
                    // Both spellings of the unknown code are mapped to UNKNOW and return early.
                    // This keeps the gateway's error text instead of the generic "UNKNOW" message
                    // set further down.
                    if("UNKNOW".equals(resultCode)|| "UNKNOWN".equals(resultCode) ){
                        result.setResultMsg(errorDetail.getStringValue());
                        result.setPayResult("UNKNOW");
                        return result;
                    }
                }


                // For FAILED, only the error "system_error" is treated as undetermined. For
                // example, FAILED with error "system_error" gives UNKNOW, while FAILED with no
                // error gives FAIL with the message "Failed".
                if ("FAILED".equals(resultCode)) {
                    if (errorDetail != null && "system_error".equals(errorDetail.getStringValue())) {
                        //不确定状态，请商户走查询接口
                        result.setResultMsg("system_error");
                        result.setPayResult("UNKNOW");
                    } else {
                        //失败
                        result.setPayResult("FAIL");
                        if(errorDetail!=null) {
                            result.setResultMsg(errorDetail.getStringValue());
                        }else{
                            result.setResultMsg("Failed");
                        }
                    }
                } else if ("UNKNOW".equals(resultCode)|| "UNKNOWN".equals(resultCode) ) {
                    result.setResultMsg("UNKNOW");
                    result.setPayResult("UNKNOW");
                } else if ("SUCCESS".equals(resultCode)) {
                    result.setPayResult("SUCCESS");
                    result.setResultMsg("Success");
                    // 获得 买家id
                    try {
                        Element buyer = responseNode.element("alipay_buyer_login_id");
                        Element exchange_rate = responseNode.element("exchange_rate");
                        Element cnyAmount = responseNode.element("trans_amount_cny");
                        Element alipayType = responseNode.element("payment_inst");

                        if (buyer != null) {
                            String buyerLoginId = buyer.getStringValue();
                            result.setBuyerLoginId(buyerLoginId);
                        }
                        if(exchange_rate!=null){
                            result.setExchangeRate(exchange_rate.getStringValue());
                        }
                        if(cnyAmount!=null){
                            result.setCnyAmount(cnyAmount.getStringValue());
                        }

                        if(alipayType!=null){
                            result.setAlipayType(alipayType.getStringValue());
                        }

                    } catch (Exception e) {
                    }
                }
            } else {
                // If the rejected reply has no error element, this line throws a
                // NullPointerException, and the generic catch below reports UNKNOW.
                String errorStr = root.element("error").getStringValue();
                result.setPayResult("FAIL");
                result.setResultMsg("Pay fail, error："+errorStr);
            }

        } catch (DocumentException e) {
            Logger.error("Parse data error："+e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            result.setPayResult("UNKNOW");
            result.setResultMsg("Exception："+e.getMessage());
            Logger.error("处理响应异常："+e.getMessage());
            return result;
        }

        return result;
    }

    /**
     * Requests a QR code for the customer to scan. On success, the qr_code text and the pic_url
     * image address come back in the response.
     */
    public AliOverSeaQrCodeResponse CSBPay(AliOverSeaCSBPayRequest request) {
        Logger.info("call CSBPay begin");
        String resultMsg = null;
        AliOverSeaQrCodeResponse result = new AliOverSeaQrCodeResponse();
        Logger.info(request.getQrcodeParaMap(this).toString());
        try {
            // The parameter map is built from this client, so partner and the other settings are
            // read when the request is made.
            resultMsg = new AlipaySubmit(this.key, this.alipayUrl).buildRequest("","", request.getQrcodeParaMap(this));
            
            Logger.info("resultMsg = "+resultMsg);
            if(resultMsg!=null) {
                result.setRawData(resultMsg);
            }
            
            Document document = null;
            // For a null reply, new StringReader(null) throws inside parseXml. The catch below
            // then runs, and the null check after it replaces the message with 联网失败.
            document = parseXml(resultMsg);
            Element root = document.getRootElement();
            Element isSuccess = root.element("is_success");
            // A rejected reply returns here before signature checking. checCSBSign also has a
            // branch for "F" replies, but this path never reaches it.
            if ("F".equals(isSuccess.getStringValue())) {
                result.setQrcodeResult("FAIL");
                result.setResultMsg(root.element("error").getStringValue());
                return result;
            }
            if (!checCSBSign(resultMsg)) {
                System.out.println("验签失败！");
                Logger.info("验签失败");
                result.setQrcodeResult("FAIL");
                result.setResultMsg("验签失败");
                return result;
            }
        } catch (Exception e) {
            result.setQrcodeResult("FAIL");
            result.setResultMsg(e.getMessage());
            e.printStackTrace();
        }
        if (resultMsg == null) {
            result.setQrcodeResult("FAIL");
            result.setResultMsg("联网失败");
            return result;
        }
        Document document = null;
        try {
            document = parseXml(resultMsg);
            Element root = document.getRootElement();
            Element isSuccess = root.element("is_success");
            if ("F".equals(isSuccess.getStringValue())) {
                String error = root.element("error").getStringValue();
                result.setQrcodeResult("FAIL");
                result.setResultMsg(error);
                return result;
            }
            // A missing response element throws and lands in the parse-failure catch. A missing
            // alipay element returns the result with no qrcodeResult set.
            Element qrcodeinfoE = root.element("response").element("alipay");
            if (qrcodeinfoE != null) {
                result.setQrcodeResult("SUCCESS");
                // The one pic_url value fills all three URL fields. If pic_url or qr_code is
                // absent, the call throws and the result is marked FAIL with 返回结果解析失败.
                String pic_url = qrcodeinfoE.element("pic_url").getStringValue();
                String qr_code = qrcodeinfoE.element("qr_code").getStringValue();
                result.setBigQrcodeURL(pic_url);
                result.setSmallQrcodeURL(pic_url);
                result.setQrcode(qr_code);
                result.setQrcodeURL(pic_url);
                result.setResultMsg("二维码生成成功");
            }
        } catch (Exception e) {
            result.setQrcodeResult("FAIL");
            result.setResultMsg("返回结果解析失败");
            Logger.error("返回结果解析失败");
        }
        return result;
    }
    /**
     * Queries a trade by merchant trade number. queryResult reports whether the query itself
     * worked, and tradeStatus carries the state of the trade, which is set only for TRADE_SUCCESS,
     * WAIT_BUYER_PAY and TRADE_CLOSED.
     */
    public AliOverSeaQueryResponse query(String merTradeNo) {
        Logger.info("call query begin");
        Map<String, String> sParaTemp = new HashMap<String, String>();
        sParaTemp.put("service", "alipay.acquire.overseas.query");
        sParaTemp.put("partner", this.getPID());
        sParaTemp.put("_input_charset", "utf-8");

        sParaTemp.put("partner_trans_id", merTradeNo);
        AliOverSeaQueryResponse result = new AliOverSeaQueryResponse();
        try {
            String queryResultMsg = new AlipaySubmit(this.key, this.alipayUrl).buildRequest("",
                    "", sParaTemp);
            // Unlike BSCPay, a missing reply here gives FAIL, because a failed query leaves no
            // payment outcome to guard.
            if (queryResultMsg == null) {
                result.setQueryResult("FAIL");
                result.setResultMsg("联网失败");
                Logger.info("网络连接失败: queryResultMsg = null");
                return result;
            }
            result.setRawData(queryResultMsg);
            Logger.info("queryResultMsg = "+queryResultMsg);
            if (!checkSign(queryResultMsg)) {
                result.setQueryResult("FAIL");
                result.setResultMsg("验签失败");
                return result;
            }
            Document queryResult = null;
            queryResult = parseXml(queryResultMsg);
            
            Element queryResultRoot = queryResult.getRootElement();
            String isQuerySuccess = queryResultRoot.element("is_success").getStringValue();
            
            Logger.info("query isQuerySuccess = "+isQuerySuccess);
            
            // A rejected query keeps the error text when there is one, and otherwise leaves the
            // message unset.
            if (!"T".equals(isQuerySuccess)) {
                result.setQueryResult("FAIL");
                Element elementError = queryResultRoot.element("error");
                if (elementError != null) {
                    String errorStr = elementError.getStringValue();
                    result.setResultMsg(errorStr);
                }
                return result;
            }
            
            Element responseE = queryResultRoot.element("response").element("alipay");
            // A missing result_code leaves queryCode as "", which falls into the FAIL branch
            // below.
            String queryCode = "";
            Element resultCodeE = responseE.element("result_code");
            if(resultCodeE!=null) {
                queryCode = responseE.element("result_code").getStringValue();
            }
            Logger.info("query queryCode = "+queryCode);
            if (!"SUCCESS".equals(queryCode)) {
                Logger.info("query queryCode = FAIL");
                result.setQueryResult("FAIL");
                String errorDetail = "";
                // The message comes from error, then from detail_error_code, and is "" when
                // neither exists.
                Element errorE = responseE.element("error");
                if(errorE!=null) {
                    errorDetail = errorE.getStringValue();
                }else{
                    errorE = responseE.element("detail_error_code");
                    if(errorE!=null){
                        errorDetail=errorE.getStringValue();
                    }
                }
                
                result.setResultMsg(errorDetail);
                return result;
            }

            Logger.info("query queryCode = SUCCESS");
            // queryResult is set to SUCCESS before alipay_trans_status is read. If that element is
            // missing, the next line throws, and the outer catch replaces this with FAIL.
            result.setQueryResult("SUCCESS");
            Element tradeStatusE = responseE.element("alipay_trans_status");
            String tradeStatus = tradeStatusE.getStringValue();
            Logger.info("query tradeStatus = "+tradeStatus);

            Element tradeNoE = responseE.element("alipay_trans_id");
            if(tradeNoE!=null){
                result.setAlipayTradeNo(tradeNoE.getStringValue());
            }

            // Any status other than the three handled here returns with queryResult SUCCESS but
            // with no tradeStatus and no message.
            if ("TRADE_SUCCESS".equals(tradeStatus)) {
                result.setTradeStatus("TRADE_SUCCESS");
                result.setResultMsg("交易成功");
                // 获得 买家id
                try {
                    Element buyer = responseE.element("alipay_buyer_login_id");
                    Element exchange_rate = responseE.element("exchange_rate");
                    Element cnyAmount = responseE.element("trans_amount_cny");
                    Element alipayType = responseE.element("payment_inst");
                    if (buyer != null) {
                        String buyerLoginId = buyer.getStringValue();
                        result.setBuyerLoginId(buyerLoginId);
                    }
                    if(exchange_rate!=null){
                        result.setExchangeRate(exchange_rate.getStringValue());
                    }
                    if(cnyAmount!=null){
                        result.setCnyAmount(cnyAmount.getStringValue());
                    }
                    if(alipayType!=null){
                        result.setAlipayType(alipayType.getStringValue());
                    }
                    return result;
                } catch (Exception e) {
                    return result;
                }
            } else if ("WAIT_BUYER_PAY".equals(tradeStatus)) {
                result.setTradeStatus("WAIT_BUYER_PAY");
                result.setResultMsg("待支付");
                return result;
            } else if ("TRADE_CLOSED".equals(tradeStatus)) {
                result.setTradeStatus("TRADE_CLOSED");
                result.setResultMsg("交易已关闭");

                // 获得 买家id
                try {
                    Element buyer = responseE.element("alipay_buyer_login_id");
                    Element alipayType = responseE.element("payment_inst");
                    if (buyer != null) {
                        String buyerLoginId = buyer.getStringValue();
                        result.setBuyerLoginId(buyerLoginId);
                    }
                    if(alipayType!=null){
                        result.setAlipayType(alipayType.getStringValue());
                    }
                } catch (Exception e) {
                    
                }
                return result;
            }
            return result;
        } catch (Exception e) {
            result.setQueryResult("FAIL");
            result.setResultMsg("查询时异常:" + e.getMessage());
            Logger.error("查询时异常:" + e.getMessage());
            return result;

        }
    }

    /**
     * Cancels a trade by merchant trade number. When no reply is received, the outcome is reported
     * as UNKOWN, because the cancellation may or may not have taken effect.
     */
    public AliOverSeaCancelResponse cancel(String merTradeNo) {
        String requestNo = String.valueOf(System.currentTimeMillis());
        Logger.info("call cancel begin");
        Map<String, String> sParaTemp = new HashMap<String, String>();
        sParaTemp.put("service", "alipay.acquire.overseas.spot.cancel");
        sParaTemp.put("partner", this.getPID());
        sParaTemp.put("_input_charset", "utf-8");

        sParaTemp.put("partner_trans_id", merTradeNo);
        AliOverSeaCancelResponse result = new AliOverSeaCancelResponse();
        try {
            String cancelResultMsg = new AlipaySubmit(this.key, this.alipayUrl).buildRequest("",
                    "", sParaTemp);
            if (cancelResultMsg == null) {
                Logger.info("网络连接失败: cancelResultMsg = null");
                // After a null first reply, the same map is sent up to four more times, five
                // attempts in all, stopping at the first non-null reply. For example, if the first
                // is null and the second returns text, there are two sends.
                for (int i = 0; i < 4; i++){
                    cancelResultMsg = new AlipaySubmit(this.key, this.alipayUrl).buildRequest("", "", sParaTemp);
                    if (cancelResultMsg!=null){
                        break;
                    }
                }
                if (cancelResultMsg == null) {
                    result.setCancelResult("UNKOWN");
                    result.setResultMsg("网络连接失败");
                    return result;
                }
            }
            Logger.info("cancelResultMsg = "+cancelResultMsg);
            
            result.setRawData(cancelResultMsg);
            
            // A sign mismatch is reported as UNKOWN rather than FAIL, so the caller should confirm
            // the state through query.
            if (!checkSign(cancelResultMsg)) {
                result.setCancelResult("UNKOWN");
                result.setResultMsg("验签失败");
                return result;
            }
            Logger.info("cancelResultMsg = "+cancelResultMsg);
            
            Document cancelResult = null;
            cancelResult = parseXml(cancelResultMsg);
            Element queryResultRoot = cancelResult.getRootElement();
            String isCancelSuccess = queryResultRoot.element("is_success").getStringValue();
            Logger.info("query isCancelSuccess = "+isCancelSuccess);
            // A rejected reply without an error element throws here, and the catch reports UNKOWN.
            if (!"T".equals(isCancelSuccess)) {
                result.setCancelResult("FAIL");
                String errorStr = queryResultRoot.element("error").getStringValue();
                result.setResultMsg(errorStr);
                return result;
            }
            Element responseE = queryResultRoot.element("response").element("alipay");
            String resultCode = responseE.element("result_code").getStringValue();
            // SUCCESS maps to SUCCESS. FAIL, FAILED and UNKNOWN are copied as the cancelResult,
            // with the message from detail_error_des; if that element is missing, the call throws
            // and ends as UNKOWN. Any other code returns with no cancelResult set.
            if ("SUCCESS".equals(resultCode)) {
                result.setCancelResult("SUCCESS");
                result.setResultMsg("订单撤销成功");
                return result;
            } else if ("FAIL".equals(resultCode)||"FAILED".equals(resultCode)||"UNKNOWN".equals(resultCode)) {
                result.setCancelResult(resultCode);
                String errorDetail = responseE.element("detail_error_des").getStringValue();
                result.setResultMsg(errorDetail);
                return result;
            }
            return result;
        } catch (Exception e) {
            result.setCancelResult("UNKOWN");
            result.setResultMsg("撤销错误:" + e.getMessage());
            return result;
        }
    }

    /**
     * Refunds a trade. The parameter map comes from request.getRefundMap(this), which has the same
     * reply handling as cancel but no retries.
     */
    public AliOverSeaRefundResponse refund(AliOverSeaRefundRequest request) {
        Logger.info("call refund begin");
        Map<String, String> sParaTemp = request.getRefundMap(this);
        AliOverSeaRefundResponse result = new AliOverSeaRefundResponse();
        try {
            String refundResultMsg = new AlipaySubmit(this.key, this.alipayUrl).buildRequest("",
                    "", sParaTemp);
            if (refundResultMsg == null) {
                result.setRefundResult("UNKOWN");
                result.setResultMsg("网络连接失败");
                Logger.info("网络连接失败: cancelResultMsg = null");
                return result;
            }
            Logger.info("refundResultMsg = "+refundResultMsg);

            result.setRawData(refundResultMsg);
            if (!checkSign(refundResultMsg)) {
                result.setRefundResult("UNKOWN");
                result.setResultMsg("验签失败");
                return result;
            }
            Logger.info("refundResultMsg = "+refundResultMsg);
            Document cancelResult = null;
            cancelResult = parseXml(refundResultMsg);
            Element queryResultRoot = cancelResult.getRootElement();
            String isCancelSuccess = queryResultRoot.element("is_success").getStringValue();
            Logger.info("query isRefundSuccess = "+isCancelSuccess);
            if (!"T".equals(isCancelSuccess)) {
                result.setRefundResult("FAIL");
                String errorStr = queryResultRoot.element("error").getStringValue();
                result.setResultMsg(errorStr);
                return result;
            }
            Element responseE = queryResultRoot.element("response").element("alipay");
            String resultCode = responseE.element("result_code").getStringValue();
            Logger.info("query resultCode = "+resultCode);
            if ("SUCCESS".equals(resultCode)) {
                result.setRefundResult("SUCCESS");
                result.setResultMsg("订单退款成功");
                return result;
            } else if ("FAILED".equals(resultCode)||"UNKNOWN".equals(resultCode)) {
                result.setRefundResult(resultCode);
                String errorDetail = responseE.element("error").getStringValue();
                result.setResultMsg(errorDetail);
                return result;
            }
            return result;
        } catch (Exception e) {
            result.setRefundResult("FAIL");
            result.setResultMsg("撤销错误:" + e.getMessage());
            return result;
        }
    }

    // 解析响应XML，禁止DOCTYPE以防外部实体注入
    private static Document parseXml(String text) throws DocumentException {
        // A new reader is made on each call, so the feature applies to every parse. A SAXException
        // from setFeature is wrapped, so callers handle only DocumentException.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            throw new DocumentException(e.getMessage(), e);
        }
        return reader.read(new StringReader(text));
    }

    /**
     * Checks the sign of a QR code reply. It works like checkSign(String), but the fields come
     * from checkCSBSign, which has no special case for fund_bill_list. Every exception is caught,
     * so the method returns false instead of throwing.
     */
    private boolean checCSBSign(String resultMsg) throws DocumentException {
        Document document = null;
        try {
            document = parseXml(resultMsg);
            Element root = document.getRootElement();
            // 是否成功
            Element isSuccess = root.element("is_success");
            // The sign is read before the branch, so a reply without a sign element throws and
            // returns false.
            String alipaySign = root.element("sign").getStringValue();
            if ("F".equals(isSuccess.getStringValue())) {
                String error = root.element("error").getStringValue();
                // For a rejected reply, the sign covers only the error text, checked as the
                // one-entry map {error: text}.
                return checkSign(error, alipaySign);
            }
            Element response = root.element("response");
            return checkCSBSign(response, alipaySign);
        } catch (Exception e) {
            Logger.error("check sign exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Used by BSCPay, query, cancel and refund. The signed fields are the children of
     * response/alipay, or only the error text when is_success is "F". A missing element at any
     * step throws and gives false.
     */
    private boolean checkSign(String resultMsg) {
        Document document = null;
        try {
            document = parseXml(resultMsg);
            Element root = document.getRootElement();
            // 是否成功
            Element isSuccess = root.element("is_success");
            String alipaySign = root.element("sign").getStringValue();
            if ("F".equals(isSuccess.getStringValue())) {
                String error = root.element("error").getStringValue();
                return checkSign(error, alipaySign);
            }
            Element response = root.element("response").element("alipay");
            return checkSign(response, alipaySign);
        } catch (Exception e) {
            Logger.error("check sign exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Wraps a rejected reply's error text as the single field "error", so it goes through the same
     * map-based sign computation as a success reply.
     */
    private boolean checkSign(String msg, String alipaySign) {
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("error", msg);
        return checkSign(signMap, alipaySign);
    }

    /**
     * Receives the response element and descends to alipay itself. A missing response gives false,
     * while a missing alipay throws to the caller's catch, which also gives false. Every child is
     * taken as its text value.
     */
    private boolean checkCSBSign(Element root, String alipaySign) {
        if (root == null) {
            return false;
        }
        root = root.element("alipay");
        Map<String, String> signMap = new HashMap<String, String>();
        Iterator iter = root.elementIterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            signMap.put(element.getName(), element.getStringValue());
        }
        return checkSign(signMap, alipaySign);
    }

    /**
     * Each child of response/alipay becomes one map entry, keyed by element name. fund_bill_list
     * is stored as its full XML, including its own and its nested tags, instead of just the joined
     * text. For example, <fund_bill_list><a>1</a></fund_bill_list> is signed as that whole markup,
     * not as "1".
     */
    private boolean checkSign(Element root, String alipaySign) {
        if (root == null) {
            return false;
        }
        Map<String, String> signMap = new HashMap<String, String>();
        List<Element> list = root.elements();
        for (Element e : list) {
            if ("fund_bill_list".equals(e.getName())) {
                signMap.put(e.getName(), e.asXML());
            }else{
                signMap.put(e.getName(), e.getStringValue());
            }
            
        }
        return checkSign(signMap, alipaySign);
    }

    /**
     * Recomputes the sign from the field map with this client's key and compares it with the
     * gateway's sign as an exact, case-sensitive string match. Both values are logged either way.
     */
    private boolean checkSign(Map<String, String> signMap, String alipaySign) {
        String mySign = new AlipaySubmit(this.key, this.alipayUrl).buildRequestMysign(signMap);
        Logger.info("mySign = "+mySign);
        Logger.info("alipaySign = "+alipaySign);
        if (mySign.equals(alipaySign)){
            Logger.info("验签成功");
        }
        return mySign.equals(alipaySign);
    }
}
