/*
 * Receives a unified application record posted as an AHItem and copies the fields of the first
 * SERVICEINFO element of its XML into the item. When an applicant card number is present, it
 * registers a library reader from that number unless one already exists. Reader lookup and
 * creation go through ReaderService, registration defaults come from SystemOptionService options,
 * and the item is stored with its outcome text through AHItemService. The birth date inside the
 * card number sets the initial password, the sex and, via parse and getAge, an age-based reader
 * type. The response is JSON with result "01"/"success" or "02"/"fail".
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.XmlKit;
import com.bravetor.opac.domain.AHItem;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.AHItemService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 图书馆服务云平台中心控制器
 */
@RestController
@RequestMapping(value = "/api", produces = "application/json;charset=utf-8")
public class JsonAhLibController {

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private AHItemService ahItemService;
	@Autowired
	private ReaderService readerService;
	@Autowired
	public SystemOptionService systemOptionService;
	
	/**
	 * 统一申报服务接口
	 * @param item
	 * @return
	 */
	@PostMapping("/apasInfo")
	public String receiveInfo(AHItem item){
		Map<String,Object> map = new HashMap<>();
		log.info("统一申报传入");
		try{
			String apasInfoXml = item.getApasInfoXml();
			// Only the first SERVICEINFO entry is read; if the XML yields none, the item is saved
			// with only the fields it was bound with.
			List<Map> listMap = XmlKit.xml2List(apasInfoXml,"SERVICEINFO");
			if(listMap!=null && listMap.size()>0){
				Map serviceInfo = listMap.get(0);
				// Each field is copied in its own try block, so a value that fails the String cast
				// leaves just that field unset while the rest still copy.
				try{
					item.setUnid((String)serviceInfo.get("UNID"));
				}catch(Exception e){}
				try{
					item.setProjid((String)serviceInfo.get("PROJID"));
				}catch(Exception e){}
				try{
					item.setProjpwd((String)serviceInfo.get("PROJPWD"));
				}catch(Exception e){}
				try{
					item.setServicecode((String)serviceInfo.get("SERVICECODE"));
				}catch(Exception e){}
				try{
					item.setServiceversion((String)serviceInfo.get("SERVICEVERSION"));
				}catch(Exception e){}
				try{
					item.setServicename((String)serviceInfo.get("SERVICENAME"));
				}catch(Exception e){}
				try{
					item.setProjectname((String)serviceInfo.get("PROJECTNAME"));
				}catch(Exception e){}
				try{
					item.setInfotype((String)serviceInfo.get("INFOTYPE"));
				}catch(Exception e){}
				try{
					item.setInfotype_code((String)serviceInfo.get("INFOTYPE_CODE"));
				}catch(Exception e){}
				try{
					item.setIs_multi((String)serviceInfo.get("IS_MULTI"));
				}catch(Exception e){}
				try{
					item.setMulti_id((String)serviceInfo.get("MULTI_ID"));
				}catch(Exception e){}
				try{
					item.setApplyname((String)serviceInfo.get("APPLYNAME"));
				}catch(Exception e){}
				try{
					item.setApply_cardtype((String)serviceInfo.get("APPLY_CARDTYPE"));
				}catch(Exception e){}
				try{
					item.setApply_cardnumber((String)serviceInfo.get("APPLY_CARDNUMBER"));
				}catch(Exception e){}
				try{
					item.setContactman((String)serviceInfo.get("CONTACTMAN"));
				}catch(Exception e){}
				try{
					item.setContactman_cardtype((String)serviceInfo.get("CONTACTMAN_CARDTYPE"));
				}catch(Exception e){}
				try{
					item.setContactman_cardnumber((String)serviceInfo.get("CONTACTMAN_CARDNUMBER"));
				}catch(Exception e){}
				try{
					item.setTelphone((String)serviceInfo.get("TELPHONE"));
				}catch(Exception e){}
				try{
					item.setPostcode((String)serviceInfo.get("POSTCODE"));
				}catch(Exception e){}
				try{
					item.setAddress((String)serviceInfo.get("ADDRESS"));
				}catch(Exception e){}
				try{
					item.setLegalman((String)serviceInfo.get("LEGALMAN"));
				}catch(Exception e){}
				try{
					item.setDeptid((String)serviceInfo.get("DEPTID"));
				}catch(Exception e){}
				try{
					item.setDeptname((String)serviceInfo.get("DEPTNAME"));
				}catch(Exception e){}
				try{
					item.setReceive_useid((String)serviceInfo.get("RECEIVE_USEID"));
				}catch(Exception e){}
				try{
					item.setReceive_name((String)serviceInfo.get("RECEIVE_NAME"));
				}catch(Exception e){}
				try{
					item.setApplyfrom((String)serviceInfo.get("APPLYFROM"));
				}catch(Exception e){}
				try{
					item.setAddtype((String)serviceInfo.get("ADDTYPE"));
				}catch(Exception e){}
				try{
					item.setHandlestate((String)serviceInfo.get("HANDLESTATE"));
				}catch(Exception e){}
				try{
					item.setBelongto((String)serviceInfo.get("BELONGTO"));
				}catch(Exception e){}
				try{
					item.setAreacode((String)serviceInfo.get("AREACODE"));
				}catch(Exception e){}
				try{
					item.setDatastate((String)serviceInfo.get("DATASTATE"));
				}catch(Exception e){}
				try{
					item.setBelongsystem((String)serviceInfo.get("BELONGSYSTEM"));
				}catch(Exception e){}
				try{
					item.setSbkh((String)serviceInfo.get("SBKH"));
				}catch(Exception e){}
			}
			// 根据申报信息办让读者注册
			String certNo = item.getApply_cardnumber(); // 身份证号
			// With no card number, no reader is registered and the item is saved without a result
			// text.
			if(StringUtils.isNotBlank(certNo)){
				// An existing reader is found either by the card number used as reader id or,
				// failing that, as the first valid reader holding that certificate number.
				Reader reader = readerService.getReaderByRdid(certNo);
				if (reader == null) {
					List<Reader> list = readerService.getValidReadersByRdCertify(certNo);
					if (list != null && list.size() > 0) {
						reader = list.get(0);
					}
				}
				if (reader == null) {
					try {
						reader = new Reader();
						reader.setRdid(certNo);
						reader.setRdName(item.getApplyname());
						reader.setRdLoginId(item.getTelphone());
						reader.setRegman(systemOptionService.getOptionValue("ahlib_regman"));
						reader.setRdLib(systemOptionService.getOptionValue("ahlib_rdlib"));
						reader.setRdCertify(certNo);
						// For 18 characters, positions 6 to 13 are the yyyyMMdd birth date. For 15
						// characters, positions 6 to 11 give a two-digit-year date that is
						// prefixed with "19". A length other than 15 and below 17 throws at this
						// or the next substring, which the catch below records as 办证失败.
						String birth = certNo.length() == 15 ? "19" + certNo.substring(6, 12) : certNo.substring(6, 14);
						String password = birth;
						reader.setRdPasswd(password);
						// The sex digit is the last of 15 characters or the 17th of 18; odd sets
						// sex 1, even sets 0.
						int sexInt = Integer.parseInt(certNo.length() == 15 ? certNo.substring(14, 15) : certNo.substring(16, 17));
						if ((sexInt % 2) != 0) {
							reader.setRdSex(1);
						} else {
							reader.setRdSex(0);
						}
						// The age buckets 0–5, 6–14 and over 14 each pick a different reader type
						// code.
						int age = getAge(parse(birth));
						String rdType = "";
						if (age >= 0 && age <= 5) {
							rdType = "038";
						} else if (age > 5 && age <= 14) {
							rdType = "037";
						} else if (age > 14) {
							rdType = "036";
						}
						// 出生日期即初始密码，不写入日志
						log.info("年龄：" + age + "，对应类型："+ rdType);
						reader.setRdType(rdType);
						// A false return and an exception both leave 办证失败 as the item's result;
						// neither stops the item being saved below.
						boolean success = readerService.addReader(reader, -2048, null);
						if (success) {
							log.info("办证成功，rdid:" + reader.getRdid());
							item.setResult("办证成功！读者证为您的身份证号，初始密码为您的出生年月日。");
						}else{
							item.setResult("办证失败");
							log.info(certNo+"办证失败...");
						}
					} catch (Exception e) {
						item.setResult("办证失败");
						log.error("办证异常!", e);
					}
				}else{
					item.setResult("已存在的读者");
				}
			}
			// The item is saved whatever the registration outcome. Only an exception reaching the
			// outer catch (XML parsing, reader lookup or this save) gives the 02 response.
			ahItemService.addItem(item);
		}catch(Exception e){
			map.put("result","02");
			map.put("resultmsg","fail");
			log.error("统一申报解析或保存异常！",e);
			return JSON.toJSONString(map);
		}
		map.put("result","01");
		map.put("resultmsg","success");
		log.info("success...");
		return JSON.toJSONString(map);
	}
	
	/**
     * 获取出生日期
     * @param strDate
     * @return
     * @throws ParseException
     */
    private Date parse(String strDate) throws ParseException {
        // A new formatter is created per call; SimpleDateFormat is lenient by default, so an
        // impossible month or day rolls over instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.parse(strDate);
    }
    
    /**
     * 根据出生日期计算年龄
     * @param birthDay
     * @return
     * @throws Exception
     */
    private int getAge(Date birthDay) throws Exception {
		Calendar cal = Calendar.getInstance();
		// A birth date later than now throws, which the registration catch turns into 办证失败.
		if (cal.getTime().before(birthDay)) {
		    throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
		}
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
		// Starts from the year difference and subtracts one if this year's birthday is still
		// ahead, meaning the birth month is later than now, or it is the same month with a later
		// day. For example, a birth day of 15 in the current month while today is the 10th gives
		// one less than the year difference.
		int age = yearNow - yearBirth;
		if (monthNow <= monthBirth) {
		    if (monthNow == monthBirth) {
		        if (dayOfMonthNow < dayOfMonthBirth) {
		            age--;
		        }
		    } else {
		        age--;
		    }
		}
		return age;	
	}
}
