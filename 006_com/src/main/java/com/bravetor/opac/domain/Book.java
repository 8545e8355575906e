/*
 * Serializable holder that pairs one Biblios record with its list of Holding records, plus an
 * optional prelendbookshelfId; it only stores what callers set and does no checking.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.List;

public class Book implements Serializable{
	private static final long serialVersionUID = 1L;

	// 书目记录
	private Biblios biblios ;
	
	// 馆藏记录
	private List<Holding>  holdings ;
	private Integer prelendbookshelfId;
	
	public Book() {
		super();
	}

	/**
	 * Leaves prelendbookshelfId null, and stores the list reference as passed, so later changes to
	 * that list show through getHoldings.
	 */
	public Book(Biblios biblios, List<Holding> holdings) {
		super();
		this.biblios = biblios;
		this.holdings = holdings;
	}

	public Biblios getBiblios() {
		return biblios;
	}

	public void setBiblios(Biblios biblios) {
		this.biblios = biblios;
	}

	public List<Holding> getHoldings() {
		return holdings;
	}

	public void setHoldings(List<Holding> holdings) {
		this.holdings = holdings;
	}

	public Integer getPrelendbookshelfId() {
		return prelendbookshelfId;
	}

	public void setPrelendbookshelfId(Integer prelendbookshelfId) {
		this.prelendbookshelfId = prelendbookshelfId;
	}


}
