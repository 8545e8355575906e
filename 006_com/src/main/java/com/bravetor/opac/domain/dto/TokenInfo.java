/*
 * Serializable holder for an access token with its validity period, platform code, app id, status
 * and name, nested inside ReZhuhaiInfo.
 */
package com.bravetor.opac.domain.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class TokenInfo implements Serializable {
    private String validTime; // 令牌有效期
    private String platformCode;
    private String appId;
    private String appStatus;
    private String accessToken;
    private String appName;
}
