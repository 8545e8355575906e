/*
 * Read-only lookup endpoint: branch and library-code maps come from cached service calls, the PBC
 * type list straight from its DAO, and the global library code from system options. Each method is
 * a single delegation with no state of its own.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.dao.PBCtypeDAO;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.webservice.GeneralWebservice;
import com.bravetor.opac.webservice.type.HashMapAdapter;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.springframework.stereotype.Component;

/**
 * 一般数据查询接口, 如: 图书馆列表, 类型列表
 */
@Component
@WebService(endpointInterface = "com.bravetor.opac.webservice.GeneralWebservice", targetNamespace = "http://webservice.opac.bravetor.com/")
public class GeneralWebserviceImpl implements GeneralWebservice {
	
	@Resource
	private LocalService localService;
	
	@Resource
	private LibcodeService libcodeService;
	
	@Resource
	private PBCtypeDAO pbCtypeDAO;
	
	@Resource
	private SystemOptionService systemOptionService;
	
	/**
	 * 取分馆列表, 包括分馆编码和名称
	 */
	@Override
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> getLocalMap() {
		// The cast needs the cached map to be a HashMap at runtime, or a ClassCastException is
		// thrown before marshalling through HashMapAdapter.
		return (HashMap<String, String>) localService.getLocalMapWithCache();
	}
	
	/**
	 * 取总馆列表, 包括总馆编码和名称
	 */
	@Override
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> getLibcodeMap() {
		// Same cast requirement as getLocalMap applies to the library-code map.
		return (HashMap<String, String>) libcodeService.getLibcodeMapWithCache();
	}

	
	/** 
	 * @see com.bravetor.opac.webservice.GeneralWebservice#getPBCtypeList()
	 */
	@Override
	public List<PBCtype> getPBCtypeList() {
		return pbCtypeDAO.getPBCtypeList();
	}

	
	/**
	 * 获取总馆代码
	 */
	@Override
	public String getGlobalLibraryCode() {
		// FinanceWebserviceImpl uses this same option in its payment signature, so clients can
		// fetch it here to build a matching sign.
		return systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
	}
}
