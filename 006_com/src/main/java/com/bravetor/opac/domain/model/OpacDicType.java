/*
 * Lombok @Data dictionary type: name, description, status, id, dicTypeOrder and remark.
 */
package com.bravetor.opac.domain.model;

import lombok.Data;

@Data
public class OpacDicType {

    private String dicTypeName;
    private String dicTypeDesc;
    private String status;
    private Long id;
    private Integer dicTypeOrder;
    private String remark;
}
