/*
 * Order row with orderno, amount, payment state, payway and times, where years is a string though
 * amount is an int.
 */
package com._3e.http.pay.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResOrderList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int amount;
	private Date created;
	private String description;
	private int ispayed;
	private int orderinfoid;
	private String orderno;
	private String paynumber;
	private Date paytime;
	private int payway;
	private String years;
}
