/*
 * Lombok data holder for one essay answer and its grading: identifiers, several scores, review
 * texts, picture data and timestamps, with every field null until set.
 */
package com._3e.http.essay.dto;

import java.util.Date;

import lombok.Data;

@Data
public class ResMyEssayGrade {
    private Integer essayAnswerId; // 作答Id
    private String uid;
    private Integer answerType;// 做答类型0批改1已批好
    private Integer assignmentId;
    private Integer raceId;
    private Integer essayBaseId;//题目Id
    private String title;
    /**
     * Boxed Double scores stay null until set, so callers that unbox them must check for null
     * first.
     */
    private Double score; // 分数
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
    private String picture;
    private String picText;//答案文字内容
    private Integer setScore; // 是否调分 已批改所有试卷不调分，未批改试卷后台控制调分 0调1不调
    private Date serverTime;
    private Date userExpirationTime;
    private Date answerCreatedTime;
}
