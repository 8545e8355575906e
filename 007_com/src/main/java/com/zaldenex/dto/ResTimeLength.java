/*
 * Pairs a dub duration type code with its display name, and both fields may be null.
 */
package com.zaldenex.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ResTimeLength implements Serializable {
    /**
     * 		配音时长类型
     */
    private Integer timeLengthType;
    /**
     * 		配音时长名称
     */
    private String timeLengthName;
}
