/*
 * Checks that validInterface rejects an interface code when the system config holds no licence.
 */
package com.bravetor.opac.common;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

import com.bravetor.opac.domain.SysConfig;
import com.bravetor.opac.service.SysConfigService;

class ServiceLicenseUtilTest {

	@Test
	void interfaceIsRefusedWithoutAVerifiableLicence() {
		GenericApplicationContext context = new GenericApplicationContext();
		// This service answers null for every config id and ignores updates, so no licence can be
		// read or stored.
		context.registerBean(SysConfigService.class, () -> new SysConfigService() {
			@Override
			public SysConfig get(Integer id) {
				return null;
			}

			@Override
			public void updateLicense(byte[] license) {
			}
		});
		context.refresh();
		// The context is refreshed before it is handed over, because a GenericApplicationContext
		// serves no beans until refresh.
		new WebApplicationManager().setApplicationContext(context);
		assertThrows(RuntimeException.class, () -> ServiceLicenseUtil.validInterface("infcode052"));
		context.close();
	}
}
