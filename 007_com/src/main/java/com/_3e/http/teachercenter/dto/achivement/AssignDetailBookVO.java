/*
 * Top of the book, unit and lesson tree: one book holding its AssignDetailUnitVO list.
 */
package com._3e.http.teachercenter.dto.achivement;

import java.util.List;

import lombok.Data;

@Data
public class AssignDetailBookVO {

    private int bookId;

    private String bookName;

    private List<AssignDetailUnitVO> units;

}
