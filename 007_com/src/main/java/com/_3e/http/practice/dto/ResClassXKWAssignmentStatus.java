/*
 * Holds one student's status on a class assignment as a mutable, Serializable bean, with
 * Lombok-generated getters, setters, field-by-field equals and hashCode, and toString.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class ResClassXKWAssignmentStatus implements Serializable{

    /**
     * These fields are primitives, so any value that is never set reads as 0 rather than null.
     */
    private long studentId;//学生ID
    private String recognizeCode;//学号
    private String trueName;//学生姓名
    private int questionCount;//作业题量
    private int completeCount;//完成题目数量
    private int rightCount;//正确题目数量
    private int wrongCount;//错误题目数量
    private int total;//作业题量
    private String lastTime;//用时
    private int isSign;//是否打印
    private String accuracyRate;//正确率
    private int isComplete;//是否完成
    private String level;//等级

}
