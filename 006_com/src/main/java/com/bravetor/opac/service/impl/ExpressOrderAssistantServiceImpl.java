/*
 * Keeps one record per loan of an order, holding the order and reader it came from, and queries
 * those records by id, barcode and reader through ExpressOrderAssistantDao. Writing starts from an
 * Order: each loan becomes a record carrying the order id as tranid plus reader, title, record
 * number and barcode, and the barcodes can be collected for the caller at the same time. Reading
 * by orders flattens their loans' barcodes into one barcode query. The other methods pass their
 * arguments straight to the DAO.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.ExpressOrderAssistantDao;
import com.bravetor.opac.domain.ExpressOrderAssistant;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.service.ExpressOrderAssistantService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExpressOrderAssistantServiceImpl implements ExpressOrderAssistantService {

    private static final Logger log = LoggerFactory.getLogger(ExpressOrderAssistantServiceImpl.class);

    @Autowired
    private ExpressOrderAssistantDao expressOrderAssistantDao;

    @Override
    public boolean add(ExpressOrderAssistant expressOrderAssistant) {
        return expressOrderAssistantDao.add(expressOrderAssistant);
    }

    /**
     * Returns true for any non-null order whatever the two-argument version reports, since its
     * result is not checked.
     */
    @Override
    public boolean addExpressOrderAssistantByOrder(Order order) {
        if (order == null) {
            return false;
        }
        addExpressOrderAssistantByOrder(order, null);
        return true;
    }

    /**
     * Returns false for a null order, or after logging when any step throws, and true once every
     * loan has been handled. A non-null backBarcodes is filled in place with each loan's barcode,
     * in loan order, before that loan's record is written.
     */
    @Override
    public boolean addExpressOrderAssistantByOrder(Order order, List<String> backBarcodes) {
        if (order == null) {
            return false;
        }
        try {
            String orderid = order.getId();
            String rdid = order.getRdid();
            for (Loan loan : order.getLoanlist()) {
                // 添加归还图书条码入列表
                if (backBarcodes != null) {
                    backBarcodes.add(loan.getHolding().getBarcode());
                }
                ExpressOrderAssistant expressOrderAssistant = new ExpressOrderAssistant();
                expressOrderAssistant.setTranid(orderid);
                expressOrderAssistant.setTitle(loan.getBiblios().getTitle());
                expressOrderAssistant.setRdid(rdid);
                expressOrderAssistant.setBookrecno(loan.getBiblios().getBookrecno());
                expressOrderAssistant.setBarcode(loan.getHolding().getBarcode());
                // The boolean from add is not checked, so a write that returns false still lets
                // the loop continue and the method return true.
                this.add(expressOrderAssistant);
            }
            return true;
        } catch (Exception e) {
            log.error("addExpressOrderAssistantByOrder(...) has error:" + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean deleteById(long id) {
        return expressOrderAssistantDao.deleteById(id);
    }

    @Override
    public boolean deleteByRdid(String rdid) {
        return expressOrderAssistantDao.deleteByRdid(rdid);
    }

    @Override
    public ExpressOrderAssistant getExpressOrderAssistantByid(long id) {
        return expressOrderAssistantDao.getExpressOrderAssistantByid(id);
    }

    @Override
    public List<ExpressOrderAssistant> getExpressOrderAssistantByBarcode(String barcode) {
        return expressOrderAssistantDao.getExpressOrderAssistantByBarcode(barcode);
    }

    @Override
    public List<ExpressOrderAssistant> getExpressOrderAssistantListByBarcodes(List<String> barcodes) {

        return expressOrderAssistantDao.getExpressOrderAssistantListByBarcodes(barcodes);
    }

    @Override
    public List<ExpressOrderAssistant> getExpressOrderAssistantListInFirstCreatedByBarcodes(List<String> barcodes) {
        return expressOrderAssistantDao.getExpressOrderAssistantListInFirstCreatedByBarcodes(barcodes);
    }

    @Override
    public List<ExpressOrderAssistant> getExpressOrderAssistantListByBarcodesNotInFirstCreatedNotFromRdid(List<String> barcodes, String rdid) {
        return expressOrderAssistantDao.getExpressOrderAssistantListByBarcodesNotInFirstCreatedNotFromRdid(barcodes, rdid);
    }

    @Override
    public List<ExpressOrderAssistant> getExpressOrderAssistantListByRdidAndBarcodes(List<String> barcodes, String rdid) {
        return expressOrderAssistantDao.getExpressOrderAssistantListByRdidAndBarcodes(barcodes, rdid);
    }

    /**
     * Collects the barcode of every loan on every order, duplicates included, and runs the same
     * reader-and-barcode query as getExpressOrderAssistantListByRdidAndBarcodes.
     */
    @Override
    public List<ExpressOrderAssistant> getExpressOrderAssistantListByRdidAndOrders(List<Order> orders, String rdid) {
        List<String> barcodes = new ArrayList<>();
        for (Order order : orders) {
            for (Loan loan : order.getLoanlist()) {
                barcodes.add(loan.getHolding().getBarcode());
            }
        }
        return expressOrderAssistantDao.getExpressOrderAssistantListByRdidAndBarcodes(barcodes, rdid);
    }
}
