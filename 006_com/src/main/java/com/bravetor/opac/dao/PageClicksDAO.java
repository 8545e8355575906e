/*
 * Declares a single void write that persists a PageClicks object.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.PageClicks;

public interface PageClicksDAO {
	public void saveOrUpdatePageClicks(PageClicks pageClicks);
}
