/*
 * Holds an essay prompt's stored attributes for a response: coded values such as type, style,
 * grade and use nodes sit next to their display-text fields, followed by the answer fields
 * essayAnswerId, userScore and userCreated. The class has no logic of its own. Lombok generates
 * getters, setters, toString, equals and hashCode over every field, so callers fill it through
 * setters before it is returned.
 */
package com._3e.http.essay.dto;

import com._3e.entity.EssayBaseModel;

import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The generated equals and hashCode compare all fields, including list contents and the answer
 * defaults, so two instances with no answer set still compare essayAnswerId 0 and userScore 0.0.
 * Nothing here keeps each id list the same length as its name list. The Date getters return the
 * stored object itself, so a caller that changes it changes this instance.
 */
@ToString
@EqualsAndHashCode
@Getter
@Setter
public class ResEssayBase {
    /**
     * 作文ID
     */
    private Integer essayBaseId;
    /**
     * 单词数量
     */
    private Integer wordCount;
    /**
     * 作文类型id
     */
    private Integer essayType;
    /**
     * 作文类型文本值
     */
    private String essayTypeName;
    /**
     * 单元文本值
     */
    private String unitName;
    /**
     * 文体id
     */
    private Integer style;
    /**
     * 文体文本值
     */
    private String styleName;
    /**
     * 主题id
     */
    private List<Integer> theme;
    /**
     * 主题文本值
     */
    private String themeName;
    /**
     * 商品id
     */
    private List<Integer> goodsId;
    /**
     * 商品文本值
     */
    private List<String> goodsIdName;
    /**
     * 来源
     */
    private String source;
    /**
     * 使用节点id
     */
    private List<Integer> useNode;
    /**
     * 使用节点文本值
     */
    private List<String> useNodeName;
    /**
     * 真题或预测
     */
    private Integer properties;
    /**
     * 所在等级
     */
    private Integer classLevel;
    /**
     * 分类课程id
     */
    private List<Integer> lessonId;

    /**
     * 分类课程名称
     */
    private List<String> lessonIdName;
    /**
     * 所在年份
     */
    private Integer essayYear;
    /**
     * 年级
     */
    private Integer grade;
    /**
     * 年级文本值
     */
    private String gradeName;
    /**
     * 创建时间
     */
    private Date created;
    /**
     * 具体要求
     */
    private String demand;
    /**
     * 难度
     */
    private Integer difficulty;
    /**
     * 英文标题
     */
    private String enTitle;
    /**
     * 中文标题
     */
    private String cnTitle;
    /**
     * 具体描述
     */
    private String description;
    /**
     * 要求图片
     */
    private String demandPic;
    /**
     * 英文写作题目
     */
    private String enContent;
    /**
     * 中文写作题目
     */
    private String cnContent;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 设置分数
     */
    private Integer setScore;
    /**
     * 特定信息优势点
     */
    private List<EssayBaseModel> essayBaseModels;
    /**
     * 作文id，默认为0
     */
    private Integer essayAnswerId = 0;
    /**
     * 我的得分，默认为0
     */
    private Double userScore = 0D;
    /**
     * 写题的创建时间
     */
    private Date userCreated;
}
