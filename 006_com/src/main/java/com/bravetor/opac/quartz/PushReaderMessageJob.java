/*
 * Sends daily loan and reservation notices to readers, in one of two ways chosen by the
 * pushNotification option. With "1", beginPush gathers four batches from
 * MobileReaderMessageService and doSend posts each reader's message to the pushApiUrl server. With
 * "2", OverdueMessagesSend groups overdue loans by reader, getMessageContent builds the SMS text,
 * setPostMethod wraps it as JSON and callPostMethod posts it. Both paths use the one injected
 * HttpClient and read their settings from SystemOptionService on every run.
 */
package com.bravetor.opac.quartz;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.cluster.remote.domain.ReaderMessageAllWrapper;
import com.bravetor.opac.cluster.remote.domain.ReaderMessageWrapper;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.HttpClientUtils;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.MobileReaderMessageService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.tools.jpush.JPushTokenClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 推送读者消息
 */
@Component
public class PushReaderMessageJob {

	private final Logger log = LoggerFactory.getLogger(getClass());
	@Autowired
	private MobileReaderMessageService mobileReaderMessageService;
	@Autowired
	public SystemOptionService systemOptionService;
	@Autowired
	private HttpClient httpClient;
	@Autowired
	private ReaderService readerService;
	@Autowired
    private GlobalConfig globalConfig;
	
	/**
	 * Fires at 01:00 every day and goes on only when globalConfig.lastStartup() returns true.
	 * Option values other than "1" or "2" do nothing. For "2", an empty DaysWillOverdue falls back
	 * to -3, which is passed to getOverdueRdidMap as the day offset.
	 */
	@Scheduled(cron="0 0 1 * * ?")
    public void doJob() {
		if(!globalConfig.lastStartup()){
            return;
        }
		String pushNotification = systemOptionService.getOptionValue("pushNotification");
		if ("1".equals(pushNotification)) {
			beginPush();
		}else if ("2".equals(pushNotification)) {
			String ndays = systemOptionService.getOptionValue("DaysWillOverdue");
			int n = ndays.equals("") ? -3 : Integer.parseInt(ndays);
			OverdueMessagesSend(n);
		} 
    }

	/**
	 * Sends only when GLOBAL_LIBRARY_CODE equals a fixed code; otherwise it returns without
	 * sending anything. Readers whose phone is the empty string are skipped with a log line, and
	 * each other reader gets one SMS covering all of their overdue items.
	 */
	private void OverdueMessagesSend(int dueDay) {
		String libraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		PostMethod postMethod = null;
		if (libraryCode.equals("STC001")) {
			Map<String,List<ReaderMessageAllWrapper>> OverdueRdidMap = mobileReaderMessageService.getOverdueRdidMap(dueDay);
			for (String rdid : OverdueRdidMap.keySet()) {
				Reader reader = readerService.getReaderByRdid(rdid);
				if("".equals(reader.getRdPhone())){
					log.info(String.format(" %s No phone number with reader!",rdid));
					continue;
				}
				List<ReaderMessageAllWrapper> itemList = OverdueRdidMap.get(rdid);
				//拼写短信内容
				String  content =getMessageContent(itemList);
				//封装postMethod对象
				postMethod = setPostMethod(reader.getRdPhone(),content);
				//调用第三方短信平台接口
				callPostMethod(postMethod);
			}
		}
	}

	/**
	 * Groups titles by loan date and keeps dates in the order they first appear. Example: books A
	 * and B loaned on D1 and C on D2 give ",您于D1借阅的书名为《A》《B》的图书,您于D2借阅的书名为《C》的图书", and then the
	 * leading comma is dropped. An empty list yields an empty string.
	 */
	private String getMessageContent(List<ReaderMessageAllWrapper> OverdueBooks) {
		StringBuffer message = new StringBuffer();	
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy年MM月dd日");
		//以loanDate为键，将bookTitle拼接后维护在一个新的Map中
		Map<String, String> content = new LinkedHashMap<String, String>();
		for (ReaderMessageAllWrapper wrapper : OverdueBooks) {
			String date = dateFormat.format(wrapper.getLoanDate());
			String title = content.get(date) == null ?
					String.format("《%s》", wrapper.getTitle())
					: content.get(date) + String.format("《%s》", wrapper.getTitle());
			content.put(date, title);
		}
		for (String date : content.keySet()) {
			message.append(",您于"+date+"借阅的书名为"+content.get(date)+"的图书");
		}
		return message.length() > 0 ? message.toString().substring(1) : message.toString();
	}

	/**
	 * 计算日期
	 *
	 * @param holdDate 当前日期
	 * @param day 天数
	 * @return 加上天数后的日期
	 */
	protected Date calculateDate(Date holdDate, int day) {
		// A null holdDate counts from the current time, and a negative day moves backwards: day -3
		// from the 10th gives the 7th at the same time of day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(holdDate == null ? new Date() : holdDate);
		calendar.add(Calendar.DATE, day);
		return calendar.getTime();
	}

	private PostMethod setPostMethod(String phone, String content) {
			// The SMS service receives the text percent-encoded inside the JSON. If UTF-8 encoding
			// failed, the raw text would be used instead.
			try {
		    	content =  URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			    log.error("URLEncoder转码失败", e);
			}
			String uri = systemOptionService.getOptionValue("smsValidateURL");
			PostMethod post = new PostMethod(uri);
			// The LinkedHashMap keeps the keys in insertion order in the JSON, which is sent as
			// the single form parameter "param". The message text travels in the signCode field.
			LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
			map.put("sendPhone", phone);
			map.put("systemKey", systemOptionService.getOptionValue("smsValidateSystemKey"));
			map.put("systemIp", systemOptionService.getOptionValue("smsValidateSystemIp"));
			map.put("templateCode", "SMS_5");
			map.put("signCode", content);  //通知内容
			map.put("signName", systemOptionService.getOptionValue("smsValidateSignName"));  //短信签名
			String param = JSON.toJSONString(map);
			post.setParameter("param", param);
			return post;
	}
	
	private boolean callPostMethod(PostMethod postMethod)  {
		// cnt starts at 1, so the loop body runs once and there is no retry. The result is true
		// only for HTTP 200 with a body of "success" after trimming; any other status, or an
		// exception, returns false.
		int cnt = 1;
		
		while (cnt-- > 0) {
			try {
				int connState = httpClient.executeMethod(postMethod);
	            log.info("示例图书馆使用第三方的短信平台接口调用状态：" + connState);
            	if (connState == 200) {
					String result = postMethod.getResponseBodyAsString();
					String ret = "success";
					return result.trim().equals(ret) ? true :false;
            	}
			} catch (HttpException e) {
				log.error("调用短信接口失败", e);
			} catch (IOException e) {
				log.error("调用短信接口失败", e);
			}
		}
		return false;
	}
	
	private void beginPush() {
		log.info("start push reader messages to center server.");
		// All four batches share one try block, so an exception in any batch skips the batches
		// after it.
		try {
			String ndays = systemOptionService.getOptionValue("DaysWillOverdue");
			// Here an empty DaysWillOverdue defaults to 7, not -3 as in the SMS path.
			int n = ndays.equals("") ? 7 : Integer.parseInt(ndays);
			// 距离到期还有n天
			if (n != 0) {
				List<ReaderMessageWrapper> messageList = mobileReaderMessageService.getOverdueRdidList(n);
				doSend(messageList, 1);
				log.info("Sent messages of overdue in "+ n +" days. Size: " + messageList.size());
			}
			
			// 今天到期
			List<ReaderMessageWrapper> messageList = mobileReaderMessageService.getOverdueRdidList(0);
			doSend(messageList, 2);
			log.info("Sent messages of overdue today. Size: " + messageList.size());

			// 预约图书在馆
			messageList = mobileReaderMessageService.getReservationInLibRdidList(1);
			doSend(messageList, 3);
			log.info("Sent messages of reservation in library yesterday. Size: " + messageList.size());
			
			// 预借图书在馆
			messageList = mobileReaderMessageService.getPrelendInLibRdidList(1);
			doSend(messageList, 4);
			log.info("Sent messages of prelend in library yesterday. Size: " + messageList.size());
		} catch (Exception e) {
			log.error("push reader message to center server error.", e);
	    }
    }

	/**
	 * Library code, day count and URL are read once per batch. The type chooses the title and
	 * text: 1 is due in n days, 2 is due today, 3 is a reservation and 4 is a pre-lend. A count
	 * above 1 switches to the several-books wording; for example, type 1 with title T, count 3 and
	 * ndays "7" gives "您有《T》等3本图书将在7天后到期！". An unknown type leaves both strings empty but still
	 * posts.
	 */
	private void doSend(List<ReaderMessageWrapper> messageList, int type) {
		String libraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		String ndays = systemOptionService.getOptionValue("DaysWillOverdue");
		if(ndays.equals(""))
			ndays = "7";
		String url = systemOptionService.getOptionValue("pushApiUrl");

		for (int i = 0; i < messageList.size() ; i++) {
			ReaderMessageWrapper wrapper = messageList.get(i);
			String msgTitle = "";
			String content = "";
			int count = wrapper.getCount();
			String title = wrapper.getBookTitle();
			if (type == 1) {
				msgTitle = "有图书即将过期";
				if (count > 1) {
					content = String.format("您有《%s》等%s本图书将在%s天后到期！", title, count, ndays);
				} else {
					content = String.format("您借阅的《%s》将在%s天后到期！", title, ndays);
				}
			} else if (type == 2) {
				msgTitle = "有图书即将过期";
				if (count > 1) {
					content = String.format("您有《%s》等%s本图书今天到期！", title, count);
				} else {
					content = String.format("您借阅的《%s》今天到期！", title);
				}
			} else if (type == 3) {
				msgTitle = "预约图书分配成功";
				if (count > 1) {
					content = String.format("您预约的《%s》等%s本图书分配成功！", title, count);
				} else {
					content = String.format("您预约的《%s》分配成功。", title);
				}
			} else if (type == 4) {
				msgTitle = "预借图书分配成功";
				if (count > 1) {
					content = String.format("您预借的《%s》等%s本图书分配成功！", title, count);
				} else {
					content = String.format("您预借的《%s》分配成功。", title);
				}
			}

			PostMethod post = new PostMethod(url);
			// Each request carries a freshly generated token from JPushTokenClient, and all five
			// fields are UTF-8 string parts.
			Part[] parts = {
					new StringPart("globalLibraryCode", libraryCode, "utf-8"), 
					new StringPart("rdid", wrapper.getRdid(), "utf-8"), 
					new StringPart("msgTitle", msgTitle, "utf-8"),
					new StringPart("content", content, "utf-8"),
					new StringPart("token", JPushTokenClient.generateRequestToken(), "utf-8")
			};
			post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
			String res = HttpClientUtils.getPageContent(httpClient, post, null);
			// The server reports success with the body "1". Anything else only logs a warning, and
			// the loop goes on to the next reader.
			if (!res.equals("1")) {
				log.warn(String.format("Message pushing fail!Cause by:pushing type>>%s,rdid>>%s.", type, wrapper.getRdid()));
			}
		}
	}
}
