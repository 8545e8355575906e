/*
 * Carries an access token, its expiry value and a refresh token as a plain data holder.
 */
package com.bravetor.opac.domain.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, equals, hashCode, toString, and both an empty and an all-fields
 * constructor.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AccessToken {

    /**
     * 访问标识
     */
    private String access_token;

    /**
     * 有效期
     */
    private int expires_in;

    /**
     * 刷新token
     */
    private String refresh_token;
}
