/*
 * Lombok @Data holder of an appCode and a secret string.
 */
package com.bravetor.opac.domain.dto;

import lombok.Data;

@Data
public class TokenQuery {

    private String appCode;
    private String secret;
}
