/*
 * Lombok @Data log entry of an admin operation; orderNo starts as an empty string, not null.
 */
package com._3e.entity;

import java.util.Date;

import lombok.Data;

@Data
public class AdminOperLog {
    private long logId;
    private int type;
    private long adminId;
    private Date created;
    private String description;
    private String orderNo = "";
}
