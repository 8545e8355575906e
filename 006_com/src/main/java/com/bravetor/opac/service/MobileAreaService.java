/*
 * Declares listing, adding, updating, deleting and phone-based lookup of MobileArea records; every
 * call except the listing also takes a caller-supplied messages list.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.MobileArea;
import com.bravetor.opac.domain.Paginator;

import java.util.List;

public interface MobileAreaService {
	public List<MobileArea> getMobileAreaList(MobileArea mobileAreaPara,boolean desc,Paginator paginator);
	
	public boolean addMobileArea(MobileArea mobileArea,List<String> messages);
	
	public boolean updateMobileArea(MobileArea mobileArea,List<String> messages);
	
	public boolean deleteMobileArea(Integer id,List<String> messages);
	
	public MobileArea getMobileAreaByPhone(String phone,List<String> messages);
}
