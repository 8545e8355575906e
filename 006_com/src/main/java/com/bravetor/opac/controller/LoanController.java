package com.bravetor.opac.controller;

import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 读者当前借阅 (web version of MobileLoanController)
 */
@Controller
@RequestMapping("/loan")
public class LoanController {

    @Autowired
    public LoanService loanService;

    @Autowired
    public CommonDataService commonDataService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    /**
     * 当前借阅图书列表, for the reader in the session (AuthorityFilter guards /loan/*)
     */
    @RequestMapping("/currentLoanList")
    public ModelAndView currentLoanList(@ModelAttribute Paginator paginator,
            @RequestParam(required = false, value = "searchType") String searchType,
            @RequestParam(required = false, value = "searchValue") String searchValue, HttpSession session) {
        Reader reader = (Reader) session.getAttribute("reader");
        if (reader == null) {
            return new ModelAndView("redirect:/reader/login");
        }
        List<Loan> loanList = loanService.getCurrentLoanList(reader.getRdid(), true, paginator, searchType, searchValue);
        ModelAndView mav = new ModelAndView("loan/current_loan_list");
        if (loanList.size() > 0) {
            commonDataService.processWithModelAndView(mav, "localMap", "pbctypeMap");
            mav.addObject("loanList", loanList);
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("loanController.currentLoanList_message"));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        mav.addObject("remindDate", calendar.getTime());
        mav.addObject("nowDate", new Date());
        mav.addObject("paginator", paginator);
        mav.addObject("searchType", searchType);
        mav.addObject("searchValue", searchValue);
        return mav;
    }
}
