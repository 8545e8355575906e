/*
 * Lombok @Data holder for one question, with getters, setters, equals and hashCode generated over
 * every field. It covers the stem, answer, explanation, user answer, classification ids and
 * assignment data.
 */
package com._3e.http.practice.dto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ResXKWQuestion {
    private String id;
    private Integer status;
    private Integer isEdit;
    private Integer media;
    private Integer answerScoreAble;
    private Date createDate;
    private Integer courseId;
    private Integer difficultyLevel;
    private Integer typeId;
    private BigDecimal difficulty;
    private List<Integer> years;
    private List<Integer> paperTypeIds;
    private Integer catalogId;
    private Date created;
    private String trueStem;
    private Integer assignTime;
    private String stem;
    private String explanation;
    private String answer;
    private String userAnswer;
    /**
     * Starts at 0 rather than null on a new instance.
     */
    private Integer hearAndRead = 0;
    private List<Integer> pointList;
    private Integer assignCount;
    /**
     * Starts as an empty list, so class ids can be added to a fresh instance without a null check.
     */
    private List<Long> assignClasses = new ArrayList<>();
}
