/*
 * Forwards adding an item, listing items by status and updating by bsnum straight to HBItemMapper,
 * and returns its int or list result as is; no checks are added here, so null arguments reach the
 * mapper unchanged.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.HBItem;
import com.bravetor.opac.mapper.HBItemMapper;
import com.bravetor.opac.service.HBItemService;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HBItemServiceImpl implements HBItemService {

    @Autowired
    private HBItemMapper hbItemMapper;

    @Override
    public int addItem(HBItem item) {
        return hbItemMapper.addItem(item);
    }

    @Override
    public List<HBItem> getByStatus(String status) {
        return hbItemMapper.getByStatus(status);
    }

    @Override
    public int updateByBsnum(String bsnum) {
        return hbItemMapper.updateByBsnum(bsnum);
    }
}
