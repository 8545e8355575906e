/*
 * Passes document-type lookups through to the DAO: the full list, a single type by number, and a
 * type-number-to-name map.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.BooktypeDAO;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.service.BooktypeService;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BooktypeServiceImpl implements BooktypeService {

    @Autowired
    private BooktypeDAO booktypeDAO;

    @Override
    public List<Booktype> getBooktypeList() {
        return booktypeDAO.getBooktypeList();
    }

    @Override
    public Booktype getBooktypeByTypeNo(Integer typeNo) {
        return booktypeDAO.getBooktypeByTypeNo(typeNo);
    }

    @Override
    public Map<Integer,String> getBooktypeMapWithCache() {
        // Any caching comes from the DAO call; this service keeps no copy of the map.
        return booktypeDAO.getBooktypeMapWithCache();
    }
}
