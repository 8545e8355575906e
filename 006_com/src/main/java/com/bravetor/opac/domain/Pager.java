/*
 * A page defaults to page 1 with 10 rows. The two-argument constructor overrides either default
 * only when it is given a positive value, while the setters store any int unchecked.
 */
package com.bravetor.opac.domain;

import java.util.List;

/**
 * One page of an admin list: the page asked for, its size, the total row count and the rows.
 */
public class Pager {

	private int pageNumber = 1;
	private int pageSize = 10;
	/**
	 * totalCount is not derived from the list; a caller sets it separately, and it stays 0 until
	 * then.
	 */
	private int totalCount;
	private List<?> list;
	/**
	 * This int has no explicit default, so it reads 0 until setCode is called.
	 */
	private int code;

	public Pager() {
	}

	/**
	 * For example, Pager(0, null) keeps page 1 and 10 rows, while Pager(3, 25) gives page 3 of 25
	 * rows.
	 */
	public Pager(Integer pageNumber, Integer pageSize) {
		if (pageNumber != null && pageNumber > 0) {
			this.pageNumber = pageNumber;
		}
		if (pageSize != null && pageSize > 0) {
			this.pageSize = pageSize;
		}
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<?> getList() {
		return list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
