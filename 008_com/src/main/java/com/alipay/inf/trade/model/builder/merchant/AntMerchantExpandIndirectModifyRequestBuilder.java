/*
 * Collects the fields of a merchant modify request in a nested BizContent object and turns them
 * into a JSON business-content string. Callers chain the setters, which write straight into the
 * builder's single BizContent instance. They then call validate, which throws if a required field
 * is empty, and read the content through getBizContent and its toJson method. toJson writes the
 * string fields by hand with escaping, passes the list fields to JsonUtils, and leaves out
 * optional values that are null or empty.
 */
package com.alipay.inf.trade.model.builder.merchant;

import com.alipay.api.domain.AddressInfo;
import com.alipay.api.domain.BankCardInfo;
import com.alipay.api.domain.ContactInfo;
import com.alipay.inf.trade.model.builder.RequestBuilder;
import com.alipay.inf.trade.utils.JsonUtils;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class AntMerchantExpandIndirectModifyRequestBuilder extends RequestBuilder {
    /**
     * Plain holder with no setters of its own. The outer builder's accessors and validate read and
     * write its private fields directly, since a nested class shares private access with its
     * enclosing class.
     */
    public static class BizContent{
        /**
         * 支付宝的商户ID
         */
        private String subMerchantId;
        /**
         * 外部商户ID
         */
        private String externalId;
        /**
         * 商户名称
         */
        private String name;
        /**
         * 别名
         */
        private String aliasName;
        /**
         * 商户服务电话
         */
        private String servicePhone;
        /**
         * 商户类别ID
         */
        private String categoryId;
        /**
         * 商户号标记来源
         */
        private String source;
        /**
         * 地址信息
         */
        private List<AddressInfo> addressInfo;
        /**
         * 联系方式
         */
        private List<ContactInfo> contactInfo;
        /**
         * 银行卡信息
         */
        private List<BankCardInfo> bankcardInfo;
        /**
         * 收款码
         */
        private List<String> payCodeInfo;
        /**
         * 支付宝账號
         */
        private List<String> logonId;
        /**
         * 营业执照编码
         */
        private String businessLicense;
        /**
         * 营业执照类型
         */
        private String businessLicenseType;
        /**
         * 备注信息
         */
        private String memo;

        /**
         * Appends key/value pairs in a fixed order: the two identifiers, then the five
         * always-written fields, then the optional license fields, the lists and memo. Each string
         * value passes through escapeJava, so a quote or backslash inside a value becomes \" or \\
         * and stays inside its literal. For example, subMerchantId "S1" with externalId "E1"
         * starts {"sub_merchant_id":"S1","external_id":"E1","name":...
         */
        public String toJson() {
            StringBuilder sb = new StringBuilder("{");
            // sub_merchant_id is the first possible key, so it needs no leading comma.
            if(subMerchantId != null && subMerchantId.length() > 0) {
                sb.append("\"sub_merchant_id\":\"").append(StringEscapeUtils.escapeJava(subMerchantId)).append('"');
            }
            if(externalId != null && externalId.length() > 0) {
                // A length above 1 means something already follows the opening brace, so a
                // separating comma is needed. When subMerchantId was empty, external_id starts
                // right after the brace.
                if(sb.length() > 1) {
                    sb.append(',');
                }
                sb.append("\"external_id\":\"").append(StringEscapeUtils.escapeJava(externalId)).append('"');
            }
            // From here on each key carries its own leading comma, which relies on at least one
            // identifier having been written first; validate requires that. These five fields are
            // written unconditionally because validate demands all of them.
            sb.append(",\"name\":\"").append(StringEscapeUtils.escapeJava(name)).append('"');
            sb.append(",\"alias_name\":\"").append(StringEscapeUtils.escapeJava(aliasName)).append('"');
            sb.append(",\"service_phone\":\"").append(StringEscapeUtils.escapeJava(servicePhone)).append('"');
            sb.append(",\"category_id\":\"").append(StringEscapeUtils.escapeJava(categoryId)).append('"');
            sb.append(",\"source\":\"").append(StringEscapeUtils.escapeJava(source)).append('"');
            if(businessLicense != null && businessLicense.length() > 0) {
                sb.append(",\"business_license\":\"").append(StringEscapeUtils.escapeJava(businessLicense)).append('"');
            }
            if(businessLicenseType != null && businessLicenseType.length() > 0) {
                sb.append(",\"business_license_type\":\"").append(StringEscapeUtils.escapeJava(businessLicenseType)).append('"');
            }
            // Each list is written only when non-null and non-empty. JsonUtils.formatJsonString
            // renders it, and the result is appended without quotes, so it is placed as a raw JSON
            // value.
            if(contactInfo != null && contactInfo.size() > 0) {
                sb.append(",\"contact_info\":").append(JsonUtils.formatJsonString(contactInfo));
            }
            if(addressInfo != null && addressInfo.size() > 0) {
                sb.append(",\"address_info\":").append(JsonUtils.formatJsonString(addressInfo));
            }
            if(bankcardInfo != null && bankcardInfo.size() > 0) {
                sb.append(",\"bankcard_info\":").append(JsonUtils.formatJsonString(bankcardInfo));
            }
            if(payCodeInfo != null && payCodeInfo.size() > 0) {
                sb.append(",\"pay_code_info\":").append(JsonUtils.formatJsonString(payCodeInfo));
            }
            if(logonId != null && logonId.size() > 0) {
                sb.append(",\"logon_id\":").append(JsonUtils.formatJsonString(logonId));
            }
            if(memo != null && memo.length() > 0) {
                sb.append(",\"memo\":\"").append(StringEscapeUtils.escapeJava(memo)).append('"');
            }
            sb.append('}');
            return sb.toString();
        }

        /**
         * Readable dump for logs. Unlike toJson, it uses the Java field names, does not escape
         * values, and wraps the JSON of each list in single quotes.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("BizContent{");
            sb.append("externalId='").append(externalId).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append(", aliasName='").append(aliasName).append('\'');
            sb.append(", servicePhone='").append(servicePhone).append('\'');
            sb.append(", categoryId='").append(categoryId).append('\'');
            sb.append(", source='").append(source).append('\'');
            if(businessLicense != null && businessLicense.length()>0) {
                sb.append(", businessLicense='").append(businessLicense).append('\'');
            }
            if(businessLicenseType != null && businessLicenseType.length() > 0) {
                sb.append(", businessLicenseType='").append(businessLicenseType).append('\'');
            }
            if(contactInfo != null && contactInfo.size() > 0) {
                sb.append(", contactInfo='").append(JsonUtils.formatJsonString(contactInfo)).append('\'');
            }
            if(addressInfo != null && addressInfo.size() > 0) {
                sb.append(", addressInfo='").append(JsonUtils.formatJsonString(addressInfo)).append('\'');
            }
            if(bankcardInfo != null && bankcardInfo.size() > 0) {
                sb.append(", bankcardInfo='").append(JsonUtils.formatJsonString(bankcardInfo)).append('\'');
            }
            if(payCodeInfo != null && payCodeInfo.size() > 0) {
                sb.append(", payCodeInfo='").append(JsonUtils.formatJsonString(payCodeInfo)).append('\'');
            }
            if(logonId != null && logonId.size()>0) {
                sb.append(", logonId='").append(JsonUtils.formatJsonString(logonId)).append('\'');
            }
            if(memo != null && memo.length() > 0) {
                sb.append(", memo='").append(memo).append('\'');
            }
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Created once per builder and changed in place by every setter. getBizContent hands out this
     * same instance, so changes made through it show up in later toJson calls.
     */
    private BizContent bizContent = new BizContent();

    @Override
    public BizContent getBizContent() {
        return bizContent;
    }


    /**
     * Checks only presence, in the order below, and stops at the first empty field by throwing
     * NullPointerException with a message naming it. It therefore returns true whenever it returns
     * at all. StringUtils.isEmpty treats null and "" as empty, but a blank string such as "  "
     * passes.
     */
    @Override
    public boolean validate() {
        // Either identifier is enough; this check fails only when both are null or empty.
        if(StringUtils.isEmpty(bizContent.externalId) && StringUtils.isEmpty(bizContent.subMerchantId)){
            throw new NullPointerException("externalId or subMerchantId should not be NULL!");
        }
        if(StringUtils.isEmpty(bizContent.name)){
            throw new NullPointerException("name should not be NULL!");
        }
        if(StringUtils.isEmpty(bizContent.aliasName)){
            throw new NullPointerException("aliasName should not be NULL!");
        }
        if(StringUtils.isEmpty(bizContent.servicePhone)){
            throw new NullPointerException("servicePhone should not be NULL!");
        }
        if(StringUtils.isEmpty(bizContent.categoryId)){
            throw new NullPointerException("categoryId should not be NULL!");
        }
        if(StringUtils.isEmpty(bizContent.source)){
            throw new NullPointerException("source should not be NULL!");
        }
        return true;
    }

    /**
     * Combines the content's own toString with the superclass's.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AlipayTradePayRequestBuilder{");
        sb.append("bizContent=").append(bizContent);
        sb.append(", super=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

    /**
     * Overridden only to narrow the return type by casting what the superclass returns, so a call
     * chain can continue with this class's setters.
     */
    @Override
    public AntMerchantExpandIndirectModifyRequestBuilder setAppAuthToken(String appAuthToken) {
        return (AntMerchantExpandIndirectModifyRequestBuilder) super.setAppAuthToken(appAuthToken);
    }

    @Override
    public AntMerchantExpandIndirectModifyRequestBuilder setNotifyUrl(String notifyUrl) {
        return (AntMerchantExpandIndirectModifyRequestBuilder) super.setNotifyUrl(notifyUrl);
    }

    public String getSubMerchantId() {
        return bizContent.subMerchantId;
    }

    /**
     * Each setter stores the value as given, without checking, and returns this for chaining;
     * empty values are caught only by validate.
     */
    public AntMerchantExpandIndirectModifyRequestBuilder setSubMerchantId(String subMerchantId) {
        this.bizContent.subMerchantId = subMerchantId;
        return this;
    }

    public String getExternalId() {
        return bizContent.externalId;
    }

    public AntMerchantExpandIndirectModifyRequestBuilder setExternalId(String externalId) {
        this.bizContent.externalId = externalId;
        return this;
    }

    public String getName() {
        return bizContent.name;
    }

    public AntMerchantExpandIndirectModifyRequestBuilder setName(String name) {
        this.bizContent.name = name;
        return this;
    }

    public String getAliasName() {
        return bizContent.aliasName;
    }

    public AntMerchantExpandIndirectModifyRequestBuilder setAliasName(String aliasName) {
        this.bizContent.aliasName = aliasName;
        return this;
    }

    public String getServicePhone() {
        return bizContent.servicePhone;
    }

    public AntMerchantExpandIndirectModifyRequestBuilder setServicePhone(String servicePhone) {
        this.bizContent.servicePhone = servicePhone;
        return this;
    }

    public String getCategoryId() {
        return bizContent.categoryId;
    }

    public AntMerchantExpandIndirectModifyRequestBuilder setCategoryId(String categoryId) {
        this.bizContent.categoryId = categoryId;
        return this;
    }

    public String getSource() {
        return bizContent.source;
    }

    public AntMerchantExpandIndirectModifyRequestBuilder setSource(String source) {
        this.bizContent.source = source;
        return this;
    }

    public List<AddressInfo> getAddressInfo() {
        return bizContent.addressInfo;
    }

    /**
     * The list reference itself is stored, not a copy, so adding to the caller's list afterwards
     * changes what toJson writes.
     */
    public AntMerchantExpandIndirectModifyRequestBuilder setAddressInfo(List<AddressInfo> addressInfo) {
        this.bizContent.addressInfo = addressInfo;
        return this;
    }

    public List<ContactInfo> getContactInfo() {
        return bizContent.contactInfo;
    }

    public AntMerchantExpandIndirectModifyRequestBuilder setContactInfo(List<ContactInfo> contactInfo) {
        this.bizContent.contactInfo = contactInfo;
        return this;
    }

    public List<BankCardInfo> getBankCardInfo() {
        return bizContent.bankcardInfo;
    }

    /**
     * Written to the JSON under the key bankcard_info.
     */
    public AntMerchantExpandIndirectModifyRequestBuilder setBankCardInfo(List<BankCardInfo> bankcardInfo) {
        this.bizContent.bankcardInfo = bankcardInfo;
        return this;
    }

    public List<String> getPayCodeInfo() {
        return bizContent.payCodeInfo;
    }

    public AntMerchantExpandIndirectModifyRequestBuilder setPayCodeInfo(List<String> payCodeInfo) {
        this.bizContent.payCodeInfo = payCodeInfo;
        return this;
    }

    public List<String> getLogonId() {
        return bizContent.logonId;
    }

    public AntMerchantExpandIndirectModifyRequestBuilder setLogonId(List<String> logonId) {
        this.bizContent.logonId = logonId;
        return this;
    }

    /**
     * Optional; toJson omits it when null or empty, and the same holds for the license type.
     */
    public String getBusinessLicense() {
        return bizContent.businessLicense;
    }

    public AntMerchantExpandIndirectModifyRequestBuilder setBusinessLicense(String businessLicense) {
        this.bizContent.businessLicense = businessLicense;
        return this;
    }

    public String getBusinessLicenseType() {
        return bizContent.businessLicenseType;
    }

    public AntMerchantExpandIndirectModifyRequestBuilder setBusinessLicenseType(String businessLicenseType) {
        this.bizContent.businessLicenseType = businessLicenseType;
        return this;
    }

    public String getMemo() {
        return bizContent.memo;
    }

    /**
     * Optional; toJson and toString leave memo out when it is null or empty.
     */
    public AntMerchantExpandIndirectModifyRequestBuilder setMemo(String memo) {
        this.bizContent.memo = memo;
        return this;
    }

}
