/*
 * Lombok @Data request object carrying an essay answer's ids, several score values, text fields
 * and paging values, with getters, setters, equals, hashCode and toString generated.
 */
package com._3e.http.essay.dto;

import java.util.Date;

import lombok.Data;

@Data
public class ReqEssayAnswer {
    private Integer essayAnswerId;

    private String uid;

    private Integer answerType;

    private Integer assignmentId;

    private Integer raceId;

    private Integer essayBaseId;

    private Double score;

    private Double origiScore;

    /**
     * Starts at 0.0 rather than null, so an unset human score reads as zero.
     */
    private Double humanScore = 0.0;

    private Double trueScore;

    private Integer areaId;

    private Date created;

    private String content;

    private String language;

    private String structure;

    private String overall;

    private String correct;

    private String stepOneCorrect = "";

    private String picture;

    private String picText;

    private String useWords;

    /**
     * Defaults to 1 when the caller leaves it unset.
     */
    private Integer isExpire = 1;

    private Integer page;

    private Integer pageSize;
}
