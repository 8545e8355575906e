package cn.ixvito.pay.impl.anxinpay;

/**
 * 安心付支付结果通知(status 00 为支付成功)
 */
public class AnxinPayOrderNoticeResponse {

	private String orderno;
	private String status;
	private String amt;
	private String paytime;
	private String union_order_no;
	private String tn;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getUnion_order_no() {
		return union_order_no;
	}

	public void setUnion_order_no(String union_order_no) {
		this.union_order_no = union_order_no;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

}
