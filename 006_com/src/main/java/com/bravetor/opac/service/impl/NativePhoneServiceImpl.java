/*
 * Answers whether a phone number is already known by handing the check to NativePhoneDAO.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.NativePhoneDAO;
import com.bravetor.opac.service.NativePhoneService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 判断电话号码是否存在
 * 
 */
@Service
public class NativePhoneServiceImpl implements NativePhoneService {

	@Autowired
	public NativePhoneDAO nativePhoneDAO;

	@Override
	public boolean isExist(String phone) {
		// The phone string is passed on exactly as given, with no trimming or format check here.
		return nativePhoneDAO.isExist(phone);
	}

}
