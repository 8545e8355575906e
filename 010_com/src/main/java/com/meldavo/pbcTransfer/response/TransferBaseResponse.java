/*
 * Plain holder of four String fields. It does not enforce the status codes listed above, so any
 * string can be stored.
 */
package com.meldavo.pbcTransfer.response;

/**
 * 转账应答：status 00 为成功，01 通讯异常，02 服务器异常，03 应答不是 json
 */
public class TransferBaseResponse {

	private String status;
	private String result;
	private String transferNo;
	private String data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTransferNo() {
		return transferNo;
	}

	public void setTransferNo(String transferNo) {
		this.transferNo = transferNo;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints data unchanged, so a large data body appears in full in any log line built from
		// this object.
		return "TransferBaseResponse{status=" + status + ", result=" + result + ", transferNo=" + transferNo + ", data=" + data + "}";
	}

}
