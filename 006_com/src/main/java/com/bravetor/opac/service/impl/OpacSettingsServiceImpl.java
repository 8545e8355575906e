/*
 * Exposes the OPAC property name/value settings by delegating each call unchanged to
 * OpacSettingsDAO. It adds no checks, caching or transactions of its own, so all behaviour on
 * missing names, duplicates and errors comes from the DAO.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.OpacSettingsDAO;
import com.bravetor.opac.domain.PropNameValuePair;
import com.bravetor.opac.service.OpacSettingsService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OpacSettingsServiceImpl implements OpacSettingsService {

	@Autowired
	private OpacSettingsDAO opacSettingsDAO;

	/**
	 * 通过属性名称PropName查询实体对象PropNameValuePair
	 * 
	 * @param propName
	 * 
	 * @return PropNameValuePair
	 */
	@Override
	public PropNameValuePair getPropNameValuePair(String propName) {
		// Whatever the DAO returns for an unknown name is passed back unchanged.
		return opacSettingsDAO.getPropNameValuePair(propName);
	}

	/**
	 * 获取配置项属性值配置表中的数据
	 * 
	 * @return List<PropNameValuePair>
	 */
	@Override
	public List<PropNameValuePair> getPropNameValuePairList() {

		return opacSettingsDAO.getPropNameValuePairList();
	}

	/**
	 * 获取配置项属性值配置表中的数据,以属性key:value键值对的形式存放于Map中,供系统查询参数
	 * 
	 * @return Map<String, PropNameValuePair>
	 */
	@Override
	public Map<String, PropNameValuePair> getPropNameValuePairMap() {
		// The map is built by the DAO; this method neither copies nor caches it.
		return opacSettingsDAO.getPropNameValuePairMap();
	}

	/**
	 * 新增PropNameValuePair数据
	 * 
	 * @param propNameValuePair
	 */
	@Override
	public void add(PropNameValuePair propNameValuePair) {

		opacSettingsDAO.add(propNameValuePair);
	}

	/**
	 * 更新PropNameValuePair
	 * 
	 * @param propNameValuePair
	 */
	@Override
	public void update(PropNameValuePair propNameValuePair) {

		opacSettingsDAO.update(propNameValuePair);
	}

	/**
	 * 保存PropNameValuePair,判断propName是否存在,如存在则更新数据库，如不存在则保存到数据库
	 * 
	 * @param propNameValuePair
	 */
	@Override
	public void save(PropNameValuePair propNameValuePair) {

		// The choice between insert and update is made inside the DAO; callers who already know
		// which case applies can call add or update directly.
		opacSettingsDAO.save(propNameValuePair);
	}

	/**
	 * 判断实体PropNameValuePair的propName是否存在于数据库表中
	 * 
	 * @param propNameValuePair
	 * @return
	 */
	@Override
	public boolean existById(PropNameValuePair propNameValuePair) {

		// Only the entity's propName matters for the check, per the method's contract.
		return opacSettingsDAO.existById(propNameValuePair);
	}

	/**
	 * 删除 PropNameValuePair
	 * 
	 * @param propNameValuePair
	 */
	@Override
	public void delete(PropNameValuePair propNameValuePair) {

		// Nothing is returned, so a caller cannot tell from this method whether a row was removed.
		opacSettingsDAO.delete(propNameValuePair);

	}

	@Override
	public Map<String, String> getPropNameValueMap() {
		// Unlike getPropNameValuePairMap, the values here are plain strings rather than
		// PropNameValuePair objects.
		return opacSettingsDAO.getPropNameValueMap();
	}
}
