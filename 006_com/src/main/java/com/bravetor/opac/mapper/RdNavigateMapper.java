/*
 * MyBatis-Plus mapper for RdNavigate that adds one list query by reader id.
 */
package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.RdNavigate;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RdNavigateMapper extends BaseMapper<RdNavigate> {

	/**
	 * Returns an empty list, not null, when the reader has no rows.
	 */
	public List<RdNavigate> getRdNavigateInfoByRdid(@Param("rdid")String rdid);
}
