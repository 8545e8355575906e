/*
 * Per-word result holder whose accessors Lombok generates.
 */
package com._3e.http.aiagent.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ResOfflineWord {
    private Integer wordId;
    private String content;
    private String translate;
    /**
     * Counts start at zero and isCorrect at false, so arithmetic and checks need no null guard.
     */
    private Integer correctCount = 0;
    private Boolean isCorrect = false;
    private Integer wrongCount = 0;
    private String accuracyRate;
    private List<String> wrongNames = new ArrayList<>();
}
