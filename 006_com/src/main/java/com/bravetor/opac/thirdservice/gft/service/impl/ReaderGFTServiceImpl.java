/*
 * Builds SOAP request bodies for three remote library operations (register a patron, check an ID
 * number, query a reader), escapes every value with xmlText, and passes each body with its
 * operation name to FsInterfaceInvoker. The invoker returns either a JSON array string or null.
 * registerToFS chains these calls and writes the outcome into the caller's map under stateCode,
 * msg and rdid. It first rejects a blank ID number, an ID that GetAge cannot read, and ages under
 * 14. It then calls readerAuth, and only when that reply's text is "1" does it load the local
 * reader and call registerToFs.
 */
package com.bravetor.opac.thirdservice.gft.service.impl;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.thirdservice.gft.service.ReaderGFTService;
import com.bravetor.opac.thirdservice.gft.utils.FsInterfaceInvoker;
import com.bravetor.opac.thirdservice.gft.utils.GenerateKeyCode;
import com.selledor.utils.GetAge;

import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 佛山市图书馆GFT服务接口
 */
@Service
public class ReaderGFTServiceImpl implements ReaderGFTService {

	private static Logger log = LoggerFactory.getLogger(ReaderGFTServiceImpl.class);


	@Autowired
	private FsInterfaceInvoker fsInterfaceInvoker;
	@Autowired
	private GenerateKeyCode generateKeyCode;

	@Autowired
	public ReaderService readerService;

	/**
	 * 读者证办证接口，将读者信息提交到佛山市图书馆办证
	 *
	 * @param reader
	 * @param dueman 登记人
	 * @return
	 */
	@Override
	public String registerToFs(Reader reader, String dueman, String jobtitle, String LibCode) {

		/**
		 * 组装需要调用的soap接口的body串
		 */
		String reqParam = "<impl:patronHandleWithID>" +
							  "<impl:id>" +xmlText(reader.getRdCertify())+ "</impl:id>" +
							  "<impl:name>" +xmlText(reader.getRdName())+ "</impl:name>" +
							  "<impl:phone>" +xmlText(reader.getRdLoginId())+ "</impl:phone>" +
							  "<impl:libCode>" +xmlText(LibCode)+ "</impl:libCode>" +
							  "<impl:patronCirculationType>" +xmlText(jobtitle)+ "</impl:patronCirculationType>" +
							  "<impl:email>" +xmlText(reader.getRdEmail())+ "</impl:email>" +
							  "<impl:address>" +xmlText(reader.getRdAddress())+ "</impl:address>" +
							  "<impl:photoStr></impl:photoStr>" +
							  "<impl:dueman>" +xmlText(dueman)+ "</impl:dueman>" +
							  "<impl:unit></impl:unit>" +
							  "<impl:degree></impl:degree>" +
							  "<impl:jobTitle></impl:jobTitle>" +
							  "<impl:postcode></impl:postcode>" +
							  "<impl:remark></impl:remark>" +
						  "</impl:patronHandleWithID>";
		// The operation name becomes both the URL suffix and the option key for the auth code
		// inside the invoker; the result is null on any failure, otherwise a JSON array whose
		// first element carries the reply text under textValue.
		return fsInterfaceInvoker.getJsonData(reqParam, "patronHandleWithID");
	}

	/**
	 * 验证读者身份证信息是否已经开通图书馆读者证
	 *
	 * @param certify 身份证号码
	 * @return
	 */
	@Override
	public String readerAuth(String certify) {
        
		// 使用身份证csrdcertify值作为识别码生成MD5加密后的字符串keycode
		String keyCode = "";
		// The keycode is the MD5 of the trimmed ID number, matching the identifier sent. If
		// getMD5Code returns null, an empty keycode element is sent.
		String encode = generateKeyCode.getMD5Code(StringUtils.trim(certify));
		if (encode != null) {
			keyCode = encode;
		}

		/**
		 * 组装需要调用的soap接口的body串
		 */
		String reqParam = "<impl:readerAuthByKey>" +
							  "<impl:idType>1</impl:idType>" +
							  "<impl:identifier>" +xmlText(certify)+ "</impl:identifier>" +
							  "<impl:keycode>" +xmlText(keyCode)+ "</impl:keycode>" +
						  "</impl:readerAuthByKey>";
		// registerToFS reads the reply text: "keycodeError" is a rejection, "1" means no card
		// exists yet, and any other non-blank text is taken as the existing card number.
		return fsInterfaceInvoker.getJsonData(reqParam, "readerAuthByKey");
	}

	/**
	 * 根据读者ID找到读者信息
	 *
	 * @param ID 读者ID卡号
	 * @return
	 */
	@Override
	public String queryReaderInfoOfFS(String ID) {
		
		/**
		 * 组装需要调用的soap接口的body串
		 */
		String reqParam = "<impl:queryReaderInfo>" +
							  "<impl:identifier>" +xmlText(ID)+ "</impl:identifier>" +
						  "</impl:queryReaderInfo>";
		// The invoker's JSON array string, or null on failure, is returned without further checks.
		return fsInterfaceInvoker.getJsonData(reqParam, "queryReaderInfo");
	}

	/**
	 * Trims the value, turns null into "", and escapes the five XML special characters, as the
	 * controller does for its own request. This keeps values from breaking the SOAP body, e.g.
	 * "A&B <x>" becomes "A&amp;B &lt;x&gt;".
	 */
	private static String xmlText(String value) {
		return StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(value));
	}

	/**
	 * 根据身份证号是否为合格读者，决定是否办证
	 *
	 * @param map
	 * @param rdid
	 * @param rdCertify
	 * @return
	 */
	@Override
	public Map<String, Object> registerToFS(Map<String, Object> map, String rdid, String rdCertify) {
		// A blank ID number stops here before any age check or remote call; stateCode "0" marks a
		// rejection whose msg can be shown to the user.
		if (StringUtils.trimToEmpty(rdCertify).equals("")) {
			map.put("stateCode", "0");
			map.put("msg", "激活失败，读者身份证信息为空。");
			return map;
		}
		//  判断身份证是否合法
		//  判断年龄合格，14岁以上持身份证才能办证
		int age = GetAge.getAge(rdCertify);
		// GetAge signals an unreadable ID with -1, so this must be checked before the age limit,
		// since -1 < 14 would otherwise give the wrong message.
		if(age == -1 ){
			log.info("身份证有误：{}",rdCertify);
			map.put("stateCode", "0");
			map.put("msg", "激活失败，读者身份证的格式或长度有误，请检查身份证信息是否正确。");
			return map;
		}
		// For example, age 13 is rejected here and age 14 goes on to the remote check.
		if(age < 14) {
			map.put("stateCode", "0");
			map.put("msg", "激活失败，少儿借阅类型读者证不能激活成为佛山市图书馆读者证。");
			return map;
		}
		//  此处进行调用佛山接口查询该用户是否存在
		//  判断该用户是否已在佛山办证
		String jsonStr = readerAuth(rdCertify);
		// A null result means the HTTP call, the reply body or the XML parse failed, or the reply
		// held no return element.
		if (StringUtils.trimToNull(jsonStr) == null) {
			map.put("stateCode", "99");
			map.put("msg", "获取佛山市图书馆readerAuthByKey接口失败");
			log.error("==========获取佛山市图书馆readerAuthByKey接口失败================");
			return map;
		}
		// The invoker returns null rather than an empty array, so a non-null reply here has at
		// least one element for getJSONObject(0).
		JSONArray readerAuthPojo = JSONArray.fromObject(jsonStr);
		JSONObject readerAuthPojoInfo = readerAuthPojo.getJSONObject(0);
		String identifier = readerAuthPojoInfo.getString("textValue");

		// If the reply text is blank, none of the branches run and the map is returned without a
		// stateCode.
		if (!StringUtils.trimToEmpty(identifier).equals("")) {
			if (identifier.equals("keycodeError")) {
				map.put("stateCode", "0");
				map.put("msg", "认证失败，加密串错误：" + identifier);
				return map;
			}

			//	不存在 直接办证
			if ("1".equals(identifier.trim())) {
				// These fixed values are sent as dueman, patronCirculationType and libCode in the
				// patronHandleWithID body.
				String dueman = "FS001.gft";
				String jobtitle = "SHARERT020";
				String LibCode = "FS001";
				// The remote registration uses this reader's own stored ID number, name and
				// contact fields, not the rdCertify argument.
				Reader reader = readerService.getReaderByRdid(rdid);
				String resultStr = registerToFs(reader, dueman, jobtitle, LibCode);
				// stateCode "99" separates a failed call to the remote service from a rejection,
				// which uses "0".
				if (resultStr == null) {
					map.put("stateCode", "99");
					map.put("msg", "获取佛山市图书馆patronHandleWithID接口失败");
					log.error("==========获取佛山市图书馆patronHandleWithID接口失败================");
				} else {
					JSONArray returnPojo = JSONArray.fromObject(resultStr);
					JSONObject returnPojoInfo = returnPojo.getJSONObject(0);
					String data = returnPojoInfo.getString("textValue");
					// 办证失败
					if (StringUtils.trimToEmpty(data).indexOf("ERR") > -1) {
						map.put("stateCode", "0");
						map.put("msg", "办证失败：" + data);
					} else {
						map.put("stateCode", "1");
						map.put("msg", "办证成功！");
						map.put("rdid", data);
						log.info("办证成功:读者证号为:"+data);
					}
				}
			}
			// 已在佛山办证
			else {
				// stateCode "2" means the person already has a card; the remote card number is
				// passed back as rdid.
				map.put("stateCode", "2");
				map.put("msg", "该身份证用户已经在佛山市图书馆存在有效账号, 读者证号为： " + identifier);
				map.put("rdid", identifier);
			}
		}
		// The same map instance passed in is returned, and each branch fills it in.
		return map;
	}
}
