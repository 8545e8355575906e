/*
 * Mutable, serializable record of one scored word result, with Lombok generating accessors,
 * equals, hashCode and toString.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class VocavularyWordAchive implements Serializable {
    /**
     * Every field is primitive or a reference, and primitives default to 0, so an unset id reads
     * as 0 rather than null.
     */
    private long wordAchiveId;
    private long uid;
    private int pointCaseType;
    private long wordsId;
    private double score;
    private double accuracy;
    private double fluent;
    private double integrity;
    private String content;
    private Date created;
    private long areaId;
}
