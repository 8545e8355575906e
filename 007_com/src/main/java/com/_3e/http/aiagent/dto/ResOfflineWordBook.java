/*
 * Book entry with its units; unitList starts empty, and Lombok generates accessors.
 */
package com._3e.http.aiagent.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ResOfflineWordBook {
    private Integer bookId;
    private String bookName;
    private List<ResOfflineWordUnit> unitList = new ArrayList<>();
}
