/*
 * A mutable bean of eight String fields, an Integer id and a byte array, each with plain
 * accessors. Nothing is validated or defaulted.
 */
package com.bravetor.opac.domain;

public class SysConfig {

	private Integer id;
	private String bookcoverconfig;
	/**
	 * isprelend and usebarcoderule are Strings rather than booleans, so any text or null can be
	 * stored here.
	 */
	private String isprelend;
	private String keydes;
	private String keyname;
	private String keyvalue;
	private String pinyin;
	private String prelendlocal;
	private String usebarcoderule;
	/**
	 * The byte array is stored and returned by reference. setLicense keeps the caller's array and
	 * getLicense hands out that same array, so writing into either one changes this object's
	 * bytes.
	 */
	private byte[] license;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getBookcoverconfig() {
		return bookcoverconfig;
	}

	public void setBookcoverconfig(String bookcoverconfig) {
		this.bookcoverconfig = bookcoverconfig;
	}

	public String getIsprelend() {
		return isprelend;
	}

	public void setIsprelend(String isprelend) {
		this.isprelend = isprelend;
	}

	public String getKeydes() {
		return keydes;
	}

	public void setKeydes(String keydes) {
		this.keydes = keydes;
	}

	public String getKeyname() {
		return keyname;
	}

	public void setKeyname(String keyname) {
		this.keyname = keyname;
	}

	public String getKeyvalue() {
		return keyvalue;
	}

	public void setKeyvalue(String keyvalue) {
		this.keyvalue = keyvalue;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPrelendlocal() {
		return prelendlocal;
	}

	public void setPrelendlocal(String prelendlocal) {
		this.prelendlocal = prelendlocal;
	}

	public String getUsebarcoderule() {
		return usebarcoderule;
	}

	public void setUsebarcoderule(String usebarcoderule) {
		this.usebarcoderule = usebarcoderule;
	}

	public byte[] getLicense() {
		return license;
	}

	public void setLicense(byte[] license) {
		this.license = license;
	}
}
