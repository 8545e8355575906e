/*
 * Lombok @Data supplies getters, setters, equals, hashCode and toString for these five nullable
 * fields, and @NoArgsConstructor supplies an empty constructor.
 */
package com._3e.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 实体对象
 */
@Data
@NoArgsConstructor
public class OfflineAssign implements Serializable {

    private Long assignmentId;

    private Long decisionId;

    private Date created;

    private Integer decisionType;

    private String memo;
}
