/*
 * Serves a logged-in reader's own records as JSON response bodies: visit and penalty records from
 * a search web service, and scan jobs from a separate SOAP service. Each handler reads the reader
 * id from the "reader" session attribute and creates a new proxy per request. Remote failures are
 * logged and answered with an empty list. The scan-job handler must open a remote session, log in
 * under that session id and fetch the jobs, then rewrite each job's location as a download URL
 * built from a system option.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.SystemOptionService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.tempuri.GETSCANJOBRES;
import org.tempuri.OPMServiceSoap;
import org.tempuri.OPMServiceSoapProxy;
import org.tempuri.SCANJOB;
import org.tempuri.T_LogOut;
import org.tempuri.T_Punish;
import org.tempuri.WebServiceSearchSoapProxy;

/**
 * 我的书斋 controller
 */
@Controller
public class JsonLockerController {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	private SystemOptionService systemOptionService;
	

	/**
	 * 到馆记录Json格式查询
	 * @param paginator
	 * @param session
	 * @return
	 */
	@RequestMapping(value = "/locker/accessRecord/json")
	@ResponseBody
	public List<T_LogOut> getAccessRecordsInJson(
			@ModelAttribute Paginator paginator,
			HttpSession session) {
		// The "reader" attribute must be present; it is read outside the try, so a missing
		// attribute fails the request instead of giving an empty list.
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		
		WebServiceSearchSoapProxy proxy = new WebServiceSearchSoapProxy();
		T_LogOut[] logout = null;
		try {
			logout = proxy.searchAccessRecord(rdid, "", "");
		} catch (RemoteException e) {
			log.error("Error when getting accessRecords.", e);
		} catch (Exception e) {
			log.error("Error when getting accessRecords.", e);
		}
		
		// logout stays null when the call failed or returned null, and both cases answer with an
		// empty list; Arrays.asList wraps the returned array without copying it.
		if(logout != null){
			return Arrays.asList(logout);
		}
		
		return new ArrayList<T_LogOut>();
		
	}
	
	/**
	 * 处罚记录Json格式查询
	 * @param paginator
	 * @param session
	 * @return
	 */
	@RequestMapping(value = "/locker/punishRecord/json")
	@ResponseBody
	public List<T_Punish> getPunishRecordsInJson(
			@ModelAttribute Paginator paginator,
			HttpSession session) {
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();

		WebServiceSearchSoapProxy proxy = new WebServiceSearchSoapProxy();
		T_Punish[] logout = null;
		try {
			logout = proxy.searchPunishRecord(rdid, "", "");
		} catch (RemoteException e) {
			log.error("Error when getting punishRecords.", e);
		} catch (Exception e) {
			log.error("Error when getting punishRecords.", e);
		}

		if(logout != null){
			return Arrays.asList(logout);
		}
		
		return  new ArrayList<T_Punish>();
		
	}
	
	/**
	 * 查找扫描任务
	 * @param paginator
	 * @param session
	 * @return
	 */
	@RequestMapping(value = "/scanJob/getScanJobs/json")
	@ResponseBody
	public List<SCANJOB> getScanJobsInJson(
			@ModelAttribute Paginator paginator,
			HttpSession session) {
		
		String rdid = ((Reader)session.getAttribute("reader")).getRdid();
		
		try {
			OPMServiceSoap service = new OPMServiceSoapProxy();
			
			// The reply must contain "ok" and at least one comma; the part after the first comma
			// is the session id, so "ok,42" gives "42".
			String res = service.initSession("");
			if(res!=null && res.indexOf("ok") != -1){
				//成功
				String sessionID = res.split(",")[1];
				
				// The same session id is used for login, for job retrieval and in every download
				// URL, and the reader id serves as the login user.
				boolean rebool = service.sysLogin(sessionID, rdid, "uniopminterface");
				if(rebool){
					GETSCANJOBRES scanJobers = service.getScanJob(sessionID);
					if(scanJobers.getResult()!=null){
						List<SCANJOB> jobs = Arrays.asList(scanJobers.getResult());
						// Changes each job in place; the list is backed by the result array, so
						// the returned list carries the new locations.
						for(SCANJOB scanJob:jobs){
							//调用opm下载扫描结果
							String szFileID = scanJob.getSzLocation();
							String szURL = null;
							try {
								// The file id is URL-encoded so it can sit in the query string; if
								// encoding fails, szURL stays null and the job's location is set
								// to null.
								szURL = systemOptionService.getOptionValue("opmDownloadUrl") + "?sid="+sessionID+"&f="+URLEncoder.encode(szFileID,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								log.error("UnsupportedEncoding:", e);
							}
							scanJob.setSzLocation(szURL);
						}
						
						return jobs;
					}
					else{
						log.error("Getting ScanJobs failed:"+scanJobers.getErrorMessage());
					}
				}
				else{
					log.warn("sysLogin failed!");
				}
			}
			else{
				log.warn("Warning when initing Session:"+res);
			}

		} catch (RemoteException e) {
			log.error("Error when getting ScanJobs", e);
		}
		
		// Reached after any failed step or a caught RemoteException.
		return new ArrayList<SCANJOB>();
	}

}
