package com._3e.http.practice.dto;

import lombok.Data;

/**
 * 题目的基本信息
 */
@Data
public class ResQuestionBookUnitLesson {
    /**
     * 题Id
     */
    private String questionId;
    /**
     * 教材Id
     */
    private Long bookId;
    /**
     * 单元Id
     */
    private Long unitId;
    /**
     * 课程Id
     */
    private Long lessonId;
    /**
     * 状态
     */
    private Integer status = 0;
}
