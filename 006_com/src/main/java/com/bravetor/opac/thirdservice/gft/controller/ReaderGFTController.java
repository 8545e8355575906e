/*
 * Web endpoints that link local reader accounts with an external library's reader database.
 * doGetInfoFromFSLib checks credentials against the external readerAuth service, fetches the
 * reader's details and stores them in the session under "fSReaderInfo". doActivate reads that
 * attribute, so it only works after a successful doGetInfoFromFSLib in the same session. The other
 * two endpoints go the opposite way, registering a local reader externally or checking for an
 * external account. JSON responses carry a string stateCode: "0" failure, "1" success, "2" account
 * already exists, "99" external call failed.
 */
package com.bravetor.opac.thirdservice.gft.controller;

import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.thirdservice.gft.bean.FSReaderInfo;
import com.bravetor.opac.thirdservice.gft.service.ReaderGFTService;
import com.bravetor.opac.thirdservice.gft.utils.FsInterfaceInvoker;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/reader")
public class ReaderGFTController {  
    private static Logger log = LoggerFactory.getLogger(ReaderGFTController.class);  
    @Autowired
    private ReaderService readerService;
    @Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    private FsInterfaceInvoker fsInterfaceInvoker;
    @Autowired
    private ReaderGFTService readerGFTService;

    /** 
     * 佛山读者激活界面
     */  
    @RequestMapping(value = "/activate")
    public ModelAndView readerActivate() {  
        
        ModelAndView mav = new ModelAndView("fs_reader_register");
        // The page gets an Integer stateCode, while the JSON endpoints use strings.
        mav.addObject("stateCode" , 1);
        return mav;  
    }
    
    /** 
     * 通过佛山读者库认证账号密码，认证成功后获取读者信息并存入session。
     */  
    @RequestMapping(value = "/doGetInfoFromFSLib")
    @ResponseBody
    public Object doGetInfoFromFSLib(@RequestParam(required = false, value = "idType") String idType,
						             @RequestParam(required = true, value = "identifier") String identifier,
						             @RequestParam(required = true, value = "password") String password,
						             HttpSession session) {
    	Map<String,Object> map = new HashMap<String,Object>();
    	
    	//判断佛山读者的接口是否有读者信息
    	String reqParam = "<impl:readerAuth><impl:idType>" + (StringUtils.trimToEmpty(idType).equals("")? "1" : StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(idType))) + "</impl:idType>"
    			   + "<impl:identifier>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(identifier)) + "</impl:identifier>" 
    			   + "<impl:password>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(password)) + "</impl:password></impl:readerAuth>";

    	String jsonStr = fsInterfaceInvoker.getJsonData(reqParam, "readerAuth");
 		// A null reply means the external call failed, which differs from a failed login.
 		if(jsonStr == null) {
 			map.put("stateCode", "99");
			map.put("msg", "获取佛山图书馆readerAuth接口失败");
			log.error("===========doGetInfoFromFSLib==========获取佛山市图书馆readerAuth接口失败================");
			return map;
		}
 		// The first element's textValue holds the external reader id; "1" or a blank value means
 		// the credentials were rejected.
 		String rdid = JSONArray.fromObject(jsonStr).getJSONObject(0).getString("textValue");
		if("1".equals(rdid.trim()) || StringUtils.trimToEmpty(rdid).equals("")) {
			//认证失败或者未认证
			map.put("stateCode", "0");
			map.put("msg", "认证失败，账号或者密码错误！");
		} else {
			//判断读者数据表中是否有读者信息
			if(readerService.isExistReaderByCertify(identifier)) {
				List<Reader> readers = readerService.getValidReadersByRdCertify(identifier);
				map.put("reader", readers.get(0));
				map.put("stateCode", "2");
				map.put("msg","您在广州图书馆已存在有效的账号!");
				log.info("method=doGetInfoFromFSLib:您在广州图书馆已存在有效的账号!");
				return map;
			}
			String rdinfoStr = readerGFTService.queryReaderInfoOfFS(StringUtils.trimToEmpty(rdid));	
			// A null info reply and a failed conversion both lead to stateCode 99 below.
			FSReaderInfo fSReaderInfo = rdinfoStr == null ? null : getReaderInfoOfFS(JSONArray.fromObject(rdinfoStr).getJSONObject(0).toString());
			if(fSReaderInfo == null) {
				map.put("stateCode", "99");
				map.put("msg", "获取佛山图书馆queryReaderInfo接口失败");
				log.error("===========doGetInfoFromFSLib==========获取佛山市图书馆queryReaderInfo接口失败================");
				return map;
			}
			//将读者信息存入session
			session.setAttribute("fSReaderInfo",fSReaderInfo);
			//认证成功
			map.put("stateCode", "1");
			map.put("fSReaderInfo" , fSReaderInfo);
			map.put("msg", "读者信息");
		}
		
    	return map;  
    }
    
    /** 
     * 根据session中的佛山读者信息在本馆创建读者账号
     */  
    @RequestMapping(value = "/doActivate")
    @ResponseBody
    public Object doActivate(HttpSession session) throws Exception {
        Map<String,Object> map = new HashMap<String,Object>();
        FSReaderInfo fSReaderInfo = (FSReaderInfo) session.getAttribute("fSReaderInfo");
        // Without a prior successful doGetInfoFromFSLib there is nothing to build the account
        // from.
        if(fSReaderInfo == null) {
        	map.put("msg", "您还未认证，请先通过输入账号密码认证！");
        	map.put("stateCode", "0");
        	return map;
        }
        
        Reader reader = new Reader();
        reader.setRdName(fSReaderInfo.getPatronName());
        // The initial password is the six characters at indices 8–13 of the certify. A certify
        // shorter than 14 characters throws, and the exception leaves the method.
        reader.setRdPasswd(fSReaderInfo.getCertify().substring(8,14));
        // Only the exact string "MALE" maps to 1; any other value maps to 0.
        reader.setRdSex(fSReaderInfo.getSex().equals("MALE") ? 1 : 0);
        reader.setRdCertify(fSReaderInfo.getCertify());
        reader.setRdLib("GT");
        reader.setRdAddress(fSReaderInfo.getAddress());
        // bornDate must be in yyyyMMdd form, e.g. "19900115". Unparseable text throws a
        // ParseException out of the method.
        reader.setRdBornDate(new SimpleDateFormat("yyyyMMdd").parse(fSReaderInfo.getBornDate()));
        reader.setRdEmail(fSReaderInfo.getEmail());
        reader.setRdPhone(fSReaderInfo.getPhone());
        reader.setRdType("FSL");
        reader.setRdcfstate(1);
        reader.setRegman("FSMAN");
        
        // The check is repeated with the certify taken from the session; on a match no account is
        // created.
        if(readerService.isExistReaderByCertify(reader.getRdCertify())) {
    		map.put("reader", reader);
    		map.put("stateCode", "2");
    		map.put("msg","您在广州图书馆已存在有效的账号!");
    		log.info("method=doActivate:您在广州图书馆已存在有效的账号!");
    		return map;
    	}
        
        ArrayList<String> message = new ArrayList<String>();
        
        String rdid = readerService.getAutocreateRdid(reader, message);
        
        // A blank generated id stops activation before anything is stored.
        if(StringUtils.isBlank(rdid)) {
            map.put("msg", "激活失败! 生成读者证号失败！");
            map.put("stateCode", "0");
            return map;  
        }
        reader.setRdid(rdid);
		// onlineRdIndate is passed to addReader as indate. If it is missing or non-numeric it
		// stays 0: "30" gives 30 and "abc" gives 0.
		String indateStr = systemOptionService.getOptionValue("onlineRdIndate");
		int indate = 0;
		try {
			if(null != indateStr) {
				indate = Integer.parseInt(indateStr);
			}
		} catch (NumberFormatException e) {
		}
		
		// The end date is today plus the reader type's valDate in days, so 365 gives one year from
		// now. If the "FSL" type is not found, no end date is set.
		PRcType pRcType = readerService.getPRcType(reader.getRdType());
		if (pRcType != null) {
			Calendar calendar = Calendar.getInstance();  
			calendar.add(Calendar.DATE , pRcType.getValDate());
			reader.setEndDate(calendar.getTime());
		}
		
		InputStream fin = null;
		boolean added = false;
		
		added = readerService.addReader(reader,indate,fin);
		List<Reader> readerInfos = new ArrayList<Reader>(); 
        if(added) {
        	// The new account is read back by certify, and the first valid match is returned as
        	// readerInfo.
        	readerInfos = readerService.getValidReadersByRdCertify(reader.getRdCertify());
        	map.put("msg", "激活成功!");
            map.put("readerInfo", readerInfos.get(0));  
            map.put("stateCode", "1");  
        }
        else {
        	map.put("msg", "激活失败!"); 
        	map.put("stateCode", "0");
        }
        return map;  
    }
    
    /**
     * json-lib maps the object's keys onto FSReaderInfo properties of the same names.
     */
    public FSReaderInfo getReaderInfoOfFS(String param) {
		
		JSONObject json = JSONObject.fromObject(param);
		return (FSReaderInfo)JSONObject.toBean(json, FSReaderInfo.class);
	}
    
    /** 
     * 将读者注册到佛山读者库
     */  
    @RequestMapping(value = "/doActivateToFs")
    @ResponseBody
    public Object doActivateToFs(@RequestParam(required = true, value = "rdCertify") String rdCertify,
				                 @RequestParam(required = true, value = "rdid") String rdid) {
        Map<String,Object> map = new HashMap<String,Object>();
        
        // The service both fills and returns the map, so its result is passed through as is.
        map = readerGFTService.registerToFS(map, rdid, rdCertify);

        return map;  
    }
    
    /** 
     * 验证读者是否存在于佛山图书馆
     */  
    @RequestMapping(value = "/isRegisterToFS")
    @ResponseBody
    public Object isRegisterToFS(@RequestParam(required = true, value = "rdCertify") String rdCertify) {
        Map<String,Object> map = new HashMap<String,Object>();
        //判断佛山读者的接口是否有读者信息
        String jsonStr = readerGFTService.readerAuth(rdCertify);
		// A null reply is treated like an empty identifier, which leaves the map empty.
		String identifier = jsonStr == null ? "" : JSONArray.fromObject(jsonStr).getJSONObject(0).getString("textValue");
		if(!StringUtils.trimToEmpty(identifier).equals("")) {
			// "keycodeError" is a sentinel for a bad key string rather than a reader id.
			if(identifier.equals("keycodeError")) {
				map.put("stateCode", "0");
				map.put("msg", "认证失败，加密串错误：" + identifier);
			} else if(!"1".equals(identifier.trim())) {//已注册过账号，返回读者证号
				map.put("stateCode", "2");
				map.put("msg",  "该身份证用户已经在佛山图书馆存在有效账号, 读者证号为： " + identifier);
				map.put("rdid", identifier);
			}
		}
		
        return map;  
    }
	
}
