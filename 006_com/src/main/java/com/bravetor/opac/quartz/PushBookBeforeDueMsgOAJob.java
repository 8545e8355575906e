/*
 * A daily job finds loans whose due date is a configured number of whole days away and sends each
 * reader one to-do notice through an OA SOAP web service. Loans are grouped by reader, and each
 * reader gets a log record built before sending. A reader is skipped if the log service already
 * returns a record for today matching that record. Otherwise the job looks up the reader's work
 * card number and sends the notice with a time-keyed login link. After the attempt, the record is
 * inserted with its type and remark showing success or the failure reason.
 */
package com.bravetor.opac.quartz;

import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.service.MtcWxmsgLogcirService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.webservice.client.zjgd.AddSoapHeader;
import com.bravetor.opac.webservice.client.zjgd.Exception_Exception;
import com.bravetor.opac.webservice.client.zjgd.ISysNotifyTodoWebService;
import com.bravetor.opac.webservice.client.zjgd.NotifyTodoAppResult;
import com.bravetor.opac.webservice.client.zjgd.NotifyTodoSendContext;
import com.bravetor.opac.webservice.client.zjgd.WebServiceConfig;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 
 * 图书到期前提醒，推送到OA
 * 
 * 按配置的提前天数进行提醒，并且每个人每天只提醒一次。
 *
 */
@Component
public class PushBookBeforeDueMsgOAJob {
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

	/**
	 * 每日9点
	 */
	@Scheduled(cron = "0 0 9 * * ?")
	public void doJob() {
		// Only the exact value "1" enables the job; any other value, including a missing option,
		// returns quietly.
		if (!"1".equals(systemOptionService.getOptionValue("pushMsgToOA"))) {
			log.info("未开启推送到OA");
			return;
		}
		// When lastStartup() reports false, the job throws before any query or send.
		if (!globalConfig.lastStartup()) {
			throw new SendMsgException(400, "PushBookOverdueReminderJob 检测到有多个opac启动", null);
		}
		String pushBookBeforeDays = systemOptionService.getOptionValue("pushBookBeforeDays");
		if (StringUtils.isBlank(pushBookBeforeDays)) {
			throw new SendMsgException(400, "没有配置图书到期提前通知的天数", null);
		}

		// The option is a comma-separated list that is trimmed, parsed and de-duplicated, so "3,
		// 1,3" gives [3, 1]. A non-numeric entry throws NumberFormatException and ends the run.
		// The query below joins these into quoted literals, giving " (trunc(returndate) -
		// trunc(sysdate)) in ('3','1') ", which compares whole-day differences.
		List<Integer> beforeDays = Arrays.stream(pushBookBeforeDays.split(",")).map(s -> Integer.parseInt(s.trim())).distinct()
				.collect(Collectors.toList());

		//查询距到期天数在配置天数内的图书
		List<PublicNotice> beforedueList = publicNoticeDao.getBookBeforedueList(false, new Paginator(), true, String
				.format(" (trunc(returndate) - trunc(sysdate)) in ('%s') ", StringUtils.join(beforeDays, "','")));
		// A run with nothing due ends in an exception rather than a normal return.
		if (CollectionUtils.isEmpty(beforedueList)) {
			throw new SendMsgException(400, "没有即将到期的图书数据", null);
		}
		String baseUrl = systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL");
		String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");

		// OA接口地址
		String webServiceUrl = systemOptionService.getOptionValue("oaWebServiceUrl");
		URL url = null;
		try {
			url = new URL(webServiceUrl);
		} catch (Exception e) {
			log.info("URL初始化错误");
			e.printStackTrace();
		}

		//按读者分组
		Map<String, List<PublicNotice>> beforedueMapByRdid = beforedueList.stream()
				.collect(Collectors.groupingBy(x -> x.getRdid()));
		// Grouping by rdid gives one notice and one log record per reader, however many books they
		// have due.
		for (Map.Entry<String, List<PublicNotice>> entry : beforedueMapByRdid.entrySet()) {
			String rdid = entry.getKey();
			List<PublicNotice> publicNotices = entry.getValue();
			//生成推送OA的信息
			MtcWxmsgLogcir wxmsgLogcir = getBookOverdueReminderMtcWxmsgLogcir(rdid, publicNotices);

			//过滤掉当天重复提醒
			if (!filterBookOverdueReminder(wxmsgLogcir)) {
				// A skipped reader gets no new log record in this run.
				continue;
			}

			// 根据rdid获取工号
			Reader reader = readerService.getReaderByRdid(rdid);
			String workCardNo = reader.getWorkCardNo();

			if (StringUtils.isNotBlank(workCardNo)) {
				//  推送信息生成
				Date date = new Date();
				StringBuffer buf = new StringBuffer("");
				publicNotices.stream().forEach(x -> {
					buf.append(String.format("《%s》", x.getHolding().getBiblios().getTitle()));
				});
				String subject = "您借阅的" + buf.toString() + "即将到期，您可以进入数字图书馆办理续借，也可到图书馆办理归还或续借。";
				// The time is formatted to the hour (yyyyMMddHH) and goes into the link in plain
				// form. passwd is the MD5 of rdid, the trimmed static key and that time. furl
				// sends the reader to the renewal list after login.
				String time = new SimpleDateFormat("yyyyMMddHH").format(date);
				String encodedKey = MD5Utils.encode(rdid + StringUtils.trimToEmpty(staticKey) + time);
				String link = baseUrl + "/websearch/commonlogin?rdid=" + rdid + "&passwd=" + encodedKey + "&time="
						+ time + "&method=3&furl=/loan/renewList";

				//获取OA服务平台接口信息
				WebServiceConfig cfg = WebServiceConfig.getInstance();
				//调用接口
				try {
					// A new client proxy is built for every reader from the address and service
					// class held by WebServiceConfig.
					ISysNotifyTodoWebService iSysNotifyTodoWebService = (ISysNotifyTodoWebService) callService(
							cfg.getAddress(), cfg.getServiceClass());

					NotifyTodoSendContext context = new NotifyTodoSendContext();
					context.setSubject(subject);//消息标题
					context.setLink(link);//消息链接(移动端)
					context.setType(2);//消息类型（待办）
					context.setAppName("OPAC");//业务应用名称,可自定义
					// The model id is the send time in epoch milliseconds.
					context.setModelId(String.valueOf(date.getTime()));//业务模块ID
					context.setModelName("图书催还");//业务模块名
					// Targets is a JSON array with a single PersonNo entry holding the work card
					// number.
					context.setTargets("[{\"PersonNo\":\"" + workCardNo + "\"}]");//消息推送范围
					context.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));

					try {
						NotifyTodoAppResult result = iSysNotifyTodoWebService.sendTodo(context);
						log.info(result.getReturnState() + "," + result.getMessage());
						if (result != null) {
							// Only return state 2 counts as success; it keeps the MSG type and
							// prefixes the remark. Any other state switches the type to the DEFEAT
							// value and records the OA message.
							if (result.getReturnState() == 2)
							{
								wxmsgLogcir.setRemark("接口调用成功<-" + wxmsgLogcir.getRemark());
							} else {
								wxmsgLogcir
										.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_DEFEAT.getVal().toString());
								wxmsgLogcir.setRemark("接口调用失败:" + result.getMessage() + "<-" + wxmsgLogcir.getRemark());
							}
						}
					} catch (Exception_Exception e) {
						wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_DEFEAT.getVal().toString());
						wxmsgLogcir.setRemark("接口调用异常:" + e.getMessage() + "<-" + wxmsgLogcir.getRemark());
						e.printStackTrace();
					}

				} catch (Exception e) {
					// This handler catches errors from building the proxy or the context. It marks
					// the record as DEFEAT in the same way as a failed send.
					log.error("接口调用异常", e);
					wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_DEFEAT.getVal().toString());
					wxmsgLogcir.setRemark("接口调用异常:" + e.getMessage() + "<-" + wxmsgLogcir.getRemark());
				}
			} else {
				log.info("workCardNo为空，rdid:" + rdid);
				wxmsgLogcir.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_DEFEAT.getVal().toString());
				wxmsgLogcir.setRemark("workCardNo为空<-" + wxmsgLogcir.getRemark());
			}

			// Sent, failed and no-work-card readers are all inserted here, with the outcome
			// carried in type and remark.
			mtcWxmsgLogcirService.insertSelective(wxmsgLogcir);
		}

		return;
	}

	/**
	 * Titles of books due, e.g. A and B, appear in the remark as 《A》、《B》. Notices with a null
	 * holding, biblios or title are left out, and if none remain the remark is 《》.
	 */
	public MtcWxmsgLogcir getBookOverdueReminderMtcWxmsgLogcir(String rdid, List<PublicNotice> publicNotice) {
		MtcWxmsgLogcir message = new MtcWxmsgLogcir();
		message.setRdid(rdid);
		message.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_MSG.getVal().toString());
		message.setRemark(String.format("《%s》", publicNotice.stream().map(PublicNotice::getHolding)
				.filter(Objects::nonNull).map(Holding::getBiblios).filter(Objects::nonNull).map(Biblios::getTitle)
				.filter(Objects::nonNull).collect(Collectors.joining("》、《"))));
		message.setAppid("oa");

		return message;
	}

	/**
	 * 过滤当天同样的消息
	 *
	 * @return true=可以发送
	 */
	public boolean filterBookOverdueReminder(MtcWxmsgLogcir message) {
		// Returns true only when the service returns an empty list of today's records for this
		// message.
		boolean flg = false;
		if (0 == mtcWxmsgLogcirService.getTodaymsgByMtcWxmsgLogcir(message).size()) {
			flg = true;
		}

		return flg;
	}

	/**
	 * 调用OA待办接口
	 */
	public static Object callService(String address, Class serviceClass) throws Exception {
		// CXF logs inbound and outbound SOAP traffic, and AddSoapHeader is applied to outbound
		// messages. The returned proxy is cast by the caller to the service class.
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.getInInterceptors().add(new LoggingInInterceptor());
		factory.getOutInterceptors().add(new LoggingOutInterceptor());
		factory.getOutInterceptors().add(new AddSoapHeader());
		factory.setServiceClass(serviceClass);
		factory.setAddress(address);
		return factory.create();
	}

}
