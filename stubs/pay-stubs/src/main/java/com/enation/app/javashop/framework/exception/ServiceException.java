// Stand-in for the javashop framework's ServiceException (host of 013_alipay): an unchecked error with a code.
package com.enation.app.javashop.framework.exception;

public class ServiceException extends RuntimeException {

    private final String code;

    public ServiceException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
