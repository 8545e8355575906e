package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BookListItem;

import java.util.List;

public interface BookListItemDAO {
	
	/**
	 * 把书单项保存到数据库
	 * @param bookListItem
	 * @return true: 保存成功; false:保存失败 
	 */
	public boolean addBookListItem(BookListItem bookListItem);
	
	/**
	 * 把一系列书单项保存到数据库
	 * @param bookListItemList 要保存的书单项所组成的List集合
	 * @return true: 保存成功; false:保存失败 
	 */
	public boolean addBookListItemList(List<BookListItem> bookListItemList);
	
	/**
	 * 更新对该书的备注
	 * @param bookListItem
	 * @return true: 更新成功; false: 失败
	 */
	public boolean updateBookListItem(BookListItem bookListItem);

	/**
	 * 该书单项是否已经存在
	 * @param listid
	 * @param bookrecno
	 * @param LibraryNo
	 * @return true: 存在; false:不存在
	 */
	public boolean existBookListItem(Long listid, Integer bookrecno, String LibraryNo);
}
