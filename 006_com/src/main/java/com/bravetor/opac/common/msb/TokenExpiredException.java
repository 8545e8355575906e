/*
 * Checked exception signalling that a token or refresh token has expired.
 */
package com.bravetor.opac.common.msb;

/**
 * @描述: token过期异常
 */

public class TokenExpiredException extends Exception {
    public TokenExpiredException(String message) {
        super(message);
    }
}
