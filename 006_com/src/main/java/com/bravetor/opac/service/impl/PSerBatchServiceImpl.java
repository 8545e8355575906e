/*
 * Lists PSerBatch records, either all of them or those for one vendor number, with optional paging
 * through PageHelper. Each method starts the page immediately before the mapper query, because
 * PageHelper applies a started page to the next query on the same thread.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.PSerBatch;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.mapper.PSerBatchMapper;
import com.bravetor.opac.service.PSerBatchService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PSerBatchServiceImpl implements PSerBatchService {
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private PSerBatchMapper pSerBatchMapper;

	@Override
	public PageInfo getAll(Paginator paginator) {
		// A null paginator skips paging, so every matching row is returned and PageInfo treats
		// them as one page.
		if (paginator != null) {
			PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<PSerBatch> list = pSerBatchMapper.getAll();
		PageInfo pageInfo = new PageInfo(list);
		return pageInfo;
	}

	@Override
	public PageInfo getByVendorno(String vendorno, Paginator paginator) {
		if (paginator != null) {
			PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<PSerBatch> list = pSerBatchMapper.getByVendorno(vendorno);
		// PageInfo reads the total and page counts from the list returned by the paged query.
		PageInfo pageInfo = new PageInfo(list);
		return pageInfo;
	}


}
