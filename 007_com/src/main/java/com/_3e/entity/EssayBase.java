/*
 * Plain mutable data holder for an essay record; Lombok @Data generates getters, setters, equals,
 * hashCode and toString from every field below.
 */
package com._3e.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class EssayBase {
    private Integer essayBaseId;
    private Integer wordCount;
    private Integer essayType;
    private Integer style;
    /**
     * The four List fields count in equals as whole lists, so element order matters and a null
     * list differs from an empty one.
     */
    private List<Integer> theme;
    private List<Integer> goodsId;
    private String source;
    private List<Integer> useNode;
    private Integer properties;
    private Integer classLevel;
    private List<Integer> lessonId;
    private Integer essayYear;
    private Integer grade;
    private Date created;
    private String demand;
    private Integer difficulty;
    private String enTitle;
    private String cnTitle;
    private String description;
    private String demandPic;
    private String enContent;
    private String cnContent;
    private Integer status;
    private Integer setScore;
}
