/*
 * Brief word record with accessors and all-field equality from Lombok's @Data.
 */
package com._3e.http.wordmysql.dto;

import lombok.Data;

@Data
public class WordBriefVO {
    private Integer wordId;
    private String content;
    private String translate;
    private Integer isMajor;
    private String Phonics;
    private Integer bookLevel;

    /**
     * These counters start at 0, so unset ones read 0, not null.
     */
    private Integer learnt = 0;

    private Integer cardLearnt=0;
    private Integer expandLearnt=0;
    private Integer dictationResult=0;
    private Integer expandResult=0;

}
