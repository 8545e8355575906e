/*
 * Holds one subfield: its one-char id, its text, and its order. MarcField builds these and sets
 * order to the count of same-id subfields up to and including this one.
 */
package com.bravetor.MarcUtil;

public class MarcSub {
	char id;
	String sub;
	int order;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Leaves order at 0.
	 */
	public MarcSub(char _id, String _sub) {
		id = _id;
		sub = _sub;
	}

	public MarcSub(char _id, String _sub, int order) {
		id = _id;
		sub = _sub;
		this.order = order;
	}

	public void setId(char _id) {
		id = _id;
	}

	public void setSub(String _sub) {
		sub = _sub;
	}

	public char getId() {
		return id;
	}

	public String getSub() {
		return sub;
	}

}
