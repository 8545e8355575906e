/*
 * Pairs a dub sentence-count type code with its display name, and Lombok generates the accessors.
 */
package com.zaldenex.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ResSentenceNum implements Serializable {
    /**
     * 		配音句子数量类型
     */
    private Integer sentenceNumType;
    /**
     * 		配音句子数量名称
     */
    private String sentenceNumName;
}
