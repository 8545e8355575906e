/*
 * Declares a paged search of names matched by a start string, and a call that returns all names.
 */
package com.bravetor.opac.service;

import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;

import java.util.List;

public interface PublisherService {
	PageInfo getByNameDim(String startname, Paginator paginator);
	/**
	 * 查询所有
	 */
	List<String> getAllName();

}
