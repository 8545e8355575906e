/*
 * Publishes a SOAP lookup of LogVendor records by bibliographic record number. The number goes
 * straight to LogVendorService, and its list is returned unchanged.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.service.LogVendorService;
import com.bravetor.opac.webservice.LogVendorWebservice;

import java.util.List;

import javax.jws.WebService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WebService(endpointInterface = "com.bravetor.opac.webservice.LogVendorWebservice", targetNamespace = "http://webservice.opac.bravetor.com/")
public class LogVendorWebserviceImpl implements LogVendorWebservice {
	
	@Autowired
	public LogVendorService logVendorService;

	/**
	 * 按书目记录号查询日志
	 * @param bookrecno
	 * @return
	 */
	@Override
	public List<LogVendor> getLogsBybookrecno(Long bookrecno) {
		// bookrecno is passed through as given, null included.
		return logVendorService.getLogsBybookrecno(bookrecno);
	}
	
}
