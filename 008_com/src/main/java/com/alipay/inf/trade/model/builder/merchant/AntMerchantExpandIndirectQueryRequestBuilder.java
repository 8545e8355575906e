/*
 * Holds the two identifiers for a merchant query and serialises them into JSON business content.
 * Callers set either or both through chained setters and then call validate, which throws unless
 * at least one is non-empty. The JSON is then read through getBizContent().toJson().
 */
package com.alipay.inf.trade.model.builder.merchant;

import com.alipay.inf.trade.model.builder.RequestBuilder;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class AntMerchantExpandIndirectQueryRequestBuilder extends RequestBuilder {
	
	 public static class BizContent {
		 /**
		  * 支付宝分配的商户ID
		  */
		private String sub_merchant_id;
		/**
		 * 商户外部唯一标识
		 */
		private String external_id;

		/**
		 * Writes external_id first and then sub_merchant_id, each only when non-empty, adding the
		 * comma only if something already follows the brace. With "a" and "b" the result is
		 * {"external_id":"a","sub_merchant_id":"b"}, and with neither set it is {}.
		 */
		public String toJson() {
	        StringBuilder sb = new StringBuilder("{");
	        if(external_id!=null && external_id.length()>0){
	        	sb.append("\"external_id\":\"").append(StringEscapeUtils.escapeJava(external_id)).append('"');
	        }
	        if(sub_merchant_id!=null && sub_merchant_id.length()>0){
	        	if(sb.length()>1){
	        		sb.append(',');
	        	}
	        	sb.append("\"sub_merchant_id\":\"").append(StringEscapeUtils.escapeJava(sub_merchant_id)).append('"');
	        }
	        sb.append('}');
	        return sb.toString();
	    }
	}
	
	private BizContent bizContent = new BizContent();
	
	@Override
	public BizContent getBizContent() {
        return bizContent;
    }

	@Override
	public boolean validate() {
		// Fails only when both identifiers are null or empty, since one alone is enough. Failure
		// is signalled by throwing, so the method never returns false.
		if (StringUtils.isEmpty(bizContent.sub_merchant_id)&&
				StringUtils.isEmpty(bizContent.external_id)) {
            throw new NullPointerException("sub_merchant_id and external_id should not be NULL!");
        }

        return true;
	}
	
	@Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AlipayTradePayRequestBuilder{");
        sb.append("bizContent=").append(bizContent);
        sb.append(", super=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

    /**
     * Casts the superclass result to this type so a chained call keeps access to the setters
     * below.
     */
    @Override
    public AntMerchantExpandIndirectQueryRequestBuilder setAppAuthToken(String appAuthToken) {
        return (AntMerchantExpandIndirectQueryRequestBuilder) super.setAppAuthToken(appAuthToken);
    }

    @Override
    public AntMerchantExpandIndirectQueryRequestBuilder setNotifyUrl(String notifyUrl) {
        return (AntMerchantExpandIndirectQueryRequestBuilder) super.setNotifyUrl(notifyUrl);
    }
    
    
    public String getSubMerchantId() {
        return bizContent.sub_merchant_id;
    }

    /**
     * Stores the value without checking; an empty value is caught only by validate.
     */
    public AntMerchantExpandIndirectQueryRequestBuilder setSubMerchantId(String sub_merchant_id) {
        this.bizContent.sub_merchant_id = sub_merchant_id;
        return this;
    }


    public String getExternalId() {
        return bizContent.external_id;
    }

    public AntMerchantExpandIndirectQueryRequestBuilder setExternalId(String external_id) {
        this.bizContent.external_id = external_id;
        return this;
    }
	
}
