/*
 * Declares one paged lookup by batch number, returned as PageInfo for a Paginator.
 */
package com.bravetor.opac.service;

import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.Paginator;

public interface VendorBookService {
  PageInfo getByBatchno(final String batchno,final Paginator p);
}
