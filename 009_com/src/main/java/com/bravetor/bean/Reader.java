/*
 * Carries one reader record as a mutable, serializable bean covering identity and login data,
 * personal and contact details, card dates and state, five sort fields and running counters, each
 * with a getter and a setter. Three constructors fill it differently: an empty one, a short one
 * for the card summary fields, and a long one for most columns, and anything a constructor skips
 * stays null until its setter is called. No field is checked or derived from another, so values
 * such as duetime and rdenddate are stored exactly as supplied.
 */
package com.bravetor.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing a member changes it and makes earlier serialized Reader objects fail to load with
 * InvalidClassException.
 */
public class Reader  implements Serializable {
	private String rdid;
	private String rdloginid;
	private String rdpasswd;
	private String rdname; // 读者姓名
	private String rdcertify; // 证件
	private Date rdborndate;
	private Long rdsex;
	/**
	 * Stored as given with no range check; which numbers are valid is decided outside this class.
	 */
	private Integer rdcfstate; // 办证状态
	private String rdtype; //读者类型
	private Integer rdglobal; // 是否允许阅览
	private String rdlibtype;
	private String rdlib; // 所属馆藏地
	/**
	 * No constructor assigns this; it is filled only through setLibname.
	 */
	private String libname; // 读者证片区
	private Date rdstartdate; // 启用日期
	private Date rdenddate; // 证件失效日期
	private String rdaddress;
	private String rdpostcode;
	private String rdemail; // 电子邮件
	private String rdphone;
	private String rdunit;
	private String rdremark;
	private String rdinterest;
	private String rdspecialty;
	/**
	 * The five sort fields have no meaning enforced here; each is a plain String and may be null.
	 */
	private String rdsort1;
	private String rdsort2;
	private String rdsort3;
	private String rdsort4;
	private String rdsort5;
	private String rdphoto;
	private String rdnation;
	private String rdnative;
	private Date rdintime; // 登录时间
	private Integer rdscore; // 读者积分
	/**
	 * The counters are Long and start as null unless a constructor or setter fills them, so
	 * arithmetic such as getTotalloannum() + 1 on a fresh object throws NullPointerException.
	 */
	private Long totalloannum; // 借阅量
	private Long totalresnum; // 预约量
	private Long totalrenewnum;
	private Long totalinterlibnum;
	private Long totalpeccancy;
	private String operator;
	/**
	 * Held separately from rdenddate: no code here works out this date, so whoever computes it
	 * must store it through a constructor or setDuetime.
	 */
	private Date duetime; // 计算后的证件失效日期
	private String sprule;
	private String rdregistername; // 证件登录ID, 系统后台ID
	private String otherCardNo; //其他卡号. (身份证卡号)
	/**
	 * Fills only the eight card summary fields (id, name, card state, type, library and the three
	 * dates); all other fields, counters and login data included, stay null.
	 */
	public Reader(String rdid, String rdname, Integer rdcfstate, String rdtype,
			String rdlib, Date rdstartdate, Date rdenddate, Date duetime) {
		this.rdid = rdid;
		this.rdname = rdname;
		this.rdcfstate = rdcfstate;
		this.rdtype = rdtype;
		this.rdlib = rdlib;
		this.rdstartdate = rdstartdate;
		this.rdenddate = rdenddate;
		this.duetime = duetime;
	}
	
	/**
	 * Leaves every field null so the object can be filled purely through setters.
	 */
	public Reader() {
		
	}


	/**
	 * Assigns most fields from the arguments of the same name, in declaration order; libname and
	 * otherCardNo are not among them and stay null. The parameter list is long and positional, so
	 * a call must match its order exactly: swapping two String arguments such as rdname and
	 * rdcertify compiles but stores each in the other field.
	 */
	public Reader(String rdid, String rdloginid, String rdpasswd,
			String rdname, String rdcertify, Date rdborndate, Long rdsex,
			Integer rdcfstate, String rdtype, Integer rdglobal,
			String rdlibtype, String rdlib, Date rdstartdate, Date rdenddate,
			String rdaddress, String rdpostcode, String rdemail, String rdphone,
			String rdunit, String rdremark, String rdinterest,
			String rdspecialty, String rdsort1, String rdsort2, String rdsort3,
			String rdsort4, String rdsort5, String rdphoto, String rdnation,
			String rdnative, Date rdintime, Integer rdscore,
			Long totalloannum, Long totalresnum, Long totalrenewnum,
			Long totalinterlibnum, Long totalpeccancy, String operator,
			Date duetime, String sprule, Long rdcenter, String centerrule, String rdregistername, 
			Long notgetbooknum, Integer ssordscore, Long onlineseconds) {
		this.rdid = rdid;
		this.rdloginid = rdloginid;
		this.rdpasswd = rdpasswd;
		this.rdname = rdname;
		this.rdcertify = rdcertify;
		this.rdborndate = rdborndate;
		this.rdsex = rdsex;
		this.rdcfstate = rdcfstate;
		this.rdtype = rdtype;
		this.rdglobal = rdglobal;
		this.rdlibtype = rdlibtype;
		this.rdlib = rdlib;
		this.rdstartdate = rdstartdate;
		this.rdenddate = rdenddate;
		this.rdaddress = rdaddress;
		this.rdpostcode = rdpostcode;
		this.rdemail = rdemail;
		this.rdphone = rdphone;
		this.rdunit = rdunit;
		this.rdremark = rdremark;
		this.rdinterest = rdinterest;
		this.rdspecialty = rdspecialty;
		this.rdsort1 = rdsort1;
		this.rdsort2 = rdsort2;
		this.rdsort3 = rdsort3;
		this.rdsort4 = rdsort4;
		this.rdsort5 = rdsort5;
		this.rdphoto = rdphoto;
		this.rdnation = rdnation;
		this.rdnative = rdnative;
		this.rdintime = rdintime;
		// rdscore and the counters are copied as passed, so null arguments leave them null rather
		// than zero.
		this.rdscore = rdscore;
		this.totalloannum = totalloannum;
		this.totalresnum = totalresnum;
		this.totalrenewnum = totalrenewnum;
		this.totalinterlibnum = totalinterlibnum;
		this.totalpeccancy = totalpeccancy;
		this.operator = operator;
		this.duetime = duetime;
		this.sprule = sprule;
		this.rdregistername = rdregistername;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getRdloginid() {
		return rdloginid;
	}

	public void setRdloginid(String rdloginid) {
		this.rdloginid = rdloginid;
	}

	public String getRdpasswd() {
		return rdpasswd;
	}

	public void setRdpasswd(String rdpasswd) {
		this.rdpasswd = rdpasswd;
	}

	public String getRdname() {
		return rdname;
	}

	public void setRdname(String rdname) {
		this.rdname = rdname;
	}

	public String getRdcertify() {
		return rdcertify;
	}

	public void setRdcertify(String rdcertify) {
		this.rdcertify = rdcertify;
	}

	public Date getRdborndate() {
		return rdborndate;
	}

	public void setRdborndate(Date rdborndate) {
		this.rdborndate = rdborndate;
	}

	public Long getRdsex() {
		return rdsex;
	}

	public void setRdsex(Long rdsex) {
		this.rdsex = rdsex;
	}

	public Integer getRdcfstate() {
		return rdcfstate;
	}

	public void setRdcfstate(Integer rdcfstate) {
		this.rdcfstate = rdcfstate;
	}

	public String getRdtype() {
		return rdtype;
	}

	public void setRdtype(String rdtype) {
		this.rdtype = rdtype;
	}

	public Integer getRdglobal() {
		return rdglobal;
	}

	public void setRdglobal(Integer rdglobal) {
		this.rdglobal = rdglobal;
	}

	public String getRdlibtype() {
		return rdlibtype;
	}

	public void setRdlibtype(String rdlibtype) {
		this.rdlibtype = rdlibtype;
	}

	public String getRdlib() {
		return rdlib;
	}

	public void setRdlib(String rdlib) {
		this.rdlib = rdlib;
	}

	public String getLibname() {
		return libname;
	}

	public void setLibname(String libname) {
		this.libname = libname;
	}

	public Date getRdstartdate() {
		return rdstartdate;
	}

	public void setRdstartdate(Date rdstartdate) {
		this.rdstartdate = rdstartdate;
	}

	/**
	 * Returns the stored Date object itself, not a copy, so changing it through the returned
	 * reference changes this reader's card end date too.
	 */
	public Date getRdenddate() {
		return rdenddate;
	}

	public void setRdenddate(Date rdenddate) {
		this.rdenddate = rdenddate;
	}

	public String getRdaddress() {
		return rdaddress;
	}

	public void setRdaddress(String rdaddress) {
		this.rdaddress = rdaddress;
	}

	public String getRdpostcode() {
		return rdpostcode;
	}

	public void setRdpostcode(String rdpostcode) {
		this.rdpostcode = rdpostcode;
	}

	public String getRdemail() {
		return rdemail;
	}

	public void setRdemail(String rdemail) {
		this.rdemail = rdemail;
	}

	public Integer getRdscore() {
		return rdscore;
	}

	/**
	 * Replaces the score outright; nothing here adds to the previous value.
	 */
	public void setRdscore(Integer rdscore) {
		this.rdscore = rdscore;
	}

	public String getRdphone() {
		return rdphone;
	}

	public void setRdphone(String rdphone) {
		this.rdphone = rdphone;
	}

	public String getRdunit() {
		return rdunit;
	}

	public void setRdunit(String rdunit) {
		this.rdunit = rdunit;
	}

	public String getRdremark() {
		return rdremark;
	}

	public void setRdremark(String rdremark) {
		this.rdremark = rdremark;
	}

	public String getRdinterest() {
		return rdinterest;
	}

	public void setRdinterest(String rdinterest) {
		this.rdinterest = rdinterest;
	}

	public String getRdspecialty() {
		return rdspecialty;
	}

	public void setRdspecialty(String rdspecialty) {
		this.rdspecialty = rdspecialty;
	}

	public String getRdsort1() {
		return rdsort1;
	}

	public void setRdsort1(String rdsort1) {
		this.rdsort1 = rdsort1;
	}

	public String getRdsort2() {
		return rdsort2;
	}

	public void setRdsort2(String rdsort2) {
		this.rdsort2 = rdsort2;
	}

	public String getRdsort3() {
		return rdsort3;
	}

	public void setRdsort3(String rdsort3) {
		this.rdsort3 = rdsort3;
	}

	public String getRdsort4() {
		return rdsort4;
	}

	public void setRdsort4(String rdsort4) {
		this.rdsort4 = rdsort4;
	}

	public String getRdsort5() {
		return rdsort5;
	}

	public void setRdsort5(String rdsort5) {
		this.rdsort5 = rdsort5;
	}

	public String getRdphoto() {
		return rdphoto;
	}

	public void setRdphoto(String rdphoto) {
		this.rdphoto = rdphoto;
	}

	public String getRdnation() {
		return rdnation;
	}

	public void setRdnation(String rdnation) {
		this.rdnation = rdnation;
	}

	public String getRdnative() {
		return rdnative;
	}

	public void setRdnative(String rdnative) {
		this.rdnative = rdnative;
	}

	public Date getRdintime() {
		return rdintime;
	}

	public void setRdintime(Date rdintime) {
		this.rdintime = rdintime;
	}

	public Long getTotalloannum() {
		return totalloannum;
	}

	/**
	 * Overwrites the count; incrementing means reading it, checking for null, adding, and setting
	 * the sum back.
	 */
	public void setTotalloannum(Long totalloannum) {
		this.totalloannum = totalloannum;
	}

	public Long getTotalresnum() {
		return totalresnum;
	}

	public void setTotalresnum(Long totalresnum) {
		this.totalresnum = totalresnum;
	}

	public Long getTotalrenewnum() {
		return totalrenewnum;
	}

	public void setTotalrenewnum(Long totalrenewnum) {
		this.totalrenewnum = totalrenewnum;
	}

	public Long getTotalinterlibnum() {
		return totalinterlibnum;
	}

	public void setTotalinterlibnum(Long totalinterlibnum) {
		this.totalinterlibnum = totalinterlibnum;
	}

	public Long getTotalpeccancy() {
		return totalpeccancy;
	}

	public void setTotalpeccancy(Long totalpeccancy) {
		this.totalpeccancy = totalpeccancy;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * Returns exactly the value last stored; it is not recalculated from rdenddate or rdstartdate
	 * on read.
	 */
	public Date getDuetime() {
		return duetime;
	}

	/**
	 * Accepts null, which clears the stored expiry date.
	 */
	public void setDuetime(Date duetime) {
		this.duetime = duetime;
	}

	public String getSprule() {
		return sprule;
	}

	public void setSprule(String sprule) {
		this.sprule = sprule;
	}

	public String getRdregistername() {
		return rdregistername;
	}

	/**
	 * Kept apart from rdid and rdloginid; setting it changes neither.
	 */
	public void setRdregistername(String rdregistername) {
		this.rdregistername = rdregistername;
	}

	/**
	 * Returns null for any reader built by a constructor until setOtherCardNo has been called,
	 * since neither constructor takes this value.
	 */
	public String getOtherCardNo() {
		return otherCardNo;
	}

	public void setOtherCardNo(String otherCardNo) {
		this.otherCardNo = otherCardNo;
	}

}
