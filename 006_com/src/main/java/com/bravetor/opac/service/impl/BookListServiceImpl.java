/*
 * Manages reader book lists and their state. Single-list reads and writes use the DAO. Listing,
 * adding, state changes and recycle-bin queries use the mapper. getBookList is the shared paged
 * query: the reader's lists pass a reader id with no privacy value, and public lists pass privacy
 * 1 with no reader id. Paging relies on PageHelper's thread-bound start call being followed
 * directly by the mapper query.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.dao.BookListDAO;
import com.bravetor.opac.domain.BookList;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RecycleBin;
import com.bravetor.opac.mapper.BookListMapper;
import com.bravetor.opac.service.BookListService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BookListServiceImpl implements BookListService {

	private Logger logger= LoggerFactory.getLogger(this.getClass());

	@Autowired
	public BookListDAO bookListDAO;
	@Autowired
	private BookListMapper bookListMapper;

	@Override
	public BookList getBookListById(Integer id) {
		return bookListDAO.getBookListById(id);
	}

	@Override
	public List<BookList> getBookListListByRdid(String rdid, Paginator paginator) {

		// Passes null privacy, so privacy plays no part in the query for this reader.
		return getBookList(rdid, null,paginator);
	}

	@Override
	public List<BookList> getBookList(String rdid, Integer privacy, Paginator paginator)
	{
		Page page = null;
		if (paginator != null) {
			// Paging applies only to the mapper query on the next line. The total is read back
			// from the Page object and stored in the paginator.
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		// trimToNull turns a blank or whitespace-only reader id into null before the query.
		List<BookList>  bookList= bookListMapper.getBookWishList(StringUtils.trimToNull(rdid), privacy);
		if (page != null) {
			paginator.init((int) page.getTotal());
		}
		return bookList;

	}

	@Override
	public boolean addBookList(BookList bookList) {
		try {
			// Success means at least one row was inserted. Any exception is logged and reported as
			// false.
			return bookListMapper.addBookList(bookList)>0;
		} catch (Exception e) {
			logger.error("Adding Book List Error." , e);
			return false;
		}
	}

	@Override
	public boolean updateBookList(BookList bookList) {
		return bookListDAO.updateBookList(bookList);
	}

	@Override
	public boolean saveBookList(BookList bookList) {
		return bookListDAO.saveBookList(bookList);
	}

	@Override
	public boolean deleteBookListById(Integer id) {
		return bookListDAO.deleteBookListById(id);
	}

	@Override
	public Long existBookListName(String listName, String rdid) {
		return bookListDAO.existBookListName(listName,rdid);
	}

	@Override
	public Map<Integer, Integer> queryCountForBookListsByRdid(String rdid) {
		return bookListDAO.queryCountForBookListsByRdid(rdid);
	}

	@Override
	public List<BookList> getPublicBookList(Paginator paginator){
		// Public lists are the privacy value 1 with no reader filter.
		return getBookList(null,1,paginator);
	}

	@Override
	public Map<Integer, Integer> queryCountForBookList(List<Integer> bookIds) {
		return bookListDAO.queryCountForBookList(bookIds);
	}

	@Override
	public PageInfo getAdminBookList(Integer privacy,Paginator paginator){
		if (paginator != null) {
			// When paging is on, PageInfo reads the total and page counts from the PageHelper
			// page. Without a paginator, it wraps the whole list as a single page.
			PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<BookList> list = bookListMapper.getAdminBookList(privacy);
		PageInfo pageInfo = new PageInfo(list);
		return pageInfo;
	}

	@Override
	public int updateBookListState(Integer id,String state){
		return bookListMapper.updateBookListState(id, state);
	}

	/**
	 * Returns the number of rows changed, as do the other state updates below.
	 */
	@Override
	public int updateBooListStateByItemIds(int[] ids,String state){
		return bookListMapper.updateBooListStateByItemIds(ids,state);
	}

	@Override
	public int updateItemState(Integer id,String state){
		return bookListMapper.updateItemState(id,state);
	}

	@Override
	public int updateItemState(Long bookrecno,Integer bookListId,String rdid,String state){
		return bookListMapper.updateItemStateByBookrecno(bookrecno,bookListId,rdid,state);
	}

	@Override
	public int updateItemStateByListId(Integer listId, String state) {
		return bookListMapper.updateItemStateByListId(listId, state);
	}

	@Override
	public List<RecycleBin> getDeletedBookList(String rdid){
		return bookListMapper.getDeletedBookList(rdid);
	}

	@Override
	public List<RecycleBin> getDeletedItem(String rdid){
		return bookListMapper.getDeletedItem(rdid);
	}

}
