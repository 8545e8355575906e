/*
 * Declares inserting a MtcWxmsgLogcir record and listing records that match a given one, either
 * for today or over an int periodeDay span.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.MtcWxmsgLogcir;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 图书馆事件日志表 服务类
 *
 */
public interface MtcWxmsgLogcirService{



	int insertSelective(MtcWxmsgLogcir mtcWxmsgLogcir);
	//今日推送信息
	public List<MtcWxmsgLogcir> getTodaymsgByMtcWxmsgLogcir(MtcWxmsgLogcir mtcWxmsgLogcir);
	//获取某段时间信息
	public List<MtcWxmsgLogcir> getMsgByMtcWxmsgLogcirByPeriodeDay(MtcWxmsgLogcir mtcWxmsgLogcir,@Param("periodeDay")int periodeDay);

}
