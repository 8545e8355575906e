/*
 * ArrayList that carries its own paging state, so the items of the page are the list itself.
 * Number and size are clamped to at least 1 on set, and the page count is recomputed on every
 * read.
 */
package com.bravetor.opac.webservice.domain;

import java.util.ArrayList;

public class ResultList<E> extends ArrayList<E> {

	private static final long serialVersionUID = -724644438664503322L;
	private Integer pageNumber = 1;
	private Integer pageSize = 20;
	private Integer totalCount = 0;
	private Integer pageCount = 0;
	
	
	/**
	 * From page 1 the previous page stays 1 instead of dropping to 0.
	 */
	public Integer getPrevPage() {
		return pageNumber - 1 < 1 ? 1 : pageNumber - 1;
	}
	public Integer getNextPage() {
		// Capped at getPageCount, so on the last page the next page is that same page.
		return pageNumber + 1 > getPageCount() ? getPageCount() : pageNumber + 1;
	}
	public Integer getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(Integer pageNumber) {
		if (pageNumber < 1) {
			pageNumber = 1;
		}
		this.pageNumber = pageNumber;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		if (pageSize < 1) {
			pageSize = 1;
		}
		this.pageSize = pageSize;
	}
	public Integer getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
	/**
	 * Exact multiples give no extra page: 40 items at 20 per page is 2 pages, and 41 items gives
	 * 3.
	 */
	public Integer getPageCount() {
		pageCount = getTotalCount() / getPageSize();
		if (getTotalCount() % getPageSize() > 0) {
			pageCount++;
		}
		return pageCount;
	}
	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}
	
	
}
