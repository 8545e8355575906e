/*
 * Exposes one read operation that returns every ActivityKind as a list, with no filter or paging
 * arguments.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.ActivityKind;

import java.util.List;

public interface ActivityKindService {
    /**
     * 获取所有类别,格式:{id:111,typeName:"xxx"}
     * @return 类别列表
     */
    List<ActivityKind> getAll();
}
