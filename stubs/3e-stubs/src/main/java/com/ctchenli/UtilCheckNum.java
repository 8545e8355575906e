// Stand-in for com.ctchenli.UtilCheckNum (a number-check helper library without a public artifact):
// only the phone-number check the 3E code calls.
package com.ctchenli;

import java.util.regex.Pattern;

public class UtilCheckNum {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Mainland China mobile number: 11 digits starting with 13-19.
	 */
	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
