/*
 * Declares two reads of PSerType data, returned either as a list or as a map keyed by string.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.PSerType;

import java.util.List;
import java.util.Map;

public interface PSerTypeDAO {
    /**
     * 获取对象数据
     * @return
     */
    public List<PSerType> getPSerTypeList();
    
    /**
     * 获取对象数据-Map格式
     * @return
     */
    public Map<String,PSerType> getPSerTypeMap();
}
