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
    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private HttpClient httpClient;
    @Autowired
    private ShelfPositionService shelfPositionService;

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
        Map<String, String> config = new HashMap<String, String>();
        /**
         * 是否存在书目的元数据资源。
         */
        String haveBookMetaResource = "1";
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
        config.put("showBookCatalog", showBookCatalog);
        config.put("showBookPreview", showBookPreview);
        config.put("showBookSummary", showBookSummary);
        config.put("showBookAuthorIntroduction", showBookAuthorIntroduction);
        config.put("doubanreview", doubanreview);
        model.addAttribute("globalConfig", config);
    }

    @RequestMapping(value = "/api/bookDetailAPI", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public Book bookDetailAPI(@RequestParam Long bookrecno) {
        Book book = bookService.getBookByBookrecno(bookrecno);

        List<Holding> holdingList = bookService.getHoldingListByBookrecno(bookrecno);
        book.setHoldings(holdingList);

        return book;
    }

    @RequestMapping("/api/book/{bookrecno}")
    @ResponseBody
    public Book bookDetailAPI(@PathVariable Long bookrecno, HttpServletRequest request) {
        // Cross-origin headers are sent only for this library code. The request Origin is echoed
        // back, or "*" when it is blank.
        if (org.apache.commons.lang.StringUtils.equals("EGD0755003", systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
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
        Map<String, List<Local>> libcode2LocalMap = localService.getLibcode2LocalMap();
        return libcode2LocalMap;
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
        long start = System.currentTimeMillis();
        String userAgent = request.getHeader("USER-AGENT");
        //手机浏览器自动切换到手机移动版
        if (CheckMobile.check(userAgent)) {
            return new ModelAndView("redirect:/m/book/" + bookrecno);
        }
        String view = getView(request);
        ModelAndView mav = new ModelAndView(view);
        String flag = StringUtils.trimToEmpty(request.getParameter("flag"));
        if ("printer".equals(flag)) {
            mav.addObject("printerFlag", "1");
        }
        // Passed through as given, with "false" as the default when the parameter is blank.
        String isCluster = request.getParameter("isCluster");
        if (StringUtils.isNotBlank(isCluster)) {
            mav.addObject("isCluster", isCluster);
        } else {
            mav.addObject("isCluster", "false");
        }
        if (StringUtils.isNotBlank(portal)) {
            mav.addObject("portal", portal);
        }

        Reader reader = (Reader) session.getAttribute("reader");
        Biblios biblios = bookService.getBibliosByBookrecno(bookrecno, reader);
        // A record with bibstate 1 is treated the same as a missing one and sends the user to the
        // message page.
        if (biblios != null && biblios.getBibstate().intValue() == 1) {
            biblios = null;
        }
        if (biblios == null) {
            mav.addObject("message", messageSourceAccessor.getMessage("bookController.bookDetail_message"));
            mav.addObject("furl", request.getContextPath() + "/index");
            mav.setViewName("message");
            return mav;
        }

        if (biblios.getClassNo() != null) {
            Set<String> relatedsubjectlist = bookService.getRelateSubjects(biblios.getClassNo().toUpperCase());
            mav.addObject("relatedsubjectlist", relatedsubjectlist);
            if (relatedsubjectlist != null) mav.addObject("relatedsubjectlistSize", relatedsubjectlist.size());
        }
        mracXMLAndplainText(mav, bookrecno);
        // Straight quotes in the title are swapped for typographic ones, so the title cannot end a
        // quoted string in the page. This changes the biblios object that Book wraps below.
        biblios.setTitle(biblios.getTitle().replaceAll("'", "\u2018").replaceAll("\"", "\u201c"));
        Book book = new Book(biblios, null);
        mav.addObject("book", book);
        String isbn = getIsbnByBook(book);
        // Book lists and the reader's own tags are added only when a reader is in the session.
        if (reader != null) {
            List<BookList> bookListList = bookListService.getBookListListByRdid(reader.getRdid(), null);
            mav.addObject("bookListList", bookListList);

            mav.addObject("tagListByCurrentRd", tagService.getTagListByBookrecno(bookrecno, reader.getRdid()));
        }
        commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap", "holdstateMap", "pbctypeMap");

        String isEnableLoanTrendChart = StringUtils
                .trimToEmpty(systemOptionService.getOptionValue("isEnableLoanTrendChart"));// 是否显示借阅趋势图
        if (isEnableLoanTrendChart.equals("1")) {
            mav.addObject("loanTrendStatistics", bookService.getHoldingLoanTrendStatistics(bookrecno));
        }
        this.requestParameter(request, mav);
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        //特定馆，展示特殊的书籍详情页
        if ("EGD0755036".equals(glc)) {
            mav.setViewName("book_detail_huawei");
        }
        String isEnableLoginToCxStar = systemOptionService.getOptionValue("isEnableLoginToCxStar");
        if ("1".equals(isEnableLoginToCxStar)) {//配置了阅读推广平台客户才需要计算签名
            // 单点登录，计算sign字段
            String scId = systemOptionService.getOptionValue("cxStarScId");
            String key = systemOptionService.getOptionValue("cxStarKey");
            // The date and hour are joined with no separator. The same timeStr goes to the page
            // along with the sign, so the receiving side can rebuild scId + timeStr + key in
            // exactly this order.
            String timeStr = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss").format(new Date());
            String sign = MD5Utils.encode(scId + timeStr + key);
            mav.addObject("timeStr", timeStr);
            mav.addObject("cxSign", sign);
        }

        /*****************************************开始处理配送和外借************************************/
        List<Libcode> libcodeReservedImprestHoldingList = libcodeService.getLibcodeReservedImprestHoldingList(bookrecno);// 查找馆代码，并标记了预约和外借标识

        List<Libcode> libcodeReservedList = new ArrayList<>();//配送可借
        List<Libcode> libcodeImprestList = new ArrayList<Libcode>();//外借可借

        // A libcode can appear in both lists when both its flags are 1.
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
            String limitLibcodes = StringUtils.trimToEmpty(request.getParameter("limitLibcodes"));
            mav.addObject("limitLibcodes", limitLibcodes);
            // Replaces the unfiltered list set just above under the same model key.
            mav.addObject("libcodeSimpleInfoList", libcodeService.getLibcodesFilterLimitLibcodes(bookrecno, limitLibcodes));
        }
        List<Libcode> libcodeSimpleInfoWithHoldingList = libcodeService.getLibcodeSimpleInfoWithHoldingList(bookrecno);
        mav.addObject("libcodeList", libcodeSimpleInfoWithHoldingList);

        //bookType 为 5 表示玩具，需要各馆的开放时间
        if (5 == book.getBiblios().getBooktype().intValue()) {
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
                    toysOpeningTimeMap.put(toysOpeningTimeItem.getLibcode(), JSON.toJSON(toysOpeningTimeItem));
                }
            }
            mav.addObject("toysOpeningTimeMap", JSON.toJSON(toysOpeningTimeMap));
        }
        //特定馆，获取马克字段内容（225$a 和 452$a 到 452$z）
        if ("EBJ010038".equals(glc)) {
            marcUtil marc = bookService.getMarcUtil(String.valueOf(bookrecno));
            String series = marc.getFieldValueOne("225$a");
            List<String> fieldList = new ArrayList<>();
            // 97 to 122 are the characters 'a' to 'z', so every subfield of 452 is read in order.
            // Empty values are left out.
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
        // The value is trimmed to null before encoding, so a blank parameter is passed on as null.
        mav.addObject("curlibcode", CommonUtils.xssEncode(StringUtils.trimToNull(curlibcode)));

        //特定馆，展示书架位置
        if ("P1HBE027004".equals(glc)) {
            mav.addObject("shelfPositions", shelfPositionService.allList(new ShelfPositionDto()));
        }
        // The time is logged only on this path. The redirect and not-found returns are not timed.
        long end = System.currentTimeMillis();
        log.debug("view book detail page cost: " + (end - start) + " ms.");
        return mav;
    }

    @RequestMapping(value = "/getMarc/{bookrecnos}", produces = {"application/json;charset=utf-8"})
    @ResponseBody
    public Map<String, List<String>> getMarc(@PathVariable String bookrecnos) {
        // Every id must parse as a long, or the whole request fails. A record that is missing or
        // cannot be parsed is caught inside the loop and maps to an empty tag list. If "tagMarcs"
        // is blank, the map comes back empty.
        String[] recnos = bookrecnos.split(",");
        Map<String, List<String>> map = new HashMap<>();
        String tagMarcs = systemOptionService.getOptionValue("tagMarcs");
        if (recnos.length > 0 && StringUtils.isNotBlank(tagMarcs)) {
            for (String bookrecno : recnos) {
                List<String> tags = new ArrayList<>();
                //获取书目信息
                Biblios biblios = bookService.getBibliosByBookrecno(Long.parseLong(bookrecno));

                String[] marcs = tagMarcs.split(",");
                try {
                    Marc2 marc = new Marc2(biblios.getMarcContent(), "utf-8");
                    for (String m : marcs) {
                        // Tags are collected in the order the fields are listed in "tagMarcs".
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

    @RequestMapping(value = "/book/getTitleByMarc/{bookrecno}", produces = {"application/json;charset=utf-8"})
    @ResponseBody
    public Map<String, Object> getTitleByMarc(@PathVariable String bookrecno) {

        Map<String, Object> map = new HashMap<>();
        //获取书目信息
        Biblios biblios = bookService.getBibliosByBookrecno(Long.parseLong(bookrecno));
        String title = "";
        try {
            Marc2 marc = new Marc2(biblios.getMarcContent(), "utf-8");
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
     * Puts the plain-text MARC, the configured display fields and the cleaned MARC XML on the
     * model. If the service returns no map, both texts stay null.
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


        String str = systemOptionService.getOptionValue("marcShowFields");

        // The option is parsed only when it is longer than 7 characters. Shorter values leave
        // "MarcShowFields" off the model.
        if (StringUtils.isNotBlank(str) && str.length() > 7) {
            // 去掉花括号和引号后，每项形如 关键字:字段:子字段-子字段
            str = StringUtils.strip(str, "{}");
            str = str.replaceAll("\"", "");
            String[] split = str.split(",");
            List list = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                MarcShowFields marcShowFields = new MarcShowFields();
                String s = split[i];
                int sub = s.indexOf(":");//找到第一个":"
                int lastSub = s.lastIndexOf(":");//找到第最后个":"
                marcShowFields.setKey(s.substring(0, sub));//关键字如index1
                String marcValue = marcXmlAndPlainTextMap.get(s.substring(sub + 1, lastSub));//获取字段内容，字段不存在则为空
                // Fields absent from the record are skipped, so the list can be shorter than the
                // configured entries.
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
                                    // Compares only the first character of the piece with each
                                    // configured code. A code longer than one character never
                                    // matches. An empty code (an entry ending in ":") matches
                                    // every piece.
                                    if (va.substring(0, 1).indexOf(val) >= 0) {
                                        // Matches are appended in the order they occur in the
                                        // field, not the order in the config, each followed by two
                                        // spaces. With codes "a-b" and the pieces above, the
                                        // result is "Title  More  ". A code listed twice appends
                                        // its text twice.
                                        marcValueChild += va.substring(1) + "" + "  ";
                                    }
                                }
                            }
                        }
                    }

                    // When no configured subfield matched, or the field had only one piece, fall
                    // back to the whole field text with the delimiters removed and one leading
                    // subfield letter dropped.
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
            mav.addObject("MarcShowFields", list);

        }

        // Invalid XML characters are stripped first, then invalid MARC XML is removed, then the
        // configured fields are filtered out. A blank "marcFilterFields" passes null to the
        // filter.
        String bookDetailXML = CommonUtils.stripNonValidXMLCharacters(marcXML);
        bookDetailXML = CommonUtils.removeInvalidMarcXML(bookDetailXML);
        String filterString = StringUtils.trimToNull(systemOptionService.getOptionValue("marcFilterFields"));
        bookDetailXML = CommonUtils.filterMarcFileds(bookDetailXML,
                filterString == null ? null : Arrays.asList(filterString.split("\\,")));
        mav.addObject("bookDetailXML", bookDetailXML);
    }

    /**
     * "index" is the record's position in the search results, starting at 0. A missing or
     * non-numeric value leaves it at 0.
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
}
