/*
 * Maps one row of the goods table, which describes a sellable item under a lesson. It carries a
 * name, prices, a discount rate, a trial length and display flags, and is read and written only
 * through getters and setters. The accessors for out_of_school are named getIsout and setIsout, so
 * any code that derives property names from accessors sees a property called isout, not
 * out_of_school.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("goods")
public class Goods implements Serializable{

	private static final long serialVersionUID = -9171094640067877011L;

	/**
	 * Unlike HearAnswer and LeaveMessage, this key annotation has no genMode setting.
	 */
	@PK
	private int goodsid;		//商品ID，主
	private String goodsname;	//商品名字
	/**
	 * This holds the parent lesson's id, which Lesson keeps as its own int key.
	 */
	private int lessonid;		//父层商品－课程ID
	private int goodslevel;		//商品层次
	private int wordcount;		//字数、题目数
	/**
	 * Prices and the discount rate are ints, so any value with a fractional part has to be stored
	 * in some scaled form.
	 */
	private int price;			//现价
	private String description;	//描述
	private int isrecomm;		//是否推荐到首页
	private String goodspic;	//首页图片，或者是指定显示的图片
	private String memo;		//备注
	private int rebate;			//折扣率
	private int tradeprice;		//原价
	private int trymonths;		//试用期限
	/**
	 * Like the other int fields, this defaults to 0 on a new instance.
	 */
	private int out_of_school;		//是否不在校内教学
	
	/**
	 * The accessor name differs from the field name, so renaming either one does not rename the
	 * other.
	 */
	public int getIsout() {
		return out_of_school;
	}
	public void setIsout(int out) {
		this.out_of_school = out;
	}
	public int getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public int getLessonid() {
		return lessonid;
	}
	public void setLessonid(int lessonid) {
		this.lessonid = lessonid;
	}
	public int getGoodslevel() {
		return goodslevel;
	}
	public void setGoodslevel(int goodslevel) {
		this.goodslevel = goodslevel;
	}
	public int getWordcount() {
		return wordcount;
	}
	public void setWordcount(int wordcount) {
		this.wordcount = wordcount;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getIsrecomm() {
		return isrecomm;
	}
	public void setIsrecomm(int isrecomm) {
		this.isrecomm = isrecomm;
	}
	public String getGoodspic() {
		return goodspic;
	}
	public void setGoodspic(String goodspic) {
		this.goodspic = goodspic;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public int getRebate() {
		return rebate;
	}
	public void setRebate(int rebate) {
		this.rebate = rebate;
	}
	public int getTradeprice() {
		return tradeprice;
	}
	public void setTradeprice(int tradeprice) {
		this.tradeprice = tradeprice;
	}
	public int getTrymonths() {
		return trymonths;
	}
	public void setTrymonths(int trymonths) {
		this.trymonths = trymonths;
	}
	
}
