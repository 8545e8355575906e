/*
 * Serializable carrier for a words homework assignment. Lombok's @Data generates getters, setters,
 * equals, hashCode and toString for every field. All fields use wrapper types, so unset values are
 * null, except number, which starts at 1.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@Data
public class WordsHomework implements Serializable {

    /**
     * A fixed value means a change to the fields does not by itself make earlier serialized forms
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 单词作业Id
     */
    private Long wordsHomeworkId;

    /**
     * 创建者（老师）的Id
     */
    private Long creatorId;

    /**
     * 所属班级Id
     */
    private Long classesId;


    /**
     * 作业描述
     */
    private String homeworkDescription;

    /**
     * 作业要求
     */
    private String homeworkContent;

    /**
     * 作业类型
     */
    private Integer homeworkType;

    /**
     * 学习首要方式
     */
    private String studyType;


    /**
     * 单词简要信息
     */
    private String homeworkWords;

    /**
     * 单词拼接
     */
    private String homeworkWordsBrief;

    /**
     * 单词数量
     */
    private Integer wordsCount;

    /**
     * 习题数量
     */
    private Integer exerciseCount;


    /**
     * 开始时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date homeworkStartTime;

    /**
     * 结束时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date homeworkEndTime;

    /**
     * 延时时间
     */
    private Date delayTime;

    /**
     * 作业平台类型
     */
    private Integer homeworkPlatformType;

    /**
     * 作业状态
     */
    private Integer wordsHomeworkStatus;

    /**
     * 创建时间
     */
    private Date creatTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 是否被取消
     */
    private Integer isAborted;

    /**
     * 是否已经被布置
     */
    private Integer assignTime;

    /**
     * 作业被布置的次数
     */
    private Integer number=1;
}
