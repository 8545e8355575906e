/*
 * Gathers one class's results for an assignment: counts of complete, incomplete and total entries,
 * three accuracy rates held as strings, and a list of status entries.
 */
package com._3e.http.practice.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ResClassPracticeDetail {

    private int assigmentId;
    private Date endTime;
    private int areaId;
    private String assignType;
    private long classesId;
    private String className;
    private int completeNum;
    private int inCompleteNum;
    private int totalNum;
    private String avgAccuracyRate;
    private String maxAccuracyRate;
    private String minAccuracyRate;

    /**
     * Starts as an empty list, so it stays non-null unless a setter passes null.
     */
    private List<ResClassXKWAssignmentStatus> list = new ArrayList<>();
}
