/*
 * Query parameters for questions, where the three Integer filters start at 0 rather than null.
 */
package com._3e.http.practice.dto;

import lombok.Data;

@Data
public class ReqQuestionType {

    private String uid;

    private Long id;

    private Integer typeId = 0;

    private Integer difficultyId = 0;

    private Integer alreadyArranged = 0;
}
