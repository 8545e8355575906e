/*
 * Paged list reply whose code is always SUCCESS; rows holds the page data and total the overall
 * count as a string. Constructors override msg and msgtype only when given non-blank text,
 * otherwise the defaults "加载成功" and Contants.MSGTYPE_DEFAULT stay.
 */
package com.mobile.common.response;

import com.mobile.common.contants.Contants;

/**
 * 列表数据，用于分页查询结果
 */
public class ResponsePage<T> implements Response<T>{
	private String code = Response.SUCCESS;
	private String msgtype = Contants.MSGTYPE_DEFAULT;
	private String msg = "加载成功";
	/**
	 * Left null unless setTotal is called; no constructor sets it.
	 */
	private String total;//总结果数
	private T rows;
	
	public ResponsePage(){}
	
	public ResponsePage(String msg){
		if (msg != null && !"".equals(msg.trim())) {
			this.msg = msg;
		}	
	}
	
	public ResponsePage(String msg, String msgtype) {
		if (msgtype != null && !"".equals(msgtype.trim())) {
			this.msgtype = msgtype;
		}
		if (msg != null && !"".equals(msg.trim())) {
			this.msg = msg;
		}
	}

	public ResponsePage(T rows, String msg){
		if (msg != null && !"".equals(msg.trim())) {
			this.msg = msg;
		}
		// Stored as given, so a null rows argument leaves the page empty of data.
		this.rows = rows;
	}
	
	public ResponsePage(T rows, String msg, String msgtype){
		if (msg != null && !"".equals(msg.trim())) {
			this.msg = msg;
		}
		if (msgtype != null && !"".equals(msgtype.trim())) {
			this.msgtype = msgtype;
		}
		this.rows = rows;
	}
	

	@Override
	public String getCode() {
		return code;
	}
	
	@Override
	public String getMsg() {
		return msg;
	}
	
	public T getRows() {
		return rows;
	}

	public void setRows(T rows) {
		this.rows = rows;
	}

	/**
	 * Unlike the constructors, stores null or blank text as given.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	@Override
	public String getMsgtype() {
		return msgtype;
	}

}
