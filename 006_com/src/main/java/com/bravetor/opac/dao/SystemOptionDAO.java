package com.bravetor.opac.dao;

import com.bravetor.opac.domain.SystemOption;

import java.util.List;
import java.util.Map;

/**
 * System options keyed by option name. They are served as entities, a name map, or a name-to-value
 * map.
 */
public interface SystemOptionDAO {
	/**
	 *  根据名称得到配置
	 * @param optionName
	 * @return
	 */
    SystemOption getByOptionName(String optionName);
	/**
	 * 列表等管理界面的显示
	 * @return
	 */
    List<SystemOption> getAllList();
    /**
     * 获得所有的系统参数，以optionname作为key
     * @return 
     */
    Map<String, SystemOption> getSystemOptionMap();
    /**
     * 获得optionname对应optionvalue的（code-value）对
     * @return
     */
    Map<String, String> getOptionNameValueMap();
    
    /**
     * add, update and save all take a whole SystemOption.
     */
    void add(SystemOption systemOption);
	void update(SystemOption systemOption);
	/**
	 * 根据配置编号更新配置值
	 * @param optionName 配置编号
	 * @param optionValue 配置值
	 */
	int updateOptionValueByOptionName(String optionName, String optionValue);
    /**
     * 用于列表操作中新增和修改的操作
     * @param systemOption
     */
    void save(SystemOption systemOption);
	/**
	 * Name existence check. Deletion goes by numeric id instead.
	 */
	boolean existByOptionName(String optionName);
	void deleteById(Integer id);

}
