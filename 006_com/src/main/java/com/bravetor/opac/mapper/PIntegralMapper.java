package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.PIntegral;

/**
 *  积分Mapper
 */
public interface PIntegralMapper extends BaseMapper<PIntegral> {

}
