/*
 * Serializable bean tagged @Table("orderinfo") with fifteen fields, hand-written getters and
 * setters that read and write them directly, and a toString that prints every field. No
 * constructor is declared, so the implicit no-arg one leaves every numeric field at 0 and every
 * String and Date field at null until a setter runs. Nothing here validates or links fields, so
 * callers alone decide which combinations, such as ispayed and paytime together, are consistent.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("orderinfo")
public class Orderinfo implements Serializable{

	private static final long serialVersionUID = -9143851672862970958L;
	/**
	 * genMode names the sequence seq_orderinfoid; the id is an int, so it cannot hold a value
	 * above 2147483647.
	 */
	@PK(genMode = "seq_orderinfoid")
	private int orderinfoid;
	private long uid;
    /**
     * ispayed and isdeleted are int flags rather than boolean, so any integer is accepted, and a
     * fresh object reads 0 for both.
     */
    private int	ispayed;
    private int isdeleted;
    private int payway;
    private String description;
    private int amount;
    /**
     * gains and fees are double while amount is int; binary floating point stores most decimal
     * fractions only approximately, so 0.1 plus 0.2 gives 0.30000000000000004 rather than 0.3.
     */
    private double gains;
    private double fees;
    /**
     * created and paytime are mutable Date references stored and returned as given, so changing a
     * Date after setting it also changes this object.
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
	public double getGains() {
		return gains;
	}
	public void setGains(double gains) {
		this.gains = gains;
	}
	public double getFees() {
		return fees;
	}
	public void setFees(double fees) {
		this.fees = fees;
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
	@Override
	public String toString() {
		// Built by plain concatenation: a null String or Date prints as null, and each Date prints
		// with Date.toString in the JVM's default time zone.
		return "Orderinfo [orderinfoid=" + orderinfoid + ", uid=" + uid + ", ispayed=" + ispayed + ", isdeleted="
				+ isdeleted + ", payway=" + payway + ", description=" + description + ", amount=" + amount + ", gains="
				+ gains + ", fees=" + fees + ", created=" + created + ", paytime=" + paytime + ", areaid=" + areaid
				+ ", paynumber=" + paynumber + ", channel=" + channel + ", orderno=" + orderno + "]";
	}
    
    
}
