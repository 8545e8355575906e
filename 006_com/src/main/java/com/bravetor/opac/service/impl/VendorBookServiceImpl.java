/*
 * Serves vendor books of one batch as a PageHelper PageInfo, paging the mapper query only when a
 * paginator is supplied.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.VendorBook;
import com.bravetor.opac.mapper.VendorBookMapper;
import com.bravetor.opac.service.VendorBookService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VendorBookServiceImpl implements VendorBookService{
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private VendorBookMapper vendorBookMapper;
	

	/**
	 * A null paginator skips startPage, so every row comes back; PageInfo then takes its total
	 * from the list itself, and when paged from the Page PageHelper returned.
	 */
	@Override
	public PageInfo getByBatchno(String batchno, Paginator paginator) {
		if(paginator!=null){
			PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<VendorBook> list = vendorBookMapper.getByBatchno(batchno);
		PageInfo pageInfo = new PageInfo(list);
		
		return pageInfo;
	}

}
