/*
 * Serves ranking lists as JSON under /ranking: reader loans, book loans, hot books, college loans
 * and branch-library loans. Each handler normalises its optional request parameters, mainly a day
 * window parsed from text with a fallback, and hands them to RankingService, whose list Spring
 * serialises as the response body. Two handlers first pass a license check on an interface code
 * and answer null when it throws. The book-loan handler also reads the static execution state of
 * RanklistDAOImpl after querying. While that state is RUNNING, it writes a status message straight
 * to the response instead of the list.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.dao.impl.RanklistDAOImpl;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.RankingService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.bravetor.opac.spring.annotation.OperateExceptionLog;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/ranking")
public class JsonRankingController {
    private final Logger logger = LoggerFactory.getLogger(JsonRankingController.class);

    @Autowired
    public RankingService rankingService;
    @Autowired
    public CommonDataService commonDataService;
    @Autowired
    public BooktypeService booktypeService;
    @Autowired
    public LibcodeService libcodeService;

    /**
     * 返回读者借阅排行
     * @param libcode
     * @param readerType
     * @param limitDays 限制的时间段
     * @return
     */
    @RequestMapping(value = "/readerLoanRank/json")
    @ResponseBody
    public List<Ranking> readerLoanRank(@RequestParam(required = false) String libcode,
                                        @RequestParam(required = false) String readerType,
                                        @RequestParam(required = false) String limitDays
    ){
        try {
            // validInterface signals an unlicensed interface by throwing; any RuntimeException
            // makes the endpoint return null, so the client gets no list.
            ServiceLicenseUtil.validInterface("infcode065"); // 读者借阅排行接口
        } catch (RuntimeException e) {
            return null;
        }

        // A blank, missing or non-numeric limitDays leaves the window at 0; e.g. "abc" gives 0 and
        // "7" gives 7.
        int limitDays0 = 0;
        if (StringUtils.isNotBlank(limitDays)) {
            try{
                limitDays0 = Integer.parseInt(limitDays);
            } catch (NumberFormatException e){
                // 保持默认值
            }
        }

        // The fourth argument is passed as null in this call.
        return rankingService.getReaderLoanRank(libcode,readerType,limitDays0, null);
    }

    /**
     * 返回图书借阅排行
     * @param req
     * @param resp
     * @param session
     * @param libcode
     * @param localcode
     * @param bookType
     * @param cirType
     * @param classno
     * @param limitDays
     * @return
     */
    @OperateExceptionLog(operateModul = "图书借阅排行 ")
    @RequestMapping(value = "/bookLoanRank/json")
    @ResponseBody
    public List<Ranking> bookLoanRanking(HttpServletRequest req, HttpServletResponse resp, HttpSession session,
                                    @RequestParam(required = false) String libcode,
                                    @RequestParam(required = false) String localcode,
                                    @RequestParam(required = false) String bookType,
                                    @RequestParam(required = false) String cirType,
                                    @RequestParam(required = false) String classno,
                                    @RequestParam(required = false) String limitDays
                                    ){
        // Any non-null "admin" session attribute selects the true flag passed to the service; the
        // attribute's value itself is not inspected.
        Object admin = session.getAttribute("admin");

        List<Ranking> rankingList = new ArrayList<>();

        // Defaults to 30 days; Integer.parseInt throws NumberFormatException both for null and for
        // non-numeric text, so a missing or invalid limitDays keeps 30.
        int limitDays0 = 30;
        try{
            limitDays0 = Integer.parseInt(limitDays);
        }catch (NumberFormatException e){}

        if(admin!=null){
            rankingList = rankingService.getBookLoanRank(libcode,localcode,bookType,cirType,classno,limitDays0,true);
        }else{
            rankingList = rankingService.getBookLoanRank(libcode,localcode,bookType,cirType,classno, limitDays0,false);
        }
        // The state is checked after the query has run, so the service is called even when the
        // status message replaces its result.
        if (RanklistDAOImpl.state == RanklistDAOImpl.ExecutionState.RUNNING) {
            try {
                resp.setContentType("application/json;charset=UTF-8");
                PrintWriter printWriter = resp.getWriter();
                // Writing directly and returning null leaves Spring nothing to serialise, so the
                // client receives only {"msg": ...}; if getting or writing the writer throws, the
                // computed list is returned instead.
                printWriter.write(new JSONObject().fluentPut("msg", "后台统计数据中。。。").toString());
                printWriter.flush();
                printWriter.close();
                return null;
            } catch (Exception e) {
                return rankingList;
            }
        } else {
            return rankingList;
        }
    }

    /**
     * 返回图书热门排行（只是某段时间借阅量排行 ）
     *
     * @param session
     * @param bookType
     * @param classno
     * @param limitDays
     * @return
     */
    @RequestMapping(value = "/bookHotRank/json")
    @ResponseBody
    public List<Ranking> bookHotRanking(HttpSession session, @RequestParam(required = false) String bookType,
                                        @RequestParam(required = false) String classno,
                                        @RequestParam(required = false) String limitDays
                                    ){

        Object admin = session.getAttribute("admin");
        List<Ranking> rankingList = new ArrayList<>();

        // Unlike the book-loan handler, a missing or invalid limitDays falls back to 0 here rather
        // than 30.
        int limitDays0 = 0;
        try{
            limitDays0 = Integer.parseInt(limitDays);
        }catch (NumberFormatException e){}
        // As in bookLoanRanking, only the presence of the "admin" attribute decides the boolean
        // passed to getBookHotRank.
        if(admin!=null){
            rankingList = rankingService.getBookHotRank(bookType,classno,limitDays0,true);
        }else{
            rankingList = rankingService.getBookHotRank(bookType,classno, limitDays0,false);
        }
        return rankingList;
    }


    /**
     * 返回院系借阅总量排行
     * @param days
     * @return
     */
    @RequestMapping(value = "/collegeLoanRank/json")
    @ResponseBody
    public List<Ranking> collegeLoanRank(@RequestParam(required = false, defaultValue = "0") int days){
        // days defaults to 0 when absent and is passed on unchanged, with no license check.
        return rankingService.getCollegeLoanRank(days);
    }

    /**
     * 返回分馆借阅排行
     * @param days
     * @return
     */
    @RequestMapping(value = "/libLoanRank/json")
    @ResponseBody
    public List<Ranking> libLoanRank(@RequestParam(required = false, defaultValue = "0") int days) {
        try {
            ServiceLicenseUtil.validInterface("infcode035"); // 分馆借阅排行接口
        } catch (RuntimeException e) {
            // Unlike readerLoanRank, the license failure is logged with its message before null is
            // returned.
            logger.error("Sub-lib loan ranking error." + "License:" + e.getMessage());
            return null;
        }
        return rankingService.getLibLoanRank(days);
    }
}
