/*
 * Serves a JSON HTTP interface under /interface/common for reader records, loans and renewals,
 * recommendation lists, private collections, pre-lends, reservations and a category list, handing
 * all real work to injected services and a DAO. Every handler builds a small map and returns it as
 * a JSON string, with "code" "0" for success or "1" for failure, and either "msg" text or a
 * "result" payload. List endpoints share resultMsg and errorMsg, so their responses have one
 * shape. Write endpoints first check rdid, then load the reader, then call the service and turn
 * its boolean and message list into the response. The controller keeps no state of its own between
 * requests beyond the injected collaborators.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.SensitiveInfoUtil;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.BookDwCategory;
import com.bravetor.opac.domain.Commend;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.PrivateCollection;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.RecommendDynamicCombinationSearch;
import com.bravetor.opac.domain.RecommendHistory;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.service.BookDwCategoryService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.PrivateCollectionService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.RecommendService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Handlers return already-serialized strings, and the produces attribute makes Spring send that
 * text with a UTF-8 JSON content type.
 */
@RestController
@RequestMapping(value = "/interface/common", produces = "application/json;charset=utf-8")
public class JsonCommonInterfaceController {

    /**
     * Logger for the runtime class. Only updateReader, cancelReservation and errorMsg log through
     * it; the other catch blocks only print stack traces.
     */
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Used only by updateReader, for the existence check and the write itself; every other handler
     * loads readers through readerService.
     */
    @Autowired
    private ReaderDAO readerDAO;

    /**
     * Spring injects these services into public fields. Handlers only call them and never replace
     * them.
     */
    @Autowired
    public ReaderService readerService;

    @Autowired
    public LoanService loanService;

    @Autowired
    public PrelendService prelendService;

    @Autowired
    public ReservationService reservationService;

    @Autowired
    public RecommendService recommendService;

    @Autowired
    public BookDwCategoryService bookDwCategoryService;

    @Autowired
    PrivateCollectionService privateCollectionService;

    /**
     * Read only by getReader, to fetch the library code option that the sensitive-data filter
     * receives.
     */
    @Autowired
    private SystemOptionService systemOptionService;


    /**
     * 修改读者信息
     *
     * @param reader
     * @param request
     * @return
     */
    @PostMapping(value = "/updateReader")
    public String updateReader(@RequestBody Reader reader, HttpServletRequest request) {
        // Response map, serialized at the end: "code" is "0" on success and "1" on any failure,
        // and "msg" carries the text shown to the caller.
        Map<String, Object> map = new HashMap<>();
        try {
            // The body may carry any Reader fields, but rdid is the key for both the existence
            // check and the update, so a blank one is refused before any database call.
            if (StringUtils.isBlank(reader.getRdid())) {
                map.put("code", "1");
                map.put("msg", "rdid不能为空");
            } else {
                //判断用户是否存在
                boolean checkExist = readerDAO.isExistReader(reader.getRdid());
                // Checking existence first lets a missing reader get its own message instead of
                // the generic update failure below.
                if (checkExist == false) {
                    map.put("code", "1");
                    map.put("msg", "不存在该读者");
                } else {
                    //记录操作者IP
                    String hostIp = ClientVisitUtils.getRemortIP(request);
                    // The caller's IP, taken from the request, replaces any rdHostIp sent in the
                    // body, so the stored value always comes from the connection.
                    reader.setRdHostIp(hostIp);
                    boolean updated = false;
                    // An exception from the update is logged here and updated stays false, so the
                    // client gets "更新失败" rather than the outer "处理失败".
                    try {
                        updated = readerDAO.updateReader(reader);
                    } catch (Exception e) {
                        log.error(e.getMessage());
                    }
                    if (updated == true) {
                        map.put("code", "0");
                        map.put("msg", "更新成功");
                    } else {
                        map.put("code", "1");
                        map.put("msg", "更新失败");
                    }
                }
            }
        } catch (Exception e) {
            // Reached only when the existence check or the IP lookup throws.
            e.printStackTrace();
            map.put("code", "1");
            map.put("msg", "处理失败");
        }
        return JSON.toJSONString(map);
    }

    /**
     * 获取读者信息
     *
     * @param rdid
     * @return
     */
    @GetMapping(value = "/getReader")
    public String getReader(String rdid) {
        Map<String, Object> map = new HashMap<>();
        if (StringUtils.isBlank(rdid)) {
            map.put("code", "1");
            map.put("msg", "rdid不能为空");
        } else {
            try {
                // The lookup is by example: a Reader with only rdid set is passed to the service.
                Reader reader = new Reader();
                reader.setRdid(rdid);
                reader = readerService.getReader(reader);
                //过滤用户敏感信息
                reader = SensitiveInfoUtil.filterReaderMessage(reader, systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"));
                if (reader != null) {
                    // The password is cleared before serialization. fastjson leaves out null
                    // fields by default, so no password key appears in the result.
                    reader.setRdPasswd(null);
                    map.put("code", "0");
                    map.put("result", reader);
                } else {
                    map.put("code", "1");
                    map.put("msg", "不存在该读者");
                }
            } catch (Exception e) {
                e.printStackTrace();
                map.put("code", "1");
                map.put("msg", "获取失败");
            }
        }
        return JSON.toJSONString(map);
    }


    /**
     * 续借接口
     *
     * @param params
     * @return
     */
    @PostMapping(value = "/doRenew")
    public String doRenew(@RequestBody Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        // rdid is read from the raw JSON body map, not from a bound object.
        String rdid = (String) params.get("rdid");
        if (StringUtils.isBlank(rdid)) {
            map.put("code", "1");
            map.put("msg", "rdid不能为空");
        } else {
            try {
                @SuppressWarnings("unchecked")
                List<String> barcodes = (List<String>) params.get("barcodes");
                // A missing or empty barcodes list is refused without loading the reader.
                if (barcodes != null && barcodes.size() > 0) {
                    // renewBookByBarcode fills this list with its own messages, which become the
                    // response text whether renewal succeeds or fails.
                    List<String> messages = new ArrayList<String>();
                    Reader reader = readerService.getReaderByRdid(rdid);
                    boolean renewed = loanService.renewBookByBarcode(barcodes, reader, messages);
                    // The messages are joined with "#": ["A","B","C"] gives "A#B#C". While the
                    // joined text is still blank, the next message replaces it instead of being
                    // appended, so leading blank messages leave no separator.
                    String arrStr = "";
                    for (String str : messages) {
                        if (StringUtils.isBlank(arrStr)) {
                            arrStr = str;
                        } else {
                            arrStr = arrStr + "#" + str;
                        }
                    }
                    // The code follows only the service's boolean. In both cases msg carries the
                    // joined service messages.
                    if (renewed == false) {
                        map.put("code", "1");
                        map.put("msg", arrStr);
                    } else {
                        map.put("code", "0");
                        map.put("msg", arrStr);
                    }
                } else {
                    map.put("code", "1");
                    map.put("msg", "barcodes不能为空");
                }
            } catch (Exception e) {
                e.printStackTrace();
                map.put("code", "1");
                map.put("msg", "处理失败");
            }
        }
        return JSON.toJSONString(map);
    }

    /**
     * 获取当前借阅列表
     *
     * @param rdid
     * @param paginator
     * @param doPage
     * @return
     */
    @GetMapping(value = "/getCurrentLoanList")
    public String getCurrentLoanList(@RequestParam String rdid,
                                     @ModelAttribute Paginator paginator,
                                     @RequestParam(required = false, value = "doPage") boolean doPage,
                                     @RequestParam(required = false, value = "searchType") String searchType,
                                     @RequestParam(required = false, value = "searchValue") String searchValue) {
        // doPage defaults to false when absent. The same Paginator instance goes to the service
        // and, when doPage is true, is serialized by resultMsg, so any state the service sets on
        // it is what the client receives.
        try {
            // searchType and searchValue are passed on unchanged and are null when absent.
            List<Loan> loanList = loanService.getCurrentLoanList(rdid, doPage, paginator, searchType, searchValue);
            return resultMsg(loanList, doPage, paginator);
        } catch (Exception e) {
            // Any exception becomes a code "1" response carrying this fixed message; the exception
            // text is not sent to the client.
            return errorMsg(e, "获取读者当前借阅列表出错");
        }
    }

    /**
     * 获取历史借阅列表
     *
     * @param rdid
     * @param paginator
     * @param doPage
     * @return
     */
    @GetMapping(value = "/getHistoryLoanList")
    public String getHistoryLoanList(@RequestParam String rdid,
                                     @ModelAttribute Paginator paginator,
                                     @RequestParam(required = false, value = "doPage") boolean doPage,
                                     @RequestParam(required = false, value = "searchType") String searchType,
                                     @RequestParam(required = false, value = "searchValue") String searchValue) {
        // Same flow as the current-loan list, with the history query instead.
        try {
            List<Loan> loanList = loanService.getHistoryLoanList(rdid, doPage, paginator, searchType, searchValue);
            return resultMsg(loanList, doPage, paginator);
        } catch (Exception e) {
            return errorMsg(e, "获取读者历史借阅列表出错");
        }
    }

    /**
     * 获取读者当前荐购列表
     *
     * @param rdid
     * @param paginator
     * @param doPage
     * @param combinationSearch
     * @return
     */
    @GetMapping(value = "/getCurrentRecommend")
    public String getRecommendCurrentBook(@RequestParam String rdid, @ModelAttribute Paginator paginator,
                                          @RequestParam(required = false, value = "doPage") boolean doPage,
                                          @ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
                                          @RequestParam(value = "recommendType", required = false) String recommendType) {
        try {
            // This empty list is replaced in both branches below.
            List<Commend> recommendCurrentBookList = new ArrayList<Commend>();
            // trimToEmpty turns a null recommendType into "", so an absent type takes the book
            // branch, and " custom " with spaces still matches custom.
            if (org.apache.commons.lang.StringUtils.trimToEmpty(recommendType).equals("custom")) {
                // The custom query always gets true for paging, whatever doPage says. resultMsg
                // still uses the request's doPage, so the paginator is returned only if the client
                // asked for it.
                recommendCurrentBookList = recommendService.getRecommendCurrentCustomList(combinationSearch, true, paginator, rdid);
            } else {
                recommendCurrentBookList = recommendService.getRecommendCurrentBookList(combinationSearch, doPage, paginator, rdid);
            }
            return resultMsg(recommendCurrentBookList, doPage, paginator);
        } catch (Exception e) {
            return errorMsg(e, "获取当前荐购列表出错");
        }
    }

    /**
     * 获取读者历史荐购列表
     *
     * @param rdid
     * @param paginator
     * @param doPage
     * @param combinationSearch
     * @return
     */
    @GetMapping(value = "/getHistoryRecommend")
    public String getHistoryRecommend(@RequestParam String rdid, @ModelAttribute Paginator paginator,
                                      @RequestParam(required = false, value = "doPage") boolean doPage,
                                      @ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
                                      @RequestParam(value = "recommendType", required = false) String recommendType) {
        try {
            // Custom history comes back as Commend while the other types come back as
            // RecommendHistory, so two differently typed lists are kept.
            List<RecommendHistory> recommendHistory = new ArrayList<RecommendHistory>();
            List<Commend> commendHistory = new ArrayList<Commend>();
            recommendType = org.apache.commons.lang.StringUtils.trimToEmpty(recommendType);
            // The trimmed type picks the query: biblio, vender, journal or custom. Any other
            // value, including an absent one, matches no branch.
            if (recommendType.equals("biblio")) {
                recommendHistory = recommendService.getHistoryList(combinationSearch, doPage, paginator, rdid);
            } else if (recommendType.equals("vender")) {
                recommendHistory = recommendService.getHistoryVenderBookList(combinationSearch, doPage, paginator, rdid);
            } else if (recommendType.equals("journal")) {
                recommendHistory = recommendService.getHistoryJournalList(combinationSearch, doPage, paginator, rdid);
            } else if (recommendType.equals("custom")) {
                commendHistory = recommendService.getHistoryCustomList(combinationSearch, doPage, paginator, rdid);
                // Custom returns early because its result is in the other list.
                return resultMsg(commendHistory, doPage, paginator);
            }
            // For an unmatched type, recommendHistory is still the empty list, so the client gets
            // code "0" with an empty result and the paginator as it was bound from the request.
            return resultMsg(recommendHistory, doPage, paginator);
        } catch (Exception e) {
            return errorMsg(e, "获取历史荐购列表出错");
        }
    }


    /**
     * 根据读者Id获取收藏列表
     *
     * @param rdid
     * @return
     */
    @GetMapping(value = "/getPrivateCollections")
    public String getPrivateCollectionList(@RequestParam String rdid, @ModelAttribute Paginator paginator,
                                           @RequestParam(required = false, value = "doPage") boolean doPage,
                                           @RequestParam(required = false, value = "libcode") String libcode) {
        try {
            // libcode is optional and is passed as null when absent.
            List<PrivateCollection> privateCollectionList = privateCollectionService.getPrivateCollectionList(rdid, libcode, doPage, paginator);
            return resultMsg(privateCollectionList, doPage, paginator);
        } catch (Exception e) {
            return errorMsg(e, "获取收藏列表出错");
        }
    }

    /**
     * 预借接口
     *
     * @param prelend
     * @return
     */
    @PostMapping(value = "/doPrelend")
    public String doPrelend(@RequestBody Prelend prelend) {
        Map<String, Object> map = new HashMap<>();
        try {
            if (StringUtils.isBlank(prelend.getRdid())) {
                map.put("code", "1");
                map.put("msg", "rdid不能为空");
            } else {
                // The reader must exist before the service is asked to create the pre-lend.
                Reader reader = readerService.getReaderByRdid(prelend.getRdid());
                if (reader != null) {
                    // addPrelend appends its messages here.
                    List<String> messages = new ArrayList<String>();
                    boolean added = prelendService.addPrelend(prelend, reader, messages);
                    // The messages are joined with "#", the same way as in doRenew.
                    String arrStr = "";
                    for (String str : messages) {
                        if (StringUtils.isBlank(arrStr)) {
                            arrStr = str;
                        } else {
                            arrStr = arrStr + "#" + str;
                        }
                    }
                    // On success the service messages are dropped and a fixed text is returned;
                    // they are shown only when the pre-lend is refused.
                    if (added) {
                        map.put("code", "0");
                        map.put("msg", "预借成功");
                    } else {
                        map.put("code", "1");
                        //预借不成功,把校验提示信息提取出来,返回提示
                        map.put("msg", arrStr);
                    }
                } else {
                    map.put("code", "1");
                    map.put("msg", "不存在该读者");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            map.put("code", "1");
            map.put("msg", "处理失败");
        }
        return JSON.toJSONString(map);
    }

    /**
     * 获取当前读者预借
     *
     * @param rdid
     * @param paginator
     * @param doPage
     * @return
     */
    @GetMapping(value = "/getCurrentPrelend")
    public String getCurrentPrelend(@RequestParam String rdid, @ModelAttribute Paginator paginator,
                                    @RequestParam(required = false, value = "doPage") boolean doPage) {
        try {
            // The two trailing nulls sit where the loan queries pass searchType and searchValue;
            // this endpoint takes no such filter.
            List<Prelend> prelendList = prelendService.getCurrentPrelendList(rdid, doPage, paginator, null, null);
            return resultMsg(prelendList, doPage, paginator);
        } catch (Exception e) {
            return errorMsg(e, "获取当前预借列表出错");
        }
    }

    /**
     * 获取历史预借
     *
     * @param rdid
     * @param paginator
     * @param doPage
     * @return
     */
    @GetMapping(value = "/getHistoryPrelend")
    public String getHistoryPrelend(@RequestParam String rdid, @ModelAttribute Paginator paginator,
                                    @RequestParam(required = false, value = "doPage") boolean doPage) {
        try {
            // Same flow as the current pre-lend list, with the history query instead.
            List<Prelend> prelendList = prelendService.getHistoryPrelendList(rdid, doPage, paginator, null, null);
            return resultMsg(prelendList, doPage, paginator);
        } catch (Exception e) {
            return errorMsg(e, "获取历史预借列表出错");
        }
    }

    /**
     * 添加预约
     *
     * @param reservation
     * @return
     */
    @PostMapping(value = "/addReservation")
    public String addReservation(@RequestBody Reservation reservation) {
        Map<String, Object> map = new HashMap<>();
        try {
            if (StringUtils.isBlank(reservation.getRdid())) {
                map.put("code", "1");
                map.put("msg", "rdid不能为空");
            } else {
                Reader reader = readerService.getReaderByRdid(reservation.getRdid());
                if (reader == null) {
                    map.put("code", "1");
                    map.put("msg", "不存在该读者");
                } else {
                    List<String> messages = new ArrayList<String>();
                    // The formatter is used only to print the latest allowed date in the rejection
                    // message.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // The latest allowed cancel date depends on the reader's type.
                    Date lastestCancelDate = reservationService.getCancelDate(reader.getRdType());
                    // An absent cancel date defaults to that latest date, so the comparison below
                    // then gives zero and passes.
                    if (reservation.getCancelDate() == null) {
                        reservation.setCancelDate(lastestCancelDate);
                    }
                    // A negative result means the requested date is after the limit. If the limit
                    // is the 10th and the request asks for the 12th, the request is refused; the
                    // 10th itself is allowed.
                    if (lastestCancelDate.compareTo(reservation.getCancelDate()) < 0) {
                        messages.add("请保证您的预约取消日期在" + sdf.format(lastestCancelDate) + "之前");
                    }
                    // A date that fails this check returns at once, and the service is never
                    // called.
                    if (messages.size() > 0) {
                        //没有通过检验,直接返回错误信息
                        map.put("code", "1");
                        map.put("msg", messages.get(0));
                        return JSON.toJSONString(map);
                    }
                    // On refusal, the service is expected to append its reason, and the first
                    // message becomes the response text.
                    if (reservationService.addReservation(reservation, reader, messages)) {
                        map.put("code", "0");
                        map.put("msg", "预约成功");
                    } else {
                        map.put("code", "1");
                        map.put("msg", messages.get(0));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            map.put("code", "1");
            map.put("msg", "处理失败");
        }
        return JSON.toJSONString(map);
    }

    /**
     * 取消预约
     *
     * @param params
     * @return
     */
    @PostMapping(value = "/cancelReservation")
    public String cancelReservation(@RequestBody Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        try {
            // Both values are read from the raw JSON body map.
            String rdid = (String) params.get("rdid");
            //JSON数字可能被解析为Integer,统一转换为Long
            Object bookrecnoParam = params.get("bookrecno");
            // For {"bookrecno": 42}, the parsed Integer 42 becomes 42L. A missing value stays null
            // and is reported below. A non-numeric value fails the Long cast and falls into the
            // catch as "处理失败".
            Long bookrecno = bookrecnoParam instanceof Number
                    ? Long.valueOf(((Number) bookrecnoParam).longValue()) : (Long) bookrecnoParam;
            if (StringUtils.isBlank(rdid)) {
                map.put("code", "1");
                map.put("msg", "rdid不能为空");
            } else if (bookrecno == null) {
                map.put("code", "1");
                map.put("msg", "bookrecno不能为空");
            } else {
                //如果仅仅只是一个readerId,那么新建一个对象
                Reader tempReader = new Reader();
                tempReader.setRdid(rdid);
                // The lookup is by example, as in getReader, but the result is not filtered,
                // because it goes only to the service.
                Reader reader = readerService.getReader(tempReader);
                if (reader == null) {
                    map.put("code", "1");
                    map.put("msg", "不存在该读者");
                } else {
                    // The cancellation is keyed by the full reader record and the bookrecno. The
                    // service's boolean alone decides the response code.
                    boolean cancelled = reservationService.cancelReservation(reader, bookrecno);
                    if (cancelled) {
                        map.put("code", "0");
                        map.put("msg", "取消预约成功");
                    } else {
                        map.put("code", "1");
                        map.put("msg", "取消预约失败");
                    }
                }
            }
        } catch (Exception e) {
            // Only the fixed text is logged; the stack trace goes to standard error.
            log.error("取消预约出错");
            e.printStackTrace();
            map.put("code", "1");
            map.put("msg", "处理失败");
        }
        return JSON.toJSONString(map);
    }

    /**
     * 获取当前读者预约
     *
     * @param rdid
     * @param paginator
     * @param doPage
     * @return
     */
    @GetMapping(value = "/getCurrentReservation")
    public String getCurrentReservation(@RequestParam String rdid, @ModelAttribute Paginator paginator,
                                        @RequestParam(required = false, value = "doPage") boolean doPage) {
        try {
            // The trailing nulls fill the unused search slots, as in the pre-lend queries.
            List<Reservation> reservationList = reservationService.getCurrentReservationList(rdid, doPage, paginator, null, null);
            return resultMsg(reservationList, doPage, paginator);
        } catch (Exception e) {
            return errorMsg(e, "获取当前预约列表出错");
        }
    }

    /**
     * 获取历史预约
     *
     * @param rdid
     * @param paginator
     * @param doPage
     * @return
     */
    @GetMapping(value = "/getHistoryReservation")
    public String getHistoryReservation(@RequestParam String rdid, @ModelAttribute Paginator paginator,
                                        @RequestParam(required = false, value = "doPage") boolean doPage) {
        try {
            // Same flow as the current reservation list, with the history query instead.
            List<Reservation> reservationList = reservationService.getHistoryReservationList(rdid, doPage, paginator, null, null);
            return resultMsg(reservationList, doPage, paginator);
        } catch (Exception e) {
            return errorMsg(e, "获取历史预约列表出错");
        }
    }

    /**
     * 获取所有杜威分类
     *
     * @return
     */
    @GetMapping(value = "getDwCategory")
    public String getDwCategory() {
        // The mapping has no leading slash, and Spring joins it to the class path as
        // /interface/common/getDwCategory.
        try {
            List<BookDwCategory> list = bookDwCategoryService.getAllDwCategory();
            // Paging is off, so the null paginator is never read or serialized.
            return resultMsg(list, false, null);
        } catch (Exception e) {
            return errorMsg(e, "获取杜威分类列表失败");
        }
    }




    /**
     * 返回结果信息整合
     *
     * @param list
     * @param doPage
     * @param paginator
     * @return
     */
    private String resultMsg(List list, boolean doPage, Paginator paginator) {
        // Raw map shared by every list endpoint. With doPage false the output is
        // {"code":"0","result":[...]}; with doPage true a "paginator" key is added. A null list
        // drops the "result" key, because fastjson omits null values by default.
        Map map = new HashMap();
        map.put("code", "0");
        map.put("result", list);
        if (doPage) {
            map.put("paginator", paginator);
        }
        return JSON.toJSONString(map);
    }

    /**
     * 错误信息整合
     *
     * @param e
     * @param msg
     * @return
     */
    private String errorMsg(Exception e, String msg) {
        // Builds the error body with the net.sf.json JSONObject rather than fastjson, but it has
        // the same "code"/"msg" shape as the other failure responses.
        JSONObject json = new JSONObject();
        e.printStackTrace();
        // The stack trace is printed and the fixed message logged; the client receives only msg,
        // never the exception text.
        log.error(msg, e.getMessage());
        json.put("code", "1");
        json.put("msg", msg);
        return json.toString();
    }
}
