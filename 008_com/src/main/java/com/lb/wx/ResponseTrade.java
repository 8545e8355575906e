/*
 * Plain result holder: a text code and message, plus one slot each for a micropay, query, refund
 * and unified-order reply.
 */
package com.lb.wx;

/**
 * 微信交易结果：errorCode 为 PayStatusEmum 的值或 9001-9003 错误码
 */
public class ResponseTrade {

    /**
     * Held as a String, so comparisons against PayStatusEmum go through getValue().toString(), as
     * TradePay.loopQueryResult does with "0".
     */
    private String errorCode;
    private String errorMsg;
    private WxMicroEntityRes wxPrepayResp;
    private WxQueryOrderRes wxQueryRes;
    private WxRefundRes wxRefundRes;
    private WxUnifiedRes wxUnifiedRes;

    public String getErrorCode() { return errorCode; }

    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }

    public String getErrorMsg() { return errorMsg; }

    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }

    public WxMicroEntityRes getWxPrepayResp() { return wxPrepayResp; }

    public void setWxPrepayResp(WxMicroEntityRes wxPrepayResp) { this.wxPrepayResp = wxPrepayResp; }

    public WxQueryOrderRes getWxQueryRes() { return wxQueryRes; }

    public void setWxQueryRes(WxQueryOrderRes wxQueryRes) { this.wxQueryRes = wxQueryRes; }

    public WxRefundRes getWxRefundRes() { return wxRefundRes; }

    public void setWxRefundRes(WxRefundRes wxRefundRes) { this.wxRefundRes = wxRefundRes; }

    public WxUnifiedRes getWxUnifiedRes() { return wxUnifiedRes; }

    public void setWxUnifiedRes(WxUnifiedRes wxUnifiedRes) { this.wxUnifiedRes = wxUnifiedRes; }

    /**
     * Only the code and message are printed, so logging this object, as loopQueryResult does,
     * leaves out the nested replies.
     */
    @Override
    public String toString() {
        return "ResponseTrade{errorCode='" + errorCode + "', errorMsg='" + errorMsg + "'}";
    }
}
