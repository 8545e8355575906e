package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BookSpecial;

import java.util.List;

public interface BookSpecialDAO {
	
	/**
	 * 保存主题推荐
	 * @param bookSpecial
	 * @return
	 */
	@Deprecated
	public boolean saveBookSpecial(BookSpecial bookSpecial);
	
	/**
	 * 根据主题推荐id获取主题推荐
	 * @param id
	 * @return
	 */
	@Deprecated
	public BookSpecial getBookSpecial(int id);
	
	/**
	 * 更新主题推荐
	 * @param bookSpecial
	 * @return
	 */
	@Deprecated
	public boolean updateBookSpecial(BookSpecial bookSpecial);
	
	/**
	 * 根据主题推荐id删除话题推荐
	 * @param id
	 * @return
	 */
	@Deprecated
	public boolean deleteBookSpecial(int id);
	
	/**
	 * 根据主题推荐指定起始记录号获取最新的主题推荐列表
	 * @param type
	 * @param start
	 * @return
	 */
	@Deprecated
	public List<BookSpecial> getBookSpecialList(Integer type,int start);
	
	/**
	 * 根据主题推荐类型获取当前上线的最近一条主题推荐
	 * @param type
	 * @return
	 */
	@Deprecated
	public BookSpecial getBookSpecialLately(Integer type,String libcode);
	
}
