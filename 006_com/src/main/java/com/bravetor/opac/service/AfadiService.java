package com.bravetor.opac.service;

import com.bravetor.opac.domain.EBookResources;

import java.util.List;

/**
 * Each lookup returns a list, so several resources may match one isbn or title.
 */
public interface AfadiService {
		
	/**
	 * 根据isbn和书名精确查询
	 * @param isbn
	 * @param title
	 * @return
	 */
	public List<EBookResources> getEBookByIsbnAndTitle(String isbn,String title);
	
	/**
	 * 根据书名精确查询
	 * @param title
	 * @return
	 */
	public List<EBookResources> getEBookByTitle(String title);
	
	/**
	 * 根据横线前分词查询
	 * @param title
	 * @return
	 */
	public List<EBookResources> getRelatedEBookByTitle(String title);
}
