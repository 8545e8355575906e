package com.selledor.utils;

import java.math.BigDecimal;

/**
 * 金额运算：按十进制四舍五入，避免 double 的二进制误差。
 */
public class Arith {

	/** 四舍五入到 scale 位小数 */
	public static double round(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
