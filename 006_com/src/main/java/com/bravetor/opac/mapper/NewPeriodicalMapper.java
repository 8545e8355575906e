package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.SerCheck;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 新刊推送mapper层
 *
 */
public interface NewPeriodicalMapper {

    /**
     * 从期刊到馆表获取seq表示的流水号
     *
     * @param limitDays 获取限定天数之内的数据
     * @param searchSql 期刊过滤条件,需要自己拼接where,从第一个限制条件开始
     * @return
     */
    List<Long> listBookrecnosFromSerCheck(@Param("limitDays") int limitDays, @Param("filterSql") String searchSql);

    /**
     * 从期刊到馆表获取serCheck对象
     *
     * @param limitDays 获取限定天数之内的数据
     * @param searchSql 期刊过滤条件,需要自己拼接where,从第一个限制条件开始
     * @return
     */
    List<SerCheck> listSerchecks(@Param("limitDays") int limitDays, @Param("filterSql") String searchSql);


}
