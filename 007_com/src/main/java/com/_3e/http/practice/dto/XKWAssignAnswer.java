/*
 * Lombok-generated data holder for one user's answer to one question within an assignment, with
 * its area and correctness flag.
 */
package com._3e.http.practice.dto;

import java.util.Date;

import lombok.Data;

@Data
public class XKWAssignAnswer {

	private Long uid;
    private Long assignmentId;
    private String questionId;
    private String answer;
    private Date created;
    private Integer areaId;
    private Integer isRight;

}
