package com._3e.http.practice.dto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 习题库-练一练-题目-返回的题目信息
 *
 */
@Data
public class XKWQuestion {
    /**
     * 题目ID
     */
    private String id;

    /**
     * 状态： 有效` value = 0` 待删除： `value = 1` 无效： `value = 2`
     */
    private Integer status;

    /**
     * 成题状态： 编辑状态 `value = 0` 完成状态 `value = 1`
     */
    private Integer isEdit;

    /**
     * 1:纯文字、2：文字+图片
     */
    private Integer media;

    /**
     * 答案能否分解打分: 不能分解 `value = 0` 能分解 `value = 1`
     */
    private Integer answerScoreAble;

    /**
     * 创建日期
     */
    private Date createDate;

    /**
     * 科目ID
     */
    private Integer courseId;

    /**
     * 难度等级 百分比值： `0 ~ 100`. 简单： `value > 0.8` 中等： `0.5 < value <= 0.8` 困难： `0.3 < value <= 0.5` 较难： `0.1 < value <= 0.3` 极难： `value <= 0.1`
     */
    private Integer difficultyLevel;

    /**
     * 题型ID
     */
    private Integer typeId;

    /**
     * 难度系数
     */
    private BigDecimal difficulty;

    /**
     * 年份
     */
    private List<Integer> years;

    /**
     * 类型
     */
    private List<Integer> paperTypeIds;

    /**
     * 目录ID
     */
    private Integer catalogId;

    /**
     * 创建时间
     */
    private Date created;

    /**
     * 打印版题干
     */
    private String trueStem;

    /**
     * 预估时间
     */
    private Integer assignTime;
}
