package com.bravetor.opac.domain.dto;

import lombok.Data;

/**
 * Paging of the PushBookBeforedue admin list; filters come from the request parameters.
 */
@Data
public class PushBookBeforedueQueryDto {

    private Long page = 1L;
    private Long limit = 10L;
}
