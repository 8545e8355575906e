/*
 * Provides SOAP operations for a reader's personal collection of bibliographic records, keyed by
 * rdid and bookrecno, by delegating to PrivateCollectionService after a login check. Failure
 * handling differs by method: addPrivateCollection turns a failed check into the code "0",
 * getCollections also runs an interface license check and returns null on failure, and the other
 * two let the exception propagate. Both list methods fill a PagerList from the Paginator after the
 * service query.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.common.WebserviceAuthUtils;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PrivateCollection;
import com.bravetor.opac.service.PrivateCollectionService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.webservice.PrivateCollectionWebservice;
import com.bravetor.opac.webservice.domain.PagerList;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WebService(endpointInterface = "com.bravetor.opac.webservice.PrivateCollectionWebservice",targetNamespace="http://webservice.opac.bravetor.com/")
public class PrivateCollectionWebserviceImpl implements PrivateCollectionWebservice {

	@Autowired
	PrivateCollectionService privateCollectionService;
	@Autowired
    private SystemOptionService systemOptionService;
	@Override
	public String addPrivateCollection(String rdid, String password,
			long bookrecno) {
		// Result codes: "0" for a failed login check, "2" when the service reported at least one
		// message, "1" when added, "3" when not added without messages; messages take precedence
		// over the boolean.
		try {//检查用户是否已登录
			WebserviceAuthUtils.loginCheck(rdid, password, true);
		} catch (RuntimeException e) {
			return "0";
		}
		
		List<String> messages = new ArrayList<String>();
		boolean added = privateCollectionService.addPrivateCollection(rdid,bookrecno,messages);
		if(messages.size()>0){
			return "2";
		}
		if(added){
			return "1";
		}else{
			return "3";
		}
	}
	
	@Override
	public boolean deletePrivateCollection(String rdid, String password,
			List<Long> bookrecnoList) {
		//检查用户是否已登录
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		
		// The whole list of bookrecno values goes to the service in one call and its boolean is
		// returned.
		return privateCollectionService.deletePrivateCollectionByList(rdid,bookrecnoList);
	}
	
	@Override
	public PagerList<PrivateCollection> getPrivateCollectionList(String rdid,
			String password, boolean doPage, int toPage, int pageSize, String libcode) {
		//检查用户是否已登录
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		
		Paginator paginator=new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		// The PagerList fields are set after the service call so they reflect the paginator as
		// left by the query.
		PagerList<PrivateCollection> pl=new PagerList<PrivateCollection>();
		List<PrivateCollection> privateCollectionList=privateCollectionService.getPrivateCollectionList(rdid,libcode,doPage,paginator);
		pl.setList(privateCollectionList);
		pl.setPageCount(paginator.getPages());
		pl.setPageNumber(paginator.getPage());
		pl.setPageSize(paginator.getRows());
		pl.setTotalCount(paginator.getTotalRows());
		return pl;
	}
	
	@Override
	public PagerList<PrivateCollection> getCollections(String rdid,
			String password, boolean doPage, int toPage, int pageSize,
			String libcode) {
		try {//接口许可检查，检查用户是否已登录
			// License check first, then login; either one failing returns null rather than an
			// empty PagerList.
			ServiceLicenseUtil.validInterface("infcode007");
			WebserviceAuthUtils.loginCheck(rdid, password, true);
		} catch (RuntimeException e) {
			return null;
		}
		
		Paginator paginator=new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		PagerList<PrivateCollection> pl=new PagerList<PrivateCollection>();
		List<PrivateCollection> privateCollectionList=privateCollectionService.getPrivateCollectionList(rdid,libcode,doPage,paginator);
		// When the global library code option equals one specific value, each collection's holding
		// list is cleared before returning; other configurations get the holdings as loaded.
		if (systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")
                .equals("P2GD020003")) {
		    for(PrivateCollection privateCollection:privateCollectionList){
		        privateCollection.setHoldingList(null);
		    }
		}
		pl.setList(privateCollectionList);
		pl.setPageCount(paginator.getPages());
		pl.setPageNumber(paginator.getPage());
		pl.setPageSize(paginator.getRows());
		pl.setTotalCount(paginator.getTotalRows());
		return pl;
	}
}
