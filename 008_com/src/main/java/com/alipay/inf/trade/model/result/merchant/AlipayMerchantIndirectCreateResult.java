/*
 * Wraps the SDK response of an indirect merchant create call together with a TradeStatus that is
 * set separately. The constructor stores only the response, so the status stays null until
 * setTradeStatus is called.
 */
package com.alipay.inf.trade.model.result.merchant;

import com.alipay.api.response.AntMerchantExpandIndirectCreateResponse;
import com.alipay.inf.trade.model.TradeStatus;
import com.alipay.inf.trade.model.result.Result;

/**
 * <pre>
 * 间连商户进件(创建)结果
 * </pre>
 */
public class AlipayMerchantIndirectCreateResult implements Result {
	
    private TradeStatus tradeStatus;

    private AntMerchantExpandIndirectCreateResponse response;


    public AlipayMerchantIndirectCreateResult(AntMerchantExpandIndirectCreateResponse response) {
    	this.response = response;
    }

    public void setTradeStatus(TradeStatus tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setResponse(AntMerchantExpandIndirectCreateResponse response) {
        this.response = response;
    }

    public TradeStatus getTradeStatus() {
        return tradeStatus;
    }

    public AntMerchantExpandIndirectCreateResponse getResponse() {
        return response;
    }

    @Override
    public boolean isTradeSuccess() {
        // Both conditions must hold, so a null response gives false, and so does any status other
        // than SUCCESS, including the unset null.
        return (response != null && TradeStatus.SUCCESS.equals(tradeStatus));
    }

    public String getMerchantId() {
    	// Dereferences response directly, so a response must be set before this is called.
    	return response.getSubMerchantId();
    }
}
