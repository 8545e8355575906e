package com._3e.http.practice.dto;

import lombok.Data;

/**
 * 题目难度信息
 */
@Data
public class ResQuestionDifficulty {
    /**
     * 难度Id
     */
    private Integer difficultyId;
    /**
     * 难度名称
     */
    private String difficultyName;
}
