/*
 * Lombok bean pairing an assignmentId with a classesId; both are nullable Long values.
 */
package com._3e.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 实体对象
 */
@Data
@NoArgsConstructor
public class OfflineAssignToClass implements Serializable {

    private Long assignmentId;

    /** 班 级 */
    private Long classesId;
}
