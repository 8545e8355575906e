/*
 * Same unit shape as ResXKWUnit, but its lessons are XKWLesson items.
 */
package com._3e.http.practice.dto;

import java.util.List;

import lombok.Data;

@Data
public class ResXKWUnitLesson {

    private String unitName;
    private String unitId;
    private List<XKWLesson> lessonList;
}
