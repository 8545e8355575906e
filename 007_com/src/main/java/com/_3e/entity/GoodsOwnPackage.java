/*
 * Pairs a goods id with a lesson id and a course type. It is bound to the GoodsOwnPackage table
 * but has no key annotation, unlike the other entities here.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("GoodsOwnPackage")
public class GoodsOwnPackage implements Serializable {

	private static final long serialVersionUID = -4922714235687855009L;
	/**
	 * Both ids are long here, while Goods keeps goodsid and lessonid as int, so copying from Goods
	 * widens the values without loss.
	 */
	private long goodsid;
	private long lessonid;
	private String coursetype;
	public long getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(long goodsid) {
		this.goodsid = goodsid;
	}
	public long getLessonid() {
		return lessonid;
	}
	public void setLessonid(long lessonid) {
		this.lessonid = lessonid;
	}
	public String getCoursetype() {
		return coursetype;
	}
	public void setCoursetype(String coursetype) {
		this.coursetype = coursetype;
	}
}
