/*
 * Finds loans due back within configured numbers of days and sends each borrowing reader one
 * bilingual reminder through HttpApiClientyungu_service, on a schedule. doJob first runs its
 * guards and queries the due notices, then groups them by reader. For each reader it builds a log
 * record with getBookOverdueReminderMtcWxmsgLogcir and uses filterBookOverdueReminder to skip
 * readers the log service already has a record for today. splicePersonalDingDingMsg then builds
 * the request, and the send outcome decides whether the record keeps code 23 or becomes the
 * failure code 24 before it is inserted.
 */
package com.bravetor.opac.quartz;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.AlipayAPIClientFactory;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.HttpApiClientyungu_service;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.dto.YunguApiReq;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.MtcWxmsgLogcirService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinReaderService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 钉钉图书将要到期定时任务
 */
@Component
public class PushBookBeforeDueMsgDingDingJob {

	private static final Logger log = LoggerFactory.getLogger(PushBookBeforeDueMsgDingDingJob.class);


	@Autowired
	public SystemOptionService systemOptionService;

	@Autowired
	public ReservationService reservationService;

	@Autowired
	public LibcodeDAO libcodeDao;

	@Autowired
	public SmtpServerDAO smtpServerDao;

	@Autowired
	public LoanService loanService;

	@Autowired
	public WeixinReaderService weixinReaderService;

	@Autowired
	public PublicNoticeDAO publicNoticeDao;
 
	@Autowired
	public LoanDAO loanDao;

	@Autowired
	public AlipayAPIClientFactory alipayAPIClientFactory;

	@Autowired
	private GlobalConfig globalConfig;

	@Autowired
	public CacheManager cacheManager;

	@Autowired
	public ReaderService readerService;

	@Autowired
	public MtcWxmsgLogcirService  mtcWxmsgLogcirService;

	/**
	 * 每天8点至20点，每小时第30分钟执行一次任务
	 */
	@Scheduled(cron = "0 30/30 8-20 * * ?")
	public void doJob() {
		// The cron fires only at minute 30 of hours 8 through 20, since 30/30 gives no minute past
		// 59: that is 13 runs a day, 8:30 to 20:30. Every guard stops a run by throwing
		// SendMsgException rather than returning.
		if (!globalConfig.lastStartup()) { // 检测到有多个opac启动时，不执行推送
			throw new SendMsgException(400, "PushBookOverdueReminderJob 检测到有多个opac启动", null);
		}
		String pushBookBeforeDuejob = systemOptionService.getOptionValue("pushBookBeforeDuejob");

		// Only the exact value "1" enables the job, so a null, blank or "0" option throws.
		if (!StringUtils.equals("1", pushBookBeforeDuejob)) {
			throw new SendMsgException(400, "没有启动图书催还推送，pushBookBeforeDuejob：" + pushBookBeforeDuejob, null);
		}
		// Sending continues only when this option equals the one library code checked on the next
		// lines.
		String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");

		//仅对图书馆代码MZJ0571117推送
		if (!StringUtils.equals("MZJ0571117", globalLibraryCode)) {
			throw new SendMsgException(400, "非示例书院,不进行催还消息钉钉推送", null);
		}

		String pushBookBeforeDays = systemOptionService.getOptionValue("pushBookBeforeDays");
		// The blank check must come before the split, which would otherwise turn "" into one empty
		// entry that parseInt rejects.
		if (StringUtils.isBlank(pushBookBeforeDays)) {
			throw new SendMsgException(400, "没有配置图书到期提前通知的天数", null);
		}
		// Example: "3,1,3" gives [3, 1]. An empty middle entry ("3,,1") makes parseInt throw
		// NumberFormatException; a padded one (" 3") is trimmed first.
		List<Integer> beforeDays = Arrays.stream(pushBookBeforeDays.split(",")).map(s -> Integer.parseInt(s.trim())).distinct().collect(Collectors.toList());
		// For beforeDays [3, 1] the filter reads "(trunc(returndate) - trunc(sysdate)) in
		// ('3','1')", which matches loans whose due day is 3 or 1 days after today. Only parsed
		// integers reach this string.
		List<PublicNotice>  beforedueList   = publicNoticeDao.getBookBeforedueList(false, new Paginator(), true, String.format(" (trunc(returndate) - trunc(sysdate)) in ('%s') ", StringUtils.join(beforeDays, "','")));
		// An empty result also throws, so a day with no due loans ends the run as an exception.
		if (org.apache.commons.collections.CollectionUtils.isEmpty(beforedueList)) {
			throw new SendMsgException(400, "没有即将到期的图书数据", null);
		}

		// Grouping happens before rdids are trimmed, so "R1" and "R1 " form separate groups. A
		// null rdid makes groupingBy throw NullPointerException.
		Map<String, List<PublicNotice>> beforedueMapByRdid = beforedueList.stream().collect(Collectors.groupingBy(x -> x.getRdid()));
		List<YunguApiReq> reqMsgList = new java.util.ArrayList<>();

		// The client is initialised once per run, before any request is sent.
		HttpApiClientyungu_service.getInstance().init(new HttpClientBuilderParams());

		//消息拼接推送
		for (Map.Entry<String, List<PublicNotice>> entry : beforedueMapByRdid.entrySet()) {
			// Clearing the list each pass means every call sends a one-element JSON array holding
			// only this reader's message.
			reqMsgList.clear();
			String rdid = entry.getKey();
			List<PublicNotice> publicNotices = entry.getValue();
			// The record is built before the duplicate check because that check queries with this
			// record.
			MtcWxmsgLogcir wxmsgLogcir = getBookOverdueReminderMtcWxmsgLogcir(rdid, publicNotices);

			//去重复
			if (!filterBookOverdueReminder(wxmsgLogcir)) { //检查去重复
				// A skipped reader gets neither a message nor a new log record.
				continue;
			}

			// This call sits outside the try, so an exception here, for example a reader that is
			// not found, ends the whole run and leaves the readers after it unprocessed.
			YunguApiReq YunguApiReq = splicePersonalDingDingMsg(publicNotices, wxmsgLogcir);
			reqMsgList.add(YunguApiReq);
			try {
				log.info("tuChuangDingpushSyncMode parm:{}", JSONArray.toJSONString(reqMsgList));
				ApiResponse apiResponse = HttpApiClientyungu_service.getInstance().tuChuangDingpushSyncMode(JSONArray.toJSONString(reqMsgList));
				String body = new String(apiResponse.getBody(), SdkConstant.CLOUDAPI_ENCODING);
				log.info("tuChuangDingpushSyncMode code:{}  resp:{} ", apiResponse.getCode(), body);
				if (apiResponse.getCode() == 200) {
					JSONObject jsonObject = JSONObject.parseObject(body);
					// Success needs both HTTP 200 and a body whose code is 1001. A body without a
					// code makes unboxing throw, and a body that is not JSON makes parsing throw;
					// either goes to the catch below.
					if (jsonObject.getInteger("code") != 1001) { // 返回码非1001视为推送失败
						wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_DINGDING_DEFEAT.getVal().toString());
						// The remark becomes the response body, "<-" and the titles, for example
						// "{...}<-《A》、《B》", keeping the titles after the reason for failure.
						wxmsgLogcir.setRemark(body + "<-" + wxmsgLogcir.getRemark());
					}
				} else {
					wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_DINGDING_DEFEAT.getVal().toString());
					wxmsgLogcir.setRemark("接口调用失败，状态码：" + apiResponse.getCode() + "<-" + wxmsgLogcir.getRemark());
				}
			} catch (Exception e) {
				log.error("接口调用异常",e);
				wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_DINGDING_DEFEAT.getVal().toString());
				// The exception text itself is not stored, only a fixed marker in front of the
				// titles; the stack trace goes to the log.
				wxmsgLogcir.setRemark("接口调用异常" + "<-" + wxmsgLogcir.getRemark());
			}
			// Every reader that passed the duplicate check gets exactly one record, with code 23
			// on success or 24 on failure.
			mtcWxmsgLogcirService.insertSelective(wxmsgLogcir);
		}
	}

	/**
	 * 获取 MtcWxmsgLogcir
	 */
	public MtcWxmsgLogcir getBookOverdueReminderMtcWxmsgLogcir(String rdid, List<PublicNotice>  publicNotice) {
		MtcWxmsgLogcir message = new MtcWxmsgLogcir();
		// The record's rdid is trimmed, unlike the map key it came from.
		message.setRdid(rdid.trim());
		message.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_DINGDING_MSG.getVal().toString());
		// Joins the titles of notices whose holding, bibliographic record and title are all
		// non-null: titles A and B give "《A》、《B》", and no usable title gives "《》".
		message.setRemark(String.format("《%s》",publicNotice.stream().map(PublicNotice::getHolding).filter(Objects::nonNull).map(Holding::getBiblios).filter(Objects::nonNull).map(Biblios::getTitle).filter(Objects::nonNull).collect(Collectors.joining("》、《"))));
		message.setAppid("dingding");
		return message;
	}

	/**
	 * Returns true only when the service returns an empty list. A null list would throw, not count
	 * as empty.
	 */
	public boolean filterBookOverdueReminder(MtcWxmsgLogcir message) {
		boolean flg = false;
		if (0 == mtcWxmsgLogcirService.getTodaymsgByMtcWxmsgLogcir(message).size()) {
			flg = true;
		}
		return flg;
	}

	/**
	 * 拼接个人 钉钉消息
	 */
	public YunguApiReq splicePersonalDingDingMsg(List<PublicNotice> publicNotices, MtcWxmsgLogcir wxmsgLogcir) {
		YunguApiReq YunguApiReq = new YunguApiReq();
		YunguApiReq.setStudentNo(wxmsgLogcir.getRdid().trim());

		//1：学生类读者 3：家长 2：其他读者
		Reader reader = readerService.getReaderByRdid(wxmsgLogcir.getRdid());
		YunguApiReq.setType(2);
		// The student test runs first, so a type such as "parent_vip" becomes 1. A null rdType
		// matches nothing here and keeps type 2.
		if (StringUtils.containsIgnoreCase(reader.getRdType(), "student") || StringUtils.containsIgnoreCase(reader.getRdType(), "VIP") || StringUtils.equalsIgnoreCase(reader.getRdType(), "yg_summer") || StringUtils.equalsIgnoreCase(reader.getRdType(), "yu_test")) {
			YunguApiReq.setType(1);
		} else if (StringUtils.containsIgnoreCase(reader.getRdType(), "parent")) {
			YunguApiReq.setType(3);
		}

		StringBuffer buf = new StringBuffer();
		//英文部分
		buf.append(String.format("This is a friendly reminder to %s that the following %s item(s) is/are coming due.Please return them on time. \n\n",reader.getRdName(),publicNotices.size()));
		buf.append(String.format("Any item overdue more than 1 month will be regarded as lost which needs to be compensated according to our rule.\n\n"));
		buf.append(String.format("Please ignore this message if you have already returned the item. For enquiry, please contact any library staff through email to library@school.example.\n\n"));

		//中文部分
		buf.append(String.format("阁下 %s 在本馆借阅的以下 %s 册图书即将到期，请按时交还。\n\n",reader.getRdName(),publicNotices.size()));
		buf.append(String.format("逾期超过1个月的书会被视作丢失，需要按本馆规则赔偿。如果你已交还所有书籍，请忽略此通知。如有疑问，请发送邮件至library@school.example.\n\n"));

		// Unlike the remark, these lines assume holding, bibliographic record and loan are
		// non-null. trimToEmpty turns null text fields into empty strings.
		publicNotices.stream().forEach(x -> {
			buf.append(String.format("条码号：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBarcode())));
			buf.append(String.format("题名：%s\n\n", StringUtils.trimToEmpty(x.getHolding().getBiblios().getTitle())));
			buf.append(String.format("ISBN：%s\n\n",StringUtils.trimToEmpty(x.getHolding().getBiblios().getIsbn())));
			buf.append(String.format("著者：%s\n\n",StringUtils.trimToEmpty(x.getHolding().getBiblios().getAuthor())));
			buf.append(String.format("索书号：%s\n\n",StringUtils.trimToEmpty(x.getHolding().getCallno())));
			buf.append(String.format("价格：%s\n\n",StringUtils.trimToEmpty(x.getHolding().getBiblios().getPrice())));
			// ISO_DATE_FORMAT prints dates as yyyy-MM-dd, for example 2000-01-31.
			buf.append(String.format("借书时间：%s\n\n",DateFormatUtils.ISO_DATE_FORMAT.format(x.getLoan().getLoanDate())));
			buf.append(String.format("应还日期：%s\n\n",DateFormatUtils.ISO_DATE_FORMAT.format(x.getLoan().getReturnDate())));
		});
		// The whole text goes into one msg field, with a blank line after each book field.
		YunguApiReq.setMsg(buf.toString());
		return YunguApiReq;
	}
}
