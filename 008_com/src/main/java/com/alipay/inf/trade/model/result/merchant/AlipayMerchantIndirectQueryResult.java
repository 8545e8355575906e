/*
 * Wraps the SDK response of an indirect merchant query call together with a TradeStatus that is
 * set separately. The constructor stores only the response, so the status stays null until
 * setTradeStatus is called.
 */
package com.alipay.inf.trade.model.result.merchant;

import com.alipay.api.response.AntMerchantExpandIndirectQueryResponse;
import com.alipay.inf.trade.model.TradeStatus;
import com.alipay.inf.trade.model.result.Result;

/**
 * <pre>
 * 商户进件结果信息查询
 * </pre>
 */
public class AlipayMerchantIndirectQueryResult implements Result {
	
    private TradeStatus tradeStatus;

    private AntMerchantExpandIndirectQueryResponse response;


    public AlipayMerchantIndirectQueryResult(AntMerchantExpandIndirectQueryResponse response) {
    	this.response = response;
    }

    public void setTradeStatus(TradeStatus tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setResponse(AntMerchantExpandIndirectQueryResponse response) {
        this.response = response;
    }

    public TradeStatus getTradeStatus() {
        return tradeStatus;
    }

    public AntMerchantExpandIndirectQueryResponse getResponse() {
        return response;
    }

    @Override
    public boolean isTradeSuccess() {
        // Both conditions must hold, so a null response gives false, and so does any status other
        // than SUCCESS, including the still-unset null.
        return (response != null && TradeStatus.SUCCESS.equals(tradeStatus));
    }
}
