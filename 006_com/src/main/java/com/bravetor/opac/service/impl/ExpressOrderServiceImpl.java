/*
 * Passes an update of an order's sign value, selected by express number, straight to the mapper.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.mapper.ExpressOrderMapper;
import com.bravetor.opac.service.ExpressOrderService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExpressOrderServiceImpl implements ExpressOrderService {

    @Autowired
    private ExpressOrderMapper expressOrderMapper;

    @Override
    public void updateSignByExpressNo(String expressNo, String sign) {
        // Rows matched and any errors are decided by the mapper. Nothing is returned.
        expressOrderMapper.updateSignByExpressNo(expressNo, sign);
    }
}
