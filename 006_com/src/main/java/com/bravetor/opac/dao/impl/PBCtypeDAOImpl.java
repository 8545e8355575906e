/*
 * Reads PBCtype rows through the mapper and can key them by cirtype; when two rows share a
 * cirtype, the later one in the list replaces the earlier.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.PBCtypeDAO;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.mapper.PBCTypeMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class PBCtypeDAOImpl implements PBCtypeDAO {

	@Autowired
	public PBCTypeMapper pbcTypeMapper;
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public List<PBCtype> getPBCtypeList() {
		return pbcTypeMapper.getPBCtypeList();
	}

	@Override
	public Map<String, PBCtype> getPBCtypeMap() {
		Map<String, PBCtype> resultMap = new HashMap<String, PBCtype>();
		List<PBCtype> list = getPBCtypeList();
		for (PBCtype pBCtype : list) {
			resultMap.put(pBCtype.getCirtype(),pBCtype);
		}
		return resultMap;
	}

	/**
	 * Returns 0 when the mapper call throws, so a failure looks the same as a count-way value of
	 * 0.
	 */
	@Override
	public int getCountWay(String barcode) {
		int loannumsign = 0;
		try {
			loannumsign = pbcTypeMapper.getCountWay(barcode);
		} catch (Exception e) {
			log.error("Getting CountWay error.Message:", e);
		}
		return loannumsign;
	}

}
