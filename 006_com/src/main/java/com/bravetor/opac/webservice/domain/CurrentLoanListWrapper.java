/*
 * Pairs the paging fields inherited from ListWrapper with one page of CurrentLoan items kept in
 * list.
 */
package com.bravetor.opac.webservice.domain;

import java.util.List;

public class CurrentLoanListWrapper extends ListWrapper {

	private static final long serialVersionUID = 8778082042626889948L;
	List<CurrentLoan> list;
	public List<CurrentLoan> getList() {
		return list;
	}
	public void setList(List<CurrentLoan> list) {
		this.list = list;
	}
}
