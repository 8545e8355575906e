/*
 * Fetches count popular records, either overall or for one year and month.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.HotBook;

import java.util.List;

public interface HotBookDAO {
	
	public List<HotBook> getHotBiblios(int count);
	
	public List<HotBook> getHotBibliosByDate(int year, int month, int count);
	
}
