/*
 * Collects the fields of an indirect merchant creation request into one nested BizContent and
 * turns them into a JSON body. Callers chain the setters, each of which writes through to that
 * BizContent and returns the builder. validate then rejects the request if a required field is
 * empty. BizContent.toJson always emits six required fields as quoted strings. Optional fields are
 * added only when they are non-empty, and lists are serialized through JsonUtils.formatJsonString.
 * The overridden superclass setters narrow their return type so that chaining can continue on this
 * class.
 */
package com.alipay.inf.trade.model.builder.merchant;

import com.alipay.api.domain.AddressInfo;
import com.alipay.api.domain.BankCardInfo;
import com.alipay.api.domain.ContactInfo;
import com.alipay.inf.trade.model.builder.RequestBuilder;
import com.alipay.inf.trade.utils.JsonUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 间连商户创建 请求参数Builder
 */
public class AntMerchantExpandIndirectCreateRequestBuilder extends RequestBuilder 
{
	/**
	 * Created once and never replaced, since no setter assigns it. Every getter and setter here
	 * reads or writes this same instance, and getBizContent hands out that same object.
	 */
	private BizContent bizContent = new BizContent();
	
	public BizContent getBizContent() {
		return bizContent;
	}
	
	/**
	 * Checks externalId, name, aliasName, servicePhone, categoryId and source in that order and
	 * throws on the first empty one. It never returns false. StringUtils.isEmpty counts null and
	 * "" as empty, but a single space passes. Example: with externalId "E1" and name null, it
	 * throws "name should not be NULL!" before aliasName is looked at.
	 */
	public boolean validate() {
		
		if (StringUtils.isEmpty(bizContent.externalId)) {
			throw new NullPointerException("externalId should not be NULL!");
		}
		
        if (StringUtils.isEmpty(bizContent.name)) {
            throw new NullPointerException("name should not be NULL!");
        }

        if (StringUtils.isEmpty(bizContent.aliasName)){
            throw new NullPointerException("aliasName should not be NULL!");
        }

        if (StringUtils.isEmpty(bizContent.servicePhone)) {
            throw new NullPointerException("servicePhone should not be NULL!");
        }
        
        if (StringUtils.isEmpty(bizContent.categoryId)) {
            throw new NullPointerException("categoryId should not be NULL!");
        }
        
        if (StringUtils.isEmpty(bizContent.source)) {
            throw new NullPointerException("source should not be NULL!");
        }

        return true;        
	}
	
	 /**
	  * Nests BizContent.toString and then the superclass's toString inside one bracketed string.
	  */
	 public String toString() {
        final StringBuilder sb =new StringBuilder("AlipayTradePayRequestBuilder{");

        sb.append("bizContent=").append(bizContent);
        sb.append(", super=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
	
	/**
	 * Narrows the return type so a chain can go on to this class's own setters. The cast succeeds
	 * only when the superclass call returns an instance of this class; otherwise it throws
	 * ClassCastException.
	 */
	@Override
    public AntMerchantExpandIndirectCreateRequestBuilder setAppAuthToken(String appAuthToken) {
        return (AntMerchantExpandIndirectCreateRequestBuilder) super.setAppAuthToken(appAuthToken);
    }
	
	@Override
    public AntMerchantExpandIndirectCreateRequestBuilder setNotifyUrl(String notifyUrl) {
        return (AntMerchantExpandIndirectCreateRequestBuilder) super.setNotifyUrl(notifyUrl);
    }

	public String getExternalId() {
		return bizContent.externalId;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setExternalId(String externalId) {
		bizContent.externalId = externalId;
		return this;
	}

	public String getName() {
		return bizContent.name;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setName(String name) {
		bizContent.name = name;
		return this;
	}

	public String getAliasName() {
		return bizContent.aliasName;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setAliasName(String aliasName) {
		bizContent.aliasName = aliasName;
		return this;
	}

	public String getServicePhone() {
		return bizContent.servicePhone;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setServicePhone(String servicePhone) {
		bizContent.servicePhone = servicePhone;
		return this;
	}

	public String getCategoryId() {
		return bizContent.categoryId;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setCategoryId(String categoryId) {
		bizContent.categoryId = categoryId;
		return this;
	}

	public String getSource() {
		return bizContent.source;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setSource(String source) {
		bizContent.source = source;
		return this;
	}
	
	/**
	 * The list setters below store the caller's reference as given. Changes the caller makes to
	 * that list afterwards show up in a later toJson call.
	 */
	public List<AddressInfo> getAddressInfo() {
		return bizContent.addressInfo;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setAddressInfo(List<AddressInfo> addressInfo) {
		bizContent.addressInfo = addressInfo;
		return this;
	}

	public List<ContactInfo> getContactInfo() {
		return bizContent.contactInfo;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setContactInfo(List<ContactInfo> contactInfo) {
		bizContent.contactInfo = contactInfo;
		return this;
	}

	public List<BankCardInfo> getBankCardInfo() {
		return bizContent.bankcardInfo;
	}

	/**
	 * Stores into the field bankcardInfo, which toJson writes under the key bankcard_info.
	 */
	public AntMerchantExpandIndirectCreateRequestBuilder setBankCardInfo(List<BankCardInfo> bankcardInfo) {
		bizContent.bankcardInfo = bankcardInfo;
		return this;
	}

	public List<String> getPayCodeInfo() {
		return bizContent.payCodeInfo;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setPayCodeInfo(List<String> payCodeInfo) {
		bizContent.payCodeInfo = payCodeInfo;
		return this;
	}

	public List<String> getLogonId() {
		return bizContent.logonId;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setLogonId(List<String> logonId) {
		bizContent.logonId = logonId;
		return this;
	}

	public String getBusinessLicense() {
		return bizContent.businessLicense;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setBusinessLicense(String businessLicense) {
		bizContent.businessLicense = businessLicense;
		return this;
	}

	public String getBusinessLicenseType() {
		return bizContent.businessLicenseType;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setBusinessLicenseType(String businessLicenseType) {
		bizContent.businessLicenseType = businessLicenseType;
		return this;
	}

	public String getMemo() {
		return bizContent.memo;
	}

	public AntMerchantExpandIndirectCreateRequestBuilder setMemo(String memo) {
		bizContent.memo = memo;
		return this;
	}
	
	 /**
	  * Has no setters of its own. Its private fields are filled only by the enclosing builder,
	  * which Java lets read and write a nested class's private members.
	  */
	 public static class BizContent
	    {
		private String externalId;
	    private String name;
	    private String aliasName;
	    private String servicePhone;
	    private String categoryId;
	    private String source;
	    private String businessLicense;
	    private String businessLicenseType;
	    private List<ContactInfo> contactInfo;
	    private List<AddressInfo> addressInfo;
	    private List<BankCardInfo> bankcardInfo;
	    private List<String> payCodeInfo;
	    private List<String> logonId;
	    private String memo;
	        
		/**
		 * Writes the required fields unconditionally, each value between quotes as given. A null
		 * required field is written as the text null inside quotes, which is why validate should
		 * run first. Example: external_id "E1", name "Shop", the other required fields set, and
		 * memo "" gives {"external_id":"E1","name":"Shop",...,"source":"..."} with no memo key.
		 */
		public String toJson()
		{
			final StringBuilder sb = new StringBuilder("{");

			sb.append("\"external_id\":\"").append(externalId).append('"');
			sb.append(",\"name\":\"").append(name).append('"');
			sb.append(",\"alias_name\":\"").append(aliasName).append('"');
			sb.append(",\"service_phone\":\"").append(servicePhone).append('"');
			sb.append(",\"category_id\":\"").append(categoryId).append('"');
			sb.append(",\"source\":\"").append(source).append('"');
			// Optional strings are added only when non-null and of length above zero, so an empty
			// string leaves the key out rather than writing "".
			if (businessLicense != null && businessLicense.length() > 0) {
				sb.append(",\"business_license\":\"").append(businessLicense).append('"');
			}
			if (businessLicenseType != null && businessLicenseType.length() > 0) {
				sb.append(",\"business_license_type\":\"").append(businessLicenseType).append('"');
			}
			// Each list is included only when it is non-null and has at least one element, so an
			// empty list is omitted rather than written as []. The formatter's output is appended
			// without surrounding quotes so that it stays a JSON array.
			if (contactInfo != null && contactInfo.size() > 0) {
				sb.append(",\"contact_info\":").append(JsonUtils.formatJsonString(contactInfo));
			}
			if (addressInfo != null && addressInfo.size() > 0) {
				sb.append(",\"address_info\":").append(JsonUtils.formatJsonString(addressInfo));
			}
			if (bankcardInfo != null && bankcardInfo.size() > 0) {
				sb.append(",\"bankcard_info\":").append(JsonUtils.formatJsonString(bankcardInfo));
			}
			if (payCodeInfo != null && payCodeInfo.size() > 0) {
				sb.append(",\"pay_code_info\":").append(JsonUtils.formatJsonString(payCodeInfo));
			}
			if (logonId != null && logonId.size() > 0) {
				sb.append(",\"logon_id\":").append(JsonUtils.formatJsonString(logonId));
			}
			if (memo != null && memo.length() > 0) {
				sb.append(",\"memo\":\"").append(memo).append('"');
			}
			sb.append('}');
			return sb.toString();
		}

		/**
		 * Follows the same field order and omission rules as toJson, but uses Java field names and
		 * wraps every value, lists included, in single quotes. It is for display, not for a
		 * request body.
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
			if (businessLicense != null && businessLicense.length() > 0) {
				sb.append(", businessLicense='").append(businessLicense).append('\'');
			}
			if (businessLicenseType != null && businessLicenseType.length() > 0) {
				sb.append(", businessLicenseType='").append(businessLicenseType).append('\'');
			}
			if (contactInfo != null && contactInfo.size() > 0) {
				sb.append(", contactInfo='").append(JsonUtils.formatJsonString(contactInfo)).append('\'');
			}
			if (addressInfo != null && addressInfo.size() > 0) {
				sb.append(", addressInfo='").append(JsonUtils.formatJsonString(addressInfo)).append('\'');
			}
			if (bankcardInfo != null && bankcardInfo.size() > 0) {
				sb.append(", bankcardInfo='").append(JsonUtils.formatJsonString(bankcardInfo)).append('\'');
			}
			if (payCodeInfo != null && payCodeInfo.size() > 0) {
				sb.append(", payCodeInfo='").append(JsonUtils.formatJsonString(payCodeInfo)).append('\'');
			}
			if (logonId != null && logonId.size() > 0) {
				sb.append(", logonId='").append(JsonUtils.formatJsonString(logonId)).append('\'');
			}
			if (memo != null && memo.length() > 0) {
				sb.append(", memo='").append(memo).append('\'');
			}
			sb.append('}');
			return sb.toString();
		}
	    }

}
