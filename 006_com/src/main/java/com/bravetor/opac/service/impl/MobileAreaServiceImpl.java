/*
 * Manages phone-number segment records, each a closed range of seven-digit prefixes tied to a
 * province and city. Add and update first ask the DAO for any stored record that the new range
 * hits. They report a clash through the caller's message list and write only while that list is
 * empty. Lookup by phone number reuses the same DAO list query with only a minimum prefix set.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.MobileAreaDao;
import com.bravetor.opac.domain.MobileArea;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.MobileAreaService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MobileAreaServiceImpl implements MobileAreaService {

	@Autowired
	private MobileAreaDao mobileAreaDao;

	@Override
	public List<MobileArea> getMobileAreaList(MobileArea mobileArea,
			boolean doPage, Paginator paginator) {

		List<MobileArea> mobileAreaList = mobileAreaDao.getMobileAreaList(
				mobileArea, doPage, paginator);

		return mobileAreaList;
	}

	@Override
	public boolean addMobileArea(MobileArea mobileArea, List<String> message) {

		// 在添加必须先查该号段是否已有（定义：若已存在该手机号前7位在该号段范围内即认为该号段已有）

		MobileArea legalMobileArea = new MobileArea();
		// The new range's own bounds become the search bounds, so any stored segment this range
		// query returns counts as a clash.
		legalMobileArea.setSearchMinPhone(mobileArea.getMinPre());
		legalMobileArea.setSearchMaxPhone(mobileArea.getMaxPre());

		List<MobileArea> legalMobileAreaList = mobileAreaDao.getMobileAreaList(
				legalMobileArea, false, null);

		if (legalMobileAreaList.size() > 0) {

			// Only the first clashing record is described, even when several are found.
			message.add(String.format(
					"操作失败，已有该所属号段的记录！号段闭区间:[%s,%s]属于%s %s", legalMobileAreaList
							.get(0).getMinPre(), legalMobileAreaList.get(0)
							.getMaxPre(), legalMobileAreaList.get(0)
							.getProvince(), legalMobileAreaList.get(0)
							.getCityName()));
		}

		// The insert is skipped whenever the list holds any message, including messages the caller
		// added before this call.
		if (message.size() == 0) {

			return mobileAreaDao.addMobileArea(mobileArea);
		}

		return false;
	}

	@Override
	public boolean updateMobileArea(MobileArea mobileArea, List<String> message) {

		// 在更新前需要先查该号段更新后的值是不是已存在记录（定义：若已存在该手机号前7位在该号段范围内即认为该号段已有）
		MobileArea legalMobileArea = new MobileArea();
		// This is the same clash lookup as in addMobileArea, built from the updated min and max
		// prefixes. The record being updated is not counted as a clash with itself.
		legalMobileArea.setSearchMinPhone(mobileArea.getMinPre());
		legalMobileArea.setSearchMaxPhone(mobileArea.getMaxPre());

		List<MobileArea> legalMobileAreaList = new ArrayList<MobileArea>();
		for (MobileArea found : mobileAreaDao.getMobileAreaList(
				legalMobileArea, false, null)) {
			// A found record with no id is kept as a clash. If the update itself carries no id,
			// every found record is kept.
			if (found.getId() == null || !found.getId().equals(mobileArea.getId())) {
				legalMobileAreaList.add(found);
			}
		}

		if (legalMobileAreaList.size() > 0) {

			message.add(String.format(
					"操作失败，已有该所属号段的记录！号段闭区间:[%s,%s]属于%s %s", legalMobileAreaList
							.get(0).getMinPre(), legalMobileAreaList.get(0)
							.getMaxPre(), legalMobileAreaList.get(0)
							.getProvince(), legalMobileAreaList.get(0)
							.getCityName()));
		}

		if (message.size() == 0) {

			return mobileAreaDao.updateMobileArea(mobileArea);
		} else {
			return false;
		}

	}

	@Override
	public boolean deleteMobileArea(Integer id, List<String> message) {

		MobileArea mobileArea = new MobileArea();
		mobileArea.setId(id);
		// The existence check also filters on state 1, so an id with another state is treated as
		// missing. In that case false is returned and no message is added.
		mobileArea.setState(1);
		// 如果id不存在
		if (getMobileAreaList(mobileArea, false, null).size() <= 0)
			return false;

		boolean deleteFlag = mobileAreaDao.deleteMobileArea(id);

		return deleteFlag;
	}

	@Override
	public MobileArea getMobileAreaByPhone(String phoneNumber,
			List<String> message) {
		phoneNumber.substring(0, 7);
		MobileArea mobileArea = new MobileArea();
		// Only the first seven characters are searched, and a number shorter than seven characters
		// throws StringIndexOutOfBoundsException. When several segments match, the first one the
		// DAO returns wins.
		mobileArea.setSearchMinPhone(phoneNumber.substring(0, 7));
		List<MobileArea> mobileAreaList = mobileAreaDao.getMobileAreaList(
				mobileArea, false, null);

		if (mobileAreaList.size() <= 0) {
			message.add("查无相应手机号码的归属地");
			return null;
		} else {

			return mobileAreaList.get(0);
		}
	}

}
