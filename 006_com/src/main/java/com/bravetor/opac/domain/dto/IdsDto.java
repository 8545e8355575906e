package com.bravetor.opac.domain.dto;

import java.util.List;

import lombok.Data;

/**
 * Ids of the records a batch operation works on.
 */
@Data
public class IdsDto {

    private List<Long> ids;
}
