/*
 * Carries one assignment comment as a Serializable Lombok @Data bean with generated accessors,
 * equals, hashCode and toString.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 作业点评信息表
 * </p>
 *
 */
@Data
public class EssayAssignComm implements Serializable {

    /**
     * Primitive int and long fields read 0, not null, until set.
     */
    private int assignCommId;
    private long teacherId;
    private int assignmentId;
    private int toObject;
    private long objectId;
    private Date created;
    private String voice;
    private String description;
    private int status;
    private String memo;
    private int voiceLen;
    private int tier;
    private int badge;
    private String medias;

}
