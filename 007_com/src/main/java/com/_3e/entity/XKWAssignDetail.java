/*
 * Holds one question's place in an assignment: its sort order, area, and the book, unit and lesson
 * it comes from.
 */
package com._3e.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class XKWAssignDetail implements Serializable {

    /**
     * 作业详情ID
     */
    private int assignDetailId;

    /**
     * 作业ID
     */
    private int assignmentId;

    /**
     * 题目ID
     */
    private String questionId;

    private int areaId;

    /**
     * 排序
     */
    private int orderId;

    /**
     * Book ID
     */
    private long bookId;

    /**
     * Unit ID
     */
    private long unitId;

    /**
     * Lesson ID
     */
    private long lessonId;

}
