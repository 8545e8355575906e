/*
 * Looks up shelf contents by shelf number and lists new books within a number of days, passing
 * each call to ShelfNoInfoDAO; the Ex variant returns the extended bean type.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.ShelfNoInfoDAO;
import com.bravetor.opac.domain.shelfno.ShelfNoInfoBean;
import com.bravetor.opac.domain.shelfno.ShelfNoInfoExBean;
import com.bravetor.opac.service.ShelfNoInfoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShelfNoInfoServiceImpl implements ShelfNoInfoService {

    @Autowired
    public ShelfNoInfoDAO shelfNoInfoDAO;


    @Override
    public List<ShelfNoInfoBean> findShelfInfoByShelfNo(String shelfNo) {

        List<ShelfNoInfoBean> shelfNoInfoBeanList = shelfNoInfoDAO.findShelfInfoByShelfNo(shelfNo);

        return shelfNoInfoBeanList;
    }

    @Override
    public List<ShelfNoInfoBean> getNewBookList(int day) {
        return shelfNoInfoDAO.getNewBookList(day);
    }

    @Override
    public List<ShelfNoInfoExBean> getNewBookExList(int day) {
        return shelfNoInfoDAO.getNewBookExList(day);
    }
}
