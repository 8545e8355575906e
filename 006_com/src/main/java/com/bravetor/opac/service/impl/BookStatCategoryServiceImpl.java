/*
 * Passes category-tree lookups straight through to the DAO, for the categories under a parent id
 * and for a name-to-description map. Each lookup has two overloads, and both reach the same DAO
 * method. The one-argument forms put the constant "zh" in the DAO's second argument. The libCode
 * forms put the caller's code in that same place.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.BookStatCategoryDAO;
import com.bravetor.opac.domain.BookStatCategory;
import com.bravetor.opac.service.BookStatCategoryService;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BookStatCategoryServiceImpl implements BookStatCategoryService {

    /** the OPAC's default language (messageSource and locale resolver default to zh) */
    private static final String DEFAULT_LANGUAGE = "zh";

    @Autowired
    private BookStatCategoryDAO bookStatCategoryDAO;

    @Override
    public List<BookStatCategory> getBookStatCategoryList(Long parentId) {
        // The DAO receives "zh" here, in the slot where the overload below passes libCode.
        return bookStatCategoryDAO.getBookStatCategoryList(parentId, DEFAULT_LANGUAGE);
    }

    @Override
    public Map<String,String> getName2CategorydescMap() {
        return bookStatCategoryDAO.getName2CategorydescMap(DEFAULT_LANGUAGE);
    }

    @Override
    public List<BookStatCategory> getBookStatCategoryList(Long parentId, String libCode) {
        return bookStatCategoryDAO.getBookStatCategoryList(parentId, libCode);
    }

    @Override
    public Map<String,String> getName2CategorydescMap(String libCode) {
        return bookStatCategoryDAO.getName2CategorydescMap(libCode);
    }
}
