/*
 * Handles CRUD for Faq entries keyed by an int id, where a new entry is built from a title and a
 * value. Listing works through either a Pager or a Paginator.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Faq;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;

import java.util.List;

public interface FaqService {
	
	public boolean addFaq(String title, String vlaue);
	
	public boolean deleteFaq(int id);
	
	public boolean updateFaq(Faq faq);
	
	public Pager findByPager(Pager pager);
	
	public List<Faq> findByPaginator(Paginator paginator);
	
	public Faq fingById(int id);
}
