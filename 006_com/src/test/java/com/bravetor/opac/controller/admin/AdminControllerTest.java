package com.bravetor.opac.controller.admin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdminControllerTest {

	/** 白名单只写一个地址（不带“-”范围）时，该地址可进后台 */
	@Test
	void whitelistOfOneAddressLetsThatAddressIn() {
		assertTrue(AdminController.isPassIp("10.10.2.5", "10.10.2.5"));
	}
}
