/*
 * Looks up the device record for one app and one device identifier with a single named-parameter
 * query through the injected SimpleDBIF helper.
 */
package com.mobile.http.devices.dao;

import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;
import com.mobile.http.entity.AppDevices;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * @title AppDevicesDaoImpl.java
 * @package com.mobile.http.devices.dao
 * @description: App设备信息表
 */
@Repository
public class AppDevicesDaoImpl implements AppDevicesDao {
	
	@Autowired
	private SimpleDBIF simpleDBIF;

	/** 
	 * @title: getAppDevices
	 * @description: 获取对应的设备数据
	 * @param appcode
	 * @param identifier
	 * @return
	 * @throws SysException
	 * @see com.mobile.http.devices.dao.AppDevicesDao#getAppDevices(java.lang.String, java.lang.String)
	 */
	@Override
	public AppDevices getAppDevices(String appcode, String identifier) throws SysException {
		Map<String, Object> hashMap = new HashMap<>();
		hashMap.put("appcode", appcode);
		hashMap.put("identifier", identifier);
		// Both conditions must hold, so a row is matched only by the pair of app code and
		// identifier. The :appcode and :identifier placeholders are filled from the map keys of
		// the same names, and a key spelled differently would leave its placeholder unbound.
		return simpleDBIF.queryForEntity(AppDevices.class, "appcode = :appcode and identifier = :identifier",hashMap);
	}

	
}
