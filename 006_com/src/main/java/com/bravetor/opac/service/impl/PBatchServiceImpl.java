/*
 * Lists PBatch records, either all of them or those for one vendor number, with optional paging
 * through PageHelper. Each method starts the page right before the mapper query, because
 * PageHelper applies a started page to the next query run on the same thread.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.PBatch;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.mapper.PBatchMapper;
import com.bravetor.opac.service.PBatchService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PBatchServiceImpl implements PBatchService {
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private PBatchMapper pBatchMapper;

	@Override
	public PageInfo getAll(Paginator paginator) {
		// With a null paginator no page is started, so the whole result comes back and PageInfo
		// describes it as a single page.
		if (paginator != null) {
			PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<PBatch> list = pBatchMapper.getAll();
		// PageInfo takes the total and page counts from the paged list the mapper returned.
		PageInfo pageInfo = new PageInfo(list);
		return pageInfo;
	}

	@Override
	public PageInfo getByVendorno(String vendorno, Paginator paginator) {
		if (paginator != null) {
			PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<PBatch> list = pBatchMapper.getByVendorno(vendorno);
		PageInfo pageInfo = new PageInfo(list);
		return pageInfo;
	}

}
