/*
 * Declares storage of AHItem records, lookup by a status string and an update keyed by unid. Both
 * writes return an int.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.AHItem;

import java.util.List;

public interface AHItemService {
    // 添加安徽借阅记录
    int addItem(AHItem item);
    // 根据status查询借阅记录
    List<AHItem> getByStatus(String status);
    // 根据unid修改安徽借阅记录
    int updateByUNID(String unid);
}
