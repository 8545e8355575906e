/*
 * Lombok-backed holder sharing six field names with AssignDetailLessonVO; its audioUrl defaults to
 * null rather than an empty string.
 */
package com._3e.http.teachercenter.dto.achivement;

import lombok.Data;

@Data
public class LessonCountVO {

    private int lessonId;

    private int number;

    private int studentNum;

    private double studentScore;

    private String audioUrl;

    private long achivementId;

}
