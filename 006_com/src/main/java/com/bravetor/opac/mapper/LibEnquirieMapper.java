package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.LibEnquirie;

/**
 * <p>
 * 详细信息-联系我们 Mapper 接口
 * </p>
 */
public interface LibEnquirieMapper extends BaseMapper<LibEnquirie> {

}
