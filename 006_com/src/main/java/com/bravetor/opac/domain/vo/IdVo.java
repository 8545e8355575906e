package com.bravetor.opac.domain.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Id of the record an admin operation saved.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class IdVo {

    private Long id;
}
