/*
 * Handles CRUD for BookSpecial records keyed by an int id. It also provides a list filtered by
 * state and a months count, the latest record for a state and libCode, and a list for display.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.BookSpecial;

import java.util.List;

public interface BookSpecialService {
	boolean saveBookSpecial(BookSpecial bookSpecial);
	
	BookSpecial getBookSpecial(int id);
	
	boolean updateBookSpecial(BookSpecial bookSpecial);
	
	boolean deleteBookSpecial(int id);
	
	List<BookSpecial> getBookSpecialList(Integer state, int months);
	
	BookSpecial getBookSpecialLately(Integer state, String libCode);

	List<BookSpecial> getBookSpecialListShow();
}
