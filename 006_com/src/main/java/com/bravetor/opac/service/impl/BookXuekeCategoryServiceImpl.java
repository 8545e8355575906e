/*
 * Passes category queries through to the DAO: either the whole list, or the entries under a given
 * parent id.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.BookXuekeCategoryDAO;
import com.bravetor.opac.domain.BookXuekeCategory;
import com.bravetor.opac.service.BookXuekeCategoryService;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BookXuekeCategoryServiceImpl implements BookXuekeCategoryService {

    @Autowired
    private BookXuekeCategoryDAO bookXuekeCategoryDAO;

    @Override
    public List<BookXuekeCategory> queryAll() {
        return bookXuekeCategoryDAO.queryAll();
    }

    @Override
    public List<BookXuekeCategory> queryBookXuekeCategoryByParentId(Long parentId) {
        // Whatever the DAO returns for the parent id is handed back as is, with no filtering or
        // sorting here.
        return bookXuekeCategoryDAO.queryBookXuekeCategoryByParentId(parentId);
    }
}
