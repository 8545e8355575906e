/*
 * Checked exception for business-rule failures that carries a message type alongside the message.
 */
package com.mobile.exception;

import com.mobile.common.contants.Contants;

/**
 * 业务逻辑类异常
 */
public class BizException extends Exception {
    private static final long serialVersionUID = -7341324580736507796L;
    /**
     * Stays empty unless it is set; only the message-only constructor fills in the default type
     * from Contants.
     */
    String msgtype = "";

    public BizException() {
        super();
    }

    public BizException(String message) {
        super(message);
        this.msgtype = Contants.MSGTYPE_DEFAULT;
    }

    public BizException(String message, String msgtype) {
        super(message);
        this.msgtype = msgtype;
    }

    public BizException(Throwable cause) {
        super(cause);
    }

    public BizException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

}
