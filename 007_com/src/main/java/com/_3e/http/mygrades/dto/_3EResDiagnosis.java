package com._3e.http.mygrades.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class _3EResDiagnosis implements Serializable {

	private static final long serialVersionUID = 4182163349111698297L;
	private double avgscore;
	/**
	 * Both lists start empty, so the getters return a non-null list unless a setter was given
	 * null.
	 */
	private List<_3EResPhonetic> yy = new ArrayList<_3EResPhonetic>();
	private List<_3EResPhonetic> fy = new ArrayList<_3EResPhonetic>();

	/**
	 * @return the avgscore
	 */
	public double getAvgscore() {
		return avgscore;
	}

	/**
	 * @param avgscore
	 *            the avgscore to set
	 */
	public void setAvgscore(final double avgscore) {
		this.avgscore = avgscore;
	}

	/**
	 * @return the yy
	 */
	public List<_3EResPhonetic> getYy() {
		// Returns the live list, so callers that add to it change this object.
		return yy;
	}

	/**
	 * @param yy
	 *            the yy to set
	 */
	public void setYy(final List<_3EResPhonetic> yy) {
		// Keeps the given list itself, not a copy.
		this.yy = yy;
	}

	/**
	 * @return the fy
	 */
	public List<_3EResPhonetic> getFy() {
		return fy;
	}

	/**
	 * @param fy
	 *            the fy to set
	 */
	public void setFy(final List<_3EResPhonetic> fy) {
		this.fy = fy;
	}

}
