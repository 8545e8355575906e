/*
 * Serves reader pre-loan data as JSON: the current session reader's list, whether a reader may
 * pre-loan, current and past pre-loans, placing and cancelling a pre-loan, and the pickup points a
 * reader may choose. The /api endpoints read rdid and password from the request and accept the
 * reader either through validatePwd's daily token or through ReaderService.login. Those endpoints
 * collect errors in a message list and report only its first entry as "msg". The "flag" key stays
 * "0" until the reader is authenticated, or in addPrelend until the service call succeeds.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class JsonPrelendController {

    @Autowired
    public PrelendService prelendService;

    @Autowired
    public CommonDataService commonDataService;

    @Autowired
    public ReaderService readerService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    @Autowired
    private SystemOptionService systemOptionService;

    @Autowired
    public LocalService localService;

    /**
     * 读者预借信息
     *
     * @param searchType 检索字段
     * @param searchValue 检索内容
     */
    @RequestMapping("/prelend/currentPrelendList/json")
    public @ResponseBody
    List<Prelend> currentPrelendList(@ModelAttribute Paginator paginator, @RequestParam(required = false, value = "searchType") String searchType,
            @RequestParam(required = false, value = "searchValue") String searchValue,
            HttpSession session) {
        // Relies on an earlier login having stored a Reader under the session key "reader"; rdid
        // comes from the session, not from the request.
        Reader reader = (Reader) session.getAttribute("reader");
        // Passes false for the flag that the /api variant takes from the doPage parameter.
        return prelendService.getCurrentPrelendList(reader.getRdid(), false, paginator, searchType, searchValue);
    }

    /**
     * 是否可以预借
     */
    @RequestMapping("/api/prelend/canPrelend")
    public @ResponseBody
    List<Map<String, Object>> canPrelend(@RequestParam String rdid) {
        // The reader is looked up by rdid alone; no password is checked on this endpoint.
        Reader reader = readerService.getReaderByRdid(rdid);
        List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
        Map<String, Object> msmap = new HashMap<String, Object>();
        // An unknown rdid gives a one-entry list with status_code 4000 and does not call the
        // service.
        if (reader == null) {
            msmap.put("status_code", 4000);
            msmap.put("status", "Reader is not found!");
            messages.add(msmap);
            return messages;
        }
        // The service appends its own status entries to the same list, which is then returned as
        // is.
        prelendService.canPrelend(reader, messages);
        return messages;
    }

    /**
     * 读者预借信息：当前预借
     *
     * @return flag=1表示验证通过，并返回prelendList
     */
    @RequestMapping("/api/prelend/getCurrentPrelendList")
    public @ResponseBody
    Object getCurrentPrelendList(HttpServletRequest req, HttpServletResponse resp) {
        String rdid = req.getParameter("rdid");
        String password = req.getParameter("password");
        String doPage = req.getParameter("doPage");
        String pageSize = req.getParameter("pageSize");//每页条目数
        String toPage = req.getParameter("toPage");//跳转至第几页
        String searchType = req.getParameter("searchType");
        String searchValue = req.getParameter("searchValue");

        // "flag" starts as "0" and is set to "1" only after the reader is authenticated.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("flag", "0");
        Paginator paginator = new Paginator();
        // Page size defaults to 10 and page to 1; a value that is not a number makes
        // Integer.valueOf throw NumberFormatException.
        if (pageSize != null) {
            paginator.setRows(Integer.valueOf(pageSize));
        } else {
            paginator.setRows(10);
        }
        if (toPage != null) {
            paginator.setPage(Integer.valueOf(toPage));
        } else {
            paginator.setPage(1);
        }
        Reader credentials = new Reader();
        credentials.setRdid(rdid);
        credentials.setRdPasswd(password);
        List<String> messages = new ArrayList<String>();
        // A missing rdid or password returns at once with the "msg" entry and flag "0".
        if (rdid == null || password == null) {
            messages.add("请传入读者证号和密码!");
            resultMap.put("msg", "请传入读者证号和密码!");
            return resultMap;
        } else {
            List<Prelend> prelendList = new ArrayList<Prelend>();
            // The daily token is tried first; because of ||, login runs only when the token does
            // not match.
            if (validatePwd(password, rdid) || readerService.login(credentials, messages, true)) {
                //验证通过
                resultMap.put("flag", "1");
                // Boolean.valueOf gives true only for "true" in any letter case, so a missing or
                // other doPage value means false.
                prelendList = prelendService.getCurrentPrelendList(rdid, Boolean.valueOf(doPage), paginator, searchType, searchValue);
                resultMap.put("prelendList", prelendList);
            } else {
                messages.add("读者验证失败，请检查读者证号和密码!");
            }
            // Messages that login added are reported even when the list was fetched, so "msg" can
            // sit beside flag "1".
            if (messages.size() > 0) {
                resultMap.put("msg", messages.get(0));
                return resultMap;
            } else {
                return resultMap;
            }
        }
    }

    /**
     * 读者预借信息：历史预借
     */
    @RequestMapping("/api/prelend/getHistoryPrelendList")
    public @ResponseBody
    Object getHistoryPrelendList(HttpServletRequest req, HttpServletResponse resp) {
        String rdid = req.getParameter("rdid");
        String password = req.getParameter("password");
        String doPage = req.getParameter("doPage");
        String pageSize = req.getParameter("pageSize");//每页条目数
        String toPage = req.getParameter("toPage");//跳转至第几页
        String searchType = req.getParameter("searchType");
        String searchValue = req.getParameter("searchValue");
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("flag", "0");
        Paginator paginator = new Paginator();
        if (pageSize != null) {
            paginator.setRows(Integer.valueOf(pageSize));
        } else {
            paginator.setRows(10);
        }
        if (toPage != null) {
            paginator.setPage(Integer.valueOf(toPage));
        } else {
            paginator.setPage(1);
        }

        Reader credentials = new Reader();
        credentials.setRdid(rdid);
        credentials.setRdPasswd(password);
        List<String> messages = new ArrayList<String>();
        // Unlike getCurrentPrelendList, the missing-parameter case is recorded in the list and
        // then returned through the shared message check below.
        if (rdid == null || password == null) {
            messages.add("请传入读者证号和密码!");
        }
        if (messages.size() > 0) {
            resultMap.put("msg", messages.get(0));
            return resultMap;
        } else {
            List<Prelend> prelendList = new ArrayList<Prelend>();
            // Same test as getCurrentPrelendList written the other way round: it fails only when
            // both the daily token and login reject the reader.
            if (! validatePwd(password, rdid) && ! readerService.login(credentials, messages, true)) {
                messages.add("读者验证失败，请检查读者证号和密码!");
            } else {
                //验证通过
                resultMap.put("flag", "1");
                prelendList = prelendService.getHistoryPrelendList(rdid, Boolean.valueOf(doPage), paginator, searchType, searchValue);
                resultMap.put("prelendList", prelendList);
            }
            if (messages.size() > 0) {
                resultMap.put("msg", messages.get(0));
            }
            return resultMap;
        }
    }

    /**
     * 读者预借：发布预借
     */
    @RequestMapping("/api/prelend/addPrelend")
    public @ResponseBody
    Object addPrelend(HttpServletRequest req, HttpServletResponse resp) {
        String rdid = req.getParameter("rdid");
        String password = req.getParameter("password");
        String barcode = req.getParameter("barcode");
        String specifyLocation = req.getParameter("specifyLocation");
        String locationCode = req.getParameter("locationCode");
        String sendBook = req.getParameter("sendBook");
        String expFee = req.getParameter("expFee");
        String expCode = req.getParameter("expCode");
        String useMyInfo = req.getParameter("useMyInfo");
        String linkMan = req.getParameter("linkMan");
        String phoneCode = req.getParameter("phoneCode");
        String sendSite = req.getParameter("sendSite");
        String sendRemark = req.getParameter("sendRemark");
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // "flag" becomes "1" only when addPrelend in the service succeeds; every validation
        // failure leaves it at "0".
        resultMap.put("flag", "0");
        Reader credentials = new Reader();
        credentials.setRdid(rdid);
        credentials.setRdPasswd(password);
        List<String> messages = new ArrayList<String>();
        if (rdid == null || password == null) {
            messages.add("请传入读者证号和密码!");
        }
        // Authentication is tried even when rdid or password is missing; the missing-parameter
        // message is already first in the list, so it is what "msg" reports.
        if (validatePwd(password, rdid) || readerService.login(credentials, messages, true)) {
            //验证通过
            Prelend prelend = new Prelend();
            // locationFlag defaults to 0. sendBook later sets it to 2 and specifyLocation then to
            // 1, so with both true the stored value is 1.
            prelend.setLocationFlag(0);
            if (barcode != null) {
                prelend.setBarcode(barcode);
            } else {
                messages.add("请传入您要预借的图书的barcode");
            }
            // Delivery needs either useMyInfo=true or at least one of linkMan, sendSite or
            // phoneCode. With sendBook=true, useMyInfo absent and all three absent, the request is
            // rejected.
            if (Boolean.valueOf(sendBook)
                    && !Boolean.valueOf(useMyInfo)
                    && (linkMan == null
                    && sendSite == null && phoneCode == null)) {
                messages.add("请指定快递的信息，useMyInfo使用当前读者信息，或者手动传入");
            }
            if (Boolean.valueOf(sendBook)) {
                if (expFee == null || expCode == null) {
                    messages.add("请传入expFee指定快递的价格，expCode指定快递代码");
                }
            }
            if (Boolean.valueOf(specifyLocation)) {
                if (StringUtils.trimToEmpty(locationCode).equals("")) {
                    messages.add("请指定取书地点的代码");
                }
            }

            // Extra contact checks apply only when the GLOBAL_LIBRARY_CODE option equals this
            // code. For reservationLimits "3" the reader needs an email, for "2" a login id, and
            // for "1" both. Empty and whitespace-only values count as missing after trimToEmpty.
            if ("U1HNX0731005".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
                Reader reader = readerService.getReaderByRdid(rdid);
                String rdLoginid = StringUtils.trimToEmpty(reader == null ? null : reader.getRdLoginId());
                String rdEmail = StringUtils.trimToEmpty(reader == null ? null : reader.getRdEmail());
                String reservationLimit = systemOptionService.getOptionValue("reservationLimits");
                if ("".equals(rdEmail) && "3".equals(reservationLimit)) {
                    //邮箱不能为空
                    messages.add(messageSourceAccessor.getMessage("reservation.limitEmail"));
                } else if ("".equals(rdLoginid) && "2".equals(reservationLimit)) {
                    //移动电话不能为空
                    messages.add(messageSourceAccessor.getMessage("reservation.limitTel"));
                } else if ("1".equals(reservationLimit)) {
                    //移动电话和邮箱不能为空
                    if ("".equals(rdEmail) || "".equals(rdLoginid)) {
                        messages.add(messageSourceAccessor.getMessage("reservation.limitTelAndEmail"));
                    }
                }
            }

            // Every check above runs before anything is written, so an invalid request returns
            // here with only its first problem reported.
            if (messages.size() > 0) {
                resultMap.put("msg", messages.get(0));
                return resultMap;
            }
            if (Boolean.valueOf(sendBook)) {
                // expFee was already checked for null when sendBook is true, but a value that is
                // not a number still throws NumberFormatException.
                prelend.setExpFee(Double.valueOf(expFee));
                prelend.setExpFeecode(expCode);
                prelend.setExpFlag(1);//送书
                prelend.setLocationFlag(2);//快递
            }
            if (Boolean.valueOf(specifyLocation)) {
                prelend.setLocationCode(locationCode);
                prelend.setLocationFlag(1);//指定服务点
            }
            // The full reader record is loaded with the same credentials; it supplies the contact
            // fields and is passed to the service.
            Reader reader = readerService.getReader(credentials);
            // With useMyInfo the reader's name, address and login id become the delivery contact;
            // sendRemark is then left unset.
            if (Boolean.valueOf(useMyInfo)) {
                prelend.setLinkMan(reader.getRdName());
                prelend.setSendSite(reader.getRdAddress());
                prelend.setPhoneCode(reader.getRdLoginId());
            } else {
                prelend.setLinkMan(linkMan);
                prelend.setSendRemark(sendRemark);
                prelend.setSendSite(sendSite);
                prelend.setPhoneCode(phoneCode);
            }

            // The success or failure text is appended last, so any message the service added
            // earlier is reported first in "msg".
            if (prelendService.addPrelend(prelend, reader, messages)) {
                resultMap.put("flag", "1");
                messages.add("预借成功!");
            } else {
                messages.add("预借失败!");
            }
        } else {
            messages.add("读者验证失败，请检查读者证号和密码!");
        }
        if (messages.size() > 0) {
            resultMap.put("msg", messages.get(0));
        }
        return resultMap;
    }

    /**
     * 读者预借：取消预借
     */
    @RequestMapping("/api/prelend/cancelPrelend")
    public @ResponseBody
    Object cancelPrelend(HttpServletRequest req, HttpServletResponse resp) {

        String rdid = req.getParameter("rdid");
        String password = req.getParameter("password");
        String barcode = req.getParameter("barcode");

        Prelend prelend = new Prelend();
        prelend.setBarcode(barcode);

        Reader credentials = new Reader();
        credentials.setRdid(rdid);
        credentials.setRdPasswd(password);

        List<String> messages = new ArrayList<String>();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("flag", "0");
        // Both the credentials and the barcode are checked before authentication, so a request
        // missing either never reaches login.
        if (rdid == null || password == null) {
            messages.add("请传入读者证号和密码!");
        }
        if (barcode == null) {
            messages.add("请传入您要取消预借的图书的barcode");
        }
        if (messages.size() > 0) {
            resultMap.put("msg", messages.get(0));
            return resultMap;
        }

        // Only the barcode identifies the pre-loan to cancel; the service receives it together
        // with the authenticated reader.
        if (validatePwd(password, rdid) || readerService.login(credentials, messages, true)) {
            //验证通过
            Reader reader = readerService.getReader(credentials);
            if (prelendService.cancelPrelend(reader, prelend)) {
                resultMap.put("flag", "1");
                messages.add("取消预借成功!");
            } else {
                messages.add("取消预借失败!");
            }
        } else {
            messages.add("读者验证失败，请检查读者证号和密码!");
        }
        if (messages.size() > 0) {
            resultMap.put("msg", messages.get(0));
        }
        return resultMap;
    }

    /**
     * 指定取书地点
     */
    @RequestMapping("/api/reservation/specBookLocation")
    public @ResponseBody
    Map<String, String> getPickupLocal() {
        // Maps each allowed pickup location code to its display name from the cached location map.
        // A code missing from that map is mapped to null, and no codes or no cache gives an empty
        // map.
        Map<String, String> specBookLocationMap = new HashMap<String, String>();
        List<String> localcodeList = prelendService.getSpecBookLocation();
        if (localcodeList != null && localcodeList.size() > 0) {
            Map<String, String> localMap = localService.getLocalMapWithCache();
            if (localMap != null) {
                for (String local : localcodeList) {
                    specBookLocationMap.put(local, localMap.get(local));
                }
            }
        }
        return specBookLocationMap;
    }

    // 口令为 MD5(rdid + 当天日期yyyyMMdd + rdid)
    public boolean validatePwd(String pwd, String rdid) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // date uses the server's default time zone, so a token stays valid for that whole calendar
        // day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // The comparison is case-sensitive: the token must match MD5Utils.encode's output exactly,
        // e.g. MD5 of rdid, then the eight date digits, then rdid again.
        return MD5Utils.encode(rdid + sdf.format(new Date()) + rdid).equals(pwd);
    }
}
