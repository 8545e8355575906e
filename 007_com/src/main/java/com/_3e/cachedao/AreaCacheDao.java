/*
 * Declares the lookup of a single Area by its id.
 */
package com._3e.cachedao;

import com._3e.entity.Area;
import com.mobile.exception.SysException;

public interface AreaCacheDao {
	
  /**
   * 获取顺序、地区名称
   * @param ares_id
   * @return
   */
  public Area findAreaByAreaid(long ares_id) throws SysException;
}
