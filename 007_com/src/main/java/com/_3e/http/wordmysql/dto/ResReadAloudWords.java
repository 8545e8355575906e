/*
 * Serializable word record whose text, phonetic, picture, translation, example and voice fields
 * get accessors and value equality from Lombok's @Data.
 */
package com._3e.http.wordmysql.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ResReadAloudWords implements Serializable {
    private Integer wordId;
    private String content;
    private String phonetic;
    private String picture;
    private String translate;
    private String example1;
    private String phonicsVoice;
    private String exampleVoice;
}
