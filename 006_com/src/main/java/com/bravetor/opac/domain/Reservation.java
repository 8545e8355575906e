/*
 * Holds one reservation: its bibliographic record number and linked Biblios, reader and library
 * codes, and its reservation, cancellation and expiry dates. It also carries the state, barcode,
 * pickup and delivery contact details, and a few tracking values. Getters and setters store and
 * return values unchanged with no checks. State codes, pickup type and dates are therefore only as
 * valid as the code that fills them.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.Date;

public class Reservation implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A boxed Long, so it is null when unset, whereas notifyNum and state are primitive ints that
	 * read 0 instead.
	 */
	private Long bookrecno;   //书目记录号
	private String rdlib;    
	private int notifyNum;
	private Date resDate;
	private Date cancelDate;
	private String reslib;
	private String rdid;    //借阅人
	/**
	 * An unset reservation reads 0 here, which is neither of the two listed codes.
	 */
	private int state;    //状态 1为仍待取；   2为已登记取走
	private String volinfo;
	private String barcode;    //条形码
	private String regMan;      //登记人
	private Biblios biblios;    //题名信息描述实体类
	private String pickupLocal;   //取书地点
	private String rowid;  //主键
	private String weixinid;   //微信号
	/**
	 * The author and publisher fields are kept apart from the biblios object, and nothing here
	 * keeps the two in step.
	 */
	private String author;   //作者
	private String publisher;   //出版社
	//预约图书过期时间
	private Date duetime;
	//取书人名称
	private String linkman;
	//联系方式
	private String phonecode;
	private String sendsite;
	//备注信息
	private String sendremark;
	private String taskuuid;
	
	private Integer pickuptype;  // 取书方式
	/**
	 * Held as text, not as a number or Date, and never recomputed from duetime here, so it shows
	 * whatever the caller last set.
	 */
	private String  timeToOverDue;//距离过期的时间
	/**
	 * The underscore gives a bean property named cancel_sign, so any mapping by property name must
	 * use that exact spelling.
	 */
	private Integer cancel_sign;//多分馆书流通，取消预约主动通知读者
	
	public String getWeixinid() {
		return weixinid;
	}
	public void setWeixinid(String weixinid) {
		this.weixinid = weixinid;
	}
	public Biblios getBiblios() {
		return biblios;
	}
	public void setBiblios(Biblios biblios) {
		this.biblios = biblios;
	}
	public String getRegMan() {
		return regMan;
	}
	public void setRegMan(String regMan) {
		this.regMan = regMan;
	}
	public Long getBookrecno() {
		return bookrecno;
	}
	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}
	public String getRdlib() {
		return rdlib;
	}
	public void setRdlib(String rdlib) {
		this.rdlib = rdlib;
	}
	public int getNotifyNum() {
		return notifyNum;
	}
	public void setNotifyNum(int notifyNum) {
		this.notifyNum = notifyNum;
	}
	/**
	 * Returns the stored Date instance, so changing the returned object also changes this
	 * reservation; the other Date getters behave the same way.
	 */
	public Date getResDate() {
		return resDate;
	}
	public void setResDate(Date resDate) {
		this.resDate = resDate;
	}
	public Date getCancelDate() {
		return cancelDate;
	}
	public void setCancelDate(Date cancelDate) {
		this.cancelDate = cancelDate;
	}
	public String getReslib() {
		return reslib;
	}
	public void setReslib(String reslib) {
		this.reslib = reslib;
	}
	public String getRdid() {
		return rdid;
	}
	public void setRdid(String rdid) {
		this.rdid = rdid;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public String getVolinfo() {
		return volinfo;
	}
	public void setVolinfo(String volinfo) {
		this.volinfo = volinfo;
	}
	public String getPickupLocal() {
		return pickupLocal;
	}
	public void setPickupLocal(String pickupLocal) {
		this.pickupLocal = pickupLocal;
	}
	public String getRowid() {
		return rowid;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public Date getDuetime() {
		return duetime;
	}
	public void setDuetime(Date duetime) {
		this.duetime = duetime;
	}
	public void setRowid(String rowid) {
		this.rowid = rowid;
	}
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getPhonecode() {
		return phonecode;
	}
	public void setPhonecode(String phonecode) {
		this.phonecode = phonecode;
	}
	public String getSendsite() {
		return sendsite;
	}
	public void setSendsite(String sendsite) {
		this.sendsite = sendsite;
	}
	public String getSendremark() {
		return sendremark;
	}
	public void setSendremark(String sendremark) {
		this.sendremark = sendremark;
	}
	public Integer getPickuptype() {
		return pickuptype;
	}
	public void setPickuptype(Integer pickuptype) {
		this.pickuptype = pickuptype;
	}
	public String getTaskuuid() {
		return taskuuid;
	}
	public void setTaskuuid(String taskuuid) {
		this.taskuuid = taskuuid;
	}
	public String getTimeToOverDue() {
		return timeToOverDue;
	}
	public void setTimeToOverDue(String timeToOverDue) {
		this.timeToOverDue = timeToOverDue;
	}
	public Integer getCancel_sign() {
		return cancel_sign;
	}
	public void setCancel_sign(Integer cancel_sign) {
		this.cancel_sign = cancel_sign;
	}

}
