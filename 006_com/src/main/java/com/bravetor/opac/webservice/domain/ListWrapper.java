/*
 * Paging state for a list result. Page number and page size default to 1 and 20, and each setter
 * raises values below 1 to 1. The page count is derived from the total and the page size every
 * time it is read.
 */
package com.bravetor.opac.webservice.domain;

import java.io.Serializable;

public class ListWrapper implements Serializable {
	
	private static final long serialVersionUID = -6058146283451681369L;
	private Integer pageNumber = 1;
	private Integer pageSize = 20;
	private Integer totalCount = 0;
	private Integer pageCount = 0;
	
	
	public Integer getPrevPage() {
		return pageNumber - 1 < 1 ? 1 : pageNumber - 1;
	}
	/**
	 * With zero items getPageCount gives 0, so the next page is 0 as well.
	 */
	public Integer getNextPage() {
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
	 * Rounds up: 45 items at 20 per page gives 2 with remainder 5, so 3 pages. A value from
	 * setPageCount is overwritten here.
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
