/*
 * Fetches the whole list of resource link entries, with no filter or paging.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.ResourceLink;

import java.util.List;

public interface ResourceLinkDAO {
	/**
	 * 查询资源网址链接信息
	 * @return 资源网址连接信息
	 */
	public List<ResourceLink> getResourceLinkList();
}
