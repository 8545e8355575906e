/*
 * Holds one question's fields as a Lombok @Data bean, so accessors, equals, hashCode and toString
 * are generated; years and paperTypeIds can carry several ids each.
 */
package com._3e.http.practice.dto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class HearAndReadQuestion {

    private Integer paraInt;

    private String pointIds;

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

    /**
     * Starts at 0, so it reads 0 rather than null until set, unlike the other Integer fields.
     */
    private Integer isDone = 0;
}
