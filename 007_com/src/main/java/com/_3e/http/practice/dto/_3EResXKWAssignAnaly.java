/*
 * Serializable response holding analysis rows plus a message.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class _3EResXKWAssignAnaly implements Serializable{
    /**
     * Starts as an empty list rather than null.
     */
    private List<Map<String,Object>> xkwAssignAnaly = new ArrayList<>();
    private String xkwAssignAnalyMSg;
}
