/*
 * Checks 15- and 18-digit ID numbers in stages: the character pattern, the province prefix looked
 * up in PROVINCES, a real birth date that is not in the future, and, for 18 digits, a weighted
 * checksum.
 */
package com.selledor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号校验（15 位与 18 位）和按行政区划代码取籍贯（省级）。
 */
public class IdcardValidator {

	/**
	 * Holds one weight per digit position 0 to 16, and the sum of digit times weight, mod 11,
	 * indexes CHECK.
	 */
	private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK = "10X98765432";
	private static final String[][] PROVINCES = {
		{"11", "北京市"}, {"12", "天津市"}, {"13", "河北省"}, {"14", "山西省"}, {"15", "内蒙古自治区"},
		{"21", "辽宁省"}, {"22", "吉林省"}, {"23", "黑龙江省"}, {"31", "上海市"}, {"32", "江苏省"},
		{"33", "浙江省"}, {"34", "安徽省"}, {"35", "福建省"}, {"36", "江西省"}, {"37", "山东省"},
		{"41", "河南省"}, {"42", "湖北省"}, {"43", "湖南省"}, {"44", "广东省"}, {"45", "广西壮族自治区"},
		{"46", "海南省"}, {"50", "重庆市"}, {"51", "四川省"}, {"52", "贵州省"}, {"53", "云南省"},
		{"54", "西藏自治区"}, {"61", "陕西省"}, {"62", "甘肃省"}, {"63", "青海省"}, {"64", "宁夏回族自治区"},
		{"65", "新疆维吾尔自治区"}, {"71", "台湾省"}, {"81", "香港特别行政区"}, {"82", "澳门特别行政区"}};

	/** 15 位或 18 位身份证号：地区、出生日期有效，18 位的校验位正确 */
	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) return false;
		// Upper-casing lets a lowercase x as the 18th character match the 'X' in CHECK.
		String id = idcard.trim().toUpperCase();
		if (id.length() == 15) {
			// In a 15-digit number the birth date is six digits at positions 6 to 11 and is read
			// as a 19xx year.
			return id.matches("\\d{15}") && getNativePlace(Integer.parseInt(id.substring(0, 6))).length() > 0
					&& isDate("19" + id.substring(6, 12));
		}
		if (id.length() != 18 || !id.matches("\\d{17}[\\dX]")) return false;
		if (getNativePlace(Integer.parseInt(id.substring(0, 6))).length() == 0 || !isDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Subtracting '0' turns each digit character into its value 0 to 9.
			sum += (id.charAt(i) - '0') * WEIGHT[i];
		}
		// For example, a sum with remainder 2 requires 'X' as the last character, and remainder 0
		// requires '1'.
		return CHECK.charAt(sum % 11) == id.charAt(17);
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 20240230 instead of rolling them over.
		f.setLenient(false);
		try {
			Date d = f.parse(yyyyMMdd);
			return !d.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	/** 六位行政区划代码所在的省级名称，未知时为空串 */
	public static String getNativePlace(int code) {
		// Dividing by 10000 keeps the first two digits. For example, 320000 gives "32", which maps
		// to 江苏省, and an unlisted prefix returns the empty string.
		String p = String.valueOf(code / 10000);
		for (String[] row : PROVINCES) {
			if (row[0].equals(p)) return row[1];
		}
		return "";
	}
}
