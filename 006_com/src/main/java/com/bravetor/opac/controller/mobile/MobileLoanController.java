/*
 * Serves the mobile loan pages under /m/loan. These pages list a reader's current and past book
 * and serial loans, show renewal lists, carry out renewals and return a loan-count text. Most
 * handlers take the reader id from the Reader stored in the session under "mobileReader" and pass
 * it to LoanService. They then fill the view with either the loan list and lookup maps from
 * CommonDataService, or a localized message when the list is empty. The fz and pt handlers instead
 * use the id held in the "bindingCount" session attribute. Book renewal can also send a WeChat
 * notice through getSendMsg and redirect to the page it returns. The renew list can add
 * recommendations fetched by getRecommendBooks.
 */
package com.bravetor.opac.controller.mobile;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.EncryptDecryptData;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 移动版借阅信息controller
 */
@Controller
@RequestMapping(value = "/m/loan")
public class MobileLoanController {

    /**
     * Supplies every loan query and renewal in this controller; each call takes the reader id read
     * from the session.
     */
    @Autowired
    public LoanService loanService;
	
	/**
	 * Reloads a full Reader by id for doSerRenew and the fz and pt handlers, which start from only
	 * an id or from the session copy.
	 */
	@Autowired
	private ReaderService readerService;

    /**
     * Adds named lookup maps such as "localMap" or "pbctypeMap" to a view; handlers call it only
     * when the loan list is not empty.
     */
    @Autowired
    public CommonDataService commonDataService;
    
    /**
     * Resolves the localized empty-list, success and count messages by key.
     */
    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    /**
     * Options are read inside each handler: the library code, view switches, service URLs, the
     * notice template ids and the token.
     */
    @Autowired
    private SystemOptionService systemOptionService;

    /**
     * Maps a holding's orglib code to a library name for the renewal notice.
     */
    @Autowired
    public LibcodeDAO libcodeDao;

    /**
     * Shared client for both outbound calls; each caller aborts and releases its method in a
     * finally block.
     */
    @Autowired
    private HttpClient httpClient;
    /**
     * Provides the access token that getSendMsg appends to the notice URL.
     */
    @Autowired
    private WeixinReaderService weixinReaderService;
    /**
     * Supplies the central library account; when it returns null, getSendMsg stops before any HTTP
     * call.
     */
    @Autowired
    private WeixinAutoReplyRuleService weixinAutoReplyRuleService;

    /**
     * Output from this controller is logged under the MobileReaderController logger name.
     */
    private static Logger log = LoggerFactory
            .getLogger(MobileReaderController.class);

    /**
     * 当前借阅图书列表
     *
     * @param paginator
     * @param session
     * @param request
     * @return
     */
    @RequestMapping(value = "/currentLoanList")
    public ModelAndView currenLoanList(@ModelAttribute Paginator paginator,
                                       @RequestParam(required = false, value = "searchType") String searchType,
                                       @RequestParam(required = false, value = "searchValue") String searchValue,
                                       HttpSession session, HttpServletRequest request) {
        // Precondition: the session must hold a Reader under "mobileReader"; without one this
        // dereference throws a NullPointerException before any query runs.
        String rdid = ((Reader) session.getAttribute("mobileReader")).getRdid();
        // The paginator and the optional search type and value go straight to the service; the
        // result is used without a null check, so the service must return a list.
        List<Loan> loanList = loanService.getCurrentLoanList(rdid, false, paginator, searchType, searchValue);
        ModelAndView mav = new ModelAndView("m/loan/current_loan_list");
        // Lookup maps are added only when there is something to render; an empty list gets the
        // localized message instead.
        if (loanList.size() > 0) {
            commonDataService.processWithModelAndView(mav, "localMap", "pbctypeMap");//公用的处理方法
            mav.addObject("loanList", loanList);
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("loanController.currentLoanList_message"));
        }
        // The alternate view is chosen only when the library code differs from the one code named
        // here and wxpageTheme is "1"; otherwise the default view set above stays.
        if (!"P2FJ0592021".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")) &&
                "1".equals(systemOptionService.getOptionValue("wxpageTheme"))) {
            mav.setViewName("wm_current_loan_list");
        }
        // remindDate is three days from now, so the view can flag loans due soon; Calendar.add
        // rolls months, so the 30th of a 31-day month gives the 2nd of the next month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        mav.addObject("remindDate", calendar.getTime());
        mav.addObject("nowDate", new Date());
        mav.addObject("searchType", searchType);
        mav.addObject("searchValue", searchValue);
        // formPostUrl lets the shared search form submit back to this same list.
        mav.addObject("formPostUrl", "/m/loan/currentLoanList");
        return mav;
    }

    /**
     * 历史借阅图书列表
     *
     * @param paginator
     * @param session
     * @return
     */
    @RequestMapping(value = "/historyLoanList")
    public ModelAndView getLoanHistory(@ModelAttribute Paginator paginator,
                                       @RequestParam(required = false, value = "searchType") String searchType,
                                       @RequestParam(required = false, value = "searchValue") String searchValue,
                                       @ModelAttribute("logType") String logType, HttpSession session) {
        String rdid = ((Reader) session.getAttribute("mobileReader")).getRdid();
        // logType is bound from the request as a model attribute; the two null arguments and the
        // true flag are passed unchanged to the service.
        List<Loan> loanList = loanService.getLoanHistory(rdid, null, null, logType, true, paginator, searchType, searchValue);
        ModelAndView mav = new ModelAndView("m/loan/history_loan_list");
        if (loanList.size() > 0) {
            // History views also receive "cirtypeMap", which the current-loan view does not get.
            commonDataService.processWithModelAndView(mav, "localMap", "pbctypeMap", "cirtypeMap");
            mav.addObject("loanList", loanList);
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("loanController.historyLoanList_message"));
        }
        mav.addObject("searchType", searchType);
        mav.addObject("searchValue", searchValue);
        mav.addObject("formPostUrl", "/m/loan/historyLoanList");
        return mav;
    }


    /**
     * 查看当前借阅期刊
     *
     * @param paginator
     * @param request
     * @return
     */
    @RequestMapping(value = "/currentSpecLoanList")
    public ModelAndView getCurrentSpecLoan(@ModelAttribute Paginator paginator,
                                           @RequestParam(required = false, value = "searchType") String searchType,
                                           @RequestParam(required = false, value = "searchValue") String searchValue,
                                           HttpServletRequest request, HttpSession session) {
        String rdid = ((Reader) session.getAttribute("mobileReader")).getRdid();
        // Serial loans come from a separate service call and are rendered with "booktypeMap"
        // instead of the book maps.
        List<Loan> loanList = loanService.getCurrentSpecLoanList(rdid, true, paginator, searchType, searchValue);
        ModelAndView mav = new ModelAndView("m/loan/current_spec_loan_list");
        if (loanList.size() > 0) {
            commonDataService.processWithModelAndView(mav, "booktypeMap");
            mav.addObject("loanList", loanList);
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("loanController.currentSpecLoanList_message"));
        }
        // furl is this request's own URI, handed to the view so a follow-up action can return
        // here.
        String furl = request.getRequestURI();
        mav.addObject("furl", furl);

        // The yearly serial statistic is added even when the loan list is empty.
        mav.addObject("yearLoanMap", loanService.getSpecLoanStatistic(rdid));
        mav.addObject("searchType", searchType);
        mav.addObject("searchValue", searchValue);
        mav.addObject("formPostUrl", "/m/loan/currentSpecLoanList");
        return mav;
    }

    /**
     * 查看期刊借阅历史
     *
     * @param paginator
     * @return
     */
    @RequestMapping(value = "/historySpecLoanList")
    public ModelAndView getSpecLoanHistory(@ModelAttribute Paginator paginator,
                                           @RequestParam(required = false, value = "searchType") String searchType,
                                           @RequestParam(required = false, value = "searchValue") String searchValue,
                                           HttpSession session) {
        String rdid = ((Reader) session.getAttribute("mobileReader")).getRdid();
        List<Loan> loanList = loanService.getHistorySpecLoanList(rdid, true, paginator, searchType, searchValue);
        ModelAndView mav = new ModelAndView("m/loan/history_spec_loan_list");
        if (loanList.size() > 0) {
            commonDataService.processWithModelAndView(mav, "booktypeMap", "cirtypeMap");//公用的处理方法请见该方法的定义
            mav.addObject("loanList", loanList);
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("loanController.historySpecLoanList_message"));
        }

        // Added regardless of whether any history rows were found.
        mav.addObject("yearLoanMap", loanService.getSpecLoanStatistic(rdid));

        mav.addObject("searchType", searchType);
        mav.addObject("searchValue", searchValue);
        mav.addObject("formPostUrl", "/m/loan/historySpecLoanList");
        return mav;
    }

    /**
     * 图书续借
     *
     * @param paginator
     * @param request
     * @return
     */
    @RequestMapping(value = "/renewList")
    public ModelAndView renew(@ModelAttribute Paginator paginator,
                              @RequestParam(required = false, value = "searchType") String searchType,
                              @RequestParam(required = false, value = "searchValue") String searchValue,
                              HttpServletRequest request) {
        // request.getSession() creates a session if none exists, but a missing "mobileReader"
        // still makes this line throw.
        String rdid = ((Reader) request.getSession().getAttribute("mobileReader")).getRdid();
        List<Loan> loanList = loanService.getCurrentLoanList(rdid, true, paginator, searchType, searchValue);
        String viewName = "m/loan/renew_list";
        String htmlTile = "图书续借";
        // Unlike the other option checks, equals is called on the option value itself, so the
        // option must be present; "1" switches to the newer view and turns on the encrypted
        // session values.
        if (systemOptionService.getOptionValue("enableNewMobileRenewListJsp").equals("1")) {
            viewName = "m/loan/renew_list_dsj";
            String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
            // The key repeats the first eight characters of the library code, giving 16
            // characters; for example "ABCDEFGHIJ" yields "ABCDEFGHABCDEFGH". A code shorter than
            // eight characters makes substring throw outside the try.
            String gkey = globalLibraryCode.substring(0, 8) + globalLibraryCode.substring(0, 8);
            try {
                // All three values are encrypted before any is stored, so an encryption failure
                // leaves none of them newly set in the session.
                String secRdid = EncryptDecryptData.encrypt(gkey, rdid);
                String secGlc = EncryptDecryptData.encrypt("PLACEHOLDER_KEY1", globalLibraryCode);
                // The timestamp has minute precision (yyyyMMddHHmm), so two requests in the same
                // minute encrypt the same text.
                String secTime = EncryptDecryptData.encrypt("PLACEHOLDER_KEY1", DateFormatUtils.format(new Date(), "yyyyMMddHHmm"));
                request.getSession().setAttribute("secRdid", secRdid);
                request.getSession().setAttribute("secGlc", secGlc);
                request.getSession().setAttribute("secTime", secTime);
            } catch (Exception e) {
                // A failure is only logged; the page still renders with the new view and the
                // reminder title.
                this.log.error("error", e);
            }
            htmlTile = "提醒和续借";
        }
        // The title goes into the session, not the model, so it stays visible to later pages of
        // this session until replaced.
        request.getSession().setAttribute("htmlTile", htmlTile);
        ModelAndView mav = new ModelAndView(viewName);
        // Recommendations are fetched only when the option is "1"; the list may be null if the
        // remote call fails or returns nothing.
        if ("1".equals(systemOptionService.getOptionValue("isShowCommendBook"))) {
            List<Biblios> commendList = this.getRecommendBooks(rdid);
            mav.addObject("commendList", commendList);
        }
        if (loanList.size() > 0) {
            commonDataService.processWithModelAndView(mav, "pbctypeMap", "localMap");//公用的处理方法请见该方法的定义
            mav.addObject("loanList", loanList);
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("loanController.renewList_message"));
        }
        // furl is a fixed path here, unlike the serial list, which uses the request URI.
        String furl = "/m/loan/renewList";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        mav.addObject("remindDate", calendar.getTime());
        mav.addObject("nowDate", new Date());
        mav.addObject("furl", furl);
        mav.addObject("searchType", searchType);
        mav.addObject("searchValue", searchValue);
        mav.addObject("formPostUrl", "/m/loan/renewList");
        return mav;
    }

    /**
     * Asks the analytics service for ten recommended books and maps each returned item to a
     * Biblios. It returns null on any exception, on a non-200 status, or when "data" is missing or
     * empty. The library code and reader id travel encrypted as the g and r query parameters.
     */
    private List<Biblios> getRecommendBooks(String rdid) {
        List<Biblios> bibliosList = null;
        GetMethod method = null;
        try {
            String[] keys = {"PLACEHOLDER_KEY_01", "PLACEHOLDER_KEY_02", "PLACEHOLDER_KEY_03", "PLACEHOLDER_KEY_04"};
            String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
            // The library code is encrypted under a key picked from the array by a random index.
            String encryptGlobalCode = EncryptDecryptData.encrypt(keys[new Random().nextInt(keys.length - 1)], globalLibraryCode);
            // The code is padded with zeros and cut to eight characters, then doubled to sixteen:
            // "AB" becomes "AB000000" and then "AB000000AB000000".
            String glc = globalLibraryCode + "00000000";
            if (glc.length() > 8) {
                glc = glc.substring(0, 8);
            }
            glc += glc;
            String encryptRdid = EncryptDecryptData.encrypt(glc, rdid);

            // 取 10 本
            method = new GetMethod(systemOptionService.getOptionValue("analyticsReaderUrl") + "/api/reader/book/recommend?size=10&g=" + encryptGlobalCode + "&r=" + encryptRdid);
            // Only an HTTP 200 reply is parsed; any other status leaves the result null.
            int state = httpClient.executeMethod(method);
            if (state == HttpStatus.SC_OK) {
                ObjectMapper mapper = new ObjectMapper();
                String content = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
                // The body must be a JSON object whose "data" entry is a list of objects; anything
                // else throws and is handled by the catch below.
                Map<String, Object> map = mapper.readValue(content, Map.class);
                if (map != null) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                    if (list != null && list.size() > 0) {
                        bibliosList = new ArrayList<Biblios>();
                        for (Map<String, Object> dataMap : list) {
                            Biblios bib = new Biblios();
                            // A missing or non-numeric BOOKRECNO throws here, and the catch then
                            // discards the whole list, including items already mapped.
                            bib.setBookrecno(Long.parseLong(dataMap.get("BOOKRECNO").toString()));
                            // The remaining fields are cast directly to String using the key
                            // spellings the service returns, mixed case included; absent keys
                            // simply leave the field null.
                            bib.setCoverUrl((String) dataMap.get("bookCoverUrl"));
                            bib.setTitle((String) dataMap.get("TITLE"));
                            bib.setAuthor((String) dataMap.get("AUTHOR"));
                            bib.setPubdate((String) dataMap.get("PUBDATE"));
                            bib.setPublisher((String) dataMap.get("PUBLISHER"));
                            bib.setIsbn((String) dataMap.get("isbn"));
                            bibliosList.add(bib);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every failure ends here and is logged, and the method then returns null.
            log.error("api/reader/book/recommend error, msg:", e);
        } finally {
            if (null != method) {
                // Aborting before releasing makes sure an unread or partly read response does not
                // hold the shared client's connection.
                method.abort();
                method.releaseConnection();
            }
        }
        return bibliosList;
    }

    /**
     * 图书续借
     *
     * @param loan
     * @param session
     * @return
     */
    @RequestMapping(value = "/doRenew")
    public ModelAndView doRenew(@ModelAttribute Loan loan, HttpSession session,
                                @RequestParam(required = false, value = "furl") String furl, HttpServletRequest request) {
        // Reads the session Reader without a null check, so this handler needs a "mobileReader" in
        // the session.
        Reader reader = (Reader) session.getAttribute("mobileReader");
        List<String> messages = new ArrayList<String>();
        List<String> barcodeList = null;
        // With renewAll=all, every current loan's barcode is collected and any barcodes posted in
        // the form are ignored; otherwise only the posted barcodes are renewed.
        if ("all".equals(request.getParameter("renewAll"))) {
            // A fresh Paginator is used, so how many loans are covered depends on its default page
            // settings.
            List<Loan> loanList = this.loanService.getCurrentLoanList(reader.getRdid(), false, new Paginator(), null, null);
            barcodeList = new ArrayList<String>();
            for (Loan loanItem : loanList) {
                barcodeList.add(loanItem.getHolding().getBarcode());
            }
        } else {
            barcodeList = loan.getBarcodeList();
        }
        boolean renewed = false;
        // This marks the Reader object held in the session itself, so the "wx" referer stays on it
        // for later requests.
        reader.setReferer("wx");
        if (barcodeList != null && barcodeList.size() > 0) {
            // The service appends any per-item messages to the list; no call is made when there
            // are no barcodes.
            renewed = loanService.renewBookByBarcode(barcodeList, reader, messages);
        }
        ModelAndView mav = new ModelAndView("m/message");
        // Service messages go out as "messages". Only when there are none and barcodes were
        // submitted is the success text added, as a one-element list under "message".
        if (messages.size() != 0) {
            mav.addObject("messages", messages);
        } else {
            if (barcodeList != null && barcodeList.size() > 0) {
                messages.add(messageSourceAccessor.getMessage("loanController.doRenew_message"));
                mav.addObject("message", messages);
            }
        }
        // The notice path runs only when a template option is configured and the client identifies
        // as the WeChat in-app browser.
        if (!"".equals(systemOptionService.getOptionValue("renewCityTempldate"))) {
            String agent = StringUtils.trimToEmpty(request.getHeader("User-Agent")).toLowerCase();
            if (agent.contains("micromessenger")) {
                String remark;
                StringBuffer remarkBf = new StringBuffer();
                // Messages are joined with newlines and the last newline is dropped: ["A", "B"]
                // gives "A\nB".
                if (messages != null && messages.size() > 0) {
                    for (String msg : messages) {
                        remarkBf.append(msg + "\n");
                    }
                    remark = remarkBf.substring(0, remarkBf.length() - 1);
                } else {
                    remark = "";
                }

                // renewNum counts requested barcodes, not successful renewals, so a notice can go
                // out even when every item failed.
                int renewNum;
                if (barcodeList != null) {
                    renewNum = barcodeList.size();
                } else {
                    renewNum = 0;
                }
                String noticeTmplateId = systemOptionService.getOptionValue("renewCityTempldate");
                // The notice is addressed to the value of getAlipayUserId, trimmed; if that is
                // empty, no notice is sent and the message view stays.
                String openId = StringUtils.trimToEmpty(reader.getAlipayUserId());
                if (renewNum > 0 && !"".equals(openId)) {
                    String uwToken = systemOptionService.getOptionValue("weixinToken");
                    StringBuffer titileSf = new StringBuffer();
                    StringBuffer authorSf = new StringBuffer();
                    StringBuffer returnDateSf = new StringBuffer();
                    StringBuffer libSf = new StringBuffer();
                    // loanCount starts at 1 and is overwritten by each loan in turn, so it ends as
                    // the last loan's count.
                    int loanCount = 1;
                    Map<String, String> libcodeMap = libcodeDao.getLibcodeMapWithCache();
                    if (barcodeList != null && barcodeList.size() > 0) {
                        // Loans are reloaded by barcode after the renewal so that titles, return
                        // dates and libraries reflect the renewed state.
                        List<Loan> loanList = loanService.getCurrentLoanListByBarcodes(barcodeList, reader.getRdid());
                        if (loanList != null && loanList.size() > 0) {
                            for (Loan loanItem : loanList) {
                                // Titles are wrapped in 《》 with no separator, and repeated titles
                                // are kept.
                                titileSf.append("《" + loanItem.getBiblios().getTitle() + "》");
                                // Authors are de-duplicated by substring containment, so "Li" is
                                // skipped if "Lily " is already present; each entry ends with a
                                // space.
                                if (loanItem.getBiblios().getAuthor() != null && !authorSf.toString().contains(loanItem.getBiblios().getAuthor())) {
                                    authorSf.append(loanItem.getBiblios().getAuthor() + " ");
                                }
                                if (loanItem.getReturnDateInStr() != null && !returnDateSf.toString().contains(loanItem.getReturnDateInStr())) {
                                    returnDateSf.append(loanItem.getReturnDateInStr() + " ");
                                }
                                // The orglib code is mapped to a library name, and codes missing
                                // from the map are left out.
                                if (loanItem.getHolding().getOrglib() != null) {
                                    String orglib = libcodeMap.get(loanItem.getHolding().getOrglib());
                                    if (orglib != null && !libSf.toString().contains(orglib)) {
                                        libSf.append(orglib + " ");
                                    }
                                }
                                loanCount = loanItem.getLoanCount();
                            }
                        }
                    }
                    // A null result, whether from failure or from a reply with no page URL, keeps
                    // the message view. Otherwise the reader is redirected to the returned result
                    // page.
                    String redirectUrl = getSendMsg(openId, noticeTmplateId, remark, uwToken, titileSf.toString(), authorSf.toString(), returnDateSf.toString(), libSf.toString(), loanCount);
                    if (redirectUrl != null) {
                        mav.setViewName("redirect:" + redirectUrl);
                    }
                }
            }
        }
        // furl is added on every path, but after a redirect it only becomes part of the redirect
        // handling and is not rendered.
        mav.addObject("furl", furl);
        return mav;
    }

    /**
     * Builds a notice as JSON, posts it to the configured API's /cityservice/sendmsgdata with a
     * fresh access token, and returns the HTML-unescaped result_page_url. Every failure path
     * returns null: a missing account, a non-200 status, a reply without that URL, or any
     * exception.
     */
    public String getSendMsg(String openId, String tmplateId, String remark, String uwToken, String title, String author, String returnDate, String libname, int loanCount) {
        PostMethod method = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // order_no is the MD5 of a random UUID, so each call sends a new order number.
            map.put("order_no", MD5Utils.encode(UUID.randomUUID().toString())); //每个订单id唯一
            // tmplateId must hold three comma-separated parts: "a,b,c" gives the biz template a,
            // result page style b and deal message style c. Fewer parts throw
            // ArrayIndexOutOfBoundsException, which the catch turns into null.
            map.put("biz_template_id", tmplateId.split(",")[0]);
            map.put("result_page_style_id", tmplateId.split(",")[1]);
            map.put("deal_msg_style_id", tmplateId.split(",")[2]);
            map.put("openid", openId);
            // The link in the notice carries the weixinToken option as its token parameter.
            map.put("url", "http://u.library-portal.example/index.php?g=Fun&a=gourl&t=13&token=" + uwToken);
            // Each data entry is a map with a value and a color. first, keyword1, keyword2 and
            // keyword3 get a trailing newline; remark is a fixed thank-you text.
            Map<String, Object> dataMap = new HashMap<String, Object>();
            Map<String, String> firstMap = new HashMap<String, String>();
            firstMap.put("value", remark + "\n");
            firstMap.put("color", "#173177");
            dataMap.put("first", firstMap);
            Map<String, String> keyword1Map = new HashMap<String, String>();
            keyword1Map.put("value", libname + "\n");
            keyword1Map.put("color", "#173177");
            dataMap.put("keyword1", keyword1Map);
            Map<String, String> keyword2Map = new HashMap<String, String>();
            keyword2Map.put("value", title + "\n");
            keyword2Map.put("color", "#173177");
            dataMap.put("keyword2", keyword2Map);

            // The return dates are sent under "keyword3".
            Map<String, String> keyword4Map = new HashMap<String, String>();
            keyword4Map.put("value", returnDate + "\n");
            keyword4Map.put("color", "#173177");
            dataMap.put("keyword3", keyword4Map);

            Map<String, String> remarkMap = new HashMap<String, String>();
            remarkMap.put("value", "感谢你的使用。");
            remarkMap.put("color", "#173177");
            dataMap.put("remark", remarkMap);
            map.put("data", dataMap);
            ObjectMapper datamapper = new ObjectMapper();
            StringWriter sw = new StringWriter();
            // The map is written through a JsonGenerator into a StringWriter, and closing the
            // generator flushes it so the string is complete.
            JsonGenerator gen = new JsonFactory().createJsonGenerator(sw);
            datamapper.writeValue(gen, map);
            gen.close();
            String result = sw.toString();
            // This lookup happens after the body is built but before any network call; without an
            // account the method logs and returns null.
            WxAccount account = weixinAutoReplyRuleService.getCentralLibraryAccount();
            if (account == null) {
                log.error("未配置总馆微信公众号信息");
                return null;
            }
            // A new access token is requested from the service on every call, using the account's
            // app id, password and token.
            method = new PostMethod(systemOptionService.getOptionValue("weixinApiUrl") + "/cityservice/sendmsgdata?access_token="
                    + weixinReaderService.getAccessToken(account.getAppId(), account.getPasswd(), account.getToken()));
            // The body is sent as UTF-8 bytes with an explicit length, so the entity declares its
            // exact size.
            byte[] b = result.getBytes("utf-8");
            InputStream is = new ByteArrayInputStream(b, 0, b.length);
            RequestEntity re = new InputStreamRequestEntity(is, b.length,
                    "application/json;charset=utf-8");
            method.setRequestEntity(re);
            int state = httpClient.executeMethod(method);
            // Any status other than 200 returns null without reading the body.
            if (state != HttpStatus.SC_OK) {
                return null;
            }
            // The reply is read as UTF-8, printed to standard output and parsed as a JSON object.
            String returnMsg = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
            System.out.println(returnMsg);
            ObjectMapper mapper = new ObjectMapper();
            Map<String, Object> resultMap = mapper.readValue(returnMsg, Map.class);
            if (resultMap != null && resultMap.get("result_page_url") != null) {
                // The URL in the reply is HTML-unescaped, so an entity such as "&amp;" becomes "&"
                // before it is used as a redirect.
                return StringEscapeUtils.unescapeHtml(resultMap.get("result_page_url").toString());
            }
        } catch (Exception e) {
            // Any exception is printed and the method returns null, so doRenew keeps its message
            // view.
            e.printStackTrace();
            return null;
        } finally {
            if (method != null) {
                // Runs on every exit, including the early returns, so the connection always goes
                // back to the shared client.
                method.abort();
                method.releaseConnection();
            }
        }
        return null;
    }


    /**
     * 得到当前读者的借阅数和超期量
     *
     * @param session
     */
    @RequestMapping(value = "/getLoanCountAndOverdueLoanCount")
    public void getLoanCountAndOverdueLoanCount(HttpSession session, HttpServletResponse response) {
        // Writes the current loan count and the overdue loan count into one localized message; for
        // counts 5 and 2 these fill the message's first and second arguments.
        String rdid = ((Reader) session.getAttribute("mobileReader")).getRdid();
        try {
            // The content type with its charset is set before getWriter, because the writer's
            // encoding is fixed when it is obtained.
            response.setContentType("text/html;charset=UTF-8");
            PrintWriter rw = response.getWriter();
            rw.write(messageSourceAccessor.getMessage("loanController.getLoanCountAndOverdueLoanCount_message",new Object[]{loanService.getCurrentLoanCount(rdid),loanService.getOverdueLoanList(rdid).size()}));
            rw.flush();
            rw.close();
        } catch (IOException e) {
            // An I/O failure is only printed, and the client gets whatever was written so far.
            e.printStackTrace();
        }
    }

    /**
     * Renews serial loans by row id. It redirects to the reader space when the session has no
     * reader, and otherwise reloads the reader by id and records the client IP before renewing.
     */
    @RequestMapping(value = "/doSerRenew")
    public ModelAndView doSerRenew(@ModelAttribute Loan loan, HttpSession session,
                                   @RequestParam(required = false, value = "furl") String furl, HttpServletRequest request) {
        Reader sessionReader = (Reader) session.getAttribute("mobileReader");
        if (sessionReader == null) {
            return new ModelAndView("redirect:/m/reader/space");
        } else {
            // The renewal uses a freshly loaded Reader, not the session copy, so the IP set next
            // does not alter the session object.
            Reader reader = this.readerService.getReaderByRdid(sessionReader.getRdid());
            String hostIp = ClientVisitUtils.getRemortIP(request);
            reader.setRdHostIp(hostIp);
        
	        List<String> messages = new ArrayList<String>();
	        List<String> rowidList = null;
	        // renewAll=all collects the row ids of every current serial loan through a default
	        // Paginator; otherwise only the posted row ids are used.
	        if ("all".equals(request.getParameter("renewAll"))) {
	            List<Loan> loanList = this.loanService.getCurrentSpecLoanList(reader.getRdid(), false, new Paginator(), null, null);
	            rowidList = new ArrayList<String>();
	            for (Loan loanItem : loanList) {
	                rowidList.add(loanItem.getRowid());
	            }
	        } else {
	            rowidList = loan.getRowidList();
	        }
	        if (rowidList != null && rowidList.size() > 0) {
	            loanService.renewSpecLoanByRowid(rowidList, reader, messages);
	        }
	        ModelAndView mav = new ModelAndView("m/message");
	        mav.addObject("furl", furl);
	        if (messages.size() != 0) {
	            mav.addObject("messages", messages);
	        } else {
	            // Unlike doRenew, the success text is added even when no row ids were submitted.
	            messages.add(messageSourceAccessor.getMessage("loanController.doRenew_message"));
	            mav.addObject("message", messages);
	        }
	        mav.addObject("furl", furl);
	        return mav;
        }
    }
    
    /**
     * 返回 蜂助手所需数据
     * @param paginator
     * @param reader
     * @param searchType
     * @param searchValue
     * @param req
     * @return
     */
    @RequestMapping(value = "/fz/renewList")
    public ModelAndView fzRenewList(@ModelAttribute Paginator paginator,@ModelAttribute Reader reader ,
                                    @RequestParam(required = false, value = "searchType") String searchType,
                                    @RequestParam(required = false, value = "searchValue") String searchValue,
                                    HttpServletRequest req) {
    	// Uses the reader id stored under "bindingCount"; getSession(false) avoids creating a
    	// session, and a missing or empty id redirects to the fz card page with a return URL.
    	ModelAndView m = new ModelAndView("fz/renewList");
        HttpSession session= req.getSession(false);
        String bindingCount = session == null ? null : (String) session.getAttribute("bindingCount");
        if(bindingCount!=null && !"".equals(bindingCount)) {
        	// 获取性别
	        String rdSex = String.valueOf(session.getAttribute("rdSex"));
			String avatar = "";
			// "1" selects head.png, "0" selects head_man.png, and any other value leaves no
			// avatar.
			if("1".equals(rdSex)) {
				avatar="/media/fz_app/images/head.png";
            } else if ("0".equals(rdSex)) {
				avatar="/media/fz_app/images/head_man.png";
           }
        	// The Reader bound from the request is replaced by the stored record, so
        	// request-supplied reader fields have no effect.
        	reader = this.readerService.getReaderByRdid(bindingCount);
            String rdName = reader.getRdName();
            String rdType = reader.getRdType();
            m.addObject("rdid", bindingCount);
            m.addObject("rdName", rdName);
            m.addObject("rdType", rdType);
            m.addObject("avatar", avatar);
	        List<Loan> loanList = this.loanService.getCurrentLoanList(bindingCount, true, paginator, searchType, searchValue);
	        if (loanList.size() > 0) {
	            commonDataService.processWithModelAndView(m, "pbctypeMap", "localMap");//公用的处理方法请见该方法的定义
	            m.addObject("loanList", loanList);
	        } else {
	            m.addObject("message", messageSourceAccessor.getMessage("loanController.renewList_message"));
	        }
	        // furl is the request URI, which the view can use to return here after renewing.
	        String furl = req.getRequestURI();
	        // Prints the URI to standard output.
	        System.out.println("11111"+furl);
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(new Date());
	        calendar.add(Calendar.DAY_OF_MONTH, 3);
	        m.addObject("remindDate", calendar.getTime());
	        m.addObject("nowDate", new Date());
	        m.addObject("furl", furl);
	        m.addObject("searchType", searchType);
	        m.addObject("searchValue", searchValue);
	        m.addObject("formPostUrl", "/m/loan/fz/renewList");
	        // Returns from inside the branch; the redirect branch reaches the final return
	        // instead.
	        return m;
        }
        	else {
        		m.setViewName("redirect:/m/reader/fz/getCard?returnUrl=/m/loan/fz/renewList");
        	}
        return m;
    }
    
    /**
     * 普通版续借列表
     * @param paginator
     * @param reader
     * @param searchType
     * @param searchValue
     * @param req
     * @return
     */
    
    @RequestMapping(value = "/pt/renewList")
    public ModelAndView ptRenewList(@ModelAttribute Paginator paginator,@ModelAttribute Reader reader ,
                                    @RequestParam(required = false, value = "searchType") String searchType,
                                    @RequestParam(required = false, value = "searchValue") String searchValue,
                                    HttpServletRequest req) {
    	// Same flow as fzRenewList, but with pt views and redirects.
    	ModelAndView m = new ModelAndView("pt/renewList");
        HttpSession session = req.getSession(false);
        String bindingCount = session == null ? null : (String) session.getAttribute("bindingCount");
        if(bindingCount!=null && !"".equals(bindingCount)) {
        	//获取性别
        	String rdSex = (String) session.getAttribute("rdSex");
			String avatar = "";
			if("1".equals(rdSex)) {
				avatar="/media/fz_app/images/head.png";
            } else if ("0".equals(rdSex)) {
				avatar="/media/fz_app/images/head_man.png";
           }
        	reader = this.readerService.getReaderByRdid(bindingCount);
            String rdName = reader.getRdName();
            String rdType = reader.getRdType();
            m.addObject("rdid", bindingCount);
            m.addObject("rdName", rdName);
            m.addObject("rdType", rdType);
            m.addObject("avatar", avatar);
	        List<Loan> loanList = this.loanService.getCurrentLoanList(bindingCount, true, paginator, searchType, searchValue);
	        if (loanList.size() > 0) {
	            commonDataService.processWithModelAndView(m, "pbctypeMap", "localMap");//公用的处理方法请见该方法的定义
	            m.addObject("loanList", loanList);
	        } else {
	            m.addObject("message", messageSourceAccessor.getMessage("loanController.renewList_message"));
	        }
	        String furl = req.getRequestURI();
	        System.out.println("11111"+furl);
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(new Date());
	        calendar.add(Calendar.DAY_OF_MONTH, 3);
	        m.addObject("remindDate", calendar.getTime());
	        m.addObject("nowDate", new Date());
	        m.addObject("furl", furl);
	        m.addObject("searchType", searchType);
	        m.addObject("searchValue", searchValue);
	        m.addObject("formPostUrl", "/m/loan/pt/renewList");
        }
        else {
        	// No bound reader id redirects to the pt card page, which is asked to return to this
        	// list.
        	m.setViewName("redirect:/m/reader/pt/getCard?returnUrl=/m/loan/pt/renewList");
        }
        return m;
    }

    /**
     * 续借
     * @param loan
     * @param reader
     * @param req
     * @return
     */
    @RequestMapping("/fz/dorenew")
    public ModelAndView fzDoRenew(@ModelAttribute Loan loan,
            @ModelAttribute Reader reader
      
            ,HttpServletRequest req) {
    	// Precondition: a session with a "bindingCount" must already exist; getSession(false) may
    	// return null, and nothing here guards against that.
    	HttpSession session = req.getSession(false);
    	String bindingCount =(String) session.getAttribute("bindingCount");
    	// The renewal uses the stored reader for the bound id, not request data.
    	reader = this.readerService.getReaderByRdid(bindingCount);
        List<String> barcodeList = null;
        barcodeList = loan.getBarcodeList();
        List<String> messages = new ArrayList<String>();
        boolean renewed = false;
        // Marks this renewal with the same "wx" referer as doRenew; unlike doRenew there is no
        // renew-all option and no notice.
        reader.setReferer("wx");
        if (barcodeList != null && barcodeList.size() > 0) {
            renewed = this.loanService.renewBookByBarcode(barcodeList, reader, messages);
            System.out.println(renewed);
        }
        // The message view gets no furl here.
        ModelAndView m = new ModelAndView("m/message");
        if (messages.size() != 0) {
            m.addObject("messages", messages);
        } else {
            if (barcodeList != null && barcodeList.size() > 0) {
                messages.add(messageSourceAccessor.getMessage("loanController.doRenew_message"));
                m.addObject("message", messages);
            }
        }
        return m;
    }
    

    /**
     * 当前借阅图书列表
     *
     * @param paginator
     * @param reader
     * @param req
     * @return
     */
    @RequestMapping(value = "/fz/currentLoan")
    public ModelAndView fzCurrentLoan(@ModelAttribute Paginator paginator,
            @ModelAttribute Reader reader,
            @RequestParam(required = false, value = "searchType") String searchType,
            @RequestParam(required = false, value = "searchValue") String searchValue,
            HttpServletRequest req) {
    	// Reads "bindingCount" without checking that a session or id exists, so it relies on the
    	// fz flow having set both.
    	ModelAndView m = new ModelAndView("fz/currentLoan");
    	HttpSession session = req.getSession(false);
        String bindingCount =(String) session.getAttribute("bindingCount");
         String rdSex = (String) session.getAttribute("rdSex");
         String avatar = "";
         if ("1".equals(rdSex)) {
             avatar = "/media/fz_app/images/head.png";
        } else if ("0".equals(rdSex)) {
             avatar = "/media/fz_app/images/head_man.png";
         }
        reader = this.readerService.getReaderByRdid(bindingCount);
        String rdName = reader.getRdName();
        String rdType = reader.getRdType();
        m.addObject("rdid", bindingCount);
        m.addObject("rdName", rdName);
        m.addObject("rdType", rdType);
        m.addObject("avatar", avatar);
    	// The true flag and search terms are passed to the service, but the search terms are not
    	// put back into the model.
    	List<Loan> loanList = loanService.getCurrentLoanList(bindingCount, true, paginator, searchType, searchValue);
        // Prints the loan list to standard output.
        System.out.println(loanList);
        if (loanList.size() > 0) {
            commonDataService.processWithModelAndView(m, "localMap", "pbctypeMap");//公用的处理方法
            m.addObject("loanList", loanList);
        } else {
            m.addObject("message", messageSourceAccessor.getMessage("loanController.currentLoanList_message"));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        m.addObject("remindDate", calendar.getTime());
        m.addObject("nowDate", new Date());
        // This view reads its form target from "formUrl", not "formPostUrl".
        m.addObject("formUrl", "/m/loan/fz/currentLoan");
        
        return m;
    }

    
    /**
     * 历史借阅图书列表
     *
     * @param paginator
     * @param reader
     * @param req
     * @return
     */
    @RequestMapping(value = "/fz/historyLoan")
    public ModelAndView fzHistoryLoan(@ModelAttribute Paginator paginator,
            @ModelAttribute Reader reader,
            @RequestParam(required = false, value = "searchType") String searchType,
            @RequestParam(required = false, value = "searchValue") String searchValue,
            HttpServletRequest req) {
    	// Same session precondition as fzCurrentLoan: a session holding "bindingCount" must exist.
    	ModelAndView m = new ModelAndView("fz/historyLoan");
    	HttpSession session = req.getSession(false);
        String bindingCount =(String) session.getAttribute("bindingCount");
        String rdSex = (String) session.getAttribute("rdSex");
        String avatar = "";
        if ("1".equals(rdSex)) {
            avatar = "/media/fz_app/images/head.png";
       } else if ("0".equals(rdSex)) {
            avatar = "/media/fz_app/images/head_man.png";
        }
       reader = this.readerService.getReaderByRdid(bindingCount);
       String rdName = reader.getRdName();
       String rdType = reader.getRdType();
       m.addObject("rdid", bindingCount);
       m.addObject("rdName", rdName);
       m.addObject("rdType", rdType);
       m.addObject("avatar", avatar);
       // Uses getHistoryLoanList, a different service call from the getLoanHistory used by the
       // session-reader history page.
       List<Loan> loanList = loanService.getHistoryLoanList(bindingCount, true, paginator, searchType, searchValue);
        if (loanList.size() > 0) {
            commonDataService.processWithModelAndView(m, "localMap", "pbctypeMap", "cirtypeMap");//公用的处理方法请见该方法的定义
            m.addObject("loanList", loanList);
        } else {
            m.addObject("message", messageSourceAccessor.getMessage("loanController.historyLoanList_message"));
        }
        // Like fzCurrentLoan, the form target goes under "formUrl".
        m.addObject("formUrl", "/m/loan/fz/historyLoan");
        
        return m;
    }
}
