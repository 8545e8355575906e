package com.alipay.api.util;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 授权配置，授权码由软件供应商签发，配置在 javashop.license
 */
@Component
public class AlipayPayConfig {

	@Value("${javashop.license:}")
	private String license;

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}
}
