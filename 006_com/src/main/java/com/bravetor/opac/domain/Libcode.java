/*
 * Plain record of one branch library's settings: codes and names, address, return site, defer days
 * and a set of Integer switches for lending and reservation services. Each field is reached
 * through a getter and setter with no logic between them, so nothing here checks that the values
 * agree with one another.
 */
package com.bravetor.opac.domain;

public class Libcode {
	private String libcode;//分馆编码
	private String simpleName;//分馆简称
	private String name;//分馆名称
	/**
	 * The field is capitalized, so setAddress assigns it without this. because its lower-case
	 * parameter does not shadow it; renaming the field to address would turn that assignment into
	 * a self-assignment unless this. is added.
	 */
	private String Address;//分馆地址
	/**
	 * The work mode and the flag-style fields below are boxed Integers, so an unset value is null
	 * and unboxing it into an int throws a NullPointerException; callers need to test for null
	 * before comparing.
	 */
	private Integer workMode;//工作模式
	private String retSite;//还书地点
	private Integer deferDate;//延期天数
	private Integer attachment;//是否是附楼
	private Integer resService;//是否提供馆际互借服务
	private Integer renewRes;//可否续借预借
	private Integer prelendLocalSign;//是否本馆预借
	private Integer prelendWholeSign;//是否全馆预借
	private Integer sendBookSign;//是否送书借
	private Integer callnoSign;//是否暂不取索书借
	/**
	 * power alone among these mode codes is a String, so comparisons against the codes listed
	 * beside it must use string values such as "0", not the ints 0, 1 or 2.
	 */
	private String power;//显示权限：0：全是中文，1：全是编码，2：根据权限
	private Integer spelendWholeSign;//是否全馆特种预借
	private Integer isLost;//该借阅点图书是否可挂失
	private Integer prelendGetBook;//对应的学生证取书处的索书号数目
	/**
	 * plibcode and reslocalservice carry no description here; their accessors sit at the top of
	 * the method list, ahead of those for the fields declared before them.
	 */
	private String plibcode;
    private Integer reslocalservice ;
    


	/**
	 * @return the reslocalservice
	 */
	public Integer getReslocalservice() {
		return reslocalservice;
	}
	/**
	 * @param reslocalservice the reslocalservice to set
	 */
	public void setReslocalservice(Integer reslocalservice) {
		this.reslocalservice = reslocalservice;
	}
	public String getPlibcode() {
		return plibcode;
	}
	public void setPlibcode(String plibcode) {
		this.plibcode = plibcode;
	}
	public String getLibcode() {
		return libcode;
	}
	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}
	public String getSimpleName() {
		return simpleName;
	}
	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public Integer getWorkMode() {
		return workMode;
	}
	public void setWorkMode(Integer workMode) {
		this.workMode = workMode;
	}
	public String getRetSite() {
		return retSite;
	}
	public void setRetSite(String retSite) {
		this.retSite = retSite;
	}
	public Integer getDeferDate() {
		return deferDate;
	}
	public void setDeferDate(Integer deferDate) {
		this.deferDate = deferDate;
	}
	public Integer getAttachment() {
		return attachment;
	}
	public void setAttachment(Integer attachment) {
		this.attachment = attachment;
	}
	public Integer getResService() {
		return resService;
	}
	public void setResService(Integer resService) {
		this.resService = resService;
	}
	public Integer getRenewRes() {
		return renewRes;
	}
	public void setRenewRes(Integer renewRes) {
		this.renewRes = renewRes;
	}
	public Integer getPrelendLocalSign() {
		return prelendLocalSign;
	}
	public void setPrelendLocalSign(Integer prelendLocalSign) {
		this.prelendLocalSign = prelendLocalSign;
	}
	public Integer getPrelendWholeSign() {
		return prelendWholeSign;
	}
	public void setPrelendWholeSign(Integer prelendWholeSign) {
		this.prelendWholeSign = prelendWholeSign;
	}
	public Integer getSendBookSign() {
		return sendBookSign;
	}
	public void setSendBookSign(Integer sendBookSign) {
		this.sendBookSign = sendBookSign;
	}
	public Integer getCallnoSign() {
		return callnoSign;
	}
	public void setCallnoSign(Integer callnoSign) {
		this.callnoSign = callnoSign;
	}
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public Integer getSpelendWholeSign() {
		return spelendWholeSign;
	}
	public void setSpelendWholeSign(Integer spelendWholeSign) {
		this.spelendWholeSign = spelendWholeSign;
	}
	public Integer getIsLost() {
		return isLost;
	}
	public void setIsLost(Integer isLost) {
		this.isLost = isLost;
	}
	public Integer getPrelendGetBook() {
		return prelendGetBook;
	}
	public void setPrelendGetBook(Integer prelendGetBook) {
		this.prelendGetBook = prelendGetBook;
	}
	
}
