package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

/**
 * One logged outgoing HTTP call: the request (url, method, header, param), its result and time
 * taken in milliseconds. pid is the id of the incoming request it was made for.
 */
@Data
@TableName("LOG_METHOD_REQ")
public class LogMethodReq {

    @TableId("ID")
    private String id;
    private String pid;
    private String url;
    private String method;
    private String header;
    private String param;
    private String result;
    private String remark;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date regtime;
    private Long timecost;
}
