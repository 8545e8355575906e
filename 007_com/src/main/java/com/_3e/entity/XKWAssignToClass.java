/*
 * Links an assignment to a class within one area.
 */
package com._3e.entity;

import lombok.Data;

/**
 * 学科网作业和班级关系
 */
@Data
public class XKWAssignToClass {

    private long classesId;
    private int assignmentId;
    private int areaId;
}
