package com.bravetor.opac.dao;

import com.bravetor.opac.domain.PropNameValuePair;

import java.util.List;
import java.util.Map;

/**
 * Settings keyed by name. add requires a name not yet present, so call existById first or use
 * save, which adds or updates. getPropNameValueMap returns an empty map on failure, not null.
 */
public interface OpacSettingsDAO {
    /**
     * 获取对象一条数据
     * 
     * @param name
     * @return
     */
    public PropNameValuePair getPropNameValuePair(String name);
    
    /**
     * 获取所有数据，以List形式返回
     * 
     * @return
     */
    public List<PropNameValuePair> getPropNameValuePairList();
    
    /**
     * 获取Map，以name-一条记录的形式存在map中
     * 
     * @return
     */
    public Map<String, PropNameValuePair> getPropNameValuePairMap();
    
    /**
     * 获取Map，以name-[isChecked, value]的形式存在map中
     * 
     * @return 查询失败返回空map
     */
    public Map<String, String> getPropNameValueMap();
    
    /**
     * 新增（必须验证name是否唯一）
     * 
     * @param pair
     */
    public void add(PropNameValuePair pair);
    
    /**
     * 修改
     * 
     * @param pair
     */
    public void update(PropNameValuePair pair);
    
    /**
     * 保存（新增或者修改）
     * 
     * @param pair
     */
    public void save(PropNameValuePair pair);
    
    /**
     * 根据pair.name，判断pair是否已存在
     * 
     * @param pair
     * @return
     */
    public boolean existById(PropNameValuePair pair);
    
    /**
     * 删除数据
     * 
     * @param pair
     */
    public void delete(PropNameValuePair pair);
    
}
