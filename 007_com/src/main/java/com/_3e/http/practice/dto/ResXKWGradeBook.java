/*
 * Lombok @Data holder grouping XKWBook entries under a grade; isDefault starts at 0.
 */
package com._3e.http.practice.dto;

import java.util.List;

import lombok.Data;

@Data
public class ResXKWGradeBook {
    private String grade;
    private Integer id;
    private Integer isDefault = 0;
    private List<XKWBook> bookList;
}
