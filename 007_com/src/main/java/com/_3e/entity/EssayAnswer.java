/*
 * Carries one student's essay answer as a mutable bean; Lombok @Data generates its accessors,
 * equals, hashCode and toString from all fields.
 */
package com._3e.entity;

import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 作文学生回答信息表
 * </p>
 *
 */
@Data
public class EssayAnswer {

    private Integer essayAnswerId;
    private Long uid;
    private Integer answerType;
    private Integer assignmentId;
    private Integer raceId;
    private Integer essayBaseId;
    private Double score;
    private Double origiScore;
    private Double humanScore;
    private Double trueScore;
    private Integer areaId;
    private Date created;
    private String content;
    private String language;
    private String structure;
    private String overall;
    private String correct;
    private String stepOneCorrect;
    private String picture;
    private String picText;
    private String useWords;
    /**
     * Starts at 1 rather than null; as an Integer, Lombok names its accessors getIsExpire and
     * setIsExpire.
     */
    private Integer isExpire = 1;
    private Date serverTime;
    private Date userExpirationTime;
    private Date answerCreatedTime;
    private String trueName;

}
