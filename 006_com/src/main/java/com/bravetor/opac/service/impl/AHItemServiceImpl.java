/*
 * Spring service that passes each call straight to AHItemMapper. It adds an item, lists items with
 * a given status and updates one item by its UNID, returning each mapper result unchanged.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.AHItem;
import com.bravetor.opac.mapper.AHItemMapper;
import com.bravetor.opac.service.AHItemService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AHItemServiceImpl implements AHItemService {

    @Autowired
    private AHItemMapper mapper;

    @Override
    public int addItem(AHItem item) {
        return mapper.addItem(item);
    }

    @Override
    public List<AHItem> getByStatus(String status) {
        return mapper.getByStatus(status);
    }

    @Override
    public int updateByUNID(String unid) {
        return mapper.updateByUNID(unid);
    }
}
