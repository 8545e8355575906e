/*
 * Declares two list lookups: categories for a hot label id, and label names under a parent id.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.HotLabelCategory;
import com.bravetor.opac.domain.HotLabelName;

import java.util.List;

public interface HotLabelService {
	
	public List<HotLabelCategory> getHotLabelCategoryListByHotLabelId(Integer hotLabelId);
	
	public List<HotLabelName> getHotLabelNameListByParentId(Integer parentId);
	
}
