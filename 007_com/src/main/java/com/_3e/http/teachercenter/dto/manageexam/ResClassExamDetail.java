/*
 * Summarises one exam for one class: finished and unfinished counts, raw paper scores, a second
 * average, maximum and minimum set, and per-student grade rows. Lombok's @Data generates the
 * accessors.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ResClassExamDetail {
    private int examId;
    private Date endTime;
    private int areaId;
    private long  classesId;
    private String className;
    private int isOral;
    private int completeNum;
    private int inCompleteNum;
    private int totalNum;
    private double paperAvgScore;
    private double paperScore;
    private double paperMaxScore;
    private double paperMinScore;
    private double hundredAvgScore;
    private double hundredMaxScore;
    private double hundredMinScore;
    /**
     * The list starts empty, so rows can be added without a null check. The field has package
     * access, not private.
     */
    List<_3EResAssignExamGrade> list = new ArrayList<>();
}
