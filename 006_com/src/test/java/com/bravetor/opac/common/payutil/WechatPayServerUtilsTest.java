/*
 * Pins getSign to a fixed uppercase 32-character hex signature for the fields of Params and the
 * given key.
 */
package com.bravetor.opac.common.payutil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WechatPayServerUtilsTest {

	static class Params {
		/**
		 * The field names match the pay request's parameter names; sign is left null.
		 */
		String appid = "wxd930ea5d5a258f4f";
		String mch_id = "10000100";
		String device_info = "1000";
		String body = "test";
		String nonce_str = "ibuaiVcKdpRxkhJA";
		String sign;
	}

	/** 微信支付签名文档中的示例 */
	@Test
	void signMatchesWechatPayExample() {
		assertEquals("9A0A8659F005D6984697E2CA0A9CF3B7",
				WechatPayServerUtils.getSign(new Params(), "192006250b4c09247ec02edce69f6a2d"));
	}
}
