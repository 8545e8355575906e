/*
 * Pairs a category id with a goods id and an ishot value; no field carries @PK.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("univcateowngoods")
public class UnivCateOwnGoods  implements Serializable{
	private static final long serialVersionUID = 1L;
	private int cateid;
	private int goodsid;
	/**
	 * Kept as an int, so any value is accepted; the class does not restrict it to 0 or 1.
	 */
	private int ishot;
	public int getCateid() {
		return cateid;
	}
	public void setCateid(int cateid) {
		this.cateid = cateid;
	}
	public int getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}
	public int getIshot() {
		return ishot;
	}
	public void setIshot(int ishot) {
		this.ishot = ishot;
	}
	
}
