package com.bravetor.opac.controller;
import com.alibaba.fastjson.JSONArray;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.Action;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.HoldState;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.MssDateBean;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.RecommendedBookService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BookController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    @Autowired
    public BookService bookService;
    @Autowired
    public PrelendService prelendService;
    @Autowired
    public CommonDataService commonDataService;
    @Autowired
    public LibcodeService libcodeService;
    @Autowired
    public LocalService localService;
    @Autowired
    public SystemOptionService systemOptionService;
    @Autowired
    public RecommendedBookService recommendedBookService;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * 根据 view 参数获取书目详情页视图名
     *
     * @param request
     * @return
     */
    private String getView(HttpServletRequest request) {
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
        Map<String, Object> map = new HashMap<String, Object>();
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        if (!"U1HNX0731074".equals(glc)) {
            map.put("success", false);
            map.put("msg", "U1HNX0731074 use only");
            return map;
        }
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
        Map<String, Object> item = new HashMap<String, Object>();
        item.putAll(holding);
        item.put("codeNumber", holding.get("barcode"));
        item.put("callNumber", holding.get("callno"));
        item.put("issue", holding.get("pubdate"));
        if (libcodeMap.get(holding.get("curlib")) == null) {
            String libname = (String) libcodeService.getClusterLibcodeMapWithCache().get(holding.get("curlib"));
            item.put("location", libname);
        } else {
            item.put("location", libcodeMap.get(holding.get("curlib")));
        }
        if (localMap.get(holding.get("curlocal")) == null) {
            String localname = (String) localService.getClusterLocalMapWithCache().get(holding.get("curlocal"));
            item.put("locationdetailed", localname);
        } else {
            item.put("locationdetailed", localMap.get(holding.get("curlocal")));
        }
        item.put("borrowStatus", holding.get("state"));
        item.put("shelfStatus", holding.get("state"));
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
    private static final int MAX_PRINT_BOOK_SIZE = 50;

    @RequestMapping("/api/CompactRackOpen")
    @ResponseBody
    public Map<String, Object> CompactRackOpen(@RequestParam Map<String, Object> params) {
        String sendUrl = address + "/DFServer/RestFullWcf/SendArchivesInfo";
        // 定义返回信息类
        Map<String, Object> resultInfo = new HashMap<String, Object>();
        if (params != null && !Objects.isNull(params.get("location"))) {
            try {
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
        String address = "http://10.4.7.62:5000/graph?bookid={bookid}";
        String message = null;
        // 创建一个 RestTemplate 实例
        RestTemplate restTemplate = new RestTemplate();
//          配置请求工厂以设置超时时间
        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
        factory.setConnectTimeout(1000); // 连接超时1秒
        factory.setReadTimeout(1000);     // 读取超时1秒
        restTemplate.setRequestFactory(factory);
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

}
