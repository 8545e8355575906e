/*
 * Collects, for one uid, a set of amounts (money, score, count, points and gold, silver and bronze
 * medal counts) together with a level code and level name, as a serializable value with plain
 * accessors. Every amount starts at 0 and both strings start empty, so an instance where only some
 * setters were called still returns zero or "" for the rest. The class holds the values only; it
 * applies nothing itself.
 */
package com._3e.dto;

import java.io.Serializable;

public class UpdateHonor implements Serializable {

	private static final long serialVersionUID = 6845959814101607847L;
	
	private int totalmoneyPlus = 0;
	/**
	 * The only fractional amount; the others are int and cannot hold fractions.
	 */
	private double totalscorePlus = 0;
	private int howmuchPlus = 0;
	private int totalpointPlus = 0;
	private int goldmedalcountPlus = 0;
	private int silvermedalcountPlus = 0;
	private int bronzemedalcountPlus = 0;
	/**
	 * Defaults to "" rather than null, so callers reading an unset level get an empty string;
	 * setUserlevel(null) still stores null.
	 */
	private String userlevel = "";
	private String levelname = "";
	/**
	 * Has no initializer and reads 0 until setUid is called.
	 */
	private long uid;
	
	public int getTotalmoneyPlus() {
		return totalmoneyPlus;
	}
	public void setTotalmoneyPlus(int totalmoneyPlus) {
		this.totalmoneyPlus = totalmoneyPlus;
	}
	public double getTotalscorePlus() {
		return totalscorePlus;
	}
	public void setTotalscorePlus(double totalscorePlus) {
		this.totalscorePlus = totalscorePlus;
	}
	public int getHowmuchPlus() {
		return howmuchPlus;
	}
	public void setHowmuchPlus(int howmuchPlus) {
		this.howmuchPlus = howmuchPlus;
	}
	public int getTotalpointPlus() {
		return totalpointPlus;
	}
	public void setTotalpointPlus(int totalpointPlus) {
		this.totalpointPlus = totalpointPlus;
	}
	public int getGoldmedalcountPlus() {
		return goldmedalcountPlus;
	}
	public void setGoldmedalcountPlus(int goldmedalcountPlus) {
		this.goldmedalcountPlus = goldmedalcountPlus;
	}
	public int getSilvermedalcountPlus() {
		return silvermedalcountPlus;
	}
	public void setSilvermedalcountPlus(int silvermedalcountPlus) {
		this.silvermedalcountPlus = silvermedalcountPlus;
	}
	public int getBronzemedalcountPlus() {
		return bronzemedalcountPlus;
	}
	public void setBronzemedalcountPlus(int bronzemedalcountPlus) {
		this.bronzemedalcountPlus = bronzemedalcountPlus;
	}
	public String getUserlevel() {
		return userlevel;
	}
	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}
	public String getLevelname() {
		return levelname;
	}
	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	
	
}
