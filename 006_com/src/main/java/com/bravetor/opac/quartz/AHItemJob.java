/*
 * Every two minutes, and only when GLOBAL_LIBRARY_CODE matches one library, reports each status
 * "0" item to a remote service in two steps through ShieldSyncApp: an accept call, then a
 * completion call, each sending an XML record built from the item. An item reaches updateByUNID
 * only if both calls answer 200; any failure moves on to the next item.
 */
package com.bravetor.opac.quartz;

import com.iflytek.fsp.shield.java.sdk.model.ApiResponse;
import com.bravetor.opac.common.ShieldSyncApp;
import com.bravetor.opac.domain.AHItem;
import com.bravetor.opac.service.AHItemService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class AHItemJob {
	@Autowired
	private AHItemService ahItemService;
	@Autowired
    public SystemOptionService systemOptionService;
	
	private Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * Fires at second 0 of every even minute, e.g. 10:00:00, 10:02:00, 10:04:00.
	 */
	@Scheduled(cron="0 0/2 * * * ?")
	public void doJob(){
		String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// For any other library code, including a null option, the job does nothing.
		if("P1AH0551031".equals(globalLibraryCode)){
			log.info("安徽省馆定时受理和办结...");
			List<AHItem> ahItemList = ahItemService.getByStatus("0");
			if(ahItemList != null && ahItemList.size() > 0){
				for(AHItem ahItem : ahItemList){
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The item's creation time, not the current time, is reported as both
					// ACCEPT_TIME here and TRANSACT_TIME in the completion record.
					String acceptTime = format.format(ahItem.getCreatetime());
					// The accept record always carries result code 1; UNID, PROJID and
					// BELONGSYSTEM come from the item, and the department and area codes from the
					// ahlib options.
					String acceptInfoXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><RECORD><CALLINFO><CALLBACK_URL></CALLBACK_URL></CALLINFO><SERVICEINFO>"
							+ "<UNID>"+ahItem.getUnid()+"</UNID><PROJID>"+ahItem.getProjid()+"</PROJID><ACCEPT_USERNAME>安徽省图书馆</ACCEPT_USERNAME>"
							+ "<ACCEPT_DEPTNAME>安徽省图书馆</ACCEPT_DEPTNAME><ACCEPT_DEPTID>"+systemOptionService.getOptionValue("ahlib_depid")+"</ACCEPT_DEPTID>"
							+ "<ACCEPT_AREACODE>"+systemOptionService.getOptionValue("ahlib_areacode")+"</ACCEPT_AREACODE><ACCEPT_TIME>"+acceptTime+"</ACCEPT_TIME><ACCEPT_RESULT_CODE>1</ACCEPT_RESULT_CODE>"
							+ "<BELONGSYSTEM>"+ahItem.getBelongsystem()+"</BELONGSYSTEM><REMARK>正常受理</REMARK></SERVICEINFO></RECORD>";
					log.info("受理接口acceptInfoXml参数：");
					log.info(acceptInfoXml);
					// One client instance serves both calls for this item.
					ShieldSyncApp app = new ShieldSyncApp();
					ApiResponse res = null;
				 	try {
				 		res = app.受理_正式(acceptInfoXml, null);
						log.info("受理接口返回：");
						log.info("response code = "+res.getStatusCode());
		            	// The body is decoded as UTF-8 only for logging.
		            	log.info("response content = "+new String(res.getBody(), "UTF-8"));
		            	// A non-200 status skips the completion call and the update, so the item
		            	// is not marked.
		            	if (res.getStatusCode() != 200) {
		            		continue;
		            	}
					} catch (Exception e) {
						// Failures such as a network error or a null response land here and move
						// on to the next item without the completion call.
						log.error("受理接口异常", e);
						e.printStackTrace();
						continue;
					}
				 	// TRANSACT_DESCRIBE carries the item's result text escaped with escapeXml, so
				 	// characters like < and & cannot break the record; code 0501 and RESULT_ISNEED
				 	// 0 are fixed.
				 	String transactXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><RECORD><CALLINFO><CALLBACK_URL></CALLBACK_URL></CALLINFO><SERVICEINFO>"
				 						+"<UNID>"+ahItem.getUnid()+"</UNID><PROJID>"+ahItem.getProjid()+"</PROJID><TRANSACT_USERNAME>安徽省图书馆</TRANSACT_USERNAME>"
				 						+"<TRANSACT_DEPTNAME>安徽省图书馆</TRANSACT_DEPTNAME><TRANSACT_DEPTID>"+systemOptionService.getOptionValue("ahlib_depid")+"</TRANSACT_DEPTID>"
				 						+"<TRANSACT_AREACODE>"+systemOptionService.getOptionValue("ahlib_areacode")+"</TRANSACT_AREACODE><TRANSACT_TIME>"+acceptTime+"</TRANSACT_TIME>"
				 						+"<TRANSACT_RESULT>办结</TRANSACT_RESULT><TRANSACT_RESULT_CODE>0501</TRANSACT_RESULT_CODE><TRANSACT_DESCRIBE>"+StringEscapeUtils.escapeXml(ahItem.getResult())+"</TRANSACT_DESCRIBE>"
				 						+"<RESULT_ISNEED>0</RESULT_ISNEED><REMARK>正常受理</REMARK></SERVICEINFO></RECORD>";
					log.info("办结接口transactXml参数：");
					log.info(transactXml);
					try {
						// This runs only if the accept call succeeded. Any exception here, including
						// one from a null response, is logged and the item is left for a later run.
						res = app.办结_正式(transactXml, null, null);
						log.info("办结接口返回：");
						log.info("response code = "+res.getStatusCode());
		            	log.info("response content = "+new String(res.getBody(), "UTF-8"));
		            	// A non-200 completion reply likewise skips updateByUNID for this item.
		            	if (res.getStatusCode() != 200) {
		            		continue;
		            	}
					} catch (Exception e) {
						log.error("办结接口异常", e);
						e.printStackTrace();
						continue;
					}
					// This runs only when both remote calls succeeded.
					ahItemService.updateByUNID(ahItem.getUnid());
				}
			}
		}
	}
}
