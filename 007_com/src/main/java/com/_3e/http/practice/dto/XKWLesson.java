/*
 * Lombok-generated data holder pairing a lesson's name with its identifier, which is a string
 * here.
 */
package com._3e.http.practice.dto;

import lombok.Data;

@Data
public class XKWLesson {
    private String lessonName;
    private String lessonId;
}
