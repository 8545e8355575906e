package com._3e.http.essay.dto;

import com._3e.entity.EssayBaseModel;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 *  查询作业列表返回内容模型
 */
@Data
public class ResEssayAssign {

    /**
     * 作业id
     */
    private Integer assignmentId;

    /**
     * 老师id
     */
    private Long teacherId;

    /**
     * 作文id
     */
    private Integer essayBaseId;

    /**
     *  课题
     */
    private String title;

    /**
     *  字数要求
     */
    private Integer wordCount;

    /**
     * 作文类型 1.1普通初中（七年级-九年级）、2.2一考生（高一、普高）、3.3二考生（普高）、4.4一考生（高二、高三、高考复读生）、5.5高考生（高三、高考复读生）、6.6不限
     */
    private Integer essayType;

    /**
     * 作文类型名称（从基础数据查询）
     */
    private String essayTypeName;

    /**
     *  作文风格
     */
    private Integer style;

    /**
     * 作文风格名称（从基础数据查询）
     */
    private String styleName;

    /**
     * 作文要求
     */
    private String demand;

    /**
     * 作文图片地址
     */
    private String picture = "";

    /**
     * 作文描述
     */
    private String description;

    /**
     *  发布时间
     */
    private Date created;

    /**
     * 作业交作文开始时间
     */
    private Date startTime;

    /**
     *  作业结束时间
     */
    private Date endTime;

    /**
     *  作文状态 1.未批改 2.已批改 3.已作废(老师删除) 4.检测中 5.检测完成
     */
    private Integer status;

    /**
     * 查重类型 1.中文 2.英文
     */
    private Integer areaId;

    /**
     *  提交次数[1,5]
     */
    private Integer assignTime;

    /**
     *  班级作业总人数
     */
    private Integer totalScore;

    /**
     * 是否超时（多次提交的）  0 否 1 是
     */
    private Integer isExpire;

    /**
     * ai评分
     */
    private Double aiScore;

    /**
     * 教师评分
     */
    private Double teacherScore;

    /**
     *  真实评分
     */
    private Double trueScore;

    /**
     *  每次提交作业试卷的最新时间
     */
    private Date nearestCreated;

    /**
     * 通过作业关联查询作业答案id
     */
    private Integer essayAnswerId;

    /**
     * 作文题目集合
     */
    private List<EssayBaseModel> essayBaseModels;

    /**
     *  班级名称
     */
    private String className;

    /**
     * 班级id
     */
    private long classesId;

    /**
     * 服务器时间戳
     */
    private Date serverTime;

    /**
     *  用户有效期(时间戳)
     */
    private Date userExpirationTime;

    /**
     * 当前班级中作业当前小时生成的答案最后一次创建时间
     */
    private Date answerCreatedTime;
}
