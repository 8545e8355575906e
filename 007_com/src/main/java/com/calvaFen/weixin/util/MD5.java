package com.calvaFen.weixin.util;

import com.mobile.common.utils.MD5Util;

/**
 * 微信支付签名用 MD5
 */
public class MD5 {

	/**
	 * 字节的 MD5，32 位小写十六进制
	 */
	public static String getMessageDigest(byte[] buffer) {
		return MD5Util.getMD5String(buffer);
	}
}
