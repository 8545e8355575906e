/*
 * Carries one holding record as a mutable, serializable set of boxed fields, each with a getter
 * and a setter, and no logic of its own. Besides its own columns it can hold a Biblios and a Loan
 * object, which callers fill separately from bookrecno and the other ids, and nothing here keeps
 * them in agreement. Loan has a Holding field in turn, so the two can point at each other, and
 * Java serialization writes such a pair once each rather than looping.
 */
package com.bravetor.bean;

import java.io.Serializable;
import java.util.Date;

public class Holding implements Serializable {
	/**
	 * Keeping this value fixed lets streams written earlier still load after compatible field
	 * changes; changing it makes such old data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8798270033156226177L;
	private Long recno;
	private Long bookrecno; // 书目recno 外键
	private Integer state;
	private String barcode;// 条码号
	private String callno;
	private String orglib; // 原来所在馆藏
	private String orglocal;// 原来所在地点
	private String curlib;
	private String curlocal;
	private String cirtype; // 借阅类型
	private Date regdate;// 登录日期
	private Date indate;// 入库日期
	/**
	 * Both prices are stored exactly as given; totalPrice is never computed from singlePrice in
	 * this class.
	 */
	private Double singlePrice;
	private Double totalPrice;
	/**
	 * The counters are boxed and start as null, so code like getTotalLoanNum() + 1 on a fresh
	 * object throws NullPointerException unless a value was set first.
	 */
	private Integer totalLoanNum; // 总借出次数
	private Integer totalResNum; // 总预约次数
	private Integer totalRenewNum; // 总的续借次数
	private Integer totalLibNum; // 总阅览次数
	private Integer volnum; // 册号
	private String volInfo;// 期刊期次号
	private String memoinfo;// 备注
	private String shelfno;
	private String regno;
	private Biblios biblios;// 对应书目
	private Loan loan;// 对应借阅
	private String packageno;

	public String getVolInfo() {
		return volInfo;
	}

	public void setVolInfo(String volInfo) {
		this.volInfo = volInfo;
	}

	public Loan getLoan() {
		return loan;
	}

	/**
	 * Stores only this side of the link; the Loan's own holding field is not pointed back here, so
	 * a two-way reference needs both setters called.
	 */
	public void setLoan(Loan loan) {
		this.loan = loan;
	}

	public Biblios getBiblios() {
		return biblios;
	}

	/**
	 * Assigning a Biblios does not update bookrecno, nor does setting bookrecno change this
	 * object, so callers that change one must change the other.
	 */
	public void setBiblios(Biblios biblios) {
		this.biblios = biblios;
	}

	public Integer getVolnum() {
		return volnum;
	}

	public void setVolnum(Integer volnum) {
		this.volnum = volnum;
	}

	public Long getRecno() {
		return recno;
	}

	public void setRecno(Long recno) {
		this.recno = recno;
	}

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getCallno() {
		return callno;
	}

	public void setCallno(String callno) {
		this.callno = callno;
	}

	public String getOrglib() {
		return orglib;
	}

	public void setOrglib(String orglib) {
		this.orglib = orglib;
	}

	public String getOrglocal() {
		return orglocal;
	}

	public void setOrglocal(String orglocal) {
		this.orglocal = orglocal;
	}

	public String getCurlib() {
		return curlib;
	}

	public void setCurlib(String curlib) {
		this.curlib = curlib;
	}

	public String getCurlocal() {
		return curlocal;
	}

	public void setCurlocal(String curlocal) {
		this.curlocal = curlocal;
	}

	public String getCirtype() {
		return cirtype;
	}

	public void setCirtype(String cirtype) {
		this.cirtype = cirtype;
	}

	public Date getRegdate() {
		return regdate;
	}

	public void setRegdate(Date regdate) {
		this.regdate = regdate;
	}

	public Date getIndate() {
		return indate;
	}

	/**
	 * Keeps the caller's Date object, not a copy, so later changes to that object through the
	 * caller's reference also change this holding's indate.
	 */
	public void setIndate(Date indate) {
		this.indate = indate;
	}

	public Double getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(Double singlePrice) {
		this.singlePrice = singlePrice;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Integer getTotalLoanNum() {
		return totalLoanNum;
	}

	public void setTotalLoanNum(Integer totalLoanNum) {
		this.totalLoanNum = totalLoanNum;
	}

	public Integer getTotalResNum() {
		return totalResNum;
	}

	public void setTotalResNum(Integer totalResNum) {
		this.totalResNum = totalResNum;
	}

	public Integer getTotalRenewNum() {
		return totalRenewNum;
	}

	public void setTotalRenewNum(Integer totalRenewNum) {
		this.totalRenewNum = totalRenewNum;
	}

	public Integer getTotalLibNum() {
		return totalLibNum;
	}

	public void setTotalLibNum(Integer totalLibNum) {
		this.totalLibNum = totalLibNum;
	}

	public String getMemoinfo() {
		return memoinfo;
	}

	public void setMemoinfo(String memoinfo) {
		this.memoinfo = memoinfo;
	}

	public String getShelfno() {
		return shelfno;
	}

	public void setShelfno(String shelfno) {
		this.shelfno = shelfno;
	}

	public String getRegno() {
		return regno;
	}

	public void setRegno(String regno) {
		this.regno = regno;
	}

	/**
	 * Like shelfno and regno, a plain String with no format or length check; null and empty values
	 * are both accepted.
	 */
	public String getPackageno() {
		return packageno;
	}

	public void setPackageno(String packageno) {
		this.packageno = packageno;
	}
}
