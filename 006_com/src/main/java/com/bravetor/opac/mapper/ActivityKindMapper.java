/*
 * MyBatis mapper that reads every activity kind record as a list.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.ActivityKind;

import java.util.List;

public interface ActivityKindMapper {
    /**
     * 获取全部活动类型
     * @return
     */
    List<ActivityKind> getAll();
}
