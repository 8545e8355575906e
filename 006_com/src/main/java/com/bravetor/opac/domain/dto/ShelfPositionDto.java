/*
 * Paging query over curlocal and showOrder; page defaults 1, limit 10.
 */
package com.bravetor.opac.domain.dto;

import lombok.Data;

@Data
public class ShelfPositionDto {

    private Long page = 1L;
    private Long limit = 10L;
    private String curlocal;
    private Integer showOrder;
}
