package com.bravetor.services.onecard;

/**
 * 校园卡退卡接口的 JSON 应答：rows 为出错信息（成功时为空），money 为退回的金额。
 */
public class ResultInfo {
	private Object rows;
	private double money;

	public Object getRows() {
		return rows;
	}

	public void setRows(Object rows) {
		this.rows = rows;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
