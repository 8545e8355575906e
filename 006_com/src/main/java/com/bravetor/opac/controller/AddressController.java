/*
 * Serves a logged-in reader's delivery addresses as JSON maps, with handlers to add, fetch one,
 * list all, delete, edit and mark one as default. Each handler starts from a map with code "1" and
 * calls verifyLogin, which checks the session and makes sure the reader is stored under "reader".
 * It then reads the reader's rdid from there and passes it to AddressService with the request
 * data. Failures return early with code "-2" (not logged in) or "-1" (bad input), and write
 * operations report data true only when the service returns exactly 1.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.domain.Address;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.AddressService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *	读者地址信息接口类
 */
@RestController
@RequestMapping("/reader/address")
public class AddressController {

	private static final Logger LOG = LoggerFactory.getLogger(Address.class);

	@Autowired
	private AddressService addressService;

	
	/**
	 * Looks for the reader under "reader" first, then under "mobileReader"; a reader found under
	 * "reader" is copied to "mobileReader", and any reader found is written back to "reader". So
	 * after a true result both attributes hold it and callers can read "reader" without a null
	 * check; on false only the map's code and msg change.
	 */
	private boolean verifyLogin(Map<String, Object> resultMap, HttpSession session) {
		boolean result = true;
		Reader reader = (Reader) session.getAttribute("reader");
		if (null == reader) {
			reader = (Reader) session.getAttribute("mobileReader");
		} else {
			session.setAttribute("mobileReader", reader);
		}
		if (null == reader) {
			resultMap.put("code", "-2"); // 状态码表示出错,需登录
			resultMap.put("msg", "未登入");
			result = false;
		} else {
			session.setAttribute("reader", reader);
		}
		return result;
	}

	/**
	 * 添加地址
	 */
	@RequestMapping("/addressSave")
	public Object saveReaderAddress(Address address, HttpSession session) {
		Map<String, Object> resultMap = new HashMap<>();
		// Code "1" is the default status, and each failure branch below overwrites it before
		// returning.
		resultMap.put("code", "1");
		if (!verifyLogin(resultMap, session)) {
			return resultMap;
		}
		if (address == null) {
			resultMap.put("code", "-1");
			resultMap.put("msg", "地址信息不能为空哦！");
			return resultMap;
		} else {
			// 验证必填参数是否为空
			if (StringUtils.isBlank(address.getConsigneeName()) || StringUtils.isBlank(address.getAddress())
					|| StringUtils.isBlank(address.getMobilephone())) {
				resultMap.put("code", "-1");
				resultMap.put("msg", "存在必填参数为空。");
				return resultMap;
			}
			// 检验手机号格式是否正确
			boolean result = validationMobile(address.getMobilephone());
			if (!result) {
				resultMap.put("code", "-1");
				resultMap.put("msg", "手机格式不正确。");
				return resultMap;
			}
		}
		// The rdid always comes from the session reader and overwrites any rdid bound from the
		// request, so the stored address is tied to the logged-in reader.
		Reader reader = (Reader) session.getAttribute("reader");
		address.setRdid(reader.getRdid());
		// Success means addAddress returned exactly 1; any other value, including 0, gives msg
		// "添加失败!" and data false while code stays "1".
		boolean data = (addressService.addAddress(address) == 1) ? true : false;
		resultMap.put("msg", data == true ? "添加成功!" : "添加失败!");
		resultMap.put("data", data);
		return resultMap;
	}

	/**
	 * 验证手机号正则表达式
	 *
	 * @param mobile
	 * @return
	 */
	private boolean validationMobile(String mobile) {
		// The anchored pattern needs exactly 11 characters: a leading 1, one character from the
		// bracket class, one digit, then eight digits. For example 13812345678 matches, while a
		// 10-digit number or one starting with 2 does not.
		String regex = "^1[3|4|5|6|7|8|9][0-9]\\d{8}$";
		return CommonUtils.getRegexNumberMatch(regex, mobile);
	}

	/**
	 * 根据地址ID获取地址
	 */
	@RequestMapping("/addressGet/{addressId}")
	public Object getReaderAddressById(@PathVariable(value = "addressId") Long addressId, HttpSession session) {
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("code", "1");
		if (!verifyLogin(resultMap, session)) {
			return resultMap;
		}
		if (addressId == null) {
			resultMap.put("code", "-1");
			resultMap.put("msg", "参数id为空");
			return resultMap;
		}
		Reader reader = (Reader) session.getAttribute("reader");
		if (null == reader) {
			reader = (Reader) session.getAttribute("mobileReader");
		}
		// The lookup gets the session reader's rdid as well as the id. A null result still returns
		// code "1" with msg "获取成功!", so callers must check data for null.
		Address ads = addressService.getAddressById(addressId, reader.getRdid());
		if (ads == null) {
			LOG.info("null data.");
		} else {
			LOG.info("data=====>" + JSON.toJSONString(ads));
		}
		resultMap.put("data", ads);
		resultMap.put("msg", "获取成功!");
		return resultMap;
	}

	/**
	 * 获取当前用户的地址
	 */
	@RequestMapping("/addressGet/all")
	public Object getReaderAddressAll(HttpSession session) throws IOException, ServletException {
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("code", "1");
		if (!verifyLogin(resultMap, session)) {
			return resultMap;
		}
		Reader reader = (Reader) session.getAttribute("reader");
		String rdid = reader.getRdid();
		// The service's list is returned unchanged as data; the only scoping done here is passing
		// the reader's rdid.
		List<Address> addressList = addressService.getAddressListByRdid(rdid);
		resultMap.put("data", addressList);
		resultMap.put("msg", "获取成功!");
		return resultMap;
	}

	/**
	 * 删除地址
	 */
	@RequestMapping("/addressDel/{addressId}")
	public Object deleteReaderAddress(@PathVariable(value = "addressId") Long addressId, HttpSession session) {
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("code", "1");
		if (!verifyLogin(resultMap, session)) {
			return resultMap;
		}
		if (addressId == null) {
			resultMap.put("code", "-1");
			resultMap.put("msg", "参数id为空");
			return resultMap;
		}
		
		Reader reader = (Reader) session.getAttribute("reader");
		String rdid = reader.getRdid();
		
		// The delete is keyed by both the address id and the session rdid, and data is true only
		// when the service returns 1.
		boolean data = (addressService.deleteAddressById(addressId, rdid) == 1) ? true : false;
		resultMap.put("msg", data == true ? "删除成功!" : "删除失败!");
		resultMap.put("data", data);
		return resultMap;
	}

	/**
	 * 编辑地址
	 */
	@RequestMapping("/addressEdit")
	public Object editReaderAddress(Address address, HttpSession session) {
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("code", "1");
		if (!verifyLogin(resultMap, session)) {
			return resultMap;
		}
		if (address == null) {
			resultMap.put("code", "-1");
			resultMap.put("msg", "地址信息不能为空哦！");
			return resultMap;
		}
		// Edits need the address id because the update is made by id; a missing id returns "-1"
		// before any service call.
		if (address.getId() == null) {
			resultMap.put("code", "-1");
			resultMap.put("msg", "参数id为空");
			return resultMap;
		}
		Reader reader = (Reader) session.getAttribute("reader");
		// The rdid is replaced with the session reader's before the update, whatever the request
		// sent.
		address.setRdid(reader.getRdid());
		boolean data = (addressService.updateAddressById(address) == 1) ? true : false;
		resultMap.put("msg", data == true ? "更新成功!" : "更新失败!");
		resultMap.put("data", data);
		return resultMap;
	}

	/**
	 * 设置默认地址
	 */
	@RequestMapping("/addressDefault/{addressId}")
	public Object setDefaultAddress(@PathVariable(value = "addressId") Long addressId, HttpSession session) {
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("code", "1");
		if (!verifyLogin(resultMap, session)) {
			return resultMap;
		}
		if (addressId == null) {
			resultMap.put("code", "-1");
			resultMap.put("msg", "参数id为空");
			return resultMap;
		}
		Reader reader = (Reader) session.getAttribute("reader");
		String rdid = reader.getRdid();
		
		// Passes the id and the session rdid to updateDefaultAddressById, which handles the
		// reader's other addresses; only a return of 1 counts as success.
		boolean data = (addressService.updateDefaultAddressById(addressId, rdid) == 1) ? true : false;
		resultMap.put("msg", data == true ? "设置默认地址成功!" : "设置默认地址失败!");
		resultMap.put("data", data);
		return resultMap;
	}
}
