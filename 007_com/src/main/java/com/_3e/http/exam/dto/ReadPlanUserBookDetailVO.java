/*
 * Book view object that holds the book's metadata, a status and a nested list of unit details.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class ReadPlanUserBookDetailVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int bookId;
	private String bookName;
	private String bookPic;
	private String description;
	/**
	 * unitCount is stored apart from units, and nothing here keeps it equal to the list size.
	 */
	private int unitCount;
	private int status;
	private List<ReadPlanUserUnitDetailVO> units;
}
