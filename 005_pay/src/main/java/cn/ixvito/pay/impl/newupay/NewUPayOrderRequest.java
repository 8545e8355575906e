package cn.ixvito.pay.impl.newupay;

/**
 * 银联新支付(ChinaPay)网关下单报文，字段名即报文字段名
 */
public class NewUPayOrderRequest {

	private String Version;
	private String MerId;
	private String MerOrderNo;
	private String TranDate;
	private String TranTime;
	private String OrderAmt;
	private String TranType;
	private String BusiType;
	private String CurryNo;
	private String MerBgUrl;
	private String RemoteAddr;
	private String MerResv;
	private String CommodityMsg;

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

	public String getTranTime() {
		return TranTime;
	}

	public void setTranTime(String TranTime) {
		this.TranTime = TranTime;
	}

	public String getOrderAmt() {
		return OrderAmt;
	}

	public void setOrderAmt(String OrderAmt) {
		this.OrderAmt = OrderAmt;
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

	public String getCurryNo() {
		return CurryNo;
	}

	public void setCurryNo(String CurryNo) {
		this.CurryNo = CurryNo;
	}

	public String getMerBgUrl() {
		return MerBgUrl;
	}

	public void setMerBgUrl(String MerBgUrl) {
		this.MerBgUrl = MerBgUrl;
	}

	public String getRemoteAddr() {
		return RemoteAddr;
	}

	public void setRemoteAddr(String RemoteAddr) {
		this.RemoteAddr = RemoteAddr;
	}

	public String getMerResv() {
		return MerResv;
	}

	public void setMerResv(String MerResv) {
		this.MerResv = MerResv;
	}

	public String getCommodityMsg() {
		return CommodityMsg;
	}

	public void setCommodityMsg(String CommodityMsg) {
		this.CommodityMsg = CommodityMsg;
	}

}
