/*
 * Holds one reader card type row: a type code with library code, name, description and two Integer
 * flags, all plain properties. Unlike Order it does not implement Serializable.
 */
package com.bravetor.opac.domain;

/**
 * 读者卡类型表.
 */
public class PBCtype {
	private String cirtype;
	private String libcode;
	private String name;
	private String descripe;
	/**
	 * Integer rather than boolean, so it is null when unset; this class assigns no meaning to any
	 * value.
	 */
	private Integer loanNumSign; //是否受总限制
	private Integer isPreviService; //权限

	public String getCirtype() {
		return cirtype;
	}

	public void setCirtype(String cirtype) {
		this.cirtype = cirtype;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescripe() {
		return descripe;
	}

	public void setDescripe(String descripe) {
		this.descripe = descripe;
	}

	public Integer getLoanNumSign() {
		return loanNumSign;
	}

	public void setLoanNumSign(Integer loanNumSign) {
		this.loanNumSign = loanNumSign;
	}

	public Integer getIsPreviService() {
		return isPreviService;
	}

	public void setIsPreviService(Integer isPreviService) {
		this.isPreviService = isPreviService;
	}
}
