/*
 * Checked exception with an optional message; its main method has an empty body.
 */
package com.bravetor.services.tulian.exception;

public class PacketException extends Exception {

	public PacketException() {
		super();
	}
	public PacketException(String msg) {
		super(msg);
	}

	public static void main(String[] args) {
		
	}
}
