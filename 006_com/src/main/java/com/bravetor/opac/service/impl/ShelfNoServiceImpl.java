/*
 * Browses shelf numbers level by level: all shelf entries and the collection branches come
 * straight from ShelfNoDAO, and each deeper lookup takes a code whose length marks its level, 6, 9
 * or 12 characters.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.ShelfNoDAO;
import com.bravetor.opac.domain.shelfno.CollectionInfoBean;
import com.bravetor.opac.domain.shelfno.ShelfNoBean;
import com.bravetor.opac.service.ShelfNoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShelfNoServiceImpl implements ShelfNoService {
    
    @Autowired
    public ShelfNoDAO shelfNoDAO;

    @Override
    public List<ShelfNoBean> selectAll() {

        List<ShelfNoBean> shelfNoBeanList = shelfNoDAO.selectAll();

        return shelfNoBeanList;

    }

    @Override
    public List<CollectionInfoBean> shelfNoCollectionBranch() {

        return shelfNoDAO.shelfNoCollectionBranch();

    }

    @Override
    public List<CollectionInfoBean> shelfNoBookShelfBranch(String bookShelf) {

        // Only a 6-character code reaches the DAO; any other length returns null without a query,
        // and a null code throws NullPointerException.
        if (bookShelf.length() != 6) {
            return null;
        }

        return shelfNoDAO.shelfNoBookShelfBranch(bookShelf);

    }

    @Override
    public List<CollectionInfoBean> shelfNoBookColBranch(String bookCol) {

        // Same guard for the next level, 9 characters, three more than the shelf code.
        if (bookCol.length() != 9) {
            return null;
        }

        return shelfNoDAO.shelfNoBookColBranch(bookCol);

    }

    @Override
    public List<ShelfNoBean> shelfNoBookRowBranch(String bookRow) {

        // At 12 characters the result switches to ShelfNoBean rather than CollectionInfoBean.
        if (bookRow.length() != 12) {
            return null;
        }

        return shelfNoDAO.shelfNoBookRowBranch(bookRow);

    }


}
