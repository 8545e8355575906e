/*
 * Serializable holder for one holdings entry returned through the interface. It carries library
 * names, location, call number, barcode, circulation type, volume info and copy count as plain
 * properties with no derived values.
 */
package com.bravetor.opac.domain.mobile;

import java.io.Serializable;

/**
 * 接口返回的简单书目实体
 *
 */
public class SimpleBookInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 2814546151295693351L;
	
	private String orglib;	// 典藏中的图书馆中文名
	private String curlib;	// 馆现在所在位置
	private String state;	// 典藏状态标识，中文
	private String callno;	// 索书号
	/**
	 * An Integer rather than an int, so it stays null until set, and callers that unbox it must
	 * check for null.
	 */
	private Integer totalCount;	// 副本数
	private String curLocal; // 当前典藏地
	private String shelfNo; // 图书馆层架编号
	private String barcode;	// 条码号
	private String cirtypename; // 流通类型
	private String volInfo; // 卷期册次

    /**
     * Paired with curlib, which holds the current location as text, while this field holds the
     * code of the current library.
     */
    private String curlibCode; //当前图书馆代码

	public String getOrglib() {
		return orglib;
	}
	public void setOrglib(String orglib) {
		this.orglib = orglib;
	}
	public String getCurlib() {
		return curlib;
	}
	public void setCurlib(String curlib) {
		this.curlib = curlib;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCallno() {
		return callno;
	}
	public void setCallno(String callno) {
		this.callno = callno;
	}
	public Integer getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
	public String getCurLocal() {
		return curLocal;
	}
	public void setCurLocal(String curLocal) {
		this.curLocal = curLocal;
	}
	
	public String getShelfNo() {
		return shelfNo;
	}
	public void setShelfNo(String shelfNo) {
		this.shelfNo = shelfNo;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public String getCirtypename() {
		return cirtypename;
	}
	public void setCirtypename(String cirtypename) {
		this.cirtypename = cirtypename;
	}
	public String getVolInfo() {
		return volInfo;
	}
	public void setVolInfo(String volInfo) {
		this.volInfo = volInfo;
	}

    public String getCurlibCode() {
        return curlibCode;
    }

    public void setCurlibCode(String curlibCode) {
        this.curlibCode = curlibCode;
    }
}
