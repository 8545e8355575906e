/*
 * Declares two reads of PCycle data, one returning a list and one returning a map keyed by string.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.PCycle;

import java.util.List;
import java.util.Map;

public interface PCycleDAO {
    /**
     * 获取对象数据
     * @return
     */
    public List<PCycle> getPCycleList();
    
    /**
     * 获取对象数据-Map格式
     * @return
     */
    public Map<String,PCycle> getPCycleMap();
}
