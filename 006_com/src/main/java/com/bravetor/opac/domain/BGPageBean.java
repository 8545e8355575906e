package com.bravetor.opac.domain;

/**
 * Paging of the background search: the page asked for (from 1), rows per page and the hit count.
 */
public class BGPageBean {

	private int currentPage = 1;
	private int countPerPage = 20;
	private int totalCount;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCountPerPage() {
		return countPerPage;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
