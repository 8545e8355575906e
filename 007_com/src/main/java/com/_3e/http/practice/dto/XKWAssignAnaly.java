/*
 * Lombok-generated data holder for one class's assignment results: head count, total and average
 * score, analysis text and creation time.
 */
package com._3e.http.practice.dto;

import lombok.Data;

@Data
public class XKWAssignAnaly {
	private Long classesId;
    private Integer assignmentId;
    private Integer totalPerson;
    private Double totalScore;
    private Double avgScore;
    private String analysis;
    private java.util.Date created;
}
