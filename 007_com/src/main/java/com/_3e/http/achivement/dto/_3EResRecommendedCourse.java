/*
 * Response for one goods item: name, picture, description, price, tradeprice, trymonths, the
 * inmylesson and ispayed flags, and a list of Book entries.
 */
package com._3e.http.achivement.dto;

import com._3e.http.achivement.dto._3EResRecommendedCourse.Book;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
public class _3EResRecommendedCourse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Book> books = new ArrayList<>();
	private String description;
	private int goodsid;
	private String goodsname;
	private String goodspic;
	private boolean inmylesson;
	private boolean ispayed;
	private int price;
	private int tradeprice;
	private int trymonths;

	/**
	 * Book is an inner class, not a static one: creating one needs an enclosing course (course.new
	 * Book()), and serializing a Book also writes that course.
	 */
	@Data
	public class Book implements Serializable {

		private int bookid;
		private String bookname;
	}
}
