/*
 * Pairs a sentence's original text with its translation.
 */
package com._3e.http.achivement.dto;

import lombok.Data;

@Data
public class DailySentenceVO {

    private String original;

    private String translation;

}
