/*
 * Registers locally validated readers with an external library's reader system and emails each of
 * them the outcome, but only when the system option pushReaderInfo2FS is "1". doJob gets the
 * candidate readers from ReaderService and calls ReaderGFTService.registerToFS once per reader. It
 * marks the reader through updateReaderStatusOfGFT when the state code is "1" or "2", then mails
 * the result through the SMTP server from SmtpServerDAO. Any other state code gets one retry after
 * a one-second pause.
 */
package com.bravetor.opac.quartz;

import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.common.MailUtils;
import com.bravetor.opac.dao.SmtpServerDAO;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.SmtpServer;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.thirdservice.gft.service.ReaderGFTService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PushReaderInfo2FS {
    private static final Logger log = LoggerFactory.getLogger(PushReaderInfo2FS.class);

	@Autowired
	private GlobalConfig globalConfig;
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private ReaderService readerService;
	@Autowired
	private ReaderGFTService readerGFTService;
	@Autowired
    public SmtpServerDAO smtpServerDao;
    
	/**
	 * Readers are handled one after another, so a slow registration call delays every later
	 * reader. count adds up state 1 and state 2 results plus successful retries for the final log
	 * line.
	 */
	public void doJob() {
		if ("1".equals(systemOptionService.getOptionValue("pushReaderInfo2FS"))) {
			log.info("===============PushReaderInfo2FS START=================");
			List<Reader> readerList = new ArrayList<Reader>();
			readerList = readerService.getReaderValidate2FS();
			log.info("批量注册到佛山图书馆人数为：" + readerList.size());
			int count = 0;
			for (int i = 0; i < readerList.size() ; i++) {
				Reader reader = readerList.get(i);
				Map<String,Object> map =new HashMap<String,Object>();
				map = readerGFTService.registerToFS(map, reader.getRdid(), reader.getRdCertify());
				String sendTo = StringUtils.trimToEmpty(reader.getRdEmail());
				String content = "";
				// State "1" means the remote side issued a card; its number comes back under the
				// "rdid" key and goes into the mail text.
				if (map.get("stateCode").equals("1")) {
					count ++;
					content = content + reader.getRdName() + "读者，您好。"
							+ "您已经同时成功办理了佛山图书馆的读者证，读者证号为：" + map.get("rdid") + " ;请妥善保管！";
					boolean updateFlag = readerService.updateReaderStatusOfGFT(reader.getRdid());
					if (updateFlag) {
						log.info("更新广佛通注册到佛图标识成功！");
					}
					log.info(content);
				} else if (map.get("stateCode").equals("2")) {
					count ++;
					content = content + reader.getRdName() + "读者，您好。"
							+ "您同时申请办理的佛山图书馆读者证，办理失败。"+"原因："+map.get("msg");
					boolean updateFlag = readerService.updateReaderStatusOfGFT(reader.getRdid());
					if (updateFlag) {
						log.info("该读者在佛山图书馆已存在读者证");
					}
				} else {
					// Any other state leads to one retry after one second. Only a state "1" on the
					// retry marks the reader; any other retry result just produces a failure
					// message and leaves the reader unmarked.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						log.error(e.getMessage());
					}
	
					map = readerGFTService.registerToFS(map, reader.getRdid(), reader.getRdCertify());
					if (map.get("stateCode").equals("1")) {
						count ++;
						content = content + reader.getRdName() + "读者，您好。"
								+ "您已经同时成功办理了佛山图书馆的读者证，读者证号为：" + map.get("rdid") + " ;请妥善保管！";
						boolean updateFlag = readerService.updateReaderStatusOfGFT(reader.getRdid());
						if (updateFlag) {
							log.info("更新广佛通注册到佛图标识成功！");
						}
					} else {
						content = content + reader.getRdName() + "读者，您好。"
								+ "您同时申请办理的佛山图书馆读者证，办理失败。"+"原因："+map.get("msg");
					}
					log.info(content);
				}
				
				// The SMTP server is fetched again for each reader. The mail goes to the trimmed
				// email, which is an empty string when the reader has none.
				SmtpServer smtpServer = smtpServerDao.getSmtpServer();
				String subject =  "同步注册为佛山市图书馆读者的通知";
				MailUtils.sendToRd2FS(sendTo,content,subject,smtpServer);
			}
			log.info("===============PushReaderInfo2FS END 批量注册到佛山图书馆人数为"+count +"=================");
		}
	}
}
