/*
 * Pairs a word id with a student count; both primitives default to 0.
 */
package com._3e.http.wordmysql.dto;

import lombok.Data;

@Data
public class WordNumberVO {
    private int wordId;
    private int studentNum;
}
