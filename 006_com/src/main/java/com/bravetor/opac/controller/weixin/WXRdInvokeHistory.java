/*
 * Serializable holder for one reader's command state, keyed by a weixinId. It carries the parsed
 * command, flags for which search mode applies, paging values, the call time and three
 * string-keyed maps. Every accessor reads or writes one field directly, with no validation or
 * copying, so callers share the map instances they get or set.
 */
package com.bravetor.opac.controller.weixin;

import com.bravetor.opac.domain.Commend;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WXRdInvokeHistory implements Serializable {
	/**
	 * Fixed version id so serialized instances stay readable while the class shape is unchanged.
	 * Java serialization also requires every Commend stored in commendList to be Serializable.
	 */
	private static final long serialVersionUID = 7374583596588977805L;
	private String weixinId;
	private String commond;
	private char op;
	private boolean searchBook;
	private boolean news;
	private boolean searchNews;
	private String keyWord;
	/**
	 * These are boxed Integers, so both stay null until set, and unboxing them without a check
	 * throws NullPointerException.
	 */
	private Integer pageNo;
	private Integer PageSize;
	private Date invokeTime;
	/**
	 * The three maps start as empty HashMaps, so their getters return non-null until a setter
	 * passes null.
	 */
	private Map<String, String> ids = new HashMap<String, String>();
	private Map<String, String> map = new HashMap<String, String>();
	private Map<String, Commend> commendList = new HashMap<String, Commend>();
	public Map<String, String> getMap() {
		return map;
	}
	public void setMap(Map<String, String> map) {
		this.map = map;
	}
	public Map<String, Commend> getCommendList() {
		return commendList;
	}
	public void setCommendList(Map<String, Commend> commendList) {
		this.commendList = commendList;
	}
	public String getKeyWord() {
		return keyWord;
	}
	public Map<String, String> getIds() {
		return ids;
	}
	public void setIds(Map<String, String> ids) {
		this.ids = ids;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public String getWeixinId() {
		return weixinId;
	}
	public void setWeixinId(String weixinId) {
		this.weixinId = weixinId;
	}
	public String getCommond() {
		return commond;
	}
	public void setCommond(String commond) {
		this.commond = commond;
	}
	public char getOp() {
		return op;
	}
	public void setOp(char op) {
		this.op = op;
	}
	public boolean isNews() {
		return news;
	}
	public void setNews(boolean news) {
		this.news = news;
	}
	public boolean isSearchNews() {
		return searchNews;
	}
	public void setSearchNews(boolean searchNews) {
		this.searchNews = searchNews;
	}
	public Integer getPageNo() {
		return pageNo;
	}
	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}
	public Integer getPageSize() {
		return PageSize;
	}
	public void setPageSize(Integer pageSize) {
		PageSize = pageSize;
	}
	
	public boolean isSearchBook() {
		return searchBook;
	}
	public void setSearchBook(boolean searchBook) {
		this.searchBook = searchBook;
	}
	public Date getInvokeTime() {
		return invokeTime;
	}
	public void setInvokeTime(Date invokeTime) {
		this.invokeTime = invokeTime;
	}
	
	
}
