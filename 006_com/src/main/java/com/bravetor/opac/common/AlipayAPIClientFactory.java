/*
 * Builds Alipay SDK clients from system options. getAlipayClient uses the gateway, app id and
 * private key options with JSON and UTF-8. newAlipayClient adds a public key and RSA2 signing with
 * a fixed app id, except for one library code, which gets the getAlipayClient client.
 */
package com.bravetor.opac.common;

import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.bravetor.opac.service.SystemOptionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AlipayAPIClientFactory {

	@Autowired
	private SystemOptionService systemOptionService;


	/**
	 * get alipay api client
	 * 
	 * @return alipay api client
	 */
	public AlipayClient getAlipayClient() {
		String geteWay = this.systemOptionService.getOptionValue("ALIPAY_GATEWAY");
		String appId = this.systemOptionService.getOptionValue("ALIPAY_APPID");
		String privateKey = this.systemOptionService.getOptionValue("APP_PRIVATE_KEY");
		// An empty private key option is swapped for a fixed literal before the client is built.
		return new DefaultAlipayClient(geteWay, appId,
				"".equals(privateKey) ? "YOUR_APP_PRIVATE_KEY" : privateKey,
				"json", "UTF-8");
	}

	/**
	 * get alipay api client
	 * 
	 * @return alipay api client
	 */
	public AlipayClient newAlipayClient() {
		// 特定图书馆使用原来的接口
		String glc = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// The constant sits on the left, so a null library code takes the RSA2 path.
		if ("P1AH0551031".equals(glc)) {
			return getAlipayClient();
		}

		String geteWay = this.systemOptionService.getOptionValue("ALIPAY_GATEWAY");
		String appId = "YOUR_ALIPAY_APP_ID";

		String APP_PRIVATE_KEY = this.systemOptionService.getOptionValue("APP_PRIVATE_KEY");
		String APP_PUBLIC_KEY = this.systemOptionService.getOptionValue("APP_PUBLIC_KEY");

		// Each empty key option is replaced with a fixed literal, so an empty option never reaches
		// the client.
		if (APP_PRIVATE_KEY.equals("")) {
			APP_PRIVATE_KEY = "YOUR_APP_PRIVATE_KEY";
		}
		if (APP_PUBLIC_KEY.equals("")) {
			APP_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCitD16CypwZILTpdJL8nPV9rVFHYf5UWa/URNX6469mbQLpWfjKM/VSWRXsNVGSM3itOO/KG2Pw4x5g9xjH6iaE4LlaidjBIPpifISSlnpbyi4HxQTZYgMPv/TuiWofUN5kcwg/KQAQxB2OwTOeFu2i3LhqSCDmv6koTvHW15/hQIDAQAB";
		}
		return new DefaultAlipayClient(geteWay, appId, APP_PRIVATE_KEY, "json", "UTF-8", APP_PUBLIC_KEY, "RSA2");
	}
}
