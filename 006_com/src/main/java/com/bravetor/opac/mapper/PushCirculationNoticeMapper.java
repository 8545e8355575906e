/*
 * MyBatis-Plus mapper offering only generic BaseMapper CRUD for PushCirculationNotice rows.
 */
package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.PushCirculationNotice;

public interface PushCirculationNoticeMapper extends BaseMapper<PushCirculationNotice> {
	
}
