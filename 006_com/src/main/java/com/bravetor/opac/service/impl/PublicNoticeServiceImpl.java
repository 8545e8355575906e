/*
 * Builds the lists shown on the public notice boards: reservations awaiting pickup, overdue loans,
 * pre-lend notices and due-date reminders. Each list method first turns the optional search type
 * and value into a SQL filter fragment with formFilter. It then optionally starts a PageHelper
 * page and runs one mapper query that returns rows as maps. Each row is turned into a PublicNotice
 * by parsing its columns and loading reader, bibliographic or holding records through the DAOs.
 * Finally shieldIdCard masks part of every rdid, using positions read from system options.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.common.SensitiveInfoUtil;
import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.mapper.PublicNoticeMapper;
import com.bravetor.opac.service.PublicNoticeService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PublicNoticeServiceImpl implements PublicNoticeService{
    /**
     * Used for the overtime option fallback and for bad shield-position options; date-parse
     * failures use printStackTrace instead.
     */
    private static final Logger log = LoggerFactory.getLogger(PublicNoticeServiceImpl.class);
    @Autowired
    private SystemOptionService systemOptionService;

    @Autowired
    public PublicNoticeDAO publicNoticeDao;

    @Autowired
    private ReaderDAO readerDao;

    @Autowired
    private PublicNoticeMapper publicNoticeMapper;

    @Autowired
    private BibliosDAO bibliosDAO;

    @Autowired
    private HoldingDAO holdingDAO;

    /**
     * Reservation rows carry only the reader's name and the reservation library, not full reader
     * or holding records.
     */
    @Override
    public List<PublicNotice> getReservationInLibList(boolean doPage, Paginator paginator, String searchType, String searchValue) {
        List<PublicNotice> result = new ArrayList<PublicNotice>();
        List<Map<String, Object>> resultTempList = new ArrayList<Map<String, Object>>();

        // The filter is built only when both search inputs are non-blank; otherwise the query runs
        // unfiltered.
        String filterSql = "";
        if(StringUtils.isNotBlank(searchType) && StringUtils.isNotBlank(searchValue)){
            filterSql = StringUtils.trimToEmpty(formFilter("reservation", searchType, searchValue));
        }

        Page page = null;
        if(doPage) {
            // PageHelper pages the next mapper query run on this thread, so nothing may query
            // between here and the list call.
            page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        // The trimmed search value is passed separately because the filter text refers to it
        // through a #{searchValue} placeholder rather than embedding it.
        resultTempList = publicNoticeMapper.listReservationReturnNotices(filterSql, StringUtils.trimToEmpty(searchValue));
        if(page != null) {
            // The page's total row count is handed to the paginator so the caller can show page
            // counts; without paging it is left untouched.
            paginator.init((int) page.getTotal());
        }

        for (Map<String, Object> resultTemp: resultTempList) {
            PublicNotice publicNotice = new PublicNotice();
            
            String rdid = resultTemp.get("rdid").toString();
            if (!StringUtils.isEmpty(rdid)) {
                publicNotice.setRdid(rdid);
                Reader reader = readerDao.getReaderByRdid(rdid);
                // A fresh Reader holding only the name is attached, so no other field of the
                // loaded reader reaches the notice.
                Reader rdVo = new Reader();
                rdVo.setRdName(reader.getRdName());
                publicNotice.setReader(rdVo);
            }

            Biblios biblios=bibliosDAO.getBibliosByBookrecno(Long.parseLong(resultTemp.get("bookrecno").toString()));

            Holding holding=new Holding();
            // The holding is a bare object whose only set field, curlib, comes from the row's
            // reslib column.
            holding.setCurlib(resultTemp.get("reslib").toString());

            Date dueDate = null;
            try {
                // On a parse failure the stack trace is printed and duetime stays null; the row is
                // still added.
                dueDate = new SimpleDateFormat("yyyy-MM-dd").parse(resultTemp.get("duetime").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            publicNotice.setDuetime(dueDate);
            publicNotice.setLimitTime(Integer.parseInt(resultTemp.get("limitTime").toString()));

            Reservation reservation=new Reservation();
            // Cancel date counts from the current time, not from duetime: with limitTime 3, a row
            // listed now gets a cancel date three days from now.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, publicNotice.getLimitTime());
            reservation.setCancelDate(calendar.getTime());

            publicNotice.setBiblios(biblios);
            publicNotice.setHolding(holding);
            publicNotice.setReservation(reservation);
            result.add(publicNotice);
        }

        result = shieldIdCard(result);

        return result;
    }

    @Override
    public List<PublicNotice> getBookOverdueList(boolean doPage, Paginator paginator, String searchType, String searchValue) {
        List<PublicNotice> result = new ArrayList<>();
        List<Map<String, Object>> resultTempList = new ArrayList<>();

        // Called once with the raw inputs only to learn whether the search is by name; rdname
        // yields a filter even for a blank value, so searchByName becomes "1" in that case.
        String filterSql = formFilter("bookOverdue", searchType, searchValue);

        // 根据传入条件决定过滤通借通还用的读者姓名还是读者证号
        String searchByName = "0";
        if(filterSql.startsWith(" and r.rdname")){
            searchByName = "1";
        }

        // Reset so the fragment actually sent follows the same both-non-blank rule as the other
        // lists.
        filterSql = "";
        if(StringUtils.isNotBlank(searchType) && StringUtils.isNotBlank(searchValue)){
            filterSql = StringUtils.trimToEmpty(formFilter("bookOverdue", searchType, searchValue));
        }

        // getOvertime reads an option, so it runs before the page starts (an option-list query on a
        // cache miss would take the page).
        int overtime = getOvertime();
        Page page = null;
        if(doPage) {
            page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        resultTempList = publicNoticeMapper.listOverdueReturnNotices(filterSql, overtime, searchByName, StringUtils.trimToEmpty(searchValue));
        if(page != null) {
            paginator.init((int) page.getTotal());
        }

        for (Map<String, Object> resultTemp: resultTempList) {
            PublicNotice publicNotice = new PublicNotice();

            String rdid = resultTemp.get("rdid").toString();
            if (!StringUtils.isEmpty(rdid)) {
                publicNotice.setRdid(rdid);
                Reader reader = readerDao.getReaderByRdid(rdid);
                // The password is cleared before the reader is passed on for filtering and
                // attached to the notice.
                reader.setRdPasswd(null);
                publicNotice.setReader(SensitiveInfoUtil.filterReaderMessage(reader, null));
            }

            Loan loan = new Loan();

            Date loandate = null;
            try {
                loandate = new SimpleDateFormat("yyyy-MM-dd").parse(resultTemp.get("loandate").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Date returndate = null;
            try {
                returndate = new SimpleDateFormat("yyyy-MM-dd").parse(resultTemp.get("returndate").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            loan.setBarcode(resultTemp.get("barcode").toString());
            loan.setLoanDate(loandate);

            loan.setReturnDate(returndate);

            publicNotice.setLoan(loan);

            // Unlike reservations, the full holding is loaded by barcode for each overdue row.
            Holding holding = holdingDAO.getHoldingByBarcode(resultTemp.get("barcode").toString());
            publicNotice.setHolding(holding);

            result.add(publicNotice);

        }

        result = shieldIdCard(result);

        return result;
    }

    /**
     * Falls back to 7 when the option is missing or not an integer, since parseInt throws on both
     * and the exception is only logged.
     */
    private int getOvertime(){
        int overtime = 7;
        try{
            overtime = Integer.parseInt(systemOptionService.getOptionValue("overtime"));
        }
        catch (Exception e) {
            log.info(e.getMessage());
        }
        return overtime;
    }

    @Override
    public List<PublicNotice> getPrelendInformList(boolean doPage, Paginator paginator, String searchType, String searchValue) {
        List<PublicNotice> result = new ArrayList<PublicNotice>();
        List<Map<String, Object>> resultTempList = new ArrayList<Map<String, Object>>();

        String filterSql = "";
        if(StringUtils.isNotBlank(searchType) && StringUtils.isNotBlank(searchValue)){
            filterSql = StringUtils.trimToEmpty(formFilter("prelendInform", searchType, searchValue));
        }

        Page page = null;
        if(doPage) {
            page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        resultTempList = publicNoticeMapper.listPrelendReturnNotices(filterSql, StringUtils.trimToEmpty(searchValue));
        if(page != null) {
            paginator.init((int) page.getTotal());
        }

        // Pre-lend rows are copied almost column for column into a Prelend; the three flag and
        // state columns are parsed as integers.
        for(Map<String,Object> resultTemp:resultTempList){
            PublicNotice publicNotice = new PublicNotice();

            Date maturedate = null;
            try {
                maturedate = new SimpleDateFormat("yyyy-MM-dd").parse(resultTemp.get("maturedate").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Prelend prelend = new Prelend();
            String rdid = resultTemp.get("rdid").toString();
            if (!StringUtils.isEmpty(rdid)) {
                publicNotice.setRdid(rdid);
                Reader reader = readerDao.getReaderByRdid(rdid);
                // The null check lets a missing reader pass through as null instead of failing on
                // the password clear.
                if (reader != null) {
                    reader.setRdPasswd(null);
                }
                publicNotice.setReader(SensitiveInfoUtil.filterReaderMessage(reader, null));
            }

            Holding holding=holdingDAO.getHoldingByBarcode(resultTemp.get("barcode").toString());
            publicNotice.setHolding(holding);

            prelend.setLibcode((String)resultTemp.get("libcode"));
            prelend.setBookname((String)resultTemp.get("bookname"));
            prelend.setExpFlag(Integer.parseInt(resultTemp.get("expflag").toString()));
            prelend.setLocationFlag(Integer.parseInt(resultTemp.get("locationflag").toString()));
            prelend.setLocationCode((String)resultTemp.get("locationcode"));
            prelend.setState(Integer.parseInt(resultTemp.get("state").toString()));
            prelend.setMatureDate(maturedate);
            prelend.setBarcode((String)resultTemp.get("barcode"));
            publicNotice.setPrelend(prelend);

            result.add(publicNotice);
        }

        result = shieldIdCard(result);

        return result;
    }

    /**
     * Returns an SQL fragment starting with " and " for the given notice type and search type, or
     * an empty string when the combination has no filter. Column aliases differ per notice type
     * (r., p. or none), matching each mapper query.
     */
    private String formFilter(String noticeType, String searchType, String value){
        value = StringUtils.trimToEmpty(value);
        String filter = "";
        // rdid and barcode filters exist for all three notice types.
        if("rdid".equals(searchType)){
            if("reservation".equals(noticeType)){
                filter = " and r.rdid = #{searchValue}";
            }
            else if("bookOverdue".equals(noticeType)){
                filter = " and rdid = #{searchValue}";
            }
            else if("prelendInform".equals(noticeType)){
                filter = " and p.rdid = #{searchValue}";
            }
        } else if("barcode".equals(searchType)){
            if("bookOverdue".equals(noticeType)){
                filter = " and barcode = #{searchValue}";
            }
            else if("prelendInform".equals(noticeType)){
                filter = " and p.barcode = #{searchValue}";
            }
            else if("reservation".equals(noticeType)){
                filter = " and r.barcode = #{searchValue}";
            }
        } else if("bookrecno".equals(searchType)){
            if("reservation".equals(noticeType)){
                // The number is checked only to validate the text; the original trimmed text is
                // what is appended.
                try{
                    Integer.parseInt(value);
                    filter = " and r.bookrecno = '" + value + "'";
                }catch (NumberFormatException e){
                    // A non-numeric record number yields an always-false condition, so the query
                    // returns no rows instead of all of them.
                    filter = " and 1 = 2";
                }
            }
        } else if("title".equals(searchType)){
            if("prelendInform".equals(noticeType)){
                // Title search applies only to pre-lend notices and matches anywhere in the book
                // name.
                filter = " and p.bookname like '%' || #{searchValue} || '%'";
            }
        } else if("rdname".equals(searchType)){
            if("bookOverdue".equals(noticeType)){
                filter=" and r.rdname=#{searchValue}";
            }
        } else if("limitMin".equals(searchType)) {
            // A value of "0" adds no condition at all, so every row is kept.
            if (!"0".equals(value)) {
                // 分钟数直接拼入SQL，只接受整数
                try{
                    int minutes = Integer.parseInt(value);
                    // Subtracts minutes as a fraction of a day: 30 becomes sysdate-30/(24*60),
                    // keeping rows due within the last 30 minutes or later.
                    filter=" and r.duetime >= sysdate-" + minutes + "/(24*60) ";
                }catch (NumberFormatException e){
                    filter = " and 1 = 2";
                }
            }
        }
        return filter;
    }

    /**
     * Masks rdids in place on the given objects and returns the same list; the list is unchanged
     * when no positions are set or either is not positive.
     */
    private List<PublicNotice> shieldIdCard(List<PublicNotice> publicNoticeList){
        HashMap<String,Integer> map = getShieldNum();
        if(map != null) {
            int start = map.get("start");
            int len = map.get("len");
            if(start > 0 && len > 0) {
                for(PublicNotice one : publicNoticeList){
                    one.setRdid(varyRdid(one.getRdid(),start,len,'*'));
                }
            }
        }
        return publicNoticeList;
    }

    /**
     * Returns null when either option is blank or not an integer, which turns masking off.
     */
    private HashMap<String,Integer> getShieldNum(){
        HashMap<String,Integer> map = null;
        String startStr = systemOptionService.getOptionValue("shieldIdCardStart");
        String lenStr = systemOptionService.getOptionValue("shieldIdCardLen");

        if(StringUtils.isNotBlank(startStr) && StringUtils.isNotBlank(lenStr)){

            map = new HashMap<>();
            int start;
            int len;
            try{
                start = Integer.parseInt(startStr);
                len = Integer.parseInt(lenStr);
                map.put("start",start);
                map.put("len",len);
            }catch (NumberFormatException e){
                map = null;
                log.error("Integer.parseInt error.",e);
            }
        }
        return map;
    }

    /**
     * 屏蔽身份证变星方法
     * @param rdid 要修改的字符串
     * @param start 从第几位开始
     * @param len 修改到第几位（含）
     * @param ch 修改成什么字符
     * @return 修改过的字符串
     */
    private static String varyRdid(String rdid,int start,int len,char ch){
        // Null rdids are kept null, so notices with no reader still pass through shieldIdCard.
        if(rdid==null)
        {
            return null;
        }

        StringBuffer bs = new StringBuffer(rdid);
        int t = rdid.length();
        // len is an inclusive end position, not a count: start 4, len 7 on "1234567890" gives
        // "123****890". The i<=t bound stops at the string's end, so "12345" gives "123**".
        for(int i=start;i<=len&&i>=1&&i<=t;i++)
        {
            bs.setCharAt(i-1,ch);
        }
        return bs.toString();
    }


    /**
     * Same row-to-notice mapping as the overdue list, but rows are selected by the given time
     * settings alone, with no search filter.
     */
    @Override
    public List<PublicNotice> getReminderNoticeList(boolean doPage, Paginator paginator, List<Integer> timeSettingList) {
        List<PublicNotice> result = new ArrayList<PublicNotice>();
        List<Map<String, Object>> resultTempList = new ArrayList<Map<String, Object>>();

        Page page = null;
        if(doPage) {
            page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        // The time settings list is passed to the mapper unchanged.
        resultTempList = publicNoticeMapper.ListReminderNoticesInfo(timeSettingList);
        if(page != null) {
            paginator.init((int) page.getTotal());
        }

        for(Map<String,Object> resultTemp:resultTempList){
            PublicNotice publicNotice = new PublicNotice();

            String rdid = resultTemp.get("rdid").toString();
            if (!StringUtils.isEmpty(rdid)) {
                publicNotice.setRdid(rdid);
                Reader reader = readerDao.getReaderByRdid(rdid);
                if (reader != null) {
                    reader.setRdPasswd(null);
                }
                publicNotice.setReader(SensitiveInfoUtil.filterReaderMessage(reader, null));
            }

            Loan loan = new Loan();

            Date loandate = null;
            try {
                loandate = new SimpleDateFormat("yyyy-MM-dd").parse(resultTemp.get("loandate").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Date returndate = null;
            try {
                returndate = new SimpleDateFormat("yyyy-MM-dd").parse(resultTemp.get("returndate").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            loan.setBarcode(resultTemp.get("barcode").toString());
            loan.setLoanDate(loandate);

            loan.setReturnDate(returndate);

            publicNotice.setLoan(loan);

            Holding holding=holdingDAO.getHoldingByBarcode(resultTemp.get("barcode").toString());
            publicNotice.setHolding(holding);

            result.add(publicNotice);
        }

        result = shieldIdCard(result);

        return result;
    }

}
