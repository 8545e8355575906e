/*
 * Wraps a list of per-book word groups as a single object.
 */
package com._3e.http.wordmysql.dto;

import java.util.List;

import lombok.Data;

@Data
public class WordsViewObjectProList {
    private List<WordsViewObjectPro> wordsViewProList;
}
