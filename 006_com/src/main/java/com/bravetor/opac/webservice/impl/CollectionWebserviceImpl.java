/*
 * Exposes reader personal-collection lookups as a SOAP endpoint. getcollection hands the reader id
 * and a default Paginator to PrivateCollectionService, while getcollectioncount answers with a
 * constant zero without consulting the service.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PrivateCollection;
import com.bravetor.opac.service.PrivateCollectionService;
import com.bravetor.opac.webservice.CollectionWebservice;

import java.util.List;

import javax.jws.WebService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 读者资源推送接口
 */
@WebService(endpointInterface = "com.bravetor.opac.webservice.CollectionWebservice", targetNamespace = "http://webservice.opac.bravetor.com/")
@Component
public class CollectionWebserviceImpl implements CollectionWebservice {

	@Autowired
	public PrivateCollectionService privateCollectionService;

	/**
	 * 获取读者个人资源总数量
	 * rdid：读者证号
	 */
	@Override
	public Integer getcollectioncount(String rdid) {
		
		return 0;
	}

	/**
	 * 获取读者个人资源列表
	 * rdid：读者证号
	 */
	@Override
	public List<PrivateCollection> getcollection(String rdid) {
		
		// A fresh Paginator with its default page settings; the null and true arguments are passed
		// through unchanged.
		Paginator paginator = new Paginator();
		return privateCollectionService.getPrivateCollectionList(rdid, null, 
				true, paginator);
	}

}
