package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.webservice.type.HashMapAdapter;

import java.util.HashMap;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 通用WebService
 */
@WebService
public interface GeneralWebservice {
	
	/**
	 * 获取分馆信息
	 * @return 分馆参数
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	HashMap<String, String> getLocalMap();
	
	/**
	 * 获取分馆信息
	 * @return 分馆参数
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	HashMap<String, String> getLibcodeMap();
	
	
	/**
	 * 获取馆别参数
	 * @return
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	List<PBCtype> getPBCtypeList();
	
	String getGlobalLibraryCode();
}
