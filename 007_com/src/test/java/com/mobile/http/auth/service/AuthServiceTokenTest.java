package com.mobile.http.auth.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mobile.exception.SysException;
import com.mobile.http.auth.dto.AppUserToken;

import org.junit.jupiter.api.Test;

/**
 * The stateless user token the portal checks: what genToken packs, getAppUserTokenByToken reads
 * back; a token that does not decrypt asks the client to sign in again.
 */
class AuthServiceTokenTest {

	private final AuthServiceImpl auth = new AuthServiceImpl();

	@Test
	void tokenRoundTripAndRefusal() throws Exception {
		AppUserToken t = auth.genToken("3E_AND_PHO", "S1001", "0", "PWD", "dev-1", 42L);
		AppUserToken back = auth.getAppUserTokenByToken(t.getToken());
		assertEquals("S1001", back.getUserid());
		assertEquals("dev-1", back.getDevice());
		assertEquals(42L, back.getSchoolid());
		assertEquals(t.getLogintime(), back.getLogintime());

		SysException e = assertThrows(SysException.class, () -> auth.getAppUserTokenByToken("AAAAAAAAAAAA"));
		assertEquals("2", e.getMsgtype());
	}
}
