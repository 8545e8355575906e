// Stand-in for com.zenvafen.api.entity.PointCase (the cache form of the 3E entity, from a library without a public
// artifact): a serializable bean with the same properties as the 3E entity, copied by ClassHelper.
package com.zenvafen.api.entity;

import java.io.Serializable;

public class PointCase implements Serializable {

	private static final long serialVersionUID = 1L;

	private int emoney;
	private int point;
	private int pointcaseid;

	public int getEmoney() {
		return emoney;
	}

	public void setEmoney(int emoney) {
		this.emoney = emoney;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getPointcaseid() {
		return pointcaseid;
	}

	public void setPointcaseid(int pointcaseid) {
		this.pointcaseid = pointcaseid;
	}
}
