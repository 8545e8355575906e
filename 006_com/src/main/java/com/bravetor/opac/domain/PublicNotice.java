/*
 * Serializable holder grouping a reader id and due time with the related loan, holding, record,
 * reader and reservation; Lombok generates accessors.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class PublicNotice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rdid;

	private Date duetime;

	private String callno;

	private String libcode;

	/**
	 * Primitive, so it reads 0 if never set.
	 */
	private int limitTime;

	private Prelend prelend;

	private Loan loan;
	
	private Holding holding; 
	
	private Biblios biblios;
	
	private Reader reader;
	
	private Reservation reservation;

	private Date endDate;
}
