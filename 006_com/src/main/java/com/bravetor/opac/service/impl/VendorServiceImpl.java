/*
 * Exposes the full vendor list as a Spring service by passing straight through to
 * VendorMapper.getAllVendors, with no filtering, paging or error handling of its own.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.Vendor;
import com.bravetor.opac.mapper.VendorMapper;
import com.bravetor.opac.service.VendorService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VendorServiceImpl implements VendorService{
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private VendorMapper vendorMapper;
	
	
	@Override
	public List<Vendor> getAllVendors() {
		return vendorMapper.getAllVendors();
	}

}
