/*
 * Spring MVC controller for the public catalogue that renders book detail, series (journal) and
 * print-list pages and answers JSON, XML and plain-text calls about bibliographic records,
 * holdings, recommendations and external shelf or e-book services. Most handlers read system
 * options from SystemOptionService on each request, and many branch on the GLOBAL_LIBRARY_CODE
 * option to turn on behaviour for one particular library. The holding endpoints join BookService
 * holdings with loan, library-name, location-name, hold-state and defer-day maps, then rewrite
 * each holding's state before answering. The print list is a comma-separated string of record
 * numbers kept in the session attribute saveBookIdList, which the save, show, remove and export
 * handlers all read and rewrite. Outbound HTTP uses the injected RestTemplate and HttpClient or
 * clients built inside the handlers.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.bravetor.MarcUtil.Marc2;
import com.bravetor.opac.annotation.PreventDuplicateSubmissionToken;
import com.bravetor.opac.common.CheckMobile;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ControllerUtil;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.QRCodeUtils;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.MarcDefinitionDAO;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.dao.ToysOpeningTimeDao;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.BookList;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.MarcShowFields;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ToysOpeningTime;
import com.bravetor.opac.domain.dto.ShelfPositionDto;
import com.bravetor.opac.service.BookListService;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.PromptMsgService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.RecommendedBookService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.ResourceLinkService;
import com.bravetor.opac.service.SeriesService;
import com.bravetor.opac.service.ShelfPositionService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.TagService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.bravetor.opac.solr.utils.MarcUtils;
import com.selledor.utils.LanguageUtil;
import com.selledor.utils.marcUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;
import com.alibaba.fastjson.JSONArray;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.Action;
import com.bravetor.opac.domain.HoldState;
import com.bravetor.opac.domain.MssDateBean;
import java.util.Objects;
import org.codehaus.jackson.map.ObjectMapper;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.mapper.LibcodeMapper;
import com.bravetor.opac.spring.annotation.OperateExceptionLog;
import java.util.Calendar;
import java.util.Iterator;
import java.util.stream.Collectors;
import com.bravetor.opac.domain.BookOrder;
import java.util.Collections;
import java.util.Comparator;
import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.PCycle;
import com.bravetor.opac.domain.PSerType;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SerBind;
import com.bravetor.opac.domain.SerCheck;
import com.bravetor.opac.domain.SerOrder;
import com.bravetor.opac.webservice.client.xm.BookCase;
import com.bravetor.opac.webservice.client.xm.BookCaseSoap;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import com.bravetor.opac.domain.MarcIndexItem;
import java.io.File;
import java.io.FileInputStream;
import javax.servlet.ServletOutputStream;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import org.springframework.util.FileCopyUtils;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.NodeList;
import com.bravetor.opac.common.HttpUtil;
import com.bravetor.opac.common.JsonUtil;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.domain.HoldingPreview;
import com.bravetor.opac.domain.SmtpServer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Random;
import java.util.TreeMap;
import javax.xml.namespace.QName;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.mail.SimpleEmail;
import org.springframework.web.bind.annotation.GetMapping;


/**
 * Serves catalogue holding data as JSON, with per-library behaviour switched on the
 * GLOBAL_LIBRARY_CODE option.
 *
 * Serves OPAC series (journal) pages, book recommendations, ISBN lookups and session-kept book
 * lists. Journal data is fetched from the service configured under the "journalUrl" option.
 *
 * 图书相关服务控制器
 */
@Controller
public class BookController {
    private final Logger log = LoggerFactory.getLogger(getClass());
    @Autowired
    public BookService bookService;
    @Autowired
    public PrelendService prelendService;
    @Autowired
    private MessageSourceAccessor messageSourceAccessor;
    @Autowired
    public CommonDataService commonDataService;
    @Autowired
    public SeriesService seriesService;
    @Autowired
    public LoanService loanService;
    @Autowired
    ReservationService reservationService;
    @Autowired
    public LibcodeService libcodeService;
    @Autowired
    public LocalService localService;
    @Autowired
    public BookListService bookListService;
    @Autowired
    private TagService tagService;
    @Autowired
    public ResourceLinkService resourceLinkService;
    @Autowired
    public SystemOptionService systemOptionService;
    @Autowired
    public PromptMsgService promptMsgService;
    @Autowired
    public RecommendedBookService recommendedBookService;
    @Autowired
    private HoldingDAO holdingDao;
    /**
     * Format name compared with Biblios.getMarcFormat() in the exports: a CNMARC record reads tags
     * such as 210, 215, 010 and 200, any other format reads 260, 300 and 020 instead.
     */
    private static final String CNMARC = "CNMARC";
    @Autowired
    private MarcDefinitionDAO marcDefinitionDAO;
    @Autowired
    private SmtpServerDAO smtpServerDao;
    @Autowired
    private QRCodeUtils qrCodeUtils;
    @Autowired
    private ToysOpeningTimeDao toysOpeningTimeDao;
    @Autowired
    private ReaderService readerService;
    /**
     * Shared client used by opac2ebook and qqReadEBook; the compact-shelf and shelf-navigation
     * handlers build their own local RestTemplate instead of using this one.
     */
    @Autowired
    private RestTemplate restTemplate;
    /**
     * Shared commons-httpclient instance, used only by ZHCSZYCustomGetShelfNo; the series handlers
     * and onlineBookList2otherSystem create their own HttpClient per call.
     */
    @Autowired
    private HttpClient httpClient;
    @Autowired
    private ShelfPositionService shelfPositionService;

    /**
     * Asks the recommendation service for the personal_rec scene with the path reader id as user,
     * 10 results and item id '1', and returns the service's map unchanged as JSON.
     */
    @ResponseBody
    @RequestMapping("/api/similarBook/{rdid}")
    public Map<String, Object> getBookIdMap(@PathVariable String rdid) {
        Map<String, Object> bookIdMap = recommendedBookService.getRecBookAndResource("personal_rec", rdid, "10", "1",
                "");
        return bookIdMap;
    }

    /**
     * 为本控制器的所有页面提供额外的配置信息
     */
    @ModelAttribute
    public void injectGlobalConfig(Model model) {
        // Runs before every handler of this controller, so each view receives globalConfig. Every
        // switch is normalised to exactly '1' or '0': any option value other than the exact string
        // '1', such as 'true' or ' 1', becomes '0'.
        Map<String, String> config = new HashMap<String, String>();
        /**
         * 是否存在书目的元数据资源。
         */
        String haveBookMetaResource = "1";
        // The value starts as the literal '1', so after trimming and checking it is '1' on every
        // request.
        haveBookMetaResource = StringUtils.trimToEmpty(haveBookMetaResource);
        if (!haveBookMetaResource.equals("1")) {
            haveBookMetaResource = "0";
        }
        config.put("haveBookMetaResource", haveBookMetaResource);
        /**
         * 是否显示书目中的“目录”：
         * {0:隐藏, 1:显示}
         */
        String showBookCatalog = systemOptionService.getOptionValue("showBookCatalog");
        if (!showBookCatalog.equals("1")) {
            showBookCatalog = "0";
        }
        /**
         * 是否显示书目中的“预览”。
         * {0:隐藏, 1:显示}
         */
        String showBookPreview = systemOptionService.getOptionValue("showBookPreview");
        if (!showBookPreview.equals("1")) {
            showBookPreview = "0";
        }
        /**
         * 是否显示书目中的“内容提要”。
         * {0:隐藏, 1:显示}
         */
        String showBookSummary = systemOptionService.getOptionValue("showBookSummary");
        if (!showBookSummary.equals("1")) {
            showBookSummary = "0";
        }
        /**
         * 是否显示书目中的“作者简介”。
         * {0:隐藏, 1:显示}
         */
        String showBookAuthorIntroduction = systemOptionService.getOptionValue("showBookAuthorIntroduction");
        if (!showBookAuthorIntroduction.equals("1")) {
            showBookAuthorIntroduction = "0";
        }
        /**
         * 读者评论。
         * {0:隐藏, 1:显示}
         */
        String doubanreview = systemOptionService.getOptionValue("doubanreview");
        if (!doubanreview.equals("1")) {
            doubanreview = "0";
        }
        // The five display switches are stored under the same names as their options, which are
        // the keys the templates read from globalConfig.
        config.put("showBookCatalog", showBookCatalog);
        config.put("showBookPreview", showBookPreview);
        config.put("showBookSummary", showBookSummary);
        config.put("showBookAuthorIntroduction", showBookAuthorIntroduction);
        config.put("doubanreview", doubanreview);
        model.addAttribute("globalConfig", config);
    }

    /**
     * Accepts GET or POST with bookrecno as a request parameter; holdings come from
     * getHoldingListByBookrecno, without the reader-aware ordering, and are attached to the Book
     * that is serialised as the response body.
     */
    @RequestMapping(value = "/api/bookDetailAPI", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public Book bookDetailAPI(@RequestParam Long bookrecno) {
        Book book = bookService.getBookByBookrecno(bookrecno);

        List<Holding> holdingList = bookService.getHoldingListByBookrecno(bookrecno);
        book.setHoldings(holdingList);

        return book;
    }

    /**
     * Path-variable variant of the record API; apart from the optional cross-origin headers it
     * builds the same Book with attached holdings as the parameter variant above.
     */
    @RequestMapping("/api/book/{bookrecno}")
    @ResponseBody
    public Book bookDetailAPI(@PathVariable Long bookrecno, HttpServletRequest request) {
        // For one library code the response gets CORS headers, echoing the caller's Origin when it
        // is present and '*' otherwise, with a one-hour preflight cache and no-cache for the body.
        if (org.apache.commons.lang.StringUtils.equals("EGD0755003", systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
            // The response object is fetched from the request context because the handler
            // signature receives only the request.
            HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();

            response.addHeader("Access-Control-Allow-Origin", org.apache.commons.lang3.StringUtils.isBlank(request.getHeader("Origin")) ? "*" : request.getHeader("Origin"));
            response.setHeader("Access-Control-Allow-Methods", "*");
            response.setHeader("Access-Control-Max-Age", "3600");
            response.setHeader("Access-Control-Allow-Headers", "Origin, X-Requested-With, Content-Type, Accept, Connection, User-Agent, Cookie");//支持全部
            response.setHeader("Content-type", "application/json");
            response.setHeader("Cache-Control", "no-cache, must-revalidate");
        }

        Book book = bookService.getBookByBookrecno(bookrecno);
        List<Holding> holdingList = bookService.getHoldingListByBookrecno(bookrecno);
        book.setHoldings(holdingList);
        return book;
    }

    /**
     * The disableLibCodeInPage option, when not blank, is passed with the list to
     * ControllerUtil.reduceLibCode before the list is returned, so any change that call makes to
     * the list in place reaches the caller.
     */
    @RequestMapping("/api/libcodes")
    @ResponseBody
    public List<Libcode> libcodeAPI(HttpServletRequest request) {
        List<Libcode> libcodeList = libcodeService.getLibcodeSimpleInfoList();
        if (StringUtils.isNotBlank(systemOptionService.getOptionValue("disableLibCodeInPage"))) {
            ControllerUtil.reduceLibCode(libcodeList, systemOptionService.getOptionValue("disableLibCodeInPage"));
        }
        return libcodeList;
    }

    @RequestMapping("/api/libcode2localMap")
    @ResponseBody
    public Map<String, List<Local>> getLibcode2LocalMap() {
        return localService.getLibcode2LocalMap();
    }

    /**
     * 显示书目的详细信息
     */
    @RequestMapping("/book/{bookrecno}")
    @PreventDuplicateSubmissionToken(isCreateToken = true)// 防止重复提交数据token
    public ModelAndView bookDetail(@PathVariable Long bookrecno,
                                   @RequestParam(required = false, value = "portal") String portal,
                                   @RequestParam(required = false, value = "curlibcode") String curlibcode,
                                   HttpServletRequest request, HttpSession session) {
        // Start time is taken first so the debug log at the end measures the whole page build; the
        // mobile redirect and the not-found page return before that log is written.
        long start = System.currentTimeMillis();
        String userAgent = request.getHeader("USER-AGENT");
        //手机浏览器自动切换到手机移动版
        if (CheckMobile.check(userAgent)) {
            return new ModelAndView("redirect:/m/book/" + bookrecno);
        }
        // getView maps view=simple and view=mobile to their templates and anything else to
        // book_detail; two later steps can still replace this name, the not-found message page and
        // one library's custom detail view.
        String view = getView(request);
        ModelAndView mav = new ModelAndView(view);
        // flag=printer sets printerFlag to '1'; any other value, including none, leaves
        // printerFlag out of the model.
        String flag = StringUtils.trimToEmpty(request.getParameter("flag"));
        if ("printer".equals(flag)) {
            mav.addObject("printerFlag", "1");
        }
        // isCluster is passed through as given and defaults to the string 'false', so the template
        // always receives a value.
        String isCluster = request.getParameter("isCluster");
        if (StringUtils.isNotBlank(isCluster)) {
            mav.addObject("isCluster", isCluster);
        } else {
            mav.addObject("isCluster", "false");
        }
        if (StringUtils.isNotBlank(portal)) {
            mav.addObject("portal", portal);
        }

        // The session reader is null for anonymous visitors; it is passed to the record lookup and
        // also decides whether the reader's own book lists and tags are added further down.
        Reader reader = (Reader) session.getAttribute("reader");
        Biblios biblios = bookService.getBibliosByBookrecno(bookrecno, reader);
        // A record whose bibstate is 1 is treated exactly like a missing record: the message view
        // is shown with a link back to the context's /index page.
        if (biblios != null && biblios.getBibstate().intValue() == 1) {
            biblios = null;
        }
        if (biblios == null) {
            mav.addObject("message", messageSourceAccessor.getMessage("bookController.bookDetail_message"));
            mav.addObject("furl", request.getContextPath() + "/index");
            mav.setViewName("message");
            return mav;
        }

        // Related subjects are looked up by the upper-cased class number; relatedsubjectlistSize
        // is only set when the service returns a non-null set, so the template must cope with it
        // being absent.
        if (biblios.getClassNo() != null) {
            Set<String> relatedsubjectlist = bookService.getRelateSubjects(biblios.getClassNo().toUpperCase());
            mav.addObject("relatedsubjectlist", relatedsubjectlist);
            if (relatedsubjectlist != null) mav.addObject("relatedsubjectlistSize", relatedsubjectlist.size());
        }
        // Adds bookMarc, bookDetailXML and, when the marcShowFields option is set, MarcShowFields
        // to the model; see mracXMLAndplainText for how each is derived.
        mracXMLAndplainText(mav, bookrecno);
        // Straight quotes in the title are replaced by typographic marks, single quotes by U+2018
        // and double quotes by U+201C, so a title containing "Hi" is shown as “Hi“ with the same
        // left mark on both sides and no straight quote reaches the page.
        biblios.setTitle(biblios.getTitle().replaceAll("'", "\u2018").replaceAll("\"", "\u201c"));
        Book book = new Book(biblios, null);
        mav.addObject("book", book);
        // The ISBN, else the ISSN, with hyphens removed, or null when the record has neither; it
        // is used only for the ubook lookup below.
        String isbn = getIsbnByBook(book);
        if (reader != null) {
            List<BookList> bookListList = bookListService.getBookListListByRdid(reader.getRdid(), null);
            mav.addObject("bookListList", bookListList);

            mav.addObject("tagListByCurrentRd", tagService.getTagListByBookrecno(bookrecno, reader.getRdid()));
        }
        commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap", "holdstateMap", "pbctypeMap");

        // Loan trend statistics are computed only when the trimmed option is exactly '1', since
        // the query runs on every page view.
        String isEnableLoanTrendChart = StringUtils
                .trimToEmpty(systemOptionService.getOptionValue("isEnableLoanTrendChart"));// 是否显示借阅趋势图
        if (isEnableLoanTrendChart.equals("1")) {
            mav.addObject("loanTrendStatistics", bookService.getHoldingLoanTrendStatistics(bookrecno));
        }
        // Copies the base and index request parameters into the model; see requestParameter for
        // the defaults.
        this.requestParameter(request, mav);
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        //特定馆，展示特殊的书籍详情页
        if ("EGD0755036".equals(glc)) {
            mav.setViewName("book_detail_huawei");
        }
        // Only when this option is exactly '1' are the single sign-on values computed; otherwise
        // timeStr and cxSign are absent from the model.
        String isEnableLoginToCxStar = systemOptionService.getOptionValue("isEnableLoginToCxStar");
        if ("1".equals(isEnableLoginToCxStar)) {//配置了阅读推广平台客户才需要计算签名
            // 单点登录，计算sign字段
            String scId = systemOptionService.getOptionValue("cxStarScId");
            String key = systemOptionService.getOptionValue("cxStarKey");
            // The timestamp pattern has no separator between day and hour, and this exact string
            // is also put into the model as timeStr, so the page carries the same text that went
            // into the MD5 of scId + timeStr + key.
            String timeStr = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss").format(new Date());
            String sign = MD5Utils.encode(scId + timeStr + key);
            mav.addObject("timeStr", timeStr);
            mav.addObject("cxSign", sign);
        }

        /*****************************************开始处理配送和外借************************************/
        List<Libcode> libcodeReservedImprestHoldingList = libcodeService.getLibcodeReservedImprestHoldingList(bookrecno);// 查找馆代码，并标记了预约和外借标识

        List<Libcode> libcodeReservedList = new ArrayList<>();//配送可借
        List<Libcode> libcodeImprestList = new ArrayList<Libcode>();//外借可借

        // Each library is tested against both flags independently, so one library can appear in
        // both lists or in neither; only the value 1 counts for either flag.
        for (Libcode libcode : libcodeReservedImprestHoldingList) {
            if (libcode.getReslocalservice().intValue() == 1) libcodeReservedList.add(libcode);
            if (libcode.getPrelendLocalSign().intValue() == 1) libcodeImprestList.add(libcode);
        }

        mav.addObject("libcodeReservedList", libcodeReservedList);
        mav.addObject("libcodeImprestList", libcodeImprestList);
        /*****************************************结束处理配送和外借************************************/
        String ubook = bookService.getUBOOK(isbn);
        mav.addObject("ubook", ubook);
        //所有馆藏列表
        mav.addObject("libcodeSimpleInfoList", libcodeService.getLibcodeSimpleInfoWithHoldingList(bookrecno));
        //特定馆按 limitLibcodes 过滤馆藏列表
        if ("EGD0755003".equals(glc) && "jsp_tiles".equals(systemOptionService.getOptionValue("pageView"))) {
            // For one library on the jsp_tiles page view, libcodeSimpleInfoList is replaced by a
            // list filtered by limitLibcodes; the same parameter and the same condition drive the
            // filtered holding query in getHoldingListAPI.
            String limitLibcodes = StringUtils.trimToEmpty(request.getParameter("limitLibcodes"));
            mav.addObject("limitLibcodes", limitLibcodes);
            mav.addObject("libcodeSimpleInfoList", libcodeService.getLibcodesFilterLimitLibcodes(bookrecno, limitLibcodes));
        }
        // The same query as libcodeSimpleInfoList above, kept here as libcodeList and also
        // iterated by the toy branch below.
        List<Libcode> libcodeSimpleInfoWithHoldingList = libcodeService.getLibcodeSimpleInfoWithHoldingList(bookrecno);
        mav.addObject("libcodeList", libcodeSimpleInfoWithHoldingList);

        //bookType 为 5 表示玩具，需要各馆的开放时间
        if (5 == book.getBiblios().getBooktype().intValue()) {
            // Builds a quoted list with a leading comma, e.g. codes A and B give ,'A','B';
            // substring(1) drops the first comma before the DAO call, and the length check skips
            // the call entirely when no library has a non-empty code.
            StringBuilder libcodes = new StringBuilder();
            for (Libcode libcodeItem : libcodeSimpleInfoWithHoldingList) {
                if (!StringUtils.isEmpty(libcodeItem.getLibcode())) {
                    libcodes.append(",").append("'").append(libcodeItem.getLibcode()).append("'");
                }
            }
            Map<String, Object> toysOpeningTimeMap = new HashMap<>();
            if (libcodes.length() > 0) {
                List<ToysOpeningTime> toysOpeningTimeByLibcodes = toysOpeningTimeDao.getToysOpeningTimeByLibcodes(libcodes.substring(1));
                for (ToysOpeningTime toysOpeningTimeItem : toysOpeningTimeByLibcodes) {
                    // Keyed by libcode; a later opening-time row with the same libcode replaces
                    // the earlier one.
                    toysOpeningTimeMap.put(toysOpeningTimeItem.getLibcode(), JSON.toJSON(toysOpeningTimeItem));
                }
            }
            // Converted with fastjson's JSON.toJSON, so the view receives a JSON object instead of
            // a Java map.
            mav.addObject("toysOpeningTimeMap", JSON.toJSON(toysOpeningTimeMap));
        }
        //特定馆，获取马克字段内容（225$a 和 452$a 到 452$z）
        if ("EBJ010038".equals(glc)) {
            // The MARC record is loaded a second time here through bookService.getMarcUtil,
            // separately from the XML used elsewhere on the page.
            marcUtil marc = bookService.getMarcUtil(String.valueOf(bookrecno));
            String series = marc.getFieldValueOne("225$a");
            List<String> fieldList = new ArrayList<>();
            // 97 to 122 are the character codes of 'a' to 'z', so the keys run 452$a, 452$b, up to
            // 452$z, and non-empty values are collected in that subfield order.
            for (int i = 97; i <= 122; i++) {
                String value = marc.getFieldValueOne("452$" + (char) i);
                if (!"".equals(value)) {
                    fieldList.add(value);
                }
            }
            mav.addObject("series", series);
            mav.addObject("fieldList", fieldList);
        }
        mav.addObject("localList", localService.getAllLocalList());
        mav.addObject("holdStateList", commonDataService.getHoldStateList());
        mav.addObject("resourceLinkList", resourceLinkService.getResourceLinkList());// 外部资源链接
        /**
         * 获取提示信息
         */
        mav.addObject("promptMsg", promptMsgService.findConentByParentAndLang(5, LanguageUtil.getLanguage(request)));

        mav.addObject("tagList",
                tagService.getTagListByBookrecno(bookrecno, null));
        // curlibcode comes straight from the request, so it is trimmed to null when blank and
        // XSS-encoded before reaching the view.
        mav.addObject("curlibcode", CommonUtils.xssEncode(StringUtils.trimToNull(curlibcode)));

        //特定馆，展示书架位置
        if ("P1HBE027004".equals(glc)) {
            mav.addObject("shelfPositions", shelfPositionService.allList(new ShelfPositionDto()));
        }
        long end = System.currentTimeMillis();
        log.debug("view book detail page cost: " + (end - start) + " ms.");
        return mav;
    }

    /**
     * Takes comma-separated record numbers, e.g. 12,34, and returns for each the values of every
     * MARC field listed in the comma-separated tagMarcs option, in option order. A blank tagMarcs
     * gives an empty map. A non-numeric record number throws out of the handler because parsing
     * happens before the try.
     */
    @RequestMapping(value = "/getMarc/{bookrecnos}", produces = {"application/json;charset=utf-8"})
    @ResponseBody
    public Map<String, List<String>> getMarc(@PathVariable String bookrecnos) {
        String[] recnos = bookrecnos.split(",");
        Map<String, List<String>> map = new HashMap<>();
        String tagMarcs = systemOptionService.getOptionValue("tagMarcs");
        if (recnos.length > 0 && StringUtils.isNotBlank(tagMarcs)) {
            for (String bookrecno : recnos) {
                List<String> tags = new ArrayList<>();
                //获取书目信息
                Biblios biblios = bookService.getBibliosByBookrecno(Long.parseLong(bookrecno));

                String[] marcs = tagMarcs.split(",");
                // A MARC parse or field error is only logged; the record still gets an entry,
                // holding whatever values were collected before the failure.
                try {
                    // Marc2 parses the stored MARC content as UTF-8, and each option entry is a
                    // field spec such as 330$a handed to MarcUtils.getFields.
                    Marc2 marc = new Marc2(biblios.getMarcContent(), "utf-8");
                    for (String m : marcs) {
                        String[] values = MarcUtils.getFields(marc, m);
                        if (values.length > 0) {
                            tags.addAll(Arrays.asList(values));
                        }
                    }
                } catch (Exception e) {
                    log.info("获取marc字段出错：" + e.getMessage());
                }

                map.put(bookrecno, tags);
            }
        }

        return map;
    }

    /**
     * Returns the first value of 330$a, falling back to the first value of 303$a, under the key
     * title with success true; success false comes back when neither field has a value or the MARC
     * cannot be parsed.
     */
    @RequestMapping(value = "/book/getTitleByMarc/{bookrecno}", produces = {"application/json;charset=utf-8"})
    @ResponseBody
    public Map<String, Object> getTitleByMarc(@PathVariable String bookrecno) {

        Map<String, Object> map = new HashMap<>();
        //获取书目信息
        Biblios biblios = bookService.getBibliosByBookrecno(Long.parseLong(bookrecno));
        String title = "";
        try {
            Marc2 marc = new Marc2(biblios.getMarcContent(), "utf-8");
            // Both lookups accept a null or empty array, and only a non-empty one ends the method
            // early.
            String[] values = MarcUtils.getFields(marc, "330$a");

            if (values != null && values.length > 0) {
                title = values[0];
                map.put("success", true);
                map.put("title", title);
                return map;
            } else {
                String[] values2 = MarcUtils.getFields(marc, "303$a");
                if (values2 != null && values2.length > 0) {
                    title = values2[0];
                    map.put("success", true);
                    map.put("title", title);
                    return map;
                }
            }

        } catch (Exception e) {
            log.info("获取marc字段出错：" + e.getMessage());
        }
        map.put("success", false);
        return map;
    }

    /**
     * Fills the detail page model from the map returned by getMarcXmlAndPlainTextByBookrecno:
     * plainText becomes bookMarc, marcXML is cleaned and filtered into bookDetailXML, and the
     * marcShowFields option picks single fields for MarcShowFields by looking the field tag up in
     * the same map, so a tag missing from the map is skipped.
     */
    private void mracXMLAndplainText(ModelAndView mav, Long bookrecno) {
        //get the Book's MARC XML.
        Map<String, String> marcXmlAndPlainTextMap = bookService.getMarcXmlAndPlainTextByBookrecno(bookrecno);
        String marcXML = null;
        String plainText = null;
        if (marcXmlAndPlainTextMap != null) {
            marcXML = marcXmlAndPlainTextMap.get("marcXML");
            plainText = marcXmlAndPlainTextMap.get("plainText");
        }
        mav.addObject("bookMarc", plainText);


        String marcShowFieldsOption = systemOptionService.getOptionValue("marcShowFields");

        // Options of seven characters or fewer are ignored; after stripping braces and double
        // quotes the text is split on commas into entries.
        if (StringUtils.isNotBlank(marcShowFieldsOption) && marcShowFieldsOption.length() > 7) {
            // 去掉花括号和引号后，每项形如 关键字:字段:子字段-子字段
            marcShowFieldsOption = StringUtils.strip(marcShowFieldsOption, "{}");
            marcShowFieldsOption = marcShowFieldsOption.replaceAll("\"", "");
            String[] split = marcShowFieldsOption.split(",");
            List list = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                MarcShowFields marcShowFields = new MarcShowFields();
                String s = split[i];
                // Trace for the entry index1:200:a-e: sub is the first colon and lastSub the last,
                // so the key is index1, the field looked up is 200 and the requested subfields are
                // a and e.
                int sub = s.indexOf(":");//找到第一个":"
                int lastSub = s.lastIndexOf(":");//找到第最后个":"
                marcShowFields.setKey(s.substring(0, sub));//关键字如index1
                String marcValue = marcXmlAndPlainTextMap.get(s.substring(sub + 1, lastSub));//获取字段内容，字段不存在则为空
                if (StringUtils.isNotEmpty(marcValue)) {
                    //if childSubfields value is not empty then only output childSubfields
                    String[] marcSplit = marcValue.substring(1).split("\u001f");
                    String[] marcChild = s.substring(lastSub + 1).split("-");
                    String marcValueChild = "";//指定子字段的内容
                    if (marcSplit.length > 1) {//分割出来的内容只有一段时，不按子字段处理
                        for (int j = 0; j < marcSplit.length; j++) {
                            String va = marcSplit[j];
                            if (StringUtils.isNotEmpty(va)) {
                                for (int k = 0; k < marcChild.length; k++) {
                                    String val = marcChild[k];
                                    // Tests whether the piece's first character contains the
                                    // requested code; pieces are walked in MARC order with the
                                    // codes inside, so output follows the record, and each match
                                    // adds its text plus two spaces, e.g. aTitle and eSub give
                                    // 'Title  Sub  '.
                                    if (va.substring(0, 1).indexOf(val) >= 0) {
                                        marcValueChild += va.substring(1) + "" + "  ";
                                    }
                                }
                            }
                        }
                    }

                    // When no requested subfield matched, or the field split into a single piece,
                    // the raw value is used with the separators removed; e.g. U+001F aTitle
                    // becomes aTitle here and Title after the leading letter is dropped below.
                    if (StringUtils.isNotEmpty(marcValueChild)) {
                        marcValue = marcValueChild;
                    } else {
                        marcValue = marcValue.replaceAll("\u001f", "");

                        String english = "[a-zA-Z]";
                        //去掉开头的子字段标识字母
                        if (marcValue.substring(0, 1).matches(english)) {
                            marcValue = marcValue.substring(1);
                        }
                    }

                    marcShowFields.setValue(marcValue);
                    list.add(marcShowFields);
                }
            }
            // Raw list of MarcShowFields in option order; entries whose field has no content in
            // the record are left out rather than added with an empty value.
            mav.addObject("MarcShowFields", list);

        }

        // Invalid XML characters and invalid MARC XML are stripped before filtering;
        // marcFilterFields is a comma-separated list passed to filterMarcFileds, or null when the
        // option is blank.
        String bookDetailXML = CommonUtils.stripNonValidXMLCharacters(marcXML);
        bookDetailXML = CommonUtils.removeInvalidMarcXML(bookDetailXML);
        String filterString = StringUtils.trimToNull(systemOptionService.getOptionValue("marcFilterFields"));
        bookDetailXML = CommonUtils.filterMarcFileds(bookDetailXML,
                filterString == null ? null : Arrays.asList(filterString.split("\\,")));
        mav.addObject("bookDetailXML", bookDetailXML);
    }

    /**
     * base is XSS-encoded because it comes from the request. index is the hit's position in the
     * search results; a missing or non-numeric value leaves 0, e.g. index=abc gives 0 while ' 7'
     * gives 7 after trimming.
     */
    private void requestParameter(HttpServletRequest request, ModelAndView mav) {
        String base = StringUtils.trimToNull(request.getParameter("base"));
        mav.addObject("base", CommonUtils.xssEncode(base));
        int index = 0;//当前记录在搜索结果中的位置，从0开始
        String indexStr = StringUtils.trimToNull(request.getParameter("index"));
        if (indexStr != null) {
            try {
                index = Integer.parseInt(indexStr);
            } catch (NumberFormatException e) {
            }
        }
        mav.addObject("index", index);
    }
    /**
     * 根据 view 参数获取书目详情页视图名
     *
     * @param request
     * @return
     */
    private String getView(HttpServletRequest request) {
        // The parameter is trimmed but compared case-sensitively, so ' simple ' selects the simple
        // view and 'Simple' falls through to book_detail.
        String view = StringUtils.trimToEmpty(request.getParameter("view"));
        if (view.equals("simple")) {
            view = "book_detail_simple";
        } else if (view.equals("mobile")) {
            view = "m/book_detail";
        } else {
            view = "book_detail";
        }
        return view;
    }

    /**
     * 获取用于查询的ISBN，ISBN为空时取ISSN，并去掉连字符
     * @param book
     */
    private String getIsbnByBook(Book book) {
        // Examples: ISBN 978-7-111 gives 9787111 whatever the ISSN is; a blank ISBN with ISSN
        // 1234-5678 gives 12345678; both blank gives null.
        String isbn = book.getBiblios().getIsbn();
        String issn = book.getBiblios().getIssn();
        String queryIsbn = null;
        if (StringUtils.trimToNull(isbn) != null) {
            queryIsbn = isbn;
        } else if (StringUtils.trimToNull(issn) != null) {
            queryIsbn = issn;
        }
        if (queryIsbn != null) {
            return queryIsbn.replaceAll("-", "");
        }
        return queryIsbn;
    }

    /**
     * 获取推荐信息
     * @param mav
     * @param reader 读者对象
     * @param bookrecno 书目记录号
     */
    private void bookRecommendation(ModelAndView mav, Reader reader, Long bookrecno) {

        // Fills the model from three recommendation scenes, all with this record as item id:
        // book_rec for 10 books plus resources, book_common_rec for 2 co-borrowed books and
        // book_rec_action for 10 actions. Anonymous visitors use uid '1'.
        String iid = String.valueOf(bookrecno);
        //有读者信息的情况下
        String uid = "1";
        if (reader != null) {
            uid = reader.getRdid();
        }
        //获得个性化推荐图书及资源
        Map<String, Object> rec = recommendedBookService.getRecBookAndResource("book_rec", uid, "10", iid, "");
        if (rec != null) {
            List<Book> recBookList = recommendedBookService.getRecBook(rec);
            mav.addObject("recBookList", recBookList);

            // recResources is read as a list of resource ids; when it is absent, resourceList is
            // still added to the model, as null.
            List<String> recResources = (List<String>) rec.get("recResources");
            List<MssDateBean> resourceList = null;
            if (recResources != null) {
                resourceList = recommendedBookService.getResource(recResources);
            }
            mav.addObject("resourceList", resourceList);
        }
        //获得读者借过又看了
        Map<String, Object> loanTogetherBook = recommendedBookService.getRecBookAndResource("book_common_rec", uid, "2", iid, "");
        if (loanTogetherBook != null) {
            List<Book> loanTogetherBookList = recommendedBookService.getRecBook(loanTogetherBook);
            mav.addObject("loanTogetherBookList", loanTogetherBookList);
        }
        //获取图书动态信息
        Map<String, Object> bookToActionMap = recommendedBookService.getRecBookAndResource("book_rec_action", uid, "10", iid, "");
        if (bookToActionMap != null) {
            List<Action> actionList = recommendedBookService.getAction(bookToActionMap);
            mav.addObject("actionList", actionList);
        }
    }

    /**
     * 获取推荐图书及资源
     *
     * @return
     */
    @RequestMapping("/api/getRecommendedBookZJLIB")
    @ResponseBody
    public Object getRecommendedBookZJLIB(@RequestParam(required = false, value = "num") String num,
                                          @RequestParam(required = false, value = "rdid") String rdid,
                                          @RequestParam(required = true, value = "scnCode") String scnCode,
                                          @RequestParam(required = false, value = "bookrecno") String bookrecno,
                                          HttpSession session) {
        // num and rdid fall back to '10' and '1' when blank, and whenever a reader is logged in
        // the session reader's rdid replaces any rdid passed in the request.
        String recNum = StringUtils.trimToNull(num) == null ? "10" : num;
        String uid = StringUtils.trimToNull(rdid) == null ? "1" : rdid;
        String iid = StringUtils.trimToEmpty(bookrecno);
        //有读者信息的情况下
        Reader reader = (Reader) session.getAttribute("reader");
        if (reader != null) {
            uid = reader.getRdid();
        }
        return getResFromRecommendSys(recNum, scnCode, uid, iid);
    }

    private Object getResFromRecommendSys(String recNum, String scnCode, String uid, String iid) {
        // stateCode stays '0' when the service returns null; a returned map sets it to '1' and
        // adds recBookList and resourceList, with resourceList null when the result has no
        // recResources.
        Map<String, Object> mapResult = new HashMap<String, Object>();
        mapResult.put("stateCode", "0");
        Map<String, Object> result = recommendedBookService.getRecBookAndResource(scnCode, uid, recNum, iid, "");
        if (result != null) {
            List<Book> recBookList = recommendedBookService.getRecBook(result);
            mapResult.put("recBookList", recBookList);

            List<String> recResources = (List<String>) result.get("recResources");
            List<MssDateBean> resourceList = null;
            if (recResources != null) {
                resourceList = recommendedBookService.getResource(recResources);
            }
            mapResult.put("resourceList", resourceList);
            mapResult.put("stateCode", "1");
        }
        return mapResult;
    }

    /**
     * 马克原文查询
     *
     * @param bookrecno
     * @param response
     */
    @RequestMapping("/book/marc/{bookrecno}")
    public void marcDetail(@PathVariable Long bookrecno, HttpServletResponse response) {
        // With no MARC map the response is an empty string, without any XML declaration; otherwise
        // the stored MARC XML is cleaned and prefixed with a UTF-8 declaration.
        Map<String, String> marcXmlAndPlainTextMap = bookService.getMarcXmlAndPlainTextByBookrecno(bookrecno);
        String marcXML = "";
        if (marcXmlAndPlainTextMap != null) {
            marcXML = marcXmlAndPlainTextMap.get("marcXML");
            marcXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + CommonUtils.removeInvalidMarcXML(CommonUtils.stripNonValidXMLCharacters(marcXML));
        }
        ServletUtils.writeXML(response, marcXML);
    }

    /**
     * 获取简约馆藏信息
     * @param bookrecno 书目记录号
     * @return
     */
    @RequestMapping("/book/simpleholding/{bookrecno}")
    public ModelAndView holdingInfo(@PathVariable Long bookrecno) {
        // Holdings come unordered from getHoldingListByBookrecno and are rendered with the same
        // four lookup maps as the detail page.
        List<Holding> holdingList = bookService.getHoldingListByBookrecno(bookrecno);
        ModelAndView mav = new ModelAndView("book_holding_simple");
        mav.addObject("holdingList", holdingList);
        commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap", "holdstateMap", "pbctypeMap");
        return mav;
    }

    /**
     * 根据书目记录号获取借阅趋势
     * @param bookrecno 书目记录号
     * @return
     */
    @RequestMapping("/api/loanTrendStatistics/{bookrecno}")
    @ResponseBody
    public Map<Integer, Integer> getLoanTrendStatistics(@PathVariable Long bookrecno) {
        return bookService.getHoldingLoanTrendStatistics(bookrecno);
    }

    /**
     * 校验签名后按书目记录号批量获取馆藏信息
     * @param request
     * @param response
     * @return
     */
    @ResponseBody
    @RequestMapping("/api/collection/book/info")
    public Map<String, Object> getHoldingBookInfoByBookrecnos(HttpServletRequest request, HttpServletResponse response,
                                                              String recordIds, String timestamp, String sign) {
        // Answers only when GLOBAL_LIBRARY_CODE is one particular code; everywhere else success is
        // false. Checks run in order: all three parameters present, at most 100 ids, then the
        // signature, so a request with 101 ids is rejected before its sign is checked.
        Map<String, Object> map = new HashMap<String, Object>();
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        if (!"U1HNX0731074".equals(glc)) {
            map.put("success", false);
            map.put("msg", "U1HNX0731074 use only");
            return map;
        }
        // The id count comes from split(','), e.g. '1,2,3' counts 3; a trailing comma adds nothing
        // because split drops trailing empty strings.
        if (StringUtils.isBlank(recordIds) || StringUtils.isBlank(timestamp) || StringUtils.isBlank(sign)) {
            map.put("success", false);
            map.put("msg", "parm is not empty");
            return map;
        }
        //最多100个记录号
        if (recordIds.split(",").length > 100) {
            map.put("success", false);
            map.put("msg", "recordIds over the maximum 100");
            return map;
        }
        //验证签名 recordIds + timestamp + accesskey
        if (!sign.equals(MD5Utils.encode(recordIds + timestamp + "ACCESS_KEY_PLACEHOLDER"))) {
            // Reached when sign differs from the MD5 of recordIds, timestamp and the access key
            // joined with no separator; String.equals makes the comparison case-sensitive.
            map.put("success", false);
            map.put("msg", "sign fail verification");
            return map;
        }
        List<Map<String, Object>> holdings = prelendService.getHoldingBookInfoByBookrecnos(Arrays.asList(recordIds.split(",")));
        if (holdings == null || holdings.size() == 0) {
            map.put("success", false);
            map.put("msg", "can not found data");
            return map;
        }
        Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
        Map<String, String> localMap = localService.getLocalMapWithCache();
        Map<Integer, HoldState> holdStateMap = commonDataService.getHoldStateMap();
        // Groups rows by bookrecno as a string key: the first row of a record creates recordId,
        // data with one item and count 1, and each later row appends to data and refreshes count.
        // Rows for records 7, 7 and 9 give 7 with count 2 and 9 with count 1.
        Map<String, Object> holdingMap = new HashMap<String, Object>();
        for (Map<String, Object> holding : holdings) {
            //定义 recordId 不存在（比如第一次）
            if (holdingMap.get(holding.get("bookrecno") + "") == null) {
                Map<String, Object> tmp = new HashMap<String, Object>();
                tmp.put("recordId", holding.get("bookrecno"));
                List<Map<String, Object>> holdItem = new ArrayList<Map<String, Object>>();
                holdItem.add(changehold(holding, libcodeMap, localMap, holdStateMap));
                tmp.put("data", holdItem);
                tmp.put("count", holdItem.size());
                holdingMap.put(holding.get("bookrecno") + "", tmp);
            } else {
                Map<String, Object> tmp = (Map<String, Object>) holdingMap.get(holding.get("bookrecno") + "");
                List<Map<String, Object>> holdItem = (List<Map<String, Object>>) tmp.get("data");
                holdItem.add(changehold(holding, libcodeMap, localMap, holdStateMap));
                tmp.put("count", holdItem.size());
            }
        }
        // The records are emitted in HashMap iteration order, not in the order of recordIds.
        JSONArray jsonArray = new JSONArray();
        for (Object entry : holdingMap.values()) {
            jsonArray.add(entry);
        }
        map.put("data", jsonArray);
        map.put("success", true);
        map.put("msg", "成功");
        return map;
    }


    private Map<String, Object> changehold(Map<String, Object> holding, Map<String, String> libcodeMap, Map<String, String> localMap,
                                           Map<Integer, HoldState> holdStateMap) {
        // Copies every column of the row, then adds alias keys codeNumber, callNumber and issue.
        // Library and location names come from the local maps, else from the cluster caches, and
        // are null when neither knows the code. The two status keys start as the raw state and
        // become the state name only when holdStateMap knows it.
        Map<String, Object> item = new HashMap<String, Object>();
        item.putAll(holding);
        item.put("codeNumber", holding.get("barcode"));
        item.put("callNumber", holding.get("callno"));
        item.put("issue", holding.get("pubdate"));
        if (libcodeMap.get(holding.get("curlib")) == null) {
            String libname = libcodeService.getClusterLibcodeMapWithCache().get(holding.get("curlib"));
            item.put("location", libname);
        } else {
            item.put("location", libcodeMap.get(holding.get("curlib")));
        }
        if (localMap.get(holding.get("curlocal")) == null) {
            String localname = localService.getClusterLocalMapWithCache().get(holding.get("curlocal"));
            item.put("locationdetailed", localname);
        } else {
            item.put("locationdetailed", localMap.get(holding.get("curlocal")));
        }
        item.put("borrowStatus", holding.get("state"));
        item.put("shelfStatus", holding.get("state"));
        // The state is parsed through its string form, so a null state becomes the text null and
        // parseInt throws NumberFormatException.
        if (holdStateMap.get(Integer.parseInt(holding.get("state") + "")) != null) {
            String statename = holdStateMap.get(Integer.parseInt(holding.get("state") + "")).getStateName();
            item.put("borrowStatus", statename);
            item.put("shelfStatus", statename);
        }
        return item;
    }

    public static void main(String[] args) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("location", "二楼综合阅览区09架A面02列05层");
        map.put("location", "一楼密集书库23架A面04列08层");
    }

    /**
     * 密集架参数配置
     */
    String address = "http://10.80.55.8:8733";
    /**
     * Cap on ids in the session print list: apiSaveOnlineBookIdList refuses to add at this size,
     * saveBookIdList trims the list to it, and showPrintBooks and saveBookIdList load at most this
     * many.
     */
    private static final int MAX_PRINT_BOOK_SIZE = 50;

    @RequestMapping("/api/CompactRackOpen")
    @ResponseBody
    public Map<String, Object> CompactRackOpen(@RequestParam Map<String, Object> params) {
        // Converts the readable location into the controller's zone,column,layer,shelf-column
        // string with parseLocation and posts every request parameter, with location replaced, as
        // JSON. Success means the body is exactly '1'. If parseLocation finds no zone, its
        // not-found text is sent as the location.
        String sendUrl = address + "/DFServer/RestFullWcf/SendArchivesInfo";
        // 定义返回信息类
        Map<String, Object> resultInfo = new HashMap<String, Object>();
        if (params != null && !Objects.isNull(params.get("location"))) {
            try {
                // parseLocation throws NumberFormatException when a keyword is present without
                // digits before it; the catch below turns that into status false with the generic
                // failure message.
                String location = parseLocation(params.get("location").toString());
                params.put("location", location);
                // 使用 RestTemplate 发送请求
                RestTemplate restTemplate = new RestTemplate();

                // 构造请求头
                HttpHeaders headers = new HttpHeaders();
                headers.set("Content-Type", "application/json");
                // 构造请求体
                ObjectMapper objectMapper = new ObjectMapper();
                String jsonParams = objectMapper.writeValueAsString(params);
                // 构造请求实体
                HttpEntity<String> requestEntity = new HttpEntity<>(jsonParams, headers);

                log.info("请求url{},参数{}", sendUrl, params + location);
                log.info("转换参数{}", location);

                //  发送请求并获取响应
                ResponseEntity<String> response = restTemplate.exchange(sendUrl, HttpMethod.POST, requestEntity, String.class);
                //  打印响应信息
                log.info("返回结果{}", response);
                //  获取响应体
                String responseBody = response.getBody();
                log.info("返回的响应体: {}", responseBody);
                //  判断响应体
                if ("1".equals(responseBody)) {
                    resultInfo.put("status", true);
                    resultInfo.put("message", "1");
                } else {
                    resultInfo.put("status", false);
                    resultInfo.put("message", "密集架打开失败，状态码: " + response.getStatusCode());
                }
                return resultInfo;
            } catch (Exception e) {
                resultInfo.put("message", "密集架打开失败，请联系管理员");
                resultInfo.put("status", false);
                log.error("请求失败: {}", e.getMessage());
                return resultInfo;
            }

        } else {
            resultInfo.put("message", "地址为空，检查地址后打开");
            resultInfo.put("status", false);
            return resultInfo;
        }
    }

    @RequestMapping("/api/CompactRackClose")
    @ResponseBody
    public Map<String, Object> CompactRackClosed(@RequestParam Map<String, Object> params) {
        String sendUrl = address + "/DFServer/RestFullWcf/CloseArea";
        // 定义返回信息类
        Map<String, Object> resultInfo = new HashMap<String, Object>();

        if (params != null && !Objects.isNull(params.get("location"))) {
            try {
                //  解析位置
                String location = parseLocation(params.get("location").toString());
                // Unlike the open request, the close request sends only the converted location and
                // none of the other request parameters.
                HashMap<Object, Object> reqMap = new HashMap<>();
                reqMap.put("location", location);

                //  使用 RestTemplate 发送请求
                RestTemplate restTemplate = new RestTemplate();

                //  构造请求头
                HttpHeaders headers = new HttpHeaders();
                headers.set("Content-Type", "application/json");
                //  构造请求体
                ObjectMapper objectMapper = new ObjectMapper();
                String jsonParams = objectMapper.writeValueAsString(reqMap);
                //  构造请求实体
                HttpEntity<String> requestEntity = new HttpEntity<>(jsonParams, headers);

                log.info("请求url{},参数{}", sendUrl, params + location);
                log.info("转换参数{}", location);

                //  发送请求并获取响应
                ResponseEntity<String> response = restTemplate.exchange(sendUrl, HttpMethod.POST, requestEntity, String.class);
                //  打印响应信息
                log.info("返回结果{}", response);
                //  获取响应体
                String responseBody = response.getBody();
                log.info("返回的响应体: {}", responseBody);
                //  判断响应体
                if ("1".equals(responseBody)) {
                    resultInfo.put("status", true);
                    resultInfo.put("message", "1");
                } else {
                    resultInfo.put("status", false);
                    resultInfo.put("message", "密集架关闭失败，状态码: " + response.getStatusCode());
                }

                return resultInfo;

            } catch (Exception e) {
                resultInfo.put("message", "密集架关闭失败，请联系管理员");
                resultInfo.put("status", false);
                log.error("请求失败: {}", e.getMessage());
                return resultInfo;
            }
        } else {
            resultInfo.put("message", "地址为空，检查地址后关闭");
            resultInfo.put("status", false);
            return resultInfo;
        }
    }

    // 定义区的分组信息类
    static class Zone {
        int zoneNumber;   // 区编号
        int startShelf;   // 起始架号
        int endShelf;     // 结束架号
        int fixedColumn;  // 为0时列号递增，否则列号递减

        public Zone(int zoneNumber, int startShelf, int endShelf, int fixedColumn) {
            this.zoneNumber = zoneNumber;
            this.startShelf = startShelf;
            this.endShelf = endShelf;
            this.fixedColumn = fixedColumn;
        }
    }

    public static String parseLocation(String input) {
        // 定义区域规则

        List<Zone> zones = new ArrayList<>();
        // Zones cover shelves 1-5, 7-11, 12-16, 18-22, 23-27, 29-33, 34-38 and 40-44, so shelf 6,
        // 17, 28, 39 or anything above 44 yields the not-found text. Only whether fixedColumn is
        // zero matters to the calculation.
        zones.add(new Zone(1, 1, 5, 6)); // 1区：第1-5架，列号递减
        zones.add(new Zone(2, 7, 11, 0)); // 2区：第7-11架，列号递增
        zones.add(new Zone(3, 12, 16, 17));// 3区：第12-16架，列号递减
        zones.add(new Zone(4, 18, 22, 0));// 4区：第18-22架，列号递增
        zones.add(new Zone(5, 23, 27, 28));// 5区：第23-27架，列号递减
        zones.add(new Zone(6, 29, 33, 0));// 6区：第29-33架，列号递增
        zones.add(new Zone(7, 34, 38, 39));// 7区：第34-38架，列号递减
        zones.add(new Zone(8, 40, 44, 0));// 8区：第40-44架，列号递增

        // 提取架号、列号、层号
        int shelfNumber = extractNumber(input, "架");
        int columnNumber = extractNumber(input, "列");
        int layerNumber = extractNumber(input, "层");

        // 确定区编号
        int zoneNumber = 0;
        int activeColumn = 0;
        // Worked example: 一楼密集书库23架A面04列08层 gives shelf 23, column 4 and layer 8; shelf 23 is in
        // zone 5, which counts down, so activeColumn is 27 - 23 + 1 = 5 and the result is 5,5,8,4.
        // Shelf 09 in zone 2 counts up: 9 - 7 + 1 = 3.
        for (Zone zone : zones) {
            if (shelfNumber >= zone.startShelf && shelfNumber <= zone.endShelf) {
                zoneNumber = zone.zoneNumber;
                if (zone.fixedColumn == 0) {
                    activeColumn = shelfNumber - zone.startShelf + 1; // 递增规则
                } else {
                    activeColumn = zone.endShelf - shelfNumber + 1;          // 递减规则
                }
                break;
            }
        }

        if (zoneNumber == 0) {
            return "未找到对应区"; // 如果架号不在任何区范围内
        }

        // 输出目标格式
        return zoneNumber + "," + activeColumn + "," + layerNumber + "," + columnNumber;
    }

    // 提取关键字前面的数字
    public static int extractNumber(String input, String keyword) {
        // Reads the run of digits just before the first occurrence of the keyword, e.g. 'A面04列'
        // with 列 gives 4. A keyword that is absent or at position 0 gives 0; a keyword with no
        // digit before it, or a run too long for an int, makes parseInt throw.
        int index = input.indexOf(keyword);
        if (index > 0) {
            StringBuilder number = new StringBuilder();
            for (int i = index - 1; i >= 0; i--) {
                char c = input.charAt(i);
                if (Character.isDigit(c)) {
                    number.insert(0, c);
                } else {
                    break;
                }
            }
            return Integer.parseInt(number.toString());
        }
        return 0; // 如果未找到关键字，返回默认值
    }



    @RequestMapping("/api/getByBarcodeShelfno")
    @ResponseBody
    public String getByBarcodeShelfno(@RequestParam String barcode) {
        // Asks a shelf-navigation service about the barcode with one-second connect and read
        // timeouts and returns the text inside the page's main element; the barcode fills the
        // bookid URI variable, so RestTemplate encodes it. A non-2xx status, timeout or other
        // failure returns null.
        String address = "http://10.4.7.62:5000/graph?bookid={bookid}";
        String message = null;
        // 创建一个 RestTemplate 实例
        RestTemplate restTemplate = new RestTemplate();
//          配置请求工厂以设置超时时间
        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
        factory.setConnectTimeout(1000); // 连接超时1秒
        factory.setReadTimeout(1000);     // 读取超时1秒
        restTemplate.setRequestFactory(factory);
        // Every failure, including a timeout or an unparsable page, is logged and leaves message
        // null rather than reaching the caller as an error.
        try {
            // 发送 GET 请求，并获取响应结果
            ResponseEntity<String> response = restTemplate.getForEntity(address, String.class, barcode);
            // 检查响应状态码
            if (response.getStatusCode().is2xxSuccessful()) {
                // 获取响应体
                Document doc = Jsoup.parse(response.getBody());
                message = doc.select("main").text(); // 选择 <main> 标签内的文本
                log.info("返回结果: {}", message);
            } else {
                log.error("请求失败，HTTP状态码: {}", response.getStatusCode());
            }
        } catch (Exception e) {
            //        捕捉请求异常
            log.error("请求失败或超时: {}", e.getMessage());
        }
        return message;
    }
    /**
     * Main holding endpoint: loads the holdings, then rewrites each holding's state by the defer
     * rule and the returned-shelving rule, applies per-library ordering or filtering, and returns
     * the holdings with every lookup map the page needs to render them.
     */
    @SuppressWarnings("unchecked")
    @OperateExceptionLog(operateModul = "馆藏信息")
    @RequestMapping(value = "/api/holding/{bookrecno}")
    @ResponseBody
    public Map<String,Object> getHoldingListAPI(@PathVariable Long bookrecno,HttpServletRequest request) {
        // pBCtypeMap may gain entries in the branch below and is returned as the same object.
        Map<String, PBCtype> pBCtypeMap = commonDataService.getPBCtypeMap();
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        long all = System.currentTimeMillis();
        long start = System.currentTimeMillis();

        // For one library, circulation types from the cluster holding info, read with the real
        // path of libcodeURL.js, are added to pBCtypeMap by cirtype code with the cluster name;
        // types already present keep their own entry.
        if ("P3SH021069".equals(glc)) {
            String filePath = request.getSession().getServletContext().getRealPath("/media/js/custominfo/libcodeURL.js");
            Map<String,Object> holdingInfo=bookService.getClusterHoldingInfo(filePath,bookrecno);
            Map<String,String> cirtypeMap=(Map<String,String>)holdingInfo.get("cirtypeMap");
            for(String key:cirtypeMap.keySet()){
                if(!pBCtypeMap.containsKey(key)){
                    PBCtype type=new PBCtype();
                    type.setCirtype(key);
                    type.setName(cirtypeMap.get(key));
                    pBCtypeMap.put(key,type);
                }
            }
        }


        // Same cross-origin headers as the /api/book endpoint, applied for the same library code.
        if (StringUtils.equals("EGD0755003", glc)) {
            HttpServletResponse response=((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
            response.addHeader("Access-Control-Allow-Origin",org.apache.commons.lang3.StringUtils.isBlank(request.getHeader("Origin")) ? "*" : request.getHeader("Origin"));
            response.setHeader("Access-Control-Allow-Methods", "*");
            response.setHeader("Access-Control-Max-Age", "3600");

            response.setHeader("Access-Control-Allow-Headers", "Origin, X-Requested-With, Content-Type, Accept, Connection, User-Agent, Cookie");

            response.setHeader("Content-type","application/json");
            response.setHeader("Cache-Control", "no-cache, must-revalidate");
        }


        Reader reader=(Reader)request.getSession().getAttribute("reader");
        List<Holding> holdingList =null;
        // The limitLibcodes query is used only for one library on the jsp_tiles view with a
        // non-blank parameter; all other requests get the reader-aware ordered list.
        if(glc.equals("EGD0755003")&&"jsp_tiles".equals(systemOptionService.getOptionValue("pageView"))&& StringUtils.isNotBlank(request.getParameter("limitLibcodes"))){
            String limitLibcodes =request.getParameter("limitLibcodes");
            holdingList = this.bookService.getHoldingListByBookrecnoAndLimitByLibCode(bookrecno, reader,limitLibcodes);
        }else{
            holdingList = this.bookService.getHoldingListByBookrecnoWithOrdered(bookrecno, reader);
        }

        log.info("未处理馆藏:{}", holdingList);
        // loanWorkMap is keyed by barcode, and holdings found in it are left out of the
        // returned-shelving rule. getLibcodeDeferDateMap(0) gives the defer days used with
        // regdate, (1) those used when a holding has a register_time.
        Map<String, Loan> loanWorkMap = null;
        Map<String, String> libcodeMap=null;
        Map<String, String> localMap=null;
        Map<Integer, HoldState> holdStateMap = null;
        Map<String, String> barcodeLocationUrlMap =null;
        Map<String,Integer> libcodeDeferDateMap;
        Map<String,Integer> regDeferDateMap;

        long end = System.currentTimeMillis();
        log.info("调用getHoldingListByBookrecnoWithOrdered所用时间:{} ",(end - start) + " ms.");
        start = System.currentTimeMillis();

        loanWorkMap = this.loanService.getLoanMapByBookrecno(bookrecno);
        libcodeMap = this.libcodeService.getLibcodeMapWithCache();
        end = System.currentTimeMillis();
        log.info("调用getLibcodeMapWithCache所用时间:{} ",(end - start) + " ms.");
        start = System.currentTimeMillis();
        localMap = this.localService.getLocalMapWithCache();
        holdStateMap = this.commonDataService.getHoldStateMap();
        end = System.currentTimeMillis();
        log.info("调用getHoldStateMap所用时间:{} ",(end - start) + " ms.");
        start = System.currentTimeMillis();

        barcodeLocationUrlMap = this.commonDataService.getBarcodeLocationUrlMap();
        libcodeDeferDateMap = this.libcodeService.getLibcodeDeferDateMap(0);
        regDeferDateMap = this.libcodeService.getLibcodeDeferDateMap(1);
        end = System.currentTimeMillis();
        log.info("调用getLibcodeDeferDateMap所用时间:{} ",(end - start) + " ms.");
        // shelfnoUrl is an object of code to URL; after stripping braces and quotes each comma
        // entry is split at its first colon only, so 'A:x:y' gives key A and value x:y. An entry
        // with no colon throws, is logged, and leaves only the earlier entries in the map.
        HashMap<String, String> shelfnoUrlMap = new HashMap<>();
        String shelfnoUrl = this.systemOptionService.getOptionValue("shelfnoUrl");
        try {
            if (StringUtils.isNotBlank(shelfnoUrl) && shelfnoUrl.length() > 7) {
                shelfnoUrl = StringUtils.strip(shelfnoUrl, "{}");
                shelfnoUrl = shelfnoUrl.replaceAll("\"", "");
                String[] split = shelfnoUrl.split(",");
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    String[] split1 = s.split(":", 2);
                    shelfnoUrlMap.put(split1[0], split1[1]);
                }
            }
        } catch (Exception e) {
            this.log.error("获取shelfnoUrl失败,异常信息:" + e.getMessage());
        }

        // State 0 gets the name 流通还回上架中 so holdings switched to 0 by the returned-shelving rule
        // below have a display name in holdStateMap.
        HoldState holdState = new HoldState();
        holdState.setStateType(0);
        holdState.setStateName("流通还回上架中");
        holdStateMap.put(0,holdState);

        // For one library the branch window is configured in days and converted to hours, e.g. 3
        // gives 72; blank counts as 0, and an unparsable value is logged and leaves 0.
        int branchCirculationShelfTime = 0;
        if ("EZJ0571002".equals(glc)) {
            String branchCirculationShelfTimeStr = systemOptionService.getOptionValue("branchCirculationShelfTime");
            if (StringUtils.isBlank(branchCirculationShelfTimeStr)) {
                branchCirculationShelfTimeStr = "0";
            }
            try {
                branchCirculationShelfTime = Integer.parseInt(branchCirculationShelfTimeStr) * 24;
            } catch (NumberFormatException e) {
                log.error("parse circulationShelfTime error, circulationShelfTime: " + branchCirculationShelfTimeStr);
            }
        }


        // circulationShelfTime is used directly as hours with Calendar.HOUR; 0, blank or an
        // unparsable value switches the returned-shelving rule off entirely and timeMap stays
        // null.
        String circulationShelfTimeStr = systemOptionService.getOptionValue("circulationShelfTime");
        if (StringUtils.isBlank(circulationShelfTimeStr)) {
            circulationShelfTimeStr = "0";
        }
        Integer circulationShelfTime = 0;
        try {
            circulationShelfTime = Integer.parseInt(circulationShelfTimeStr);
        } catch (NumberFormatException e) {
            log.error("parse circulationShelfTime error, circulationShelfTime: " + circulationShelfTimeStr);
        }
        Map<String,Calendar> timeMap = null;
        start = System.currentTimeMillis();
        if (circulationShelfTime != 0) {
            // With both windows set for that library, barcodes not in loanWorkMap are split by
            // whether orglib equals curlib and their return dates fetched per group with the
            // matching hour window; otherwise all such barcodes go in one call with the common
            // window.
            if("EZJ0571002".equals(glc) && branchCirculationShelfTime != 0){
                List<String> sameBarcodeList = new ArrayList<>();
                List<String> difBarcodeList = new ArrayList<>();
                for (Holding holding : holdingList) {
                    if (loanWorkMap.containsKey(holding.getBarcode())) {
                        continue;
                    }
                    if (holding.getOrglib().equals(holding.getCurlib())) {
                        sameBarcodeList.add(holding.getBarcode());
                    } else {
                        difBarcodeList.add(holding.getBarcode());
                    }
                }
                timeMap = this.loanService.getLoanWorkReturnDate(sameBarcodeList, circulationShelfTime);
                timeMap.putAll(this.loanService.getLoanWorkReturnDate(difBarcodeList, branchCirculationShelfTime));
            }else{
                List<String> barcodeList = new ArrayList<String>();
                for (Holding holding : holdingList) {
                    if (loanWorkMap.containsKey(holding.getBarcode())) {
                        continue;
                    }
                    barcodeList.add(holding.getBarcode());
                }
                timeMap = this.loanService.getLoanWorkReturnDate(barcodeList, circulationShelfTime);
            }

        }
        log.info("流通还书后馆藏:{}", holdingList);
        List<Holding> removeList=new ArrayList<>();
        end = System.currentTimeMillis();
        log.info("调用getLoanWorkReturnDate所用时间:{} ",(end - start) + " ms.");
        // statefilter is a comma-separated list of state codes; only whether it contains '1'
        // matters here, choosing between dropping a deferred holding and showing it as state 1.
        String stateFilter = systemOptionService.getOptionValue("statefilter");
        List<String> stateList =Arrays.asList(stateFilter.split(","));
        start = System.currentTimeMillis();
        for (Holding holding : holdingList) {
            // Names missing from the local maps are fetched from the cluster caches, falling back
            // to the raw code, and written back so the returned maps cover every code present in
            // holdingList.
            if (libcodeMap.get(holding.getCurlib()) == null) {
                //联盟从后台获取图书馆名称
                String libname = libcodeService.getClusterLibcodeMapWithCache().get(holding.getCurlib());
                libname = libname == null ? holding.getCurlib() : libname;
                libcodeMap.put(holding.getCurlib(), libname);
                log.info("馆藏条目 [{}]：更新 libcodeMap, key=[{}], value=[{}]", holding.getBarcode(), holding.getCurlib(), libname);
            }
            if (localMap.get(holding.getCurlocal()) == null) {
                //联盟从后台获取馆别名称
                String localname = localService.getClusterLocalMapWithCache().get(holding.getCurlocal());
                localname = localname == null ? holding.getCurlocal() : localname;
                localMap.put(holding.getCurlocal(), localname);
                log.info("馆藏条目 [{}]：更新 localMap, key=[{}], value=[{}]", holding.getBarcode(), holding.getCurlocal(), localname);
            }

            Integer curlibDeferDays = libcodeDeferDateMap.get(holding.getCurlib());
            log.info("馆藏条目 [{}]：初始状态=[{}], 当前延期天数配置=[{}]", holding.getBarcode(), holding.getState(), curlibDeferDays);

            // Defer rule for state 2, and state 16 at one library: the base date is register_time
            // with the register defer days, else regdate with the normal defer days, else no
            // defer. The date is cut to midnight and moved by the defer days; regdate at 15:00 on
            // day D with 3 days gives midnight of D+3, and until then the holding is removed or
            // shown as state 1.
            if (holding.getState().equals(2) || (holding.getState().equals(16) && "P1ZJ0571017".equals(glc))) {
                Calendar calendar =Calendar.getInstance();
                if (holding.getRegister_time()==null && holding.getRegdate()!=null) {
                    calendar.setTime(holding.getRegdate());
                    log.info("馆藏条目 [{}]：使用 regdate [{}] 初始化日历时间", holding.getBarcode(), holding.getRegdate());
                }
                else if (holding.getRegister_time()!=null) {
                    calendar.setTime(holding.getRegister_time());
                    curlibDeferDays=regDeferDateMap.get(holding.getCurlib());
                    log.info("馆藏条目 [{}]：使用 register_time [{}] 初始化日历时间, 更新延期天数配置为 [{}]",
                            holding.getBarcode(), holding.getRegister_time(), curlibDeferDays);
                } else {
                    curlibDeferDays = 0;
                    log.info("馆藏条目 [{}]：register_time 与 regdate 均为空，将延期天数设为 0", holding.getBarcode());
                }
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (curlibDeferDays != null && curlibDeferDays > 0) {
                    calendar.add(Calendar.DATE, curlibDeferDays);
                    log.info("馆藏条目 [{}]：延期天数 [{}] 添加后, 日历时间变为 [{}]", holding.getBarcode(), curlibDeferDays, calendar.getTime());
                    if (calendar.after(Calendar.getInstance())) {
                        log.info("馆藏条目 [{}]：延期后时间 [{}] 晚于当前时间", holding.getBarcode(), calendar.getTime());
                        if (stateList.contains("1")) {
                            removeList.add(holding);
                            log.info("馆藏条目 [{}]：符合条件，加入移除列表 removeList", holding.getBarcode());
                        } else {
                            holding.setState(1);
                            log.info("馆藏条目 [{}]：符合条件，状态更新为 1", holding.getBarcode());
                        }
                    }
                }
            }
            // Returned-shelving rule: skipped for state 4 and barcodes in loanWorkMap. If the
            // return time plus the hour window is still in the future the holding shows state 0,
            // e.g. returned at 10:00 with a 24-hour window shows 0 until 10:00 the next day. This
            // runs after the defer rule, so it can overwrite a state 1 set above.
            if (circulationShelfTime != 0) {
                if (holding.getState().equals(4)) {
                    log.info("馆藏条目 [{}]：状态为 4（丢失），跳过流通还回上架判断", holding.getBarcode());
                    continue;
                }
                if (loanWorkMap.containsKey(holding.getBarcode())) {
                    log.info("馆藏条目 [{}]：存在于 loanWorkMap 中，跳过流通还回上架判断", holding.getBarcode());
                    continue;
                }

                Calendar calendar = timeMap.get(holding.getBarcode());
                if (calendar != null) {
                    log.info("馆藏条目 [{}]：从 timeMap 获取的初始日历时间为 [{}]", holding.getBarcode(), calendar.getTime());
                    if ("EZJ0571002".equals(glc) && branchCirculationShelfTime != 0) {
                        if (holding.getOrglib().equals(holding.getCurlib())) {
                            calendar.add(Calendar.HOUR, circulationShelfTime);
                            log.info("馆藏条目 [{}]：相同馆，增加 circulationShelfTime [{}] 小时，新日历时间为 [{}]",
                                    holding.getBarcode(), circulationShelfTime, calendar.getTime());
                            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                                holding.setState(0);
                                log.info("馆藏条目 [{}]：流通上架时间条件满足，状态更新为 0", holding.getBarcode());
                            }
                        } else {
                            calendar.add(Calendar.HOUR, branchCirculationShelfTime);
                            log.info("馆藏条目 [{}]：不同馆，增加 branchCirculationShelfTime [{}] 小时，新日历时间为 [{}]",
                                    holding.getBarcode(), branchCirculationShelfTime, calendar.getTime());
                            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                                holding.setState(0);
                                log.info("馆藏条目 [{}]：分支流通上架时间条件满足，状态更新为 0", holding.getBarcode());
                            }
                        }
                    } else {
                        calendar.add(Calendar.HOUR, circulationShelfTime);
                        log.info("馆藏条目 [{}]：增加 circulationShelfTime [{}] 小时，新日历时间为 [{}]",
                                holding.getBarcode(), circulationShelfTime, calendar.getTime());
                        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                            holding.setState(0);
                            log.info("馆藏条目 [{}]：流通上架时间条件满足，状态更新为 0", holding.getBarcode());
                        }
                    }
                } else {
                    log.info("馆藏条目 [{}]：在 timeMap 中未找到对应的日历", holding.getBarcode());
                }
            }
        }

        // Removal waits until after the loop because removing from holdingList inside the for-each
        // would throw ConcurrentModificationException.
        holdingList.removeAll(removeList);
        end = System.currentTimeMillis();
        log.info("处理holdingList遍历所用时间:{} ",(end - start) + " ms.");

        String priorityDisplayLib = request.getParameter("priorityDisplayLib");
        if(glc.equals("P2JS0519056")){
            priorityDisplayLib="0519";
        }
        Map<String,Object> result = new HashMap<>();
        if("EBJ010038".equals(glc)){

            // For one library, each holding with a non-empty shelfno is moved to the front; the
            // index still advances correctly after a move, but moved holdings end in reverse
            // order, e.g. A with shelfno, B, C with shelfno becomes C, A, B.
            for(int i=0;i<holdingList.size();i++){
                if(holdingList.get(i).getShelfno()!=null&&holdingList.get(i).getShelfno().length()>0){
                    Holding holding = holdingList.get(i);
                    holdingList.remove(i);
                    holdingList.add(0,holding);

                }

            }
        }

        // For one library the BHL tiering in getCustomHolding runs only when at least one holding
        // is in library BHL.
        if("P3TJ022004".equals(glc)){
            if(holdingList.stream().filter(p->"BHL".equals(p.getCurlib())).count()>0)
            {
                holdingList = this.getCustomHolding(holdingList);
            }
        }

        if("P1SXJ0351005".equals(glc)){
            holdingList = this.getSXCustomHolding(holdingList);
        }


        if("P2AH0551002".equals(glc)){
            // For one library, adds a map from libcode to its httpurl from the LibcodeMapper bean;
            // when two rows share a libcode the later URL wins.
            result.put("libLocalNavigatorMap", WebApplicationManager.getBean(LibcodeMapper.class).getLibLocalNavigator().stream().collect(Collectors.toMap(x -> x.getLibcode(), y -> y.getHttpurl(),(value1,value2)->value2)));

        }

        log.info("最终展示馆藏馆藏:{}", holdingList);
        result.put("holdingList", holdingList);


        // rdid is blanked on every loan record before returning, so the response carries no reader
        // id for any loan; this changes the Loan objects themselves.
        loanWorkMap.values().stream().forEach(x->x.setRdid(""));

        result.put("loanWorkMap", loanWorkMap);
        // Null keys can enter these maps through holdings with a null curlib or curlocal;
        // removeNullKey strips them before the maps are serialised.
        result.put("libcodeMap", removeNullKey(libcodeMap));
        result.put("localMap", removeNullKey(localMap));
        result.put("holdStateMap", holdStateMap);
        result.put("pBCtypeMap", pBCtypeMap);
        result.put("barcodeLocationUrlMap", barcodeLocationUrlMap);

        result.put("shelfnoUrlMap", shelfnoUrlMap);
        result.put("libcodeDeferDateMap",libcodeDeferDateMap);

        end = System.currentTimeMillis();
        log.info("调用一起所用时间:{} ",(end - all) + " ms.");

        return result;
    }

    public static Map removeNullKey(Map map) {
        // Removes entries whose key is null through the iterator, so the given map is changed in
        // place and the same map is returned.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey() == null) {
                iterator.remove();
            }
        }
        return map;
    }
	private List<Holding> getSXCustomHolding(List<Holding> holdingList) {

		// Sorts in place: state-2 holdings go before all others. Between two state-2 holdings the
		// first option location held by exactly one of them decides; with option L1,L2 a holding
		// in L2 goes before one in L3, and two holdings both in L1 compare equal. Collections.sort
		// is stable, so equal holdings keep their order.
		String cul = systemOptionService.getOptionValue("sxPriorityCollectionlocation");
		Collections.sort(holdingList, new Comparator<Holding>() {
			@Override
			public int compare(Holding o1, Holding o2) {
				if (o1.getState() == 2 && o2.getState() != 2) {
					return -1;
				}
				if (o1.getState() != 2 && o2.getState() == 2) {
					return 1;
				}
				if (o1.getState() == 2 && o2.getState() == 2) {
					if (StringUtils.isNotBlank(cul)) {
						String[] curlocal = cul.split(",");

						for(String s : curlocal) {
							if(s.equals(o1.getCurlocal()) && !s.equals(o2.getCurlocal())) {
								return -1;
							} else if(!s.equals(o1.getCurlocal()) && s.equals(o2.getCurlocal())) {
								return 1;
							}
						}

					}
				}
				return 0;
			}
		});

		return holdingList;
	}

	private List<Holding> getCustomHolding(List<Holding> holdingList) {
		// Tiers of location codes for library BHL: tier one's holdings are taken; tier two is
		// added only if tier one has no holding in state 2, and tier three only if the combined
		// list still has none. With tier one A and tier two B, holdings A state 3, B state 2 and C
		// state 2 give A and B; C is dropped, then the non-BHL holdings follow.
		String firstClass = systemOptionService.getOptionValue("firstClassCollectionLocation").trim();
		String secondar = systemOptionService.getOptionValue("secondarCollectionLocation").trim();
		String tertiary = systemOptionService.getOptionValue("tertiaryCollectionLocation").trim();

		List<Holding> holdingListNew = new ArrayList<>();
		List<Holding> bhlHoldings = new ArrayList<>();
		List<Holding> tierHoldings = new ArrayList<>();

		bhlHoldings = holdingList.stream().filter(lib -> "BHL".equals(lib.getCurlib())).collect(Collectors.toList());
		if(bhlHoldings.size() > 0 && (StringUtils.isNotBlank(firstClass) || StringUtils.isNotBlank(secondar) || StringUtils.isNotBlank(tertiary))) {
			if(StringUtils.isNotBlank(firstClass)) {
				String[] split = firstClass.split(",");
				for(String s: split) {
					tierHoldings.addAll(bhlHoldings.stream().filter(holding -> s.equals(holding.getCurlocal())).collect(Collectors.toList()));
				}
			}
			// Also true when tier one is empty or unconfigured, so an empty tier one always lets
			// tier two in.
			if(tierHoldings.size() <= 0 || tierHoldings.stream().filter(holding -> holding.getState() == 2).count() <= 0) {
				if(StringUtils.isNotBlank(secondar)) {
					String[] split = secondar.split(",");
					for(String s: split) {
						tierHoldings.addAll(bhlHoldings.stream().filter(holding -> s.equals(holding.getCurlocal())).collect(Collectors.toList()));
					}
				}
			}
			if(tierHoldings.size() <= 0 || tierHoldings.stream().filter(holding -> holding.getState() == 2).count() <= 0) {
				if(StringUtils.isNotBlank(tertiary)) {
					String[] split = tertiary.split(",");
					for(String s: split) {
						tierHoldings.addAll(bhlHoldings.stream().filter(holding -> s.equals(holding.getCurlocal())).collect(Collectors.toList()));
					}
				}
			}
			holdingListNew.addAll(tierHoldings);
			holdingListNew.addAll(holdingList.stream().filter(lib -> !"BHL".equals(lib.getCurlib())).collect(Collectors.toList()));
		} else {
			holdingListNew.addAll(holdingList);
		}
		// Sets memoinfo by location on every holding in the list, not only BHL ones: the first
		// group is reading in the library only, the second closed-stack loan via the service desk,
		// the third three-day advance booking; other locations keep their memoinfo.
		holdingListNew = holdingListNew.stream().map(holding -> {
			String curs1 = "BH_QZ,BH_shushan,BH_N2,BH_DF,BH_CK,BH_SHJZ,BH_XW2,BH_ZHTS,BH_YYTSG,BH_RGZN,BH_GYXX";
			String curs2 = "BH_ETSK,BH_HBSK,BH_SKSK,BH_ZKSK";
			String curs3 = "BH_ET2,BH_SK2,BH_ZK2";
			for(String location : curs1.split(",")) {
				if(location.equals(holding.getCurlocal())) {
					holding.setMemoinfo("该图书仅提供在馆阅读服务");
					return holding;
				}
			}
			for(String location : curs2.split(",")) {
				if(location.equals(holding.getCurlocal())) {
					holding.setMemoinfo("该图书仅提供闭架借阅服务，如需借阅，请到服务台登记");
					return holding;
				}
			}
			for(String location : curs3.split(",")) {
				if(location.equals(holding.getCurlocal())) {
					holding.setMemoinfo("借阅该图书需提前三日预约，如需预约，请到服务台登记");
					return holding;
				}
			}
			return holding;
		}).collect(Collectors.toList());
		return holdingListNew;
	}

	@RequestMapping("/api/holding/getHoldingsBybookrecnos")
	@ResponseBody
	public Map<String, Object> getHoldingsBybookrecnos(String bookrecnos, HttpServletRequest request) {
		// Batch form of the defer and returned-shelving rules for comma-separated record numbers,
		// without getHoldingListAPI's per-library ordering and extra maps; a null bookrecnos
		// passes a null array to the services.
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		Long[] tranBookrecnos = null;
		if (bookrecnos != null) {
			try {
				// The catch sits outside the loop, so a non-numeric entry stops parsing: slots
				// before it hold the parsed numbers and slots after it stay null, and the array
				// with those nulls is still passed on.
				String[] splitBookrecnos = bookrecnos.split(",");
				tranBookrecnos = new Long[splitBookrecnos.length];
				for (int i = 0; i < splitBookrecnos.length; i++) {
					if (splitBookrecnos[i] != null)
						tranBookrecnos[i] = Long.valueOf(splitBookrecnos[i]);
				}
			} catch (NumberFormatException e) {
				log.error("getHoldingsBybookrecnos(...) parse bookrecnos has error:" + e.getMessage());
			}
		}

		Map<Long, List<Holding>> holdingListMap = bookService.getHoldingListByBookrecnoWithOrdered(tranBookrecnos, reader);
		// Barcodes across all requested records, checked with List.contains, so each check is
		// linear in the number of barcodes.
		List<String> loanWorkList = loanService.getBarcodeFromLoanWorkByBookrecnos(tranBookrecnos);

		Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
		Map<String, String> localMap = localService.getLocalMapWithCache();
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		Map<String, Integer> libcodeDeferDateMap = libcodeService.getLibcodeDeferDateMap(0);
		Map<String, Integer> regDeferDateMap = libcodeService.getLibcodeDeferDateMap(1);
		String stateFilter = systemOptionService.getOptionValue("statefilter");
		List<String> stateList = Arrays.asList((stateFilter.split(",")));

		for (Map.Entry<Long, List<Holding>> entry : holdingListMap.entrySet()) {
			Long bookrecno = entry.getKey();
			List<Holding> holdingList = entry.getValue();

			//hours after return during which a holding is shown with state 0
			String circulationShelfTimeStr = systemOptionService.getOptionValue("circulationShelfTime");
			if (StringUtils.isBlank(circulationShelfTimeStr))
				circulationShelfTimeStr = "0";
			Integer circulationShelfTime = 0;
			try {
				circulationShelfTime = Integer.parseInt(circulationShelfTimeStr);
			} catch (NumberFormatException e) {
				log.error("parse circulationShelfTime error, circulationShelfTime: " + circulationShelfTimeStr);
			}
			Map<String, Calendar> timeMap = null;
			if (0 != circulationShelfTime) {
				//get the book barcodes not in loanwork list
				List<String> barcodeList = new ArrayList<String>();
				for (Holding holding : holdingList) {
					if (loanWorkList.contains(holding.getBarcode())) {
						continue;
					} else {
						barcodeList.add(holding.getBarcode());
					}
				}

				timeMap = loanService.getLoanWorkReturnDate(barcodeList, circulationShelfTime);
			}

			List<Holding> removeList = new ArrayList<Holding>();
			for (Holding holding : holdingList) {
				//fill in missing library and location names
				if (libcodeMap.get(holding.getCurlib()) == null) {
					String libname = libcodeService.getClusterLibcodeMapWithCache().get(holding.getCurlib());
					libcodeMap.put(holding.getCurlib(), libname == null ? holding.getCurlib() : libname);
				}
				if (localMap.get(holding.getCurlocal()) == null) {
					String localname = localService.getClusterLocalMapWithCache().get(holding.getCurlocal());
					localMap.put(holding.getCurlocal(), localname == null ? holding.getCurlocal() : localname);
				}

				Integer curlibDeferDays = libcodeDeferDateMap.get(holding.getCurlib());
				// Same defer rule as getHoldingListAPI: register_time with register defer days,
				// else regdate with normal defer days, else no defer; a deferred holding is
				// removed when statefilter contains 1 and otherwise shown as state 1.
				if (holding.getState().equals(2) || (holding.getState().equals(16) && "P1ZJ0571017".equals(glc))) {
					Calendar calendar = Calendar.getInstance();
					if (holding.getRegister_time() == null && holding.getRegdate() != null) {
						calendar.setTime(holding.getRegdate());
					} else if (holding.getRegister_time() != null) {
						calendar.setTime(holding.getRegister_time());
						curlibDeferDays = regDeferDateMap.get(holding.getCurlib());
					} else {
						curlibDeferDays = Integer.valueOf(0);
					}

					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					if ((null != curlibDeferDays) && (curlibDeferDays.intValue() > 0)) {
						calendar.add(Calendar.DATE, curlibDeferDays.intValue());
						if (calendar.after(Calendar.getInstance())) {
							if (stateList.contains("1")) {
								removeList.add(holding);
							} else {
								holding.setState(1);
							}
						}
					}
				}
				if ((0 != circulationShelfTime) && (!holding.getState().equals(4))) {
					//only holdings not in loanwork whose state is not 4 (loan)
					if (loanWorkList.contains(holding.getBarcode())) {
						continue;
					} else {
						// timeMap is never null here because it is built whenever
						// circulationShelfTime is non-zero, which this branch already requires.
						Calendar calendar = timeMap.get(holding.getBarcode());
						if (null != calendar) {
							calendar.add(Calendar.HOUR, circulationShelfTime);
							if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
								holding.setState(0);
							}
						}
					}
				}
			}
			// Removal happens after the loop, since changing the list during iteration would throw
			// ConcurrentModificationException.
			holdingList.removeAll(removeList);
		}

		// Unlike getHoldingListAPI, no loan records, state names or type maps are returned, only
		// holdings per record and the name and defer maps.
		Map<String, Object> result = new HashMap<>();
		result.put("holdingListMap", holdingListMap);
		result.put("localMap", localMap);
		result.put("libcodeDeferDateMap", libcodeDeferDateMap);
		result.put("libcodeMap", libcodeMap);
		return result;
	}

	@RequestMapping("/book/callnos")
	@ResponseBody
	public String getCallnos(HttpServletRequest request, HttpServletResponse response) {
		// Writes an XML list of call numbers per record; blank input, or input where every entry
		// converts to null, gives an empty records document, and entries converting to null are
		// skipped.
		String bookrecnosStr = StringUtils.trimToEmpty(request.getParameter("bookrecnos"));
		if (bookrecnosStr.equals("")) {
			ServletUtils.writeXML(response, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records />");
			// Returning null after writing the response directly leaves no body for the message
			// converter to add.
			return null;
		}
		String[] bookrecnoArray = bookrecnosStr.split(",");
		Long[] bookrecnos = CommonUtils.convert2LongArray(bookrecnoArray);
		List<Long> bookrecnoList = new ArrayList<Long>();
		for (Long bookrecno : Arrays.asList(bookrecnos)) {
			if (bookrecno != null) {
				bookrecnoList.add(bookrecno);
			}
		}
		if (bookrecnoList != null && bookrecnoList.size() != 0) {
			Map<Long, List<String>> result = bookService.getCallnoList(bookrecnoList);
			StringBuffer sb = new StringBuffer();
			sb.append("<records>");
			for (Long bookrecno : result.keySet()) {
				sb.append("<record><bookrecno>" + bookrecno + "</bookrecno>");

				List<String> callnos = result.get(bookrecno);
				for (String callno : callnos) {
					// Call numbers are wrapped in CDATA so characters such as & or < need no
					// escaping.
					sb.append("<callno><![CDATA[" + callno + "]]></callno>");
				}
				sb.append("</record>");
			}
			sb.append("</records>");
			String xml = sb.toString();
			ServletUtils.writeXML(response, xml);
			return null;
		}
		ServletUtils.writeXML(response, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records />");
		return null;
	}

	@RequestMapping({ "/book/holdingpreview/{bookrecno}" })
	@ResponseBody
	public String getSimpleHoldingInfo(@PathVariable Long bookrecno, HttpServletResponse response, HttpServletRequest request) {
		// XML preview rows for one record, limited to the libraries in curLibcodes when
		// holdinglimitCurlib is '1'. One library gets one row per holding with its state name,
		// ordered by getSXCustomHolding; all others get the service's grouped preview arrays with
		// a copy count.
		Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
		Map<String, String> localMap = localService.getLocalMapWithCache();
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		String curLibcodes = StringUtils.trimToEmpty(request.getParameter("curLibcodes"));
		List<String> curLibcodeList = new ArrayList<>();
		// An empty list means no filtering, because the checks below require size greater than 0.
		if (!curLibcodes.equals("") && "1".equals(systemOptionService.getOptionValue("holdinglimitCurlib"))) {
			curLibcodeList = Arrays.asList(curLibcodes.split(","));
		}

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<records>");

		request.getSession().getServletContext().getRealPath("/media/js/custominfo/libcodeURL.js");

		if("P1SXJ0351005".equals(glc)) {
			List<Holding> holdingList = null;
			holdingList = bookService.getHoldingListByBookrecnoWithOrdered(bookrecno, reader);
			Map<Integer, HoldState> holdStateMap = commonDataService.getHoldStateMap();

			systemOptionService.getOptionValue("sxPriorityCollectionlocation");
			// Only getSXCustomHolding's ordering matters here; the option read just above is also
			// read inside it.
			holdingList = getSXCustomHolding(holdingList);

			for (Holding holding : holdingList) {
				if ((curLibcodeList != null) && (curLibcodeList.size() > 0) && (!curLibcodeList.contains(holding.getCurlib())))
					continue;
				String curlibname = libcodeMap.get(holding.getCurlib());
				String curlocalName = localMap.get(holding.getCurlocal());
				if (curlibname == null) {
					String libname = libcodeService.getClusterLibcodeMapWithCache().get(holding.getCurlib());
					curlibname = StringUtils.trimToEmpty(libname == null ? holding.getCurlib() : libname);
				}
				if (curlocalName == null) {
					String localname = localService.getClusterLocalMapWithCache().get(holding.getCurlocal());
					curlocalName = StringUtils.trimToEmpty(localname == null ? holding.getCurlocal() : localname);
				}
				sb.append("<record>");
				sb.append("<callno><![CDATA[" + holding.getCallno() + "]]></callno>");
				sb.append("<curlib><![CDATA[" + holding.getCurlib() + "]]></curlib>");
				sb.append("<curlibName><![CDATA[" + curlibname + "]]></curlibName>");
				sb.append("<curlocal><![CDATA[" + holding.getCurlocal() + "]]></curlocal>");
				sb.append("<curlocalName><![CDATA[" + curlocalName + "]]></curlocalName>");
				sb.append("<barcode><![CDATA[" + holding.getBarcode() + "]]></barcode>");
				sb.append("<state><![CDATA[" + holdStateMap.get(holding.getState()).getStateName() + "]]></state>");
				sb.append("</record>");
			}
			sb.append("</records>");
			String result = sb.toString();
			ServletUtils.writeXML(response, result);
		} else {
			// Each preview array is read by position: 0 call number, 1 library code, 2 location
			// code, 3 copy count, 4 shelf number, the last read only for one library code.
			List<String[]> holdingInfoList = bookService.getHoldingPreviewList(bookrecno, reader);
			for (String[] holdingArray : holdingInfoList) {
				if ((curLibcodeList != null) && (curLibcodeList.size() > 0)
						&& (!curLibcodeList.contains(holdingArray[1]))) {
					continue;
				}
				String curlibname = libcodeMap.get(holdingArray[1]);
				String curlocalName = localMap.get(holdingArray[2]);
				if (curlibname == null) {
					String libname = libcodeService.getClusterLibcodeMapWithCache().get(holdingArray[1]);
					curlibname = StringUtils.trimToEmpty(libname == null ? holdingArray[1] : libname);
				}
				if (curlocalName == null) {
					String localname = localService.getClusterLocalMapWithCache().get(holdingArray[2]);
					curlocalName = StringUtils.trimToEmpty(localname == null ? holdingArray[2] : localname);
				}

				sb.append("<record>");
				sb.append("<callno><![CDATA[" + holdingArray[0] + "]]></callno>");
				sb.append("<curlib><![CDATA[" + holdingArray[1] + "]]></curlib>");
				sb.append("<curlibName><![CDATA[" + curlibname + "]]></curlibName>");
				sb.append("<curlocal><![CDATA[" + holdingArray[2] + "]]></curlocal>");
				sb.append("<curlocalName><![CDATA[" + curlocalName + "]]></curlocalName>");
				sb.append("<copycount><![CDATA[" + holdingArray[3] + "]]></copycount>");
				if(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P3JS0519059")) {
					sb.append("<shelfno><![CDATA[" + holdingArray[4] + "]]></shelfno>");
				}
				sb.append("</record>");
			}
			sb.append("</records>");
			String result = sb.toString();
			ServletUtils.writeXML(response, result);
		}
		return null;
	}

	@RequestMapping(value = { "/book/holdingpreviews/{bookrecnos}" })
	@ResponseBody
	public String getSimpleHoldingInfo(@PathVariable String bookrecnos, HttpServletResponse response, HttpServletRequest request) {
		// Multi-record variant: one records block per non-blank record number, all inside a return
		// element. Names come only from the local maps, without the cluster fallback of the
		// single-record handler.
		String[] recnos = bookrecnos.split(",");
		Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
		Map<String, String> localMap = localService.getLocalMapWithCache();
		String curLibcodes = StringUtils.trimToEmpty(request.getParameter("curLibcodes"));
		List<String> curLibcodeList = new ArrayList<>();
		if (!curLibcodes.equals("") && "1".equals(systemOptionService.getOptionValue("holdinglimitCurlib"))) {
			curLibcodeList = Arrays.asList(curLibcodes.split(","));
		}
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		List<String> curLocalList = new ArrayList<String>();
		String collectionLocalCodes = systemOptionService.getOptionValue("collectionLocalCode");
		// When isEnableExpressLoan is '1' and collectionLocalCode is set, only rows at those
		// locations are kept, on top of the library filter; a row failing either filter is
		// skipped.
		if((systemOptionService.getOptionValue("isEnableExpressLoan").equals("1")) && !(collectionLocalCodes.equals(""))) {
			curLocalList = Arrays.asList(collectionLocalCodes.split(","));
		}

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<return>");

		for (String recno : recnos) {
			if (!StringUtils.trimToEmpty(recno).equals("")) {
				// Long.valueOf on a non-numeric entry throws before anything is written, so the
				// request fails without XML output.
				Long bookrecno = Long.valueOf(recno.trim());
				List<String[]> holdingInfoList = bookService.getHoldingPreviewList(bookrecno, reader);
				sb.append("<records>");
				sb.append("<bookrecno>" + bookrecno + "</bookrecno>");
				for (String[] holdingArray : holdingInfoList) {
					if (((curLibcodeList != null) && (curLibcodeList.size() > 0)
							&& (!curLibcodeList.contains(holdingArray[1])))
							|| ((curLocalList != null) && (curLocalList.size() > 0)
									&& (!curLocalList.contains(holdingArray[2]))))
						continue;
					String curlibname = libcodeMap.get(holdingArray[1]);
					String curlocalName = localMap.get(holdingArray[2]);
					sb.append("<record>");
					sb.append("<callno><![CDATA[" + holdingArray[0] + "]]></callno>");
					sb.append("<curlib><![CDATA[" + holdingArray[1] + "]]></curlib>");
					sb.append("<curlibName><![CDATA[" + curlibname + "]]></curlibName>");
					sb.append("<curlocal><![CDATA[" + holdingArray[2] + "]]></curlocal>");
					sb.append("<curlocalName><![CDATA[" + curlocalName + "]]></curlocalName>");
					sb.append("<copycount><![CDATA[" + holdingArray[3] + "]]></copycount>");
					sb.append("</record>");
				}
				sb.append("</records>");
			}
		}
		sb.append("</return>");
		String result = sb.toString();
		ServletUtils.writeXML(response, result);

		return null;
	}

	@RequestMapping("/book/order/{bookrecno}")
	public ModelAndView bookOrder(@PathVariable Long bookrecno) {
		// Rendered with the library-name map only, since order rows carry library codes.
		List<BookOrder> bookOrderList = bookService.getBookOrderListByBookrecno(bookrecno);
		ModelAndView mav = new ModelAndView("book_order");
		mav.addObject("bookOrderList", bookOrderList);
		this.commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}
	@RequestMapping("/series/order/{bookrecno}")
	public ModelAndView seriesOrder(@PathVariable Long bookrecno) {
		Map<String, PCycle> pCycleMap = seriesService.getPCycleMap();
		Map<String, PSerType> pSerTypeMap = seriesService.getPSerTypeMap();
		ModelAndView mav = new ModelAndView("series_order");
		// 判断是否有设置状态为不显示的在架类型
		int isExist = seriesService.judgeStatusIsExist();
		// A return of 1 uses the unfiltered order list; any other value uses the query that leaves
		// out the statuses configured as hidden.
		if (isExist == 1) {// 若有设置状态为不显示的在架类型
			List<SerOrder> serOrderList = seriesService.getSerOrderListByBookrecno(bookrecno);
			mav.addObject("serOrderList", serOrderList);
		} else {
			List<SerOrder> serOrderList = seriesService.getSerOrderListByBookrecnoAndStatusNotExist(bookrecno);
			mav.addObject("serOrderList", serOrderList);
		}
		mav.addObject("pCycleMap", pCycleMap);
		mav.addObject("pSerTypeMap", pSerTypeMap);
		commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}

	@RequestMapping("/series/order")
	public ModelAndView seriesOrder(@RequestParam("bookrecnos") Long[] bookrecnos, String[] libcodes) {
		// bookrecnos binds from the repeated request parameter; libcodes binds by name and may be
		// null, which the service receives as given.
		ModelAndView mav = new ModelAndView("series_order");
		List<SerOrder> serOrderList = seriesService.getSeriesOrderList(bookrecnos, libcodes);
		Map<String, PCycle> pCycleMap = seriesService.getPCycleMap();
		Map<String, PSerType> pSerTypeMap = seriesService.getPSerTypeMap();
		mav.addObject("serOrderList", serOrderList);
		mav.addObject("pCycleMap", pCycleMap);
		mav.addObject("pSerTypeMap", pSerTypeMap);
		commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}

	@RequestMapping("/series/currentissue/{bookrecno}")
	public ModelAndView seriesCurrentOrder(@PathVariable Long bookrecno, String libcodes, String view) {
		// libcodes narrows every query to the listed libraries; without it all libraries count.
		// The first year the service returns is preselected, or the empty string when there is
		// none, and that year drives handleSeriesCurrentOrder.
		List<String> libcode = null;
		if (StringUtils.isNotBlank(libcodes)) {
			libcode = Arrays.asList(libcodes.split(","));
		}
		List<String> yearList = seriesService.getCurrentIssueYearListByBookrecno(bookrecno, libcode);
		String year = "";
		if (yearList != null && yearList.size() > 0) {
			year = yearList.get(0);
		}

		ModelAndView mav = new ModelAndView("series_current");
		mav.addObject("yearList", yearList);
		mav.addObject("bookrecno", bookrecno);
		mav.addObject("selectedYear", year);
		handleSeriesCurrentOrder(mav, bookrecno, year, libcode);
		if (libcodes != null) {
			// libcodes comes from the request, so it is XSS-encoded before reaching the view.
			mav.addObject("libcodes", CommonUtils.xssEncode(libcodes));
		}
		if ("simple".equals(view)) {
			mav.addObject("view", "simple");
		}
		return mav;
	}

	@RequestMapping("/series/currentissue/{bookrecno}/{year}")
	public ModelAndView seriesCurrentOrderWithYear(@PathVariable Long bookrecno, @PathVariable String year, String libcodes, String view) {
		// Same page, with the year taken from the path instead of the first available year; the
		// year is not checked against yearList.
		List<String> libcode = null;
		if (StringUtils.isNotBlank(libcodes)) {
			libcode = Arrays.asList(libcodes.split(","));
		}
		List<String> yearList = seriesService.getCurrentIssueYearListByBookrecno(bookrecno, libcode);
		ModelAndView mav = new ModelAndView("series_current");
		mav.addObject("yearList", yearList);
		mav.addObject("bookrecno", bookrecno);
		mav.addObject("selectedYear", year);

		if (libcodes != null) {
			mav.addObject("libcodes", CommonUtils.xssEncode(libcodes));
		}
		if ("simple".equals(view)) {
			mav.addObject("view", "simple");
		}
		handleSeriesCurrentOrder(mav, bookrecno, year, libcode);
		return mav;
	}

	@RequestMapping("/series/hasArticles/{checkRecno}")
	@ResponseBody
	public String hasArticels(@PathVariable Long checkRecno) {
		// Returns '1' when the journal service's existence check for the issue's ISSN, year and
		// issue number answers without 'errorCode' after position 0, else '0'. A missing check
		// record, an unset journalUrl or any exception also gives '0'.
		if (checkRecno == null) {
			return "0";
		}
		SerCheck sercheck = seriesService.getSeriesByCheckRecno(checkRecno);
		if (sercheck == null) {
			return "0";
		}
		Biblios biblios = bookService.getBibliosByBookrecno(sercheck.getBookrecno());
		GetMethod getMethod = null;
		try {
			String journalUrl = systemOptionService.getOptionValue("journalUrl");
			if (StringUtils.isNotBlank(journalUrl)) {
				// 请求
				String url = journalUrl + "/journalservice-api/api/journal/existByYearAndIssue/" + biblios.getIssn() + "/" + sercheck.getYear() + "/" + sercheck.getSerNo()
						+ ".json";
				HttpClient client = new HttpClient();
				getMethod = new GetMethod(url);

				int statusCode = client.executeMethod(getMethod);
				// 检查返回值
				if (statusCode != HttpStatus.SC_OK) {
					System.err.println("Method failed: " + getMethod.getStatusLine());
				}
				String result = getMethod.getResponseBodyAsString();
				// A non-200 status is only printed and the body is still inspected; indexOf
				// greater than 0 means a body starting with the marker itself, e.g. errorCode...,
				// counts as found, while {"errorCode":...} gives '0'.
				if (result.indexOf("errorCode") > 0) {
					return "0";
				} else {
					return "1";
				}
			} else {
				// Caught by this method's own catch, so an unset journalUrl also ends in '0'.
				throw new RuntimeException("杂志接口地址未配置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// releaseConnection in finally returns the connection whichever path the request took.
			if (getMethod != null) {
				getMethod.releaseConnection();
			}
		}
		return "0";
	}

	@RequestMapping("/series/articles/{checkRecno}")
	public ModelAndView listArticels(@PathVariable Long checkRecno) {
		SerCheck sercheck = seriesService.getSeriesByCheckRecno(checkRecno);
		Biblios biblios = bookService.getBibliosByBookrecno(sercheck.getBookrecno());
		ModelAndView mav = new ModelAndView("series_articles");
		mav.addObject("sercheck", sercheck);
		mav.addObject("biblios", biblios);
		return mav;
	}

	@RequestMapping("/series/getArticles")
	@ResponseBody
	public byte[] getArticels(String issn, String year, String serno) {
		// Proxies the journal service's article list for one issue and returns its raw bytes; each
		// path part goes through encodePathSegment. An unset journalUrl or any failure returns
		// null, and a non-200 body is still returned.
		GetMethod getMethod = null;
		try {
			String journalUrl = systemOptionService.getOptionValue("journalUrl");
			if (StringUtils.isNotBlank(journalUrl)) {
				// 请求
				String url = journalUrl + "/journalservice-api/api/journal/getSimpleArticles/" + encodePathSegment(issn) + "/" + encodePathSegment(year) + "/"
						+ encodePathSegment(serno) + ".json";
				HttpClient client = new HttpClient();
				getMethod = new GetMethod(url);

				int statusCode = client.executeMethod(getMethod);
				// 检查返回值
				if (statusCode != HttpStatus.SC_OK) {
					System.err.println("Method failed: " + getMethod.getStatusLine());
				}
				return getMethod.getResponseBody();
			} else {
				throw new RuntimeException("杂志接口地址未配置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (getMethod != null) {
				getMethod.releaseConnection();
			}
		}
		return null;
	}

	@RequestMapping("/series/getSeriesInfo")
	@ResponseBody
	public byte[] getSeriesInfo(String issn, String year, String serno) {
		// Same proxying as getArticels but for the existence endpoint, returning the service's raw
		// answer instead of reducing it to '1' or '0' like hasArticels.
		GetMethod getMethod = null;
		try {
			String journalUrl = systemOptionService.getOptionValue("journalUrl");
			if (StringUtils.isNotBlank(journalUrl)) {
				// 请求
				String url = journalUrl + "/journalservice-api/api/journal/existByYearAndIssue/" + encodePathSegment(issn) + "/" + encodePathSegment(year) + "/"
						+ encodePathSegment(serno) + ".json";
				HttpClient client = new HttpClient();
				getMethod = new GetMethod(url);

				int statusCode = client.executeMethod(getMethod);
				// 检查返回值
				if (statusCode != HttpStatus.SC_OK) {
					System.err.println("Method failed: " + getMethod.getStatusLine());
				}
				return getMethod.getResponseBody();
			} else {
				throw new RuntimeException("杂志接口地址未配置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (getMethod != null) {
				getMethod.releaseConnection();
			}
		}
		return null;
	}

	@RequestMapping("/series/cover/{title}")
	@ResponseBody
	public byte[] seriesCurrentOrderWithYear(@PathVariable String title) {

		// Looks journal info up by name; URLEncoder form-encodes the title, so a space becomes '+'
		// rather than %20, unlike the segments encoded by encodePathSegment.
		GetMethod getMethod = null;
		try {
			String journalUrl = systemOptionService.getOptionValue("journalUrl");
			if (StringUtils.isNotBlank(journalUrl)) {
				// 请求
				String url = journalUrl + "/journalservice-api/api/journalInfo/getByName/" + URLEncoder.encode(title, "utf-8") + ".json";
				HttpClient client = new HttpClient();
				getMethod = new GetMethod(url);

				int statusCode = client.executeMethod(getMethod);
				// 检查返回值
				if (statusCode != HttpStatus.SC_OK) {
					System.err.println("Method failed: " + getMethod.getStatusLine());
				}
				return getMethod.getResponseBody();
			} else {
				throw new RuntimeException("杂志接口地址未配置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (getMethod != null) {
				getMethod.releaseConnection();
			}
		}
		return null;
	}

	private static String encodePathSegment(String value) throws UnsupportedEncodingException {
		// Form-encodes the value as UTF-8, then turns '+' into %20 and '.' into %2E so the value
		// stays one path segment: 'a b.c' becomes a%20b%2Ec, '..' becomes %2E%2E and '/' is
		// already %2F. A null value becomes the text null through String.valueOf.
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20").replace(".", "%2E");
	}

	public void handleSeriesCurrentOrder(ModelAndView mav, Long bookrecno, String year, List<String> libcode) {
		// Builds allocateMap keyed by each check's raw libLocal string. With location R1 named
		// Reading and R9 unknown, 2:L1:R1;1:L1:R9 gives Reading(2); because allocations whose
		// location has no name are left out.
		Map<String, PCycle> pCycleMap = seriesService.getPCycleMap();
		Map<String, PSerType> pSerTypeMap = seriesService.getPSerTypeMap();
		List<SerCheck> serCheckList = seriesService.getSerCheckListByBookrecnoAndYear(bookrecno, year, libcode);

		Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
		Map<String, String> localMap = localService.getLocalMapWithCache();

		Map<String, String> allocateMap = new HashMap<String, String>();

		for (SerCheck serCheck : serCheckList) {
			String libLocal = StringUtils.trimToEmpty(serCheck.getLibLocal());
			if (libLocal.equals("")) {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			// 分配项以";"分隔，每项格式为 册数:馆代码:馆藏地
			String[] allocateItems = libLocal.split(";");
			// Items that do not split into exactly three parts or have blank copies are skipped;
			// the library name is looked up but plays no part in the text.
			for (String allocateItem : allocateItems) {
				String[] allocateLocals = allocateItem.split(":");
				if (allocateLocals.length != 3) {
					continue;
				}
				String copies = allocateLocals[0];
				if (copies == null || "".equals(copies.trim())) {
					continue;
				}

				String libcodeName = libcodeMap.get(allocateLocals[1]);
				String localName = localMap.get(allocateLocals[2]);
				// 如果分配没有本馆也不统计
				if (localName == null || "".equals(localName.trim())) {
					continue;
				}
				sb.append(localName + "(" + copies + ");");
			}
			// Checks with identical libLocal strings share one key and therefore one entry.
			allocateMap.put(libLocal, sb.toString());
		}
		mav.addObject("allocateMap", allocateMap);
		mav.addObject("pCycleMap", pCycleMap);
		mav.addObject("pSerTypeMap", pSerTypeMap);
		mav.addObject("serCheckList", serCheckList);
		commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap");
	}

	@RequestMapping("/series/bind/{bookrecno}")
	public ModelAndView seriesBind(@PathVariable Long bookrecno) {
		// Loads the cycle and type maps used to label bind rows, plus library, location and
		// circulation-type names.
		Map<String, PCycle> pCycleMap = seriesService.getPCycleMap();
		Map<String, PSerType> pSerTypeMap = seriesService.getPSerTypeMap();
		List<SerBind> serBindList = seriesService.getSerBindListByBookrecno(bookrecno);
		ModelAndView mav = new ModelAndView("series_bind");
		mav.addObject("pCycleMap", pCycleMap);
		mav.addObject("pSerTypeMap", pSerTypeMap);
		mav.addObject("serBindList", serBindList);
		commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap", "pbctypeMap");
		return mav;
	}

	/**
	 * 登陆用户发表推荐书
	 * 
	 * @param bookReview
	 * @param session
	 * @param response
	 */
	@RequestMapping("/book/addBookCommend")
	@ResponseBody
	public void addBookCommend(@ModelAttribute BookReview bookReview, HttpSession session, HttpServletResponse response) {
		// Without a session reader the body is 'forward'. Otherwise the review is stored under the
		// session reader's rdid and the score is raised only when the save reports success; the
		// body is then 'true' or 'false'.
		Reader reader = (Reader) session.getAttribute("reader");
		if (reader == null) {
			// 未登录
			ServletUtils.writeDirectResult(response, "forward");
		} else {
			String rdid = ((Reader) session.getAttribute("reader")).getRdid();
			// The session rdid replaces any rdid bound from the request into bookReview, so a
			// review is always stored for the logged-in reader.
			bookReview.setRdid(rdid);
			if (bookService.addBookCommend(bookReview)) {
				// 发表推荐书单后增加读者积分
				readerService.increaseScore(rdid);
				ServletUtils.writeDirectResult(response, String.valueOf(true));
			} else {
				ServletUtils.writeDirectResult(response, String.valueOf(false));
			}
		}
	}

	/**
	 * 取得某一本书被推荐的书单列表
	 * 
	 * @param paginator
	 * @param bookrecno
	 * @return
	 */
	@RequestMapping("/book/bookCommendList")
	public ModelAndView getBookCommendList(@ModelAttribute Paginator paginator, @RequestParam long bookrecno) {
		// A null or empty list adds the localized no-recommendation message alongside the list.
		ModelAndView mav = new ModelAndView("book_commend_list");
		List<BookReview> bookReviewList = bookService.getBookCommendList(paginator, bookrecno);
		mav.addObject("bookReviewList", bookReviewList);
		mav.addObject("bookrecno", bookrecno);

		if (bookReviewList == null || bookReviewList.size() == 0) {
			mav.addObject("message", messageSourceAccessor.getMessage("bookController.getBookCommendList_message"));
		}
		return mav;
	}

	/**
	 * 给第三方API的接口，返回图书信息
	 * 
	 * @param isbn
	 * @return
	 */
	@RequestMapping("/api/bookisbn/{isbn}")
	@ResponseBody
	public Book bookDetailAPI(@PathVariable String isbn) {
		// The ISBN is normalised by dropping hyphens and upper-casing, e.g. 7-111-12345-x becomes
		// 711112345X.
		isbn = isbn.replaceAll("-", "").toUpperCase();
		return bookService.getBookByIsbn(isbn);
	}

	@RequestMapping("/getBookByIsbn/{isbn}")
	public ModelAndView getBookInfo(@PathVariable String isbn) {
		// No view name is set, so Spring derives the view from the request path.
		ModelAndView mav = new ModelAndView();
		isbn = isbn.replaceAll("-", "").toUpperCase();
		Book book = bookService.getBookByIsbn(isbn);
		mav.addObject("book", book);
		return mav;
	}

	/**
	 * 给第三方API的接口，返回图书信息
	 * 
	 * @param isbn
	 * @return
	 */
	@RequestMapping("/api/zhuanjiebookisbn/{isbn}")
	@ResponseBody
	public Book readHomeBookDetailAPI(@PathVariable String isbn) {
		isbn = isbn.replaceAll("-", "").toUpperCase();
		return bookService.getReadHomeBookByIsbn(isbn);
	}

	/**
	 * 判断OPAC中是否已存在该ISBN的图书
	 * 
	 * @param response
	 * @param request
	 * @throws IOException
	 */
	@RequestMapping("/jsonIsExistBook")
	public void isExistBook(HttpServletResponse response, HttpServletRequest request) throws IOException {
		// Writes {'message':'1'} when a book with the hyphen-free ISBN exists and {'message':'0'}
		// otherwise; with callback=cb the text becomes cb({'message':'1'}). The single quotes make
		// it a JavaScript object literal rather than strict JSON.
		String isbn = StringUtils.trimToEmpty(request.getParameter("isbn")).replaceAll("-", "");
		String callback = StringUtils.trimToEmpty(request.getParameter("callback"));
		Book book = bookService.getBookByIsbn(isbn);
		String data = "";
		if (book == null || book.getBiblios() == null) {
			data = "{'message':'0'}";
		} else {
			data = "{'message':'1'}";
		}
		// 回调名只允许标识符字符，防止脚本注入
		if (!"".equals(callback) && callback.matches("[\\w.$]+")) {
			data = callback + "(" + data + ")";
		}
		response.getWriter().write(data);

	}

	/**
	 * 获取书目的订购状态
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/book/orderStatus")
	public List<Long> getOrderStatus(HttpServletRequest request, HttpServletResponse response) {
		// Blank input returns null; otherwise every converted id is passed on as a list.
		String bookrecnosStr = StringUtils.trimToEmpty(request.getParameter("bookrecnos"));
		if (bookrecnosStr.equals("")) {
			return null;
		}
		String[] bookrecnoArray = bookrecnosStr.split(",");
		Long[] bookrecnos = CommonUtils.convert2LongArray(bookrecnoArray);
		return bookService.getBookOrderStatus(Arrays.asList(bookrecnos));
	}

	/**
	 * 获取当前bookrecno的预约数
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/book/currentReservationCount")
	public Map getCurrentReservationCount(HttpServletRequest request, HttpServletResponse response) {
		// Blank input returns null; otherwise the raw string ids go to the reservation service
		// together with the constant 1.
		String bookrecnosStr = StringUtils.trimToEmpty(request.getParameter("bookrecnos"));
		if (bookrecnosStr.equals("")) {
			return null;
		}
		String[] bookrecnoArray = bookrecnosStr.split(",");
		return reservationService.getReservationCountByBookrecno(bookrecnoArray, 1);
	}

	/**
	 * 厦门图书位置  - 返回xml数据
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/book/getCurLocalXiaMen", produces = "application/xml")
	@ResponseBody
	public String getCurLocalXiaMen(HttpServletRequest request) {
		// Asks the book-case SOAP service, at the endpoint from xmBookCaseUrl, for each barcode in
		// the barcodes parameter separated by ~m~, e.g. A1~m~B2. Blank barcodes are skipped, and
		// an empty parameter returns an empty records document.
		BookCase bookCase = new BookCase();
		BookCaseSoap bookCaseSoap = bookCase.getBookCaseSoap();
		((javax.xml.ws.BindingProvider) bookCaseSoap).getRequestContext().put(javax.xml.ws.BindingProvider.ENDPOINT_ADDRESS_PROPERTY, systemOptionService.getOptionValue("xmBookCaseUrl"));
		String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		String splitTerm = "~m~";
		StringBuffer sb = new StringBuffer();
		String xmlResult = XML_HEADER + "<records></records>";

		String barcodesStr = StringUtils.trimToEmpty(request.getParameter("barcodes"));
		if (barcodesStr.equals("")) {
			return xmlResult;
		}
		String[] barcodeArray = barcodesStr.split(splitTerm);
		if (barcodeArray != null) {
			int len = barcodeArray.length;
			String barcode = "";
			String location = "";
			for (int i = 0; i < len; i++) {
				barcode = StringUtils.trimToEmpty(barcodeArray[i]);
				location = "";
				if (!barcode.equals("")) {
					location = StringUtils.trimToEmpty(bookCaseSoap.getBookCaseLocation(barcode));
					// Results 0, -1, -2 and -3 are written as an empty location; any other result
					// is URL-encoded as UTF-8 before going into CDATA.
					if (location.equals("0") || location.equals("-1") || location.equals("-2") || location.equals("-3")) {
						location = "";
					} else {
						try {
							location = URLEncoder.encode(location, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					sb.append("<record>" + "<barcode><![CDATA[" + barcode + "]]></barcode>" + "<location><![CDATA[" + location + "]]></location>" + "</record>");
				}
			}
		}
		xmlResult = XML_HEADER + "<records>" + sb + "</records>";
		return xmlResult;
	}

	@RequestMapping("/api/book/saveBookIdList")
	@ResponseBody
	public int apiSaveOnlineBookIdList(HttpServletRequest request, @RequestParam("bookRecno") String bookRecno) {
		// Return codes: 1 added or list created, 2 already present, 3 list already at
		// MAX_PRINT_BOOK_SIZE.
		HttpSession session = request.getSession();
		String sessionPrintBookIdList = (String) session.getAttribute("saveBookIdList");
		if (sessionPrintBookIdList == null) {
			session.setAttribute("saveBookIdList", bookRecno);
			return 1;
		}
		List<String> sessionId2List = Arrays.asList(sessionPrintBookIdList.split(","));
		// The size check runs before the duplicate check, so once the list holds 50 ids even an id
		// already present gets 3.
		if (sessionId2List.size() >= MAX_PRINT_BOOK_SIZE) {
			return 3;
		}
		if (!sessionId2List.contains(bookRecno)) {
			sessionPrintBookIdList += "," + bookRecno;
			session.setAttribute("saveBookIdList", sessionPrintBookIdList);
			return 1;
		}
		return 2;// 勾选记录，已保存过了
	}
// 查询marc定义索引

	@RequestMapping(value = "/book/saveBookIdList")
	public ModelAndView saveBookIdList(HttpServletResponse resp, HttpSession session,
			@RequestParam("printBookIdList") String printBookIdList) {
		// Merges the comma-separated ids into the session list, appending only ids not already
		// stored, then renders up to MAX_PRINT_BOOK_SIZE of them; 48 saved plus 5 new gives 53,
		// trimmed to the first 50 with warnMsg set.
		ModelAndView m = new ModelAndView("book/print/list");

		// Validation runs before any session change, so rejected input leaves the stored list
		// untouched.
		if(!isValidPrintBookIdList(printBookIdList)) {
        	throw new RuntimeException("参数错误");
        }
		
		if (printBookIdList != null && printBookIdList.length() > 0) {
			try {
				String sessionPrintBookIdList = (String) session.getAttribute("saveBookIdList");
				if (sessionPrintBookIdList != null) {
					List<String> sessionId2List = new ArrayList<String>();
					sessionId2List = Arrays.asList(sessionPrintBookIdList.split(","));

					String[] printBookIdArr = printBookIdList.split(",");

					StringBuffer printIdListBuffer = new StringBuffer(sessionPrintBookIdList);
					for (String bookrecno : printBookIdArr) {
						if (!sessionId2List.contains(bookrecno))
							printIdListBuffer.append(",").append(bookrecno);
					}
					sessionPrintBookIdList = printIdListBuffer.toString();
				} else {
					sessionPrintBookIdList = printBookIdList;
				}

				session.setAttribute("saveBookIdList", sessionPrintBookIdList);

				String[] bookIdArr = sessionPrintBookIdList.split(",");
				int size = bookIdArr.length;
				// bookIdArr still holds the untrimmed list; only the session copy is cut to the
				// first 50 here, and size caps the loading loop below.
				if (size > MAX_PRINT_BOOK_SIZE) {
					m.addObject("warnMsg", "你已经超出了书单输出为50本的限制，超出部分系统已经自动剔除。");
					size = MAX_PRINT_BOOK_SIZE;
					StringBuffer printIdBuffer = new StringBuffer();
					for (int i = 0; i < bookIdArr.length && i < MAX_PRINT_BOOK_SIZE; i++) {
						printIdBuffer.append(bookIdArr[i]).append(",");
					}
					printIdBuffer.deleteCharAt(printIdBuffer.lastIndexOf(","));
					session.setAttribute("saveBookIdList", printIdBuffer.toString());
				}

				int count = 0;
				List<Long> bookIdList = new ArrayList<Long>();
				for (String recno : bookIdArr) {
					// count++ >= size stops after size ids, so at most MAX_PRINT_BOOK_SIZE records
					// are loaded.
					if (count++ >= size)
						break;
					bookIdList.add(Long.parseLong(recno));
				}
				Map<Long, Book> simpleBooks = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
				m.addObject("simpleBooks", simpleBooks);
			} catch (Exception e) {
				// Any failure, including a non-numeric id already in the session, removes the
				// whole session list so the next request starts from an empty list.
				session.removeAttribute("saveBookIdList");
				throw new RuntimeException("处理书单时出现错误，已清理临时书单，请重试。");
			}
		}

		return m;
	}
	
	/**
	 * 书单参数校验
	 * @param printBookIdList
	 * @return
	 */
	private boolean isValidPrintBookIdList(String printBookIdList) {
		// Splitting on commas leaves comma-free pieces, so the pattern reduces to digits only:
		// 12,34 passes, 12,a fails, ' 12' fails, and empty pieces from ,, are skipped by
		// isNotBlank.
		String[] bookIdArr = printBookIdList.split(",");
		for(String bookId : bookIdArr) {
			if(StringUtils.isNotBlank(bookId) && !bookId.matches("(\\d+,)*\\d*")) {
				return false;
			}
		}
		return true;
	}
	
	@RequestMapping(value = "/book/showPrintBooks")
	public ModelAndView showPrintBooks(HttpSession session) {
		ModelAndView m = new ModelAndView("book/print/list");
		// Loads at most the first MAX_PRINT_BOOK_SIZE stored ids; a non-numeric stored id makes
		// parseLong throw.
		String sessionPrintBookIdList = (String) session.getAttribute("saveBookIdList");
		if (sessionPrintBookIdList == null) {
			m.addObject("msg", "您还没有保存的书单.");
			return m;
		}
		String[] bookIdArr = sessionPrintBookIdList.split(",");

		int count = 0;
		List<Long> bookIdList = new ArrayList<Long>();
		for (String recno : bookIdArr) {
			if (count++ >= MAX_PRINT_BOOK_SIZE)
				break;
			bookIdList.add(Long.parseLong(recno));
		}

		Map<Long, Book> simpleBooks = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
		m.addObject("simpleBooks", simpleBooks);
		return m;
	}

	/**
	 * 生成报表
	 * @param request
	 * @param response
	 * @param displayType
	 * @param printBookIdList
	 * @param dataformat
	 */
	@RequestMapping(value = "/book/saveToLocal")
	public void saveToLocal(HttpServletRequest request, HttpServletResponse response,
			@RequestParam("displayType") String displayType, @RequestParam("bookIdList") String printBookIdList,
			@RequestParam("dataformat") String dataformat) 
	{
		// Writes the chosen books to a temporary file in the web app's /tmp directory, .xls for
		// dataformat excel and text otherwise, streams it as an attachment and deletes it. When no
		// books are loaded no file is written, and the failed open is caught by the IOException
		// handler.
		Map<Long, Book> bookMap = null;
		Reader reader = (Reader) request.getSession().getAttribute("reader");

		if (printBookIdList != null && printBookIdList.length() > 1) {
			String[] bookIdArr = printBookIdList.split(",");
			List<Long> bookIdList = new ArrayList<Long>();
			for (String recno : bookIdArr) {
				bookIdList.add(Long.parseLong(recno));
			}
			bookMap = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
		}
		StringBuffer printContent = null;
		try {
			String fileName = "export" + System.currentTimeMillis() + ".txt";
			if ("excel".equals(dataformat)) {
				fileName = "export" + System.currentTimeMillis() + ".xls";
			}
			// 导出文件暂存于应用的 /tmp 目录
			String dirPath = request.getSession().getServletContext().getRealPath("/tmp");
			File tmpDir = new File(dirPath);
			if (!tmpDir.exists())
				tmpDir.mkdir();
			File exportfile = new File(dirPath + File.separator + fileName);
			if (bookMap != null) {
				if ("excel".equals(dataformat)) {
					getExportStringExecl(displayType, bookMap, exportfile, reader);
				} else {
					printContent = new StringBuffer();
					printContent = getExportString(displayType, bookMap, printContent, reader);
					FileCopyUtils.copy(printContent.toString().getBytes(), exportfile);
				}
			}
			FileInputStream in = new FileInputStream(exportfile);
			response.setContentType("application/x-msdownload");
			// The name is re-encoded from GB2312 bytes to ISO-8859-1 characters so the header
			// carries the raw bytes; export plus digits plus the extension is ASCII, so the bytes
			// are the same either way.
			response.setHeader("Content-Disposition",
					"attachment; filename=" + new String(fileName.getBytes("gb2312"), "iso8859-1") + "");
			ServletOutputStream out = response.getOutputStream();
			byte b[] = null;
			if (in != null) {
				// available() sizes the buffer from the bytes the stream reports as readable, and
				// the whole file is written with one read and one write.
				int fileSize = in.available();
				b = new byte[fileSize];
				in.read(b);
				out.write(b);
			}
			in.close();
			out.close();
			if (exportfile.exists())
				exportfile.delete();
		} catch (IOException e) {
			log.error("流输出异常:" +e);
		}
		return;

	}

	/**
	 * Builds one sheet, 书单列表, with headers in row 0 and one row per book from row 1. 'simple' has
	 * author, title, place and call numbers; 'full' adds publisher, date, physical description,
	 * subjects, parallel title, ISBN, price and a multi-line holding cell; any other displayType
	 * leaves the sheet empty. Exceptions are only logged.
	 */
	private void getExportStringExecl(String displayType, Map<Long, Book> bookMap, File exportfile, Reader reader) {
		try {
			WritableWorkbook wbook = Workbook.createWorkbook(exportfile);

			WritableFont fontTitle = new WritableFont(WritableFont.TIMES, 9, WritableFont.NO_BOLD);

			WritableCellFormat formatTitle = new WritableCellFormat(fontTitle);
			WritableCellFormat wct = new WritableCellFormat(fontTitle);

			formatTitle.setAlignment(Alignment.CENTRE);

			formatTitle.setVerticalAlignment(VerticalAlignment.CENTRE);

			formatTitle.setWrap(true);

			wct.setWrap(true);

			WritableSheet sheet = wbook.createSheet("书单列表", 0);
			if (displayType.equals("simple")) {// 简单格式
				List<Long> bookRecords = new ArrayList<Long>();
				for (Book book : bookMap.values()) {
					bookRecords.add(book.getBiblios().getBookrecno());
				}

				Map<Long, List<String>> callnoMap = holdingDao.getCallnoList(bookRecords);
				sheet.addCell(new Label(0, 0, "著者", formatTitle));
				sheet.addCell(new Label(1, 0, "题名责任说明", formatTitle));
				sheet.addCell(new Label(2, 0, "出版发行地", formatTitle));
				sheet.addCell(new Label(3, 0, "索书号", formatTitle));

				sheet.setColumnView(0, 20);
				sheet.setColumnView(1, 20);
				sheet.setColumnView(2, 20);
				sheet.setColumnView(3, 20);

				int index = 1;
				for (Book book : bookMap.values()) {

					Biblios b = book.getBiblios();
					// 根据书目记录号查询记录(查询出当前记录的marcUtil实例）
					marcUtil marcUtil1 = bookService.getMarcUtil(String.valueOf(b.getBookrecno()));
					// 根据marc格式和booktype查询检索索引
					Map<String, MarcIndexItem> marcDefMap = marcDefinitionDAO.getMarcDefinition();
					// Definition key is the MARC format, an underscore and the book type, e.g.
					// CNMARC_1; the title is the first tag of that definition's titidx list.
					String key = b.getMarcFormat() + "_" + b.getBooktype();
					MarcIndexItem marcIndexItem = marcDefMap.get(key);
					sheet.addCell(new Label(0, index, b.getAuthor(), formatTitle));
					sheet.addCell(
							new Label(1, index, marcUtil1.getFieldValueOne(marcIndexItem.getTitidx().split(";")[0]),
									formatTitle));

					// CNMARC records take the place of publication from 210$a, other formats from
					// 260$a.
					String pubLocation = b.getMarcFormat().equals(CNMARC) ? marcUtil1.getFieldValueOne("210$a")
							: marcUtil1.getFieldValueOne("260$a");
					sheet.addCell(new Label(2, index, pubLocation, formatTitle));

					StringBuffer callnostr = new StringBuffer();
					if (callnoMap.get(b.getBookrecno()) != null) {
						for (String callNo : callnoMap.get(b.getBookrecno())) {
							callnostr.append(callNo).append(",");
						}
					}
					if (callnostr.length() > 0)
						callnostr.deleteCharAt(callnostr.lastIndexOf(","));
					sheet.addCell(new Label(3, index, callnostr.toString(), formatTitle));
					index++;
				}
			} else if (displayType.equals("full")) {// 详细

				sheet.addCell(new Label(0, 0, "著者", formatTitle));
				sheet.addCell(new Label(1, 0, "题名责任说明", formatTitle));
				sheet.addCell(new Label(2, 0, "出版发行地", formatTitle));
				sheet.addCell(new Label(3, 0, "出版发行名称", formatTitle));
				sheet.addCell(new Label(4, 0, "出版发行日期", formatTitle));
				sheet.addCell(new Label(5, 0, "载体形态项", formatTitle));
				sheet.addCell(new Label(6, 0, "论题主题", formatTitle));
				sheet.addCell(new Label(7, 0, "并列题名", formatTitle));
				sheet.addCell(new Label(8, 0, "索书号", formatTitle));
				sheet.addCell(new Label(9, 0, "ISBN", formatTitle));
				sheet.addCell(new Label(10, 0, "获得方式和/定价", formatTitle));
				sheet.addCell(new Label(11, 0, "馆藏信息", formatTitle));

				sheet.setColumnView(0, 15);
				sheet.setColumnView(1, 15);
				sheet.setColumnView(2, 15);
				sheet.setColumnView(3, 15);
				sheet.setColumnView(4, 15);
				sheet.setColumnView(5, 15);
				sheet.setColumnView(6, 15);
				sheet.setColumnView(7, 15);
				sheet.setColumnView(8, 15);
				sheet.setColumnView(9, 15);
				sheet.setColumnView(10, 15);
				sheet.setColumnView(11, 45);

				Map<String, MarcIndexItem> marcDefMap = marcDefinitionDAO.getMarcDefinition();
				Map<Integer, HoldState> holdStateMap = commonDataService.getHoldStateMap();
				Map<String, String> localMap = localService.getLocalMapWithCache();
				int index = 1;
				for (Book book : bookMap.values()) {
					Biblios b = book.getBiblios();
					// 根据书目记录号查询记录(查询出当前记录的marcUtil实例）
					marcUtil marcUtil1 = bookService.getMarcUtil(String.valueOf(b.getBookrecno()));
					// 根据marc格式和booktype查询检索索引
					String key = b.getMarcFormat() + "_" + b.getBooktype();
					MarcIndexItem marcIndexItem = marcDefMap.get(key);
					sheet.addCell(new Label(0, index, b.getAuthor(), formatTitle));
					sheet.addCell(
							new Label(1, index, marcUtil1.getFieldValueOne(marcIndexItem.getTitidx().split(";")[0]),
									formatTitle));
					String pubLocation = b.getMarcFormat().equals(CNMARC) ? marcUtil1.getFieldValueOne("210$a")
							: marcUtil1.getFieldValueOne("260$a");
					sheet.addCell(new Label(2, index, pubLocation, formatTitle)); // 出版发行地

					String pubName = b.getMarcFormat().equals(CNMARC) ? marcUtil1.getFieldValueOne("210$c")
							: marcUtil1.getFieldValueOne("260$a");
					sheet.addCell(new Label(3, index, pubName, formatTitle));// 出版发行名称

					String pubDate = b.getMarcFormat().equals(CNMARC) ? marcUtil1.getFieldValueOne("210$d")
							: marcUtil1.getFieldValueOne("260$c");
					sheet.addCell(new Label(4, index, pubDate, formatTitle));// 出版发行日期

					String totalPage = b.getMarcFormat().equals(CNMARC) ? marcUtil1.getFieldValueOne("215$a")
							: marcUtil1.getFieldValueOne("300$a");
					String chart = b.getMarcFormat().equals(CNMARC) ? marcUtil1.getFieldValueOne("215$c")
							: marcUtil1.getFieldValueOne("3000$b");
					sheet.addCell(new Label(5, index, totalPage + "  " + chart, formatTitle));// 载体形态项

					// subidx is ';'-separated; each of the three subject parts prefers a fixed
					// tag, 606$a/$x/$j for CNMARC and 650$a/$v/$x otherwise, when listed, else the
					// list entry at the same position. Non-empty parts are joined with '--', e.g.
					// Physics--Textbooks.
					List<String> subjectList = Arrays.asList(marcIndexItem.getSubidx().split(";"));
					String subjectlabe = "";
					if (b.getMarcFormat().equals(CNMARC)) {
						String subject1 = subjectList.contains("606$a") ? "606$a" : subjectList.get(0);
						String subject1value = marcUtil1.getFieldValueOne(subject1);
						if (!StringUtils.trimToEmpty(subject1value).equals(""))
							subjectlabe = subjectlabe + subject1value;
						String subject2 = subjectList.contains("606$x") ? "606$x" : subjectList.get(1);
						String subject2value = marcUtil1.getFieldValueOne(subject2);
						if (!StringUtils.trimToEmpty(subject2value).equals(""))
							subjectlabe = subjectlabe + "--" + subject2value;
						String subject3 = subjectList.contains("606$j") ? "606$j" : subjectList.get(2);
						String subject3value = marcUtil1.getFieldValueOne(subject3);
						if (!StringUtils.trimToEmpty(subject3value).equals(""))
							subjectlabe = subjectlabe + "--" + subject3value;
					} else {
						String subject1 = subjectList.contains("650$a") ? "650$a" : subjectList.get(0);
						String subject1value = marcUtil1.getFieldValueOne(subject1);
						if (!StringUtils.trimToEmpty(subject1value).equals(""))
							subjectlabe = subjectlabe + subject1value;
						String subject2 = subjectList.contains("650$v") ? "650$v" : subjectList.get(1);
						String subject2value = marcUtil1.getFieldValueOne(subject2);
						if (!StringUtils.trimToEmpty(subject2value).equals(""))
							subjectlabe = subjectlabe + "--" + subject2value;
						String subject3 = subjectList.contains("650$x") ? "650$x" : subjectList.get(2);
						String subject3value = marcUtil1.getFieldValueOne(subject3);
						if (!StringUtils.trimToEmpty(subject3value).equals(""))
							subjectlabe = subjectlabe + "--" + subject3value;
					}
					sheet.addCell(new Label(6, index, subjectlabe, formatTitle)); // 论题主题

					String subject4lable = "";
					if (b.getMarcFormat().equals(CNMARC)) {
						String subject4value = marcUtil1.getFieldValueOne("200$d");
						subject4lable = subject4value;
					}
					sheet.addCell(new Label(7, index, subject4lable, formatTitle));// 并列题名

					// 索书号
					List<Long> list = new ArrayList<Long>();
					// Call numbers are fetched for this one record, and the list's brackets are
					// stripped from its toString, so [A1, B2] becomes A1, B2.
					list.add(b.getBookrecno());
					Map<Long, List<String>> callnoList = bookService.getCallnoList(list);
					callnoList.get(b.getBookrecno());
					sheet.addCell(new Label(8, index,
							callnoList.get(b.getBookrecno()) == null ? ""
									: callnoList.get(b.getBookrecno()).toString().replaceAll("[\\[\\]]", ""),
							formatTitle));

					String CNY = null;
					String ISBN = b.getMarcFormat().equals(CNMARC) ? marcUtil1.getFieldValueOne("010$a")
							: marcUtil1.getFieldValueOne("020$a");
					CNY = b.getMarcFormat().equals(CNMARC) ? marcUtil1.getFieldValueOne("010$d")
							: marcUtil1.getFieldValueOne("020$c");
					sheet.addCell(new Label(9, index, ISBN, formatTitle));// ISBN
					sheet.addCell(new Label(10, index, CNY, formatTitle));// CNY
					int holdingIndex = 1;
					List<Holding> holdings = holdingDao.getHoldingListByBookrecnoWithOrdered(b.getBookrecno(), reader);
					String holdinglable = "";
					// Each line reads 'n. location callno state'; the final newline is then cut so
					// the cell ends on its last holding.
					for (Holding h : holdings) {
						String callno = h.getCallno() == null ? "" : h.getCallno();
						holdinglable = holdinglable + holdingIndex++ + ". " + localMap.get(h.getCurlocal()) + " "
								+ callno + " " + holdStateMap.get(h.getState()).getStateName() + "\n";
						
					}
					if (holdinglable != null && holdinglable.lastIndexOf("\n") != -1)
						holdinglable = holdinglable.substring(0, holdinglable.length() - 1);
					sheet.addCell(new Label(11, index, holdinglable, wct));// holding
					index++;
				}
			}
			// write() followed by close() puts the finished workbook into exportfile.
			wbook.write();
			wbook.close();
		} catch (Exception e) {
			log.error("生成excel文件异常：" + e.getMessage());

		}
	}
	
	/**
	 * Builds the plain-text export, one block per book headed 第n条记录;共N条记录, with Chinese labels for
	 * CNMARC records and English ones otherwise; it appends to and returns the given buffer,
	 * unchanged for any displayType other than simple or full.
	 */
	private StringBuffer getExportString(String displayType,Map<Long, Book> bookMap,StringBuffer printContent,Reader reader){
		if(displayType.equals("simple"))
        {
            List<Long> bookRecords = new ArrayList<Long>();
            for(Book book : bookMap.values())
                bookRecords.add(book.getBiblios().getBookrecno());
            Map<Long, List<String>> callNoMap = holdingDao.getCallnoList(bookRecords);
            int totalCount = bookMap.values().size();
            int index = 1;
            for(Book book : bookMap.values())
            {
                printContent.append("第").append(index++).append("条记录;共").append(totalCount).append("条记录");
                Biblios b = book.getBiblios();
                marcUtil marc = bookService.getMarcUtil(String.valueOf(b.getBookrecno()));
                Map<String, MarcIndexItem> marcDefMap = marcDefinitionDAO.getMarcDefinition();
                String key = b.getMarcFormat() + "_" + b.getBooktype();
                MarcIndexItem marcIndexItem = marcDefMap.get(key);
                printContent.append("\n著者:\t").append(b.getAuthor());
                printContent.append(b.getMarcFormat().equals(CNMARC)?"\n题名责任说明:\t":"\nTITLE:\t");
                printContent.append(marc.getFieldValueOne(marcIndexItem.getTitidx().split(";")[0]));
                printContent.append(b.getMarcFormat().equals(CNMARC)?"\n出版发行等:\t":"\nPUB INFO:\t");
                String pubLocation = b.getMarcFormat().equals(CNMARC) ? marc.getFieldValueOne("210$a") : marc.getFieldValueOne("260$a");
                printContent.append(pubLocation);
                // In the simple form call numbers follow the publication place directly,
                // comma-joined with no label, and the last comma in the buffer, the trailing one
                // just added, is removed.
                if(callNoMap.get(b.getBookrecno()) != null && !callNoMap.get(b.getBookrecno()).isEmpty())
                {
                    for(String callNo : callNoMap.get(b.getBookrecno()))
                        printContent.append(callNo).append(",");
                    printContent.deleteCharAt(printContent.lastIndexOf(","));
                }
                printContent.append("\n\n");
            }
        } else if(displayType.equals("full")){
            Map<String, MarcIndexItem> marcDefMap = marcDefinitionDAO.getMarcDefinition();
            Map<Integer, HoldState> holdStateMap = commonDataService.getHoldStateMap();
            Map<String, String> localMap = localService.getLocalMapWithCache();
            int totalCount = bookMap.values().size();
            int index = 1;
            for(Book book : bookMap.values())
            {
                printContent.append("第").append(index++).append("条记录;共").append(totalCount).append("条记录");
                Biblios b = book.getBiblios();
                marcUtil marc = bookService.getMarcUtil(String.valueOf(b.getBookrecno()));
                String key = b.getMarcFormat() + "_" + b.getBooktype();
                MarcIndexItem marcIndexItem = marcDefMap.get(key);
                printContent.append("\n著者:\t").append(b.getAuthor());
                printContent.append(b.getMarcFormat().equals(CNMARC)? "\n题名责任说明:\t":"\nTITLE:\t");
                printContent.append(marc.getFieldValueOne(marcIndexItem.getTitidx().split(";")[0]));
                printContent.append(b.getMarcFormat().equals(CNMARC) ? "\n出版发行等:\t" : "\nPUB INFO:\t");
                String pubLocation = b.getMarcFormat().equals(CNMARC) ? marc.getFieldValueOne("210$a") : marc.getFieldValueOne("260$a");
                printContent.append(pubLocation);
                String pubName =  b.getMarcFormat().equals(CNMARC) ? marc.getFieldValueOne("210$c") : marc.getFieldValueOne("260$a");
                if(StringUtils.trimToNull(pubName)!=null){
                	printContent.append("  ").append(pubName);
                }
                String pubDate = b.getMarcFormat().equals(CNMARC) ? marc.getFieldValueOne("210$d") : marc.getFieldValueOne("260$c");
                if(StringUtils.trimToNull(pubDate)!=null){
                	printContent.append("  ").append(pubDate);
                }
                printContent.append(b.getMarcFormat().equals(CNMARC)?   "\n载体形态项:\t" : "\nDESCRIPT:\t");
                String totalPage = b.getMarcFormat().equals(CNMARC) ? marc.getFieldValueOne("215$a") : marc.getFieldValueOne("300$a");
                if(StringUtils.trimToNull(totalPage)!=null){
                	printContent.append(totalPage);
                }
                String chart = b.getMarcFormat().equals(CNMARC) ? marc.getFieldValueOne("215$c") : marc.getFieldValueOne("3000$b");
                if(!StringUtils.trimToEmpty(chart).equals("")){
                	printContent.append("  ").append(chart);
                }
                printContent.append(b.getMarcFormat().equals(CNMARC) ? "\n论题主题:\t":"\nSUBJECT:\t");
                // Positions past the end of the subidx list fall back to an empty tag string, and
                // only non-empty values are appended, joined with ' -- '.
                List<String> subjectList = Arrays.asList(marcIndexItem.getSubidx().split(";"));
                if(b.getMarcFormat().equals(CNMARC)){
                	String subject1 = subjectList.contains("606$a") ? "606$a" : (!subjectList.isEmpty() ? subjectList.get(0) : "");
               	 	String subject1value = marc.getFieldValueOne(subject1);
               	 	if(!StringUtils.trimToEmpty(subject1value).equals(""))
               	 		printContent.append(subject1value);
               	 
               	 	String subject2 = subjectList.contains("606$x") ? "606$x" : (subjectList.size()>1 ? subjectList.get(1) : "");
               	 	String subject2value = marc.getFieldValueOne(subject2);
               	 	if(!StringUtils.trimToEmpty(subject2value).equals(""))
               	 		printContent.append(" -- ").append(subject2value);
               	 	
               	 	String subject3 = subjectList.contains("606$j") ? "606$j" : (subjectList.size()>2 ? subjectList.get(2) : "");
               	 	String subject3value = marc.getFieldValueOne(subject3);
               	 	if(!StringUtils.trimToEmpty(subject3value).equals(""))
               	 		printContent.append(" -- ").append(subject3value);
                } else{
                	String subject1 = subjectList.contains("650$a") ? "650$a" : (!subjectList.isEmpty() ? subjectList.get(0) : "");
               	 	String subject1value = marc.getFieldValueOne(subject1);
               	 	if(!StringUtils.trimToEmpty(subject1value).equals(""))
               	 		printContent.append(subject1value);
               	 	
               	 	String subject2 = subjectList.contains("650$v") ? "650$v" : (subjectList.size()>1 ? subjectList.get(1) : "");
               	 	String subject2value = marc.getFieldValueOne(subject2);
               	 	if(!StringUtils.trimToEmpty(subject2value).equals(""))
               	 		printContent.append(" -- ").append(subject2value);
               	 	
               	 	String subject3 = subjectList.contains("650$x") ? "650$x" : (subjectList.size()>2 ? subjectList.get(2) : "");
               	 	String subject3value = marc.getFieldValueOne(subject3);
               	 	if(!StringUtils.trimToEmpty(subject3value).equals(""))
               	 		printContent.append(" -- ").append(subject3value);
                }
                if(b.getMarcFormat().equals(CNMARC)){
               	 	String subject4value = marc.getFieldValueOne("200$d");
               	 	if(!StringUtils.trimToEmpty(subject4value).equals(""))
               	 		printContent.append("\n并列正题名:\t").append(subject4value);
                }
                String   CNY = null;
                String ISBN =                 b.getMarcFormat().equals(CNMARC) ? marc.getFieldValueOne("010$a") : marc.getFieldValueOne("020$a");
                CNY =               b.getMarcFormat().equals(CNMARC) ? marc.getFieldValueOne("010$d") : marc.getFieldValueOne("020$c");
                Long bookrecno = b.getBookrecno();
                printContent.append("\n索书号:\t").append(bookrecno);
                printContent.append(b.getMarcFormat().equals(CNMARC) ? "\nISBN:\t" : "\nSTANDRD NO:\t");
                printContent.append(ISBN).append("  ").append(CNY).append("\n");
                int holdingIndex = 1;
                List<Holding> holdings = holdingDao.getHoldingListByBookrecnoWithOrdered(b.getBookrecno(), reader);
                // Each holding line reads 'n  >  location callno  state'.
                for(Holding h : holdings)
                    printContent.append(holdingIndex++).append("  >  ").append(localMap.get(h.getCurlocal())).append(" ").append(h.getCallno()).append("  ").append(holdStateMap.get(h.getState()).getStateName()).append("\n");
                printContent.append("\n");
            }
        }
		return printContent;
	}
	
	 @RequestMapping("/api/book/onlineBookListSendToEmail")
	    @ResponseBody
	    public String onlineBookListSendToEmail(HttpServletRequest request,
	                                HttpServletResponse response,
	                                @RequestParam("displayType") String displayType,
	                                @RequestParam("destination") String destination,
	                                @RequestParam("email") String email,
	                                @RequestParam("subject") String subject,
	                                @RequestParam("bookIdList") String printBookIdList)
	    {
	        // Returns '1' unless a send was attempted and failed. A send happens only when email
	        // is non-blank and destination is 'email', with a default subject when blank; a false
	        // result from sendBooks or any exception gives '0'.
	        Map<Long, Book> bookMap = null;
	        Reader reader = (Reader) request.getSession().getAttribute("reader");
	        if(printBookIdList != null && printBookIdList.length() > 1)
	        {
	            String[] bookIdArr = printBookIdList.split(",");
	            			List<Long> bookIdList = new ArrayList<Long>(bookIdArr.length);
	            			for(String recno : bookIdArr)
	                            bookIdList.add(Long.valueOf(Long.parseLong(recno)));
	                        bookMap = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
	 
	        }

	        StringBuffer printContent = null;
	       
	        if(bookMap != null)
	        {
	            printContent  = new StringBuffer();
	            printContent = getExportString(displayType, bookMap, printContent, reader);
	        }
	        
	      
	        // For any other destination nothing is sent and the answer is still '1'.
	        if(!StringUtils.trimToEmpty(email).equals("") && destination.equals("email"))
	        {
	            if(StringUtils.trimToEmpty(subject).equals(""))
	                subject = "From the library catalog";
	          
	            try{
	            	boolean send_result = bookService.sendBooks(subject, printContent.toString(), email);
	           
		            if(send_result){
		            	return "1";
		            }else{
		            	return "0";
		            }
				} catch (Exception e) {
					log.info("邮件发送失败;"+e);
					return "0";
				}
	        }
			return "1";
	       
	    }
	 
	 @RequestMapping("/api/book/onlineBookList2otherSystem")
	 @ResponseBody
	 public String onlineBookList2otherSystem(HttpServletRequest request,
			 		@RequestParam("bookIdList") String printBookIdList){
		 	// Sends the listed books to a third-party system as XML and maps the outcome to result
		 	// codes: 100 not logged in, 101 no URL, 102 non-200 status, 103 respCode not 200, 104
		 	// and 105 HTTP or I/O errors, 205 anything else, 106 success. A bookIdList of one
		 	// character or less skips the request and answers 106.
		 	Object sessionReader = request.getSession().getAttribute("reader");
		 	if(sessionReader == null)
		 		return "{\"result\":\"100\",\"msg\":\"请先登录\"}";
		 	Reader reader  = (Reader) sessionReader;
		 	String postUrl = systemOptionService.getOptionValue("printOnlineBook2OtherSystemUrl");
		 	if(postUrl.equals("")){
		 		log.info("没有找到第三方系统的接口地址; printOnlineBook2OtherSystemUrl" );
		 		return "{\"result\":\"101\",\"msg\":\"失败,没有找到第三方接口地址\"}";
		 	}
		 	 Map<Long, Book> bookMap = null;
		        if(printBookIdList != null && printBookIdList.length() > 1)
		        {
		            String[] bookIdArr = printBookIdList.split(",");
		            List<Long> bookIdList = new ArrayList<Long>(bookIdArr.length);
		            for(String recno : bookIdArr)
		                bookIdList.add(Long.valueOf(Long.parseLong(recno)));
		            bookMap = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
		            //call no map
		            Map<Long, List<String>> callNoList = holdingDao.getCallnoList(bookIdList);
		            
		            // SimpleHttpConnectionManager(true) closes the connection after each use
		            // instead of keeping it open.
		            HttpClient  client = new HttpClient(new SimpleHttpConnectionManager(true));
		            PostMethod postMethod = new PostMethod(postUrl);
		            StringBuffer xmlData = new StringBuffer();
		            xmlData.append("<root>");
		         
		            // Only records with an entry in the call-number map are sent; each carries
		            // author, ISBN, publisher, title, the reader's id as cardNO, lib_code 1 and
		            // the comma-joined call numbers of its holdings.
		            for (Long bookRecNo : callNoList.keySet()) {
		            	Book book = bookMap.get(bookRecNo);
		            	xmlData.append("<book>");
		            	xmlData.append("<author><![CDATA[").append(book.getBiblios().getAuthor()).append("]]></author>");
		            	xmlData.append("<isbn><![CDATA[").append(book.getBiblios().getIsbn()).append("]]></isbn>");
		            	xmlData.append("<press><![CDATA[").append(book.getBiblios().getPublisher()).append("]]></press>");
		            	xmlData.append("<book_name><![CDATA[").append(book.getBiblios().getTitle()).append("]]></book_name>");
		            	xmlData.append("<cardNO><![CDATA[").append(reader.getRdid()).append("]]></cardNO>");
		            	StringBuffer callNoBuf = new StringBuffer();
		            	List<Holding> holdings = holdingDao.getHoldingListByBookrecno(bookRecNo);
		            	for (Holding ho : holdings) {
		            		callNoBuf.append(ho.getCallno()).append(",");
		            	}
		            	if(callNoBuf.indexOf(",") != -1){
		            		 callNoBuf.deleteCharAt(callNoBuf.lastIndexOf(","));
		            	}
		            	//填充lib_code
		            	xmlData.append("<lib_code>").append("1").append("</lib_code>");
		            	xmlData.append("<call_number><![CDATA[").append(callNoBuf.toString()).append("]]></call_number>");
		            	xmlData.append("</book>");	
		    		}
		            xmlData.append("</root>");
		            try{
		            	// Failed requests are retried by DefaultHttpMethodRetryHandler's defaults,
		            	// and the content charset is set to UTF-8 to match the body stream.
		            	postMethod.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler());
		            	postMethod.getParams().setParameter("http.protocol.content-charset","utf-8");
		            	
		            	log.info("post xml stream:\n", xmlData.toString());
		            	
		            	postMethod.setRequestBody(IOUtils.toInputStream(xmlData.toString(), "utf-8"));
		            	int status = client.executeMethod(postMethod);
		            	if (status != 200) {
		                    return "{\"result\":\"102\", \"msg\":\"请求失败,请重试\"}";
		                }
		            	
		            	//解析返回数据
		            	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();   
                    	// 不解析外部实体
                    	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    	dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    	dbf.setExpandEntityReferences(false);
                    	DocumentBuilder builder = dbf.newDocumentBuilder();   
                    	org.w3c.dom.Document document = builder.parse(postMethod.getResponseBodyAsStream());   

                    	// Reads the first respCode and respDesc elements; a response lacking
                    	// respCode fails at item(0) and reaches the generic catch, which answers
                    	// 205.
                    	NodeList respCodeNodeList = document.getElementsByTagName("respCode");   
		            	NodeList respDescNodeList = document.getElementsByTagName("respDesc");
		            	
		            	if(respCodeNodeList != null && respDescNodeList != null){
		            		String invokeResultCode = StringUtils.trimToEmpty(respCodeNodeList.item(0).getFirstChild().getNodeValue());
		            		int invokeResult = Integer.parseInt(invokeResultCode);
		            		
		            		log.info(String.format( "extract response xml , respCode is:[%s], respDesc is:[%s]", invokeResultCode, respDescNodeList.item(0).getFirstChild().getNodeValue()));
		            		if(invokeResult == 200)
		            			return  "{\"result\":\"106\" ,\"msg\":\"操作成功\"}";
		            	}
		            	return "{\"result\":\"103\", \"msg\":\"请求失败,请重试\"}";
		            	
		            }catch(HttpException e){
		            	log.error("104 httpException:" + e);
		            	return "{\"result\":\"104\", \"msg\":\"请求失败,请重试\"}";
		            }
		            catch(IOException e){
		            	log.error("105 IOException:" + e);
		            	return "{\"result\":\"105\", \"msg\":\"操作失败,请重试\"}";
		            }catch (Exception e) {
		            	log.error("error occured !!! >>>>>>>!!!!",e);
		            	return "{\"result\":\"205\", \"msg\":\"操作失败,请重试\"}";
					}finally{
		                // Runs for every return inside the try, so the connection is released on
		                // success and on each error code.
		                postMethod.releaseConnection();
		            }
		     }
		        
 		return  "{\"result\":\"106\" ,\"msg\":\"操作成功\"}";
   	 
	 }
	 
	 /**
	     * 打印图书
	     *
	     * @param request       请求
	     * @param response      返回
	     * @param displayType   显示类型
	     * @param destination   转发目的地（邮件, 浏览）
	     * @param email         电子邮件地址
	     * @param subject       邮件标题
	     * @param printBookIdList 打印列表
	     * @return ModelAndView
	     */
	    @RequestMapping("/book/printBooks")
	    public ModelAndView printBooks(HttpServletRequest request,
	                                HttpServletResponse response,
	                                @RequestParam("displayType") String displayType,
	                                @RequestParam("destination") String destination,
	                                @RequestParam("email") String email,
	                                @RequestParam("subject") String subject,
	                                @RequestParam("bookIdList") String printBookIdList)
	    {
	        // Same list handling as the email endpoint but renders book/print/list with
	        // simpleBooks, sending the mail first when asked.
	        ModelAndView modelAndView = new ModelAndView("book/print/list");
	        Reader reader = (Reader) request.getSession().getAttribute("reader");
	        Map<Long, Book> bookMap = null;
	        if(printBookIdList != null && printBookIdList.length() > 1)
	        {
	            String[] bookIdArr = printBookIdList.split(",");
	            List<Long> bookIdList = new ArrayList<Long>(bookIdArr.length);
	            for(String recno : bookIdArr)
	                bookIdList.add(Long.valueOf(Long.parseLong(recno)));
	            bookMap = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
	            modelAndView.addObject("simpleBooks", bookMap);
	        }

	        StringBuffer printContent = null;
	        if(bookMap != null)
	        {
	            printContent  = new StringBuffer();
	            printContent = getExportString(displayType, bookMap, printContent, reader);
	        }
	        
	        if(!StringUtils.trimToEmpty(email).equals("") && destination.equals("email"))
	        {
	            if(StringUtils.trimToEmpty(subject).equals(""))
	                subject = "From the library catalog";
	            // Exceptions from sendBooks are not caught here and propagate out of the handler.
	            bookService.sendBooks(subject, printContent.toString(), email);
	        }
	        return modelAndView;
	    }

	    /**
	     * 删除打印列表的图书
	     *
	     * @param session 会话
	     * @param books   图书列表
	     * @return 是否成功
	     */
	    @RequestMapping("/book/removePrintBook")
	    @ResponseBody
	    public int removePrintBook(HttpSession session, @RequestParam("book") String[] books)
	    {
	        // Removes each given id from the session list and drops the attribute when the list
	        // becomes empty. Returns 0 when there is no session list or no ids, otherwise 1 even
	        // if nothing matched.
	        if(books != null && books.length >= 0)
	        {
	            String sessionPrintBookIdStr = (String) session.getAttribute("saveBookIdList");
	            if(sessionPrintBookIdStr == null)
	            {
	                System.out.println("session value is null ");
	                return 0;
	            }
	            else
	            {
	                StringBuffer buffer = new StringBuffer();
	                List<String> sessionPrintBookIdList = new ArrayList<String>(Arrays.asList(sessionPrintBookIdStr.split(",")));
	                for(String id : books)
	                    if(sessionPrintBookIdList.contains(id))
	                    {
	                        // ArrayList.remove(Object) removes only the first occurrence, so an id
	                        // stored twice needs to be sent twice.
	                        sessionPrintBookIdList.remove(id);
	                    }
	                // 删除后仍有记录则写回会话，否则移除
	                if(sessionPrintBookIdList.size() != 0)
	                {
	                    for(String id : sessionPrintBookIdList)
	                        buffer.append(id).append(",");
	                    buffer.deleteCharAt(buffer.lastIndexOf(","));
	                    session.setAttribute("saveBookIdList", buffer.toString());
	                }
	                else
	                {
	                    session.removeAttribute("saveBookIdList");
	                }
	                return 1;
	            }
	        }
	        else
	        {
	            System.out.println("null args");
	            return 0;
	        }
	    }
	    
	    
	    /**
	     * 获取图书附件
	     *
	     * @param bookrecnos 图书ID
	     * @return 返回结果
	     */
	    @RequestMapping(value = "/book/getAttachments")
	    @ResponseBody
	    public List<String> getAttachments(@RequestParam String bookrecnos) {
	        // Returns the record numbers whose 215$e is non-empty, and for one library only those
	        // whose 215$e contains 光盘.
	        List<String> recnos = new ArrayList<String>();
	        try {
	            if (!"".equals(StringUtils.trimToEmpty(bookrecnos))) {
	                // Ids are parsed and turned back into strings in a set, so 007 becomes 7,
	                // duplicates collapse and the result follows set iteration; a non-numeric id
	                // throws here, is logged, and the result is empty.
	                Set<String> bookrecnoArray = Arrays.stream(bookrecnos.split(",")).map(Long::parseLong).map(String::valueOf).collect(Collectors.toSet());

	                for (String bookrecno : bookrecnoArray) {

	                    marcUtil marc = bookService.getMarcUtil(bookrecno);

	                    String field215e = StringUtils.trimToEmpty(marc.getMarcSubDat("215$e"));

	                    if (!field215e.equals("")) {
	                        if("P2HNX0731003".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")))
	                        {
	                            if (field215e.indexOf("光盘") >= 0) {
	                                recnos.add(bookrecno);
	                            }
	                        }
	                        else
	                        {
	                            recnos.add(bookrecno);
	                        }
	                    }
	                }
	            }
	        } catch (Exception e) {
	            log.error(bookrecnos, e);
	        }

	        return recnos;
	    }
    @RequestMapping(value = "/book/holdingPreviews")
    public ModelAndView getHoldingPreviews(@RequestParam String bookrecnos,
                                           @RequestParam(value = "curLibcodes", required = false) String curLibcodes,
                                           HttpServletRequest request) {
        // Unparsable ids are logged and skipped, and when none parse the model has no previews.
        // curLibcodes limits the libraries only when holdinglimitCurlib is '1'.
        ModelAndView m = new ModelAndView();

        // convert to list
        String[] recnos = bookrecnos.split(",");
        List<Long> recnoList = new ArrayList<Long>();
        for (String recno : recnos) {
            try {
                recnoList.add(Long.parseLong(recno));
            } catch (NumberFormatException e1) {
                log.error("Bad recno formatting:" + recno);
            }
        }

        // curLibcodes 传入参数为馆代码
        List<String> curLibcodeList = new ArrayList<String>();
        if (!StringUtils.trimToEmpty(curLibcodes).isEmpty() && "1".equals(systemOptionService.getOptionValue("holdinglimitCurlib"))) {
            curLibcodeList = Arrays.asList(curLibcodes.split(","));
        }

        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        if (recnoList.size() > 0) {
            Map<Long, List<HoldingPreview>> holding;
            // Two library codes use getHoldingPreviewListNew without any library filter; all
            // others use the filtered preview query.
            if ("P2ZJ0576070".equals(globalLibraryCode) || "MZJ0571117".equals(globalLibraryCode)) {
                holding = bookService.getHoldingPreviewListNew(recnoList, null);
            } else {
                holding = bookService.getHoldingPreviewList(recnoList, curLibcodeList);
            }
            // 预约借书视图只保留配置的馆藏地点
            if ("P2GD020011".equals(globalLibraryCode)) {
                if ("reserveloan".equalsIgnoreCase(request.getParameter("view"))) {
                    String shortcutReserveLoanCurlocal = systemOptionService.getOptionValue("shortcutReserveLoanCurlocal");
                    if (StringUtils.isNotBlank(shortcutReserveLoanCurlocal)) {
                        // Location codes are lower-cased on both sides, so the match ignores case;
                        // a record whose holdings all fall outside keeps an empty list rather than
                        // being removed.
                        List<String> curLocalList = Arrays.asList(shortcutReserveLoanCurlocal.toLowerCase().split(","));
                        Map<Long, List<HoldingPreview>> resultHolding = new HashMap<>();
                        for (Map.Entry<Long, List<HoldingPreview>> entries : holding.entrySet()) {
                            Long key = entries.getKey();
                            List<HoldingPreview> value = entries.getValue();
                            List<HoldingPreview> h = new ArrayList<>();
                            for (Iterator<HoldingPreview> iterator = value.iterator(); iterator.hasNext(); ) {
                                HoldingPreview next = iterator.next();
                                if (curLocalList != null && curLocalList.size() > 0 && curLocalList.contains(next.getCurlocal() == null ? "" : next.getCurlocal().toLowerCase())) {
                                    h.add(next);
                                }
                            }
                            resultHolding.put(key, h);
                        }
                        holding = resultHolding;
                    }
                }
            }
            // 从RFID服务获取架位信息放回holding中
            if ("U2GD0756148".equals(globalLibraryCode)) {
                holding = ZHCSZYCustomGetShelfNo(bookrecnos, holding);

            }
            m.addObject("previews", holding);
        }
        return m;
    }

    @RequestMapping(value = "/api/bookDetail/{isbn}")
    public ModelAndView bookDetail(HttpServletRequest request, @PathVariable String isbn) {
        // The lookup runs only when the licence check for interface infcode030 passes; otherwise
        // book stays null, so message ends as 'No book found.' after holding the licence error.
        ModelAndView mav = new ModelAndView();

        boolean flag = true;
        String message = "OK";
        try {
            ServiceLicenseUtil.validInterface("infcode030");
        } catch (RuntimeException e) {
            flag = false;
            message = e.getMessage();
        }

        isbn = isbn.replaceAll("-", "").toUpperCase();
        Book book = null;
        if (flag) {
            book = bookService.getBookByIsbn(isbn);
        }

        if (book == null || book.getBiblios() == null) {
            message = "No book found.";
        }

        mav.addObject("message", message);
        mav.addObject("book", book);

        return mav;
    }

    @RequestMapping(value = "/api/holdings")
    public ModelAndView bookDetail(HttpServletRequest request, @RequestParam(required = false, value = "bookrecnos") String bookrecnos,
                                   @RequestParam(required = false, value = "state") Integer state, @RequestParam(required = false, value = "curLibcodes") String curLibcodes) {
        // Ids that do not parse are logged and skipped; state and the library list are passed to
        // getHoldings as given.
        ModelAndView m = new ModelAndView();

        // convert to list
        String[] recnos = bookrecnos.split(",");
        List<Long> recnoList = new ArrayList<Long>();
        for (String recno : recnos) {
            try {
                recnoList.add(Long.parseLong(recno));
            } catch (NumberFormatException e1) {
                log.error("Bad recno formatting:" + recno);
            }
        }

        // curLibcodes 传入参数为馆代码
        List<String> curLibcodeList = new ArrayList<String>();
        if (!StringUtils.trimToEmpty(curLibcodes).equals("")) {
            // escapeSql doubles each single quote, e.g. a'b becomes a''b, before the list is
            // split.
            curLibcodes = StringEscapeUtils.escapeSql(curLibcodes);
            curLibcodeList = Arrays.asList(curLibcodes.split(","));
        }

        if (recnoList.size() > 0) {
            m.addObject("holdings", this.bookService.getHoldings(recnoList, state, curLibcodeList));
        }

        return m;
    }

    @RequestMapping(value = "/bookvendor/{recno}")
    public ModelAndView vendorDetail(@PathVariable Long recno, HttpServletRequest request,
                                     HttpSession session) {
        // Shows a vendor MARC record in the simple detail view, cleaned with the same two steps as
        // catalogue records.
        long start = System.currentTimeMillis();

        ModelAndView mav = new ModelAndView("book_detail_simple");

        String marcXML = bookService.getVendorMarcXml(recno);
        mav.addObject("bookDetailXML", CommonUtils.removeInvalidMarcXML(CommonUtils.stripNonValidXMLCharacters(marcXML)));
        // add recno
        mav.addObject("recno", recno);

        long end = System.currentTimeMillis();
        log.debug("view book vendor detail page cost: " + (end - start) + " ms.");
        return mav;
    }

    @RequestMapping("/goNewBook")
    public ModelAndView goNewBook() {
        return new ModelAndView("xiamen_newbook");

    }

    @RequestMapping(value = "/book/getBookTrial")
    public ModelAndView getBookTrial(String isbn, String bookName, String author, String piblishing, HttpServletRequest request) {
        systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        // bookTrial holds the fragment rewritten by getBookTrialFromTheResults from the web
        // service answer.
        ModelAndView mav = new ModelAndView();
        Map<String, String> map = new HashMap<>();
        // 获取试读信息结果
        String results = sySendBookTrial(isbn, bookName, author, piblishing);
        String book_Trial = getBookTrialFromTheResults(results);
        mav.addObject("bookTrial", book_Trial);
        return mav;
    }

    private String getBookTrialFromTheResults(String result) {
        // Takes the text from the first '<' up to and including the second '>', then replaces
        // everything between its first double quote and its second colon with a fixed prefix.
        // Trace: <a href="P:Q:R">T</a> becomes <a href=" plus the prefix plus R">T</a>.
        char[] cha = result.toCharArray();
        int num = 0;
        int num1 = 0;
        int num3 = 0;
        int num4 = 0;
        int end = 0;
        int start = 0;
        int num5 = 0;
        int num6 = 0;
        for (int i = 0; i < cha.length; i++) {
            if (cha[i] == '<' && num5 == 0) {
                start = i;
                num5++;
            }
            if (cha[i] == '>') {
                if (num6 == 1) {
                    end = i;
                }
                num6++;
            }
        }
        // start is the first '<'; end is the second '>', because num6 is 1 only when the second
        // '>' is met.
        String result1 = result.substring(start, end + 1);
        char[] cha1 = result1.toCharArray();
        for (int i = 0; i < cha1.length; i++) {
            if (cha1[i] == '"') {
                num++;
                if (num == 1) {
                    num3 = i;
                }
            }
            if (cha1[i] == ':') {
                num4++;
                if (num4 == 2) {
                    num1 = i;
                }
            }
        }
        // num3 is the first double quote, kept in result3; num1 is the second colon, and result5
        // starts just after it.
        String result3 = result1.substring(0, num3 + 1);
        String result4 = "http://203.0.113.50:2";
        String result5 = result1.substring(num1 + 1, result1.length());
        StringBuilder sb = new StringBuilder();
        sb.append(result3).append(result4).append(result5);
        return sb.toString();
    }

    private String sySendBookTrial(String isbn, String bookName, String author, String piblishing) {
        // Blocking Axis2 RPC call to OPAC_GetSEGMENTByOPACID with ISBN, BookName, AUTHOR and
        // PUBLISHING in that order, returning the first response element as a String, or null
        // after printing any exception.
        String url = "http://192.168.10.7:8083/butoWebSrv.asmx";
        String namespace = "http://tempuri.org/";
        try {
            RPCServiceClient serviceClient = new RPCServiceClient();
            Options options = serviceClient.getOptions();
            options.setTo(new EndpointReference(url));
            options.setAction(namespace + "OPAC_GetSEGMENTByOPACID");
            QName opName = new QName(namespace, "OPAC_GetSEGMENTByOPACID");
            Object[] opArgs = new Object[]{isbn, bookName, author, piblishing};
            QName[] paramQNames = new QName[]{new QName(namespace, "ISBN"), new QName(namespace, "BookName"), new QName(namespace, "AUTHOR"), new QName(namespace, "PUBLISHING")};
            Class[] returnTypes = new Class[]{String.class};
            Object[] response = serviceClient.invokeBlocking(opName, opArgs, returnTypes);
            return (String) response[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @RequestMapping("/book/getBookdetailQRCode")
    public void getQRCode(String bookrecno, HttpServletRequest req, HttpServletResponse res) throws IOException {
        // Encodes a link to the mobile detail page, built from the request's scheme, host, port
        // and context path plus /m/book/ and the record number, as a QR image on the response.
        String skipUrl = req.getScheme() + ":////" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath() + "/m" + "/book/" + bookrecno;
        qrCodeUtils.encoderQRCode(skipUrl, res);
    }

    @RequestMapping("/book/bookdetailSendEmail")
    @ResponseBody
    public String bookdetailSendEmail(String email, String subject, String content) {
        // '1' when the mail was sent, '0' otherwise, including a blank address.
        boolean result = sendEmail(email, subject, content);
        if (result) {
            return "1";
        } else {
            return "0";
        }
    }

    private boolean sendEmail(String email, String subject, String content) {
        // Sends a plain UTF-8 mail through the server record from smtpServerDao, authenticating
        // and sending from its user id; any exception, including a missing server record, is
        // logged and gives false.
        if (StringUtils.isEmpty(email)) {
            return false;
        }
        SmtpServer smtpServer = smtpServerDao.getSmtpServer();
        try {
            SimpleEmail simpleEmail = new SimpleEmail();
            simpleEmail.setHostName(smtpServer.getSmtpServer());
            simpleEmail.setAuthentication(smtpServer.getUserid(), smtpServer.getPassword());
            simpleEmail.addTo(email);
            simpleEmail.setFrom(smtpServer.getUserid(), "系统邮箱");
            simpleEmail.setSubject(subject);
            simpleEmail.setCharset("UTF-8");
            simpleEmail.setMsg(content);
            simpleEmail.send();
            return true;
        } catch (Exception e) {
            log.error("pushBookBeforeDueMsgWeiXinJob send validation code email error. msg:{}", e.getMessage());
            log.info("send Email fail, rdEmail: " + email);
            return false;
        }
    }

    @RequestMapping("/book/getLibcodeSimpleInfoList")
    public ModelAndView getLibcodeSimpleInfoList(long bookrecno, String return_fmt) {
        // Only the library list with holdings for the record is added; no view name is set.
        ModelAndView mav = new ModelAndView();
        mav.addObject("libcodeSimpleInfoList", libcodeService.getLibcodeSimpleInfoWithHoldingList(bookrecno));
        return mav;
    }

    @RequestMapping("/book/hidingplace")
    public ModelAndView hidingplace() {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("/book/book_hidingplace");
        return mav;
    }

    @RequestMapping("/book/opac2ebook")
    @ResponseBody
    public String opac2ebook(String comid, String enc, String isbn, String bookname, String callback) {
        // Forwards the parameters to the opac2ebookUrl option as URI variables, so RestTemplate
        // encodes them, then removes the callback wrapper: with callback cb, cb({"a":1}) becomes
        // {"a":1}. The callback defaults to 'callback'.
        if (StringUtils.isBlank(callback)) {
            callback = "callback";
        }
        ResponseEntity<String> resultEntity = restTemplate.getForEntity(systemOptionService.getOptionValue("opac2ebookUrl") + "?comid={comid}&enc={enc}&isbn={isbn}&bookName={bookname}&callback={callback}",
                String.class, comid, enc, isbn, bookname, callback);
        log.info("opac2ebook response:{}", resultEntity.getBody());
        String body = resultEntity.getBody();
        // 去掉JSONP回调包装
        if (body.startsWith(callback + "(")) {
            // String.replace removes every occurrence of the callback plus '(', not only the
            // leading one.
            body = body.replace(callback + "(", "");
        }
        if (body.endsWith(")")) {
            body = body.substring(0, body.length() - 1);
        }
        return body;
    }

    @RequestMapping("/book/qqReadEBook")
    @ResponseBody
    public Object qqReadEBook(@RequestParam String isbn) {
        // A blank isbn returns a plain message string instead of the service's answer; the
        // organisation option supplies the path segment and isbn fills the URI variable.
        if (StringUtils.isBlank(isbn)) {
            return "isbn号为空";
        }
        String QQReadOrg = systemOptionService.getOptionValue("QQReadOrg");
        String url = "https://www.readse.com/qqreader/open/" + QQReadOrg + "/book.exist.action?isbn={isbn}";
        ResponseEntity<String> resultEntity = restTemplate.getForEntity(url, String.class, isbn);
        log.info("QQ阅读请求url{}", url);
        log.info("返回response:{}", resultEntity.getBody());
        return resultEntity.getBody();
    }

    @RequestMapping("/kzEbook/getDetailUrlByIsbn")
    @ResponseBody
    public Object getKzDetailUrlByIsbn(@RequestParam(value = "isbn", required = false) String isbn) {
        // A missing isbn throws; otherwise the isbn is appended to the query as given and the
        // response is parsed as JSON into a generic object.
        if (StringUtils.isBlank(isbn)) {
            throw new RuntimeException("缺少isbn");
        }
        String url = "http://10.143.217.150:5001/Content/GetDetailUrlByIsbn?isbn=" + isbn;
        log.info("可知阅读请求url{}", url);
        String result = HttpUtil.sendGet(url);
        Object object = JsonUtil.parseObject(result, Object.class);
        log.info("返回response:{}", object);
        return object;
    }

    @RequestMapping("/book/kzEBook")
    @ResponseBody
    public Object kzEBook(@RequestParam(value = "isbn", required = false) String isbn) throws NoSuchAlgorithmException {
        // Builds a signed request: the parameter map of device token, API name, random, app id,
        // GMT+8 timestamp, versions, nonce and isbn is signed by getToken with the app secret and
        // sent as a query string in the same case-insensitive key order, with token appended last.
        if (StringUtils.isBlank(isbn)) {
            return "isbn号为空";
        }
        String secret = "YOUR_APP_SECRET";
        Map<String, String> map = new HashMap<>();
        map.put("DeviceToken", "YOUR_DEVICE_TOKEN");
        map.put("ApiName", "/Content/GetContentByIsbn");
        map.put("BridgePlatformName", "third_search");
        Random rdm = new Random();
        double random = rdm.nextDouble();
        map.put("random", String.valueOf(random));
        map.put("AppId", "YOUR_APP_ID");
        // 创建Instant对象
        Instant now = Instant.now();
        // 创建DateTimeFormatter对象并设置时区为GMT+8
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneOffset.ofHours(8));
        // 格式化时间
        String formattedTime = formatter.format(now);
        map.put("timestamp", formattedTime);
        map.put("apiversion", "1.0");
        map.put("appversion", "1.3.0");
        Random rdmNonce = new Random();
        double nonce = rdmNonce.nextDouble();
        map.put("nonce", String.valueOf(nonce));
        map.put("isbn", isbn);
        // The token is computed before buildUrl from the same map, so the signed pairs and the
        // query share their key order.
        String token = getToken(map, secret);
        String baseUrl = "https://gateway.keledge.com/transfer/Content/GetContentByIsbn";
        String getUrl = buildUrl(baseUrl, map);
        String resUrl = getUrl + "&token=" + token;
        System.out.println(resUrl);
        log.info("可知阅读请求url{}", resUrl);
        String result = HttpUtil.sendGet(resUrl);
        Object object = JsonUtil.parseObject(result, Object.class);
        log.info("返回response:{}", object);
        return object;
    }

    public static String getToken(Map<String, String> maps, String strAppSecret)
            throws NoSuchAlgorithmException {
        // Sorts by key ignoring case, concatenates key=value for each non-blank value with no
        // separator, appends the secret and returns the lower-case SHA-1 hex. Example: b=2, A=1
        // and c=' ' with secret S sign the string A=1b=2S. A null or empty map returns an empty
        // string.
        String strTocken = "";
        if (maps != null && !maps.isEmpty()) {
            // 创建一个忽略大小写的TreeMap
            Map<String, String> sortedMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            sortedMap.putAll(maps);
            // 从TreeMap获取键值对并拼接字符串
            StringBuilder strBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!(value == null || value.trim().isEmpty())) {
                    strBuilder.append(key).append("=").append(value);
                }
            }
            // 拼接结果的末尾添加appSecret开发者秘钥
            strBuilder.append(strAppSecret);

            strTocken = sha1(strBuilder.toString()).toLowerCase();
            System.out.println(strTocken);
        }
        return strTocken;
    }

    private static String sha1(String str) throws NoSuchAlgorithmException {
        // getBytes() encodes with the platform default charset; each digest byte is written as two
        // lower-case hex digits, giving 40 characters.
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] hash = sha1.digest(str.getBytes());
        StringBuilder hexString = new StringBuilder();
        for (byte b : hash) {
            hexString.append(String.format("%02x", b));
        }
        return hexString.toString();
    }

    private static String buildUrl(String baseUrl, Map<String, String> params) {
        // 创建TreeMap并设置自定义的比较器来忽略大小写
        Map<String, String> sortParams = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sortParams.putAll(params);
        // 构建URL
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        boolean first = true;
        for (Map.Entry<String, String> entry : sortParams.entrySet()) {
            try {
                String key = entry.getKey();
                String value = entry.getValue();
                if (first) {
                    urlBuilder.append("?").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                    first = false;
                } else {
                    urlBuilder.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // 处理异常
                e.printStackTrace();
            }
        }
        return urlBuilder.toString();
    }

    @RequestMapping(value = "/ebook/getCxQRCode")
    public void qrCodeImage(HttpServletRequest req, HttpServletResponse res, @RequestParam String qrcode, @RequestParam String bookid) {
        // The QR payload is qrcode with &bookid= and the id appended, so qrcode is expected to
        // carry a query string already.
        StringBuilder sb = new StringBuilder();
        sb.append(qrcode).append("&bookid=").append(bookid);
        String qrCodeUrl = sb.toString();
        qrCodeUtils.encoderQRCode(qrCodeUrl, req, res, 'H');
    }

    /*
     * 按题名、索书号和馆藏地点从RFID服务查询架位，写入各馆藏的shelfno
     */
    public Map<Long, List<HoldingPreview>> ZHCSZYCustomGetShelfNo(String bookrecnos, Map<Long, List<HoldingPreview>> holding) {
        // For each id in bookrecnos, queries the RFID position service per preview with the record
        // title, call number and location, each URL-encoded as UTF-8, and stores a non-blank 200
        // body as that preview's shelfno. Previews are changed in place; an I/O error skips one
        // preview, while any other exception stops the remaining lookups and is logged.
        try {
            String[] split = bookrecnos.split(",");
            for (String s : split) {
                List<HoldingPreview> previews = holding.get(Long.parseLong(s));
                if (previews != null && previews.size() > 0) {
                    for (HoldingPreview preview : previews) {
                        String curlocal = preview.getCurlocal();
                        String callno = preview.getCallno();
                        String title = bookService.getBibliosByBookrecno(Long.parseLong(s)).getTitle();
                        String url = "http://192.168.66.218:1401/RFID/GetPostionByTitleCallnoLocation?title=" + URLEncoder.encode(title, "utf-8") + "&callno=" + URLEncoder.encode(callno, "utf-8") + "&location=" + URLEncoder.encode(curlocal, "utf-8");
                        GetMethod method = new GetMethod(url);
                        try {
                            int code = httpClient.executeMethod(method);
                            if (code == 200) {
                                String result = new String(method.getResponseBodyAsString().getBytes());
                                if (StringUtils.isNotBlank(result)) {
                                    preview.setShelfno(result);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        } catch (Exception e) {
            log.error("珠海定制获取架位导航异常:" + e.getMessage());
        }
        return holding;
    }

    @GetMapping("/getGFKDBookInfo")
    @ResponseBody
    public List<Object> getGFKDBookInfo(@RequestParam("isbns") String isbns) {
        // Hyphens are removed from the whole parameter before splitting, so 978-7-1,7-5 gives
        // 97871 and 75; one cached lookup runs per entry in input order, duplicates included.
        List<Object> result = new ArrayList<>();
        String[] isbnList = isbns.replaceAll("-", "").split(",");
        for (String isbn : isbnList) {
            result.add(bookService.getSingleBookInfoCached(isbn));
        }
        return result;
    }
}
