/*
 * Mutable bean for one item's shelf information: barcode, ISBN, title, orgLib and orgLocal, its
 * shelfNo and a state, all kept as Strings with plain accessors.
 */
package com.bravetor.opac.domain.shelfno;

public class ShelfNoInfoBean {

	private String barcode;
	private String isbn;
	private String orgLib;
	/**
	 * Kept as a String, so leading zeros and letters in shelfNo are preserved.
	 */
	private String shelfNo;
	private String title;
	private String orgLocal;
	/**
	 * state is free text, not an enum, so any value a caller sets is accepted without a check.
	 */
	private String state;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getOrgLib() {
		return orgLib;
	}

	public void setOrgLib(String orgLib) {
		this.orgLib = orgLib;
	}

	public String getShelfNo() {
		return shelfNo;
	}

	public void setShelfNo(String shelfNo) {
		this.shelfNo = shelfNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrgLocal() {
		return orgLocal;
	}

	public void setOrgLocal(String orgLocal) {
		this.orgLocal = orgLocal;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
