package com.alipay.inf.trade.service;

import com.alipay.inf.trade.model.builder.merchant.AntMerchantExpandIndirectCreateRequestBuilder;
import com.alipay.inf.trade.model.builder.merchant.AntMerchantExpandIndirectModifyRequestBuilder;
import com.alipay.inf.trade.model.builder.merchant.AntMerchantExpandIndirectQueryRequestBuilder;
import com.alipay.inf.trade.model.result.merchant.AlipayMerchantIndirectCreateResult;
import com.alipay.inf.trade.model.result.merchant.AlipayMerchantIndirectModifyResult;
import com.alipay.inf.trade.model.result.merchant.AlipayMerchantIndirectQueryResult;

/**
 * 支付宝间连商户服务
 */
public interface AlipayTradeService {

    // 间连分级商户入驻
    AlipayMerchantIndirectCreateResult merchantIndirectCreate(AntMerchantExpandIndirectCreateRequestBuilder builder);

    // 间连分级商户查询
    AlipayMerchantIndirectQueryResult merchantIndirectQuery(AntMerchantExpandIndirectQueryRequestBuilder builder);

    // 间连分级商户修改
    AlipayMerchantIndirectModifyResult merchantIndirectModify(AntMerchantExpandIndirectModifyRequestBuilder builder);
}
