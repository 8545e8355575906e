/*
 * Lombok @Data query input for LibEnquirie lists; page defaults to 1 and limit to 10.
 */
package com.bravetor.opac.domain.dto;

import lombok.Data;

@Data
public class LibEnquirieDto {

    private Integer page = 1;
    private Integer limit = 10;
    private String libcode;
    private String tenant;
    private Integer enquirie;
    private String withChildLibrary;
    private String localcode;
}
