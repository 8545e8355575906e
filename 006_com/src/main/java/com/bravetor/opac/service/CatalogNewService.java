/*
 * One paged query that returns catalog statistics wrapped in a PageHelper PageInfo.
 */
package com.bravetor.opac.service;

import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;

public interface CatalogNewService {
	/**
	 * 获取编目统计信息
	 * @return 编目统计信息
	 */
	PageInfo getCatalogNewList(Paginator paginator);
}
