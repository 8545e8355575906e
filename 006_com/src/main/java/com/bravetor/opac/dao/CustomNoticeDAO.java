/*
 * Declares create, read, update and delete operations for CustomNotice and NoticeCategory. It also
 * declares paged and unpaged list reads, filtered either by a sample notice or by an Integer type.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.CustomNotice;
import com.bravetor.opac.domain.NoticeCategory;

import java.util.List;

public interface CustomNoticeDAO {

	public CustomNotice get(int id);
	
	/**
	 * 获取总量
	 * @return
	 */
	public int getTotality(CustomNotice notice);
	
	public void delete(int id);
	
	public void update(CustomNotice notice);
	
	public void save(CustomNotice notice);
	
	public List<CustomNotice> getList(int start, int size, CustomNotice notice);
	
	public List<CustomNotice> getList(CustomNotice notice);
	
	/**
	 * 获取自定义类型
	 * @param id
	 * @return
	 */
	public NoticeCategory getCategory(int id);	
	
	/**
	 * Unlike save for notices, which returns nothing, saving a category returns an int to the
	 * caller.
	 */
	public int saveCategory(NoticeCategory category);
	
	public void updateCategory(NoticeCategory category);
	
	public void deleteCategory(Integer id, boolean isIncudeNotice);	
	
	/**
	 * 获取相应类型的公告通知
	 * @param type
	 * @return
	 */
	public List<CustomNotice> getList(Integer type);
	
	public List<CustomNotice> getList(int start, int size, Integer type);
	
	public List<NoticeCategory> getCategoryList();
	
}
