/*
 * Inserts MtcWxmsgLogcir rows and reads them back, either for the current day or over a span of
 * days. Each call passes straight to MtcWxmsgLogcirMapper.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.MtcWxmsgLogcir;
import com.bravetor.opac.mapper.MtcWxmsgLogcirMapper;
import com.bravetor.opac.service.MtcWxmsgLogcirService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MtcWxmsgLogcirServiceImpl implements
		MtcWxmsgLogcirService {

	private static final Logger log = LoggerFactory.getLogger(MtcWxmsgLogcirServiceImpl.class);
	
	@Autowired
	private MtcWxmsgLogcirMapper mtcWxmsgLogcirMapper;

	@Override
	public int insertSelective(MtcWxmsgLogcir record) {

		// Returns the mapper's affected-row count, where 0 means nothing was inserted.
		return mtcWxmsgLogcirMapper.insertSelective(record);
	}

	@Override
	public List<MtcWxmsgLogcir> getTodaymsgByMtcWxmsgLogcir(MtcWxmsgLogcir record) {
		return mtcWxmsgLogcirMapper.getTodaymsgByMtcWxmsgLogcir(record);
	}

	@Override
	public List<MtcWxmsgLogcir> getMsgByMtcWxmsgLogcirByPeriodeDay(MtcWxmsgLogcir record, int periodeDay) {
		// The record serves as the match criteria and periodeDay as the span, and both are passed
		// on unchanged.
		return mtcWxmsgLogcirMapper.getMsgByMtcWxmsgLogcirByPeriodeDay(record, periodeDay);
	}

}
