package cn.ixvito.pay.impl.newupay;

/**
 * 银联新支付(ChinaPay)后台通知报文(OrderStatus 0000 为成功)
 */
public class NewUPayOrderResponse {

	private String MerId;
	private String MerOrderNo;
	private String TranDate;
	private String TranTime;
	private String OrderAmt;
	private String OrderStatus;
	private String AcqSeqId;
	private String BankInstNo;
	private String CompleteDate;
	private String CompleteTime;
	private String MerResv;
	private String Signature;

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

	public String getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(String OrderStatus) {
		this.OrderStatus = OrderStatus;
	}

	public String getAcqSeqId() {
		return AcqSeqId;
	}

	public void setAcqSeqId(String AcqSeqId) {
		this.AcqSeqId = AcqSeqId;
	}

	public String getBankInstNo() {
		return BankInstNo;
	}

	public void setBankInstNo(String BankInstNo) {
		this.BankInstNo = BankInstNo;
	}

	public String getCompleteDate() {
		return CompleteDate;
	}

	public void setCompleteDate(String CompleteDate) {
		this.CompleteDate = CompleteDate;
	}

	public String getCompleteTime() {
		return CompleteTime;
	}

	public void setCompleteTime(String CompleteTime) {
		this.CompleteTime = CompleteTime;
	}

	public String getMerResv() {
		return MerResv;
	}

	public void setMerResv(String MerResv) {
		this.MerResv = MerResv;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String Signature) {
		this.Signature = Signature;
	}

}
