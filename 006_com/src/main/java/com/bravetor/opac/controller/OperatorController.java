/*
 * Spring MVC controller under /operator that creates operator accounts, changes operator
 * passwords, shows system option details and triggers immediate index updates. The three account
 * endpoints check a signature first. The caller sends an hour stamp and the MD5 of an id, the
 * static key stored under option commonReaderLoginStaticKey, and that stamp. The stamp must fall
 * within one hour of the server clock. newOperator and updatePasswd answer with numeric string
 * codes, while user_role_maps answers with an HTTP status and a code/message map. Both creation
 * paths follow the same order: validate, check the signature, reject an existing login id, require
 * a known libcode, take the next sequence id, build the worksite list, then insert.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.OperatorDAO;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.SystemOption;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.solr.UpdateIndexImmediately;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/operator")
public class OperatorController {

	@Autowired
	public OperatorDAO operatorDAO;
	
	@Autowired
	public ReaderService readerService;
	
	@Autowired
	public LocalService localService;
	

	@Autowired
	private SystemOptionService systemOptionService;
	
	@Autowired
	ApplicationContext applicationContext ;
	
	
	/**
	 * 管理员新建
	 * @param request
	 * @return
	 */
	@RequestMapping("/newOperator")
	@ResponseBody
	public String newOperator(HttpServletRequest request) {
		// trimToEmpty turns an absent parameter into "", so the equals("") checks catch both
		// missing and blank values.
		String libcode = StringUtils.trimToEmpty(request.getParameter("libcode"));
		String loginid = StringUtils.trimToEmpty(request.getParameter("loginid"));
		String passwd = StringUtils.trimToEmpty(request.getParameter("passwd"));
		String name = StringUtils.trimToEmpty(request.getParameter("name"));
		String time = StringUtils.trimToEmpty(request.getParameter("time"));
		String keycode = StringUtils.trimToEmpty(request.getParameter("keycode"));
		String email = StringUtils.trimToEmpty(request.getParameter("email"));
		String telno = StringUtils.trimToEmpty(request.getParameter("telno"));
		String key = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
		
		// Codes returned here: "2" missing field, "6" bad time or signature, "3" login id already
		// taken, "4" unknown libcode, "5" insert failed, "1" created.
		if (loginid.equals("") || passwd.equals("") || libcode.equals("") || name.equals(""))
			return "2";
		
		// Only name is re-decoded: its bytes are read back as ISO-8859-1 and decoded as UTF-8, and
		// only for GET requests.
		if ("GET".equals(request.getMethod()))// GET请求才可能出现乱码的情况
		{
			try {
				name = new String(name.getBytes("ISO-8859-1"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		if (!isTimeRight(time))
			return "6";
		
		// The keycode must equal MD5(loginid + key + time), so loginid L, key K and stamp T hash
		// the string LKT; the case-insensitive comparison accepts upper- or lower-case hex.
		String encodedKey = MD5Utils.encode(loginid + key + time);
		if (!keycode.equalsIgnoreCase(encodedKey)) {
			return "6";
		}
		
		if (operatorDAO.loginIdExist(loginid)) {
			return "3";
		}

		if (!operatorDAO.libcodeExist(libcode)) {
			return "4";
		}

		// recno becomes the new operator's record id; addOperator also reuses it to attach roles.
		Long recno = operatorDAO.getOperatorNextSeqId();
		// worksite joins every local code of the library with a trailing comma, so locals A and B
		// give "A,B,"; a libcode with no entry in the map leaves it "".
		String worksite = "";
		List<Local> localList = localService.getLibcode2LocalMap().get(libcode);
		if (localList != null) {
			for (Local local : localList) {
				worksite = worksite + local.getLocalcode() + ",";
			}
		}
		boolean state = operatorDAO.createOperator(recno, libcode, worksite, loginid, passwd, name, email, telno);

		if (state) {
			return "1";
		} else {
			return "5";
		}
	}

	/**
	 * 管理员修改密码
	 * @param request
	 * @return
	 */
	@RequestMapping("/updateOperatorPasswd")
	@ResponseBody
	public String updatePasswd(HttpServletRequest request) {
		// Codes differ from newOperator: "2" missing field, "5" bad time or signature, "3" unknown
		// login id, "4" update returned false, "1" updated.
		String loginid = StringUtils.trimToEmpty(request.getParameter("loginid"));
		String passwd = StringUtils.trimToEmpty(request.getParameter("passwd"));
		String time = StringUtils.trimToEmpty(request.getParameter("time"));
		String keycode = StringUtils.trimToEmpty(request.getParameter("keycode"));
		String key = systemOptionService.getOptionValue("commonReaderLoginStaticKey");

		if (loginid.equals("") || passwd.equals("")){
			return "2";
		}
		
		if (!isTimeRight(time)){
			return "5";
		}
		
		String encodedKey = MD5Utils.encode(loginid + key + time);
		if (!keycode.equalsIgnoreCase(encodedKey)) {
			return "5";
		}
		if(operatorDAO.loginIdExist(loginid)){
			// The passwd parameter is passed to the DAO exactly as received, after trimming.
			boolean updated =operatorDAO.updateOperatorPasswdByLoginId(loginid, passwd);
			if(updated){
				return "1";
			}else{
				return "4";
			}
		}else{
			return "3";
		}
	}
	
	/**
	 * Accepts a yyyyMMddHH stamp only if it exactly equals the server's previous, current or next
	 * hour. At 14:30 server time, the stamps for hours 13, 14 and 15 pass. Calendar.add rolls over
	 * day, month and year boundaries, so at 23:xx the next hour is 00 of the following day.
	 */
	private boolean isTimeRight(String time){
		SimpleDateFormat yyyyMMddHH = new SimpleDateFormat("yyyyMMddHH");
		Date date = new Date();
		String currentHourTime = yyyyMMddHH.format(date);
		
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        Date prevHourDate = calendar.getTime();
        String prevHourTime = yyyyMMddHH.format(prevHourDate);
        
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        Date nextHourDate = calendar.getTime();
        String nextHourTime = yyyyMMddHH.format(nextHourDate);
        
        // Matching is by exact string, so an empty stamp, one with minutes, or one in any other
        // format fails.
        if(!time.equals(currentHourTime) && !time.equals(prevHourTime) && !time.equals(nextHourTime)){
        	return false;
        }

        return true;
	}
	
	/**
	 * 获取常用系统选项参数
	 * @param request
	 * @return
	 */
	@RequestMapping("/systemOptions")
	public ModelAndView getCommonOptions(HttpServletRequest request) {
		// The option map is read from a servlet context attribute, not from systemOptionService.
		Map<String, String> options = (Map<String, String>) request.getSession().getServletContext().getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
		ModelAndView mav = new ModelAndView();
		
		// The startup figures are filled only when the startupIndex option exists; otherwise
		// String.format prints both as "null".
		SystemOption option = systemOptionService.getByOptionName("startupIndex");
		Integer sindex = null;
		String startupIndex = null;
		if(option!=null){
			sindex = (Integer)request.getSession().getServletContext().getAttribute("GLOBAL_STARTUP_INDEX");
			startupIndex = org.apache.commons.lang3.StringUtils.trimToEmpty(option.getOptionValue());
		}
		
		SystemOption jobOption = systemOptionService.getByOptionName("quartzJobIP");
		String serverIP = null;
		// If no current address is found, serverIP stays null and shows as "null" in JOB_INFO.
		InetAddress ia=ClientVisitUtils.getCurrentIp();//当前ip  
		if(ia!=null)
			serverIP = ia.getHostAddress();
		String jobIP = null;
		if(jobOption!=null && StringUtils.isNotBlank(jobOption.getOptionValue())){
			jobIP = StringUtils.trimToEmpty(jobOption.getOptionValue());
		}
		
		// Both lines are display strings that set this server's IP beside the configured job IP,
		// and the local startup index beside the stored one.
		mav.addObject("JOB_INFO", String.format("当前服务器IP[%s]执行任务IP[%s]",serverIP,jobIP));
		mav.addObject("STARTUP_INFO", String.format("当前启动标识[%s]全局启动标识[%s]",sindex,startupIndex));
		mav.addObject("GLOBAL_LIBRARY_CODE", options.get("GLOBAL_LIBRARY_CODE"));
		mav.addObject("isEnablePrelend", options.get("isEnablePrelend"));
		mav.addObject("isEnableReserve", options.get("isEnableReserve"));
		
		return mav;
	}
	
	/**
	 * 即时更新索引
	 * @param bookrecnos
	 * @return
	 */
	@RequestMapping("/updateIndex")
	public ModelAndView updateIndexImmediately(@RequestParam String bookrecnos) {
		ModelAndView mav = new ModelAndView();
		// Entries are split on commas, and blank or non-numeric entries are dropped, so "12, ,x,7"
		// yields [12, 7]; an empty parameter skips the update, and the view is returned with no
		// model data.
		if(org.apache.commons.lang3.StringUtils.isNotEmpty(bookrecnos)){
			List<Long> ids = new ArrayList<Long>();
			for(String id : bookrecnos.split(",")){
				if(!id.trim().equals("")){
					try{
						Long n = Long.parseLong(id.trim());
						ids.add(n);
					}catch(NumberFormatException e){
						//ignore
					}
				}
			}
			UpdateIndexImmediately.doUpdateIndex(ids,applicationContext);
		}
		return mav;
	}
	
	/**
	 * Creates an operator from an existing reader record chosen by UserID. It runs only when
	 * GLOBAL_LIBRARY_CODE equals the fixed code below. Errors carry code 101 (refused), 102 (bad
	 * input or failed insert) or 201 (no such reader).
	 */
	@RequestMapping(value="/user_role_maps",method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> addOperator(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> msgMap = new HashMap<String, Object>();
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		if(!glc.equals("EGD0755003")){
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			msgMap.put("code", 101);
			msgMap.put("message", "不允许的操作");
			return msgMap;
		}
		
		String uid =StringUtils.trimToNull(request.getParameter("UserID"));
		if(uid==null){
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			msgMap.put("code", 102);
			msgMap.put("message", "UID不能为空");
			return msgMap;
		}
		String time = StringUtils.trimToEmpty(request.getParameter("time"));
		String keycode = StringUtils.trimToEmpty(request.getParameter("keycode"));
		String key = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
		// Here the signature uses UserID in place of loginid; a bad stamp and a bad signature both
		// give 403 with code 101.
		if (!isTimeRight(time) || !keycode.equalsIgnoreCase(MD5Utils.encode(uid + key + time))) {
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			msgMap.put("code", 101);
			msgMap.put("message", "不允许的操作");
			return msgMap;
		}
		// Escaping happens after the signature check, so the signature is computed over the raw
		// UserID, and the escaped value is used only for the lookup.
		uid = StringEscapeUtils.escapeSql(uid);
		
		Reader reader = readerService.getReaderByRdid(uid);
		if(reader==null){
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			msgMap.put("code", 201);
			msgMap.put("message", "UID对应的用户记录不存在");
			return msgMap;
		}
		String libcode = reader.getRdLib();
		// The operator login id is the reader's rdid, and telno is filled from the reader's login
		// id field.
		String loginid = reader.getRdid();
		/**判断是是否加密*/
		String passwd = "";
		// When reader passwords are already stored encrypted, the stored value is copied;
		// otherwise the plain password is MD5-encoded, so the operator receives an encoded value
		// either way.
		if(readerService.isEncrypted()){
			passwd = StringUtils.trimToEmpty(reader.getRdPasswd());
		}else{
			passwd = StringUtils.trimToEmpty(MD5Utils.encode(reader.getRdPasswd()));
		}
		String name = reader.getRdName();
		String email = reader.getRdEmail();
		String telno = reader.getRdLoginId();
		
		
		if (passwd.equals("")) {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			msgMap.put("code", 102);
			msgMap.put("message", "密码不能为空");
			return msgMap;
		}
		// An existing login id gets 201 with an empty body, the same as a fresh creation, so
		// repeated calls look alike to the caller.
		if (operatorDAO.loginIdExist(loginid)) {
			response.setStatus(HttpServletResponse.SC_CREATED);
			//已经存在时，返回状态码201且空消息体
			return msgMap;
		}

		if (!operatorDAO.libcodeExist(libcode)) {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			msgMap.put("code", 102);
			msgMap.put("message","预设分馆代码不存在。");
			return msgMap;
		}

		Long recno = operatorDAO.getOperatorNextSeqId();
		String worksite = "";
		List<Local> localList = localService.getLibcode2LocalMap().get(libcode);
		if (localList != null) {
			for (Local local : localList) {
				worksite = worksite + local.getLocalcode() + ",";
			}
		}
		boolean state = operatorDAO.createOperator(recno, libcode, worksite, loginid, passwd, name, email, telno);

		if (state) {
			// The "tbgl" role is attached only after the insert succeeds, using the same recno;
			// its result is not checked before 201 is returned.
			operatorDAO.createOperatorRoles(recno, "tbgl");
			response.setStatus(HttpServletResponse.SC_CREATED);
			return msgMap;
		} else {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			msgMap.put("code", 102);
			msgMap.put("message", "请求有错误，服务器没有进行新建数据的操作");
			return msgMap;
		}
	}
}
