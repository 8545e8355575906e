/*
 * Stores images as raw bytes and returns them as InputStreams by int id. It also supports paged
 * listing, deletion and a logo upload that returns an int.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Pager;

import java.io.InputStream;

public interface FaqImageService {
	
	public Pager findByPager(Pager pager);
	
	public InputStream getImage(int id);
	
	/**
	 * 上传图片
	 */
	public boolean uploadImages(byte[] image);
	
	public boolean delImage(int id);
	
	public int uploadLogo(byte[] image);
}
