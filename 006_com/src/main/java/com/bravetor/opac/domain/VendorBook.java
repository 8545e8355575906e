/*
 * A mutable bean of an isbn and a recno, both Strings, so neither one is checked or normalised.
 */
package com.bravetor.opac.domain;

public class VendorBook {

	private String isbn;
	private String recno;

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getRecno() {
		return recno;
	}

	public void setRecno(String recno) {
		this.recno = recno;
	}
}
