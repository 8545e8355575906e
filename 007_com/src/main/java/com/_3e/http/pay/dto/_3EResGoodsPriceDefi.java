/*
 * Goods price row with an int price and amount, years, a school id, start and end times, and a
 * defaultSelected flag.
 */
package com._3e.http.pay.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class _3EResGoodsPriceDefi implements Serializable {

	private static final long serialVersionUID = 1L;

	private int amount;
	private int defaultSelected;
	private Date endtime;
	private String goodsname;
	private String jcontent;
	private int price;
	private long schoolid;
	private Date starttime;
	private int years;
}
