/*
 * Checked exception that carries an optional message; its main method has an empty body.
 */
package com.bravetor.services.tulian.exception;

public class CheckCodeException extends Exception {

	public CheckCodeException() {
		super();
	}
	public CheckCodeException(String msg) {
		super(msg);
	}

	public static void main(String[] args) {
		
	}

}
