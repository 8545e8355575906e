/*
 * Serves loan-ranking queries over SOAP by delegating to RankingService. Most methods first pass a
 * ServiceLicenseUtil interface check and return null, after logging, when it throws.
 * getBookLoanRank and getBookRanking check the HTTP session from the injected WebServiceContext
 * for an "admin" attribute and parse the day limit from text. They also replace a null or empty
 * service result with a one-element marker list. getHotBook blanks the author of each ranked
 * record before returning it.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.LibraryRanking;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.service.RankingService;
import com.bravetor.opac.webservice.RankingWebservice;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WebService(endpointInterface = "com.bravetor.opac.webservice.RankingWebservice", targetNamespace = "http://webservice.opac.bravetor.com/")
public class RankingWebserviceImpl implements RankingWebservice {

    @Autowired
    public RankingService rankingService;
    /**
     * Injected by the JAX-WS runtime; its message context is only available while a request is
     * being handled, so getSession must be called from within a web method.
     */
    @Resource
    WebServiceContext webServiceContext;
    private static Logger log = LoggerFactory.getLogger(RankingWebserviceImpl.class);

    /**
     * Pulls the servlet request out of the message context under the HTTP.REQUEST key and returns
     * its session, creating one if none exists, so a caller without a session gets a new one.
     */
    public HttpSession getSession() {
        MessageContext messageContext = webServiceContext.getMessageContext();
        HttpServletRequest request = (HttpServletRequest) messageContext.get("HTTP.REQUEST");
        return request.getSession(true);
    }

    @Override
    public List<Ranking> getBookLoanRank(String libcode, String bookType, String classno, String limitDays) {
        // Class numbers are upper-cased so lower-case input matches; null and empty values stay as
        // given.
        if (classno != null && !"".equals(classno)) {
            classno = classno.toUpperCase();
        }

        List<Ranking> rankingList = new ArrayList<Ranking>();
        Object admin = getSession().getAttribute("admin");
        // days stays 0 when limitDays is null, empty or not an integer; e.g. "30" gives 30 and
        // "abc" gives 0.
        int days = 0;
        if (limitDays != null && !limitDays.equals("")) {
            try {
                days = Integer.parseInt(limitDays);
            } catch (NumberFormatException e) {
            }
        }

        // The last service argument is true only when the session holds an admin attribute.
        if (admin != null) {
            rankingList = rankingService.getBookLoanRank(libcode, null, bookType, classno, days, true);
        } else {
            rankingList = rankingService.getBookLoanRank(libcode, null, bookType, classno, days, false);
        }
        // A null result becomes a single Ranking with totalNum -1 and an empty result a single
        // Ranking with totalNum 0, so clients always get at least one element and can tell the two
        // cases from real rows.
        if (rankingList == null) {
            rankingList = new ArrayList<Ranking>();
            Ranking rank = new Ranking();
            rank.setTotalNum(-1);
            rankingList.add(rank);
            return rankingList;
        } else {
            if (rankingList.size() > 0) {
                return rankingList;
            } else {
                rankingList = new ArrayList<Ranking>();
                Ranking rank = new Ranking();
                rank.setTotalNum(0);
                rankingList.add(rank);
            }
            return rankingList;
        }
    }

    /**
     * 获得热点图书
     */

    @Override
    public List<Ranking> getHotBook(@WebParam(name = "limitDays") int limitDays) {
        // All filters except limitDays are null and the admin flag is false.
        List<Ranking> ranks = rankingService.getBookLoanRank(null, null, null, null, limitDays, false);
        Biblios biblios = null;
        if (ranks != null) {
            // The author of each ranked record is replaced with an empty string before returning;
            // a null list is returned as is.
            for (Ranking ranking : ranks) {
                biblios = ranking.getBiblios();
                biblios.setAuthor("");
            }
        }
        return ranks;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.bravetor.opac.webservice.RankingWebservice#getCollegeLoanRank(int)
     */

    @Override
    public List<Ranking> getCollegeLoanRank(int days) {
        // Any RuntimeException from the license check is logged with its message and turned into a
        // null result.
        try {//读者服务许可检查
            ServiceLicenseUtil.validInterface("infcode021");
        } catch (RuntimeException e) {
            log.error("Getting college loan ranking failed.\n" + e.getMessage());
            return null;
        }
        return rankingService.getCollegeLoanRank(days);
    }

    /**
     * 获得图书借阅排行
     */
    @Override
    public List<Ranking> getBookRanking(String libcode, String bookType, String classno, String limitDays) {

        // After this license check the steps match getBookLoanRank: upper-case classno, parse
        // days, pick the admin flag from the session, and map null or empty results to marker
        // rows.
        try {//读者服务许可检查
            ServiceLicenseUtil.validInterface("infcode022");
        } catch (RuntimeException e) {
            log.error("Getting book ranking failed.\n" + e.getMessage());
            return null;
        }

        if (classno != null && !"".equals(classno)) {
            classno = classno.toUpperCase();
        }

        List<Ranking> rankingList = new ArrayList<Ranking>();
        Object admin = getSession().getAttribute("admin");
        int days = 0;
        if (limitDays != null && !limitDays.equals("")) {
            try {
                days = Integer.parseInt(limitDays);
            } catch (NumberFormatException e) {
            }
        }

        if (admin != null) {
            rankingList = rankingService.getBookLoanRank(libcode, null, bookType, classno, days, true);
        } else {
            rankingList = rankingService.getBookLoanRank(libcode, null, bookType, classno, days, false);
        }
        if (rankingList == null) {
            rankingList = new ArrayList<Ranking>();
            Ranking rank = new Ranking();
            rank.setTotalNum(-1);
            rankingList.add(rank);
            return rankingList;
        } else {
            if (rankingList.size() > 0) {
                return rankingList;
            } else {
                rankingList = new ArrayList<Ranking>();
                Ranking rank = new Ranking();
                rank.setTotalNum(0);
                rankingList.add(rank);
            }
            return rankingList;
        }
    }

    @Override
    public List<Ranking> libLoanRank(int days) {
        // libLoanRank and getLocalLoanRank are gated by the same license interface code.
        try {//读者服务许可检查
            ServiceLicenseUtil.validInterface("infcode035");
        } catch (RuntimeException e) {
            log.error("Sub-lib loan ranking error.License:" + e.getMessage());
            return null;
        }

        return rankingService.getLibLoanRank(days);
    }

    @Override
    public List<LibraryRanking> getLocalLoanRank(int days, String libcode) {
        try {//读者服务许可检查
            ServiceLicenseUtil.validInterface("infcode035");
        } catch (RuntimeException e) {
            log.error("lib-local ranking error.License:" + e.getMessage());
            return null;
        }

        // A blank or whitespace-only libcode is trimmed to null before reaching the service.
        return rankingService.getLocalLoanRank(days, StringUtils.trimToNull(libcode));
    }

    @Override
    public List<Ranking> readerLoanRank(String libcode, String readerType, int days, String[] exceptReaderType) {
        try {
            //读者服务许可检查
            ServiceLicenseUtil.validInterface("infcode040");
        } catch (RuntimeException e) {
            log.error("Reader loan ranking error.License:" + e.getMessage());
            return null;
        }

        // exceptReaderType is passed through unchanged, including when null.
        return rankingService.getReaderLoanRank(libcode, readerType, days, exceptReaderType);
    }

}
