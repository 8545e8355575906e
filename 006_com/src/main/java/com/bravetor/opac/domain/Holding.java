/*
 * Describes one physical copy of a catalogue record: its identifiers, location, circulation type
 * and state, dates, prices and usage counters, plus links to its parent Biblios and current Loan.
 * It is Serializable, and three date fields carry Jackson JsonFormat patterns, so JSON shows them
 * as date-time text. Every accessor except getCallno passes values straight through.
 */
package com.bravetor.opac.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * <pre>
 * 功能描述：图书复本（record has the information about book's stock）
 * </pre>
 */
public class Holding implements Serializable {
	
	private static final long serialVersionUID = -8798270033156226177L;

	private Long recno;            		//主键
	private Long bookrecno;				//书目记录号（对应bibliosdb）
	/**
	 * The numeric state and the text stateStr are separate fields, and setting one never updates
	 * the other.
	 */
	private Integer state;				//复本状态（0：可借，7：借出，8：预约等...）
	private String stateStr;			//中文状态（可借，借出，加工中，预约中，待取...）
	private String barcode;             //复本条码号
	private String callno;              //索书号
	private String orglib;              //原分馆
	private String orglocal;            //原馆藏地
	private String curlib;              //当前分馆
	private String curlocal;            //当前馆藏地
	private String cirtype;             //流通类型
	/**
	 * The pattern affects only how Jackson reads and writes JSON; the Date object itself keeps
	 * full millisecond precision.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date regdate;               //登记日期
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date register_time;         //登记时间
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date indate;                //入库日期
	private Double singlePrice;       	//单价
	private Double totalPrice;       	//总价
	private Integer totalLoanNum;       //总借阅次数
	private Integer totalResNum;        //总预约次数
	/**
	 * The only counter with a default: totalRenewNum starts at 0, while totalLoanNum, totalResNum
	 * and totalLibNum start as null, so unboxing those before they are set throws
	 * NullPointerException.
	 */
	private Integer totalRenewNum = 0;     //总续借次数
	private Integer totalLibNum;        //总馆内阅览次数
	private Integer volnum;             //总卷数
	private String volInfo;             //卷信息
	private String memoinfo;            //备注信息
	private String shelfno;             //排架位置
	private String regno;               //财产登记号
	/**
	 * setBiblios and setLoan store the objects they are given. Writing a Holding with
	 * ObjectOutputStream fails if a non-null linked object is not Serializable.
	 */
	private Biblios biblios;            //该复本所属书目（biblios对象）
	private Loan loan;					//当前借阅信息
	private String packageno;			//复本包号
	private String serial;				//期序号(用于连续出版物)
	
	public String getVolInfo() {
		return volInfo;
	}

	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

	public void setVolInfo(String volInfo) {
		this.volInfo = volInfo;
	}
	
	public Loan getLoan() {
		return loan;
	}

	public void setLoan(Loan loan) {
		this.loan = loan;
	}

	public Biblios getBiblios() {
		return biblios;
	}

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
		// 去除控制字符
		if(callno!=null){
			callno = callno.replaceAll("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]", "");
		}
		return callno;
	}

	/**
	 * Stores the call number raw. Cleaning happens only when getCallno runs, so the field can hold
	 * control characters until then.
	 */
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

	/**
	 * Returns the stored Date itself, not a copy, so changing the returned object changes this
	 * holding's date; the other date getters behave the same way.
	 */
	public Date getRegdate() {
		return regdate;
	}

	public void setRegdate(Date regdate) {
		this.regdate = regdate;
	}

	public Date getIndate() {
		return indate;
	}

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

	public String getPackageno() {
		return packageno;
	}

	public void setPackageno(String packageno) {
		this.packageno = packageno;
	}

	public Date getRegister_time() {
		return register_time;
	}

	/**
	 * The setter is named setRegisterTime while the getter is getRegister_time, so tools that
	 * match accessors by property name see register_time for reading and registerTime for writing.
	 */
	public void setRegisterTime(Date register_time) {
		this.register_time = register_time;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

}
