/*
 * Runs daily at 9:00 and sends reminders through ZhiJiangOaMsgUtil for loans due in the configured
 * numbers of days, but only when the library code matches. doJob queries the due loans, groups
 * them by rdid and skips readers already recorded today. For each remaining reader it fills one
 * shared OaMsgDto with the reader's titles and a return date, then sends it under two templates.
 * The combined result is written into a record from getBookOverdueReminderMtcWxmsgLogcir, which
 * insertSelective then stores.
 */
package com.bravetor.opac.quartz;

import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.zhijiang.OaMsgDto;
import com.bravetor.opac.common.zhijiang.ZhiJiangOaMsgUtil;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.service.MtcWxmsgLogcirService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 推送图书即将到期提醒到OA
 *
 */
@Component
public class PushBookBeforeDueMsgOAByZhiJiangJob {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	@Autowired
	public SystemOptionService systemOptionService;

	@Autowired
	private GlobalConfig globalConfig;

	@Autowired
	public PublicNoticeDAO publicNoticeDao;

	@Autowired
	public MtcWxmsgLogcirService mtcWxmsgLogcirService;

	@Autowired
	public ReaderService readerService;
	@Autowired
	public HttpClient httpClient;

	@Scheduled(cron = "0 0 9 * * ?") // 每天早上9点
	public void doJob() {
		// 根据图书馆代码判断是否为指定单位
		final String libraryCode = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// Other libraries return quietly with a log line instead of throwing.
		if (!"EZJ0571158".equals(libraryCode)) {
			log.info("not example unit B");
			return;
		}

		// 判断opac集群是否只有一个
		if (!this.globalConfig.lastStartup()) {
			throw new SendMsgException(400,
					"PushBookOverdueReminderJob 检测到有多个opac启动", null);
		}

		log.info("-------示例单位乙图书即将超期催还--------");
		// The option is a comma-separated list of whole days: "3,1,3" gives [3, 1] after trimming
		// and removing duplicates, and an entry that is not a number throws NumberFormatException.
		final String pushBookBeforeDays = this.systemOptionService.getOptionValue("pushBookBeforeDays");
		if (StringUtils.isBlank(pushBookBeforeDays)) {
			throw new SendMsgException(400,"没有配置图书到期提前通知的天数", null);
		}

		//要通知用户的天数数组列表
		final List<Integer> beforeDays = Arrays.stream(pushBookBeforeDays.split(",")).map(s -> Integer.parseInt(s.trim())).distinct().collect(Collectors.toList());;
		//要通知用户的列表
		List<PublicNotice> beforedueList=this.publicNoticeDao.getBookBeforedueList(false, new Paginator(), true,String.format(" (trunc(returndate) - trunc(sysdate)) in ('%s') ",StringUtils.join(beforeDays,"','")));
		// The trunc'd dates make the difference whole calendar days; an empty result ends the run
		// with an exception.
		if (CollectionUtils.isEmpty(beforedueList)) {
			throw new SendMsgException(400,"没有即将到期的图书数据", null);
		}

		String url = this.systemOptionService.getOptionValue("zj_msg_server_url");
		String agentId = this.systemOptionService.getOptionValue("zj_msg_server_agentId");
		String corpId = this.systemOptionService.getOptionValue("zj_msg_server_corpId");

		// One dto is reused for every reader; title, url, agentId and corpId stay fixed, while the
		// per-reader fields are overwritten on each pass before the sends.
		OaMsgDto dto = new OaMsgDto();
		String title = "图书将到期提醒";
		dto.setTitle(title);
		dto.setUrl(url);
		dto.setAgentId(agentId);
		dto.setCorpId(corpId);

		//根据用户分组
		Map<String, List<PublicNotice>> beforedueMapByRdid = beforedueList.stream().collect(Collectors.groupingBy(x -> x.getRdid()));

		// Grouping by rdid yields one message per reader; a null rdid makes groupingBy throw, and
		// readers come in no fixed order.
		for (Map.Entry<String, List<PublicNotice>> entry : beforedueMapByRdid.entrySet()) {
			String rdid = entry.getKey();
			List<PublicNotice> publicNotices = entry.getValue();
			final MtcWxmsgLogcir wxmsgLogcir = this.getBookOverdueReminderMtcWxmsgLogcir(rdid, publicNotices);

			// 过滤当天已发生的消息
			if (!this.filterBookOverdueReminder(wxmsgLogcir)) {
				continue;
			}

			this.readerService.getReaderByRdid(rdid);
			StringBuffer buf = new StringBuffer("");
			publicNotices.stream().forEach(x -> {
				buf.append(String.format("《%s》", x.getHolding().getBiblios().getTitle()));
			});
			String name=buf.toString();
			// Only the first notice's return date is sent, so a reader with books due in 3 days
			// and in 1 day sees just one of those dates, formatted as yyyy-MM-dd.
			String returnTime= DateFormatUtils.ISO_DATE_FORMAT.format(publicNotices.get(0).getLoan().getReturnDate());

			dto.setTemplateId("ZJTSG-TC1001");
			// rdid is used for both code and userId.
			dto.setCode(rdid);
			dto.setName(name);
			dto.setTime(returnTime);
			dto.setUserId(rdid);
			dto.setTargetUrl(this.systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL")+"/special/toOpac?targetUrl=/opac/m/loan/renewList");
			boolean flg=ZhiJiangOaMsgUtil.sendMsg(dto,this.httpClient);

			dto.setTemplateId("ZJTSG-TC1004");
			// The && short-circuits: if the first template fails, the second is never sent and flg
			// stays false.
			flg=flg&&ZhiJiangOaMsgUtil.sendMsg(dto,this.httpClient);

			// Success needs both sends to succeed; on failure the record switches to the failure
			// type, and its remark becomes, for example, 接口调用失败:<-《A》.
			if (flg) {
				wxmsgLogcir.setRemark("接口调用成功<-" + wxmsgLogcir.getRemark());
			} else {
				wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_ZJ_DEFEAT.getVal().toString());
				wxmsgLogcir.setRemark("接口调用失败:<-" + wxmsgLogcir.getRemark());
			}
			// One record is inserted for each reader that passed the same-day check, whatever the
			// outcome.
			this.mtcWxmsgLogcirService.insertSelective(wxmsgLogcir);
		}
	}

	/**
	 * 组建消息bean
	 * @param rdid
	 * @param publicNotice
	 * @return
	 */
	public MtcWxmsgLogcir getBookOverdueReminderMtcWxmsgLogcir(String rdid, final List<PublicNotice> publicNotice) {
		MtcWxmsgLogcir message = new MtcWxmsgLogcir();
		message.setRdid(rdid);
		message.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_ZJ_MSG.getVal().toString());
		// Titles are joined as 《A》、《B》; notices missing a holding, biblio or title are skipped,
		// and if none remain the remark is 《》.
		message.setRemark(String.format("《%s》",publicNotice.stream().map(PublicNotice::getHolding).filter(Objects::nonNull)
				.map(Holding::getBiblios).filter(Objects::nonNull).map(Biblios::getTitle).filter(Objects::nonNull)
				.collect(Collectors.joining("》、《"))));
		message.setAppid("oa");
		return message;
	}

	/**
	 * 消息过滤处理
	 *
	 * @param mtcWxmsgLogcir
	 * @return
	 */
	public boolean filterBookOverdueReminder(final MtcWxmsgLogcir mtcWxmsgLogcir) {
		boolean flg = false;
		// True only when the service finds no record for today that matches this one.
		if (0 == this.mtcWxmsgLogcirService.getTodaymsgByMtcWxmsgLogcir(mtcWxmsgLogcir).size()) {
			flg = true;
		}
		return flg;
	}

}
