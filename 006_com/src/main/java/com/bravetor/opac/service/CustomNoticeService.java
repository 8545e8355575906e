/*
 * Manages custom notices and their NoticeCategory groups, with CRUD for both. Several getList
 * forms filter by category, paging and library codes. setSubMenu works against either an HTTP
 * session or the servlet context.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.CustomNotice;
import com.bravetor.opac.domain.NoticeCategory;
import com.bravetor.opac.domain.Paginator;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

public interface CustomNoticeService {
	List<CustomNotice> getList(Paginator paginator, CustomNotice customNotice);

	void save(CustomNotice notice);

	void delete(int id);

	void update(CustomNotice notice);

	CustomNotice get(int id);

	/**
	 * saveCategory returns an int, while the other writes here return void.
	 */
	int saveCategory(NoticeCategory category);

	void updateCategory(NoticeCategory category);

	void deleteCategory(Integer id, boolean isTransferNotice);

	List<CustomNotice> getList(Integer categoryId);

	/**
	 * The getList overloads differ in paging: none, a page number and size, a Paginator, or a
	 * Paginator with libCode and managerLibCode.
	 */
	List<CustomNotice> getList(int pageNo, int pageSize,Integer categoryId);
	
	List<CustomNotice> getList(Paginator paginator, int categoryId, String libCode,
			String managerLibCode);
	
	List<NoticeCategory> getCategroyList();
	
	NoticeCategory getCategroy(int id);

	/**
	 * 批量设置分馆公告
	 * @param session
	 */
	void setSubMenu(HttpSession session);
	
	/**
	 * 批量设置分馆公告
	 * @param applicationContext
	 */
	void setSubMenu(ServletContext applicationContext);
}
