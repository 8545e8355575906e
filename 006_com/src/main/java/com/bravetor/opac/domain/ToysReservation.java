/*
 * Holds one reservation record as a mutable bean with twelve private fields. Each field is read
 * and written through a plain getter and setter with no validation, so any field may be null.
 * equals and hashCode compare all twelve fields null-safely, and toString prints them all. Because
 * hashCode reads every field, calling a setter on an instance already stored in a HashSet or used
 * as a HashMap key changes its hash, and later lookups for it miss.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class ToysReservation {

	private Integer bookrecno;

	private String rdlib;

	/**
	 * Boxed, so it is null until set; unboxing it to an int while it is null throws
	 * NullPointerException.
	 */
	private Integer notifynum;

	/**
	 * The getters below return this same Date object, so changing it through a returned reference
	 * also changes what equals and hashCode see.
	 */
	private Date resdate;

	private Date canceldate;

	private Date dueTime;

	private String reslib;

	private String rdid;

	private Integer state;

	/**
	 * resday and resTime are stored as free text next to the Date fields; nothing here parses them
	 * or checks that they agree with resdate.
	 */
	private String resday;

	private String resTime;
	
	private String barcode;

	public Integer getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Integer bookrecno) {
		this.bookrecno = bookrecno;
	}

	public String getRdlib() {
		return rdlib;
	}

	public void setRdlib(String rdlib) {
		this.rdlib = rdlib;
	}

	public Integer getNotifynum() {
		return notifynum;
	}

	public void setNotifynum(Integer notifynum) {
		this.notifynum = notifynum;
	}

	public Date getResdate() {
		return resdate;
	}

	public void setResdate(Date resdate) {
		this.resdate = resdate;
	}

	public Date getCanceldate() {
		return canceldate;
	}

	public void setCanceldate(Date canceldate) {
		this.canceldate = canceldate;
	}

	public Date getDueTime() {
		return dueTime;
	}

	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	public String getReslib() {
		return reslib;
	}

	public void setReslib(String reslib) {
		this.reslib = reslib;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getResday() {
		return resday;
	}

	public void setResday(String resday) {
		this.resday = resday;
	}

	public String getResTime() {
		return resTime;
	}

	public void setResTime(String resTime) {
		this.resTime = resTime;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * Folds each field's hash into a running value, multiplying by 31 at each step and using 0 for
	 * null, in the same field order equals checks. Example: with barcode null, the first step
	 * gives 31*1+0 = 31; with every field null, the result is 31 to the twelfth power, wrapped
	 * silently by int overflow. Keep this method and equals over the same fields, or equal objects
	 * could hash differently.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((barcode == null) ? 0 : barcode.hashCode());
		result = prime * result + ((bookrecno == null) ? 0 : bookrecno.hashCode());
		result = prime * result + ((canceldate == null) ? 0 : canceldate.hashCode());
		result = prime * result + ((dueTime == null) ? 0 : dueTime.hashCode());
		result = prime * result + ((notifynum == null) ? 0 : notifynum.hashCode());
		result = prime * result + ((rdid == null) ? 0 : rdid.hashCode());
		result = prime * result + ((rdlib == null) ? 0 : rdlib.hashCode());
		result = prime * result + ((resTime == null) ? 0 : resTime.hashCode());
		result = prime * result + ((resdate == null) ? 0 : resdate.hashCode());
		result = prime * result + ((resday == null) ? 0 : resday.hashCode());
		result = prime * result + ((reslib == null) ? 0 : reslib.hashCode());
		result = prime * result + ((state == null) ? 0 : state.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is used instead of instanceof, so a subclass instance never equals a
		// ToysReservation, even with identical field values.
		if (getClass() != obj.getClass())
			return false;
		ToysReservation other = (ToysReservation) obj;
		// Each block below treats two nulls as equal and a null against a non-null as unequal, and
		// returns false at the first field that differs.
		if (barcode == null) {
			if (other.barcode != null)
				return false;
		} else if (!barcode.equals(other.barcode))
			return false;
		if (bookrecno == null) {
			if (other.bookrecno != null)
				return false;
		} else if (!bookrecno.equals(other.bookrecno))
			return false;
		if (canceldate == null) {
			if (other.canceldate != null)
				return false;
		} else if (!canceldate.equals(other.canceldate))
			return false;
		if (dueTime == null) {
			if (other.dueTime != null)
				return false;
		} else if (!dueTime.equals(other.dueTime))
			return false;
		if (notifynum == null) {
			if (other.notifynum != null)
				return false;
		} else if (!notifynum.equals(other.notifynum))
			return false;
		if (rdid == null) {
			if (other.rdid != null)
				return false;
		} else if (!rdid.equals(other.rdid))
			return false;
		if (rdlib == null) {
			if (other.rdlib != null)
				return false;
		} else if (!rdlib.equals(other.rdlib))
			return false;
		if (resTime == null) {
			if (other.resTime != null)
				return false;
		} else if (!resTime.equals(other.resTime))
			return false;
		// Date.equals compares millisecond times, so two dates on the same day but at different
		// instants make the objects unequal.
		if (resdate == null) {
			if (other.resdate != null)
				return false;
		} else if (!resdate.equals(other.resdate))
			return false;
		if (resday == null) {
			if (other.resday != null)
				return false;
		} else if (!resday.equals(other.resday))
			return false;
		if (reslib == null) {
			if (other.reslib != null)
				return false;
		} else if (!reslib.equals(other.reslib))
			return false;
		if (state == null) {
			if (other.state != null)
				return false;
		} else if (!state.equals(other.state))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Date fields print through Date.toString in the JVM default time zone, and null fields
		// print as the text null.
		return "ToysReservation [bookrecno=" + bookrecno + ", rdlib=" + rdlib + ", notifynum=" + notifynum + ", resdate="
				+ resdate + ", canceldate=" + canceldate + ", dueTime=" + dueTime + ", reslib=" + reslib + ", rdid="
				+ rdid + ", state=" + state + ", resday=" + resday + ", resTime=" + resTime + ", barcode=" + barcode
				+ "]";
	}
	
}
