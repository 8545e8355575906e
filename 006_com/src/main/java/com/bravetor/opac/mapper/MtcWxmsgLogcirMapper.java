/*
 * MyBatis mapper for MtcWxmsgLogcir rows keyed by a Long id. It provides insert, select, update
 * and delete by primary key, plus two list queries that take a record as their filter.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.MtcWxmsgLogcir;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MtcWxmsgLogcirMapper {
    /**
     * Returns the affected-row count, so 0 means no row had that id.
     */
    int deleteByPrimaryKey(Long mtcwxmsgid);

    int insert(MtcWxmsgLogcir record);

    int insertSelective(MtcWxmsgLogcir record);

    /**
     * Returns null when no row has the given id.
     */
    MtcWxmsgLogcir selectByPrimaryKey(Long mtcwxmsgid);

    int updateByPrimaryKeySelective(MtcWxmsgLogcir record);

    int updateByPrimaryKey(MtcWxmsgLogcir record);
    /**
     * 获取当前微信消息队列
     * @param mtcWxmsgLogcir
     * @return
     */
    public List<MtcWxmsgLogcir>  getTodaymsgByMtcWxmsgLogcir(MtcWxmsgLogcir mtcWxmsgLogcir);

    /**
     * 按条件获取指定天数的消息队列
     * @param mtcWxmsgLogcir
     * @param periodeDay
     * @return
     */
    public List<MtcWxmsgLogcir>  getMsgByMtcWxmsgLogcirByPeriodeDay(MtcWxmsgLogcir mtcWxmsgLogcir,@Param("periodeDay")int periodeDay);
}
