/*
 * Generic wrapper for one page of results together with its paging figures. BookWebServiceImpl
 * fills pageNumber, pageSize, totalCount and list from a Paginator after the query has run.
 */
package com.bravetor.opac.webservice.domain;

import java.util.List;

public class PagerList<T> {

	private List<T> list;
	private Integer pageCount;
	private Integer pageNumber;
	private Integer pageSize;
	private Integer totalCount;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public Integer getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
