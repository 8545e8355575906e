/*
 * Sends a logged-in reader to the password-change page when their stored password fails the
 * strength check, on the personal-area URLs this filter is mapped to. Requests without a session
 * reader, the change page itself and JSON requests for reader info pass straight through.
 * Otherwise the global option map in the servlet context decides whether checking applies to this
 * reader. ReaderService then gates the check through isEncrypted() and runs passwordStrengthCheck,
 * and a failed check ends in a redirect instead of the chain.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;

/**
 * 密码强度检查
 */
@Order(value = 200)
@WebFilter(filterName = "pwdStrengthCheckedFilter", urlPatterns = {
        "/reader/getReaderInfo",
        "/reader/space/*",
        "/reader/listIntegralLog",
        "/reader/readerPrivilegeList",
        "/loan/renewList",
        "/loan/currentSpecLoanList",
        "/loan/currentLoanList",
        "/loan/historyLoanList",
        "/loan/returnBookList",
        "/reservation/currentReservationList",
        "/reservation/historyReservationList",
        "/finance/financeList",
        "/privateCollection/privateCollectionList",
        "/recommend/batchBookList",
        "/tag/privateTagList",
        "/prelend/currentPrelendList",
        "/loan/currentSpecLoanList",
        "/booklist/list",
        "/rss/goPage"
}, asyncSupported = true)
@Aspect
public class PwdStrengthCheckedFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(PwdStrengthCheckedFilter.class);
    @Autowired
    public ReaderService readerService;

    @Override
    public void doFilter(
            ServletRequest request,
            ServletResponse response,
            FilterChain filterChain) throws IOException, ServletException {

        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        // Only a reader stored in the session under "reader" can be checked; anonymous requests
        // continue unchanged.
        Object sessionReader = req.getSession().getAttribute("reader");
        if (sessionReader == null) {
            filterChain.doFilter(request, response);
            return;
        }
        Map<String, String> systemOptionMap =
                (Map<String, String>) req.getSession().getServletContext().getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
        // getRequestURI includes the context path, which is why the tests below use contains
        // rather than equals.
        String requestUri = req.getRequestURI();
        //1:显示修改密码的页面
        if (requestUri.contains("/reader/getReaderInfo") && "1".equals(req.getParameter("resetpwd"))) {
            // The redirect below targets this page with resetpwd=1, so letting it through prevents
            // an endless redirect loop.
            filterChain.doFilter(request, response);
            return;
        }
        if (requestUri.contains("/reader/getReaderInfo") && "json".equals(req.getParameter("return_fmt"))) {
            filterChain.doFilter(request, response);
            return;
        }

        /**
         * 弱密码检测规则的开启条件是：passwordStrengthChecking="1"，或读者所属馆在pwdStrengthCheckedLibcodes
         *          中；且isEnablePasswordMod="1"，密码未加密存储时才检测*/
        if (StringUtils.isNotBlank(systemOptionMap.get("passwordStrengthChecking"))
                || StringUtils.isNotBlank(systemOptionMap.get("pwdStrengthCheckedLibcodes"))) {
            // Codes are split on bare commas and compared exactly, so a list like "A, B" yields "
            // B", which does not equal a library code "B".
            String[] pwdCheckLibs = StringUtils.trimToEmpty(systemOptionMap.get("pwdStrengthCheckedLibcodes"))
                    .split("\\,");
            List<String> pwdCheckLibsArray = Arrays.asList(pwdCheckLibs);
            // The outer test only needs either option to be non-blank; this test decides. Example:
            // passwordStrengthChecking "0", pwdStrengthCheckedLibcodes "A,B", reader library "B"
            // and isEnablePasswordMod "1" runs the check, while isEnablePasswordMod "0" skips it.
            if (("1".equals(systemOptionMap.get("passwordStrengthChecking"))
                            || pwdCheckLibsArray.contains(((Reader)sessionReader).getRdLib()))
                            && "1".equals(systemOptionMap.get("isEnablePasswordMod"))) {
                //2:跳转到修改密码页面
                if (!readerService.isEncrypted()) {
                    Reader reader = (Reader) sessionReader;
                    // The check receives the password together with the reader id and certificate
                    // number; a false result triggers the redirect.
                    if (!readerService
                            .passwordStrengthCheck(
                                    reader.getRdPasswd(),
                                    reader.getRdid(),
                                    reader.getRdCertify())) {
                        String url = req.getContextPath() + "/reader/getReaderInfo?resetpwd=1";
                        res.sendRedirect(url);
                        return;
                    }
                }

            }
        }

       // Every request that was not redirected reaches the rest of the chain here.
       filterChain.doFilter(request, response);
    }

}
