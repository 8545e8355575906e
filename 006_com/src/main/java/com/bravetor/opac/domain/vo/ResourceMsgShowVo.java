/*
 * Adds id and updateTime to ResourceMsgShowDto's categor and imgUrl fields.
 */
package com.bravetor.opac.domain.vo;

import java.util.Date;

import lombok.Data;

@Data
public class ResourceMsgShowVo {

    private Long id;
    private String categor;
    private String imgUrl;
    private Date updateTime;
}
