/*
 * Registers merchants with Alipay, and creates, queries and modifies indirect sub-merchants under
 * them, logging each outcome. When the class loads, a static block reads the SDK settings from
 * zfbinfo.properties and builds one shared trade service. merchantSettle does not use that
 * service; it builds its own client from the same settings on each call. The create, query and
 * modify methods each pass a request builder to a trade service and branch on the returned trade
 * status; only SUCCESS gives back a merchant id. Only the create method records an error code and
 * message, and main queries one sub-merchant through the shared service.
 */
package com.lb.al;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.domain.AddressInfo;
import com.alipay.api.domain.AntMerchantExpandEnterpriseApplyModel;
import com.alipay.api.domain.BankCardInfo;
import com.alipay.api.domain.BaseInfo;
import com.alipay.api.domain.BusinessBankAccountInfo;
import com.alipay.api.domain.BusinessLicenceInfo;
import com.alipay.api.domain.ContactInfo;
import com.alipay.api.domain.ContactPersonInfo;
import com.alipay.api.request.AntMerchantExpandEnterpriseApplyRequest;
import com.alipay.api.response.AntMerchantExpandEnterpriseApplyResponse;
import com.alipay.inf.trade.config.Configs;
import com.alipay.inf.trade.model.builder.merchant.AntMerchantExpandIndirectCreateRequestBuilder;
import com.alipay.inf.trade.model.builder.merchant.AntMerchantExpandIndirectModifyRequestBuilder;
import com.alipay.inf.trade.model.builder.merchant.AntMerchantExpandIndirectQueryRequestBuilder;
import com.alipay.inf.trade.model.result.merchant.AlipayMerchantIndirectCreateResult;
import com.alipay.inf.trade.model.result.merchant.AlipayMerchantIndirectModifyResult;
import com.alipay.inf.trade.model.result.merchant.AlipayMerchantIndirectQueryResult;
import com.alipay.inf.trade.service.AlipayMonitorService;
import com.alipay.inf.trade.service.AlipayTradeService;
import com.alipay.inf.trade.service.impl.AlipayTradeServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MerchantInf  extends Inf{

	private static Log log = LogFactory.getLog(AliPayInf.class);
	/**
	 * Static, so every instance shares it; the static block sets it, merchantIndirectCreate uses
	 * it, and main passes it into the query.
	 */
	private static AlipayTradeService tradeService;
	private static AlipayTradeService tradeWithHBService;

	private static AlipayMonitorService monitorService;

	static { //加载支付宝SDK配置信息
	    // Runs once, when the class is first loaded, before main or any method. The settings are
	    // loaded before the service is built and before any Configs getter in the methods below is
	    // read.
	    Configs.init("zfbinfo.properties");

	    tradeService = new AlipayTradeServiceImpl.ClientBuilder().build(); //创建支付宝系统接口服务
	}

	
	//普通商户入驻
	public void merchantSettle() {
		String format = "json";
		String charset = "UTF-8";	
		// A new client is built on every call, from the configured gateway domain, app id, app
		// private key, Alipay public key and sign type, exchanging JSON in UTF-8.
		AlipayClient alipayClient = new DefaultAlipayClient(
				Configs.getOpenApiDomain(),
				Configs.getAppid(), 
				Configs.getPrivateKey(), 
				format, charset,
				Configs.getAlipayPublicKey(),
				Configs.getSignType());
		AntMerchantExpandEnterpriseApplyRequest request = new AntMerchantExpandEnterpriseApplyRequest();
		// 联系人信息
		ContactPersonInfo cpi = new ContactPersonInfo();
		cpi.setContactEmail("merchant@mail.example");
		cpi.setContactMobile("13800000000");
		cpi.setContactName("合同名称");
		cpi.setContactType("LEGAL_PERSON");
		// The base info takes a list of contacts, so the single contact is wrapped in a
		// one-element list.
		List<ContactPersonInfo> contactInfo = new ArrayList<ContactPersonInfo>();
		contactInfo.add(cpi);
		// WebAddress
		List<String> webAddress = new ArrayList<String>();
		webAddress.add("www.merchant.example");
		// 基本信息
		BaseInfo baseInfo = new BaseInfo();
		baseInfo.setAlipayFuwuName("基本信息");
		baseInfo.setContactInfo(contactInfo);
		baseInfo.setWebAddress(webAddress);		
		// 银行信息
		BusinessBankAccountInfo bankInfo = new BusinessBankAccountInfo();
		bankInfo.setBusinessBankAccountName("张三");
		bankInfo.setBusinessBankCardNo("62261000200030004000");
		bankInfo.setBusinessBankName("招商银行");
		bankInfo.setBusinessBankSub("示例路支行");	
		// 商户信息
		BusinessLicenceInfo licenceInfo = new BusinessLicenceInfo();
		licenceInfo.setBusinessLicenseProvince("410000");
		licenceInfo.setBusinessLicenseCity("410100");
		licenceInfo.setBusinessLicenseIndate("2017-08-12");
		licenceInfo.setBusinessLicenseNo("110101199001010000");
		licenceInfo.setBusinessScope("商业");
		licenceInfo.setCompanyName("示例科技有限公司");
		licenceInfo.setCompanyAddress("示例路1号");
		// 模型
		AntMerchantExpandEnterpriseApplyModel model = new AntMerchantExpandEnterpriseApplyModel();
		model.setBaseInfo(baseInfo);
		model.setBusinessBankAccountInfo(bankInfo);
		model.setBusinessLicenseInfo(licenceInfo);
		// The request carries the filled model, which holds the base, bank-account and licence
		// blocks, as its business content.
		request.setBizModel(model);

		AntMerchantExpandEnterpriseApplyResponse response;
		try {
			// The call blocks until the gateway answers. On AlipayApiException the stack trace
			// goes to standard error, nothing goes to log, and the method returns normally, so the
			// caller cannot tell success from failure.
			response = alipayClient.execute(request);
			log.info("body: " + response.getBody()+"\n -> OrderNo: " + response.getOrderNo() +" -> OutBizNo: " + response.getOutBizNo());
		} catch (AlipayApiException e) {
			e.printStackTrace();
		}		
	}
	
	//普通商户下 间连分级商户入驻
	public String merchantIndirectCreate(AntMerchantExpandIndirectCreateRequestBuilder builder) {
		// Stays empty for every status except SUCCESS, so an empty return means no sub-merchant id
		// came back.
		String subMerchantId = "";
		// Example: a FAILED result sets error code -1, takes the message from the response, and
		// returns the empty string.
		AlipayMerchantIndirectCreateResult result = tradeService.merchantIndirectCreate(builder);
        // 根据查询结果判断
        switch (result.getTradeStatus()) {
            case SUCCESS:
                log.info("间连分级商户入驻成功:【" + result.getMerchantId()+ "】 )");
                subMerchantId = result.getMerchantId();
                // Error codes are 0 for success, -1 for failed, -2 for unknown and -3 for any
                // other status. This lets a caller tell a rejected request apart from an unknown
                // outcome.
                setErrorCode(0);
                setErrorMsg("success");
                break;            
            case FAILED:
                log.error("间连分级商户入驻失败!!!");
                setErrorCode(-1);
                // Unlike the other branches, the message text here comes from the response's
                // sub-message and is not fixed in this method.
                setErrorMsg(result.getResponse().getSubMsg());
                break;           
            case UNKNOWN:
                log.error("系统异常，间连分级商户入驻状态未知!!!");
                setErrorCode(-2);
                setErrorMsg("系统异常，间连分级商户入驻状态未知");
                break;            
            // Reached by any trade status other than the three above.
            default:
                log.error("不支持的交易状态，交易返回异常!!!");
                setErrorCode(-3);
                setErrorMsg("不支持的交易状态，交易返回异常");
                break;
        }		
		return subMerchantId;
	}
	
	/**
	 * The service is a parameter rather than the static field, so a caller chooses which service
	 * to query through. Results are only logged; no error code or message is set and nothing is
	 * returned.
	 */
	public void merchantIndirectQuery(AlipayTradeService service, String subMerchantId) {
		AntMerchantExpandIndirectQueryRequestBuilder builder = new AntMerchantExpandIndirectQueryRequestBuilder()
				.setSubMerchantId(subMerchantId);
		AlipayMerchantIndirectQueryResult result = service.merchantIndirectQuery(builder);
        // 根据查询结果判断
        switch (result.getTradeStatus()) {
            case SUCCESS:
                // On success, the name from the response is logged for the queried sub-merchant.
                log.info("间连分级商户[查询]成功:【" + result.getResponse().getName()+ "】 )");
                break;            
            case FAILED:
                log.error("间连分级商户[查询]失败!!!");
                break;            
            case UNKNOWN:
                log.error("系统异常，间连分级商户[查询]状态未知!!!");
                break;           
            default:
                log.error("不支持的交易状态，交易返回异常!!!");
                break;
        }		
	}
	
	/**
	 * Only subMerchantId comes from the caller; every other field of the modify request is fixed
	 * inside this method.
	 */
	public String merchantIndirectModify(AlipayTradeService service, String subMerchantId) {
		String retSubMerchantId = "";
		String externalId = ""; //普通商户系统编号
		String name = "示例省示例商贸科技有限公司"; //商家名称
		String aliasName = "示例商贸科技有限公司"; //商家别称
		String servicePhone = "95181"; //客服电话
		String categoryId = "2015050700000000"; //二级类目，
		// The import source is the configured PID.
		String source = Configs.getPid(); //导入来源，商户PID
		List<ContactInfo> contactInfo = new ArrayList<ContactInfo>(); //联系人
		ContactInfo ci = new ContactInfo();
		ci.setName("合同1");
		ci.setEmail("merchant@mail.example");
		ci.setType("LEGAL_PERSON");
		ci.setIdCardNo("110101199001010000");		
		contactInfo.add(ci);
		
		List<AddressInfo> addressInfo = new ArrayList<AddressInfo>(); //地址
		AddressInfo ai = new AddressInfo();
		ai.setProvinceCode("410000");
		ai.setCityCode("410100");
		ai.setDistrictCode("410108");
		ai.setAddress("示例路1号");
		ai.setLongitude("113.000000");
		ai.setLatitude("34.000000");
		ai.setType("BUSINESS_ADDRESS");
		addressInfo.add(ai);
		
		List<BankCardInfo> bankcardInfo = new ArrayList<BankCardInfo>(); //银行
		BankCardInfo bi = new BankCardInfo();
		bi.setCardNo("62261000200030004000");
		bi.setCardName("招商银行一卡通");
		bankcardInfo.add(bi);
		
		List<String> payCodeInfo = new ArrayList<String>(); //商家付款码
		payCodeInfo.add("https://www.cashier.example/cashier");
		
		List<String> logonId = new ArrayList<String>(); //商家支付宝账号
		logonId.add("merchant@mail.example");		
		
		// The builder collects the sub-merchant id, names, phone, category, contacts, address,
		// bank card, pay code, logon id and licence into one modify request.
		AntMerchantExpandIndirectModifyRequestBuilder builder = new AntMerchantExpandIndirectModifyRequestBuilder()
		        .setNotifyUrl("www.notify.example") //商家异步通知链接
		        .setSource(Configs.getPid())
		        .setSubMerchantId(subMerchantId)
		        .setExternalId(externalId)
		        .setName(name) //商家名称
				.setAliasName(aliasName) //商家别称
				.setServicePhone(servicePhone) //客服联系电话
				.setCategoryId(categoryId)//2级类目ID
				.setSource(source)//录入来源
		        .setContactInfo(contactInfo)
                .setAddressInfo(addressInfo)
                .setBankCardInfo(bankcardInfo)
		        .setPayCodeInfo(payCodeInfo) //商家付款码信息
		        .setLogonId(logonId) //商家支付宝账号
		        .setMemo("memo1495004082582")
		        .setBusinessLicenseType("NATIONAL_LEGAL") //商家执照类型
		        .setBusinessLicense("100200300400500") //统一社会信用代码
		        ;
		 // 调用修改接口
		AlipayMerchantIndirectModifyResult result = service.merchantIndirectModify(builder);
        // 根据查询结果判断
        switch (result.getTradeStatus()) {
            case SUCCESS:
                log.info("间连分级商户[修改]成功:【" + result.getMerchantId()+ "】 )");
                // Returns the merchant id reported by the service. For any other status the method
                // logs the outcome and returns the empty string.
                retSubMerchantId = result.getMerchantId();
                break;            
            case FAILED:
                log.error("间连分级商户[修改]失败!!!");
                break;           
            case UNKNOWN:
                log.error("系统异常，间连分级商户[修改]状态未知!!!");
                break;            
            default:
                log.error("不支持的交易状态，交易返回异常!!!");
                break;
        }		
		return retSubMerchantId;
	}
	
	public static void main(String[] args) {
		MerchantInf merchants = new MerchantInf();
		String subMerchantId = "YOUR_SUB_MERCHANT_ID";
		// trim() makes a blank or whitespace-only id count as empty, so the query is skipped for
		// it. The static tradeService is already built here because the static block ran when the
		// class loaded.
		if(subMerchantId.trim().length()>0) merchants.merchantIndirectQuery(tradeService, subMerchantId);
	}
}
