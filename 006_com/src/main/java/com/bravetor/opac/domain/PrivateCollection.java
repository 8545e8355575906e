/*
 * Serializable holder linking a reader id to a bibliographic record and its holdings, with Lombok
 * generating accessors, equals, hashCode and toString.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class PrivateCollection implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long bookrecno;

	private String rdid;

	private Date inTime;

	private String inTimeStr;

	private String author;

	private Biblios biblios;

	private List<Holding> holdingList;

	/**
	 * Not derived from holdingList; the setters leave the two unsynced.
	 */
	private int holdingNums;

	private Integer loanNum;

	private String curlib;

	private String callNoStr;

}
