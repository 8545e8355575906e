/*
 * Declares one argument-free read that returns MarcIndexItem entries keyed by string.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.MarcIndexItem;

import java.util.Map;

public interface MarcDefinitionDAO {

	/**
	 * 获取Marc935中的字段和字段名称对应的信息
	 * 
	 * @return
	 */
	public Map<String, MarcIndexItem> getMarcDefinition();

}
