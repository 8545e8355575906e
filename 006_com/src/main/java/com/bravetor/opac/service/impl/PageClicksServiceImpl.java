/*
 * Saves a page click record by handing it unchanged to PageClicksDAO, which decides whether to
 * insert or update it.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.PageClicksDAO;
import com.bravetor.opac.domain.PageClicks;
import com.bravetor.opac.service.PageClicksService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 页面点击相关的服务实现
 */
@Service
public class PageClicksServiceImpl implements PageClicksService {

	/**
	 * The field is public, so it can be set directly as well as by injection.
	 */
	@Autowired
	public PageClicksDAO pageClicksDAO;

	@Override
	public void saveOrUpdatePageClicks(PageClicks pageClicks) {
		pageClicksDAO.saveOrUpdatePageClicks(pageClicks);
	}
}
