/*
 * Runs every hour to send an OA to-do reminder to each reader whose loans fall due within the
 * configured numbers of days, and stores a log record for each reader it handles. doJob stops
 * early unless the library code matches, lastStartup() holds, the day list is set and due loans
 * exist. It then groups the loans by rdid. For each reader it builds a record with
 * getBookOverdueReminderMtcWxmsgLogcir, skips readers already recorded today, signs an
 * hour-stamped login link and calls the SOAP to-do service through a proxy from callService. The
 * outcome goes into the record's type and remark before insertSelective.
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
import com.bravetor.opac.webservice.client.gzghy.AddSoapHeader;
import com.bravetor.opac.webservice.client.gzghy.Exception_Exception;
import com.bravetor.opac.webservice.client.gzghy.ISysNotifyTodoWebService;
import com.bravetor.opac.webservice.client.gzghy.NotifyTodoAppResult;
import com.bravetor.opac.webservice.client.gzghy.NotifyTodoSendContext;
import com.bravetor.opac.webservice.client.gzghy.WebServiceConfig;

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
 * 推送图书即将到期提醒到OA平台
 *
 */
@Component
public class PushBookBeforeDueMsgOAByGzghyJob {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	@Autowired
	public ReaderService readerService;
	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired
	private GlobalConfig globalConfig;

	@Autowired
	public PublicNoticeDAO publicNoticeDao;
	@Autowired
	public MtcWxmsgLogcirService mtcWxmsgLogcirService;

	/**
	 * Fires at minute 0 of every hour, so the same due loans are found many times a day;
	 * filterBookOverdueReminder is what keeps a reader from being messaged every hour.
	 */
	@Scheduled(cron = "0 0 */1 * * ?") // 一小时执行一次
	public void doJob() {
		// 根据图书馆代码判断是否为指定单位
		final String libraryCode = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// Any other library code ends every run here with an exception, before any query or send.
		if (!"EGD020040".equals(libraryCode)) {
			throw new SendMsgException(400,"不是示例单位甲不开启此推送消息到OA平台", null);
		}

		// 判断opac集群是否只有一个
		if (!this.globalConfig.lastStartup()) {
			// When lastStartup() is false the run stops before anything is queried or sent.
			throw new SendMsgException(400,
					"PushBookBeforeDueMsgOAByGzghyJob 检测到有多个opac启动", null);
		}

		// The option holds comma-separated whole numbers. For example, "3,1,3" becomes [3, 1] and
		// the SQL filter "in ('3','1')". Spaces around an entry are trimmed. An entry that is not a
		// number makes Integer.parseInt throw, which ends the run.
		final String pushBookBeforeDays = this.systemOptionService.getOptionValue("pushBookBeforeDays");
		if (StringUtils.isBlank(pushBookBeforeDays)) {
			throw new SendMsgException(400,"没有配置图书到期提前通知的天数", null);
		}

		//要通知用户的天数数组列表
		final List<Integer> beforeDays = Arrays.stream(pushBookBeforeDays.split(",")).map(s -> Integer.parseInt(s.trim())).distinct().collect(Collectors.toList());;
		//要通知用户的列表
		List<PublicNotice> beforedueList=this.publicNoticeDao.getBookBeforedueList(false, new Paginator(), true,String.format(" (trunc(returndate) - trunc(sysdate)) in ('%s') ",StringUtils.join(beforeDays,"','")));
		// An empty result ends the run with an exception rather than a quiet return.
		if (CollectionUtils.isEmpty(beforedueList)) {
			throw new SendMsgException(400,"没有即将到期的图书数据", null);
		}

		//通知用户要访问的opac链接
		String link = this.systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL");
		//opa登录静态密钥
		final String staticKey = this.systemOptionService.getOptionValue("commonReaderLoginStaticKey");

		//根据用户分组
		Map<String, List<PublicNotice>> beforedueMapByRdid = beforedueList.stream().collect(Collectors.groupingBy(x -> x.getRdid()));

		// Grouping by rdid sends each reader one message listing all their titles; groupingBy
		// throws NullPointerException if a notice has a null rdid, and map order is not defined.
		for (Map.Entry<String, List<PublicNotice>> entry : beforedueMapByRdid.entrySet()) {
			String rdid = entry.getKey();
			List<PublicNotice> publicNotices = entry.getValue();
			// The record is built before the check because the same-day lookup is done with it,
			// and it is also the object inserted at the end.
			final MtcWxmsgLogcir wxmsgLogcir = this.getBookOverdueReminderMtcWxmsgLogcir(rdid, publicNotices);

			// 过滤当天已发生的消息
			if (!this.filterBookOverdueReminder(wxmsgLogcir)) {
				continue;
			}

			Reader reader = this.readerService.getReaderByRdid(rdid);
			//获取用户账号
			String workCardNo=reader.getWorkCardNo();
			// A reader without a work card number gets no send, but the else branch still stores a
			// record marked as failed.
			if (StringUtils.isNotBlank(workCardNo)) {

				// One timestamp feeds the hour stamp, modelId and createTime, so all three agree.
				final Date date = new Date();
				StringBuffer buf = new StringBuffer("");
				publicNotices.forEach(x -> {
					buf.append(String.format("《%s》",x.getHolding().getBiblios().getTitle()));
				});
				String subject="您借阅的"+buf.toString()+"即将到期，请尽快办理归还或续借";

				// The ten-digit hour stamp is hashed with rdid and the trimmed static key into
				// passwd, and it is also passed in the link as time; trimToEmpty keeps a null key
				// from adding the text "null" to the hashed string.
				String time = (new SimpleDateFormat("yyyyMMddHH")).format(date);
				String encodedKey = MD5Utils.encode(rdid + StringUtils.trimToEmpty(staticKey) + time);

				// The link logs the reader into the OPAC through commonlogin and then forwards to
				// the renewal list named in furl.
				String readerLink=link+"/websearch/commonlogin?rdid="+rdid+"&passwd="+encodedKey+"&time="+time+"&method=3&furl=/loan/renewList";

				//调用待办推送WebService
				WebServiceConfig cfg = WebServiceConfig.getInstance();
				try {
					// A new CXF proxy is created for each reader; errors while creating it fall
					// through to the outer catch.
					ISysNotifyTodoWebService todoService = (ISysNotifyTodoWebService) callService(cfg.getAddress(),
							cfg
									.getServiceClass());
					NotifyTodoSendContext context = new NotifyTodoSendContext();
					context.setSubject(subject);
					context.setLink(readerLink);
					context.setType(2);
					context.setAppName("OPAC");
					context.setModelId(String.valueOf(date.getTime()));
					context.setModelName("图书催还");
					// Targets is a small JSON object that names the recipient by work card number.
					context.setTargets("{\"PersonNo\":\""+workCardNo+"\"}");
					context.setCreateTime((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
						.format(date));
					try {
						NotifyTodoAppResult result = todoService.sendTodo(context);
						log.info(result.getReturnState() + "," + result.getMessage());
						if (result != null) {
							// Only return state 2 counts as success; any other value switches the
							// record to the failure type and puts the service message in front of
							// the remark.
							if (result.getReturnState() == 2) {
								// Remarks grow to the left, so titles 《A》、《B》 become
								// 接口调用成功<-《A》、《B》.
								wxmsgLogcir.setRemark("接口调用成功<-" + wxmsgLogcir.getRemark());
							} else {
								wxmsgLogcir.setType(
										MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_DEFEAT.getVal().toString());
								wxmsgLogcir.setRemark("接口调用失败:" + result.getMessage() + "<-" + wxmsgLogcir.getRemark());
							}
						}
					}catch (Exception_Exception e){
						// Exception_Exception is the checked exception declared by sendTodo; it is
						// recorded as a failure and the loop goes on to the next reader.
						wxmsgLogcir.setType(
								MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_DEFEAT.getVal().toString());
						wxmsgLogcir.setRemark("接口调用异常:" + e.getMessage() + "<-" + wxmsgLogcir.getRemark());
						e.printStackTrace();
					}
				} catch (Exception e1) {
					// Catches proxy creation errors and runtime errors from the send, so one
					// reader's failure does not stop the remaining readers.
					log.error("接口调用异常", e1);
					wxmsgLogcir.setType(
							MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_DEFEAT.getVal().toString());
					wxmsgLogcir.setRemark("接口调用异常:" + e1.getMessage() + "<-" + wxmsgLogcir.getRemark());
				}
			}else{
				log.info("workCardNo为空，rdid:"+rdid);
				wxmsgLogcir.setType(
						MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_DEFEAT.getVal().toString());
				wxmsgLogcir.setRemark("workCardNo为空" + "<-" + wxmsgLogcir.getRemark());
			}
			// Each reader that passed the same-day check gets exactly one record, whether the send
			// succeeded, failed or was skipped for a blank work card number.
			this.mtcWxmsgLogcirService.insertSelective(wxmsgLogcir);
		}
	}

	/**
	 * Builds a CXF JAX-WS client proxy for the given address and interface. Incoming and outgoing
	 * messages are logged, and outgoing messages also pass through AddSoapHeader. The proxy is
	 * returned as Object, and doJob casts it.
	 */
	public static Object callService(String address, Class serviceClass) throws Exception {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.getInInterceptors().add(new LoggingInInterceptor());
		factory.getOutInterceptors().add(new LoggingOutInterceptor());
		factory.getOutInterceptors().add(new AddSoapHeader());
		factory.setServiceClass(serviceClass);
		factory.setAddress(address);
		return factory.create();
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
		message.setType(MsgTypeEnum.PUSH_BOOK_BEFOREDUE_REMINDER_OA_MSG.getVal().toString());
		// Titles are joined with 》、《 and wrapped once, so A and B give 《A》、《B》; notices lacking a
		// holding, biblio or title are dropped, and if none remain the remark is just 《》.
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
		// True only when the service returns no record for today matching this one; which fields
		// count as a match is decided inside getTodaymsgByMtcWxmsgLogcir.
		if (0 == this.mtcWxmsgLogcirService.getTodaymsgByMtcWxmsgLogcir(mtcWxmsgLogcir).size()) {
			flg = true;
		}
		return flg;
	}

}
