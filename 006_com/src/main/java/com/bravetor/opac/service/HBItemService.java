/*
 * Declares adding an HBItem, listing items by a status string, and updating by bsnum, all with int
 * or list results.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.HBItem;

import java.util.List;

/**
 * ftp单据信息表 服务类
 *
 */
public interface HBItemService {
    public int addItem(HBItem item);
    public List<HBItem> getByStatus(String status);
    public int updateByBsnum(String bsnum);
}
