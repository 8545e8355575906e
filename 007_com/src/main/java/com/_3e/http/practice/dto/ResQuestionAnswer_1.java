/*
 * Same answer result with the user's answer text added; isDone starts at 1 rather than null,
 * accessors come from Lombok.
 */
package com._3e.http.practice.dto;

import lombok.Data;

/**
 * 题目答案
 */
@Data
public class ResQuestionAnswer_1 {
    /**
     * 题目Id
     */
    private String questionId;
    private Integer orderId;
    /**
     * 状态
     */
    private Integer isDone = 1;
    /**
     * 是否正确
     */
    private Integer isRight;
    /**
     * 用户答案
     */
    private String userAnswer;
}
