/*
 * Pairs an access token with its refresh token; Lombok generates the accessors.
 */
package com.bravetor.opac.igjApp.domain.vo;

import lombok.Data;

@Data
public class TokenInfoVo {

    private String accessToken;
    private String refreshToken;
}
