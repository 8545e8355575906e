/*
 * Bean for orderowngoods rows keyed by a long orderowngoodsid, linking an orderinfoid and a
 * goodsid to amount, price, years, area and a start and end window.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("orderowngoods")
@Data
public class Orderowngoods implements Serializable {

	private static final long serialVersionUID = 1L;

	private int amount;
	private int areaid;
	private Date endtime;
	private int goodsid;
	private int orderinfoid;
	@PK(genMode = "seq_orderowngoodsid")
	private long orderowngoodsid;
	private int price;
	private Date starttime;
	private int years;
}
