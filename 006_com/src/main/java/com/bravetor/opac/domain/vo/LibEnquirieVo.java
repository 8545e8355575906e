/*
 * Result row with LibEnquirieDto's libcode, tenant, enquirie, withChildLibrary and localcode, plus
 * id, libname and updateTime.
 */
package com.bravetor.opac.domain.vo;

import java.util.Date;

import lombok.Data;

@Data
public class LibEnquirieVo {

    private Long id;
    private String libcode;
    private String libname;
    private String tenant;
    private Integer enquirie;
    private String withChildLibrary;
    private String localcode;
    private Date updateTime;
}
