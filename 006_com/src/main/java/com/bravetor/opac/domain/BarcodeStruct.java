/*
 * Holds one barcode rule for the ID-card type named by sign, as a serializable bean. The rule
 * covers the expected total length, the required prefix, the number of valid digits, a check-digit
 * setting and related options. Each value is stored exactly as set, with no validation or
 * cross-checks, for example between prefix length and totalLength. Numeric settings are Integer
 * objects, so an unset one is null rather than zero, and unboxing it into an int throws
 * NullPointerException.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class BarcodeStruct implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized instances be read back after compatible changes to
	 * the class, instead of relying on a computed value.
	 */
	private static final long serialVersionUID = 5461510432752050633L;
	private Integer id;
	private Integer sign; // 证件类型
	private Integer totalLength; // 证件条形码总长度
	private String prefix; // 证件条形码前缀
	private Integer validLength; // 条形码有效位数
	private Integer checkCode; // 条形码校验位
	private String barMemo;
	private String addBefore;
	/**
	 * The library code is a plain string, and nothing here ties it to any other field.
	 */
	private String libcode;
	private Integer transformLetter;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSign() {
		return sign;
	}

	public void setSign(Integer sign) {
		this.sign = sign;
	}

	public Integer getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(Integer totalLength) {
		this.totalLength = totalLength;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Integer getValidLength() {
		return validLength;
	}

	public void setValidLength(Integer validLength) {
		this.validLength = validLength;
	}

	/**
	 * Returns null when no check-code setting has been stored, so callers must test for null
	 * before unboxing.
	 */
	public Integer getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(Integer checkCode) {
		this.checkCode = checkCode;
	}

	public String getBarMemo() {
		return barMemo;
	}

	public void setBarMemo(String barMemo) {
		this.barMemo = barMemo;
	}

	public String getAddBefore() {
		return addBefore;
	}

	public void setAddBefore(String addBefore) {
		this.addBefore = addBefore;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public Integer getTransformLetter() {
		return transformLetter;
	}

	public void setTransformLetter(Integer transformLetter) {
		this.transformLetter = transformLetter;
	}

}
