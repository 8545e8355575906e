/*
 * Declares one lookup that returns the LogVendor entries for a bookrecno.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.LogVendor;

import java.util.List;

public interface LogVendorService {

	public List<LogVendor> getLogsBybookrecno(Long bookrecno);
}
