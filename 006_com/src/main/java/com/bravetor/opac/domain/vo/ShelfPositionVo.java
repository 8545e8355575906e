/*
 * Row with id, curlocal, curlocalName, showOrder and updateTime; Lombok @Data supplies the
 * accessors.
 */
package com.bravetor.opac.domain.vo;

import java.util.Date;

import lombok.Data;

@Data
public class ShelfPositionVo {

    private Long id;
    private String curlocal;
    private String curlocalName;
    private Integer showOrder;
    private Date updateTime;
}
