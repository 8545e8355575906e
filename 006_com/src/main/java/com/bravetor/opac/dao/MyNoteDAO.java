package com.bravetor.opac.dao;

import com.bravetor.opac.domain.MyNote;
import com.bravetor.opac.domain.Paginator;

import java.util.List;

/**
 * Notes belong to a reader. Listing goes by rdid with paging, while get, update and delete go by
 * note id alone.
 */
public interface MyNoteDAO {

	/**
	 * 保存
	 * @param note
	 * @return
	 */
	public boolean addMyNote(MyNote note);
	
	/**
	 * 根据id删除
	 * @param id
	 * @return
	 */
	public boolean deleteMyNote(int id);
	
	/**
	 * 更新
	 * @param note
	 * @return
	 */
	public boolean updateMyNote(MyNote note);
	
	/**
	 * 根据id获取
	 * @param id
	 * @return
	 */
	public MyNote fingById(int id);
	
	/**
	 * 分页
	 * @param paginator
	 * @param rdid
	 * @return
	 */
	public List<MyNote> findByPaginator(Paginator paginator,String rdid);
}
