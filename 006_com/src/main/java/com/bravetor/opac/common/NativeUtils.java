package com.bravetor.opac.common;

import com.bravetor.opac.service.NativePhoneService;

import org.apache.commons.lang3.StringUtils;

/**
 * 本地读者的判断：手机号是否为本地号段，IP 归属地是否在本地。
 */
public class NativeUtils {

	public static boolean isExistPhone(String phone) {
		return StringUtils.isNotBlank(phone) && WebApplicationManager.getBean(NativePhoneService.class).isExist(phone);
	}

	/**
	 * @param ipOfCountry 本地的地名（如某市），IP 归属地含有它即为本地
	 */
	public static boolean isExistIp(String ip, String ipOfCountry) {
		if (StringUtils.isBlank(ip) || StringUtils.isBlank(ipOfCountry)) {
			return false;
		}
		String address = IPSeeker.getInstance().getAddress(ip);
		return address != null && address.contains(ipOfCountry.trim());
	}
}
