/*
 * A Lombok data holder for one essay record: ids, type, style, year and grade codes, the names
 * matching those codes, titles and content in two languages, the essay's models, and the answering
 * user's result fields.
 */
package com._3e.http.essay.dto;

import com._3e.entity.EssayBaseModel;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ResEssayBase_1 {
    private Integer essayBaseId;
    private Integer wordCount;
    private Integer essayType;
    private String essayTypeName;
    private String unitName;
    private Integer style;
    private String styleName;
    private List<Integer> theme;
    private List<String> themeName;
    private List<Integer> goodsId;
    private List<String> goodsIdName;
    private String source;
    private List<Integer> useNode;
    private List<String> useNodeName;
    private Integer properties;
    private Integer classLevel;
    private List<Integer> lessonId;
    private List<String> lessonIdName;
    private Integer essayYear;
    private Integer grade;
    private String gradeName;
    private Date created;
    private String demand;
    private String analysis;
    private Integer difficulty;
    private String enTitle;
    private String cnTitle;
    private String description;
    private String demandPic;
    private String picDesc;
    private String enContent;
    private String cnContent;
    private Integer status;
    private Integer setScore;
    private List<EssayBaseModel> essayBaseModels;

    private Integer essayAnswerId;
    /**
     * The 0.0 initializer means this field is never null on a new instance, even before any score
     * is set.
     */
    private Double userScore = 0.0;
}
