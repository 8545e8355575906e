/*
 * Declares one lookup from a csslibcode string to a list of work site strings.
 */
package com.bravetor.opac.service;

import java.util.List;

public interface LocalGroupService {

	public List<String> getWorkSite(String csslibcode);

}
