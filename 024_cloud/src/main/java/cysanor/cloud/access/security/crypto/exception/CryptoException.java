/*
 * Checked exception for encryption or decryption failures; callers must catch or declare it and
 * may pass the underlying cause.
 */
package cysanor.cloud.access.security.crypto.exception;

/**
 * 加密/解密异常
 */
public class CryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
