/*
 * Carries one code string; Lombok @Data generates its accessors.
 */
package com.bravetor.opac.igjApp.domain.dto;

import lombok.Data;

@Data
public class UserQueryDto {

    private String code;
}
