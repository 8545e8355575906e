/*
 * Rounds scores to the nearest half point: a fraction under .25 drops, .25 up to under .75 becomes
 * .5, and .75 or more rounds up. formatScore does this for doubles, doubleTrans renders its result
 * as text, and avgScoreStringTrans applies the same bands to a string with BigDecimal.
 */
package com.mobile.common.utils;

import java.math.BigDecimal;

public class WCUtil {

	/**
	 * double转字符串
	 * 
	 * @param num
	 * @return
	 */
	public static String doubleTrans(double num) {
		return "" + formatScore(num);
	}

	public static String doubleStringTrans(String num) {
		double m = Double.valueOf(num);
		// Whole values lose the trailing ".0" through the long cast, so "4.0" gives "4", while
		// "4.50" gives "4.5".
		if (m % 1 == 0) {
			// 为整数
			return String.valueOf((long) m);
		} else {
			return String.valueOf(m);
		}
	}

	public static String avgScoreStringTrans(String avgScore) {
		BigDecimal avgscore_true = new BigDecimal(avgScore);
		int intPart = avgscore_true.intValue();
		BigDecimal fraction = avgscore_true.subtract(new BigDecimal(intPart));

		BigDecimal quarter = new BigDecimal("0.25");
		BigDecimal one = new BigDecimal("1");
		BigDecimal threeQuarters = new BigDecimal("0.75");

		// For "3.8", intPart is 3 and the fraction is 0.8, so the result is "4.0"; for "3.3" it is
		// "3.5".
		if (fraction.compareTo(quarter) == -1) {
			avgScore = (intPart) + ".0";
		} else if ((fraction.compareTo(quarter) == 1 || fraction.compareTo(quarter) == 0)
				&& (fraction.compareTo(threeQuarters) == -1)) {
			avgScore = (intPart) + ".5";
		} else if ((fraction.compareTo(threeQuarters) >= 0)) {
			avgScore = (intPart + 1) + ".0";
		}
		return avgScore;
	}

	public static double formatScore(double value) {
		// toPlainString keeps the value out of exponent notation, so the fraction digits can be
		// split off the text. For 2.8, valueEnd is 0.8, which rounds to 1, giving 3.0. NaN and
		// infinity contain no point and pass through unchanged.
		String tempStr = (Double.isNaN(value) || Double.isInfinite(value)) ? value + ""
				: BigDecimal.valueOf(value).toPlainString();
		String[] tempStrs = tempStr.split("\\.");

		double valueEnd = 0;
		if (tempStrs.length > 1) {
			String newStr = "0." + tempStrs[1];
			valueEnd = Double.parseDouble(newStr);
			if (valueEnd < 0.25) {
				valueEnd = 0;
			} else if (valueEnd >= 0.25 && valueEnd < 0.75) {
				valueEnd = 0.5;
			} else {
				valueEnd = 1;
			}
		}

		double valueHead = Double.parseDouble(tempStrs[0]);
		valueHead = valueHead + valueEnd;

		return valueHead;
	}

}
