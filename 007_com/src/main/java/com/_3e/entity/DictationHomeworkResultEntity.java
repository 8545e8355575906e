/*
 * Holds one student's dictation result for a words homework: lists and counts of correct, wrong
 * and undone words, accuracy, result text, picture and marking status. Lombok @Data generates
 * accessors, equals, hashCode and toString. It has no @Table annotation, and its boxed fields
 * start as null.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.ToString;

/**
 * Description:  默写作业结果
 */
@Data
@ToString
public class DictationHomeworkResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 默写ID
     */
    private Long dictationId;

    /**
     * 作业ID
     */
    private Long wordsHomeworkId;

    /**
     * 学生id
     */
    private Long studentId;

    /**
     * 正确率
     */
    private Double accuracyRate;

    /**
     * 正确的单词
     */
    private String correctWords;

    /**
     * 错误的单词
     */
    private String wrongWords;

    /**
     * 未做的单词
     */
    private String unDoneWords;

    /**
     * 默写完成时间
     */
    private Date doneTime;

    /**
     * 正确的单词个数
     */
    private Integer correctCount;

    /**
     * 错误的单词个数
     */
    private Integer wrongCount;

    /**
     * 未做的单词个数
     */
    private Integer unDoneCount;

    /**
     * 默写结果
     */
    private String dictationResult;

    /**
     * 默写的图片
     */
    private String picture;

    /**
     * 状态：0：默认   1：批改中  2：批改完成
     */
    private Integer status;


}
