/*
 * Pairs a unit's name and id with its list of ResXKWLesson entries.
 */
package com._3e.http.practice.dto;

import java.util.List;

import lombok.Data;

@Data
public class ResXKWUnit {

    private String unitName;
    private String unitId;

    private List<ResXKWLesson> lessonList;
}
