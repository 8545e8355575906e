/*
 * Records a user's latest answer to a question, with its time, area and correctness flag; boxed
 * fields may be null.
 */
package com._3e.entity;

import java.util.Date;

import lombok.Data;

@Data
public class XKWLastAnswer {
    private Long uid;
    private String questionId;
    private String answer;
    private Date created;
    private Integer areaId;
    private Integer isRight;
}
