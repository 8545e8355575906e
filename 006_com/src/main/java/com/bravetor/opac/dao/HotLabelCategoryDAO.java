/*
 * Lists the categories of one hot label, looked up by its Integer id.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.HotLabelCategory;

import java.util.List;

public interface HotLabelCategoryDAO {

	public List<HotLabelCategory> getHotLabelCategoryListByHotLabelId(Integer hotLabelId);
	
}
