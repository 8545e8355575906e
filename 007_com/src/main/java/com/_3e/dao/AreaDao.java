/*
 * Reads Area records, either one by a long area id or a list under an int city area id.
 */
package com._3e.dao;

import com._3e.entity.Area;
import com.mobile.exception.SysException;

import java.util.List;

public interface AreaDao {
	
	/**
	 * 查询区域信息
	 */
	public Area findAreaByAreaid(long areaid) throws SysException;
	
	/**
	 * 新华书店 根据省市id,查询该城市所属学校
	 */
	public List<Area> findAllAreaByCityAreaId(int cityareaid);
	
}
