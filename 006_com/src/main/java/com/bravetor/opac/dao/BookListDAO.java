package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BookList;
import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.Paginator;

import java.util.List;
import java.util.Map;

public interface BookListDAO {
	
	/**
	 * 根据书单id, 获取一条书单信息
	 */
	public BookList getBookListById(Integer listId);
	
	/**
	 * 根据读者id, 获取该读者下所有的书单信息
	 * @param rdid
	 * @param paginator
	 */
	@Deprecated
	public List<BookList> getBookListListByRdid(String rdid, Paginator paginator);
	
	@Deprecated
	public List<BookList> getBookListListByRdid(String rdid, Integer type, Paginator paginator);
	
	@Deprecated
	public List<BookList> getPublicBookList(Paginator paginator);
	
	/**
	 * 添加书单
	 * @param bookList
	 * @return
	 */
	@Deprecated
	public boolean addBookList(BookList bookList);
	
	/**
	 * 更新书单名称或者描述
	 * @param bookList
	 * @return
	 */
	public boolean updateBookList(BookList bookList);
	
	/**
	 * 根据id的不同
	 * 添加书单
	 * 或者编辑书单
	 * @param bookList
	 * @return
	 */
	public boolean saveBookList(BookList bookList);
	
	/**
	 * 根据书单id删除该书单
	 * @param listid
	 * @return
	 */
	public boolean deleteBookListById(Integer listid);
	
	/**
	 * 检查该名称的书单在该用户名下是否已经存在
	 * @return listId
	 */
	public Long existBookListName(String rdid, String listName);

	/**
	 * 根据rdid,返回书单id和书单下的图书数量
	 * 常常用在获取一个人下所有书单信息
	 * @return
	 */
	public Map<Integer, Integer> queryCountForBookListsByRdid(String rdid);
	
	/**
	 * 根据书单ID, 返回该书单下的图书数量
	 * @param bookListIds: 多个书单ID
	 * @return 一个书单ID下的图书数量
	 */
	public Map<Integer, Integer> queryCountForBookList(List<Integer> bookListIds);
	
	/**
	 * 添加对书目的评论
	 * @param bookReview
	 * @return
	 */
	@Deprecated
	public boolean addBookCommend(BookReview bookReview);
	
	/**
	 * 获取所有读者对该书的评论
	 * @param bookrecno
	 * @return
	 */
	@Deprecated
	public List<BookReview> getBookCommendList(Paginator paginator, long bookrecno);
	
}
