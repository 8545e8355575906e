/*
 * A mutable result holder with no checks; obj is typed as Object, so a reader must cast it to
 * whatever type the producing call stored.
 */
package cn.com.quarevia.svcintf.msp;

/**
 * 检索调用的结果：errorCode（0 成功）、errorMsg 和结果对象（如 SearchRecord 列表）。
 */
public class ReturnObject {
	private int errorCode;
	private String errorMsg;
	private Object obj;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
