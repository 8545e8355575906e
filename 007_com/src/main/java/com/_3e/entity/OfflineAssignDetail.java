/*
 * Lombok-generated bean holding a detail id, the assignmentId it belongs to, a wordId and a
 * content string.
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
public class OfflineAssignDetail implements Serializable {

    private Long detailId;

    private Long assignmentId;

    private Long wordId;

    private String content;
}
