/*
 * Lombok-generated accessors carry one student's id, name and submitted answer text.
 */
package com._3e.http.practice.dto;

import lombok.Data;

@Data
public class XKWUserAnswer {

    /**
     * 学生id
     * */
    private Long uid;

    /**
     * 学生名
     * */
    private String trueName;

    /**
     * 用户答案
     * */
    private String userAnswer;
}
