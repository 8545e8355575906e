/*
 * Reads a category tree through the DAO, giving children by parent id and a name-to-description
 * map, and returns the results unchanged.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.BookSciCategoryDAO;
import com.bravetor.opac.domain.BookSciCategory;
import com.bravetor.opac.service.BookSciCategoryService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BookSciCategoryServiceImpl implements BookSciCategoryService {
	
	@Autowired
	public BookSciCategoryDAO bookSciCategoryDAO;
	
	@Override
	public List<BookSciCategory> getBookSciCategoryList(Long parentId) {
		return bookSciCategoryDAO.getBookSciCategoryList(parentId);
	}

	@Override
	public Map<String, String> getName2CategorydescMap() {
		return bookSciCategoryDAO.getName2CategorydescMap();
	}

}
