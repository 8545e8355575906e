/*
 * Spring MVC controller for library notices: it renders HTML pages listing items reserved and
 * waiting in the library, overdue books, pre-lend notices and custom notices, and it lets staff
 * create, edit and delete custom notices and their categories. It also serves XML and JSON feeds
 * of soon-due loans, overdue loans and reservations, built straight from PublicNoticeDAO queries.
 * Each XML letter feed groups the fetched notices by reader id, emits one record per reader with
 * that reader's items nested inside, and writes the result to the response through
 * ServletUtils.writeXML. Page handlers go through the services and echo the encoded search values
 * back into the model for the view.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.SensitiveInfoUtil;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.domain.CustomNotice;
import com.bravetor.opac.domain.NoticeCategory;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.service.CustomNoticeService;
import com.bravetor.opac.service.PublicNoticeService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.bravetor.opac.spring.annotation.TokenActionType;
import com.bravetor.opac.spring.annotation.ValidateToken;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every handler is stateless apart from the injected services and DAOs. Each request builds its
 * own ModelAndView or XML string, so concurrent requests share no mutable data held by this class.
 */
@Controller
@RequestMapping("/publicNotice")
public class PublicNoticeController {
    @Autowired
    public PublicNoticeService publicNoticeService;

    @Autowired
    public CommonDataService commonDataService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    @Autowired
    private CustomNoticeService customNoticeService;

    /**
     * Used directly, bypassing PublicNoticeService, by all the XML and JSON feed endpoints; the
     * HTML list pages use the service instead.
     */
    @Autowired
    public PublicNoticeDAO publicNoticeDao;

    @Autowired
    public ReservationService reservationService;

    /**
     * Only the reservation letter feed uses this, to turn a holding's current library code into a
     * pickup-location label.
     */
    @Autowired
    public LibcodeDAO libcodeDao;

    /**
     * Supplies the GLOBAL_LIBRARY_CODE option passed to SensitiveInfoUtil when notices are
     * filtered before output.
     */
    @Autowired
    private SystemOptionService systemOptionService;

    /**
     * This handler and the overdue and pre-lend handlers below share one shape: fetch a page of
     * notices, add the list plus the libcode and local lookup maps when it is non-empty, or else
     * add a localised "no data" message, and always echo the search fields.
     */
    @RequestMapping(value = "/reservationInLib")
    public ModelAndView reservationInLib(@ModelAttribute Paginator paginator, @RequestParam(required = false, value = "searchType") String searchType,
                                         @RequestParam(required = false, value = "searchValue") String searchValue) {
        ModelAndView mav = new ModelAndView("reservation_in_lib");

        // The paginator is bound from request parameters by @ModelAttribute and is passed on to
        // the service together with the optional search pair; either search value may be null.
        List<PublicNotice> publicNoticeList = publicNoticeService.getReservationInLibList(true, paginator, searchType, searchValue);
        if (publicNoticeList.size() > 0) {
            mav.addObject("publicNoticeList", publicNoticeList);

            // The lookup maps are only loaded when there is something to display, so an empty
            // result skips that work.
            commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap");
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("publicNotice.noReservationInLibInfo"));
        }
        // Search terms go back into the model so the search form can show them again; they are
        // encoded first because they come straight from the request.
        mav.addObject("searchType", CommonUtils.xssEncode(searchType));
        mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));
        return mav;
    }

    /**
     * Same flow as reservationInLib but for overdue items, with its own view and message key; the
     * ValidateToken annotation is applied to this page only, out of the three.
     */
    @ValidateToken(value = TokenActionType.CREATE)
    @RequestMapping(value = "/bookOverdue")
    public ModelAndView bookOverdue(@ModelAttribute Paginator paginator, @RequestParam(required = false, value = "searchType") String searchType,
                                    @RequestParam(required = false, value = "searchValue") String searchValue) {
        ModelAndView mav = new ModelAndView("book_overdue");

        List<PublicNotice> publicNoticeList = publicNoticeService.getBookOverdueList(true, paginator, searchType, searchValue);
        if (publicNoticeList.size() > 0) {
            mav.addObject("publicNoticeList", publicNoticeList);

            commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap");
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("publicNotice.noBookOverdueInfo"));
        }
        mav.addObject("searchType", CommonUtils.xssEncode(searchType));
        mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));
        return mav;
    }

    /**
     * Pre-lend counterpart of the two list pages above, rendering prelend_inform with the
     * publicNotice.noPrelendInLibInfo message when nothing is found.
     */
    @RequestMapping(value = "/prelendInform")
    public ModelAndView prelendInform(@ModelAttribute Paginator paginator, @RequestParam(required = false, value = "searchType") String searchType,
                                      @RequestParam(required = false, value = "searchValue") String searchValue) {
        ModelAndView mav = new ModelAndView("prelend_inform");

        List<PublicNotice> publicNoticeList = publicNoticeService.getPrelendInformList(true, paginator, searchType, searchValue);
        if (publicNoticeList.size() > 0) {
            mav.addObject("publicNoticeList", publicNoticeList);

            commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap");
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("publicNotice.noPrelendInLibInfo"));
        }
        mav.addObject("searchType", CommonUtils.xssEncode(searchType));
        mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));
        return mav;
    }

    // 自定义通知

    @RequestMapping(value = "/customNotice/{categoryId}")
    public ModelAndView customNotice(@ModelAttribute Paginator pageBean, @PathVariable int categoryId, @RequestParam(required = false, value = "searchType")
            String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        // The public custom-notice page and the management list page (listCustomNotice) fill their
        // models through the same setNoticeList; only the view name differs.
        ModelAndView mav = new ModelAndView("custom_notice");

        setNoticeList(pageBean, categoryId, searchType, searchValue, mav);

        return mav;
    }

    /**
     * 自定义通知列表数据
     *
     * @param pageBean
     * @param categoryId
     * @param mav
     */
    private void setNoticeList(Paginator pageBean, int categoryId, String searchType, String searchValue, ModelAndView mav) {
        // Loads one page of notices in the given category, filtered by the optional search pair,
        // and adds either the list with the lookup maps or the "no custom notice" message.
        List<CustomNotice> customNoticeList = customNoticeService.getList(pageBean, categoryId, searchType, searchValue);
        if (customNoticeList.size() > 0) {
            mav.addObject("customNoticeList", customNoticeList);

            commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap");
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("publicNotice.noCustomNoticeInfo"));
        }

        // The category list is added whether or not any notices were found, so the category
        // navigation still renders on an empty page.
        List<NoticeCategory> categroyList = customNoticeService.getCategroyList();
        mav.addObject("categroyList", categroyList);
        mav.addObject("searchType", CommonUtils.xssEncode(searchType));
        mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));
        mav.addObject("categoryId", categoryId);
    }

    /**
     * Shows the blank add form, carrying categoryId and the encoded search values so that the
     * later save can return to the same filtered list.
     */
    @RequestMapping(value = "/manageNotice/{categoryId}/addPage")
    public ModelAndView addPage(@ModelAttribute Paginator pageBean, @PathVariable int categoryId, @RequestParam(required = false, value = "searchType")
    String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        ModelAndView mav = new ModelAndView("add_custom_notice");

        mav.addObject("searchType", CommonUtils.xssEncode(searchType));
        mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));
        mav.addObject("categoryId", categoryId);
        return mav;
    }


    /**
     * The path's categoryId is not bound here; the category shown is looked up from the stored
     * notice itself.
     */
    @RequestMapping(value = "/manageNotice/{categoryId}/editPage")
    public ModelAndView editPage(@RequestParam("id") int id, @ModelAttribute Paginator pageBean, @RequestParam(required = false, value = "searchType")
    String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        ModelAndView mav = new ModelAndView("edit_custom_notice");

        // The notice is loaded by the required id parameter, and its categoryId then drives the
        // category lookup on the next line.
        CustomNotice customNotice = customNoticeService.get(id);
        NoticeCategory category = customNoticeService.getCategroy(customNotice.getCategoryId());
        mav.addObject("category", category);
        mav.addObject("customNotice", customNotice);
        mav.addObject("searchType", CommonUtils.xssEncode(searchType));
        mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));
        return mav;
    }

    /**
     * The notice is bound from form fields. After saving, the list view is rendered directly in
     * this response rather than by a redirect, so the browser stays on the add URL.
     */
    @RequestMapping(value = "/manageNotice/{categoryId}/add")
    public ModelAndView addCustomNotice(CustomNotice customNotice, @ModelAttribute Paginator pageBean, @RequestParam(required = false, value = "searchType")
    String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        // The creation time is always set on the server to the current instant, overriding any
        // date sent in the form.
        customNotice.setDate(new Timestamp((new Date()).getTime()));
        customNoticeService.save(customNotice);

        // The list shown is the one for the notice's own categoryId from the form, not the path
        // variable.
        return listCustomNotice(pageBean, customNotice.getCategoryId(), searchType, searchValue);
    }

    /**
     * Unlike add, no date is stamped here, so the notice keeps whatever date the bound form object
     * carries.
     */
    @RequestMapping(value = "/manageNotice/{categoryId}/update")
    public ModelAndView updateCustomNotice(CustomNotice customNotice, @ModelAttribute Paginator pageBean, @RequestParam(required = false, value = "searchType")
    String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        customNoticeService.update(customNotice);

        return listCustomNotice(pageBean, customNotice.getCategoryId(), searchType, searchValue);
    }

    /**
     * Deletes one notice and then re-renders that category's list, moving the paginator back when
     * the deletion empties the last page.
     */
    @RequestMapping(value = "/manageNotice/{categoryId}/delete")
    public ModelAndView deleteCustomNotice(@RequestParam("id") int id, @ModelAttribute Paginator pageBean, @PathVariable int categoryId, @RequestParam(required = false
            , value = "searchType") String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        customNoticeService.delete(id);

        // Checks whether the removed row was alone on its page. Example: with 10 rows per page and
        // 11 total rows, (11 - 1) % 10 == 0, so init is called with 10 and the list no longer
        // points at a page that no longer has rows. With 15 total rows, 14 % 10 is 4 and the
        // paginator is left as it was. A rows value of 0 would make the modulo throw
        // ArithmeticException.
        if ((pageBean.getTotalRows() - 1) % pageBean.getRows() == 0) {
            pageBean.init(pageBean.getTotalRows() - 1);
        }
        return listCustomNotice(pageBean, categoryId, searchType, searchValue);
    }

    /**
     * Management list for one category. The add, update and delete handlers above also call this
     * directly to build their responses.
     */
    @RequestMapping(value = "/manageNotice/{categoryId}")
    public ModelAndView listCustomNotice(@ModelAttribute Paginator pageBean, @PathVariable int categoryId, @RequestParam(required = false, value = "searchType")
            String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        ModelAndView mav = new ModelAndView("custom_notice_list");

        setNoticeList(pageBean, categoryId, searchType, searchValue, mav);
        return mav;
    }

    /**
     * The incoming paginator and search values are ignored. The list is rebuilt for the deleted
     * categoryId with a fresh Paginator and empty search strings.
     */
    @RequestMapping(value = "/manageCategory/delete")
    public ModelAndView deleteNoticeCategory(@ModelAttribute Paginator pageBean, @RequestParam int categoryId, HttpSession session, @RequestParam(required = false,
            value = "searchType") String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        customNoticeService.deleteCategory(categoryId, true);
        // setSubMenu is called with the session after every category add, update or delete in this
        // controller, so whatever it keeps there follows the category change.
        customNoticeService.setSubMenu(session);
        ModelAndView mav = new ModelAndView("custom_notice_list");
        setNoticeList(new Paginator(), categoryId, "", "", mav);

        return mav;
    }

    /**
     * Renders the add-category form; categoryId is required here and is passed to the view as is.
     */
    @RequestMapping(value = "/manageCategory/addPage")
    public ModelAndView addPageCategory(@ModelAttribute Paginator pageBean, @RequestParam int categoryId, @RequestParam(required = false, value = "searchType")
            String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        ModelAndView mav = new ModelAndView("add_notice_category");
        mav.addObject("searchType", CommonUtils.xssEncode(searchType));
        mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));
        mav.addObject("categoryId", categoryId);

        return mav;
    }

    /**
     * Loads the category to edit by the required categoryId and hands it to the form together with
     * the echoed search values.
     */
    @RequestMapping(value = "/manageCategory/editPage")
    public ModelAndView updatePageCategory(@ModelAttribute Paginator pageBean, @RequestParam int categoryId, @RequestParam(required = false, value = "searchType")
            String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        ModelAndView mav = new ModelAndView("edit_notice_category");

        NoticeCategory category = customNoticeService.getCategroy(categoryId);

        mav.addObject("category", category);
        mav.addObject("searchType", CommonUtils.xssEncode(searchType));
        mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));
        mav.addObject("categoryId", categoryId);

        return mav;
    }

    /**
     * Saves the new category, then shows its (normally empty) notice list with a fresh paginator.
     */
    @RequestMapping(value = "/manageCategory/add")
    public ModelAndView addCategory(@ModelAttribute Paginator pageBean, @ModelAttribute NoticeCategory category, HttpSession session, @RequestParam(required = false, value =
            "searchType") String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        ModelAndView mav = new ModelAndView("custom_notice_list");

        // saveCategory returns the id of the new category, and that id selects the list shown
        // below.
        int categoryId = customNoticeService.saveCategory(category);
        setNoticeList(new Paginator(), categoryId, "", "", mav);
        customNoticeService.setSubMenu(session);
        // These replace the empty search values that setNoticeList put into the model under the
        // same keys, so the view receives the request's search terms even though the list was
        // queried without them.
        mav.addObject("searchType", CommonUtils.xssEncode(searchType));
        mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));

        return mav;
    }

    /**
     * Updates the category and then re-lists its notices with a fresh paginator and no search. The
     * request's search values are written over the empty ones afterwards, as in addCategory.
     */
    @RequestMapping(value = "/manageCategory/update")
    public ModelAndView updateCategory(@ModelAttribute Paginator pageBean, @ModelAttribute NoticeCategory category, HttpSession session, @RequestParam(required =
            false, value = "searchType") String searchType, @RequestParam(required = false, value = "searchValue") String searchValue) {
        ModelAndView mav = new ModelAndView("custom_notice_list");

        // The bound category object, which must carry its id, is both persisted and put into the
        // model for the view.
        customNoticeService.updateCategory(category);
        mav.addObject("category", category);

        setNoticeList(new Paginator(), category.getId(), "", "", mav);
        customNoticeService.setSubMenu(session);
        mav.addObject("searchType", CommonUtils.xssEncode(searchType));
        mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));
        return mav;
    }

    /**
     * Returns an XML record holding only the count of loans due within the next day window, with
     * no list attached.
     */
    @RequestMapping(value = "/loan_notice_totalsize")
    @ResponseBody
    public void getBookBeforedueTotalsize(HttpServletRequest request, HttpServletResponse response, @RequestParam(value = "day", required = false) String day) {

        // Window size in days. It defaults to 7 when day is missing or is not an integer, since
        // parseInt throws on null and on non-numeric text and the catch keeps the default.
        // Example: day=3 gives 3, day=abc gives 7.
        int limitsday = 7;
        try {
            limitsday = Integer.parseInt(day);
        } catch (Exception e) {
            // 如果转换后的结果为null，则异常不打印
        }
        int totalnum;
        // Builds an Oracle date condition: the return date with its time cut off must be today or
        // later, and fewer than limitsday days away. With limitsday 7 this counts items due from
        // today through six days from now. limitsday is an int, so only digits enter the SQL text.
        totalnum = publicNoticeDao.getBookBeforedueTotalSize(true, " (to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') >= " +
                "to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')) and (to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') -" +
                "to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD') < " + limitsday + " )", false);

        // The count is wrapped in a fixed XML envelope as <record><totalnum>n</totalnum></record>.
        ServletUtils.writeXML(response, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><record>" + "<totalnum>" + totalnum + "</totalnum>" +
                "</record>");
    }

    /**
     * Letter feed for loans due within the day window, one printout per reader. doPage defaults to
     * false when absent, because Spring binds a missing primitive boolean as false.
     */
    @RequestMapping(value = "/loan_notice_letter")
    @ResponseBody
    public void getBookBeforedueList(HttpServletRequest request, HttpServletResponse response, @RequestParam(value = "day", required = false) String day,
                                     @ModelAttribute Paginator pageBean, @RequestParam(value = "doPage", required = false) boolean doPage) {

        // Same default and parsing as the count endpoint: 7 days unless day parses as an integer.
        int limitsday = 7;
        try {
            limitsday = Integer.parseInt(day);
        } catch (Exception e) {
            // 如果转换后的结果为null，则异常不打印
        }
        List<PublicNotice> noticeList = new ArrayList<>();
        // Same date window as getBookBeforedueTotalsize, so the count and this list agree for the
        // same day value.
        noticeList = publicNoticeDao.getBookBeforedueList(doPage, pageBean, true, " (to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') " +
                " >= to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')) and (to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') -to_date" +
                "(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD') < " + limitsday + " )");
        // A null or empty result produces an empty <printouts/> document instead of the paged
        // header.
        if (noticeList != null && noticeList.size() > 0) {

            // 过滤提醒信息中的敏感信息
            noticeList = noticeList.stream().map(item ->
                    SensitiveInfoUtil.filterPublicNoticeMessage(item, systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))).collect(Collectors.toList());

            // One formatter per request, formatting dates as yyyyMMdd; for example, a return date
            // in March 2024 on the 5th becomes 20240305.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            String sendMsg;
            Map<String, List<PublicNotice>> map = new HashMap<>();

            // The paging header is read after the DAO call, so any totals the query set on
            // pageBean are what gets reported.
            sendMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<printouts>" + "<page>" + pageBean.getPage() + "</page><pages>" + pageBean
                    .getPages() + "</pages>" + "<rows>" + pageBean.getRows() + "</rows><totalRows>" + pageBean.getTotalRows() + "</totalRows>";

            // Groups notices by reader id, keeping each reader's items in query order. Example:
            // notices for readers A, B, A give A -> [1st, 3rd] and B -> [2nd].
            for (PublicNotice notice : noticeList) {
                if (map.containsKey(notice.getRdid())) {
                    map.get(notice.getRdid()).add(notice);
                } else {
                    List<PublicNotice> list = new ArrayList<>();
                    list.add(notice);

                    map.put(notice.getRdid(), list);
                }
            }
            // Readers come out in HashMap iteration order, not in the order the query returned
            // them.
            for (String key : map.keySet()) {
                String item = "";
                for (PublicNotice p : map.get(key)) {
                    String returntime = "";
                    try {
                        // A missing loan or return date throws inside format or the getter chain;
                        // the catch leaves the due date empty for that item while its title is
                        // still written.
                        returntime = sdf.format(p.getLoan().getReturnDate());
                    } catch (Exception e) {
                        // 如果转换后的结果为null，则异常不打印
                    }

                    String title = "";
                    // Both the holding and its bibliographic record must exist, otherwise the
                    // title stays empty rather than failing.
                    if (null != p.getHolding() && null != p.getHolding().getBiblios()) {
                        title = p.getHolding().getBiblios().getTitle();
                    }// 判断不为空
                    item += "<z13-title>" + xssEncode(CommonUtils.stripNonValidXMLCharacters(title.trim())) + "</z13-title><z36-due-date>" + returntime +
                            "</z36-due-date>";
                }
                // Reader fields are taken from the first notice of the group; every notice in the
                // group shares the same rdid, the map key.
                PublicNotice pubnoitce = map.get(key).get(0);
                sendMsg += "<printout>" + "<z302-id>" + pubnoitce.getRdid() + "</z302-id>" + "<z302-key-01>" + pubnoitce.getReader().getWorkCardNo() + "</z302-key-01>" +
                        "<z302-name>" + xssEncode(pubnoitce.getReader().getRdName().trim()) + "</z302-name>" + "<z302-email-address>" + xssEncode(pubnoitce
                        .getReader().getRdEmail()) + "</z302-email-address>" + "<z302-telephone>" + pubnoitce.getReader().getRdLoginId() + "</z302-telephone>" + "<item>" +
                        item + "</item>" + "</printout>";
            }
            sendMsg += "</printouts>";
            ServletUtils.writeXML(response, sendMsg);
        } else {
            String sendMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><printouts></printouts>";
            ServletUtils.writeXML(response, sendMsg);
        }
    }


    /**
     * Escapes the five XML special characters for text placed inside elements. Null, empty or
     * whitespace-only input is returned unchanged, so a null stays null and is concatenated as the
     * text "null".
     */
    public String xssEncode(String xssStr) {
        if (!StringUtils.trimToEmpty(xssStr).equals("")) {
            // The ampersand is replaced first so the entities added by the later replacements are
            // not escaped twice. Example: Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;.
            xssStr = xssStr.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'",
                    "&apos;");
        }
        return xssStr;
    }

    /**
     * Count-only XML for the overdue letter feed, in the same record envelope as the loan count.
     */
    @RequestMapping(value = "/overdue_notice_totalsize")
    @ResponseBody
    public void getBookOverdueTotalsize(HttpServletRequest request, HttpServletResponse response) {

        int totalnum;
        // No extra condition string is passed, so the count relies entirely on the DAO's own
        // overdue query.
        totalnum = publicNoticeDao.getBookOverdueTotalSize(false, null, false);

        ServletUtils.writeXML(response, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><record>" + "<totalnum>" + totalnum + "</totalnum>" + "</record>");
    }

    /**
     * Overdue letter feed: the same grouping and printout layout as the due-soon feed, plus a
     * barcode per item, but with no paging header and no sensitive-info filtering.
     */
    @RequestMapping(value = "/overdue_notice_letter")
    @ResponseBody
    public void getBookOverdueList(HttpServletRequest request, HttpServletResponse response, @ModelAttribute Paginator pageBean,
                                   @RequestParam(value = "doPage", required = false) boolean doPage) {
        List<PublicNotice> noticeList = new ArrayList<>();
        String sendMsg;
        Map<String, List<PublicNotice>> map = new HashMap<>();

        // The result list replaces the empty list created above; only the returned list is used.
        noticeList = publicNoticeDao.getBookOverdueList(doPage, pageBean, false, null);

        if (noticeList != null && noticeList.size() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            // 设置header
            sendMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><printouts>";

            for (PublicNotice notice : noticeList) {
                if (map.containsKey(notice.getRdid())) {
                    map.get(notice.getRdid()).add(notice);
                } else {
                    List<PublicNotice> list = new ArrayList<>();
                    list.add(notice);

                    map.put(notice.getRdid(), list);
                }
            }
            for (String key : map.keySet()) {
                String item = "";
                for (PublicNotice p : map.get(key)) {
                    String returntime = "";
                    try {
                        returntime = sdf.format(p.getLoan().getReturnDate());
                    } catch (Exception e) {
                        // 如果转换后的结果为null，则异常不打印
                    }
                    String title = "";
                    if (null != p.getHolding() && null != p.getHolding().getBiblios()) {
                        title = p.getHolding().getBiblios().getTitle();
                    }// 判断不为空
                    // A missing holding writes an empty barcode element instead of failing; each
                    // item is a barcode element followed by its title and due-date elements.
                    item += "<barcode>" + (null != p.getHolding() ? p.getHolding().getBarcode() : "") + "</barcode>";
                    item += "<z13-title>" + xssEncode(CommonUtils.stripNonValidXMLCharacters(title.trim())) + "</z13-title><z36-due-date>" + returntime +
                            "</z36-due-date>";
                }
                // As in the due-soon feed, the reader fields come from the first notice for this
                // reader id.
                PublicNotice pubnoitce = map.get(key).get(0);

                sendMsg += "<printout>" + "<z302-id>" + pubnoitce.getRdid() + "</z302-id>" + "<z302-key-01>" + pubnoitce.getReader().getWorkCardNo() + "</z302-key-01>" +
                        "<z302-name>" + xssEncode(pubnoitce.getReader().getRdName().trim()) + "</z302-name>" + "<z302-email-address>" + xssEncode(pubnoitce.getReader()
                        .getRdEmail()) + "</z302-email-address>" + "<z302-telephone>" + pubnoitce.getReader().getRdLoginId() + "</z302-telephone>" + "<item>" + item +
                        "</item>" + "</printout>";
            }
            sendMsg += "</printouts>";
            ServletUtils.writeXML(response, sendMsg);
        } else {
            sendMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><printouts></printouts>";
            ServletUtils.writeXML(response, sendMsg);
        }
    }


    /**
     * Count-only XML for the reservation (hold request) letter feed.
     */
    @RequestMapping(value = "/hold_request_totalsize")
    @ResponseBody
    public void getReservationTotalsize(HttpServletRequest request, HttpServletResponse response) {
        int totalnum = publicNoticeDao.getReservationInLibTotalSize(false, null, false);
        ServletUtils.writeXML(response, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><record>" + "<totalnum>" + totalnum + "</totalnum>" + "</record>");
    }

    @RequestMapping(value = "/getReservationListByMin")
    @ResponseBody
    public List<Reservation> getReservationListByMin(HttpServletRequest request, @RequestParam(value = "min", required = false) String min) {
        int m = 30;
        try {
            m = Integer.parseInt(min);
        } catch (Exception e) {
            // 如果转换后的结果为null，则异常不打印
        }
        return reservationService.getReservationListByMin(m, false);
    }

    /**
     * JSON list of loans due exactly day days from today, defaulting to 3. It has no paging and
     * applies the same sensitive-info filtering as the XML feeds.
     */
    @RequestMapping(value = "/getBookBeforedueList")
    @ResponseBody
    public List<PublicNotice> getBookBeforedueList(HttpServletRequest request, @RequestParam(value = "day", required = false) String day) {
        int num = 3;
        try {
            num = Integer.parseInt(day);
        } catch (Exception e) {
            // 如果转换后的结果为null，则异常不打印
        }
        // The condition is an exact day difference, not a window. With num 3, only items whose
        // return date, with the time cut off, is three days after today match. A fresh Paginator
        // with doPage false is passed in.
        List<PublicNotice> bookBeforedueList = publicNoticeDao
                .getBookBeforedueList(false, new Paginator(), true, " (to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') " +
                        " - to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')) = " + num);
        // 过滤提醒信息中的敏感信息
        return bookBeforedueList.stream().map(item ->
                SensitiveInfoUtil.filterPublicNoticeMessage(item, systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))).collect(Collectors.toList());
    }

    /**
     * Reservation letter feed: one printout per reader listing each reserved item's barcode, hold
     * date, end-of-hold date, pickup location and title.
     */
    @RequestMapping(value = "/hold_request_letter")
    @ResponseBody
    public void getReservationInLibList(HttpServletRequest request, HttpServletResponse response, @ModelAttribute Paginator pageBean,
                                        @RequestParam(value = "doPage", required = false) boolean doPage) {

        List<PublicNotice> noticeList = new ArrayList<>();
        String sendMsg;
        Map<String, List<PublicNotice>> map = new HashMap<>();

        noticeList = publicNoticeDao.getReservationInLibList(doPage, pageBean, false, null);
        if (noticeList != null && noticeList.size() > 0) {
            // The library-code map is fetched once per request, and only when there are results to
            // render.
            Map<String, String> libcodeMap = libcodeDao.getLibcodeMapWithCache();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // 设置header
            sendMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><printouts>";

            for (PublicNotice notice : noticeList) {
                if (map.containsKey(notice.getRdid())) {
                    map.get(notice.getRdid()).add(notice);
                } else {
                    List<PublicNotice> list = new ArrayList<>();
                    list.add(notice);
                    map.put(notice.getRdid(), list);
                }
            }
            for (String key : map.keySet()) {
                String item = "";
                for (PublicNotice p : map.get(key)) {
                    String hold_date = "";
                    String end_hold_date = "";
                    // Both dates share one try block: if formatting the due time fails, both stay
                    // empty; if only the cancel date fails, the hold date is kept and the end date
                    // is empty.
                    try {
                        hold_date = sdf.format(p.getDuetime());
                        end_hold_date = sdf.format(p.getReservation().getCancelDate());
                    } catch (Exception e) {
                        // 如果转换后的结果为null，则异常不打印
                    }
                    // Unlike the loan feeds, the holding and the notice's own biblio record are
                    // used without null checks.
                    item += "<barcode>" + p.getHolding().getBarcode() + "</barcode>";
                    item += "<z37-hold-date>" + hold_date + "</z37-hold-date><z37-end-hold-date>" + end_hold_date
                            + "</z37-end-hold-date><z37-pickup-location>" + libcodeMap.get(p.getHolding().getCurlib())
                            + "</z37-pickup-location>" + "<z13-title>" + xssEncode(CommonUtils.stripNonValidXMLCharacters(p.getBiblios().getTitle().trim())) + "</z13-title>";
                }
                // The reader's email is written here without the xssEncode call used for the name.
                PublicNotice pubnoitce = map.get(key).get(0);
                sendMsg += "<printout>" + "<z302-id>" + pubnoitce.getRdid() + "</z302-id>" + "<z302-key-01>" + pubnoitce.getReader().getWorkCardNo() + "</z302-key-01>" +
                        "<z302-name>" + xssEncode(pubnoitce.getReader().getRdName().trim()) + "</z302-name>" + "<z302-email-address>" + pubnoitce.getReader()
                        .getRdEmail() + "</z302-email-address>" + "<z302-telephone>" + pubnoitce.getReader().getRdLoginId() + "</z302-telephone>" + "<item>" + item +
                        "</item>" + "</printout>";
            }
            sendMsg += "</printouts>";
        } else {
            sendMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><printouts></printouts>";
        }
        ServletUtils.writeXML(response, sendMsg);
    }

    /**
     * Same due-within-window query as loan_notice_letter, but written in the result/records
     * layout, with the reader's unit included and the total count appended at the end.
     */
    @RequestMapping(value = "/loan_notice_pre")
    @ResponseBody
    public void getBookPredueList(HttpServletRequest request, HttpServletResponse response, @RequestParam(value = "day", required = false) String day,
                                  @ModelAttribute Paginator pageBean, @RequestParam(value = "doPage", required = false) boolean doPage) {

        int limitsday = 7;
        try {
            limitsday = Integer.parseInt(day);
        } catch (Exception e) {
            //如果转换后的结果为null，则异常不打印
        }
        // Any RuntimeException from the interface licence check is caught and dropped, so the
        // response below is built whatever the check does.
        try {
            ServiceLicenseUtil.validInterface("infcode012");
        } catch (RuntimeException e) {
            //如果抛出异常，则异常不打印
        }
        List<PublicNotice> noticeList = new ArrayList<>();
        // Same Oracle window as the other due-soon queries: returned from today onward and fewer
        // than limitsday days ahead, 7 by default.
        noticeList = publicNoticeDao.getBookBeforedueList(doPage, pageBean, true, " (to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') " +
                " >= to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')) and (to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') -to_date" +
                "(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD') < " + limitsday + " )");
        if (noticeList != null && noticeList.size() > 0) {

            // 过滤提醒信息中的敏感信息
            noticeList = noticeList.stream().map(item -> SensitiveInfoUtil.filterPublicNoticeMessage(item, systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")))
                    .collect(Collectors.toList());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Map<String, List<PublicNotice>> map = new HashMap<>();

            // Document shape: <result><records> holding one <record> per reader, then <totalnum>.
            // An empty result yields a bare <result/> with no totalnum.
            String sendMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<result><records>";

            for (PublicNotice notice : noticeList) {
                if (map.containsKey(notice.getRdid())) {
                    map.get(notice.getRdid()).add(notice);
                } else {
                    List<PublicNotice> list = new ArrayList<>();
                    list.add(notice);

                    map.put(notice.getRdid(), list);
                }
            }
            for (String key : map.keySet()) {
                String item = "";
                for (PublicNotice p : map.get(key)) {
                    String returntime = "";
                    try {
                        returntime = sdf.format(p.getLoan().getReturnDate());
                    } catch (Exception e) {
                        //如果转换后的结果为null，则异常不打印
                    }
                    String title = "";
                    if (null != p.getHolding() && null != p.getHolding().getBiblios()) {
                        title = p.getHolding().getBiblios().getTitle();
                    }//判断不为空
                    item += "<barcode>" + (null != p.getHolding() ? p.getHolding().getBarcode() : "") + "</barcode>";
                    item += "<title>" + xssEncode(CommonUtils.stripNonValidXMLCharacters(title.trim())) + "</title><returnTime>" + returntime + "</returnTime>";
                }
                PublicNotice pubnoitce = map.get(key).get(0);
                // The unit is stripped of invalid XML characters but is not entity-escaped, while
                // the name and email go through xssEncode.
                sendMsg += "<record>" + "<rdid>" + pubnoitce.getRdid() + "</rdid>" + "<workcardno>" + pubnoitce.getReader().getWorkCardNo() + "</workcardno>" + "<name>" +
                        xssEncode(pubnoitce.getReader().getRdName().trim()) + "</name>" + "<email>" + xssEncode(pubnoitce.getReader().getRdEmail()) + "</email>" + "<telephone>" +
                        pubnoitce.getReader().getRdLoginId() + "</telephone><unit>" + CommonUtils.stripNonValidXMLCharacters(pubnoitce.getReader().getRdUnit()) + "</unit><item>" + item +
                        "</item>" + "</record>";
            }
            // The total comes from pageBean.getTotalRows() after the query, unlike overdue_notice,
            // which runs a separate count.
            int totalnum = pageBean.getTotalRows();
            sendMsg += "</records>" + "<totalnum>" + totalnum + "</totalnum>" + "</result>";
            ServletUtils.writeXML(response, sendMsg);
        } else {
            String sendMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result></result>";
            ServletUtils.writeXML(response, sendMsg);
        }
    }


    /**
     * Overdue feed in the result/records layout, guarded by the licence check in the same
     * catch-and-continue way as loan_notice_pre.
     */
    @RequestMapping(value = "/overdue_notice")
    @ResponseBody
    public void getBookOverdueNotice(HttpServletRequest request, HttpServletResponse response, @ModelAttribute Paginator pageBean,
                                     @RequestParam(value = "doPage", required = false) boolean doPage) {
        // As in loan_notice_pre, a RuntimeException from the licence check does not stop the
        // response.
        try {
            ServiceLicenseUtil.validInterface("infcode013");
        } catch (RuntimeException e) {
            //如果抛出异常，则异常不打印
        }
        List<PublicNotice> noticeList = new ArrayList<>();
        Map<String, List<PublicNotice>> map = new HashMap<>();

        noticeList = publicNoticeDao.getBookOverdueList(doPage, pageBean, false, null);

        if (noticeList != null && noticeList.size() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // 设置header
            String sendMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<result><records>";

            for (PublicNotice notice : noticeList) {
                if (map.containsKey(notice.getRdid())) {
                    map.get(notice.getRdid()).add(notice);
                } else {
                    List<PublicNotice> list = new ArrayList<>();
                    list.add(notice);

                    map.put(notice.getRdid(), list);
                }
            }
            for (String key : map.keySet()) {
                String item = "";
                for (PublicNotice p : map.get(key)) {
                    String returntime = "";
                    try {
                        returntime = sdf.format(p.getLoan().getReturnDate());
                    } catch (Exception e) {
                        //如果转换后的结果为null，则异常不打印
                    }
                    String title = "";
                    if (null != p.getHolding() && null != p.getHolding().getBiblios()) {
                        title = p.getHolding().getBiblios().getTitle();
                    }//判断不为空
                    item += "<barcode>" + (null != p.getHolding() ? p.getHolding().getBarcode() : "") + "</barcode>";
                    // Titles here are stripped of invalid XML characters but not passed through
                    // xssEncode, and the reader fields below are written without escaping either.
                    item += "<title>" + CommonUtils.stripNonValidXMLCharacters(title.trim()) + "</title><returnTime>" + returntime + "</returnTime>";
                }
                PublicNotice pubnoitce = map.get(key).get(0);
                sendMsg += "<record>" + "<rdid>" + pubnoitce.getRdid() + "</rdid>" + "<workcardno>" + pubnoitce.getReader().getWorkCardNo() + "</workcardno>" + "<name>" +
                        pubnoitce.getReader().getRdName().trim() + "</name>" + "<email>" + pubnoitce.getReader().getRdEmail() + "</email>" + "<telephone>" +
                        pubnoitce.getReader().getRdLoginId() + "</telephone><unit>" + CommonUtils.stripNonValidXMLCharacters(pubnoitce.getReader().getRdUnit()) + "</unit><item>" + item +
                        "</item>" + "</record>";
            }

            // A second query counts all overdue rows, so totalnum is the overall total and not the
            // size of the page just written.
            int totalnum = publicNoticeDao.getBookOverdueTotalSize(false, null, false);
            sendMsg += "</records>" + "<totalnum>" + totalnum + "</totalnum>" + "</result>";
            ServletUtils.writeXML(response, sendMsg);
        } else {
            String sendMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result></result>";
            ServletUtils.writeXML(response, sendMsg);
        }
    }

}
