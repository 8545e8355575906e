/*
 * Declares one query that returns a list of Vendor records and takes no filter argument.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Vendor;

import java.util.List;

public interface VendorService {

  List<Vendor> getAllVendors();
  
}
