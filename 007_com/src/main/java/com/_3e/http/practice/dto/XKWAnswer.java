/*
 * Holds one user's answer to a question, with a correctness flag and the book, unit and lesson
 * ids.
 */
package com._3e.http.practice.dto;

import java.util.Date;

import lombok.Data;

@Data
public class XKWAnswer {

    private Long xkwAnswerId;

    private Long uid;

    private String questionId;

    private String answer;

    private Date created;

    private Integer areaId;

    private Integer isRight;

    private Long bookId;

    private Long unitId;

    /**
     * Starts at 0 rather than null until a setter replaces it.
     */
    private Long lessonId = 0L;
}
