package com.bravetor.opac.domain.dto;

import lombok.Data;

/**
 * Paging of the PushCirculationNotice admin list; filters come from the request parameters.
 */
@Data
public class PushCirculationNoticeQueryDto {

    private Long page = 1L;
    private Long limit = 10L;
}
