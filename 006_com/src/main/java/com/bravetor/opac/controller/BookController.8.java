package com.bravetor.opac.controller;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.HttpUtil;
import com.bravetor.opac.common.JsonUtil;
import com.bravetor.opac.common.QRCodeUtils;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.HoldingPreview;
import com.bravetor.opac.domain.SmtpServer;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.SystemOptionService;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.mail.SimpleEmail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BookController {
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    public BookService bookService;

    @Autowired
    public LibcodeService libcodeService;

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    private SmtpServerDAO smtpServerDao;

    @Autowired
    private QRCodeUtils qrCodeUtils;

    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private HttpClient httpClient;

    @RequestMapping(value = "/book/holdingPreviews")
    public ModelAndView getHoldingPreviews(@RequestParam String bookrecnos,
                                           @RequestParam(value = "curLibcodes", required = false) String curLibcodes,
                                           HttpServletRequest request) {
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
        ModelAndView mav = new ModelAndView("xiamen_newbook");

        return mav;

    }

    @RequestMapping(value = "/book/getBookTrial")
    public ModelAndView getBookTrial(String isbn, String bookName, String author, String piblishing, HttpServletRequest request) {
        systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        ModelAndView mav = new ModelAndView();
        Map<String, String> map = new HashMap<>();
        // 获取试读信息结果
        String results = sySendBookTrial(isbn, bookName, author, piblishing);
        String book_Trial = getBookTrialFromTheResults(results);
        mav.addObject("bookTrial", book_Trial);
        return mav;
    }

    private String getBookTrialFromTheResults(String result) {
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
        String result3 = result1.substring(0, num3 + 1);
        String result4 = "http://203.0.113.50:2";
        String result5 = result1.substring(num1 + 1, result1.length());
        StringBuilder sb = new StringBuilder();
        sb.append(result3).append(result4).append(result5);
        return sb.toString();
    }

    private String sySendBookTrial(String isbn, String bookName, String author, String piblishing) {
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
            String returnedResult = (String) response[0];
            return returnedResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @RequestMapping("/book/getBookdetailQRCode")
    public void getQRCode(String bookrecno, HttpServletRequest req, HttpServletResponse res) throws IOException {
        String skipUrl = req.getScheme() + ":////" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath() + "/m" + "/book/" + bookrecno;
        qrCodeUtils.encoderQRCode(skipUrl, res);
    }

    @RequestMapping("/book/bookdetailSendEmail")
    @ResponseBody
    public String bookdetailSendEmail(String email, String subject, String content) {
        boolean result = sendEmail(email, subject, content);
        if (result) {
            return "1";
        } else {
            return "0";
        }
    }

    private boolean sendEmail(String email, String subject, String content) {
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
        if (StringUtils.isBlank(callback)) {
            callback = "callback";
        }
        ResponseEntity<String> resultEntity = restTemplate.getForEntity("https://pds.sslibrary.com/opac2ebook.jsp?comid={comid}&enc={enc}&isbn={isbn}&bookName={bookname}&callback={callback}",
                String.class, comid, enc, isbn, bookname, callback);
        log.info("opac2ebook response:{}", resultEntity.getBody());
        String body = resultEntity.getBody();
        // 去掉JSONP回调包装
        if (body.startsWith(callback + "(")) {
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
        StringBuilder sb = new StringBuilder();
        sb.append(qrcode).append("&bookid=").append(bookid);
        String qrCodeUrl = sb.toString();
        qrCodeUtils.encoderQRCode(qrCodeUrl, req, res, 'H');
    }

    /*
     * 按题名、索书号和馆藏地点从RFID服务查询架位，写入各馆藏的shelfno
     */
    public Map<Long, List<HoldingPreview>> ZHCSZYCustomGetShelfNo(String bookrecnos, Map<Long, List<HoldingPreview>> holding) {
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
        List<Object> result = new ArrayList<>();
        String[] isbnList = isbns.replaceAll("-", "").split(",");
        for (String isbn : isbnList) {
            result.add(bookService.getSingleBookInfoCached(isbn));
        }
        return result;
    }

}
