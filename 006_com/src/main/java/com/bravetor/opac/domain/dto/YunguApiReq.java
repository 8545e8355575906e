/*
 * Lombok @Data request body: an Integer type, a msg text and a studentNo.
 */
package com.bravetor.opac.domain.dto;

import lombok.Data;

@Data
public class YunguApiReq {

    private Integer type;
    private String msg;
    private String studentNo;
}
