/*
 * Adds a registration Date to the fields it inherits from Biblios.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class RecommendedBook extends Biblios{

	private Date regDate;

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

}
