/*
 * Wraps the SDK response of an indirect merchant modify call together with a TradeStatus that is
 * set separately. The constructor stores only the response, so the status stays null until
 * setTradeStatus is called.
 */
package com.alipay.inf.trade.model.result.merchant;

import com.alipay.api.response.AntMerchantExpandIndirectModifyResponse;
import com.alipay.inf.trade.model.TradeStatus;
import com.alipay.inf.trade.model.result.Result;

/**
 * <pre>
 * 商户进件结果修改
 * </pre>
 */
public class AlipayMerchantIndirectModifyResult implements Result {
	
    private TradeStatus tradeStatus;

    private AntMerchantExpandIndirectModifyResponse response;


    public AlipayMerchantIndirectModifyResult(AntMerchantExpandIndirectModifyResponse response) {
    	this.response = response;
    }

    public void setTradeStatus(TradeStatus tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setResponse(AntMerchantExpandIndirectModifyResponse response) {
        this.response = response;
    }

    public TradeStatus getTradeStatus() {
        return tradeStatus;
    }

    public AntMerchantExpandIndirectModifyResponse getResponse() {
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
