/*
 * Paging request value: the start offset, page size, and optional sort column and direction.
 */
package com.mobile.common.page;

import java.io.Serializable;

/**
 * 分页信息：起始位置、条数与排序
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Zero-based row offset, as its default of 0 shows; a request that never sets it starts from
	 * the first row.
	 */
	private int offset = 0;
	/**
	 * Defaults to 10 rows when the no-argument constructor is used.
	 */
	private int limit = 10;
	/**
	 * Sort column and direction stay null unless set, and nothing here checks their text.
	 */
	private String sortName;
	private String sortOrder;

	public Page() {
	}

	public Page(int offset, int limit) {
		this.offset = offset;
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
}
