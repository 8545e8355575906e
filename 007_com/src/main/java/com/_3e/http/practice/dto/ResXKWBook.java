/*
 * Lombok @Data holder pairing a book's name and id with its unit list.
 */
package com._3e.http.practice.dto;

import java.util.List;

import lombok.Data;

@Data
public class ResXKWBook {
    private String bookName;
    private String bookId;
    private List<ResXKWUnit> unitList;
}
