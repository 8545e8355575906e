/*
 * Leaf of the book, unit and lesson tree; Lombok's @Data supplies its accessors.
 */
package com._3e.http.teachercenter.dto.achivement;

import lombok.Data;

@Data
public class AssignDetailLessonVO {

    private int assignDetailId;

    private int assignmentId;

    private String  assignType;

    private int areaId;

    private int lessonId;

    private String  lessonName;

    private int lessonOrderId;

    private int number;

    private int studentNum;

    private double studentScore;

    /**
     * Starts as an empty string rather than null, so unset audio reads as "".
     */
    private String audioUrl = "";

    private long achivementId;


}
