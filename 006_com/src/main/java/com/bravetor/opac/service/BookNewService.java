/*
 * Two paged queries return PageInfo: one is filtered by a condition string, the other by collcode.
 */
package com.bravetor.opac.service;

import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;

public interface BookNewService {
	PageInfo getBookNewList(String condition,Paginator paginator);
	PageInfo getBookrecnoList(String collcode,Paginator paginator);
}
