/*
 * Collects the criteria of a combined search as a serializable bean: type, value, sort order,
 * classification codes, library code, batch number, language, state and book type. Every setter
 * except setBooktype passes its argument through CommonUtils.xssEncode before storing it. Each
 * getter therefore returns the encoded text, not the raw input, and setting a value that has
 * already been read back runs it through the encoder a second time.
 */
package com.bravetor.opac.domain;

import com.bravetor.opac.common.CommonUtils;

import java.io.Serializable;

/**
 * 动态组合搜索实体类
 */
public class RecommendDynamicCombinationSearch implements Serializable {

	private static final long serialVersionUID = 1L;

	private String searchType; // 搜索类型

	private String searchValue; // 搜索值

	private String orderBy; // 排序

	private String classno; // 中图分类号

	private String libcode; // 书目点

	private String batchno; // 批次号

	private String classNoName; // 中图分类号名称

	private String classnoGlobal; // 中图分类号(大类)

	private String language; // 文献语种

	private String state; // 状态

	private String booktype; // 图书类型

	public String getBooktype() {
		return booktype;
	}

	/**
	 * Stored as given, without the xssEncode step that every other setter here applies.
	 */
	public void setBooktype(String booktype) {
		this.booktype = booktype;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = CommonUtils.xssEncode(state);
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = CommonUtils.xssEncode(language);
	}

	public String getClassnoGlobal() {
		return classnoGlobal;
	}

	public void setClassnoGlobal(String classnoGlobal) {
		this.classnoGlobal = CommonUtils.xssEncode(classnoGlobal);
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = CommonUtils.xssEncode(searchType);
	}

	public String getSearchValue() {
		return searchValue;
	}

	public void setSearchValue(String searchValue) {
		this.searchValue = CommonUtils.xssEncode(searchValue);
	}

	public String getOrderBy() {
		return orderBy;
	}

	/**
	 * The sort text is kept in encoded form, so code that builds ordering from getOrderBy receives
	 * the encoded string, not what the client sent.
	 */
	public void setOrderBy(String orderBy) {
		this.orderBy = CommonUtils.xssEncode(orderBy);
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = CommonUtils.xssEncode(classno);
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = CommonUtils.xssEncode(libcode);
	}

	public String getBatchno() {
		return batchno;
	}

	public void setBatchno(String batchno) {
		this.batchno = CommonUtils.xssEncode(batchno);
	}

	public String getClassNoName() {
		return classNoName;
	}

	public void setClassNoName(String classNoName) {
		this.classNoName = CommonUtils.xssEncode(classNoName);
	}

}
