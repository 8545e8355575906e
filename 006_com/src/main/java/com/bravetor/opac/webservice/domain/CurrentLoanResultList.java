/*
 * Paged ArrayList of CurrentLoan that takes all its paging fields from ResultList.
 */
package com.bravetor.opac.webservice.domain;

public class CurrentLoanResultList<E> extends ResultList<CurrentLoan> {

	private static final long serialVersionUID = -3601599033572507894L;

}
