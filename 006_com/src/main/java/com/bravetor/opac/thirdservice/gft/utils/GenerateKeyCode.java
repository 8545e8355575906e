package com.bravetor.opac.thirdservice.gft.utils;

import com.bravetor.opac.common.MD5Utils;

import org.springframework.stereotype.Component;

/**
 * 佛山市图书馆接口的识别码：证件号的 MD5（32 位小写十六进制）。
 */
@Component
public class GenerateKeyCode {

	/**
	 * @return 证件号为 null 时为 null
	 */
	public String getMD5Code(String certify) {
		return certify == null ? null : MD5Utils.encode(certify);
	}
}
