/*
 * Serializable bean that pairs an Operator with three String values; because Operator is itself
 * Serializable, serializing the wrapper carries the nested Operator too.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class OperatorSessionWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private Operator operator;
	private String libName;
	private String competNo;
	private String ip;

	public Operator getOperator() {
		return operator;
	}

	/**
	 * Stores the given Operator reference, not a copy, so changes made through that reference show
	 * up here.
	 */
	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public String getLibName() {
		return libName;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

	public String getCompetNo() {
		return competNo;
	}

	public void setCompetNo(String competNo) {
		this.competNo = competNo;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
