package cn.ixvito.pay.impl.newupay;

/**
 * 银联新支付(ChinaPay)订单查询报文
 */
public class NewUPayQueryRequest {

	private String Version;
	private String MerId;
	private String MerOrderNo;
	private String TranDate;
	private String TranType;
	private String BusiType;

	public String getVersion() {
		return Version;
	}

	public void setVersion(String Version) {
		this.Version = Version;
	}

	public String getMerId() {
		return MerId;
	}

	public void setMerId(String MerId) {
		this.MerId = MerId;
	}

	public String getMerOrderNo() {
		return MerOrderNo;
	}

	public void setMerOrderNo(String MerOrderNo) {
		this.MerOrderNo = MerOrderNo;
	}

	public String getTranDate() {
		return TranDate;
	}

	public void setTranDate(String TranDate) {
		this.TranDate = TranDate;
	}

	public String getTranType() {
		return TranType;
	}

	public void setTranType(String TranType) {
		this.TranType = TranType;
	}

	public String getBusiType() {
		return BusiType;
	}

	public void setBusiType(String BusiType) {
		this.BusiType = BusiType;
	}

}
