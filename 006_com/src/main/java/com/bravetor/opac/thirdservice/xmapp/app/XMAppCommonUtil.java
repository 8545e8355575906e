/*
 * Decides whether a reader may register with the app: the reader needs no current loans, and
 * deposit and debt must each be null or zero. The Spring bean copies its injected LoanService into
 * a static field at startup so the static methods can query loans.
 */
package com.bravetor.opac.thirdservice.xmapp.app;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LoanService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class XMAppCommonUtil {

    private static final Logger log = LoggerFactory.getLogger(XMAppCommonUtil.class);

    @Resource
    private LoanService loanService;
    private static LoanService staticLoanService;

    /**
     * Until this runs, staticLoanService is null, and hasLoan would throw NullPointerException.
     */
    @PostConstruct
    public void init() {
        staticLoanService = loanService;
    }

    /**
     * The loan query runs before the deposit and debt checks, so it happens on every call.
     */
    public static boolean canRegisterXMApp(Reader reader) {
        Double rdDeposit = reader.getRdDeposit();
        Double rdDebt = reader.getRdDebt();
        boolean hasLoan = hasLoan(reader.getRdid());
        return !hasLoan && (rdDeposit == null || rdDeposit == 0) && (rdDebt == null || rdDebt == 0);
    }

    public static boolean hasLoan(String rdid) {
        log.info("rdid====={}", rdid);
        int count = staticLoanService.getCurrentLoanCount(rdid);
        log.info("count====={}", count);
        return count > 0 ? true : false;
    }

}
