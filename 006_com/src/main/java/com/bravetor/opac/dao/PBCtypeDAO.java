package com.bravetor.opac.dao;

import com.bravetor.opac.domain.PBCtype;

import java.util.List;
import java.util.Map;

/**
 * In getCountWay, when several rules apply, the smallest radius wins.
 */
public interface PBCtypeDAO {

    /**
     * 获取对象数据
     * 
     * @return
     */
    public List<PBCtype> getPBCtypeList();

    /**
     * 获取对象数据-Map格式
     * 
     * @return
     */
    public Map<String, PBCtype> getPBCtypeMap();
    
    /**
	 * 检索允许借阅库外书馆存在（按照最低半径原则）
	 * 返回值说明： >0 允许带出，数值为允许的带出范围 0=只能在本馆，不允许带出
	 * @param circuitID
	 * @return
	 */
    public int getCountWay(String circuitID);
    
}
