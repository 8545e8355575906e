/*
 * Describes one part of a lesson by id, name and order, along with the list of sentence entries it
 * holds.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class LessonPartUrlV2 implements Serializable {
    private static final long serialVersionUID = 5924448771043201962L;

    private int lessonPartId;

    private String lessonPartName;

    private int orderId;

    private List<SentenceUrlV2> sentences;
}
