package com.mobile.http.devices.dao;

import com.mobile.exception.SysException;
import com.mobile.http.entity.AppDevices;

/**
 * @title AppDevicesDao.java
 * @package com.mobile.http.devices.dao
 * @description: App设备信息表
 */
public interface AppDevicesDao {
	/**
	 * @title: getAppDevices
	 * @description: 获取对应的设备数据
	 * @param appcode
	 * @param identifier
	 * @return AppDevices
	 * @throws SysException 
	 */
	public AppDevices getAppDevices(String appcode,String identifier) throws SysException;

}
