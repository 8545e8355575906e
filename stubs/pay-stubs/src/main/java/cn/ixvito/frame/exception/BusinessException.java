// Stand-in for the ixvito host framework (host of 005_pay): business rule violation.
package cn.ixvito.frame.exception;

public class BusinessException extends RuntimeException {

    public BusinessException(String message) {
        super(message);
    }
}
