/*
 * Holds a reader card's cardid, rdcertify value, isauth type, cardstate and two timestamps. Its
 * hand-written setters return the object itself, so calls chain, as in new
 * RdCardinfoManage().setCardid(id).setCardstate(1).
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.sql.Timestamp;

import lombok.Data;

/**
 * 读者卡及权限信息
 */
@Data
public class RdCardinfoManage implements Serializable {

	private static final long serialVersionUID = 1L;
	/* 借书证号码 */
	private String cardid;
	/* 借书证认证 */
	private String rdcertify;
	/* 认证类型 * (0:本地认证 1:CNKI认证 2:没认证) */
	private Integer isauth;
	/* 借书证状态 *(0：失效，1：有效) */
	private Integer cardstate;
	/* 到期日期 */
	private Timestamp duetime;
	/* 创建时间 */
	private Timestamp createtime;

	public String getCardid() {
		return cardid;
	}

	public String getRdcertify() {
		return rdcertify;
	}

	public Integer getIsauth() {
		return isauth;
	}

	public Integer getCardstate() {
		return cardstate;
	}

	public Timestamp getDuetime() {
		return duetime;
	}

	public Timestamp getCreatetime() {
		return createtime;
	}

	public RdCardinfoManage setCardid(final String cardid) {
		this.cardid = cardid;
		return this;
	}

	public RdCardinfoManage setRdcertify(final String rdcertify) {
		this.rdcertify = rdcertify;
		return this;
	}

	public RdCardinfoManage setIsauth(final Integer isauth) {
		this.isauth = isauth;
		return this;
	}

	public RdCardinfoManage setCardstate(final Integer cardstate) {
		this.cardstate = cardstate;
		return this;
	}

	public RdCardinfoManage setDuetime(final Timestamp duetime) {
		this.duetime = duetime;
		return this;
	}

	public RdCardinfoManage setCreatetime(final Timestamp createtime) {
		this.createtime = createtime;
		return this;
	}

}
