/*
 * Declares two paged queries, each taking a Paginator and returning a PageHelper PageInfo.
 */
package com.bravetor.opac.service;

import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;

public interface PBatchService {
    PageInfo getAll(Paginator paginator);

    /**
     * Same as getAll, but filtered by the punch string.
     */
    PageInfo getByVendorno(String punch,Paginator paginator);
}
