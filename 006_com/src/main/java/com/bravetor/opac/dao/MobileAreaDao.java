package com.bravetor.opac.dao;

import com.bravetor.opac.domain.MobileArea;
import com.bravetor.opac.domain.Paginator;

import java.util.List;

/**
 * Mobile area limits. Writes report success as a boolean. Delete is keyed by the Integer id alone.
 */
public interface MobileAreaDao {
	/**
	 * 获取手机区域限制数据列表
	 * @param area
	 * @param pagination
	 * @param paginator
	 * @return
	 */
	public List<MobileArea> getMobileAreaList(MobileArea area, boolean pagination, Paginator paginator);

	/**
	 * 新增手机区域限制
	 * @param area
	 * @return
	 */
	public boolean addMobileArea(MobileArea area);

	/**
	 * 修改单个手机区域限制
	 * @param area
	 * @return
	 */
	public boolean updateMobileArea(MobileArea area);
	
	/**
	 * 删除手机区域限制
	 * @param id
	 * @return
	 */
    boolean deleteMobileArea(Integer id);
}
