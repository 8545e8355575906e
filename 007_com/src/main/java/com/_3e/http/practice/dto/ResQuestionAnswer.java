/*
 * Carries one question's answer result (question id, orderId, done flag, correctness flag) through
 * Lombok-generated accessors.
 */
package com._3e.http.practice.dto;

import lombok.Data;

/**
 * 题目答案
 */
@Data
public class ResQuestionAnswer {
    /**
     * 题目Id
     */
    private String questionId;
    private Integer orderId;
    /**
     * 状态
     */
    private Integer isDone;
    /**
     * 是否正确
     */
    private Integer isRight;
}
