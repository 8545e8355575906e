/*
 * CRUD service for data dictionary types, built on OpacDicTypeMapper. The list method pages
 * through PageHelper and copies the total row count into the caller's Paginator. The write methods
 * turn the mapper's affected-row count into a boolean.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.model.OpacDicType;
import com.bravetor.opac.mapper.OpacDicTypeMapper;
import com.bravetor.opac.service.OpacDataDictionaryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OpacDataDictionaryServiceImpl implements
		OpacDataDictionaryService {
	
	@Autowired
	private OpacDicTypeMapper opacDicTypeMapper;

	@Override
	public List<OpacDicType> listDataDicInfoAll(Paginator paginator) {
		
		// startPage must come directly before the mapper query. PageHelper pages the next query
		// run on this thread and fills in page's total once that query has run.
		Page page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		List<OpacDicType> list = opacDicTypeMapper.listDicTypeAll();		
				
		if (page != null) {
			paginator.init((int) page.getTotal());
		}
		return list;
	}
	
	@Override
	public OpacDicType getDicTypeById(Long id) {
		return opacDicTypeMapper.selectByPrimaryKey(id);
	}
	
	@Override
	public boolean insertDicType(OpacDicType opacDicType) {
		boolean inserted = false;
		int affectedRows = opacDicTypeMapper.insertSelective(opacDicType);
		// A positive affected-row count means success. The same rule holds for update and delete
		// below, where 0 means no row had that key.
		if (affectedRows > 0) {
			inserted = true;
		}
		return inserted;
	}
	
	@Override
	public boolean updateDicType(OpacDicType opacDicType) {
		boolean updated = false;
		int affectedRows = opacDicTypeMapper.updateByPrimaryKeySelective(opacDicType);
		if (affectedRows > 0) {
			updated = true;
		}
		return updated;
	}
	
	@Override
	public boolean delDicTypeById(Long id) {
		boolean deleted = false;
		int affectedRows = opacDicTypeMapper.deleteByPrimaryKey(id);
		if (affectedRows > 0) {
			deleted = true;
		}
		return deleted;
	}
	
	@Override
	public OpacDicType getDicTypeInfoByKey(String dicTypeKey){
		// A null or empty key returns null without querying, but a key made only of spaces is
		// still sent to the mapper.
		if(dicTypeKey == null || dicTypeKey.equals("")){
			return null;
		}else{
			return opacDicTypeMapper.selectByDicTypeKey(dicTypeKey);
		}		
	}

}
