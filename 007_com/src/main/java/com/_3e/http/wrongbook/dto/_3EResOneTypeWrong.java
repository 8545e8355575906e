/*
 * Response for the one-type endpoint: a list of WrongBook records that starts empty, so a response
 * with no records still has a non-null list.
 */
package com._3e.http.wrongbook.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class _3EResOneTypeWrong implements Serializable {
	
 
	private static final long serialVersionUID = 3436333407237684318L;
 

	List<WrongBook> wrongBooks = new ArrayList<WrongBook>();

	public List<WrongBook> getWrongBooks() {
		return wrongBooks;
	}

	public void setWrongBooks(List<WrongBook> wrongBooks) {
		this.wrongBooks = wrongBooks;
	}
	
	
}
