/*
 * Rounds scores, given as Double or as numeric text, to one decimal or to whole-number text, using
 * half-up rounding and giving 0 for null, NaN or infinite input.
 */
package com._3e.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 分数格式化
 */
public class NumberTool {

	/**
	 * 分数保留一位小数（四舍五入），空值为 0
	 */
	public static double formatScore(Double score) {
		if (score == null || score.isNaN() || score.isInfinite()) {
			return 0d;
		}
		// BigDecimal.valueOf works from the double's shortest decimal text, so 2.45 rounds to 2.5
		// instead of drifting down from its binary value.
		return BigDecimal.valueOf(score).setScale(1, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 分数四舍五入为整数文本
	 */
	public static String formatScoreToIntStr(Double score) {
		if (score == null || score.isNaN() || score.isInfinite()) {
			return "0";
		}
		return BigDecimal.valueOf(score).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 文本分数保留一位小数，空文本为 0
	 */
	public static double formatScore(String score) {
		// Blank text becomes 0 by way of null; non-numeric text makes Double.valueOf throw
		// NumberFormatException.
		return formatScore(score == null || score.isBlank() ? null : Double.valueOf(score));
	}

	/**
	 * 文本分数四舍五入为整数文本，空文本为 "0"
	 */
	public static String formatScoreToIntStr(String score) {
		return formatScoreToIntStr(score == null || score.isBlank() ? null : Double.valueOf(score));
	}
}
