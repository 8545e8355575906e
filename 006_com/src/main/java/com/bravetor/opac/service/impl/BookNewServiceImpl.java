/*
 * Lists new-book entries, or only their record numbers, for a catalogue name, paged through
 * PageHelper and returned as a PageInfo.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.BookNew;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.mapper.BookNewMapper;
import com.bravetor.opac.service.BookNewService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BookNewServiceImpl implements BookNewService {

	private Logger logger= LoggerFactory.getLogger(this.getClass());

	@Autowired
	private BookNewMapper bookNewMapper;

	@Override
	public PageInfo getBookNewList(String cataname, Paginator paginator){
		// startPage affects only the next query on this thread. Without a paginator, the PageInfo
		// covers the full result as one page.
		if (paginator != null) {
			PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<BookNew> list = bookNewMapper.getListByCataname(cataname);
		PageInfo pageInfo = new PageInfo(list);
		return pageInfo;
	}

	@Override
	public PageInfo getBookrecnoList(String cataname, Paginator paginator){
		// Same paging rule, applied to the number-only query.
		if (paginator != null) {
			PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<Long> list = bookNewMapper.getBookrecnoByCataname(cataname);
		PageInfo pageInfo = new PageInfo(list);
		return pageInfo;
	}

}
