/*
 * Checked exception, optionally with a message, that the Crypter encode and decode calls can
 * throw.
 */
package com.bravetor.services.tulian.exception;

public class CrypterException extends Exception {

	public CrypterException() {
		super();
	}
	public CrypterException(String msg) {
		super(msg);
	}
	
	public static void main(String[] args) {
	}
}
