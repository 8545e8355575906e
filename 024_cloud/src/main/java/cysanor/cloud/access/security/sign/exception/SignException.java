/*
 * Checked exception for signing or signature-check failures; the no-argument form carries a fixed
 * message for when there is no data to sign.
 */
package cysanor.cloud.access.security.sign.exception;

/**
 * 签名/验签异常
 */
public class SignException extends Exception {

    private static final long serialVersionUID = 1L;

    public SignException() {
        super("签名失败, 没有可签名的数据");
    }

    public SignException(String message) {
        super(message);
    }

    public SignException(String message, Throwable cause) {
        super(message, cause);
    }
}
