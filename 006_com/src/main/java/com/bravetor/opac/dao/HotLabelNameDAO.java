/*
 * Reads hot label names as a tree: the children of a parent id, and how many children that parent
 * has.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.HotLabelName;

import java.util.List;

public interface HotLabelNameDAO {
	
	public List<HotLabelName> getHotLabelNameListByParentId(Integer parentId);
	
	public Integer getChildrenCountByParentId(Integer parentId);
	
}
