package com.bravetor.opac.igjApp.domain.dto;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Access token reply of the igj platform; verifyResult is set when a token is checked.
 */
@NoArgsConstructor
@Data
@Accessors(chain = true)
public class ExpiresTokenInfoDto implements Serializable {
    /**
     * 有效期
     */
    private int expiresIn=0;

    private String accessToken;

    private String refreshToken;

    private Boolean verifyResult;
}
