/*
 * Holds one user's answer to one assignment question, with its correctness and book, unit and
 * lesson ids; Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com._3e.http.practice.dto;

import java.util.Date;

import lombok.Data;

@Data
public class ReqXKWAnswerDto {

    // 数据id
    private Long xkwAnswerId;

    // 作业id
    private Long assignmentId;

    // 用户id
    private Long uid;

    // 题目id
    private String questionId;

    // 该作答的选项，存储类型是string
    private String answer;

    // 创建时间
    private Date created;

    private Integer areaId;

    // 是否正确
    private Integer isRight;

    private Long bookId;
    private Long unitId;

    /**
     * Defaults to 0 rather than null when no lesson is set.
     */
    private Long lessonId = 0L;

    private Integer type;
}
