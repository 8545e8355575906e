/*
 * Lombok @Data dictionary entry keyed by dicKey with dicValue, plus id, pid, status, dicOrder and
 * remark.
 */
package com.bravetor.opac.domain.model;

import lombok.Data;

@Data
public class OpacDicItem {

    private String dicKey;
    private String dicValue;
    private String status;
    private Long pid;
    private Long id;
    private Integer dicOrder;
    private String remark;
}
