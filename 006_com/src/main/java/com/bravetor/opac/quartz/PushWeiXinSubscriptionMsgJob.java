/*
 * Runs daily at 09:00 and pushes WeChat template messages to readers whose subscribed shelf
 * numbers match newly shelved books. parse() pairs recent books with subscriptions by comparing
 * the first 9 characters of a 14-character shelf number, grouping the matches by reader id.
 * sendMsg() then builds at most one template entry per reader, for the first matched title not
 * already in that reader's push history, with a link listing all of that reader's matched shelf
 * numbers. All entries go out as a single JSON batch, and history rows are written only when the
 * response reports success.
 */
package com.bravetor.opac.quartz;

import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.domain.shelfno.ShelfNoInfoExBean;
import com.bravetor.opac.domain.shelfno.SubscriptionBean;
import com.bravetor.opac.domain.shelfno.SubscriptionHistoryBean;
import com.bravetor.opac.service.ShelfNoInfoService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeiXinSubscriptionService;
import com.bravetor.opac.service.WeixinReaderService;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;

public class PushWeiXinSubscriptionMsgJob {
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    private GlobalConfig globalConfig;

    @Autowired
    private ShelfNoInfoService shelfNoInfoService;

    @Autowired
    private WeiXinSubscriptionService weiXinSubscriptionService;

    @Autowired
    private WeixinReaderService weixinReaderService;


    @Scheduled(cron = "0 0 9 * * ?")
    public void doJob() {
        // Same startup gate as the other scheduled jobs in this package; while it is false the run
        // does nothing, including reading options.
        if (!globalConfig.lastStartup()) {
            return;
        }
        // The job is switched on only when the option is exactly "1"; any other value, including
        // null, skips the whole run.
        if ("1".equals(systemOptionService.getOptionValue("pushWeiXinSubscriptionjob"))) {
            log.info("===============WeChat subcription=================");
            // A missing or non-numeric day count makes parseInt throw, which ends the run before
            // any matching or sending.
            int subDay = Integer.parseInt(systemOptionService.getOptionValue("pushWeiXinSubscriptionDay"));
            String appid = systemOptionService.getOptionValue("weixinAppid");
            String secret = systemOptionService.getOptionValue("weixinSecret");
            String subToken = StringUtils.trimToEmpty(systemOptionService.getOptionValue("pushWeiXinSubscriptionToken"));
            String subTemplate_ID = StringUtils.trimToEmpty(systemOptionService.getOptionValue("pushWeiXinSubscriptionTemplate_ID"));
            String subURL = StringUtils.trimToEmpty(systemOptionService.getOptionValue("pushWeiXinSubscriptionURL"));
            // Readers with no matching new book are absent from this map, so sendMsg only ever
            // sees readers that have at least one match.
            Map<String, List<SubscriptionBeanTemp>> subscriptionBeanTemp = parse(subDay);
            sendMsg(subscriptionBeanTemp, appid, secret, subToken, subTemplate_ID, subURL);
        }
    }

    /**
     * Sends nothing for a null or empty map; otherwise makes one WeChat call for the whole batch,
     * not one call per reader.
     */
    public void sendMsg(Map<String, List<SubscriptionBeanTemp>> subscriptionBeanTemp, String appid, String secret, String token, String template_id, String subURL) {
        if (subscriptionBeanTemp != null && subscriptionBeanTemp.size() > 0) {
            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); // 定义存放MAP的集合
            Map<String, Object> ComMap = new HashMap<String, Object>();// 最终发送的map
            // Collects the history rows to insert, but they are written only after the batch send
            // is judged successful, so a failed send leaves them to be retried on a later run.
            List<SubscriptionHistoryBean> messageInfo = new ArrayList<SubscriptionHistoryBean>();
            for (String rdid : subscriptionBeanTemp.keySet()) {
                Map<String, Object> shelfnoMap = new HashMap<String, Object>();
                List<String> shelfnoList = new ArrayList<String>();
                Map<String, Object> dataMap = new HashMap<String, Object>(); // 定义存放公众号模板信息的MAP
                Map<String, String> keyValArr = new HashMap<String, String>();// 定义存放公众号模板消息内容的MAP
                // Once set to false, later items for the same reader can no longer fill the
                // template, so each reader gets at most one message per run.
                boolean door = true; // 该读者尚未准备推送消息
                // Loaded once per reader and reused for every matched item of that reader.
                List<SubscriptionHistoryBean> subscriptionHistorylist = weiXinSubscriptionService.getSubscriptionHistoryList(rdid);
                for (SubscriptionBeanTemp subscriptionBeanTemp1 : subscriptionBeanTemp.get(rdid)) {
                    // A title counts as already pushed only on an exact match of both reader id
                    // and title; an empty history list always yields false.
                    boolean alreadyPushed = contrastFromSubsrcriptionHistory(subscriptionHistorylist, subscriptionBeanTemp1.getRdid(), subscriptionBeanTemp1.getTitle());
                    // 如果未推送过，则准备消息
                    if (!alreadyPushed && door) {
                        // 准备插入信息
                        SubscriptionHistoryBean subscriptionHistoryBean = new SubscriptionHistoryBean();
                        keyValArr.put("first", "书架新书推送");
                        keyValArr.put("keyword1", "新书上架");
                        keyValArr.put("keyword2", subscriptionBeanTemp1.getPubDate());
                        keyValArr.put("keyword3", "在馆");
                        keyValArr.put("remark", "打开虚拟书架了解更多");
                        // The timestamp is stored as the push date in history; the pattern yields
                        // values such as 2000-01-31 09:00:00.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String newDate = simpleDateFormat.format(System.currentTimeMillis());
                        dataMap.put("rdid", subscriptionBeanTemp1.getRdid());
                        dataMap.put("keyValArr", keyValArr);
                        subscriptionHistoryBean.setRdid(subscriptionBeanTemp1.getRdid());
                        subscriptionHistoryBean.setTitle(subscriptionBeanTemp1.getTitle());
                        subscriptionHistoryBean.setBookshelfno(subscriptionBeanTemp1.getShelfNo());
                        subscriptionHistoryBean.setSubscriptDate(newDate);
                        messageInfo.add(subscriptionHistoryBean);
                        // Titles after the first unpushed one are not sent now; on a later run the
                        // first one is in history, so the next title can be chosen if it is still
                        // returned.
                        door = false;
                    }
                    // Shelf numbers of every matched item are collected, including titles pushed
                    // before, so the link shows the reader's full set of matches.
                    shelfnoList.add(subscriptionBeanTemp1.getShelfNo());
                }
                // Readers whose matches were all pushed already get no entry, although their shelf
                // numbers were still collected.
                if (!door) {
                    shelfnoMap.put("shelfnoMap", shelfnoList);
                    // List.toString gives "[X1, X2]"; removing spaces and brackets turns it into
                    // "X1,X2" for the query string, and any spaces inside a shelf number are
                    // removed too.
                    String shelfnoListTemp = shelfnoList.toString().replace(" ", "");
                    shelfnoListTemp = shelfnoListTemp.replace("[", "");
                    shelfnoListTemp = shelfnoListTemp.replace("]", "");
                    String urlTemp = subURL + "?rdid=" + rdid + "&shelfnoMap=" + shelfnoListTemp;
                    dataMap.put("url", urlTemp);
                    dataList.add(dataMap);
                }
                // The URL string is already built at this point, so clearing the list does not
                // change the entry added above.
                shelfnoList.clear();
            }
            // Makes no WeChat call when every matched title was already pushed.
            if (dataList.size() > 0) {
                ComMap.put("datalist", dataList);
                ComMap.put("template_id", template_id);
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    StringWriter sw = new StringWriter();
                    // The generator writes into the StringWriter, and closing it flushes the JSON
                    // so that sw.toString() returns the complete payload.
                    JsonGenerator gen = new JsonFactory().createJsonGenerator(sw);
                    mapper.writeValue(gen, ComMap);
                    gen.close();
                    String content = sw.toString();
                    String result = weixinReaderService.sendWechatMessage(appid, secret, token, content);
                    result = StringUtils.trimToEmpty(result);
                    // 消息发送是否成功
                    Integer return_status = 0;
                    try {
                        Map<String, Object> resultMap = (Map<String, Object>) mapper.readValue(result, Map.class);
                        if (resultMap != null && resultMap.get("data") != null) {
                            List<Map> datalist = (List<Map>) resultMap.get("data");
                            // Only the status of the first element of "data" is read; an empty
                            // list or a non-Integer status throws and falls into the catch below.
                            return_status = (Integer) datalist.get(0).get("status");
                        }
                    } catch (Exception e) {
                        log.error("Could not parse response data:\n" + result);
                    }
                    // Success is accepted in three forms: errcode 0 as a number, errcode "0" as a
                    // string, or a first data status of 1.
                    if (result.contains("\"errcode\":0") || result.contains("\"errcode\":\"0\"") || return_status.equals(1)) {
                        log.info("Wechat had been sent to reader");
                        for (SubscriptionHistoryBean subscriptionHistory : messageInfo) {
                            // One history row is inserted per reader included in the batch,
                            // recording the single title placed in that reader's template.
                            weiXinSubscriptionService.insertSubscriptionHistory(subscriptionHistory.getRdid(), subscriptionHistory.getTitle(), subscriptionHistory.getSubscriptDate(), subscriptionHistory.getBookshelfno());
                        }
                    } else {
                        log.error("Wechat could not be sent to reader");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("WeChat message sending error:" + e.getMessage());
                }
            }
        }
    }


    /**
     * Linear scan over the reader's history; returns true on the first entry whose reader id and
     * title both equal the given values.
     */
    private boolean contrastFromSubsrcriptionHistory(List<SubscriptionHistoryBean> subscriptionHistorylist, String rdid, String title) {
        for (SubscriptionHistoryBean subscriptionHistoryBeanTemp : subscriptionHistorylist) {
            if (subscriptionHistoryBeanTemp.getRdid().equals(rdid) && subscriptionHistoryBeanTemp.getTitle().equals(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares every recent book with every subscription, so the work grows with the product of
     * the two list sizes.
     */
    private Map<String, List<SubscriptionBeanTemp>> parse(int subDay) {
        Map<String, List<SubscriptionBeanTemp>> map = new HashMap<String, List<SubscriptionBeanTemp>>();
        List<SubscriptionBean> subscriptionBeanList = weiXinSubscriptionService.getAllWeiXinSubscriptionList();
        List<ShelfNoInfoExBean> shelfNoInfoBeanExList = shelfNoInfoService.getNewBookExList(subDay);
        // With no recent books the map stays empty, so sendMsg sends nothing.
        if (shelfNoInfoBeanExList != null && shelfNoInfoBeanExList.size() > 0) {
            for (ShelfNoInfoExBean shelfNoInfoExBean : shelfNoInfoBeanExList) {
                for (SubscriptionBean subscriptionBeanTemp : subscriptionBeanList) {
                    // For example, "ABCDEFGHI12345" matches a subscription whose shelf number is
                    // "ABCDEFGHI"; shelf numbers of any other length are never matched.
                    if (shelfNoInfoExBean.getShelfNo().length() == 14) { // 前9位与订阅的书架号比较
                        String tempString = shelfNoInfoExBean.getShelfNo().substring(0, 9);
                        if (tempString.equals(subscriptionBeanTemp.getShelfNo())) {
                            // A fresh list is created for every match, but it is used only when
                            // this reader has no list yet; otherwise the item is appended to the
                            // existing list.
                            List<SubscriptionBeanTemp> list = new ArrayList<SubscriptionBeanTemp>();
                            SubscriptionBeanTemp subscriptionBeanTemp1 = new SubscriptionBeanTemp();
                            subscriptionBeanTemp1.setRdid(subscriptionBeanTemp.getRdid());
                            subscriptionBeanTemp1.setShelfNo(shelfNoInfoExBean.getShelfNo());
                            subscriptionBeanTemp1.setTitle(shelfNoInfoExBean.getTitle());
                            subscriptionBeanTemp1.setAuthor(shelfNoInfoExBean.getAuthor());
                            subscriptionBeanTemp1.setPubDate(shelfNoInfoExBean.getPubDate());
                            // A book matching several subscriptions of the same reader is added
                            // once per matching subscription.
                            if (map.get(subscriptionBeanTemp.getRdid()) == null) {//如果说rdid在map里没有
                                list.add(subscriptionBeanTemp1);
                                map.put(subscriptionBeanTemp.getRdid(), list);//将实体放入list放入map
                            } else {
                                map.get(subscriptionBeanTemp.getRdid()).add(subscriptionBeanTemp1);//如果存在 就直接加入list
                            }
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Holds one book-to-reader match: the reader id from the subscription and the shelf number,
     * title, author and publication date from the book.
     */
    private class SubscriptionBeanTemp {
        private String rdid;

        private String shelfNo;

        private String title;

        private String author;

        private String pubDate;

        public String getRdid() {
            return rdid;
        }

        public void setRdid(String rdid) {
            this.rdid = rdid;
        }

        public String getShelfNo() {
            return shelfNo;
        }

        public void setShelfNo(String shelfNo) {
            this.shelfNo = shelfNo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getPubDate() {
            return pubDate;
        }

        public void setPubDate(String pubDate) {
            this.pubDate = pubDate;
        }

        @Override
        public String toString() {
            return "SubscriptionBeanTemp{" +
                    "rdid='" + rdid + '\'' +
                    ", shelfNo='" + shelfNo + '\'' +
                    ", title='" + title + '\'' +
                    ", author='" + author + '\'' +
                    ", pubDate='" + pubDate + '\'' +
                    '}';
        }
    }
}
