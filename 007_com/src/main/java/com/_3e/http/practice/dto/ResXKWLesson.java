/*
 * Lombok @Data holder pairing a lesson's name and id with its question list.
 */
package com._3e.http.practice.dto;

import java.util.List;

import lombok.Data;

@Data
public class ResXKWLesson {
    private String lessonName;
    private String lessonId;
    private List<ResXKWQuestion_1> questionList;
}
