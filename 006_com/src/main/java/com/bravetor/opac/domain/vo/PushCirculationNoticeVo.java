package com.bravetor.opac.domain.vo;

import java.util.Date;

import lombok.Data;

/**
 * PushCirculationNotice as shown in the admin lists; the fields are copied from the entity.
 */
@Data
public class PushCirculationNoticeVo {

    private Long id;
    private String rdid;
    private String rdlib;
    private String userid;
    private String userlib;
    private Long barno;
    private String barcode;
    private Long bookrecno;
    private String title;
    private String logtype;
    private Date regtime;
    private Date loanTime;
    private Date returnTime;
    private Integer status;
    private Date opTime;
    private String remark;
    private Integer version;
    private String jobType;
}
