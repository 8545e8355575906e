/*
 * Holds a question's id, assignTime, id, name and comma-free pointIds string, plus a pointIdList
 * and done flag; Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com._3e.http.practice.dto;

import java.util.List;

import lombok.Data;

/**
 * 题目的基本信息
 */
@Data
public class ResQuestion {
    /**
     * 题Id
     */
    private String questionId;
    private Integer assignTime;
    private Integer id;
    /**
     * 题目名称
     */
    private String name;
    /**
     * 知识点Ids
     */
    private String pointIds;
    /**
     * 知识点Ids
     */
    private List<Integer> pointIdList;
    /**
     * 完成状态
     */
    private Integer isDone = 0;

    public ResQuestion(String questionId, Integer assignTime, Integer id, String name, String pointIds) {
        this.questionId = questionId;
        this.assignTime = assignTime;
        this.id = id;
        this.name = name;
        this.pointIds = pointIds;
    }

}
