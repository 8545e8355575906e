package cn.ixvito.pay.impl.newupay;

/**
 * 银联新支付(ChinaPay)订单查询应答(respCode 0000 为查询成功, OrderStatus 0000 为已支付)
 */
public class NewUPayQueryResponse {

	private String respCode;
	private String respMsg;
	private String MerId;
	private String MerOrderNo;
	private String OrderStatus;
	private String AcqSeqId;
	private String CompleteDate;
	private String CompleteTime;
	private String Signature;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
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

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String Signature) {
		this.Signature = Signature;
	}

}
