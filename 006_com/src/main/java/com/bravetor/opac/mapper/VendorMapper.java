/*
 * MyBatis mapper that lists vendor records with no filter or paging.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Vendor;

import java.util.List;

public interface VendorMapper {
    List<Vendor> getAllVendors();
}
