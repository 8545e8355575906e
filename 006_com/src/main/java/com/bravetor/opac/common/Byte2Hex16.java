/*
 * Bit helper that keeps only a byte's low four bits.
 */
package com.bravetor.opac.common;

/**
 * 字节位操作工具
 */
public class Byte2Hex16 {

	/**
	 * 取字节的低4位
	 */
	public static int getLow4(byte data) {

		// The mask drops sign extension, for example (byte) 0xF3 widens to -13, and -13 & 0x0F
		// gives 3.
		int low = 0x0F & data;

		return low;
	}

}
