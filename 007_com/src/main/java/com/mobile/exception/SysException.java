/*
 * Checked exception for system-level failures that carries an optional message type.
 */
package com.mobile.exception;

/**
 * 系统类异常
 */
public class SysException extends Exception {
	private static final long serialVersionUID = 1339489001711919225L;

	/**
	 * Only the two-string constructor or the setter fills this in. Unlike BizException, the
	 * message-only constructor leaves it empty.
	 */
	String msgtype = "";

	public SysException() {
		super();
	}

	public SysException(String message) {
		super(message);
	}

	public SysException(String message, String msgtype) {
		super(message);
		this.msgtype = msgtype;
	}

	public SysException(Throwable cause) {
		super(cause);
	}

	public SysException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

}
