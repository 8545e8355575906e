package com.bravetor.opac.domain;

import java.io.Serializable;

/**
 * Paging state of a list: the requested page and page size, and, once {@link #init(int)} has been
 * given the total, the page count and the 0-based start / exclusive end row indexes of the page.
 */
public class Paginator implements Serializable {

	private static final long serialVersionUID = 1L;

	private int page = 1;
	private int rows = 10;
	private int totalRows;
	private int pages;
	private int startIndex;
	private int endIndex = 10;

	public Paginator() {
	}

	public Paginator(int page, int rows) {
		setPage(page);
		setRows(rows);
	}

	/**
	 * The page a request asks for by its pageSize and toPage parameters, the defaults where one is absent;
	 * NumberFormatException where one is not a number.
	 */
	public static Paginator of(String pageSize, String toPage) {
		Paginator paginator = new Paginator();
		if (pageSize != null) {
			paginator.setRows(Integer.valueOf(pageSize));
		}
		if (toPage != null) {
			paginator.setPage(Integer.valueOf(toPage));
		}
		return paginator;
	}

	public void init(int totalRows) {
		this.totalRows = totalRows;
		this.pages = (totalRows + rows - 1) / rows;
		this.startIndex = (page - 1) * rows;
		this.endIndex = startIndex + rows;
	}

	public int getNextPage() {
		return page < pages ? page + 1 : pages;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		if (page != null) {
			this.page = page < 1 ? 1 : page;
			this.startIndex = (this.page - 1) * rows;
			this.endIndex = startIndex + rows;
		}
	}

	public Integer getRows() {
		return rows;
	}

	public void setRows(Integer rows) {
		if (rows != null) {
			this.rows = rows < 1 ? 1 : rows;
			this.startIndex = (page - 1) * this.rows;
			this.endIndex = startIndex + this.rows;
		}
	}

	public int getTotalRows() {
		return totalRows;
	}

	public int getPages() {
		return pages;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}
}
