/*
 * Spring service that forwards remark updates for express-order detail rows to
 * ExpressOrderDetailMapper, with no checks of its own.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.mapper.ExpressOrderDetailMapper;
import com.bravetor.opac.service.ExpressOrderDetailService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 快递详情表 服务实现类
 * </p>
 *
 */
@Service
public class ExpressOrderDetailServiceImpl implements ExpressOrderDetailService {

    @Autowired
    private ExpressOrderDetailMapper expressOrderDetailMapper;

    /**
     * Rows are chosen by expressNo and barcode together; the mapper decides what happens when none
     * match.
     */
    @Override
    public void updateRemarkByExpressNoAndBarcode(String expressNo, String barcode, String remark) {
        this.expressOrderDetailMapper.updateRemarkByExpressNoAndBarcode(expressNo, barcode, remark);
    }

}
