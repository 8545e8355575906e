/*
 * Delegates notice and notice-category storage to the DAO. It adds paging and search-example
 * building on top. The paged reads turn a Paginator's indices into the DAO's row range. setSubMenu
 * copies the category list into a servlet-context attribute, where it stays until setSubMenu runs
 * again.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.CustomNoticeDAO;
import com.bravetor.opac.domain.CustomNotice;
import com.bravetor.opac.domain.NoticeCategory;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.CustomNoticeService;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomNoticeServiceImpl implements CustomNoticeService {

	/** Servlet context attribute holding the notice categories (the notice sub menu). */
	public static final String NOTICE_CATEGORY_LIST = "GLOBAL_NOTICE_CATEGORY_LIST";

	@Autowired
	private CustomNoticeDAO customNoticeDAO;

	/**
	 * One page of the notices matching the example, newest first; the paginator gets the total.
	 */
	@Override
	public List<CustomNotice> getList(Paginator paginator, CustomNotice customNotice) {
		// The total must go in first so that getStartIndex and getEndIndex are computed. paginator
		// must not be null. For example, a start index of 10 and an end index of 20 fetch rows 11
		// through 20.
		paginator.init(customNoticeDAO.getTotality(customNotice));
		// the DAO takes 1-based inclusive row numbers
		return customNoticeDAO.getList(paginator.getStartIndex() + 1, paginator.getEndIndex(), customNotice);
	}

	@Override
	public void save(CustomNotice notice) {
		customNoticeDAO.save(notice);
	}

	@Override
	public void delete(int id) {
		customNoticeDAO.delete(id);
	}

	@Override
	public void update(CustomNotice notice) {
		customNoticeDAO.update(notice);
	}

	@Override
	public CustomNotice get(int id) {
		return customNoticeDAO.get(id);
	}

	@Override
	public int saveCategory(NoticeCategory category) {
		return customNoticeDAO.saveCategory(category);
	}

	@Override
	public void updateCategory(NoticeCategory category) {
		customNoticeDAO.updateCategory(category);
	}

	@Override
	public void deleteCategory(Integer id, boolean isTransferNotice) {
		customNoticeDAO.deleteCategory(id, isTransferNotice);
	}

	@Override
	public List<CustomNotice> getList(Integer categoryId) {
		return customNoticeDAO.getList(categoryId);
	}

	@Override
	public List<CustomNotice> getList(int pageNo, int pageSize, Integer categoryId) {
		Paginator paginator = new Paginator(pageNo, pageSize);
		// The paginator here is never given a total, and nothing is counted. Only its indices are
		// used for the row range.
		return customNoticeDAO.getList(paginator.getStartIndex() + 1, paginator.getEndIndex(), categoryId);
	}

	/**
	 * Callers (PublicNoticeController) pass the search type ("title", "content" or "author"; blank
	 * means title) and the search value as the last two arguments.
	 */
	@Override
	public List<CustomNotice> getList(Paginator paginator, int categoryId, String searchType, String searchValue) {
		CustomNotice example = new CustomNotice();
		example.setCategoryId(categoryId);
		// A blank or null searchValue leaves only the category filter.
		if (StringUtils.isNotBlank(searchValue)) {
			String value = searchValue.trim();
			if ("content".equals(searchType)) {
				example.setContent(value);
			} else if ("author".equals(searchType)) {
				example.setAuthor(value);
			} else {
				// Any other searchType, including null, searches by title.
				example.setTitle(value);
			}
		}
		// Goes through the counting overload, so the caller's paginator also gets the total.
		return getList(paginator, example);
	}

	@Override
	public List<NoticeCategory> getCategroyList() {
		return customNoticeDAO.getCategoryList();
	}

	@Override
	public NoticeCategory getCategroy(int id) {
		return customNoticeDAO.getCategory(id);
	}

	@Override
	public void setSubMenu(HttpSession session) {
		setSubMenu(session.getServletContext());
	}

	@Override
	public void setSubMenu(ServletContext applicationContext) {
		// A snapshot: the category save, update and delete methods do not refresh it, so callers
		// run setSubMenu again after changing categories.
		applicationContext.setAttribute(NOTICE_CATEGORY_LIST, getCategroyList());
	}
}
