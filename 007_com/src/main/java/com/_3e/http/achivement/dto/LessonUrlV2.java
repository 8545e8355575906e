/*
 * Describes a lesson by id, name, URL and order, and nests its parts, which in turn nest their
 * sentences, into one serializable tree.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class LessonUrlV2 implements Serializable {

    private static final long serialVersionUID = 5924448771043201962L;

    private int lessonId;

    private String lessonName;

    private String lessonUrl;

    private int orderId;

    private List<LessonPartUrlV2> lessonParts;
}
