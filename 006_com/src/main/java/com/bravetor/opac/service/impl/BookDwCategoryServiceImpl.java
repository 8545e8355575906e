/*
 * Looks up entries in a category tree through two sources. The DAO supplies child lists by parent
 * id or parent name, the full list, and a name-to-description map. The mapper resolves parent ids
 * from lists of names or ids. Each method passes its argument straight through and returns the
 * result unchanged.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.BookDwCategoryDAO;
import com.bravetor.opac.domain.BookDwCategory;
import com.bravetor.opac.mapper.DwCategoryMapper;
import com.bravetor.opac.service.BookDwCategoryService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BookDwCategoryServiceImpl implements BookDwCategoryService {
	
	@Autowired
	public BookDwCategoryDAO bookDwCategoryDAO;

	/**
	 * Used only for the two parent-id lookups; the DAO serves all other calls.
	 */
	@Autowired
	public DwCategoryMapper dwCategoryMapper;
	
	@Override
	public List<BookDwCategory> getBookDwCategoryList(Long parentId) {
		return bookDwCategoryDAO.getBookDwCategoryList(parentId);
	}

	@Override
	public List<BookDwCategory> getBookDwCategoryListByParentName(String name) {
		return bookDwCategoryDAO.getBookDwCategoryListByParentName(name);
	}

	@Override
	public List<Long> getParentsByNames(List<String> names) {
		return dwCategoryMapper.getParentsByNames(names);
	}
	@Override
	public List<Long> getParentsByIds(List<Long> ids) {
		return dwCategoryMapper.getParentsByIds(ids);
	}

	@Override
	public List<BookDwCategory> getAllDwCategory() {
		return bookDwCategoryDAO.getAllDwCategory();
	}

	@Override
	public Map<String, String> getName2CategorydescMap() {
		return bookDwCategoryDAO.getName2CategorydescMap();
	}

}
