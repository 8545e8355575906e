package com.bravetor.opac.domain;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 *  荐书对象实体Javabean
 */
public class Recommend implements Serializable {

	// 流水号
	private String batchNo;
	// 荐购单位
	private String libCode;
	// 供应商标识码
	private String vendorNo;
	// 荐购预算编号
	private String budgetNo;
	// 保存和提交 0:保存;1:提交
	private Integer type;
	// 状态 0：待审核1:已采访2：已编目3：已加工4：已到馆5：已借阅6：不通过
	private Integer sige;
	// 备注
	private String memoInfo;
	// 荐购操作时间
	private Timestamp createDate;
	// 创建时间字符串类型
	private String createDateStr;
	// 创建人
	private String createMan;

	/**
	 * @return 创建时间字符串类型
	 */
	public String getCreateDateStr() {
		// createDateStr is not derived from createDate. Setting one leaves the other unchanged, so
		// both must be set for them to agree.
		return createDateStr;
	}

	/**
	 * 设置创建时间字符串类型
	 * 
	 * @param createDateStr
	 *            荐购时间yyyy-MM-dd HH:mm:ss类型值
	 */
	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	/**
	 * @return 荐购流水号
	 */
	public String getBatchNo() {
		return batchNo;
	}

	/**
	 * 设置荐购流水号
	 * 
	 * @param batchNo
	 *            荐购流水号
	 */
	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	/**
	 * @return 荐购单位标识
	 */
	public String getLibCode() {
		return libCode;
	}

	/**
	 * 荐购单位标识
	 * 
	 * @param libCode
	 *            荐购单位标识
	 */
	public void setLibCode(String libCode) {
		this.libCode = libCode;
	}

	/**
	 * @return 供应商标识码
	 */
	public String getVendorNo() {
		return vendorNo;
	}

	/**
	 * 供应商标识码
	 * 
	 * @param vendorNo
	 *            供应商标识码
	 */
	public void setVendorNo(String vendorNo) {
		this.vendorNo = vendorNo;
	}

	/**
	 * @return 荐购预算单
	 */
	public String getBudgetNo() {
		return budgetNo;
	}

	/**
	 * 荐购预算单
	 * 
	 * @param budgetNo
	 *            荐购预算单
	 */
	public void setBudgetNo(String budgetNo) {
		this.budgetNo = budgetNo;
	}

	/**
	 * @return 0:保存，1：提交
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * 设置0:保存，1：提交
	 * 
	 * @param type
	 *            0:保存，1：提交
	 */
	public void setType(Integer type) {
		// type is boxed, so a record never given one reads null, which is neither 0 nor 1. Compare
		// with equals instead of unboxing.
		this.type = type;
	}

	/**
	 * @return 荐购单状态
	 */
	public Integer getSige() {
		return sige;
	}

	/**
	 * 荐购单状态
	 * 
	 * @param sige
	 *            状态标识
	 */
	public void setSige(Integer sige) {
		// Any integer is stored as given, with no check against the 0 to 6 states listed on the
		// field.
		this.sige = sige;
	}

	/**
	 * @return 备注信息
	 */
	public String getMemoInfo() {
		return memoInfo;
	}

	/**
	 * 设置备注信息
	 * 
	 * @param memoInfo
	 *            备注信息
	 */
	public void setMemoInfo(String memoInfo) {
		this.memoInfo = memoInfo;
	}

	/**
	 * @return 荐购操作时间
	 */
	public Timestamp getCreateDate() {
		return createDate;
	}

	/**
	 * 设置荐购操作时间
	 * 
	 * @param createDate
	 *            荐购操作时间
	 */
	public void setCreateDate(Timestamp createDate) {
		// The Timestamp is stored and returned as the same instance, so changing it afterwards
		// changes this record.
		this.createDate = createDate;
	}

	/**
	 * @return 荐购人
	 */
	public String getCreateMan() {
		return createMan;
	}

	/**
	 * 荐购人
	 * 
	 * @param createMan
	 *            荐购人
	 */
	public void setCreateMan(String createMan) {
		this.createMan = createMan;
	}

}
