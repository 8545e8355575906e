package com._3e.http.mygrades.dto;

import java.io.Serializable;

/**
 * Has no equals or hashCode, so two instances with equal fields are still unequal and hash apart.
 */
public class _3EResPhonetic implements Serializable {

	private static final long serialVersionUID = -7001698692113348029L;
	private String aispeech;
	private String content;
	private String origivoice;
	private int phonetype;
	private int orderid;
	private double avgscore;

	/**
	 * @return the aispeech
	 */
	public String getAispeech() {
		return aispeech;
	}

	/**
	 * @param aispeech the aispeech to set
	 */
	public void setAispeech(final String aispeech) {
		this.aispeech = aispeech;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(final String content) {
		this.content = content;
	}

	/**
	 * @return the origivoice
	 */
	public String getOrigivoice() {
		return origivoice;
	}

	/**
	 * @param origivoice the origivoice to set
	 */
	public void setOrigivoice(final String origivoice) {
		this.origivoice = origivoice;
	}

	/**
	 * @return the phonetype
	 */
	public int getPhonetype() {
		return phonetype;
	}

	/**
	 * @param phonetype the phonetype to set
	 */
	public void setPhonetype(final int phonetype) {
		this.phonetype = phonetype;
	}

	/**
	 * @return the orderid
	 */
	public int getOrderid() {
		return orderid;
	}

	/**
	 * @param orderid the orderid to set
	 */
	public void setOrderid(final int orderid) {
		this.orderid = orderid;
	}

	/**
	 * @return the avgscore
	 */
	public double getAvgscore() {
		return avgscore;
	}

	/**
	 * @param avgscore the avgscore to set
	 */
	public void setAvgscore(final double avgscore) {
		this.avgscore = avgscore;
	}

	@Override
	public String toString() {
		// Prints all six fields in declaration order, as _3EResPhonetic [aispeech=...,
		// avgscore=...]. A null string prints as the text null. A new field shows up here only if
		// it is appended by hand.
		final StringBuilder builder = new StringBuilder();
		builder.append("_3EResPhonetic [aispeech=");
		builder.append(aispeech);
		builder.append(", content=");
		builder.append(content);
		builder.append(", origivoice=");
		builder.append(origivoice);
		builder.append(", phonetype=");
		builder.append(phonetype);
		builder.append(", orderid=");
		builder.append(orderid);
		builder.append(", avgscore=");
		builder.append(avgscore);
		builder.append("]");
		return builder.toString();
	}

}
