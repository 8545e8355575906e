/*
 * Passes FAQ create, update, delete and lookup calls through to the DAO. Listing comes in two
 * styles: one fills and returns a Pager, and the other returns a list for a Paginator.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.FaqDAO;
import com.bravetor.opac.domain.Faq;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.FaqService;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FaqServiceImpl implements FaqService {

    @Autowired
    private FaqDAO faqDAO;

    @Override
    public boolean addFaq(String title, String vlaue) {
        // The answer text travels as the second argument, in the parameter spelled vlaue.
        return faqDAO.addFaq(title, vlaue);
    }

    @Override
    public boolean deleteFaq(int id) {
        return faqDAO.deleteFaq(id);
    }

    @Override
    public boolean updateFaq(Faq faq) {
        return faqDAO.updateFaq(faq);
    }

    @Override
    public Pager findByPager(Pager pager) {
        // The DAO returns the Pager object itself, so any results and counts are stored on it.
        return faqDAO.findByPager(pager);
    }

    @Override
    public List<Faq> findByPaginator(Paginator paginator) {
        return faqDAO.findByPaginator(paginator);
    }

    @Override
    public Faq fingById(int id) {
        return faqDAO.fingById(id);
    }
}
