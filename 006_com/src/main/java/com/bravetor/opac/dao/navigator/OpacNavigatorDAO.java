/*
 * Declares reading navigator Menu entries, either all of them or those under one parent id, and
 * setting the status of entries chosen by comma-separated ids or parent ids.
 */
package com.bravetor.opac.dao.navigator;

import com.bravetor.opac.domain.navigator.Menu;

import java.util.List;

public interface OpacNavigatorDAO {

	List<Menu> getNavigatorListByParentId(Integer parentId);

	List<Menu> getNavigatorList();
	
	void updateNavigatorById(String ids, int state);
	
	void updateNavigatorByParentId(String parentIds, int state);
}
