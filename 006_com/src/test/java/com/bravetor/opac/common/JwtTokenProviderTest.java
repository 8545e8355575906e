/*
 * Checks that tokens made by JwtTokenProvider parse only under the secret that signed them and
 * only before their expiration.
 */
package com.bravetor.opac.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.bravetor.opac.domain.TokenClaims;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.SignatureException;

class JwtTokenProviderTest {

	/**
	 * Builds claims for reader R0001 issued now; only the expiration differs between the tests.
	 */
	private static TokenClaims claims(Date expiration) {
		TokenClaims tokenClaims = new TokenClaims();
		tokenClaims.setTokenName("R0001");
		tokenClaims.setRdid("R0001");
		tokenClaims.setIssuedAt(new Date());
		tokenClaims.setExpiration(expiration);
		return tokenClaims;
	}

	@Test
	void issuedTokenVerifiesOnlyWithSameSecret() {
		String token = new JwtTokenProvider("secret-a").createToken(claims(new Date(System.currentTimeMillis() + 60000)));
		// parseToken returns the claims, and the rdid set in claims comes back unchanged.
		assertEquals("R0001", new JwtTokenProvider("secret-a").parseToken(token).get("rdid"));
		assertThrows(SignatureException.class, () -> new JwtTokenProvider("secret-b").parseToken(token));
	}

	@Test
	void expiredTokenIsRejected() {
		// The expiration lies 60 seconds in the past, so parsing fails on expiry even with the
		// right secret.
		String token = new JwtTokenProvider("secret-a").createToken(claims(new Date(System.currentTimeMillis() - 60000)));
		assertThrows(ExpiredJwtException.class, () -> new JwtTokenProvider("secret-a").parseToken(token));
	}
}
