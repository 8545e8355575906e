package com.bravetor.opac.common;

import com.bravetor.opac.domain.TokenClaims;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

/**
 * 读者访问令牌（JWT，HS256 签名）的签发与校验。
 */
public class JwtTokenProvider {

	private final byte[] secret;

	public JwtTokenProvider(String secret) {
		this.secret = secret.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * 签发令牌：声明中带 tokenName、rdid、ip，以及签发时间和过期时间
	 */
	public String createToken(TokenClaims tokenClaims) {
		Map<String, Object> claims = new HashMap<String, Object>();
		claims.put("tokenName", tokenClaims.getTokenName());
		claims.put("rdid", tokenClaims.getRdid());
		claims.put("ip", tokenClaims.getIp());
		return Jwts.builder()
				.setClaims(claims)
				.setIssuedAt(tokenClaims.getIssuedAt())
				.setExpiration(tokenClaims.getExpiration())
				.signWith(SignatureAlgorithm.HS256, secret)
				.compact();
	}

	/**
	 * 校验签名和有效期并取出声明；令牌无效或已过期时抛出 io.jsonwebtoken.JwtException
	 */
	public Claims parseToken(String token) {
		return Jwts.parser().setSigningKey(secret).parseClaimsJws(token).getBody();
	}
}
