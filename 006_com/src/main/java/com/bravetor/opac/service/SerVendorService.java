/*
 * Declares a paged lookup by batch number returning PageInfo for a Paginator, and a single
 * SerVendor lookup by record number.
 */
package com.bravetor.opac.service;

import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SerVendor;

public interface SerVendorService {
    /**
     * 根据输入的订购批次注册号，获取该批次共需处理的期刊
     * @param batchno
     * @return
     */
    PageInfo getByBatchno(String batchno,Paginator p);

	SerVendor getByRecno(String recno);
}
