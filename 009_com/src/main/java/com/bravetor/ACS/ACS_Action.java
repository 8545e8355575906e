package com.bravetor.ACS;

public class ACS_Action {
	public ACS_Action() {
	}

	/**
	 * @param args String[]
	 */
	public static void main(String[] args) {
	}
}
