/*
 * Serializable request naming a class, an assignment and an area; Lombok @Data generates its
 * accessors.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class _3EReqXKWAssignAnaly implements Serializable{
    /**
     * 班级Id
     */
    private String classesId;
    /**
     * 作业Id
     */
    private int assignmentId;
    /**
     * 导语Id
     */
    private int areaId;
}
