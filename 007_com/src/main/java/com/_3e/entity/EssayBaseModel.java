/*
 * Flat data holder with Lombok @Data generating accessors, equals, hashCode and toString; every
 * field holds a single value.
 */
package com._3e.entity;

import java.util.Date;

import lombok.Data;

@Data
public class EssayBaseModel {
    private Integer essayBaseModelId;
    /**
     * Holds an essayBaseId value beside its own id; nothing here checks it against any EssayBase.
     */
    private Integer essayBaseId;
    private Integer wordCount;
    private Date created;
    private String demand;
    private String enTitle;
    private String cnTitle;
    private String description;
    private String demandPic;
    private String enContent;
    private String cnContent;
    private Integer status;
    private Integer type;
    private Integer assignmentId;
}
