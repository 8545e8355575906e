package com.bravetor.opac.service;

import com.bravetor.opac.domain.PageClicks;

/**
 * Page click records go through one save-or-update call, not separate insert and update calls.
 */
public interface PageClicksService {

    /***
     * 保存或更新页面点击记录
     * @param pageClicks 保存PageClicks 对象
     */
    void saveOrUpdatePageClicks(PageClicks pageClicks);
}
