package com.bravetor.opac.dao;

/**
 * A single existence check for a phone number.
 */
public interface NativePhoneDAO {

	/**
	 * 判断手机号是否存在
	 * @param phone
	 * @return
	 */
	public boolean isExist(String phone);
}
