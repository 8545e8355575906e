package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Faq;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;

import java.util.List;

/**
 * Of the methods below, only deleteFaq and fingById are not marked deprecated. Both key the FAQ by
 * an int id.
 */
public interface FaqDAO {
	
	/**
	 * Faq数据访问接口
	 * 对Faq表的基本操作
	 */
	
	/**
	 * @category addFaq插入faq数据的方法
	 * @param question
	 * @param answer
	 * @return
	 */
	@Deprecated
	public boolean addFaq(String question, String answer);
	/**
	 * @category updateFaq用于更新faq信息的方法
	 * @param faq
	 * @return
	 */
	@Deprecated
	public boolean updateFaq(Faq faq);
	/**
	 * @category deleteFaq用于删除faq信息的方法
	 * @param id
	 * @return
	 */
	public boolean deleteFaq(int id);
	/**
	 * @category findByPager获取所有faq的方法
	 * @param pager
	 * @return
	 */
	@Deprecated
	public Pager findByPager(Pager pager);
	/**
	 * @category findByPaginator
	 * @param paginator
	 * @return
	 */
	@Deprecated
	public List<Faq> findByPaginator(Paginator paginator);
	/**
	 * @category fingById根据id获取faq的信息
	 * @param id
	 * @return
	 */
	public Faq fingById(int id);
	
	
}
