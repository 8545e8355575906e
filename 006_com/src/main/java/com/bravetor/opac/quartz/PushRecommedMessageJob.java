/*
 * Notifies readers that books they recommended for purchase have arrived, then marks those books
 * as handled. doJob gets the received book record numbers and shortens each title. It tells every
 * reader allotted a copy where and by when to borrow it, and warns the other recommending readers
 * that the copy may already be lent. Notices go by email, and by SMS over an HTTP GET when the
 * option is "1". Processed book records are then passed to udpateRecommendState with state 9, in
 * batches.
 */
package com.bravetor.opac.quartz;

import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.SmtpServer;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.RecommendService;
import com.bravetor.opac.service.SystemOptionService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.mail.SimpleEmail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 推送到馆通知
 */
@Component
public class PushRecommedMessageJob {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private RecommendService recommendService;

    @Autowired
    private BookService bookService;

    @Autowired
    private ReaderService readerService;

    @Autowired
    private LibcodeService libcodeService;

    @Autowired
    private LocalService localService;

    /**
     * SMTP settings are read through this DAO on every sendEmail call, so a configuration change
     * applies to the next email without a restart.
     */
    @Autowired
    public SmtpServerDAO smtpServerDao;

    @Autowired
    public SystemOptionService systemOptionService;

    /**
     * Shared client that executes every SMS GET request sent by sendHttpRequest.
     */
    @Autowired
    public HttpClient httpClient;

    @Autowired
    private GlobalConfig globalConfig;

    /**
     * Runs at second 0, minute 0 of hours 9, 11, 13, 15, 17, 19 and 21.
     */
    @Scheduled(cron = "0 0 9-21/2 * * ?")
    public void doJob() {
        String recommendUrl = systemOptionService.getOptionValue("recommendUrl");
        // Only an exactly empty option value stops the job; a null value fails this equality test,
        // so the run continues.
        if ("".equals(recommendUrl)) {
            return;
        }
        // 保证只有一个启动，避免重复处理
        if (!globalConfig.lastStartup()) {
            return;
        }

        try {
            List<Long> list = recommendService.getRecieveBookrecnos();

            int i = 1;
            List<Long> remindBookrecnos = new ArrayList<>();
            if (list != null && list.size() > 0) {
                libcodeService.getLibcodeMapWithCache();
                // Maps a location code to its display name; it replaces the default place word in
                // the notice text.
                Map<String, String> localMap = localService.getLocalMapWithCache();
                for (Long bookrecno : list) {
                    Book book = bookService.getBookByBookrecno(bookrecno);
                    // Percent signs are removed before truncation. A 20-character title becomes
                    // its first 17 characters plus "...", also 20 characters; titles of 17 or
                    // fewer characters stay as they are.
                    String title = book.getBiblios().getTitle().replaceAll("%", "");
                    if (title != null && title.length() > 17) {
                        title = title.substring(0, 17) + "...";
                    }

                    // The address is not reset per allot row. Each row whose location maps to a
                    // non-blank name overwrites it, so later rows and the unallotted readers below
                    // get the latest mapped location.
                    String address = "馆";
                    List<Map<String, Object>> allotList = recommendService.getAllotRdidsByBookrecno(bookrecno);
                    // Allotted reader ids go here so the second loop does not send them the "may
                    // be lent out" notice as well.
                    List<String> allotRdidList = new ArrayList<>();
                    List<String> allotRdids = new ArrayList<>();
                    if (allotList != null && allotList.size() > 0) {
                        for (Map<String, Object> map : allotList) {
                            // A missing rdid becomes an empty string and is still added to the
                            // list, so the reader lookup runs with "".
                            String rdid = map.get("rdid") == null ? "" : map.get("rdid").toString();
                            String curlocal = map.get("curlocal") == null ? "" : map.get("curlocal").toString();
                            if (!"".equals(StringUtils.trimToEmpty(curlocal))) {
                                if (!"".equals(StringUtils.trimToEmpty(localMap.get(curlocal)))) {
                                    address = StringUtils.trimToEmpty(localMap.get(curlocal));
                                }
                            }
                            allotRdidList.add(rdid);

                            Reader reader = readerService.getReaderByRdid(rdid);
                            String maturedate = "";
                            if (map.get("maturedate") != null) {
                                try {
                                    // The pattern gives month and day without padding, for example
                                    // the fifth of March as "3月5日". If the value is not a Date,
                                    // the cast fails inside the try and maturedate stays empty.
                                    SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
                                    maturedate = sdf.format((Date) map.get("maturedate"));
                                } catch (Exception e) {
                                    log.error("PushRecommedMessageJob dateformat error :msg:" + e.getMessage());
                                }
                            }
                            if (reader != null) {
                                String content = "您荐购的图书《" + title + "》已到" + address + "，请于" + maturedate + "之前到馆办理借阅";

                                // sendEmail returns at once for an empty address. This path sends
                                // SMS whenever the option is "1", without checking the login id as
                                // the second loop does.
                                sendEmail(content, reader.getRdEmail());
                                if ("1".equals(systemOptionService.getOptionValue("isEnableRemindByShortMessage"))) {
                                    sendMsg(reader.getRdLoginId(), content, reader.getRdLib());
                                }
                                if ("1".equals(systemOptionService.getOptionValue("isEnableRemindByWeiXin"))) {
                                    //暂时不微信提醒
                                }
                            }
                            allotRdids.add(rdid);
                        }
                    }

                    // Everyone who recommended the book; readers already handled as allotted above
                    // are skipped.
                    List<String> rdidList = recommendService.getRecommendRdidsByBookrecno(bookrecno);
                    if (rdidList != null && rdidList.size() > 0) {
                        for (String rdid : rdidList) {
                            if (!allotRdidList.contains(rdid)) {
                                Reader reader = readerService.getReaderByRdid(rdid);
                                if (reader != null) {
                                    // The link is the GLOBAL_OPAC_BASEURL option followed by
                                    // "/book/" and the record number, so the reader can check
                                    // whether the copy is on the shelf.
                                    String content = "您荐购的图书《" + title + "》已到" + address + "，因本书被多位读者荐购,可能已被其他读者借出。请您点击" + systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL") + "/book/" + bookrecno + " ，确认该书是否在架后再到馆办理借阅";

                                    sendEmail(content, reader.getRdEmail());
                                    if ("1".equals(systemOptionService.getOptionValue("isEnableRemindByShortMessage")) && !"".equals(StringUtils.trimToEmpty(reader.getRdLoginId()))) {
                                        sendMsg(reader.getRdLoginId(), content, reader.getRdLib());
                                    }
                                    if ("1".equals(systemOptionService.getOptionValue("isEnableRemindByWeiXin"))) {
                                        //暂时不微信提醒
                                    }
                                }
                            }
                        }
                    }

                    // The check runs before the current record is added. At i = 1000 the list
                    // holds records 1 to 999; they are flushed, and record 1000 starts the next
                    // batch.
                    if (i % 1000 == 0) {
                        recommendService.udpateRecommendState(remindBookrecnos, 9);
                        remindBookrecnos = new ArrayList<>();
                    }
                    i++;

                    remindBookrecnos.add(bookrecno);
                }
                // Flushes the last partial batch, for example the final 500 records of 1500.
                if (remindBookrecnos.size() > 0) {
                    recommendService.udpateRecommendState(remindBookrecnos, 9);
                }
            }
        } catch (Exception e) {
            // Any exception ends the remaining loop. Batches already flushed keep state 9; records
            // still pending are not updated and are fetched again on the next run.
            log.error("PushRecommedMessageJob reservation book messages before 30 mins ago to center server error.", e);
        }

    }

    /**
     * Returns true only after send() completes. A blank address returns false without reading SMTP
     * settings. Any failure in building or sending, including a null server record, is logged and
     * returns false.
     */
    private boolean sendEmail(String content, String email) {
        if (StringUtils.isEmpty(email)) {
            return false;
        } else {
            SmtpServer smtpServer = smtpServerDao.getSmtpServer();
            SimpleEmail simpleEmail;

            try {
                simpleEmail = new SimpleEmail();
                simpleEmail.setHostName(smtpServer.getSmtpServer());
                // A port that is not all digits is ignored, and the mail library's default SMTP
                // port applies.
                if (StringUtils.isNumeric(smtpServer.getSendPort())) {
                    simpleEmail.setSmtpPort(Integer.parseInt(smtpServer.getSendPort()));
                }
                simpleEmail.setAuthentication(smtpServer.getUserid(), smtpServer.getPassword());
                simpleEmail.addTo(email);
                // The sender address is the same user id used to authenticate.
                simpleEmail.setFrom(smtpServer.getUserid(), "系统邮箱");
                simpleEmail.setSubject("荐购图书到馆通知");
                simpleEmail.setCharset("UTF-8");
                simpleEmail.setMsg(content);

                simpleEmail.send();
                return true;
            } catch (Exception e) {
                log.error("send validation code email error.", e);
                log.info("send Email fail, rdEmail: " + email);
                return false;
            }
        }
    }

    /**
     * Null URL or password options become empty strings, so the text "null" never enters the
     * request URL.
     */
    public boolean sendMsg(String phone, String content, String libcode) {
        String uri = systemOptionService.getOptionValue(("messageInterfaceURL"));
        String smsPassword = systemOptionService.getOptionValue(("messageInterfacePassword"));
        if (uri == null) {
            uri = "";
        }
        if (smsPassword == null) {
            smsPassword = "";
        }

        return sendHttpRequest(phone, content, uri, libcode, smsPassword);
    }

    private boolean sendHttpRequest(String phone, String content, String uri, String libcode, String smsPassword) {
        try {
            // The content is URL-encoded as UTF-8 because it contains Chinese text, punctuation
            // and spaces that cannot appear raw in a query string.
            content = URLEncoder.encode(content, "UTF-8");
            uri = uri + "/web/SendSms?libcode=" + libcode + "&password=" + smsPassword + "&mobile=" + phone + "&content=" + content;

            GetMethod method = new GetMethod(uri);
            log.info("phone:" + phone);
            log.info("content:" + content);
            int state = httpClient.executeMethod(method);
            log.info("state:" + state);

            // The response body is read and logged only for HTTP 200; other statuses are logged by
            // their code alone.
            if (state == 200) {
                String result = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
                log.info("message result:" + result);
            }

            if (method != null) {
                // Aborting ends the request on the shared client once the status, and any body,
                // has been handled.
                method.abort();
            }
        } catch (Exception e) {
            log.error("Http url connection error.", e);
        }
        return false;
    }
}
