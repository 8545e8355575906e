/*
 * Declares FAQ image storage: stream upload, paged listing, and reading or deleting an image by
 * int id.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Pager;

import java.io.InputStream;

public interface FaqImageDAO {
	
	
	@Deprecated
	public boolean uploadImages(InputStream inputStream);

	@Deprecated
	public Pager findByPager(Pager pager);
	
	public InputStream getImage(int id);
	
	public boolean delImage(int id);
	
	
}
