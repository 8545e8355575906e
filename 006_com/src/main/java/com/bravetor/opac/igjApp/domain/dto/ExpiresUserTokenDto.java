/*
 * Carries a user access token, the result of its verification and a validity period, as a plain
 * serializable value object.
 */
package com.bravetor.opac.igjApp.domain.dto;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * verifyResult is a Boolean, so it stays null until set, while the primitive expiresIn starts at
 * 0.
 */
@NoArgsConstructor
@Data
@Accessors(chain = true)
public class ExpiresUserTokenDto implements Serializable {
    /**
     * xcx userToken
     */
    private String userAccessToken;

    /**
     * 验证结果
     */
    private Boolean verifyResult;

    /**
     * 有效期
     */
    private int expiresIn=0;
}
