package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 积分流水 Domain
 * 
 */
@Data
public class Score implements Serializable {

    private static final long serialVersionUID = 1L;

    // ===基础属性===
    private String logtype; // 活动类别
    private Integer score; // 积分
    private Integer sumScore; // 积分总计
    private Integer todayScore; // 今日积分
    private Date createTime; // 产生时间
    private String rdName; // 读者名称
    private String content; // 日志内容
    private String rdlib;
    private String action_id;
    private String barcode; // 读者条码号
    private String create_user;
    private String logname; // 活动类别名称
    private String rdid; // 读者号

}
