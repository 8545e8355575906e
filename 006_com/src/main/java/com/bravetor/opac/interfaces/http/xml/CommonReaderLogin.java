/*
 * Handles reader login, logout and login-status queries over HTTP and answers with an XML result
 * bean, or with a redirect when a usable furl is given. process reads cmd and, for login, checks
 * that the card exists, is not expired and is not in a blocked card state, then checks passwd by
 * method: a plain stored-password match, or an MD5 token built from rdid, the static key option,
 * the stored password (method 2 only) and an hour string. processLogin is a second entry with its
 * own parameter names that always uses the token style and sends a default furl when none is
 * given. Both end in successLogin, which puts the loaded Reader in the session.
 * readerNotAllowLoginStateSet is static, filled by init once injection is done, and read by both
 * handlers.
 */
package com.bravetor.opac.interfaces.http.xml;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.VisitLogUtils;
import com.bravetor.opac.dao.Opac2AdapterDAO;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LogService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 通用登录入口
 *
 *    传递的登录密码密文使用静态密钥加密，|为各项连接密文参数的符号
 */
@Controller
@RequestMapping("/websearch/commonlogin")
public class CommonReaderLogin {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private SystemOptionService systemOptionService;

    @Autowired
    private ReaderService readerService;

    @Autowired
    private Opac2AdapterDAO opac2AdapterDAO;

    @Autowired
    private LogService logService;

    /**
     * Card-state codes that block login; static, so every instance shares it, and it is rebuilt
     * from scratch whenever init runs.
     */
    private static Set<Integer> readerNotAllowLoginStateSet;

    /**
     * Hour-precision formatter producing a ten-digit yyyyMMddHH string; isTimeRight compares
     * request times with strings in this exact form, and processLogin converts its time into it.
     */
    private final FastDateFormat yyyyMMddHH = FastDateFormat.getInstance("yyyyMMddHH");

    /**
     * Session attribute holding the logged-in Reader: successLogin sets it, status reads it,
     * logout removes it.
     */
    private static final String READER_IN_SESSION_KEY = "reader";

    /**
     * Parses the comma-separated option into card-state codes, e.g. " 3, 4,x" gives {3, 4} and
     * logs one error for "x"; a blank option leaves the set empty, so no card state blocks login.
     */
    @PostConstruct
    public void init(){
        readerNotAllowLoginStateSet = new HashSet<Integer>();
        String readerNotAllowLoginStateStr = systemOptionService.getOptionValue("reader_notallow_login_state");
        if (StringUtils.isNotBlank(readerNotAllowLoginStateStr)) {
            String[] tempArray = readerNotAllowLoginStateStr.split(",");
            for (String stateStr : tempArray) {
                if (StringUtils.isNotBlank(stateStr)) {
                    try {
                        // Trimming lets spaces around commas pass; an entry that fails to parse is
                        // skipped alone and the other entries are still added.
                        int state = Integer.parseInt(stateStr.trim());
                        readerNotAllowLoginStateSet.add(state);
                    } catch (NumberFormatException e) {
                        log.error("parse reader_notallow_login_state error: " + readerNotAllowLoginStateStr);
                    }
                }
            }
        }

        log.info("inited readerNotAllowLoginStateSet: " + readerNotAllowLoginStateSet);
    }

    /**
     * XML body returned by both handlers; JAXB writes each public field as an element, so a fresh
     * bean reads state 0, status 0 and empty strings.
     */
    @XmlRootElement(name="result")
    static class CommonReaderLoginBean implements Serializable {
        private static final long serialVersionUID = -37569719182751628L;

        public String cmd = "";

        public String method = "";

        public String rdid = "";

        /**
         * state becomes 1 only on logout, on a status query and on a successful login; status is 1
         * when a reader is logged in after the call.
         */
        public Integer state = 0;

        public Integer status = 0;

        @XmlRootElement(name="readerinfo")
        static class ReaderInfo {
            public String rdid;          //证号
            public String rdname;        //姓名
            public String rdlibcode;     //读者所属馆代码
            public String rdlibname;     //读者所属馆名称
            public String rdsex;         //性別
        }

        public ReaderInfo readerinfo = new ReaderInfo();

        /**
         * Each error is one message element; process treats a non-empty list as a failed check and
         * stops there.
         */
        @XmlElementWrapper(name="messages")
        @XmlElement(name="message")
        public ArrayList<String> messagesList = new ArrayList<String>();

        /**
         * Guards against null because the list field is public and could be replaced.
         */
        public boolean hasMessages(){
            if (messagesList == null) return false;
            return messagesList.size()>0;
        }

        /**
         * A message added while the list is null is dropped silently.
         */
        public void addMessage(String message){
            if (messagesList!=null) messagesList.add(message);
        }
    }

    /**
     * 简要说明：
     *  1. cmd参数可以不传,默认为"login";
     *  2. method参数可以不传,默认为"1";
     *  3. furl参数：登录成功后以重定向的方式跳转到该url地址;不设置,则不会进行跳转;
     *     登录失败时仅对图书馆 U1HNX0731074 重定向到该地址,不影响其他图书馆登录
     *  ------ --------------------------------------------------------------------------------
     *  4. method=1,当前登录方式：
     *    要求rdid和passwd必须有值：
     *      /websearch/commonlogin?cmd=login&method=1&rdid=100001&passwd=100001
     *  ------ --------------------------------------------------------------------------------
     *  5. method=2,当前登录方式：
     *    要求rdid和passwd必须有值,time如果传递则必须在当前时间前后一小时内：
     *      /websearch/commonlogin?cmd=login&method=2&rdid=100001&passwd=${MD5Utils.encode('100001|静态密钥|读者密码|yyyyMMddHH')}&time=yyyyMMddHH
     *  ------ --------------------------------------------------------------------------------
     *  6. method=3,当前登录方式：
     *    要求rdid和passwd必须有值,time如果传递则必须在当前时间前后一小时内：
     *      /websearch/commonlogin?cmd=login&method=3&rdid=100001&passwd=${MD5Utils.encode('100001|静态密钥|yyyyMMddHH')}&time=yyyyMMddHH
     *  ------ --------------------------------------------------------------------------------
     *  7. cmd=logout,表示登出; furl如果设置了,则response.sendRedirect(furl),否则返回登出结果
     *  ------ --------------------------------------------------------------------------------
     *  8. cmd=status,表示相应读者的登录状态是否存在于会话中; furl没用,不做任何处理;
     */

    @RequestMapping(value = {"", "/"}, produces = "application/xml")
    @ResponseBody
    public Object process(HttpSession session, HttpServletRequest req, HttpServletResponse res){

        // Read per request; a failed login redirects to furl instead of returning XML only when
        // this code is U1HNX0731074.
        String glibcode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        String ip = getIpByRequest(req);  //登录IP

        // Missing or blank cmd and method fall back to "login" and "1".
        String cmd = StringUtils.trimToEmpty(req.getParameter("cmd"));
        if (cmd.equals("")) cmd = "login";

        String method = StringUtils.trimToEmpty(req.getParameter("method"));
        if (method.equals("")) method = "1";

        String furl = StringUtils.trimToEmpty(req.getParameter("furl"));
        // A furl that isLocalRedirect rejects is cleared, so the request then behaves as if no
        // furl was sent and gets the XML result.
        if (!isLocalRedirect(req, furl)) furl = "";

        String rdid = StringUtils.trimToEmpty(req.getParameter("rdid"));
        String passwd = StringUtils.trimToEmpty(req.getParameter("passwd"));

        CommonReaderLoginBean responseBean = new CommonReaderLoginBean();
        responseBean.cmd = cmd;
        responseBean.method = method;
        responseBean.rdid = rdid;

        if (cmd.equals("login")) {

            // Both checks run before returning, so a request missing both values gets both
            // messages at once.
            if (StringUtils.isBlank(rdid)) responseBean.addMessage("读者证号不能为空!");
            if (StringUtils.isBlank(passwd)) responseBean.addMessage("读者密码不能为空!");

            if (responseBean.hasMessages()) {
                if (StringUtils.isNotBlank(furl) && glibcode.equals("U1HNX0731074")) {
                    return failLogin(req, res, furl);
                }else{
                    return responseBean;
                }
            }

            // Existence is checked before expiry and card state, so an unknown rdid gets its own
            // message; writeLog only stores anything for one library code.
            if (!opac2AdapterDAO.rdidExist(rdid)) {
                writeLog( "33341", null, ip, null, null, rdid, "没有此读者证号", "" );
                if (StringUtils.isNotBlank(furl) && glibcode.equals("U1HNX0731074")) {
                    return failLogin(req, res, furl);
                }else{
                    responseBean.addMessage("没有此读者证号!");
                    return responseBean;
                }
            }

            if (opac2AdapterDAO.isReaderExpiredByRdidAndRdenddate(rdid)) {
                writeLog( "33341", null, ip, null, null, rdid, "读者证已过期", "" );
                if (StringUtils.isNotBlank(furl) && glibcode.equals("U1HNX0731074")) {
                    return failLogin(req, res, furl);
                }else{
                    responseBean.addMessage("读者证已过期!");
                    return responseBean;
                }
            }

            // Adds a message but does not return; the shared check below returns. Example: with
            // the option "3,4" and cfstate 3, the message reads "读者证状态为 '丢失' ,不能登录!".
            int cfstate = opac2AdapterDAO.getRdcfstateByRdid(rdid);
            if (readerNotAllowLoginStateSet.contains(cfstate)) {
                String message = "";
                if (cfstate == 1) message = "有效";
                else if (cfstate == 2) message = "验证";
                else if (cfstate == 3) message = "丢失";
                else if (cfstate == 4) message = "暂停";
                else if (cfstate == 5) message = "注销";
                else message = "未知状态";
                message = "读者证状态为 '" + message + "' ,不能登录!";
                responseBean.addMessage(message);
            }

        }

        // Only the login branch adds messages before this point, so logout and status skip this
        // block; all messages are logged joined by commas.
        if (responseBean.hasMessages()) {

            writeLog( "33341", null, ip, null, null, rdid, StringUtils.join(responseBean.messagesList, ','), "" );

            if (StringUtils.isNotBlank(furl) && glibcode.equals("U1HNX0731074")) {
                return failLogin(req, res, furl);
            }else{
                return responseBean;
            }

        }

        // Password checks by method; a login whose method is not 1, 2 or 3 passes none of these
        // branches and reaches the final return with state 0 and no messages.
        if (cmd.equals("login")) {

            if (method.equals("1")) {

                // Method 1 sends the plain passwd to the DAO to be compared with the stored
                // password.
                if (!opac2AdapterDAO.validReaderExistByRdidAndRdpassword(rdid, passwd)) {
                    writeLog( "33341", null, ip, null, null, rdid, "读者密码错误", "" );
                    if (StringUtils.isNotBlank(furl) && glibcode.equals("U1HNX0731074")) {
                        return failLogin(req, res, furl);
                    }else{
                        responseBean.addMessage("读者密码错误!");
                        return responseBean;
                    }

                }

                return successLogin(session, req, res, rdid, furl, responseBean);

            }

            if (method.equals("2")) {

                // time is optional; when it is empty no window is checked and the token is hashed
                // with an empty time part.
                String time = StringUtils.trimToEmpty(req.getParameter("time"));
                if (time.equals("") || isTimeRight(time)) {

                    String pwd = opac2AdapterDAO.getRdpasswordByRdid(rdid);
                    // Expected token is MD5 of rdid, trimmed static key, stored password and time
                    // joined with no separator, e.g. rdid 100001, key K, password P, time T hashes
                    // "100001KPT".
                    String encodedKey = MD5Utils.encode(rdid + StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey")) + pwd + time);

                    // equalsIgnoreCase accepts the hex digest in either letter case.
                    if (!passwd.equalsIgnoreCase(encodedKey)) {
                        if (StringUtils.isNotBlank(furl) && glibcode.equals("U1HNX0731074")) {
                            return failLogin(req, res, furl);
                        }else{
                            responseBean.addMessage("读者密码错误!");
                            return responseBean;
                        }
                    }

                    return successLogin(session, req, res, rdid, furl, responseBean);

                }else{
                    if (StringUtils.isNotBlank(furl) && glibcode.equals("U1HNX0731074")) {
                        return failLogin(req, res, furl);
                    }else{
                        responseBean.addMessage("传递的时间错误!");
                        return responseBean;
                    }
                }

            }

            if (method.equals("3")) {
                String time = StringUtils.trimToEmpty(req.getParameter("time"));
                StringUtils.trimToEmpty(req.getParameter("checkTime"));
                //图书馆 EZJ0571158 不检测时间
                if (time.equals("") || "EZJ0571158".equals(glibcode) || isTimeRight(time)) {

                    // Same as method 2 but without the stored password: MD5 of rdid, static key
                    // and time.
                    String encodedKey = MD5Utils.encode(rdid + StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey")) + time);

                    if (!passwd.equalsIgnoreCase(encodedKey)) {
                        if (StringUtils.isNotBlank(furl) && glibcode.equals("U1HNX0731074")) {
                            return failLogin(req, res, furl);
                        }else{
                            responseBean.addMessage("读者密码错误!");
                            return responseBean;
                        }
                    }

                    return successLogin(session, req, res, rdid, furl, responseBean);

                }else{
                    if (StringUtils.isNotBlank(furl) && glibcode.equals("U1HNX0731074")) {
                        return failLogin(req, res, furl);
                    }else{
                        responseBean.addMessage("传递的时间错误!");
                        return responseBean;
                    }
                }

            }

        }else if (cmd.equals("logout")) {

            // The reader is removed before invalidate because the session cannot be used after it
            // is invalidated.
            session.removeAttribute(READER_IN_SESSION_KEY);
            session.invalidate();

            if (!furl.equals("")) {
                try {
                    res.sendRedirect(furl);
                } catch (IOException e) {
                    log.error("sendRedirect error, redirect url: " + furl, e);
                }
                // Returns null after the redirect so that no XML body is written.
                return null;
            }else{
                // state 1 with status 0 tells the caller the logout was done and no reader is
                // logged in.
                responseBean.state = 1;
                responseBean.status = 0;
                responseBean.addMessage("读者登出成功!");
                return responseBean;
            }

        }else if (cmd.equals("status")) {

            //判断登录状态
            Reader reader = (Reader) session.getAttribute(READER_IN_SESSION_KEY);
            // Status comes only from whether a Reader object is in the session; the card is not
            // checked again here.
            Integer rdStatus = 0;
            if(reader == null) {
                rdStatus = 0;
            }else{
                rdStatus = 1;
            }
            responseBean.status = rdStatus;
            responseBean.state = 1;

            if (rdStatus.intValue() == 1) {
                responseBean.rdid = reader.getRdid();
                responseBean.readerinfo.rdid = reader.getRdid();
                responseBean.readerinfo.rdname = reader.getRdName();
                String libcode = reader.getRdLib();
                responseBean.readerinfo.rdlibcode = libcode;
                // The library name is looked up by code on every call rather than stored in the
                // session.
                String rdLibname = opac2AdapterDAO.getLibnameByLibcode(libcode);
                responseBean.readerinfo.rdlibname = rdLibname;
                responseBean.readerinfo.rdsex = reader.getRdSex()+"";
            }

            return responseBean;

        }

        // Reached only by a login whose method value matched no branch.
        return responseBean;
    }

    /**
     * Accepts only an exact match with the current, previous or next hour string, so at 14:59 the
     * hours 13, 14 and 15 pass; a token for hour 13 stays valid until 14:59. Any other format,
     * including an empty string, fails.
     */
    private boolean isTimeRight(String time){
        Date date = new Date();
        String currentHourTime = this.yyyyMMddHH.format(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls over day and month boundaries, so at hour 00 the previous-hour string
        // carries the previous day's date with hour 23.
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        Date prevHourDate = calendar.getTime();
        String prevHourTime = this.yyyyMMddHH.format(prevHourDate);
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        Date nextHourDate = calendar.getTime();
        String nextHourTime = this.yyyyMMddHH.format(nextHourDate);
        if (!time.equals(currentHourTime) && !time.equals(prevHourTime) && !time.equals(nextHourTime)) {
            return false;
        }
        return true;
    }

    /**
     * Redirects to furl with only the q value URL-encoded and returns null, so the controller
     * writes no XML body.
     */
    private Object failLogin(HttpServletRequest req, HttpServletResponse res, String furl) {
        String encode = "utf-8";
        try{
            //如果是搜索页面，需要对q参数值进行urlEncode
            if(furl.contains("/search?") && furl.substring(furl.indexOf("/search?")).contains("q=")){
                int index = furl.indexOf("q=");
                int second = 0;
                String last = "";
                // index > 0 skips a furl that begins with "q="; second stays 0 when no '&'
                // follows, and then the value runs to the end of furl.
                if(index>0){
                    if(furl.substring(index+2).contains("&")){
                        second = furl.indexOf("&",index);
                    }
                    String head = furl.substring(0,index+2);
                    String middle = furl.substring(index+2);
                    if(second>0){
                        middle = furl.substring(index+2,second);
                        last = furl.substring(second);
                    }
                    middle = URLEncoder.encode(middle,encode);
                    furl = head+middle+last;
                }
            }
            // On IOException the error is only logged and the caller still gets null.
            res.sendRedirect(furl);
        } catch (IOException e) {
            log.error("sendRedirect error, redirect url: " + furl, e);
        }
        return null;
    }

    /**
     * Loads the full Reader through readerService from a template holding only rdid, stores it
     * under two session keys, logs the login, then returns the XML bean or redirects to furl.
     */
    public Object successLogin( HttpSession session, HttpServletRequest req, HttpServletResponse res, String rdid, String furl, CommonReaderLoginBean responseBean ) {
        Reader findReader = new Reader();
        findReader.setRdid(rdid);
        Reader reader = readerService.getReader(findReader);
        // changeSessionId gives the session a new ID before the reader is stored; attributes are
        // kept and the session object passed in stays the same.
        req.changeSessionId();
        session.setAttribute(READER_IN_SESSION_KEY, reader);
        session.setAttribute("mobileReader", reader);
        //解决浏览器第三方cookie问题
        res.addHeader("P3P","CP=\"IDC DSP COR ADM DEVi TAIi PSA PSD IVAi IVDi CONi HIS OUR IND CNT\"");

        // Logs the success with the reader's library code and reader type, which the failure logs
        // do not have.
        writeLog("33341", reader.getRdLib(), getIpByRequest(req), null, null, rdid, "登录成功", reader.getRdType());

        //特定图书馆在会话中记录登录传来的instanceCode、taskCode
        if ("EZJ0571158".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
            // Raw request values are stored, so an absent parameter is stored as null.
            session.setAttribute("instanceCode", req.getParameter("instanceCode"));
            session.setAttribute("taskCode", req.getParameter("taskCode"));
        }

        VisitLogUtils.createVisitDetail(req, reader, "101");
        // isLocalRedirect is checked again because processLogin passes its url unchecked; an empty
        // or non-local furl gets the XML success body instead of a redirect.
        if (furl.equals("") || !isLocalRedirect(req, furl)) {
            responseBean.state = 1;
            responseBean.status = 1;
            responseBean.rdid = rdid;
            responseBean.readerinfo.rdid = rdid;
            responseBean.readerinfo.rdname = reader.getRdName();
            String libcode = reader.getRdLib();
            responseBean.readerinfo.rdlibcode = libcode;
            String rdLibname = opac2AdapterDAO.getLibnameByLibcode(libcode);
            responseBean.readerinfo.rdlibname = rdLibname;
            responseBean.readerinfo.rdsex = reader.getRdSex()+"";
            responseBean.addMessage("登录成功!");
            return responseBean;
        } else {
            // Same q-value encoding as failLogin before redirecting.
            try{
                //如果是搜索页面，需要对q参数值进行urlEncode
                if(furl.contains("/search?") && furl.substring(furl.indexOf("/search?")).contains("q=")){
                    int index = furl.indexOf("q=");
                    int second = 0;
                    String last = "";
                    if(index>0){
                        if(furl.substring(index+2).contains("&")){
                            second = furl.indexOf("&",index);
                        }
                        String head = furl.substring(0,index+2);
                        String middle = furl.substring(index+2);
                        if(second>0){
                            middle = furl.substring(index+2,second);
                            last = furl.substring(second);
                        }
                        middle = URLEncoder.encode(middle,"utf-8");
                        furl = head+middle+last;
                    }
                }
                res.sendRedirect(furl);
            } catch (IOException e) {
                log.error("sendRedirect error, redirect url: " + furl, e);
            }
            return null;
        }
    }

    /**
     * Login entry with its own parameters (userName, verify, strSysDatetime, jsName, url); every
     * failure here returns XML, never a redirect, whatever furl and the library code are.
     */
    @RequestMapping(value = {"/process"}, produces = "application/xml")
    @ResponseBody
    public Object processLogin( HttpSession session, HttpServletRequest req, HttpServletResponse res ){
        // Expected format is "yyyy-MM-ddHH:mm:ss", with no separator between the date and the
        // hour.
        String time = StringUtils.trimToEmpty(req.getParameter("strSysDatetime"));
        String jsName = StringUtils.trimToEmpty(req.getParameter("jsName"));

        String furl = StringUtils.trimToEmpty(req.getParameter("url"));
        String rdid = StringUtils.trimToEmpty(req.getParameter("userName"));
        String verify= StringUtils.trimToEmpty(req.getParameter("verify"));

        CommonReaderLoginBean responseBean = new CommonReaderLoginBean();
        responseBean.cmd = "login";
        responseBean.method = "3";
        responseBean.rdid = rdid;

        //判读传递过来的数据没有问题
        if (StringUtils.isBlank(rdid)) responseBean.addMessage("读者证号不能为空!");
        if (StringUtils.isBlank(verify)) responseBean.addMessage("加密验证串不能为空!");

        if (responseBean.hasMessages()) return responseBean;

        //检验此库中是否存在此用户
        if (!opac2AdapterDAO.rdidExist(rdid)) {
            responseBean.addMessage("没有此读者证号!");
            return responseBean;
        }

        // Expiry blocks login only when isAllowExpiredReaderLogin is exactly "0"; any other value
        // or a missing option lets expired cards through.
        if ("0".equals(systemOptionService.getOptionValue("isAllowExpiredReaderLogin"))) {
            if (opac2AdapterDAO.isReaderExpiredByRdidAndRdenddate(rdid)) {
                responseBean.addMessage("读者证已过期!");
                return responseBean;
            }
        }

        int cfstate = opac2AdapterDAO.getRdcfstateByRdid(rdid);
        if (readerNotAllowLoginStateSet.contains(cfstate)) {
            String message = "";
            if (cfstate == 1) message = "有效";
            else if (cfstate == 2) message = "验证";
            else if (cfstate == 3) message = "丢失";
            else if (cfstate == 4) message = "暂停";
            else if (cfstate == 5) message = "注销";
            else message = "未知状态";
            message = "读者证状态为 '" + message + "' ,不能登录!";
            responseBean.addMessage(message);
        }

        if (responseBean.hasMessages()) return responseBean;

        //判断时间格式是否正确
        if (!time.equals("")) {
            // When parsing fails dateStr stays empty, isTimeRight rejects it, and the caller gets
            // the time error instead of a parse error.
            String dateStr = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
                dateStr = this.yyyyMMddHH.format(sdf.parse(time));
            } catch (Exception e) {
                log.error("time parsing error." + e.getMessage());
            }


            //加密验证串在一定的时间范围内才有效：当前时间段或者一定时间间隔内均有效
            if (!isTimeRight(dateStr)) {
                responseBean.addMessage("传递的时间错误!");
                return responseBean;
            }

        }

        //验证串由读者证号、静态密钥、时间和jsName组成
        String encodedKey = MD5Utils.encode(rdid+StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey")) + time + jsName);
        if (!verify.equalsIgnoreCase(encodedKey)) {
            responseBean.addMessage("验证串错误!");
            return responseBean;
        }

        // The default path has no scheme, so isLocalRedirect accepts it and successLogin redirects
        // there.
        if (furl.equals("")) {
            furl = req.getContextPath()+"/reader/space";
        }

        return successLogin(session,req,res,rdid,furl,responseBean);

    }

    private boolean isLocalRedirect(HttpServletRequest req, String url) {
        if (url.startsWith("//") || url.startsWith("\\") || url.startsWith("/\\")) return false;
        // (?s) makes "." match newlines too, so a line break after the scheme still counts as a
        // scheme URL.
        if (!url.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:.*")) return true;
        String rest = url.substring(url.indexOf(':') + 1);
        if (!rest.startsWith("//")) return false;
        String authority = rest.substring(2).split("[/?#\\\\]", 2)[0];
        String host = authority.substring(authority.lastIndexOf('@') + 1).split(":", 2)[0];
        return host.equalsIgnoreCase(req.getServerName());
    }

    /**
     * 记录日志，只有对应的图书馆才会提供该日志信息
     */
    private boolean writeLog(String logType, String libcode, String ipAddr, String tableName, Long data1, String data2, String data3, String data4) {
        // Stores a record only for library P4GD0752211 and otherwise returns false; the callers
        // ignore the result.
        if ("P4GD0752211".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
            LogVendor logVendor = new LogVendor();
            logVendor.setLogType(logType);
            logVendor.setLibcode(libcode);
            logVendor.setIpAddr(ipAddr);
            logVendor.setTableName(tableName);
            logVendor.setData1(data1);
            logVendor.setData2(data2);
            logVendor.setData3(data3);
            logVendor.setData4(data4);
            return logService.createLogCir(logVendor, "opacCommonLogin");
        }
        return false;
    }

    /**
     * 获取读者登陆的IP
     */
    private String getIpByRequest(HttpServletRequest req) {
        // Any exception while reading the address is logged and "" is returned, so logging a login
        // never fails on it.
        String ip = "";
        try {
            ClientVisitUtils cvu = new ClientVisitUtils(req);
            ip = cvu.getIp();
        } catch (Exception e) {
            log.error("获取客户端登陆IP和MAC地址出现错误:\n"+e.getMessage());
        }
        return ip;
    }
}
