package com._3e.http.practice.dto;

import lombok.Data;

/**
 * 题目类型
 */
@Data
public class ResQuestionType {
    /**
     * 类型
     */
    private Integer typeId;
    /**
     * 类型名称
     */
    private String typeName;
}
