/*
 * Holds one question record with its stem, answer, explanation and the users' answers. Lombok's
 * @Data generates getters, setters, equals, hashCode and toString from every field.
 */
package com._3e.http.practice.dto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ResXKWQuestionAndAnswers {

    /**
     * 学科网试题id
     */
    private String id;
    /**
     * 问题状态
     */
    private Integer status;
    /**
     * 是否可以编辑
     */
    private Integer isEdit;

    private Integer media;

    private Integer answerScoreAble;

    private Date createDate;

    private Integer courseId;
    /**
     * 试题难度
     */
    private Integer difficultyLevel;
    /**
     * 试题类型id
     */
    private Integer typeId;
    /**
     * 试题难度百分数
     */
    private BigDecimal difficulty;

    private List<Integer> years;

    private List<Integer> paperTypeIds;

    private Integer catalogId;

    private Date created;
    /**
     * 试题题面
     */
    private String trueStem;
    /**
     * 建议时长
     */
    private Integer assignTime;
    /**
     * 试题题面
     */
    private String stem;
    /**
     * 试题解析
     */
    private String explanation;
    /**
     * 答案
     */
    private String answer;
    /**
     * 客户答案
     */
    private List<XKWUserAnswer> userAnswers;

}
