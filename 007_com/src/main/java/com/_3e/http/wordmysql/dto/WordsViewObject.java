/*
 * Groups the brief word records of one unit under its id and name.
 */
package com._3e.http.wordmysql.dto;

import java.util.List;

import lombok.Data;

@Data
public class WordsViewObject {
    private Integer unitId;
    private String UnitName;
    private List<WordBriefVO> wordsModel;

}
