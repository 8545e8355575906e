/*
 * Holds one order record as a serializable bean tagged with a Table annotation naming orderinfo,
 * with a plain getter and setter for every field and no checks, so values are stored and returned
 * exactly as set.
 */
package com._3e.http.pay.dto;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("orderinfo")
public class OrderinfoDto implements Serializable {
	/**
	 * Fixed so serialized instances stay compatible; changing it makes data written with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -9143851672862970958L;
	/**
	 * Unset numeric fields read as zero, and unset String or Date fields read as null.
	 */
	private int orderinfoid;
	private long uid;
	/**
	 * Kept as int rather than boolean, and the setters accept any int value.
	 */
	private int ispayed;
	private int isdeleted;
	private int payway;
	private String description;
	private int amount;
	/**
	 * The Date getters and setters keep and return the same object, so a caller mutating it
	 * changes this bean.
	 */
	private Date created;
	private Date paytime;
	private int areaid;
	private String paynumber;
	private int channel;
	private String orderno;
	
	public int getOrderinfoid() {
		return orderinfoid;
	}
	public void setOrderinfoid(int orderinfoid) {
		this.orderinfoid = orderinfoid;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public int getIspayed() {
		return ispayed;
	}
	public void setIspayed(int ispayed) {
		this.ispayed = ispayed;
	}
	public int getIsdeleted() {
		return isdeleted;
	}
	public void setIsdeleted(int isdeleted) {
		this.isdeleted = isdeleted;
	}
	public int getPayway() {
		return payway;
	}
	public void setPayway(int payway) {
		this.payway = payway;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
	public Date getPaytime() {
		return paytime;
	}
	public void setPaytime(Date paytime) {
		this.paytime = paytime;
	}
	public int getAreaid() {
		return areaid;
	}
	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}
	public String getPaynumber() {
		return paynumber;
	}
	public void setPaynumber(String paynumber) {
		this.paynumber = paynumber;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
}
